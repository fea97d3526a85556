/*
 * Robolectric tests for the selfie camera SelfiCamera and its Preview screen: filter panel, random
 * filter, timer, camera switch, capture orientation and crop, preview rotate, delete and edit,
 * gallery import, and camera permission. setUp grants permissions and registers camera 0 as
 * back-facing and camera 1 as front-facing. It also saves an 80x60 picture that is red in its top
 * left quarter and publishes its path as the camera.picture system property; tearDown clears that
 * property. shoot() is the order a capture needs: press capture, let the looper run, answer
 * autofocus on the Camera held in mCamera.mCameraInstance, run the looper again, then take the
 * Preview it started.
 */
package com.evnonex.beautyselfiecamera.selficam;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnonex.beautyselfiecamera.Pictures;
import com.evnonex.beautyselfiecamera.beautyeditor.FaceTuneEditor;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Before
    public void setUp() throws Exception {
        Pictures.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Id 0 faces back and id 1 faces front; the camera(int) helper and the mirroring test
            // rely on this mapping.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The camera's picture: red in its top left quarter, green elsewhere.
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // The red block covers x from 0 to 39 and y from 0 to 29, exactly the top left quarter of
        // 80x60.
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        System.setProperty("camera.picture", Pictures.save(picture, "camera.jpg").getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.picture");
    }

    private static SelfiCamera camera() {
        // The home screen's selfie button is clicked, but the camera is then built directly, with
        // no starting intent.
        Pictures.home().findViewById(R.id.selfieImageView).performClick();
        SelfiCamera camera = Robolectric.buildActivity(SelfiCamera.class).setup().get();
        Pictures.idle();
        return camera;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found and throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static int marked(SelfiCamera camera, int thumbnail) {
        // Filter thumbnails use their position as view id; the selected one has a black background
        // and the rest are white.
        return ((ColorDrawable) camera.findViewById(thumbnail).getBackground()).getColor();
    }

    /** Shoots and answers the autofocus; returns the Preview the camera starts, with its picture shown. */
    private static Preview shoot(SelfiCamera camera) throws Exception {
        camera.findViewById(R.id.button_capture).performClick();
        Pictures.idle();
        // The device Camera is reached through two private fields by reflection, since the test
        // needs it to answer the autofocus request.
        Camera device = (Camera) field(field(camera, "mCamera"), "mCameraInstance");
        shadowOf(device).invokeAutoFocusCallback(true, device);
        Pictures.idle();
        return Pictures.next(camera, Preview.class);
    }

    private static Bitmap shown(Preview preview) {
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.cap_image)).getDrawable()).getBitmap();
    }

    @Test
    public void opensWith1977() {
        SelfiCamera camera = camera();
        assertEquals("1977", ((TextView) camera.findViewById(R.id.filter_name)).getText().toString());
        // At start filter 0, "1977", is selected and marked.
        assertEquals(Color.BLACK, marked(camera, 0));
        assertEquals(0, camera.filterPosition);
    }

    @Test
    public void filterPanelAppliesTheTappedFilter() {
        SelfiCamera camera = camera();
        camera.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.fil_layout).getVisibility());
        // Thumbnail id 3 is the fourth filter, EARLYBIRD, which then takes the black mark while
        // thumbnail 0 goes back to white.
        camera.findViewById(3).performClick();
        assertEquals("EARLYBIRD", ((TextView) camera.findViewById(R.id.filter_name)).getText().toString());
        assertEquals(3, camera.filterPosition);
        assertEquals(Color.BLACK, marked(camera, 3));
        assertEquals(Color.WHITE, marked(camera, 0));
        camera.findViewById(R.id.hide).performClick();
        // Hide makes the panel INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.fil_layout).getVisibility());
    }

    @Test
    public void backClosesTheFilterPanelBeforeTheCamera() {
        SelfiCamera camera = camera();
        camera.findViewById(R.id.filter).performClick();
        // The first back only closes the open filter panel; only the second back finishes the
        // camera.
        camera.onBackPressed();
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.fil_layout).getVisibility());
        assertFalse(camera.isFinishing());
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void closedCameraStopsListeningToTheOrientation() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<SelfiCamera> camera = Robolectric.buildActivity(SelfiCamera.class).setup();
        // With an accelerometer present, setup registers one listener, and destroy must remove it.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        camera.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void randomAppliesAFilterAndMarksIt() {
        SelfiCamera camera = camera();
        camera.findViewById(R.id.random).performClick();
        // After random, the chosen index is both the current filter and the marked thumbnail.
        assertEquals(camera.randomFilter, camera.filterPosition);
        assertEquals(camera.filter_names[camera.randomFilter], ((TextView) camera.findViewById(R.id.filter_name)).getText().toString());
        assertEquals(Color.BLACK, marked(camera, camera.randomFilter));
    }

    @Test
    public void timerCountsDownThenShoots() throws Exception {
        SelfiCamera camera = camera();
        camera.findViewById(R.id.timer).performClick();
        ((SeekBar) camera.findViewById(R.id.seekBar)).setProgress(3);
        TextView count = camera.findViewById(R.id.time_set);
        assertEquals("3", count.getText().toString());
        camera.findViewById(R.id.button_capture).performClick();
        assertEquals("3", count.getText().toString());
        Camera device = (Camera) field(field(camera, "mCamera"), "mCameraInstance");
        long start = android.os.SystemClock.uptimeMillis();
        // The main looper moves on 100 ms at a time until autofocus is requested; if it is never
        // requested, this loop does not end.
        while (!shadowOf(device).hasRequestedAutoFocus()) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // The shot must come about 3000 ms after capture, plus or minus 100.
        assertEquals(3000, android.os.SystemClock.uptimeMillis() - start, 100);
        shadowOf(device).invokeAutoFocusCallback(true, device);
        assertEquals(Preview.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    /** Switches to the camera of the given id, as the last choice is kept for the next start. */
    private static SelfiCamera camera(int id) {
        SelfiCamera camera = camera();
        // The last camera choice carries over to the next start, so the switch is tapped only if
        // the wanted camera is not already open.
        if (ShadowCamera.getLastOpenedCameraId() != id) {
            // The switch ignores taps for 2.5 s after the last one, counted from the device's start.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            camera.findViewById(R.id.img_switch_camera).performClick();
        }
        assertEquals(id, ShadowCamera.getLastOpenedCameraId());
        return camera;
    }

    @Test
    public void switchCameraOpensTheOtherOne() {
        SelfiCamera camera = camera();
        int first = ShadowCamera.getLastOpenedCameraId();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        camera.findViewById(R.id.img_switch_camera).performClick();
        // With ids 0 and 1, 1 - first is always the other camera.
        assertEquals(1 - first, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void captureShowsTheShotUprightFilteredAndSquare() throws Exception {
        SelfiCamera camera = camera(0);
        // After the rectangle button, the preview reports flag 1 and the shot is cut square.
        camera.findViewById(R.id.rectangle).performClick();
        Preview preview = shoot(camera);
        assertEquals(1, preview.flag);
        Bitmap shot = shown(preview);
        // Scaled to the screen's width (320x240), turned a quarter clockwise (240x320), cut square.
        assertEquals(240, shot.getWidth());
        assertEquals(240, shot.getHeight());
        // The red corner went to the top right, and 1977's rosy lift shows on the green.
        int topRight = shot.getPixel(200, 20), bottomLeft = shot.getPixel(40, 200);
        assertTrue(Color.red(topRight) > 200 && Color.green(topRight) < 100);
        assertTrue(Color.green(bottomLeft) > 200 && Color.red(bottomLeft) > 60);
        // The shot is also saved as a png in the app folder, named by preview.file.
        assertTrue(new File(AppUtils.FOLDER_NAME + preview.file + ".png").exists());
    }

    @Test
    public void frontCameraShotIsMirrored() throws Exception {
        Preview preview = shoot(camera(1));
        // The front camera is id 1; without the rectangle button flag stays 0, so the 240x320 shot
        // is not cut.
        assertEquals(1, preview.id);
        assertEquals(0, preview.flag);
        Bitmap shot = shown(preview);
        // A quarter turn the other way, then mirrored: the red corner is at the bottom right.
        assertEquals(240, shot.getWidth());
        assertEquals(320, shot.getHeight());
        // The red stays on the right at row 300 and is gone from the left.
        assertTrue(Color.red(shot.getPixel(200, 300)) > 200);
        assertTrue(Color.red(shot.getPixel(20, 300)) < 150);
    }

    @Test
    public void previewRotatesDeletesAndEdits() throws Exception {
        Preview preview = shoot(camera());
        File copy = new File(AppUtils.FOLDER_NAME + preview.file + ".png");
        long before = copy.lastModified();
        // Rotating a 240x320 shot makes it 320 wide, and the png copy is rewritten to the same
        // width.
        preview.findViewById(R.id.layoutRotate).performClick();
        assertEquals(320, shown(preview).getWidth());
        assertEquals(320, android.graphics.BitmapFactory.decodeFile(copy.getPath()).getWidth());

        preview.findViewById(R.id.layoutEdit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(FaceTuneEditor.class.getName(), edit.getComponent().getClassName());
        // Edit opens FaceTuneEditor on the png copy, passed as "imagePath".
        assertEquals(copy.getPath(), edit.getStringExtra("imagePath"));
    }

    @Test
    public void previewDeleteRemovesTheShotAndCloses() throws Exception {
        Preview preview = shoot(camera());
        // file_camera is the captured file itself; delete must remove both it and the png copy.
        File capture = new File(preview.file_camera);
        File copy = new File(AppUtils.FOLDER_NAME + preview.file + ".png");
        assertTrue(capture.exists() && copy.exists());
        preview.findViewById(R.id.layoutDelete).performClick();
        assertFalse(capture.exists());
        assertFalse(copy.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void unreadableCaptureClosesPreview() throws Exception {
        File broken = new File(Pictures.save(Pictures.sky(), "sky.png").getParentFile(), "broken.jpg");
        // Three arbitrary bytes, so the file cannot be decoded as an image.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Preview takes the capture path from the "file_cap" extra.
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), Preview.class).putExtra("file_cap", broken.getPath());
        Preview preview = Robolectric.buildActivity(Preview.class, capture).setup().get();
        assertEquals("couldn't load captured image.", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    private static Preview gallery(File picked) {
        SelfiCamera camera = camera();
        camera.findViewById(R.id.gallery).performClick();
        Preview preview = Pictures.next(camera, Preview.class);
        Intent chooser = shadowOf(preview).getNextStartedActivityForResult().intent;
        // A null file answers the chooser with RESULT_CANCELED; otherwise it answers RESULT_OK
        // with the file's Uri as data.
        if (picked == null) {
            shadowOf(preview).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(preview).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        Pictures.idle();
        return preview;
    }

    @Test
    public void galleryShowsAPickedPicture() throws Exception {
        Preview preview = gallery(Pictures.save(Pictures.face(100, 120), "small.png"));
        // A 100x120 pick is shown at its own width, and the share bar appears.
        assertEquals(100, shown(preview).getWidth());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.share_layout).getVisibility());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void galleryRefusesATinyPicture() throws Exception {
        // An 8x20 pick is refused with a toast, and the preview closes.
        Preview preview = gallery(Pictures.save(Pictures.face(8, 20), "tiny.png"));
        assertEquals("Unsupported image file..", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void cancelledChooserClosesPreview() {
        assertTrue(gallery(null).isFinishing());
    }

    @Test
    public void deniedCameraPermissionClosesTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SelfiCamera camera = Robolectric.buildActivity(SelfiCamera.class).setup().get();
        // The denied camera permission must lead to a request; answering that request with request
        // code 111 and DENIED must finish the camera.
        assertNotEquals(null, shadowOf(camera).getLastRequestedPermission());
        camera.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
    }
}
