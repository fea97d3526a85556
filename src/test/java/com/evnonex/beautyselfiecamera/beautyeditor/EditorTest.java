/*
 * Robolectric tests that follow a picture from the face editor into the shapes screen, then
 * through saving, the creations grid and the full-size view, and also cover share and the store
 * search. Each test starts from Pictures.setUp() and an emptied app folder, so the save test can
 * expect exactly one png. The shapes() helper reaches the shapes screen by pressing done in a
 * fresh editor, and frame() reads the frame back as a bitmap. Checks are made on shown bitmaps,
 * started intents and view visibility; the face data is read from FaceTuneEditor's static fields.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.evnonex.beautyselfiecamera.Pictures;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.beautylib.SandboxView;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.evnonex.beautyselfiecamera.beautyeditor.AccessoriesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Before
    public void setUp() {
        Pictures.setUp();
        // Deleting the app folder recursively before every test keeps saved pictures from one test
        // out of the counts and grids of the next.
        new com.evnonex.beautyselfiecamera.utils.ScanFile(null).deleteRecursiveFile(new File(AppUtils.FOLDER_NAME));
    }

    /**
     * Each call opens a new editor and returns the ShapesActivity its done button started, so a
     * second call yields a second, separate screen.
     */
    private static ShapesActivity shapes() throws Exception {
        FaceTuneEditor editor = Pictures.editor();
        editor.findViewById(R.id.facetuneditor_done_btn).performClick();
        return Pictures.next(editor, ShapesActivity.class);
    }

    /** The picture the frame of the shapes screen is drawn from. */
    private static Bitmap frame(ShapesActivity shapes) {
        // The cast fails with ClassCastException if the frame's background is not a
        // BitmapDrawable.
        return ((BitmapDrawable) shapes.findViewById(R.id.facetuneshapes_background).getBackground()).getBitmap();
    }

    @Test
    public void editorShowsThePictureAndFindsTheFace() throws Exception {
        FaceTuneEditor editor = Pictures.editor();
        Bitmap shown = shown((ImageView) editor.findViewById(R.id.editor_image_view));
        assertEquals(320, shown.getWidth());
        assertEquals(400, shown.getHeight());
        // The 68-point landmark layout; ToolsTest indexes into it (36 to 41 around an eye, 48 to
        // 67 around the mouth).
        assertEquals(68, FaceTuneEditor.faceLandmarks.size());
        // The face's box is the skin of the picture, a quarter in from the sides.
        assertEquals(80, FaceTuneEditor.rect.left, 6);
        assertEquals(240, FaceTuneEditor.rect.right, 6);
        // Whatever dialog was shown last must already be closed once the editor has loaded the
        // picture.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vintageThumbnailChangesThePictureOnce() throws Exception {
        ShapesActivity shapes = shapes();
        ImageView preview = shapes.findViewById(R.id.previewImage);
        Bitmap original = shown(preview);
        ViewGroup vintage = shapes.findViewById(R.id.vintage_gallery);
        // Thumbnails are found by their position used as the view id, so id 0 is the first
        // overlay.
        vintage.findViewById(0).performClick();
        Bitmap filtered = shown(preview);
        assertNotSame(original, filtered);
        assertNotEquals(original.getPixel(5, 5), filtered.getPixel(5, 5));
        vintage.findViewById(0).performClick();
        // A second tap on the same overlay keeps the very same bitmap instance, so the filter is
        // not applied twice.
        assertSame(filtered, shown(preview));

        // The same overlay changes the next picture that comes to the screen.
        shapes = shapes();
        preview = shapes.findViewById(R.id.previewImage);
        original = shown(preview);
        ((ViewGroup) shapes.findViewById(R.id.vintage_gallery)).findViewById(0).performClick();
        assertNotSame(original, shown(preview));
    }

    @Test
    public void shapesShowThePhotoInAFrameThatTakesTheChosenColour() throws Exception {
        ShapesActivity shapes = shapes();
        // The shapes editor screen becomes visible only after shapesEdit is tapped.
        shapes.findViewById(R.id.shapesEdit).performClick();
        assertEquals(View.VISIBLE, shapes.findViewById(R.id.facetune_shape_screen).getVisibility());
        ViewGroup photo = shapes.findViewById(R.id.facetuneimg_frame);
        assertTrue(photo.getChildAt(0) instanceof SandboxView);
        Bitmap first = frame(shapes);

        ViewGroup gallery = shapes.findViewById(R.id.factuneshapeslayout);
        // Shape thumbnails also use their position as id; picking shape 1 must give a new frame
        // bitmap.
        gallery.findViewById(1).performClick();
        assertNotSame(first, frame(shapes));

        shapes.findViewById(R.id.factune_shapes_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker without moving it keeps its starting colour, green.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idle();
        // The picker opens on green: the frame is green, its hole stays clear.
        assertEquals(Color.GREEN, frame(shapes).getPixel(0, 0));
        gallery.findViewById(2).performClick();
        Bitmap later = frame(shapes);
        // The colour chosen earlier stays on a shape picked later: the corner of shape 2 is still
        // green.
        assertEquals(Color.GREEN, later.getPixel(0, 0));
        // A centre alpha of 0 is the hole through which the photo in the SandboxView shows.
        assertEquals(0, Color.alpha(later.getPixel(later.getWidth() / 2, later.getHeight() / 2)));
    }

    @Test
    public void saveListsTheCreationThatOpensFullSize() throws Exception {
        ShapesActivity shapes = shapes();
        shapes.findViewById(R.id.shapesEdit).performClick();
        Pictures.idle();
        shapes.findViewById(R.id.facetune_save).performClick();
        Pictures.idle();
        // Only png files are counted, and setUp emptied the folder, so a length of 1 means this
        // save wrote exactly one picture.
        File[] saved = new File(AppUtils.FOLDER_NAME).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        // The saved picture keeps the editor's 320-pixel width.
        assertEquals(320, android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        ViewActivity creations = Pictures.next(shapes, ViewActivity.class);
        GridView grid = creations.findViewById(R.id.gridView1);
        assertEquals(1, grid.getAdapter().getCount());
        // The empty-state layout is GONE once the grid has an entry.
        assertEquals(View.GONE, creations.findViewById(R.id.llNocreation).getVisibility());
        // getView with a null convertView builds the cell afresh; tapping its image must start an
        // activity that carries the file's absolute path as "path".
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv1).performClick();
        Intent full = shadowOf(creations).getNextStartedActivity();
        assertEquals(saved[0].getAbsolutePath(), full.getStringExtra("path"));
        // The full-size screen is built from the intent the grid produced, and it must show the
        // file at its own decoded width.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, full).setup().get();
        Bitmap shown = shown((ImageView) save.findViewById(R.id.full_image));
        assertEquals(android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth(), shown.getWidth());
    }

    @Test
    public void shareSendsTheFileAndMoreSearchesTheStore() throws Exception {
        ShapesActivity shapes = shapes();
        // Share wraps an ACTION_SEND in a chooser; the EXTRA_STREAM Uri must point to a file that
        // exists.
        shapes.findViewById(R.id.facetune_share).performClick();
        Intent chooser = shadowOf(shapes).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(file.getPath()).exists());

        shapes.findViewById(R.id.llMore).performClick();
        Intent more = shadowOf(shapes).getNextStartedActivity();
        assertEquals(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME), more.getData());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The second tap on "more" must survive that without finishing the
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shapes.findViewById(R.id.llMore).performClick();
        assertFalse(shapes.isFinishing());
    }

    @Test
    public void noCreationsShowTheEmptyState() {
        // Built with no intent and an empty folder, the creations screen shows its empty layout
        // and a toast.
        ViewActivity creations = Robolectric.buildActivity(ViewActivity.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.llNocreation).getVisibility());
        assertEquals(creations.getString(R.string.there_are_no_saved_pictures), ShadowToast.getTextOfLatestToast());
    }
}
