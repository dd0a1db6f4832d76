/*
 * Robolectric tests of the home screen's document list. setUp stores three groups: Bills with 2
 * pages, Passport with 1 and Avatar with 3. Each test starts HomeActivity with a category saved in
 * MyPreference, then drives the list through toolbar buttons, dialogs and row clicks. It checks
 * the shown row order, the database contents and the intents started. names() reads the rows in
 * adapter order, and start() discards launch-time intents so each test sees only the ones it
 * causes.
 */
package com.tortato.android.docs;

import static com.tortato.android.docs.DocsFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;
import com.tortato.android.activity.HomeActivity;
import com.tortato.android.activity.NoteGroupActivity;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.MyPreference;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.utils.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The documents tab (noteRvFragment in HomeActivity) with its presenter and adapter. */
@RunWith(RobolectricTestRunner.class)
public class DocsHomeTest {
    /**
     * Set by start; each call replaces it with a newly launched activity.
     */
    private HomeActivity home;
    /**
     * Kept so tests can reload the same group by id after renames, deletes or PDF runs.
     */
    private NoteGroup bills;

    @Before
    public void setUp() throws Exception {
        // gClick is a static counter that the last test follows through 1, 2, 0; resetting it lets
        // every test begin at zero whatever the run order.
        AppUtility.gClick = 0;
        freshFileProvider();
        // The tags Single, ID_Card and Photo are what the category cases below select on.
        bills = group("Bills", "Single", 2);
        group("Passport", "ID_Card", 1);
        group("Avatar", "Photo", 3);
    }

