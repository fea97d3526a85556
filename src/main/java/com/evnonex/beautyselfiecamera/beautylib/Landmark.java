package com.evnonex.beautyselfiecamera.beautylib;

import android.graphics.PointF;

/**
 * One landmark of a face: its position in the picture and its index among the face's 68 points.
 */
public class Landmark {
    private final PointF position;
    private final int mark;

    public Landmark(PointF position, int mark) {
        this.position = position;
        this.mark = mark;
    }

    public PointF getPosition() {
        return position;
    }
}
