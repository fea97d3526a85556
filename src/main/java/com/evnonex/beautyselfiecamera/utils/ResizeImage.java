package com.evnonex.beautyselfiecamera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scaling, rotating and saving of the pictures the camera and the editor work on.
 */
public class ResizeImage {

    /**
     * Decodes the picture scaled to the given width, keeping its aspect. Null when the file is no
     * picture, so the callers can report it.
     */
    public Bitmap getScaledBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Subsample big pictures while decoding so that at least the wanted width is left.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int height = Math.max(1, Math.round((float) options.outHeight * width / options.outWidth));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return convertToMutable(scaled);
    }

    /**
     * Writes the bitmap as a PNG with a new name into the folder, creating it, and returns its path.
     */
    public String saveBitmap(android.content.Context context, String folder, Bitmap bitmap) throws IOException {
        File dir = new File(folder);
        dir.mkdirs();
        File file = File.createTempFile("image", ".png", dir);
        write(bitmap, file);
        return file.getAbsolutePath();
    }

    public Bitmap rotateImage(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to AppUtils.FOLDER_NAME + name + ".png".
     */
    public void saveImage(Bitmap bitmap, String name) {
        try {
            new File(AppUtils.FOLDER_NAME).mkdirs();
            write(bitmap, new File(AppUtils.FOLDER_NAME + name + ".png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void write(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Bitmap convertToMutable(Bitmap bitmap) {
        if (bitmap.isMutable()) {
            return bitmap;
        }
        Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        return mutable;
    }
}
