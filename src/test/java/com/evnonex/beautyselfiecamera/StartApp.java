/*
 * Finds the launcher activity through the package manager instead of naming a class, and builds it
 * with Robolectric. It then idles the main looper for two seconds and draws the decor view into an
 * ARGB bitmap, which is written as a PNG. The test passes when the written file is not empty.
 */
package com.evnonex.beautyselfiecamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app as the launcher does, from its manifest's launcher activity, and writes a PNG of its
 * screen to target/screen.png (or the file the system property screen.png names).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Pictures.setUp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match. With no launcher activity in the manifest the list is
        // empty and this throws IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        Pictures.idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view has its size from setup's layout pass; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The default path is relative to the working directory. Its folder must already exist,
        // because FileOutputStream does not create folders.
        File file = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.activityInfo.name + " written to " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }
}
