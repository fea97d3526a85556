/*
 * Wraps the android.hardware.Camera API for counting, opening and describing cameras by id, and
 * works out how far a preview must turn. Camera ids run from 0 to getNumberOfCameras() - 1.
 * getCameraInfo copies a camera's facing and sensor orientation into the small CameraInfo2 holder,
 * which both hasCamera and getCameraDisplayOrientation read.
 */
package com.evnonex.beautyselfiecamera.selficam;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Finds, opens and orients the device's cameras.
 */
public class CameraHelper {

    public CameraHelper(Context context) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private boolean hasCamera(int facing) {
        CameraInfo2 info = new CameraInfo2();
        // Checks the ids in order and stops at the first camera facing the given way; with no
        // cameras the loop never runs and the answer is false. The one CameraInfo2 is overwritten
        // on each pass.
        for (int id = 0; id < getNumberOfCameras(); id++) {
            getCameraInfo(id, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * The clockwise turn that shows the camera's picture upright on the activity's display; a front
     * camera's picture is mirrored, so its turn is counted the other way.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 0;
        // ROTATION_0 matches no case, so degrees stays 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera with sensor orientation 270 and the display at 90 gives (270
            // + 90) % 360 = 0, then (360 - 0) % 360 = 0. The outer % 360 turns a result of 360
            // back into 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Adding 360 keeps the difference from going negative. A back camera at 0 with the display
        // at 270 gives 0 - 270 + 360 = 90.
        return (info.orientation - degrees + 360) % 360;
    }

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
