/*
 * A zoomable, pannable picture view. The matrix is fitted once, on the first draw with a known
 * size; after that, each move changes it by the shift of the fingers' centroid and the ratio of
 * their spread.
 */
package com.evnonex.beautyselfiecamera.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a picture, first fitted to the view and centred; one finger moves it, two fingers zoom it.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean fitted = false;
    private float lastX, lastY, lastSpan;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!fitted && getWidth() > 0) {
            // Fits the whole picture: a 2000x1000 picture in a 1080x1920 view scales by 0.54 to
            // 1080x540 and moves 690 px down to centre.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            fitted = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // The span is the spread of the first two fingers, or 0 with one finger, which turns
        // zooming off.
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            // Zooms about the centroid by the span ratio: fingers moving from 200 to 220 px apart
            // scale by 1.1.
            if (span > 0 && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        // A finger going down or up changes the centre, so the next move starts from here.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
