package com.evnonex.beautyselfiecamera.beautylib;

import android.graphics.PointF;

/**
 * One landmark of a face: its position in the picture.
 */
public class Landmark {
    private final PointF position;

    /** The mark, the point's index among the face's 68, is where it stands in the face's list. */
    public Landmark(PointF position, int mark) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
