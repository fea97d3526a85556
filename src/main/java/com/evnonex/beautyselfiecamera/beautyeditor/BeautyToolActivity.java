package com.evnonex.beautyselfiecamera.beautyeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.beautylib.ColorAdapter;
import com.evnonex.beautyselfiecamera.beautylib.RecyclerItemClickListener;
import com.evnonex.beautyselfiecamera.utils.ResizeImage;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.io.File;

/**
 * A face tool started by FaceTuneEditor: it shows the picture at the 'imagePath' extra, which the
 * subclass edits. Done saves the result as a PNG in AppUtils.TEMP_FOLDER_NAME and returns its Uri with
 * the tool's result code; back returns 0 and leaves the editor's picture as it was.
 */
public abstract class BeautyToolActivity extends AppCompatActivity {
    protected ImageView imageView;
    protected Bitmap original;
    protected Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_tool);
        original = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        picture = original.copy(Bitmap.Config.ARGB_8888, true);
        imageView = (ImageView) findViewById(R.id.tool_image);
        imageView.setImageBitmap(picture);

        Typeface typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        TextView title = (TextView) findViewById(R.id.txt_toolTitle);
        TextView label = (TextView) findViewById(R.id.txt_tool);
        title.setTypeface(typeface);
        label.setTypeface(typeface);
        title.setText(getTitleText());
        label.setText(getTitleText());

        findViewById(R.id.tool_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    protected abstract String getTitleText();

    protected abstract int getResultCode();

    /**
     * Shows a palette under the picture, whose tapped colour goes to onColorChosen, when the editor found
     * the face's landmarks; else says so, and the picture stays as it is.
     */
    protected void showPalette(final int[] colors) {
        if (FaceTuneEditor.faceLandmarks == null || FaceTuneEditor.faceLandmarks.size() < 68) {
            Toast.makeText(getApplicationContext(), "Could not find face...", Toast.LENGTH_SHORT).show();
            return;
        }
        RecyclerView palette = (RecyclerView) findViewById(R.id.paletteRecyclerView);
        palette.setVisibility(View.VISIBLE);
        palette.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        palette.setAdapter(new ColorAdapter(colors, false));
        palette.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onColorChosen(colors[position]);
                imageView.invalidate();
            }
        }));
    }

    protected void onColorChosen(int color) {
    }

    /**
     * A canvas on the picture, drawn anew from the original, so that colours don't pile up.
     */
    protected Canvas restart() {
        Canvas canvas = new Canvas(picture);
        canvas.drawBitmap(original, 0, 0, null);
        return canvas;
    }

    /**
     * The point of the picture under a point of the image view.
     */
    protected PointF toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        float[] point = {x - imageView.getPaddingLeft(), y - imageView.getPaddingTop()};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private void done() {
        try {
            String path = new ResizeImage().saveBitmap(this, AppUtils.TEMP_FOLDER_NAME, picture);
            Intent result = new Intent();
            result.setData(Uri.fromFile(new File(path)));
            setResult(getResultCode(), result);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(0, new Intent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(0, new Intent());
        super.onBackPressed();
    }
}
