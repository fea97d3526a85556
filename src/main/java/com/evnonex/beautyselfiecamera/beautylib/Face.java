package com.evnonex.beautyselfiecamera.beautylib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The first face's 68 landmarks, in dlib's order, grouped the way the accessories place them. Left and
 * right are as seen in the picture.
 */
public class Face {
    private final List<Landmark> landmarks;
    private final Rect faceRect;

    /**
     * Throws IllegalArgumentException when no face's landmarks were found.
     */
    public Face(List<Landmark> landmarks, int[] faceRect) {
        if (landmarks.size() < 68) {
            throw new IllegalArgumentException("no face landmarks");
        }
        this.landmarks = landmarks.subList(0, 68);
        this.faceRect = new Rect(faceRect[0], faceRect[1], faceRect[2], faceRect[3]);
    }

    public List<Landmark> getLeftEyeLandmarks() {
        return new ArrayList<>(landmarks.subList(36, 42));
    }

    public List<Landmark> getRightEyeLandmarks() {
        return new ArrayList<>(landmarks.subList(42, 48));
    }

    /** Jaw points 2, 1 and 0: from the cheek up to the ear. */
    public List<Landmark> getLeftSlimLandmarks() {
        return Arrays.asList(landmarks.get(2), landmarks.get(1), landmarks.get(0));
    }

    /** Jaw points 14, 15 and 16: from the cheek up to the ear. */
    public List<Landmark> getRightSlimLandmarks() {
        return Arrays.asList(landmarks.get(14), landmarks.get(15), landmarks.get(16));
    }

    public Rect getFaceRect() {
        return faceRect;
    }
}
