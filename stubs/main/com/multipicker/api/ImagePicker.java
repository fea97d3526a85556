// Stand-in for the image picker library, which no registry here serves: it starts the system's image
// chooser and turns the Uri it answers with into a local file path.
package com.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.multipicker.api.callbacks.ImagePickerCallback;
import com.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class ImagePicker {
    /** The request code the chooser's result comes back with. */
    public static final int PICK_IMAGE = 3111;

    private final Activity activity;
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select picture"), PICK_IMAGE);
    }

    /** Hands the callback the picked picture as a file: a file: Uri as it is, any other Uri copied first. */
    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("No image was picked");
            return;
        }
        String path;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            try {
                path = copy(uri);
            } catch (Exception e) {
                callback.onError("Could not read the picked image: " + e.getMessage());
                return;
            }
        }
        callback.onImagesChosen(Collections.singletonList(new ChosenImage(path)));
    }

    private String copy(Uri uri) throws Exception {
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "bichooser");
        folder.mkdirs();
        String name = uri.getLastPathSegment();
        File file = new File(folder, System.currentTimeMillis() + "_" + (name == null ? "image" : new File(name).getName()));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
