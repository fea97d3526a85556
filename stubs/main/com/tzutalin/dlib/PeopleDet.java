// Stand-in for dlib's face detector: dlib's native 68-point landmark model cannot run here and no served
// package does its work. It takes the face to be the box around the picture's skin-coloured pixels,
// sampled on a coarse grid, and places dlib's 68 points in it by fixed proportions. It reads no model file.
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeopleDet {
    private static final int GRID = 64;

    /**
     * Landmarks as fractions of the face box, in dlib's order: jaw 0-16 (filled in below), brows 17-26,
     * nose 27-35, the picture's left eye 36-41, right eye 42-47, mouth outer 48-59 and inner 60-67.
     */
    private static final float[] FEATURES = {
            .12f, .20f, .19f, .17f, .26f, .16f, .33f, .17f, .41f, .19f,
            .59f, .19f, .67f, .17f, .74f, .16f, .81f, .17f, .88f, .20f,
            .50f, .30f, .50f, .38f, .50f, .46f, .50f, .55f,
            .41f, .62f, .45f, .63f, .50f, .64f, .55f, .63f, .59f, .62f,
            .22f, .35f, .27f, .32f, .33f, .32f, .38f, .35f, .33f, .38f, .27f, .38f,
            .62f, .35f, .67f, .32f, .73f, .32f, .78f, .35f, .73f, .38f, .67f, .38f,
            .34f, .78f, .40f, .74f, .46f, .72f, .50f, .73f, .54f, .72f, .60f, .74f,
            .66f, .78f, .60f, .84f, .54f, .87f, .50f, .87f, .46f, .87f, .40f, .84f,
            .37f, .78f, .44f, .77f, .50f, .77f, .56f, .77f, .63f, .78f, .56f, .80f, .50f, .80f, .44f, .80f};

    public List<VisionDetRet> detBitmapFace(Bitmap bitmap, String modelPath) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        Rect box = null;
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                int x = (2 * gx + 1) * width / (2 * GRID), y = (2 * gy + 1) * height / (2 * GRID);
                if (isSkin(bitmap.getPixel(x, y))) {
                    if (box == null) {
                        box = new Rect(x, y, x, y);
                    } else {
                        box.union(x, y);
                    }
                }
            }
        }
        if (box == null || box.width() < width / 8 || box.height() < height / 8) {
            return Collections.emptyList();
        }
        List<Point> points = new ArrayList<>();
        for (int i = 0; i <= 16; i++) {
            double angle = Math.PI * i / 16;
            points.add(at(box, 0.5 - 0.5 * Math.cos(angle), 0.2 + 0.8 * Math.sin(angle)));
        }
        for (int i = 0; i < FEATURES.length; i += 2) {
            points.add(at(box, FEATURES[i], FEATURES[i + 1]));
        }
        return Collections.singletonList(new VisionDetRet(box, new FaceLandmark(points)));
    }

    private static Point at(Rect box, double fx, double fy) {
        return new Point((int) Math.round(box.left + fx * box.width()), (int) Math.round(box.top + fy * box.height()));
    }

    /** A common RGB rule for skin tones under daylight. */
    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        return Color.alpha(color) > 0 && r > 95 && g > 40 && b > 20 && r > g && r > b
                && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }
}
