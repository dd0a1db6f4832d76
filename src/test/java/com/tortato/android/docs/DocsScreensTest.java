/*
 * Robolectric tests of a single group's screens and of PDFEngine. NoteGroupActivity must list its
 * pages and launch preview and camera with the right extras. PreviewActivity must open at a page,
 * rotate, survive recreation and delete pages, deleting the group with its last page. The PDF
 * writer's output structure and staleness check are inspected byte by byte. Pages come from
 * DocsFixtures.group as 40x20 images, left half red and right half blue, so rotations can be
 * checked by pixel colour.
 */
package com.tortato.android.docs;

import static com.tortato.android.docs.DocsFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortato.android.R;
import com.tortato.android.activity.CamActivity;
import com.tortato.android.activity.ImageActivity;
import com.tortato.android.activity.NoteGroupActivity;
import com.tortato.android.activity.PreviewActivity;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.fragment.NoteSingleFragment;
import com.tortato.imagestopdf.PDFEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** A group's pages, the page preview, the PDF writer and the presenter's category rule. */
@RunWith(RobolectricTestRunner.class)
public class DocsScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshFileProvider();
    }

    /**
     * The group is wrapped with Parceler under its simple class name, the same key the home screen
     * uses when opening a group. The controller is returned so tests can pause and resume the
     * screen.
     */
    private ActivityController<NoteGroupActivity> openGroup(NoteGroup group) {
        Intent intent = new Intent(context, NoteGroupActivity.class)
                .putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(group));
        return Robolectric.buildActivity(NoteGroupActivity.class, intent).setup();
    }

    /**
     * A plain activity acts as the caller, and the preview is built from the exact intent
     * startPreviewActivity started. getNotes() is called on the group before it is passed; its
     * result is not used here.
     */
    private PreviewActivity preview(NoteGroup group, int position) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        group.getNotes();
        PreviewActivity.startPreviewActivity(group, position, from, new int[]{5, 6}, 7, 8);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return preview;
    }

    /**
     * instantiateItem on the current index returns the fragment shown at that index, whose view
     * holds the page buttons.
     */
    private static View page(PreviewActivity preview) {
        ViewPager pager = preview.findViewById(R.id.photo_vp);
        return ((NoteSingleFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * Returns 0 when the file can't be decoded, so a poll on the width keeps waiting instead of
     * failing.
     */
    private static int width(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /**
     * Confirms the delete dialog with the positive button, then runs the posted work.
     */
    private static void deletePage(PreviewActivity preview) {
        page(preview).findViewById(R.id.delete_ib).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void groupShowsItsPagesOpensPreviewAndAddsPages() throws Exception {
        NoteGroup group = group("Trip", "Single", 3);
        NoteGroupActivity activity = openGroup(group).get();
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.title_tv)).getText());
        // The adapter holds one row per stored page: 3.
        assertEquals(3, laidOut(activity.getWindow().getDecorView(), R.id.notes_rv).getAdapter().getItemCount());

        // Clicking row 1 starts the preview at position 1, with the LEFT and HEIGHT extras for the
        // clicked row.
        row(activity, R.id.notes_rv, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(ImageActivity.POSITION, -1));
        assertTrue(preview.hasExtra(ImageActivity.LEFT) && preview.hasExtra(ImageActivity.HEIGHT));

        // The add-page button starts CamActivity for a result, carrying the same group.
        activity.findViewById(R.id.add_page_iv).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CamActivity.class.getName(), camera.getComponent().getClassName());
        NoteGroup passed = Parcels.unwrap(camera.getParcelableExtra(NoteGroup.class.getSimpleName()));
        assertEquals(group.id, passed.id);
    }

    @Test
    public void previewOpensAtPositionRotatesBothWaysAndGoesBack() throws Exception {
        NoteGroup group = group("Note", "Single", 2);
        PreviewActivity preview = preview(group, 1);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.photo_vp)).getCurrentItem());
        String path = group.getNotes().get(1).path;

        // Rotating the 40x20 page right makes it 20x40. Clockwise rotation moves the red left half
        // to the top, so (10,5) is red and (10,35) is blue.
        page(preview).findViewById(R.id.rotate_right_ib).performClick();
        waitFor(() -> width(path) == 20);
        Bitmap right = BitmapFactory.decodeFile(path);
        assertTrue(Color.red(right.getPixel(10, 5)) > 200 && Color.blue(right.getPixel(10, 35)) > 200);
        // Rotating left restores the width of 40 with red back on the left, at (5,10).
        page(preview).findViewById(R.id.rotate_left_ib).performClick();
        waitFor(() -> width(path) == 40);
        assertTrue(Color.red(BitmapFactory.decodeFile(path).getPixel(5, 10)) > 200);

        preview.onBackPressed();
        // Polled because the finish may happen only after posted or background work.
        waitFor(preview::isFinishing);
    }

    @Test
    public void recreatedPreviewKeepsOnePagerWhosePageStillRotates() throws Exception {
        NoteGroup group = group("Note", "Single", 2);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        group.getNotes();
        PreviewActivity.startPreviewActivity(group, 1, from, new int[]{5, 6}, 7, 8);
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        // After recreation only one fragment is attached, and the rebuilt page's rotate button
        // still rewrites the file to a width of 20.
        c.recreate();
        idle();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        page(c.get()).findViewById(R.id.rotate_right_ib).performClick();
        String path = group.getNotes().get(1).path;
        waitFor(() -> width(path) == 20);
    }

    @Test
    public void deletingPagesAndTheLastPageDeletesTheGroup() throws Exception {
        NoteGroup group = group("Receipt", "Single", 2);
        ActivityController<NoteGroupActivity> groupScreen = openGroup(group);
        String first = group.getNotes().get(0).path;
        PreviewActivity preview = preview(DBManager.getInstance().getNoteGroup(group.id), 0);
        // Deleting page 0 of two finishes the preview, deletes the image file and removes the note
        // from storage. The already open group screen drops the row without being resumed.
        deletePage(preview);
        assertTrue(preview.isFinishing());
        assertFalse(new File(first).exists());
        assertEquals(1, DBManager.getInstance().getNoteGroup(group.id).getNotes().size());
        assertEquals(1, ((RecyclerView) groupScreen.get().findViewById(R.id.notes_rv)).getAdapter().getItemCount());

        // Deleting the only page left removes the whole group, and the group screen finishes when
        // it next resumes.
        deletePage(preview(DBManager.getInstance().getNoteGroup(group.id), 0));
        assertNull(DBManager.getInstance().getNoteGroup(group.id));
        groupScreen.pause().resume();
        assertTrue(groupScreen.get().isFinishing());
    }

    @Test
    public void pdfEmbedsJpegPagesAsTheyAreAndKnowsWhenItIsStale() throws Exception {
        File jpeg = image("a.jpg", Bitmap.CompressFormat.JPEG);
        File png = image("b.png", Bitmap.CompressFormat.PNG);
        List<File> files = Arrays.asList(jpeg, png);
        Object[] result = new Object[2];
        // The callback receives the PDF file and its page count, and the wait covers the PDF being
        // written off the main thread.
        PDFEngine.getInstance().createPDF(context, files, (file, count) -> {
            result[0] = file;
            result[1] = count;
        });
        waitFor(() -> result[0] != null);
        File pdf = (File) result[0];
        assertEquals(2, result[1]);
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to one char, so byte offsets equal string indices and the JPEG
        // can be searched as text.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4") && text.contains("/Count 2"));
        // The JPEG page's bytes appear unchanged in the PDF. Two DCTDecode entries mean the PNG
        // page is also stored as JPEG data.
        assertTrue(text.contains(new String(Files.readAllBytes(jpeg.toPath()), StandardCharsets.ISO_8859_1)));
        assertEquals(2, text.split("/DCTDecode").length - 1);
        // Each page's MediaBox equals its 40x20 pixel size; split(...).length - 1 counts the
        // occurrences.
        assertEquals(2, text.split("/MediaBox \\[0 0 40 20\\]").length - 1);
        // The number after startxref is the byte offset of the xref table.
        int xref = Integer.parseInt(text.replaceAll("(?s).*startxref\n(\\d+)\n%%EOF\n", "$1"));
        // The table lists 9 objects: object 0 and objects 1 to 8.
        assertTrue(text.startsWith("xref\n0 9\n", xref));
        // The header "xref\n0 9\n" is 9 chars and each entry 20 chars, so object 1's entry starts
        // at xref+29, and its first 10 digits are that object's byte offset.
        int catalog = Integer.parseInt(text.substring(xref + 29, xref + 39));
        assertTrue(text.startsWith("1 0 obj", catalog));

        // A PDF with the given name counts as current only while no page file is newer than it;
        // making the PNG 5 s newer turns the answer to false.
        assertTrue(PDFEngine.getInstance().checkIfPDFExists(files, pdf.getName()));
        assertFalse(PDFEngine.getInstance().checkIfPDFExists(files, "other.pdf"));
        png.setLastModified(pdf.lastModified() + 5000);
        assertFalse(PDFEngine.getInstance().checkIfPDFExists(files, pdf.getName()));
    }
}
