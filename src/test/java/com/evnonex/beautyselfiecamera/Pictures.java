package com.evnonex.beautyselfiecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evnonex.beautyselfiecamera.beautyeditor.CategoryActivity;
import com.evnonex.beautyselfiecamera.beautyeditor.FaceTuneEditor;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test pictures and the steps a user takes through the app.
 */
public class Pictures {
    public static final int SKIN = Color.rgb(224, 172, 140);
    public static final int BACKGROUND = Color.rgb(40, 80, 200);
    public static final int LIPS = Color.rgb(150, 40, 50);
    public static final int IRIS = Color.rgb(70, 50, 40);
    public static final int SPOT = Color.rgb(90, 50, 40);

    /** AsyncTasks run at once, and the spinner's endless animation waits. */
    public static void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowChoreographer.setPaused(false);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A face on a blue background: the skin fills the box (w/4, h/5)-(3w/4, 4h/5), with eyes and lips
     * where the landmarks' proportions put them, and a dark spot on the forehead.
     */
    public static Bitmap face(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        float left = width / 4f, top = height / 5f, w = width / 2f, h = height * 3 / 5f;
        paint.setColor(SKIN);
        canvas.drawRect(left, top, left + w, top + h, paint);
        for (float x : new float[]{0.30f, 0.70f}) {
            paint.setColor(Color.WHITE);
            canvas.drawOval(new RectF(left + (x - 0.08f) * w, top + 0.32f * h, left + (x + 0.08f) * w, top + 0.38f * h), paint);
            paint.setColor(IRIS);
            canvas.drawCircle(left + x * w, top + 0.35f * h, 0.025f * h, paint);
        }
        paint.setColor(SPOT);
        canvas.drawCircle(left + 0.5f * w, top + 0.1f * h, 0.015f * h, paint);
        paint.setColor(LIPS);
        canvas.drawOval(new RectF(left + 0.34f * w, top + 0.72f * h, left + 0.66f * w, top + 0.87f * h), paint);
        return bitmap;
    }

    public static File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The home screen as the app starts it. */
    public static CategoryActivity home() {
        return Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }

    /** Taps the editor button and answers the chooser with the file; returns the intent that follows. */
    public static Intent pick(CategoryActivity home, File file) {
        home.findViewById(R.id.editorImageView).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The editor opened on a picked face, its detection done. */
    public static FaceTuneEditor editor() throws Exception {
        return editor(face(400, 500));
    }

    public static FaceTuneEditor editor(Bitmap picture) throws Exception {
        Intent intent = pick(home(), save(picture, "picked.png"));
        ActivityController<FaceTuneEditor> editor = Robolectric.buildActivity(FaceTuneEditor.class, intent).setup();
        idle();
        return editor.get();
    }

    /** A picture with no face: the background alone. */
    public static Bitmap sky() {
        Bitmap sky = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        sky.eraseColor(BACKGROUND);
        return sky;
    }

    /** Builds the activity that the given one started, for the result it asked. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the item at the position of a RecyclerView. */
    public static void tapItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 200);
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        drag(list, x, y, x, y);
    }

    /** Sends a touch gesture through the view: down at the first point, moves, up at the last. */
    public static void drag(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }
}
