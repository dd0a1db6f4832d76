/*
 * Checks HomeActivity's own screen under Robolectric. One test switches between the documents and
 * signature tabs and checks the fragment shown and the label colours. Another checks that the
 * camera button asks for permissions first and then starts the camera or signature activity
 * depending on the tab. The last checks that Back shows a dialog before exiting. Each test starts
 * a fresh HomeActivity, clicks views and idles the main looper before asserting.
 */
package com.tortato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tortato.android.R;
import com.tortato.android.fragment.noteRvFragment;
import com.tortato.android.fragment.signRvFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** HomeActivity's own screen: the two tabs, the camera button that follows the tab, and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private HomeActivity start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets work posted during creation finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void tabsSwitchAndRestyle() {
        HomeActivity home = start();
        TextView docs = home.findViewById(R.id.lbl_docs);
        TextView sign = home.findViewById(R.id.lbl_signature);
        // The active tab's label takes colorPrimary and the other goes back to black.
        int primary = home.getResources().getColor(R.color.colorPrimary);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("note") instanceof noteRvFragment);
        assertEquals(primary, docs.getCurrentTextColor());

        home.findViewById(R.id.menu_signature).performClick();
        // Fragment transactions run on the main looper, so idling is needed before looking the
        // fragment up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("sign") instanceof signRvFragment);
        assertEquals(primary, sign.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.black), docs.getCurrentTextColor());

        home.findViewById(R.id.menu_docs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("note") instanceof noteRvFragment);
    }

    @Test
    public void cameraButtonAsksForPermissionsThenFollowsTheTab() {
        HomeActivity home = start();
        shadowOf(home).getNextStartedActivity(); // the first launch's privacy screen
        home.findViewById(R.id.fabCamera).performClick();
        // Without the camera and storage permissions the click asks for them with request code
        // 108; the next started intent has no component and none follows it.
        assertEquals(108, shadowOf(home).getLastRequestedPermission().requestCode);
        Intent request = shadowOf(home).getNextStartedActivity();
        assertNull(request.getComponent());
        assertNull(shadowOf(home).getNextStartedActivity());

        Application app = RuntimeEnvironment.getApplication();
        // Once all three permissions are granted the same click starts CamActivity directly, and
        // on the signature tab it starts SignatureActivity instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.fabCamera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), camera.getComponent().getClassName());

        home.findViewById(R.id.menu_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.fabCamera).performClick();
        Intent signature = shadowOf(home).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), signature.getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = start();
        // Back alone does not finish the activity; it shows a dialog, and only its positive button
        // finishes.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
