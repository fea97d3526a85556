/*
 * Heals spots where the user lifts a finger. The tap is mapped into picture coordinates, and a
 * soft disc in the average colour of a surrounding ring is painted over it, straight into the
 * picture the base class shows and saves. Heals add up, since nothing here redraws the original.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Each tap on the picture heals a small round spot there, filling it with the skin around it.
 */
public class BlemishActivity extends BeautyToolActivity implements View.OnTouchListener {
    private int BLEMISH_RESULT_CODE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView.setOnTouchListener(this);
    }

    @Override
    protected String getTitleText() {
        return "Blemish";
    }

    @Override
    protected int getResultCode() {
        return BLEMISH_RESULT_CODE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the lift acts, so a tap heals once and a drag heals only where it ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PointF point = toPicture(event.getX(), event.getY());
            // The radius is a thirtieth of the picture's width, at least 6 px: 900 px wide gives
            // 30, and 120 px wide gives 6.
            heal(Math.round(point.x), Math.round(point.y), Math.max(6, picture.getWidth() / 30));
            imageView.invalidate();
        }
        return true;
    }

    /**
     * Paints the spot of the given radius with the average colour of the ring around it, softly edged.
     */
    private void heal(int cx, int cy, int radius) {
        long red = 0, green = 0, blue = 0, count = 0;
        // The ring runs from 1.5 to 2 radii out, so the spot does not tint its own fill. For
        // radius 30 it takes pixels 45 to 60 px from the tap.
        for (int y = cy - 2 * radius; y <= cy + 2 * radius; y++) {
            for (int x = cx - 2 * radius; x <= cx + 2 * radius; x++) {
                int distance = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                if (x >= 0 && y >= 0 && x < picture.getWidth() && y < picture.getHeight()
                        && distance > radius * radius * 9 / 4 && distance <= 4 * radius * radius) {
                    int color = picture.getPixel(x, y);
                    red += Color.red(color);
                    green += Color.green(color);
                    blue += Color.blue(color);
                    count++;
                }
            }
        }
        // A tap so far outside the picture that no ring pixel lies inside it changes nothing.
        if (count == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count)));
        paint.setMaskFilter(new BlurMaskFilter(radius / 3f, BlurMaskFilter.Blur.NORMAL));
        new Canvas(picture).drawCircle(cx, cy, radius * 1.2f, paint);
    }
}
