/*
 * Paints make-up onto the face from its 68 landmarks. The 'isBlushChecked' option picks the
 * palette, the title and the shape. Each chosen colour redraws from the original, so a new colour
 * replaces the last instead of layering on it. The palette is shown only when the editor found 68
 * landmarks, which every index read here needs.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;

import com.evnonex.beautyselfiecamera.beautylib.BeautyHelper;
import com.evnonex.beautyselfiecamera.beautylib.Landmark;

import java.util.List;

/**
 * Lip colour, blush and foundation, as the 'isBlushChecked' extra says: a colour of the palette tints
 * the lips, the cheeks or the face inside the jaw line, found from FaceTuneEditor.faceLandmarks.
 */
public class LipColorActivity extends BeautyToolActivity {
    private int LIPS_RESULT_CODE = 200;
    private FaceTuneEditor.Options option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because the base class sets its titles from getTitleText,
        // which switches on this option.
        option = (FaceTuneEditor.Options) getIntent().getSerializableExtra("isBlushChecked");
        super.onCreate(savedInstanceState);
        switch (option) {
            case BLUSH:
                showPalette(BeautyHelper.colorPaletteBlush);
                break;
            case FOUNDATION:
                showPalette(BeautyHelper.colorPaletteFoundation);
                break;
            default:
                showPalette(BeautyHelper.colorPaletteLipColor);
                break;
        }
    }

    @Override
    protected String getTitleText() {
        switch (option) {
            case BLUSH:
                return "Blush";
            case FOUNDATION:
                return "Foundation";
            default:
                return "Lips";
        }
    }

    @Override
    protected int getResultCode() {
        return LIPS_RESULT_CODE;
    }

    @Override
    protected void onColorChosen(int color) {
        List<Landmark> points = FaceTuneEditor.faceLandmarks;
        Canvas canvas = restart();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        switch (option) {
            case BLUSH:
                paint.setColor(color);
                paint.setAlpha(90);
                // Each cheek is a blurred disc midway between a jaw point and a nose point, with a
                // radius of a third of their distance. Jaw (100, 300) and nose (250, 300) give
                // centre (175, 300), radius 50 and blur 25.
                for (int[] side : new int[][]{{2, 31}, {14, 35}}) {
                    PointF jaw = points.get(side[0]).getPosition(), nose = points.get(side[1]).getPosition();
                    float radius = (float) Math.hypot(jaw.x - nose.x, jaw.y - nose.y) / 3;
                    paint.setMaskFilter(new BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.NORMAL));
                    canvas.drawCircle((jaw.x + nose.x) / 2, (jaw.y + nose.y) / 2, radius, paint);
                }
                break;
            case FOUNDATION:
                paint.setColor(color);
                paint.setAlpha(70);
                paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
                // The jaw line, closed over the brows.
                canvas.drawPath(outline(points, 0, 16, 26, 17), paint);
                break;
            default:
                paint.setColor(Color.argb(130, Color.red(color), Color.green(color), Color.blue(color)));
                Path lips = outline(points, 48, 59);
                // The inner outline is added to the outer one. Even-odd filling leaves the area
                // inside both unpainted, so only the lips themselves take the tint.
                lips.addPath(outline(points, 60, 67));
                lips.setFillType(Path.FillType.EVEN_ODD);
                canvas.drawPath(lips, paint);
                break;
        }
    }

    /**
     * A closed path through the landmarks of each range, in the order given.
     */
    static Path outline(List<Landmark> points, int... ranges) {
        Path path = new Path();
        // Ranges come in pairs of first and last index, both included, and are walked downward
        // when the first is larger. (0, 16, 26, 17) gives jaw points 0 to 16, then brow points 26
        // down to 17: 27 points in one contour, since only the very first point starts a new one.
        for (int r = 0; r < ranges.length; r += 2) {
            int step = ranges[r] <= ranges[r + 1] ? 1 : -1;
            for (int i = ranges[r]; i != ranges[r + 1] + step; i += step) {
                PointF p = points.get(i).getPosition();
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
        }
        path.close();
        return path;
    }
}
