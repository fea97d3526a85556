// Stand-in for GPUImage's two-input filter (see GPUImage): it blends its second bitmap, stretched to the
// picture, over the picture in its subclass's blend mode.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    GPUImageTwoInputFilter(BlendMode mode) {
        paint.setBlendMode(mode);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    void draw(Canvas canvas, Bitmap source) {
        super.draw(canvas, source);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, source.getWidth(), source.getHeight()), paint);
        }
    }
}
