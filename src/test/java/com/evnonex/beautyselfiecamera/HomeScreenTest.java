/*
 * Robolectric tests of the home screen's buttons and of picking a picture. Each test builds
 * CategoryActivity through Pictures, clicks a view by id, and then reads the intents the shadow
 * activity recorded as started, or the latest toast. Pictures.setUp runs before every test so
 * AsyncTasks run at once. Picking goes through Pictures.pick, which answers the chooser with a
 * file URI and idles the main looper before the started intent is read.
 */
package com.evnonex.beautyselfiecamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evnonex.beautyselfiecamera.beautyeditor.CategoryActivity;
import com.evnonex.beautyselfiecamera.beautyeditor.FaceTuneEditor;
import com.evnonex.beautyselfiecamera.beautyeditor.Utils;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.selficam.SelfiCamera;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void setUp() {
        Pictures.setUp();
    }

    @Test
    public void selfieButtonStartsTheCamera() {
        CategoryActivity home = Pictures.home();
        home.findViewById(R.id.selfieImageView).performClick();
        assertEquals(SelfiCamera.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreButtonSearchesTheStore() {
        CategoryActivity home = Pictures.home();
        home.findViewById(R.id.moreImageView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link names the publisher through Utils.DEV_ACC_NAME, so changing that constant
        // changes the expected URI.
        assertEquals(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME), intent.getData());

        // With no store app to take the link, the home screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves. This click passes only if the home screen catches that and does
        // not finish.
        home.findViewById(R.id.moreImageView).performClick();
        assertFalse(home.isFinishing());
    }

    @Test
    public void pickedPictureReachesTheEditor() throws Exception {
        // A 200×250 face is saved as a PNG in the app's cache folder. The editor intent must carry
        // exactly that file's path under the extra imagePath.
        File picture = Pictures.save(Pictures.face(200, 250), "picked.png");
        Intent intent = Pictures.pick(Pictures.home(), picture);
        assertEquals(FaceTuneEditor.class.getName(), intent.getComponent().getClassName());
        assertEquals(picture.getPath(), intent.getStringExtra("imagePath"));
    }

    @Test
    public void freeButtonOpensTheChooserForPictures() {
        CategoryActivity home = Pictures.home();
        home.findViewById(R.id.freeImageView).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("image/*", target.getType());
    }

    @Test
    public void pickedFileThatIsNoPictureClosesTheEditor() throws Exception {
        // The PNG is written only to get the cache folder; the text file goes beside it.
        File text = new File(Pictures.save(Pictures.face(10, 10), "x.png").getParentFile(), "notes.txt");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("no picture");
        }
        Intent intent = Pictures.pick(Pictures.home(), text);
        // setup() takes the editor through create, start and resume. The toast and the finishing
        // state are checked right after, with no looper idling in between.
        FaceTuneEditor editor = Robolectric.buildActivity(FaceTuneEditor.class, intent).setup().get();
        assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void unreadableAnswerShowsThePickersError() {
        CategoryActivity home = Pictures.home();
        home.findViewById(R.id.editorImageView).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        // No provider serves this content URI, so reading the answer fails.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nowhere/missing.png")));
        // Idling lets the reading of the answer finish before the toast is checked.
        Pictures.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not read the picked image"));
        // The chooser is the last screen started: the editor never opens.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void backRemovesTheTempFolder() throws Exception {
        // The folder gets a file so the test proves that a non-empty folder is removed.
        // File.delete alone fails on a folder that still holds files.
        File temp = new File(AppUtils.TEMP_FOLDER_NAME);
        temp.mkdirs();
        assertTrue(new File(temp, "left.png").createNewFile());
        CategoryActivity home = Pictures.home();
        home.onBackPressed();
        assertFalse(temp.exists());
    }
}
