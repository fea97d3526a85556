// Stand-in for dlib's face landmarks (dlib's native detector cannot run here): the 68 points of one face.
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.List;

public class FaceLandmark {
    private final List<Point> points;

    FaceLandmark(List<Point> points) {
        this.points = points;
    }

    public int getLandmarkPointSize() {
        return points.size();
    }

    public Point getLandmarkPoint(int index) {
        return points.get(index);
    }
}
