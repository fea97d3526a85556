// Stand-in for the glowlabels zoom view, which no registry serves: the served imagezoom view, showing
// its bitmaps as BitmapDrawables, as the app reads them back.
package com.glowlabels.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), matrix, minZoom, maxZoom);
    }

    /** Shows the bitmap; reset also drops the user's zoom and pan. */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix matrix) {
        setImageBitmap(bitmap, matrix, -1, -1);
        if (reset) {
            resetDisplay();
        }
    }
}
