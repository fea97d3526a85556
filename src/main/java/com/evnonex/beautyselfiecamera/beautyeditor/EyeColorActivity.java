package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;

import com.evnonex.beautyselfiecamera.beautylib.BeautyHelper;
import com.evnonex.beautyselfiecamera.beautylib.Landmark;

import java.util.List;

/**
 * Tints the irises, inside eye points 36-41 and 42-47, in a colour of the palette.
 */
public class EyeColorActivity extends BeautyToolActivity {
    private int EYE_RESULT_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPalette(BeautyHelper.colorPaletteEyeColor);
    }

    @Override
    protected String getTitleText() {
        return "Eyes";
    }

    @Override
    protected int getResultCode() {
        return EYE_RESULT_CODE;
    }

    /**
     * The iris is the circle in the middle of the eye, as high as the eye is open, kept inside its outline.
     */
    @Override
    protected void onColorChosen(int color) {
        List<Landmark> points = FaceTuneEditor.faceLandmarks;
        Canvas canvas = restart();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(140, Color.red(color), Color.green(color), Color.blue(color)));
        for (int first : new int[]{36, 42}) {
            Path eye = LipColorActivity.outline(points, first, first + 5);
            RectF bounds = new RectF();
            eye.computeBounds(bounds, true);
            canvas.save();
            canvas.clipPath(eye);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, paint);
            canvas.restore();
        }
    }
}
