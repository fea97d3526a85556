/*
 * Robolectric tests for the beauty tools opened from FaceTuneEditor: blemish, lips, blush and
 * foundation, eyes, teeth whitening, blur, and leaving a tool with back. setUp opens a fresh
 * editor on the standard face picture. Each test opens a tool with open() and edits at picture
 * points taken from face landmarks. It maps those points through the view's image matrix so
 * touches land on the intended pixels. done() then hands the tool's result back to the editor and
 * checks that the editor shows exactly the saved file. Colours are compared with distance()
 * against thresholds, not exact values, except where a pixel must stay untouched.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evnonex.beautyselfiecamera.Pictures;
import com.glowlabels.android.ImageViewTouch;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evnonex.beautyselfiecamera.beautyeditor.AccessoriesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private FaceTuneEditor editor;

    @Before
    public void setUp() throws Exception {
        Pictures.setUp();
        editor = Pictures.editor();
    }

    /**
     * Clicks the editor's tool button and returns the activity of the given type that the editor
     * started.
     */
    private <T extends android.app.Activity> T open(int button, Class<T> type) {
        editor.findViewById(button).performClick();
        return Pictures.next(editor, type);
    }

    /**
     * Indexes the landmarks the editor found; it is only valid after the editor has loaded a
     * picture with a face.
     */
    private static PointF at(int landmark) {
        return FaceTuneEditor.faceLandmarks.get(landmark).getPosition();
    }

    /** Where a point of the picture is shown in the view. */
    private static float[] onScreen(ImageView view, float x, float y) {
        float[] point = {x, y};
        // mapPoints rewrites the array in place from bitmap to view coordinates, so a touch at the
        // result hits that picture pixel at the current zoom.
        view.getImageMatrix().mapPoints(point);
        return point;
    }

    /**
     * The sum of absolute red, green and blue differences, from 0 to 765, with alpha ignored. For
     * example, pure red against pure green gives 255 + 255 + 0 = 510.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Presses done; the tool returns its code and a picture, which the editor then shows. */
    private Bitmap done(android.app.Activity tool, int doneButton, int code) {
        tool.findViewById(doneButton).performClick();
        // Each tool has its own result code: 100 eyes, 200 lip-colour tools, 300 blemish, 400
        // blur, 500 teeth.
        assertEquals(code, shadowOf(tool).getResultCode());
        Intent result = shadowOf(tool).getResultIntent();
        // The editor's pending startActivityForResult request is taken and answered with the
        // tool's code and intent, so each done() uses up one request.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, code, result);
        Bitmap shown = shown((ImageView) editor.findViewById(R.id.editor_image_view));
        // The result's data Uri names the saved file; sameAs needs the same size and every pixel
        // equal to what the editor now shows.
        Bitmap saved = BitmapFactory.decodeFile(result.getData().getPath());
        assertTrue(saved.sameAs(shown));
        return shown;
    }

    @Test
    public void blemishTapHealsTheSpot() {
        BlemishActivity blemish = open(R.id.layoutBlemish, BlemishActivity.class);
        // The face's forehead spot, at (160, 104) of the picture as the editor scaled it to 320 wide.
        float x = 160, y = 104;
        // The spot colour must be within 30 before the tap.
        assertTrue(distance(Pictures.SPOT, blemish.picture.getPixel((int) x, (int) y)) < 30);
        float[] tap = onScreen(blemish.imageView, x, y);
        // A drag whose start and end are the same point acts as a single tap.
        Pictures.drag(blemish.imageView, tap[0], tap[1], tap[0], tap[1]);
        assertTrue(distance(Pictures.SKIN, blemish.picture.getPixel((int) x, (int) y)) < 30);
        Bitmap edited = done(blemish, R.id.tool_done_btn, 300);
        assertTrue(distance(Pictures.SKIN, edited.getPixel((int) x, (int) y)) < 30);
    }

    @Test
    public void lipsBlushAndFoundationTintTheirRegion() {
        // Each row holds a tool button and two landmark indices; the test pixel is the midpoint of
        // those two landmarks.
        Object[][] tools = {
                {R.id.layoutLips, 51, 62}, // the upper lip, between the outer and the inner line
                {R.id.layoutBlush, 2, 31}, // the cheek, between the jaw and the nose
                {R.id.layoutFoundation, 30, 30}}; // the nose's tip
        for (Object[] tool : tools) {
            LipColorActivity makeup = open((Integer) tool[0], LipColorActivity.class);
            PointF a = at((Integer) tool[1]), b = at((Integer) tool[2]);
            // The midpoint is truncated to whole pixels. Foundation uses landmark 30 twice, so its
            // point is that landmark itself.
            int x = (int) ((a.x + b.x) / 2), y = (int) ((a.y + b.y) / 2);
            // Pixel (5, 5) lies outside the face; keeping it unchanged shows the tint stays in its
            // region.
            int before = makeup.picture.getPixel(x, y), background = makeup.picture.getPixel(5, 5);
            Pictures.tapItem((RecyclerView) makeup.findViewById(R.id.paletteRecyclerView), 1);
            assertTrue(distance(before, makeup.picture.getPixel(x, y)) > 10);
            assertEquals(background, makeup.picture.getPixel(5, 5));
            // All three rows open LipColorActivity and share result code 200; the editor must show
            // the tinted pixel exactly.
            assertEquals(makeup.picture.getPixel(x, y), done(makeup, R.id.tool_done_btn, 200).getPixel(x, y));
        }
    }

    @Test
    public void makeupWithoutAFaceSaysSo() throws Exception {
        // The sky picture has no face, so both face-based tools must show the toast and hide their
        // palette.
        editor = Pictures.editor(Pictures.sky());
        int[] buttons = {R.id.layoutLips, R.id.layoutEyes};
        Class<?>[] types = {LipColorActivity.class, EyeColorActivity.class};
        for (int i = 0; i < 2; i++) {
            // asSubclass checks at run time that each listed class is a BeautyToolActivity.
            BeautyToolActivity tool = open(buttons[i], types[i].asSubclass(BeautyToolActivity.class));
            assertEquals("Could not find face...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(android.view.View.GONE, tool.findViewById(R.id.paletteRecyclerView).getVisibility());
        }
    }

    @Test
    public void eyesTintTheIrisesNotTheSkin() {
        EyeColorActivity eyes = open(R.id.layoutEyes, EyeColorActivity.class);
        // x is midway between eye-corner landmarks 36 and 39, and y is at 36. below is 12 pixels
        // under landmark 41, on the skin beneath the eye.
        int x = (int) ((at(36).x + at(39).x) / 2), y = (int) at(36).y;
        int below = (int) at(41).y + 12;
        int iris = eyes.picture.getPixel(x, y), skin = eyes.picture.getPixel(x, below);
        Pictures.tapItem((RecyclerView) eyes.findViewById(R.id.paletteRecyclerView), 0);
        assertTrue(distance(iris, eyes.picture.getPixel(x, y)) > 40);
        // The skin under the eye must stay exactly the same, while the iris must move by more than
        // 40.
        assertEquals(skin, eyes.picture.getPixel(x, below));
        done(eyes, R.id.tool_done_btn, 100);
    }

    /** A stroke across the view, through the picture's point, in small moves. */
    private static void stroke(ImageView view, int x, int y) {
        float[] p = onScreen(view, x, y);
        // The drag runs horizontally through the point from 40 view pixels left to 40 right, in
        // 20-pixel steps; the last point is sent twice.
        Pictures.drag(view, p[0] - 40, p[1], p[0] - 20, p[1], p[0], p[1], p[0] + 20, p[1], p[0] + 40, p[1], p[0] + 40, p[1]);
    }

    @Test
    public void teethZoomLastsAndStrokesWhitenEraseRestores() {
        WhittenTeethActivity teeth = open(R.id.layoutWhitten, WhittenTeethActivity.class);
        ImageViewTouch top = teeth.findViewById(R.id.whittenimg1), bottom = teeth.findViewById(R.id.whittenimg);
        // copy() makes a separate bitmap, so the later edits leave this reference picture as it
        // was.
        Bitmap original = shown((ImageView) editor.findViewById(R.id.editor_image_view)).copy(Bitmap.Config.ARGB_8888, false);
        // x is at landmark 57, under the lower lip; lips is midway between landmarks 51 and 57;
        // chin is 40 picture pixels further down.
        int x = (int) at(57).x, lips = (int) ((at(51).y + at(57).y) / 2), chin = lips + 40;

        teeth.findViewById(R.id.whitten_button_zoom_img).performClick();
        Bitmap drawn = shown(top).copy(Bitmap.Config.ARGB_8888, false);
        Matrix fitted = new Matrix(top.getImageMatrix());
        float[] p = onScreen(top, x, lips);
        long time = SystemClock.uptimeMillis();
        int[] taps = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) { // a double tap on the lips zooms in
            // Four events share one down time and alternate DOWN and UP 60 ms apart, which the
            // zoom view reads as a double tap and zooms in.
            top.dispatchTouchEvent(MotionEvent.obtain(time, time + 60 * i, taps[i % 2], p[0], p[1], 0));
        }
        Pictures.idle();
        Matrix zoomed = new Matrix(top.getImageMatrix());
        assertNotEquals(fitted, zoomed);
        // Zooming changes only the matrix; the drawn pixels must stay the same.
        assertTrue(drawn.sameAs(shown(top)));

        teeth.findViewById(R.id.whitten_button_apply_whitten).performClick();
        Pictures.idle();
        // Switching to whitening must keep the zoom, and the lower view must take on the same
        // matrix as the upper one.
        assertEquals(zoomed, top.getImageMatrix());
        assertEquals(zoomed, bottom.getImageMatrix());
        stroke(top, x, lips);
        stroke(top, x, chin);
        // Painting strokes must neither pan nor zoom the view.
        assertEquals(zoomed, top.getImageMatrix());
        teeth.findViewById(R.id.whitten_button_erasor_img).performClick();
        // The eraser stroke over the chin undoes the whitening painted there, so the chin must end
        // up exactly as in the original.
        stroke(top, x, chin);

        Bitmap edited = done(teeth, R.id.whittenteeth_done_btn, 500);
        int before = original.getPixel(x, lips), after = edited.getPixel(x, lips);
        // Whitened teeth must be brighter by more than 60 in the summed channels.
        assertTrue(Color.red(after) + Color.green(after) + Color.blue(after)
                > Color.red(before) + Color.green(before) + Color.blue(before) + 60);
        assertEquals(original.getPixel(x, chin), edited.getPixel(x, chin));
    }

    @Test
    public void teethDoneWithNoEditReturnsNothing() {
        WhittenTeethActivity teeth = open(R.id.layoutWhitten, WhittenTeethActivity.class);
        teeth.findViewById(R.id.whittenteeth_done_btn).performClick();
        // With no edit, done leaves the result code at 0, Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(teeth).getResultCode());
    }

    @Test
    public void blurStrokeBlursUnderItOnly() {
        BlurActivity blur = open(R.id.layoutBlur, BlurActivity.class);
        // Across the face's left edge, where the skin meets the background at x 80 of the picture.
        int edge = 80, y = 200;
        // far is 120 pixels below the stroke, outside its reach.
        int near = blur.picture.getPixel(edge, y), far = blur.picture.getPixel(edge, y + 120);
        stroke(blur.imageView, edge, y);
        // Crossing the edge between skin and background must change the pixel by more than 20.
        assertTrue(distance(near, blur.picture.getPixel(edge, y)) > 20);
        assertEquals(far, blur.picture.getPixel(edge, y + 120));
        done(blur, R.id.tool_done_btn, 400);
    }

    @Test
    public void backFromAnyToolLeavesThePicture() {
        Bitmap picture = shown((ImageView) editor.findViewById(R.id.editor_image_view));
        Object[][] tools = {{R.id.layoutBlemish, BlemishActivity.class}, {R.id.layoutLips, LipColorActivity.class},
                {R.id.layoutEyes, EyeColorActivity.class}, {R.id.layoutBlur, BlurActivity.class},
                {R.id.layoutWhitten, WhittenTeethActivity.class}};
        for (Object[] tool : tools) {
            // The class is cast unchecked so open() can return each tool as a plain Activity.
            android.app.Activity opened = open((Integer) tool[0], (Class<android.app.Activity>) tool[1]);
            opened.onBackPressed();
            assertEquals(0, shadowOf(opened).getResultCode());
            // Back returns code 0; the editor is answered with it and must keep the very same
            // bitmap instance.
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 0,
                    shadowOf(opened).getResultIntent());
            assertSame(picture, shown((ImageView) editor.findViewById(R.id.editor_image_view)));
        }
    }
}
