package com.evnonex.beautyselfiecamera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores the camera's captures and deletes files and folders.
 */
public class ScanFile {
    private final Context context;

    public ScanFile(Context context) {
        this.context = context;
    }

    /**
     * Stores a capture as a JPEG in the app's files folder and returns its path, or null when it
     * could not be written.
     */
    public String saveImage(Bitmap bitmap) {
        File file = new File(context.getFilesDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public void deleteRecursiveFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursiveFile(child);
            }
        }
        file.delete();
    }

    public void deleteBichooserRecursiveFile(File file) {
        deleteRecursiveFile(file);
    }
}
