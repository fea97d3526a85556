/*
 * Opens the image named by the "imagePath" extra, scales it against the screen width, saves that
 * copy to the temporary folder and shows it. It then runs face detection on a background task that
 * fills the public static rect, faceRects and faceLandmarks. Tapping a tool button highlights that
 * tool and starts an editing activity with the current imagePath. When one returns with a matching
 * result code, the image it sends back replaces the shown bitmap, and its path is the one passed
 * on next. The done button passes the current path to ShapesActivity, and back press frees the
 * bitmap and deletes the temporary folder.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.beautylib.Landmark;
import com.evnonex.beautyselfiecamera.utils.ResizeImage;
import com.evnonex.beautyselfiecamera.utils.ScanFile;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;
import com.tzutalin.dlib.FaceLandmark;
import com.tzutalin.dlib.PeopleDet;
import com.tzutalin.dlib.VisionDetRet;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tool button and the done button, so all taps go through
 * onClick.
 */
public class FaceTuneEditor extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bounds of the detected face, written by FaceDetectTask; with several faces it ends up
     * holding the last one.
     */
    public static Rect rect = null;
    /**
     * The same bounds as rect, stored in the order left, top, right, bottom.
     */
    public static int[] faceRects = null;
    /**
     * Landmark points of every detected face, appended in detection order, each tagged with its
     * index within its own face; emptied on back press.
     */
    public static List<Landmark> faceLandmarks = null;
    /**
     * Static so that a new message can cancel one still showing from an earlier call, even one
     * made by another instance.
     */
    private static Toast toast;
    public int currentapiVersion;
    public Uri imageuri = null;
    Animation animation;
    boolean isNativeInstall;
    /**
     * Location of the landmark model in the app's files directory; FaceDetectTask sets it before
     * copyDatToSdcard writes to it.
     */
    String datFilePath;
    /**
     * Each code is sent as the request code and is also checked as the result code in
     * onActivityResult, so a child activity has to finish with the same value for its image to be
     * taken. Blur and accessories share 400; lips, blush and foundation share 200.
     */
    private int BLEMISH_RESULT_CODE = 300;
    private int BLUR_RESULT_CODE = 400;
    private int EYE_RESULT_CODE = 100;
    private int LIPS_RESULT_CODE = 200;
    private int WHITTEN_RESULT_CODE = 500;
    private ImageView editorImageview;
    /**
     * The bitmap on screen and the one fed to face detection; it is replaced, and the old one
     * recycled, each time an edit comes back.
     */
    private Bitmap originalBmp;
    /**
     * Path handed to every editing activity: first the saved copy, later the path of the last
     * returned URI.
     */
    private String imagePath;
    private ImageView imgBlemish, imgEye, imgLips, imgBlush, imgBlur, imgWhitten, imgFoundation;
    private LinearLayout layoutBlemish, layoutLips, layoutEyes, layoutBlush, layoutWhitten, layoutBlur, layoutFoundation, editor_done;
    /**
     * Highlight colors for the selected tool and for all the others, read once in init.
     */
    private int activeColor, deactiveColor;
    private TextView txtBlemish, txtEye, txtLips, txtBlush, txtBlur, txtWhitten, txtEditor, txtFoundation;
    private Context context;
    private ScanFile scanFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facetune_editor);
        context = this;
        // The shared detection state is reset on each creation, so results from an earlier image
        // are not mixed in.
        faceLandmarks = new ArrayList<>();
        faceRects = new int[4];
        rect = new Rect();

        scanFile = new ScanFile(context);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        final ResizeImage rImage = new ResizeImage();

        imagePath = getIntent().getStringExtra("imagePath");

        loadAnimation();

        try {
            originalBmp = rImage.getScaledBitmap(imagePath, metrics.widthPixels);
            // From here on imagePath names the saved copy, so editing activities receive the
            // scaled image rather than the source file.
            imagePath = rImage.saveBitmap(context, AppUtils.TEMP_FOLDER_NAME, originalBmp);
            editorImageview = (ImageView) findViewById(R.id.editor_image_view);
            editor_done = (LinearLayout) findViewById(R.id.facetuneditor_done_btn);
            editorImageview.setImageBitmap(originalBmp);
            // init has to run before any active* method, because those methods use the views and
            // colors it sets.
            init();
            layoutBlemish = (LinearLayout) findViewById(R.id.layoutBlemish);
            layoutLips = (LinearLayout) findViewById(R.id.layoutLips);
            layoutEyes = (LinearLayout) findViewById(R.id.layoutEyes);
            layoutBlush = (LinearLayout) findViewById(R.id.layoutBlush);
            layoutWhitten = (LinearLayout) findViewById(R.id.layoutWhitten);
            layoutBlur = (LinearLayout) findViewById(R.id.layoutBlur);
            layoutFoundation = (LinearLayout) findViewById(R.id.layoutFoundation);
            findViewById(R.id.layoutAccessories).setOnClickListener(this);

            layoutBlemish.setOnClickListener(this);
            layoutLips.setOnClickListener(this);
            layoutEyes.setOnClickListener(this);
            layoutBlush.setOnClickListener(this);
            layoutWhitten.setOnClickListener(this);
            layoutBlur.setOnClickListener(this);
            layoutFoundation.setOnClickListener(this);

            // Detection starts only after originalBmp has been set, because the task reads it.
            new FaceDetectTask().execute();
            editor_done.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("unsupported image file");
            finish();
        }

    }


    /**
     * Prepares the scale animation so it repeats without end once it is started.
     */
    private void loadAnimation() {
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Bitmap btmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.done);
        lp.width = (int) (btmap.getWidth() * 1.2f);
        lp.height = (int) (btmap.getWidth() * 1.2f);

        animation.setRepeatCount(Animation.INFINITE);

    }

    /**
     * Cancelling the previous toast first keeps messages from queuing behind each other.
     */
    private void showToast(String string) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Looks up the tool icons and labels, gives every label the font from assets and reads the two
     * highlight colors.
     */
    private void init() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);
        imgBlemish = (ImageView) findViewById(R.id.img_blemish);
        imgEye = (ImageView) findViewById(R.id.img_eyes);
        imgLips = (ImageView) findViewById(R.id.img_lips);
        imgBlush = (ImageView) findViewById(R.id.img_blush);
        imgBlur = (ImageView) findViewById(R.id.img_blur);
        imgWhitten = (ImageView) findViewById(R.id.img_whitten);
        imgFoundation = (ImageView) findViewById(R.id.img_foundation);

        txtBlemish = (TextView) findViewById(R.id.txt_blemish);
        txtBlemish.setTypeface(typeFace);
        txtEye = (TextView) findViewById(R.id.txt_eyes);
        txtEye.setTypeface(typeFace);
        txtLips = (TextView) findViewById(R.id.txt_lips);
        txtLips.setTypeface(typeFace);
        txtBlush = (TextView) findViewById(R.id.txt_blush);
        txtBlush.setTypeface(typeFace);
        txtBlur = (TextView) findViewById(R.id.txt_blur);
        txtBlur.setTypeface(typeFace);
        txtWhitten = (TextView) findViewById(R.id.txt_whitten);
        txtWhitten.setTypeface(typeFace);
        txtEditor = (TextView) findViewById(R.id.txt_editor);
        txtEditor.setTypeface(typeFace);
        txtFoundation = (TextView) findViewById(R.id.txt_foundation);
        txtFoundation.setTypeface(typeFace);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only resultCode is compared, not requestCode, so any child that returns one of these
        // five values counts as an edit.
        if ((resultCode == BLEMISH_RESULT_CODE) || (resultCode == BLUR_RESULT_CODE) ||
                (resultCode == LIPS_RESULT_CODE) || (resultCode == EYE_RESULT_CODE) ||
                (resultCode == WHITTEN_RESULT_CODE)) {
            // The old bitmap is recycled before the new one is decoded, so both are not held in
            // memory at once.
            if (originalBmp != null && !originalBmp.isRecycled()) {
                originalBmp.recycle();
                originalBmp = null;
                // Requests a collection right after recycling so the freed pixel memory is
                // reclaimed sooner.
                System.gc();
            }
            // When the intent carries no URI or the decode fails, this is null and the view is
            // cleared.
            originalBmp = loadEditedImage(data);
            editorImageview.setImageBitmap(originalBmp);
        }
        // On a cancel the current bitmap is shown again unchanged.
        if (resultCode == RESULT_CANCELED) {
            editorImageview.setImageBitmap(originalBmp);
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, but the cleanup below still runs afterwards; any
        // failure during cleanup is ignored.
        super.onBackPressed();

        try {
            // The shared landmark list is emptied as the editor closes.
            faceLandmarks.clear();
            if (originalBmp != null && !originalBmp.isRecycled()) {
                originalBmp.recycle();
                originalBmp = null;
                System.gc();
            }
            // Removes the temporary folder holding the saved copy, if it exists.
            File folder = new File(AppUtils.TEMP_FOLDER_NAME);
            if (folder.exists()) {
                scanFile.deleteRecursiveFile(folder);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Decodes the image at the URI returned by an editing activity and makes that URI's path the
     * new imagePath. A null intent, a missing URI or a failed decode gives null and leaves
     * imagePath unchanged, because the assignments come after the decode.
     */
    private Bitmap loadEditedImage(final Intent data) {

        Bitmap image = null;

        try {
            final Uri editedImageUri = data.getData();

            if (editedImageUri != null) {
                image = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        editedImageUri);
                imageuri = editedImageUri;
                imagePath = imageuri.getPath();

            }

        } catch (Exception e) {
            image = null;
        }
        return image;

    }

    @Override
    public void onClick(View v) {
        // Each tool case highlights its own button, then starts its activity for a result with the
        // current imagePath. The accessories case sets no highlight, so the previous highlight
        // stays.
        switch (v.getId()) {
            case R.id.facetuneditor_done_btn:
                loadShapesActivity();
                break;
            case R.id.layoutBlemish:
                activeBlemish();
                Intent blemishIntent = new Intent(FaceTuneEditor.this, BlemishActivity.class);
                blemishIntent.putExtra("imagePath", imagePath);
                startActivityForResult(blemishIntent, BLEMISH_RESULT_CODE);

                break;
            case R.id.layoutLips:
                activeLips();

                Intent lipColorIntent = new Intent(FaceTuneEditor.this, LipColorActivity.class);
                lipColorIntent.putExtra("imagePath", imagePath);
                // The Options value picks the mode in LipColorActivity: lips, blush and foundation
                // all use this one activity and the same request code. The enum goes in as a
                // Serializable extra.
                lipColorIntent.putExtra("isBlushChecked", Options.LIPCOLOR);
                startActivityForResult(lipColorIntent, LIPS_RESULT_CODE);
                break;
            case R.id.layoutEyes:
                activeEyes();
                Intent eyeColorIntent = new Intent(FaceTuneEditor.this, EyeColorActivity.class);
                eyeColorIntent.putExtra("imagePath", imagePath);
                startActivityForResult(eyeColorIntent, EYE_RESULT_CODE);
                break;
            case R.id.layoutBlush:
                activeBlush();
                Intent blushIntent = new Intent(FaceTuneEditor.this, LipColorActivity.class);
                blushIntent.putExtra("imagePath", imagePath);
                blushIntent.putExtra("isBlushChecked", Options.BLUSH);
                startActivityForResult(blushIntent, LIPS_RESULT_CODE);
                break;
            case R.id.layoutFoundation:
                activeFoundation();
                Intent foundationIntent = new Intent(FaceTuneEditor.this, LipColorActivity.class);
                foundationIntent.putExtra("imagePath", imagePath);
                foundationIntent.putExtra("isBlushChecked", Options.FOUNDATION);
                startActivityForResult(foundationIntent, LIPS_RESULT_CODE);
                break;
            case R.id.layoutAccessories:
                Intent accessoriesIntent = new Intent(FaceTuneEditor.this, AccessoriesActivity.class);
                accessoriesIntent.putExtra("imagePath", imagePath);
                startActivityForResult(accessoriesIntent, BLUR_RESULT_CODE);
                break;
            case R.id.layoutWhitten:
                activeWhitten();
                Intent whittenIntent = new Intent(FaceTuneEditor.this, WhittenTeethActivity.class);
                whittenIntent.putExtra("imagePath", imagePath);
                startActivityForResult(whittenIntent, WHITTEN_RESULT_CODE);
                break;

            case R.id.layoutBlur:
                activeBlur();
                Intent blurIntent = new Intent(FaceTuneEditor.this, BlurActivity.class);
                blurIntent.putExtra("imagePath", imagePath);
                startActivityForResult(blurIntent, BLUR_RESULT_CODE);
                break;
        }
    }

    /**
     * Starts ShapesActivity without waiting for a result, so nothing it produces comes back to
     * this screen.
     */
    private void loadShapesActivity() {
        Intent shapesIntent = new Intent(FaceTuneEditor.this, ShapesActivity.class);
        shapesIntent.putExtra("imagePath", imagePath);
        startActivity(shapesIntent);
    }

    /**
     * Gives only the Whitten icon and label the active color and greys the other six tools. Each
     * active* method below follows the same pattern for its own tool.
     */
    private void activeWhitten() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(activeColor);
        imgEye.setColorFilter(deactiveColor);
        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(activeColor);
    }

    private void activeBlur() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(activeColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);
        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(activeColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    private void activeEyes() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(activeColor);
        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(activeColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    private void activeBlush() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(activeColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);
        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(activeColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    private void activeLips() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(activeColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);
        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(activeColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    private void activeBlemish() {
        imgBlemish.setColorFilter(activeColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);
        txtBlemish.setTextColor(activeColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    private void activeFoundation() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(activeColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);
        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(activeColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    // Copies the bundled landmark model from raw resources to datFilePath
    private void copyDatToSdcard() {

        // The model is written out to a file because the detector takes a file path, not a stream.
        InputStream in = getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
        FileOutputStream out;

        try {
            // If the output cannot be opened, the input is closed and nothing is written, so the
            // next run tries the copy again.
            out = new FileOutputStream(datFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return;
        }

        try {
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] buff = new byte[4096];
            int read = 0;

            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }

            // If closing the input fails after a full copy, the file is kept, since all of its
            // bytes were written.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                out.close();
                return;
            }
            out.close();
        } catch (Exception e) {
            // A partial model would pass the exists check on the next run, so it is removed.
            try {
                out.close();
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            new File(datFilePath).delete();
        }
    }


    /**
     * Mode sent to LipColorActivity under the "isBlushChecked" key.
     */
    public enum Options {
        LIPCOLOR, BLUSH, FOUNDATION
    }

    /**
     * Runs landmark detection off the UI thread while a progress dialog is shown; it is started
     * once, from onCreate.
     */
    private class FaceDetectTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed in onCreate, which happens on the UI thread.
         */
        AlertDialog dialog = new SpotsDialog(context, R.style.DetectFace);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<VisionDetRet> results;
            PeopleDet peopleDet;
            try {
                // The model lives in the app's private files directory, so it is copied once and
                // reused on later runs while the file exists.
                datFilePath = new File(getFilesDir().getAbsolutePath()
                        + "/shape_detector" + ".dat").toString();

                File file = new File(datFilePath);
                if (!file.exists()) {
                    copyDatToSdcard();
                }
                peopleDet = new PeopleDet();
                // The result list has one entry per face. An empty list throws nothing, so no
                // toast appears and the shared fields keep the values onCreate set.
                results = peopleDet.detBitmapFace(originalBmp, datFilePath);


                for (VisionDetRet ret : results) {

                    // Each face overwrites faceRects and rect while its landmarks are appended.
                    // With two faces, the rect is the second face's but the list holds both sets
                    // of points.
                    faceRects[0] = ret.getLeft();
                    faceRects[1] = ret.getTop();
                    faceRects[2] = ret.getRight();
                    faceRects[3] = ret.getBottom();
                    rect.left = faceRects[0];
                    rect.top = faceRects[1];
                    rect.right = faceRects[2];
                    rect.bottom = faceRects[3];

                    FaceLandmark faceLandmark = ret.getFaceLandmark();
                    // The index stored with each point is its position in that face's point list,
                    // starting at 0.
                    for (int mark = 0; mark != faceLandmark.getLandmarkPointSize(); mark++) {
                        PointF p = new PointF();
                        p.set(faceLandmark.getLandmarkPoint(mark).x, faceLandmark.getLandmarkPoint(mark).y);
                        faceLandmarks.add(new Landmark(p, mark));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Toasts have to be shown on the UI thread, so the message is posted there from
                // this background method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Could not find face...");
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after detection ends, whether it succeeded or failed, so the
            // dialog is dismissed either way.
            dialog.dismiss();
        }
    }
}
