package com.evnonex.beautyselfiecamera.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker inside a FrameLayout: its picture starts at (x, y) of the frame, with half the extra
 * padding around it, where a border marks it as selected. The user drags it with a finger.
 */
public class StickerImageView extends ImageView implements View.OnTouchListener {
    private Bitmap imageBitmap;
    private float downX, downY;

    public StickerImageView(Context context, int x, int y, Bitmap bitmap, int extraPadding) {
        super(context);
        int padding = extraPadding / 2;
        setPadding(padding, padding, padding, padding);
        setScaleType(ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth() + 2 * padding,
                bitmap.getHeight() + 2 * padding);
        params.leftMargin = x - padding;
        params.topMargin = y - padding;
        setLayoutParams(params);
        setImageBitmap(bitmap);
        select();
        setOnTouchListener(this);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    private void select() {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, Color.WHITE, 8, 6);
        setBackground(border);
    }

    /** Hides the selection border, so that a capture of the frame shows only the picture. */
    public void disableAll() {
        setBackground(null);
    }

    public void removeSticker() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select();
                // A scrolling parent leaves the drag to the sticker.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getRawX() - params.leftMargin;
                downY = event.getRawY() - params.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from where the finger went down, so that small moves add up.
                params.leftMargin = Math.round(event.getRawX() - downX);
                params.topMargin = Math.round(event.getRawY() - downY);
                setLayoutParams(params);
                break;
        }
        return true;
    }
}
