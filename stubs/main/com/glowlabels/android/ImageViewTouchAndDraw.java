// Stand-in for the glowlabels zoom view, which no registry serves: in IMAGE mode touches zoom and pan,
// in DRAW mode the view leaves them to its touch listener.
package com.glowlabels.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewTouchAndDraw extends ImageViewTouch {
    public enum TouchMode {
        IMAGE, DRAW
    }

    private TouchMode mode = TouchMode.DRAW;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(TouchMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mode == TouchMode.IMAGE && super.onTouchEvent(event);
    }
}
