/*
 * Robolectric tests of the accessories screen, reached from the editor opened by Pictures.editor
 * and a click on layoutAccessories. Helpers collect the StickerImageView children of the
 * stickersView frame and read a sticker's left and top as layout margin plus padding. The tests
 * compare these with the face landmarks and face box held in AccessoriesActivity's static
 * faceLandmarks and rect fields. They cover where each accessory lands and how wide it is, hair
 * tinting, dragging, flattening a sticker into the picture, the result handed back to the editor,
 * and the message shown when there is no face.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnonex.beautyselfiecamera.Pictures;
import com.evnonex.beautyselfiecamera.beautylib.ColorAdapter;
import com.evnonex.beautyselfiecamera.beautylib.StickerImageView;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessoriesTest {
    @Before
    public void setUp() {
        Pictures.setUp();
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view shows anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static List<StickerImageView> stickers(AccessoriesActivity accessories) {
        ViewGroup frame = accessories.findViewById(R.id.stickersView);
        List<StickerImageView> stickers = new ArrayList<>();
        // Only StickerImageView children count; any other view in the frame is skipped.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof StickerImageView) {
                stickers.add((StickerImageView) frame.getChildAt(i));
            }
        }
        return stickers;
    }

    static void tapItem(AccessoriesActivity accessories, int position) {
        Pictures.tapItem((RecyclerView) accessories.findViewById(R.id.stickersRecyclerView), position);
    }

    static AccessoriesActivity accessories(FaceTuneEditor editor) {
        editor.findViewById(R.id.layoutAccessories).performClick();
        // Pictures.next reads the intent the editor started, builds that activity from it and
        // idles two seconds.
        return Pictures.next(editor, AccessoriesActivity.class);
    }

    private static PointF at(int landmark) {
        // The argument indexes faceLandmarks. As these tests use them, landmarks 1 and 15 bound
        // the face's width, and the midpoint of 39 and 42 centres the goggles.
        return AccessoriesActivity.faceLandmarks.get(landmark).getPosition();
    }

    private static int left(StickerImageView sticker) {
        // The image starts after both the margin and the padding, so their sum is the bitmap's
        // left edge inside the frame.
        return ((FrameLayout.LayoutParams) sticker.getLayoutParams()).leftMargin + sticker.getPaddingLeft();
    }

    private static int top(StickerImageView sticker) {
        return ((FrameLayout.LayoutParams) sticker.getLayoutParams()).topMargin + sticker.getPaddingTop();
    }

    @Test
    public void eachAccessoryIsPlacedFromTheFace() throws Exception {
        AccessoriesActivity accessories = accessories(Pictures.editor());
        // The int cast truncates: landmarks at x 100.7 and 300.2 give a face width of 199.
        int faceWidth = (int) (at(15).x - at(1).x);
        float faceLeft = AccessoriesActivity.rect.left, faceTop = AccessoriesActivity.rect.top;
        int boxWidth = AccessoriesActivity.rect.width();

        accessories.findViewById(R.id.gogglesLayout).performClick();
        // Choosing a category shows bottomLayout before any item is tapped.
        assertEquals(View.VISIBLE, accessories.findViewById(R.id.bottomLayout).getVisibility());
        tapItem(accessories, 0);
        StickerImageView goggles = stickers(accessories).get(0);
        assertEquals(faceWidth, goggles.getImageBitmap().getWidth());
        // The goggles are centred on the midpoint of landmarks 39 and 42, within 2 px; the centre
        // is the left edge plus half the face width.
        assertEquals((at(42).x + at(39).x) / 2, left(goggles) + faceWidth / 2f, 2);

        accessories.findViewById(R.id.hairbandLayout).performClick();
        tapItem(accessories, 1);
        // A new pick replaces the goggles, so the frame still holds a single sticker.
        assertEquals(1, stickers(accessories).size());
        StickerImageView band = stickers(accessories).get(0);
        // The hairband is 1.2 times the face box's width, truncated; a box 200 wide gives 240. Its
        // bottom edge sits on the box's top, within 1 px.
        assertEquals((int) (boxWidth * 1.2f), band.getImageBitmap().getWidth());
        assertEquals(faceTop, top(band) + band.getImageBitmap().getHeight(), 1);

        accessories.findViewById(R.id.crownLayout).performClick();
        tapItem(accessories, 0);
        assertEquals((int) (boxWidth * 1.2f), stickers(accessories).get(0).getImageBitmap().getWidth());

        accessories.findViewById(R.id.hairLayout).performClick();
        tapItem(accessories, 0);
        StickerImageView hair = stickers(accessories).get(0);
        // Hair is twice the box's width. Its left edge plus one box width is its middle, and that
        // must equal the middle of the box.
        assertEquals(boxWidth * 2, hair.getImageBitmap().getWidth());
        assertEquals(faceLeft + boxWidth / 2f, left(hair) + boxWidth, 1);

        accessories.findViewById(R.id.necklaceLayout).performClick();
        tapItem(accessories, 0);
        StickerImageView necklace = stickers(accessories).get(0);
        assertEquals(faceWidth, necklace.getImageBitmap().getWidth());
        // The necklace has to start below landmark 1.
        assertTrue(top(necklace) > at(1).y);

        accessories.findViewById(R.id.earLayout).performClick();
        tapItem(accessories, 0);
        List<StickerImageView> rings = stickers(accessories);
        // Earrings add two stickers, one centred on each of landmarks 1 and 15, and the necklace
        // before them is gone.
        assertEquals(2, rings.size());
        int ringWidth = rings.get(0).getImageBitmap().getWidth();
        assertEquals(at(1).x, left(rings.get(0)) + ringWidth / 2f, 2);
        assertEquals(at(15).x, left(rings.get(1)) + ringWidth / 2f, 2);

        accessories.findViewById(R.id.hairbandLayout).performClick();
        tapItem(accessories, 0);
        // Picking a hairband after the earrings leaves one sticker again, so a single pick removes
        // both rings.
        assertEquals(1, stickers(accessories).size());
        assertEquals((int) (boxWidth * 1.2f), stickers(accessories).get(0).getImageBitmap().getWidth());
    }

    @Test
    public void hairColourTintsTheHairStyle() throws Exception {
        AccessoriesActivity accessories = accessories(Pictures.editor());
        accessories.findViewById(R.id.hairLayout).performClick();
        accessories.findViewById(R.id.HairColorLayout).performClick();
        // Tapping hair colour before any hair style only shows this toast.
        assertEquals("select hair pattern first", ShadowToast.getTextOfLatestToast());

        tapItem(accessories, 0);
        Bitmap hair = stickers(accessories).get(0).getImageBitmap();
        int before = hair.getPixel(hair.getWidth() / 2, hair.getHeight() / 2);
        accessories.findViewById(R.id.HairColorLayout).performClick();
        RecyclerView gallery = accessories.findViewById(R.id.stickersRecyclerView);
        // Once a style is shown, hair colour switches the same list to a ColorAdapter. Tapping
        // position 3 recolours the sticker's bitmap, so its centre pixel changes.
        assertTrue(gallery.getAdapter() instanceof ColorAdapter);
        tapItem(accessories, 3);
        Bitmap tinted = stickers(accessories).get(0).getImageBitmap();
        assertNotEquals(before, tinted.getPixel(tinted.getWidth() / 2, tinted.getHeight() / 2));
    }

    /** Drags the sticker through the window by (dx, dy), in 50 moves of under half a pixel. */
    private static void dragInSmallMoves(AccessoriesActivity accessories, StickerImageView sticker, float dx, float dy) {
        // Starts at the sticker's centre in window coordinates, because the events go to the decor
        // view.
        int[] at = new int[2];
        sticker.getLocationInWindow(at);
        float x = at[0] + sticker.getWidth() / 2f, y = at[1] + sticker.getHeight() / 2f;
        // There are 52 points: 51 on the line for i = 0 to 50, plus a repeat of the end point.
        // Pictures.drag makes only the last pair ACTION_UP, so the final move still lands on the
        // end. Each step is dx / 50 and dy / 50, which is 0.2 and 0.4 px for the test's 10 and 20.
        float[] path = new float[2 * 52];
        for (int i = 0; i <= 50; i++) {
            path[2 * i] = x + dx * i / 50;
            path[2 * i + 1] = y + dy * i / 50;
        }
        path[102] = x + dx;
        path[103] = y + dy;
        Pictures.drag(accessories.getWindow().getDecorView(), path);
    }

    @Test
    public void saveFlattensCloseRemovesAndDoneReturnsThePicture() throws Exception {
        // Scaled to the screen's width, the picture is taller than the room below the title bar.
        FaceTuneEditor editor = Pictures.editor(Pictures.face(600, 800));
        AccessoriesActivity accessories = accessories(editor);
        ImageView source = accessories.findViewById(R.id.sourceImageView);
        Bitmap original = shown(source);
        // 427 matches 800 × 320 / 600 = 426.7 rounded, the height of this face at a width of 320.
        assertEquals(427, original.getHeight());

        accessories.findViewById(R.id.crownLayout).performClick();
        tapItem(accessories, 0);
        // Closing drops the crown without touching the picture: the source still shows the same
        // bitmap.
        accessories.findViewById(R.id.closeSticker).performClick();
        assertTrue(stickers(accessories).isEmpty());
        assertEquals(original, shown(source));

        accessories.findViewById(R.id.gogglesLayout).performClick();
        tapItem(accessories, 0);
        StickerImageView goggles = stickers(accessories).get(0);
        int left = left(goggles), top = top(goggles);
        // Past the touch slop, where the scrolling picture would take a drag that the sticker let go.
        dragInSmallMoves(accessories, goggles, 10, 20);
        // The sticker moves by exactly 10 and 20 px, so no small move was lost along the way.
        assertEquals(left + 10, left(goggles));
        assertEquals(top + 20, top(goggles));
        Bitmap glass = goggles.getImageBitmap();
        int x = left(goggles) + glass.getWidth() / 2, y = top(goggles) + glass.getHeight() / 2;
        int color = glass.getPixel(glass.getWidth() / 2, glass.getHeight() / 2);
        // Saving draws the sticker into the picture and removes it from the frame. The pixel under
        // the goggles' centre then carries the goggles' colour.
        accessories.findViewById(R.id.saveSticker).performClick();
        assertTrue(stickers(accessories).isEmpty());
        Bitmap flattened = shown(source);
        assertEquals(color, flattened.getPixel(x, y));

        accessories.findViewById(R.id.accessoriesDone).performClick();
        // Done ends the screen with result code 400 and a URI of the saved picture, whose path is
        // decoded below.
        assertEquals(400, shadowOf(accessories).getResultCode());
        Uri saved = shadowOf(accessories).getResultIntent().getData();
        assertTrue(accessories.isFinishing());
        // The picture comes back at its own size, each pixel beside the sticker where it was.
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(original.getWidth(), result.getWidth());
        assertEquals(original.getHeight(), result.getHeight());
        left = left(goggles);
        top = top(goggles);
        for (int i = 0; i < result.getWidth(); i++) {
            for (int j = 0; j < result.getHeight(); j++) {
                // Pixels outside the sticker's box must equal the original's; pixels inside it may
                // differ.
                if (i < left || i >= left + glass.getWidth() || j < top || j >= top + glass.getHeight()) {
                    assertEquals(original.getPixel(i, j), result.getPixel(i, j));
                }
            }
        }

        // Hands the accessories screen's result to the editor, answering the request the editor
        // started.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 400,
                shadowOf(accessories).getResultIntent());
        Bitmap edited = shown((ImageView) editor.findViewById(R.id.editor_image_view));
        // The editor then shows the flattened picture, with the same pixel at the goggles' centre.
        assertEquals(flattened.getPixel(x, y), edited.getPixel(x, y));
    }

    @Test
    public void noFaceSaysSoWhenACategoryIsTapped() throws Exception {
        AccessoriesActivity accessories = accessories(Pictures.editor(Pictures.sky()));
        // Clears earlier toasts so that only a toast from this tap can match.
        ShadowToast.reset();
        accessories.findViewById(R.id.gogglesLayout).performClick();
        assertEquals("Could not find face...", ShadowToast.getTextOfLatestToast());
        assertTrue(stickers(accessories).isEmpty());
        // The latest dialog is no longer showing once the message appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
