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

    /** A view that already shows a picture keeps the user's zoom and pan, or the one it is about to lay out. */
    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        if (matrix == null && getDrawable() != null) {
            matrix = mBitmapChanged ? mNextMatrix : getDisplayMatrix();
        }
        show(bitmap, matrix, minZoom, maxZoom);
    }

    private void show(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), matrix, minZoom, maxZoom);
    }

    /** Shows the bitmap; reset also drops the user's zoom and pan. */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix matrix) {
        if (reset) {
            mNextMatrix = null;
            show(bitmap, matrix, -1, -1);
        } else {
            setImageBitmap(bitmap, matrix, -1, -1);
        }
    }
}
