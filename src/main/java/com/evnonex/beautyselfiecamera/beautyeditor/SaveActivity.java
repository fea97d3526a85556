/*
 * A full-size viewer for a saved picture: the file at the 'path' extra is decoded and shown.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.pepeeapps.beautymakeupmakeupselfiecam.R;

/**
 * Shows a creation, at the 'path' extra, full size.
 */
public class SaveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the image view is not found.
        setContentView(R.layout.save_activity);
        ((ImageView) findViewById(R.id.full_image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
