/*
 * Runs CamActivity through its capture modes and checks what each job produces: the activity
 * started next with its extras, the image files written, the notes stored through DBManager, the
 * camera parameters, and the settings kept in preferences. Before each test, setUp points every
 * CachedValue of SharedPrefManager.INSTANCE at this run's "camera_prefs" and clears it, and it
 * registers a back camera. Results that arrive later are polled with await, which alternates
 * main-looper idling with short real sleeps. The static helpers are also used by CameraRulesTest.
 * A shadow at the end makes opening the camera fail.
 */
package com.tortato.android.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortato.android.R;
import com.tortato.android.activity.CamActivity;
import com.tortato.android.camera.model.CachedValue;
import com.tortato.android.activity.IDScanActivity;
import com.tortato.android.activity.NoteGroupActivity;
import com.tortato.android.activity.QRScannerActivity;
import com.tortato.android.activity.ScannerActivity;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.MyPreference;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.main.Const;
import com.tortato.android.manager.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

/** The camera jobs, run through CamActivity as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /** A back camera, and the camera settings read afresh from this run's preferences. */
    @Before
    public void setUp() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("camera_prefs", 0);
        // Each CachedValue field found by reflection is repointed and cleared, so any setting a
        // test reads starts from an empty store instead of a value cached earlier.
        for (Field f : SharedPrefManager.class.getDeclaredFields()) {
            if (f.getType() == CachedValue.class) {
                CachedValue<?> v = ReflectionHelpers.getField(SharedPrefManager.INSTANCE, f.getName());
                v.setSharedPreferences(prefs);
                v.clear();
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing; the volume-key and quality tests also open
        // this id directly.
        ShadowCamera.addCameraInfo(0, info);
    }

    static CamActivity start(NoteGroup group) {
        CamActivity a = controller(group).get();
        idle();
        return a;
    }

    static ActivityController<CamActivity> controller(NoteGroup group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CamActivity.class);
        // The group is wrapped with Parceler under the class's simple name, the same key the tests
        // use to unwrap groups from started intents.
        intent.putExtra(CamActivity.ARG_REVEAL_START_LOCATION, new int[]{10, 10});
        intent.putExtra(CamActivity.PATH, Const.FOLDERS.PATH);
        intent.putExtra(CamActivity.CAPTURE_MODE, 257);
        if (group != null) intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(group));
        // setup() takes the activity through create, start and resume, so its camera is already
        // open when the controller is returned.
        return Robolectric.buildActivity(CamActivity.class, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls up to 200 times and treats any value except null or Boolean.FALSE as done, so a
     * supplier can return either an object or a condition. Each miss idles the looper 100 ms and
     * sleeps 10 ms, which allows about 2 s of real time and 20 s of looper time before it fails.
     */
    static <T> T await(Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T t = s.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Intent next(Activity a) throws InterruptedException {
        // Because started intents are consumed, repeated calls return successive starts rather
        // than the same one.
        return await(() -> shadowOf(a).getNextStartedActivity());
    }

    /** A white page on a dark table, as JPEG bytes. */
    static byte[] jpeg() {
        // A 400×300 frame with a white rectangle from (100,60) to (300,240), which is 200×180. The
        // batch test expects a cut close to that size.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        new Canvas(b).drawRect(100, 60, 300, 240, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tests compare saved files byte for byte with a fresh call, which relies on the same
        // bitmap encoding to identical bytes each time.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static Camera camera(Activity a) {
        return ReflectionHelpers.getField(a, "camera");
    }

    @Test
    public void singleModePhotoOpensScannerWithPathNameAndGroup() throws Exception {
        NoteGroup group = DBManager.getInstance().createNoteGroup("Doc", "Single");
        CamActivity a = start(group);
        a.findViewById(R.id.capture).performClick();
        // Capturing only has to request autofocus here; the picture bytes are then passed straight
        // to photoTaken with rotation 0.
        assertTrue(shadowOf(camera(a)).hasRequestedAutoFocus());
        a.photoTaken(jpeg(), 0);
        Intent i = next(a);
        assertEquals(ScannerActivity.class.getName(), i.getComponent().getClassName());
        File photo = new File(i.getStringExtra("path"));
        assertEquals(new File(Const.FOLDERS.PATH), photo.getParentFile());
        assertEquals(photo.getName(), i.getStringExtra("name"));
        // The group was created with "Single" as its second value, and the file name must begin
        // with it.
        assertTrue(photo.getName().startsWith("Single_"));
        assertArrayEquals(jpeg(), Files.readAllBytes(photo.toPath()));
        assertTrue(i.getBooleanExtra("from_camera", false));
        NoteGroup sent = Parcels.unwrap(i.getParcelableExtra(NoteGroup.class.getSimpleName()));
        assertEquals(group.id, sent.id);
    }

    @Test
    public void cardModeFrontThenBackOpensIDScanWithBothPaths() throws Exception {
        CamActivity a = start(null);
        a.findViewById(R.id.camRv1).performClick();
        a.photoTaken(jpeg(), 0);
        // After the front side, the static pathList becomes non-null and nothing is started yet.
        await(() -> ReflectionHelpers.getStaticField(CamActivity.class, "pathList"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A short real pause comes before the back side; the two saved paths must differ.
        Thread.sleep(5);
        a.photoTaken(jpeg(), 0);
        Intent i = next(a);
        assertEquals(IDScanActivity.class.getName(), i.getComponent().getClassName());
        List<String> images = i.getStringArrayListExtra("images");
        assertEquals(2, images.size());
        assertNotEquals(images.get(0), images.get(1));
        for (String path : images) assertTrue(new File(path).exists());
        // Lets pending main-thread work due within 600 ms run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void batchModeAddsCroppedPagesToOneGroupAndCountsThem() throws Exception {
        CamActivity a = start(null);
        a.findViewById(R.id.captureMode).performClick();
        View thumb = a.findViewById(R.id.preview_iv);
        // The page-count badge is the thumbnail's sibling at index 1 in the same parent.
        TextView badge = (TextView) ((ViewGroup) thumb.getParent()).getChildAt(1);
        for (String count : new String[]{"1", "2"}) {
            // Each photo is followed by a wait until the badge shows the running count, first "1"
            // and then "2".
            Thread.sleep(5);
            a.photoTaken(jpeg(), 0);
            await(() -> count.equals(badge.getText().toString()));
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        NoteGroup group = ReflectionHelpers.getField(a, "mNoteGroup");
        List<Note> pages = DBManager.getInstance().getNoteGroup(group.id).getNotes();
        assertEquals(2, pages.size());
        for (Note page : pages) {
            // Every page is stored under the crop folder and is narrower than 260 and wider than
            // 150, and lower than 220. That fits a cut around the 200×180 white rectangle, not the
            // full 400×300 frame.
            assertEquals(new File(Const.FOLDERS.CROP_IMAGE_PATH), new File(page.path).getParentFile());
            Bitmap cut = android.graphics.BitmapFactory.decodeFile(page.path);
            assertTrue(cut.getWidth() < 260 && cut.getWidth() > 150 && cut.getHeight() < 220);
        }
        // Tapping the thumbnail opens the batch's single group.
        thumb.performClick();
        Intent i = next(a);
        assertEquals(NoteGroupActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(group.id, ((NoteGroup) Parcels.unwrap(i.getParcelableExtra(NoteGroup.class.getSimpleName()))).id);
    }

    @Test
    public void flashQualityAndVolumeSettingsActAndPersist() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CamActivity a = start(null);
        // Flash ends at mode 1, quality at 0, and the popup switch turns volume capture on; each
        // value must be in SharedPrefManager and also under its raw key in "camera_prefs".
        a.findViewById(R.id.flash_mode).performClick();
        a.findViewById(R.id.hdr).performClick();
        a.findViewById(R.id.camera_settings).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.switchVol).performClick();
        a.findViewById(R.id.action_close).performClick();
        assertEquals(1, SharedPrefManager.INSTANCE.getCameraFlashMode());
        assertEquals(0, SharedPrefManager.INSTANCE.getCameraQuality());
        assertTrue(new MyPreference(a).getBoolean(a, "volumeClick"));
        SharedPreferences prefs = a.getSharedPreferences("camera_prefs", 0);
        assertEquals(1, prefs.getInt("camera_flash_mode", -1));
        assertEquals(0, prefs.getInt("camera_quality", -1));

        // A second activity reads the stored settings back: flash on and a picture 800 wide.
        Camera.Parameters p = camera(start(null)).getParameters();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, p.getFlashMode());
        assertEquals(800, p.getPictureSize().width);
    }

    @Test
    public void volumeKeysZoomOrCaptureAsSet() throws Exception {
        Camera c = Camera.open(0);
        // Sets a maximum zoom of 3 on camera 0 before the activity opens it.
        c.getParameters().set("max-zoom", 3);
        c.release();
        CamActivity a = start(null);
        Camera camera = camera(a);
        // By default, volume keys zoom: two ups give 2 and one down gives 1, and no capture is
        // started, so autofocus is never requested.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, camera.getParameters().getZoom());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, camera.getParameters().getZoom());
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());

        // Once volume capture is on, volume-down takes a picture: the zoom stays at 1 and
        // autofocus is requested.
        new MyPreference(a).setBoolean(a, "volumeClick", true);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, camera.getParameters().getZoom());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void galleryPickIsCopiedAndOpenedInScanner() throws Exception {
        NoteGroup group = DBManager.getInstance().createNoteGroup("Doc", "Single");
        CamActivity a = start(group);
        a.findViewById(R.id.action_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg());
        }
        // The picked file comes back as a file Uri. Its bytes must be copied unchanged into the
        // scan folder and opened in the scanner with the same group.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent i = next(a);
        assertEquals(ScannerActivity.class.getName(), i.getComponent().getClassName());
        File copy = new File(i.getStringExtra("path"));
        assertEquals(new File(Const.FOLDERS.PATH), copy.getParentFile());
        assertEquals(copy.getName(), i.getStringExtra("name"));
        assertArrayEquals(jpeg(), Files.readAllBytes(copy.toPath()));
        assertEquals(group.id, ((NoteGroup) Parcels.unwrap(i.getParcelableExtra(NoteGroup.class.getSimpleName()))).id);
    }

    @Test
    public void qrScannerShowsTheTextOfAQrCodeOnly() throws Exception {
        CamActivity a = start(null);
        a.findViewById(R.id.camRv4).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_qrframe).getVisibility());
        a.findViewById(R.id.txtScan).performClick();
        Intent i = next(a);
        assertEquals(QRScannerActivity.class.getName(), i.getComponent().getClassName());
        QRScannerActivity qr = Robolectric.buildActivity(QRScannerActivity.class, i).setup().get();
        TextView result = qr.findViewById(R.id.qr_result);
        // One 640×480 YUV 4:2:0 frame: 307200 luma bytes followed by 153600 chroma bytes. All 255
        // makes a blank bright frame with no code, so the result stays hidden.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        shadowOf(camera(qr)).invokePreviewCallback(frame.clone());
        assertEquals(View.GONE, result.getVisibility());

        BitMatrix code = new QRCodeWriter().encode("hello camera", BarcodeFormat.QR_CODE, 240, 240);
        // The 240×240 code is drawn dark into the luma plane at x 200–439 and y 120–359, which is
        // fully inside the 640×480 frame.
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 240; x++)
                if (code.get(x, y)) frame[(y + 120) * 640 + x + 200] = 0;
        shadowOf(camera(qr)).invokePreviewCallback(frame);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("hello camera", result.getText().toString());
    }

    @Test
    public void closeAndBackLeaveTheCamera() {
        CamActivity a = start(null);
        Camera camera = camera(a);
        a.findViewById(R.id.action_close).performClick();
        assertTrue(a.isFinishing());
        // Closing must release the camera it opened, and pressing back must also finish the
        // screen.
        assertTrue(shadowOf(camera).isReleased());

        CamActivity b = start(null);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void pauseReleasesCameraAndSensorAndResumeOpensOnePreviewInTheSameMode() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // One accelerometer is added so the activity has a sensor to listen to; in batch mode
        // exactly one listener is registered.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<CamActivity> c = controller(null);
        CamActivity a = c.get();
        Camera first = camera(a);
        a.findViewById(R.id.captureMode).performClick();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Pausing releases the camera and removes the listener. Resuming opens a new camera,
        // registers one listener again, and keeps batch mode as the shown mode.
        c.pause();
        assertTrue(shadowOf(first).isReleased());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        c.resume();
        assertFalse(shadowOf(camera(a)).isReleased());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.camera_preview)).getChildCount());
        assertEquals(a.getText(R.string.batch_mode), ((TextView) a.findViewById(R.id.captureMode)).getText());
    }

    @Test
    public void closingAfterTheFrontSideStartsTheNextCardAfresh() throws Exception {
        CamActivity a = start(null);
        a.findViewById(R.id.camRv1).performClick();
        a.photoTaken(jpeg(), 0);
        await(() -> ReflectionHelpers.getStaticField(CamActivity.class, "pathList"));
        // Leaving after only the front side; the next card screen must not pair its first photo
        // with that earlier front.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CamActivity b = start(null);
        b.findViewById(R.id.camRv1).performClick();
        Thread.sleep(5);
        b.photoTaken(jpeg(), 0);
        // Waits until the activity's private saving flag is false, then checks that no ID scan was
        // started.
        await(() -> !(Boolean) ReflectionHelpers.getField(b, "saving"));
        assertNull(shadowOf(b).getNextStartedActivity());
        b.findViewById(R.id.action_close).performClick();
    }

    /** The camera is held by another app, or may not be used. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            // Opening any camera throws, as it would when the service refuses. The activity must
            // show "Camera not available" and finish.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraIsReportedAndItsScreenCloses() {
        CamActivity a = start(null);
        assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
