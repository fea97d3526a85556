// Stand-in for dlib's detection result (dlib's native detector cannot run here): a face's box and its landmarks.
package com.tzutalin.dlib;

import android.graphics.Rect;

public class VisionDetRet {
    private final Rect box;
    private final FaceLandmark landmark;

    VisionDetRet(Rect box, FaceLandmark landmark) {
        this.box = box;
        this.landmark = landmark;
    }

    public int getLeft() {
        return box.left;
    }

    public int getTop() {
        return box.top;
    }

    public int getRight() {
        return box.right;
    }

    public int getBottom() {
        return box.bottom;
    }

    public FaceLandmark getFaceLandmark() {
        return landmark;
    }
}