    /**
     * The tag is saved before the activity is built, so it is already set when the activity is
     * created.
     */
    private void start(String tag) {
        Context context = RuntimeEnvironment.getApplication();
        MyPreference preference = new MyPreference(context);
        preference.setString(context, preference.KEY_TAG, tag);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        shadowOf(home).clearNextStartedActivities();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /**
     * Joins the name of each row with spaces in adapter order; it throws if a row has no bound
     * holder.
     */
    private String names() {
        RecyclerView rv = laidOut(view(R.id.noteGroup_rv), R.id.noteGroup_rv);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            names.append(((TextView) row.findViewById(R.id.name_tv)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private View row(int position) {
        return DocsFixtures.row(home, R.id.noteGroup_rv, position);
    }

    /**
     * Lays out the list first because a holder is only found for laid-out rows.
     */
    private static void click(RecyclerView rv, int position) {
        laidOut(rv, rv.getId()).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Takes a DialogInterface button constant and presses it on the newest alert, then runs the
     * work that the press posts.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void listsTheGroupsOfEachCategory() {
        start("All Docs");
        // With no sort chosen, All Docs lists names A to Z, and row 0 is Avatar with its 3 pages.
        assertEquals("Avatar Bills Passport", names());
        assertEquals("3", ((TextView) row(0).findViewById(R.id.count_tv)).getText());
        // Each pair is a stored category and the one group it must show. Card, ID_Card and ID Card
        // all give Passport (tag ID_Card), and Photo, ID_Photo and ID Photo all give Avatar (tag
        // Photo). The title shows the category with underscores as spaces, e.g. ID_Card as ID
        // Card.
        String[][] cases = {{"Card", "Passport"}, {"ID_Card", "Passport"}, {"Photo", "Avatar"},
                {"ID_Photo", "Avatar"}, {"Single", "Bills"}, {"ID Card", "Passport"}, {"ID Photo", "Avatar"}};
        for (String[] c : cases) {
            start(c[0]);
            assertEquals(c[0], c[1], names());
            assertEquals(c[0].replace("_", " "), ((TextView) view(R.id.tag_docs)).getText());
        }
        // No group has this category, so the empty view replaces the list.
        start("QR");
        assertEquals(View.VISIBLE, view(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, view(R.id.noteGroup_rv).getVisibility());
    }

    @Test
    public void sortsByNameCountAndDateBothWaysAndSwitchesGridAndList() {
        start("All Docs");
        // Round i picks option row i/2 and order row i%2. For example, i=2 sorts by page count in
        // order row 0, expecting counts 1, 2, 3 (Passport, Bills, Avatar). In i=4, date with order
        // row 0 lists Avatar, the group stored last, first.
        String[] expected = {"Avatar Bills Passport", "Passport Bills Avatar", "Passport Bills Avatar",
                "Avatar Bills Passport", "Avatar Passport Bills", "Bills Passport Avatar"};
        for (int i = 0; i < 6; i++) {
            view(R.id.tool_sort).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog.findViewById(R.id.rv_recycler_option), i / 2);
            click(dialog.findViewById(R.id.rv_recycler_order), i % 2);
            dialog.findViewById(R.id.btnPositive).performClick();
            idle();
            assertEquals(expected[i], names());
        }
        RecyclerView rv = home.findViewById(R.id.noteGroup_rv);
        // The list starts with two spans; the grid button turns it into one span of view type 1
        // rows and keeps the last sort.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        view(R.id.tool_grid).performClick();
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(1, rv.getAdapter().getItemViewType(0));
        assertEquals("Bills Passport Avatar", names());
    }

    @Test
    public void searchesByName() throws Exception {
        start("All Docs");
        view(R.id.tool_search).performClick();
        assertEquals(View.VISIBLE, view(R.id.lay_search).getVisibility());
        ((EditText) view(R.id.ed_search)).setText("bI");
        waitFor(() -> names().equals("Bills"));
        ((EditText) view(R.id.ed_search)).setText("");
        waitFor(() -> names().equals("Avatar Bills Passport"));
    }

    @Test
    public void renamesAndRefusesAnEmptyName() {
        start("All Docs");
        row(0).findViewById(R.id.edit_ib).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // A name of only spaces is refused with an alert, and Bills is checked to show nothing was
        // renamed.
        find(rename.getWindow().getDecorView(), EditText.class).setText("  ");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Name can't be empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("Bills", DBManager.getInstance().getNoteGroup(bills.id).name);

        // Row 1 is Bills; after the rename the list re-sorts by name, so Zebra moves last.
        row(1).findViewById(R.id.edit_ib).performClick();
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText("Zebra");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Zebra", DBManager.getInstance().getNoteGroup(bills.id).name);
        assertEquals("Avatar Passport Zebra", names());
    }

    @Test
    public void selectsSeveralThenSharesAndDeletesAfterConfirming() {
        start("All Docs");
        // A long click starts selection with Avatar, and a plain click adds Bills, so the title
        // shows 2.
        row(0).performLongClick();
        row(1).performClick();
        assertEquals("2", ((TextView) view(R.id.select_Title)).getText());
        view(R.id.tool_share).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the send.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // 5 streams are Avatar's 3 pages plus Bills' 2, one per page image.
        assertEquals(5, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(View.GONE, view(R.id.lay_select).getVisibility());

        // The second selection is Avatar and Passport. The first dialog is cancelled with the
        // negative button, so all 3 groups remain until the positive answer deletes both.
        row(0).performLongClick();
        row(2).performClick();
        view(R.id.tool_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, DBManager.getInstance().getAllNoteGroups().size());
        view(R.id.tool_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, DBManager.getInstance().getAllNoteGroups().size());
        assertEquals("Bills", names());
    }

    /**
     * Row 1 is Bills. The wait covers the PDF being built off the main thread, and the returned
     * intent is the one wrapped in the started intent's EXTRA_INTENT.
     */
    private Intent pdfButton() throws Exception {
        row(1).findViewById(R.id.pdf_ib).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pdfButtonCreatesSharesStoresAndReusesThePdf() throws Exception {
        start("All Docs");
        Intent share = pdfButton();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        NoteGroup stored = DBManager.getInstance().getNoteGroup(bills.id);
        // The first press builds a PDF of Bills' 2 pages, stores its path and page count, and
        // leaves one file in the PDF folder.
        assertEquals(2, stored.numOfImagesInPDF);
        File pdf = new File(stored.pdfPath);
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "PDF").list().length);

        // A second press with no newer page opens the stored file instead of sharing a new one.
        Intent open = pdfButton();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(pdf.getName(), open.getData().getLastPathSegment());

        // Making a page 5 s newer than the PDF marks it stale, so the next press builds and shares
        // a new file under a different path.
        new File(stored.getNotes().get(0).path).setLastModified(pdf.lastModified() + 5000);
        assertEquals(Intent.ACTION_SEND, pdfButton().getAction());
        assertNotEquals(pdf.getPath(), DBManager.getInstance().getNoteGroup(bills.id).pdfPath);
    }

    @Test
    public void opensGroupsEveryThirdThroughTheInterstitialPath() {
        start("All Docs");
        // Each click on Bills starts NoteGroupActivity with the group parceled under its class
        // name. gClick goes 1, 2, then wraps to 0 on the third click, which is why it equals i %
        // 3.
        for (int i = 1; i <= 3; i++) {
            row(1).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(NoteGroupActivity.class.getName(), open.getComponent().getClassName());
            NoteGroup group = Parcels.unwrap(open.getParcelableExtra(NoteGroup.class.getSimpleName()));
            assertEquals(bills.id, group.id);
            assertEquals(i % 3, AppUtility.gClick);
        }
        // Each click started exactly one activity, so none is left.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
