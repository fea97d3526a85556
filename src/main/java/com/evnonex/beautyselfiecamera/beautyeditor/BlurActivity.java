/*
 * Brushes blur onto the picture. One blurred copy of the original is made up front and set as the
 * shader of a wide round stroke, so each finger move paints the blurred pixels under it over the
 * picture. Going over a place twice gives the same blur, not a stronger one.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * The user paints where the picture is blurred: a stroke shows a blurred copy of the picture under it.
 */
public class BlurActivity extends BeautyToolActivity implements View.OnTouchListener {
    private int BLUR_RESULT_CODE = 400;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shrinking to an eighth and stretching back, smoothly, gives the blurred copy.
        Bitmap small = Bitmap.createScaledBitmap(original, Math.max(1, original.getWidth() / 8),
                Math.max(1, original.getHeight() / 8), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, original.getWidth(), original.getHeight(), true);
        // The copy has the picture's size, and the canvas draws on the picture unscaled, so shader
        // pixels and picture pixels line up.
        paint.setShader(new BitmapShader(blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // For a picture 1200 px wide the brush is 100 px; narrow pictures get at least 10 px.
        paint.setStrokeWidth(Math.max(10, original.getWidth() / 12));
        imageView.setOnTouchListener(this);
    }

    @Override
    protected String getTitleText() {
        return "Blur";
    }

    @Override
    protected int getResultCode() {
        return BLUR_RESULT_CODE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PointF point = toPicture(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(point.x, point.y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each move strokes only the segment from the previous point, then starts the path
                // again there. No segment is drawn twice, and the stroke shows at once.
                path.lineTo(point.x, point.y);
                new Canvas(picture).drawPath(path, paint);
                path.reset();
                path.moveTo(point.x, point.y);
                imageView.invalidate();
                break;
        }
        return true;
    }
}
