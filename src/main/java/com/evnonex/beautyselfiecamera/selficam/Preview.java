/*
 * Shows one image and lets the user delete it, rotate it by quarter turns or open it in
 * FaceTuneEditor. The image is either a camera capture passed in through the launching Intent or
 * one picked from the gallery. A capture is scaled to screen width, then turned upright,
 * optionally cropped square and mirrored on a background task, and finally run through a GPU
 * filter chosen by index. A picked image is either decoded directly or scaled down. Either way the
 * result lands in filterBitmap, is shown in cap_image and is saved under the random name held in
 * file. Delete, back and edit remove the temporary files tracked in file_camera, editedImagePath
 * and the app's files directory.
 */
package com.evnonex.beautyselfiecamera.selficam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.multipicker.api.ImagePicker;
import com.multipicker.api.callbacks.ImagePickerCallback;
import com.multipicker.api.entity.ChosenImage;
import com.evnonex.beautyselfiecamera.beautyeditor.FaceTuneEditor;
import com.evnonex.beautyselfiecamera.beautyeditor.GPUImageFilterTools;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.utils.ResizeImage;
import com.evnonex.beautyselfiecamera.utils.ScanFile;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Preview extends AppCompatActivity implements View.OnClickListener, ImagePickerCallback {

    private static final int ACTION_REQUEST_GALLERY = 99;
    private static Toast toast;
    int activeColor;
    ImageView cap_image;
    DisplayMetrics displaymetrics;
    ResizeImage resizeImage;
    LinearLayout share_layout;
    ScanFile scanFile;
    int count = 0;
    private Context context;
    String editedImagePath = null;
    /**
     * Random base name for the saved copy. Loading, picking and rotating all overwrite the same
     * name, and launchFaceEnhancer and deleteImage rebuild its path as FOLDER_NAME + file +
     * ".png".
     */
    String file = UUID.randomUUID().toString();
    /**
     * Path from the "file_cap" extra. When it stays null, onCreate opens the gallery picker
     * instead of decoding a capture.
     */
    String file_camera = null;
    /**
     * The bitmap currently shown and saved. Delete and rotate treat a null or recycled value as
     * "nothing loaded", and onDestroy recycles it.
     */
    Bitmap filterBitmap = null;
    /**
     * Index passed to GPUImageFilterTools.applyEffects when the capture is filtered. It is 0 when
     * the extra is absent.
     */
    int filterPos = 0;
    /**
     * A value of 1 makes LoadCaptureTask crop the capture to a centered square, and 0 keeps the
     * full frame.
     */
    int flag = 0;
    /**
     * Camera id from the "cameraId" extra. A value of 1 selects the 270-degree upright turn and
     * the horizontal mirror in LoadCaptureTask.
     */
    int id = 0;
    ProgressDialog dialog;
    int deactiveColor;
    private LinearLayout deleteLayout;
    private LinearLayout rotateLayout;
    private LinearLayout editLayout;
    private ImageView deleteImageView;
    private ImageView rotateImageView;
    private ImageView editImageView;
    private TextView deleteTextView;
    private TextView rotateTextView;
    private TextView editTextView;
    /**
     * Set by delete and edit clicks and cleared 2000 ms later, so a second tap on either action
     * within that window is ignored.
     */
    private boolean isClicked = false;
    private long mLastClickTime = 0;
    private ImagePicker imagePicker;
    private String filePath;
    /**
     * Orientation in degrees from the "rotation" extra, read by LoadCaptureTask to choose how far
     * to turn the capture.
     */
    int rotation = 0;
    private int chooserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);

        context = this;
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        resizeImage = new ResizeImage();
        scanFile = new ScanFile(context);

        init();
        // The picker is built before the capture check so it exists both for pickImage below and
        // for onActivityResult when the gallery returns.
        imagePicker = new ImagePicker(Preview.this);
        imagePicker.setImagePickerCallback(this);
        requestNewInterstitial();

        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);

        cap_image = (ImageView) findViewById(R.id.cap_image);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        share_layout.setVisibility(View.INVISIBLE);


        // Each extra replaces its field only when nonzero or non-null. Absent extras therefore
        // leave flag, rotation and id at 0 and file_camera null.
        Intent i = getIntent();
        if (i.getIntExtra("flag", 0) != 0) {
            flag = i.getIntExtra("flag", 0);
        }
        if (i.getIntExtra("rotation", 0) != 0) {
            rotation = i.getIntExtra("rotation", 0);
        }
        if (i.getIntExtra("cameraId", 0) != 0) {
            id = i.getIntExtra("cameraId", 0);
        }
        if (i.getStringExtra("file_cap") != null) {
            file_camera = i.getStringExtra("file_cap");
        }
        filterPos = i.getIntExtra("filterPos", 0);

        if (file_camera != null) {
            share_layout.setVisibility(View.VISIBLE);
            // The capture is first scaled with the screen width as target, so the background task
            // and the GPU filter work on a display-sized bitmap rather than the full camera frame.
            Bitmap resizedBitmap = resizeImage.getScaledBitmap(file_camera, displaymetrics.widthPixels);
            // A null or zero-width result means the file could not be decoded, so the task is
            // never started and the screen closes after a toast.
            if (resizedBitmap != null && resizedBitmap.getWidth() > 0) {
                LoadCaptureTask mt = new LoadCaptureTask(context, resizedBitmap);
                mt.execute();
            } else {
                Toast.makeText(context, "couldn't load captured image.", Toast.LENGTH_SHORT).show();
                closeScreen();
            }
        } else {
            // No capture was passed. The picker's result arrives in onActivityResult, which
            // forwards it to onImagesChosen or onError.
            imagePicker.pickImage();
        }
    }

    /**
     * Loads the shared font for the three labels and routes taps on the delete, rotate and edit
     * layouts to onClick.
     */
    private void init() {
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);

        deleteLayout = (LinearLayout) findViewById(R.id.layoutDelete);
        rotateLayout = (LinearLayout) findViewById(R.id.layoutRotate);
        editLayout = (LinearLayout) findViewById(R.id.layoutEdit);

        deleteImageView = (ImageView) findViewById(R.id.img_delete);
        rotateImageView = (ImageView) findViewById(R.id.img_rotate);
        editImageView = (ImageView) findViewById(R.id.img_edit);

        deleteTextView = (TextView) findViewById(R.id.txt_delete);
        rotateTextView = (TextView) findViewById(R.id.txt_rotate);
        editTextView = (TextView) findViewById(R.id.txt_edit);

        deleteTextView.setTypeface(typeface);
        rotateTextView.setTypeface(typeface);
        editTextView.setTypeface(typeface);

        deleteLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

    }

    /**
     * Delete and edit are throttled by isClicked, while rotate is not, so every rotate tap turns
     * the image another 90 degrees. With no loaded bitmap, delete and rotate just close the
     * screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.layoutDelete:
                if (!isClicked) {
                    isClicked = true;

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 2000);

                    // Only with a live bitmap does delete highlight itself and remove the files.
                    // Otherwise the screen closes and no files are touched.
                    if (filterBitmap != null && !filterBitmap.isRecycled()) {
                        activeDelete();
                        deleteImage();
                    } else {
                        finish();
                    }
                    break;
                } else {
                    break;
                }
            case R.id.layoutRotate:
                if (filterBitmap != null && !filterBitmap.isRecycled()) {
                    activeRotate();
                    rotateImage();
                } else {
                    finish();

                }
                break;
            case R.id.layoutEdit:

                if (!isClicked) {
                    isClicked = true;

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 2000);

                    activeEdit();
                    editImage();
                    break;
                } else {
                    break;
                }

        }
    }

    /**
     * Removes the files directory, the original capture and any edited file, then launches the
     * editor. A failing removal is only logged, and the editor is still launched. The capture has
     * already been decoded and saved under file by this point.
     */
    private void editImage() {

        try {
            scanFile.deleteRecursiveFile(new File(context.getFilesDir().getPath()));
            if (file_camera != null) {
                scanFile.deleteRecursiveFile(new File(file_camera));
            }
            if (editedImagePath != null) {
                scanFile.deleteRecursiveFile(new File(editedImagePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        launchFaceEnhancer();

    }

    private void launchFaceEnhancer() {
        // The path is rebuilt from the same random name that saveImage was given. This screen is
        // not finished, so it stays in the back stack under the editor.
        String sharepath = AppUtils.FOLDER_NAME + file + ".png";
        Intent intent = new Intent(this, FaceTuneEditor.class);
        intent.putExtra("imagePath", sharepath);
        startActivity(intent);
        System.gc();
    }


    /**
     * Turns the current bitmap a further 90 degrees, shows it and overwrites the saved copy, so a
     * later edit receives the new orientation. Four taps bring the image back to its starting
     * orientation. Any file at editedImagePath is also removed.
     */
    private void rotateImage() {
        count = 1;
        filterBitmap = resizeImage.rotateImage(filterBitmap, 90);
        cap_image.setImageBitmap(filterBitmap);
        resizeImage.saveImage(filterBitmap, file);
        if (editedImagePath != null)
            scanFile.deleteRecursiveFile(new File(editedImagePath));

    }

    /**
     * Gives the delete icon and label activeColor and the other two deactiveColor. activeRotate
     * and activeEdit do the same for their own actions, so only one action looks selected at a
     * time.
     */
    public void activeDelete() {
        deleteImageView.setColorFilter(activeColor);
        rotateImageView.setColorFilter(deactiveColor);
        editImageView.setColorFilter(deactiveColor);

        deleteTextView.setTextColor(activeColor);
        rotateTextView.setTextColor(deactiveColor);
        editTextView.setTextColor(deactiveColor);
    }

    private void activeRotate() {
        deleteImageView.setColorFilter(deactiveColor);
        rotateImageView.setColorFilter(activeColor);
        editImageView.setColorFilter(deactiveColor);

        deleteTextView.setTextColor(deactiveColor);
        rotateTextView.setTextColor(activeColor);
        editTextView.setTextColor(deactiveColor);
    }

    private void activeEdit() {
        deleteImageView.setColorFilter(deactiveColor);
        rotateImageView.setColorFilter(deactiveColor);
        editImageView.setColorFilter(activeColor);

        deleteTextView.setTextColor(deactiveColor);
        rotateTextView.setTextColor(deactiveColor);
        editTextView.setTextColor(activeColor);
    }


    /**
     * Back also discards the image. After the default handling, deleteImage removes the capture,
     * edited and saved files.
     */
    public void onBackPressed() {
        super.onBackPressed();
        deleteImage();
    }


    private void requestNewInterstitial() {


    }

    /**
     * Only closes the screen. It is the failure exit for a capture that could not be loaded.
     */
    public void closeScreen() {
        finish();

    }

    public enum Direction {
        no_flip,
        HORIZONTAL,
    }

    /**
     * For no_flip, src is returned as is. For HORIZONTAL, preScale(-1, 1) mirrors left to right
     * and createBitmap builds a new bitmap of the same size. For example, in a 100-pixel-wide
     * image the pixel at x=0 ends at x=99.
     */
    public Bitmap flip(Bitmap src, Direction type) {
        Matrix matrix = new Matrix();
        if (type != Direction.no_flip) {
            if (type == Direction.HORIZONTAL) {
                matrix.preScale(-1.0f, 1.0f);
            }
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix,
                    true);
        }
        return src;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Only the picker's request code is handled. A cancel closes the screen
            // because there is nothing to show, and other result codes are ignored.
            if (requestCode == ImagePicker.PICK_IMAGE) {
                // The picker is rebuilt with this callback if it is null, so submit always has a
                // picker that reports back to this activity.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(Preview.this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Rotates, crops and mirrors the capture off the UI thread. The filter, display and save then
     * happen on the UI thread in onPostExecute. A non-cancelable progress dialog covers the screen
     * for the whole run.
     */
    private class LoadCaptureTask extends AsyncTask<Void, Void, Bitmap> {

        ProgressDialog dialog;
        Bitmap asyncBitmap, finalBitmap, rotatedBitmap, flippedBitmap;
        Context asyncContext;

        public LoadCaptureTask(Context mContext, Bitmap resizedBitmap) {
            asyncContext = mContext;
            asyncBitmap = resizedBitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // Turn the captured frame upright according to the device orientation and camera
            if (rotation <= 315 && rotation > 45) {
                // Worked cases: rotation 90 gives a 180-degree turn, 180 gives 270, and 270 gives
                // 0. Values from 0 to 45 or above 315, including the default 0, fall to the else
                // branch: 270 when id is 1, otherwise 90.
                if (rotation > 45 && rotation <= 135) {
                    rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 180);
                } else if (rotation > 135 && rotation <= 225) {
                    rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 270);
                } else if (rotation > 225 && rotation <= 315) {
                    rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 0);
                }
            } else {
                if (id == 1) {
                    rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 270);
                } else {
                    rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 90);
                }
            }

            // The bitmap is drawn without density scaling.
            rotatedBitmap.setDensity(Bitmap.DENSITY_NONE);

            if (flag == 1) {
                // A landscape frame is cropped around its horizontal center. For 1280x720 the x
                // offset is (1280-720)/2 = 280 and the width 1280-560 = 720, giving a centered
                // 720x720 square.
                if (rotatedBitmap.getWidth() > rotatedBitmap.getHeight()) {
                    finalBitmap = Bitmap
                            .createBitmap(
                                    rotatedBitmap,
                                    (rotatedBitmap.getWidth() - rotatedBitmap
                                            .getHeight()) / 2,
                                    0,
                                    rotatedBitmap.getWidth()
                                            - (rotatedBitmap.getWidth() - rotatedBitmap
                                            .getHeight()),
                                    rotatedBitmap.getHeight());


                } else {
                    // A portrait frame is cropped around its vertical center. For 720x1280 the y
                    // offset is 280 and the height 720, giving the same 720x720 square.
                    finalBitmap = Bitmap
                            .createBitmap(
                                    rotatedBitmap,
                                    0,
                                    (rotatedBitmap.getHeight() - rotatedBitmap
                                            .getWidth()) / 2,
                                    rotatedBitmap.getWidth(),
                                    rotatedBitmap.getHeight()
                                            - (rotatedBitmap.getHeight() - rotatedBitmap
                                            .getWidth()));


                }
            } else if (flag == 0) {
                // Without cropping, finalBitmap is a full-size copy of the rotated frame.
                finalBitmap = Bitmap
                        .createBitmap(
                                rotatedBitmap,
                                0,
                                0,
                                rotatedBitmap.getWidth(),
                                rotatedBitmap.getHeight());


            }
            // A camera id of 1 mirrors the frame left to right. Any other id passes it through
            // flip unchanged.
            if (id == 1) {
                flippedBitmap = flip(finalBitmap, Direction.HORIZONTAL);
            } else {
                flippedBitmap = flip(finalBitmap, Direction.no_flip);
            }
            return ResizeImage.convertToMutable(flippedBitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(Preview.this);
            dialog.setMessage("Please wait..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // GPUImage renders the filter picked for filterPos onto the task's result. The
            // filtered bitmap then becomes filterBitmap and is shown and saved. Any exception or
            // OutOfMemoryError dismisses the dialog and closes the screen.
            try {
                GPUImage gpuImage = new GPUImage(Preview.this);
                gpuImage.setImage(result);
                setModifiedFilter(gpuImage, filterPos);
                filterBitmap = gpuImage.getBitmapWithFilterApplied();

                cap_image.setImageBitmap(filterBitmap);
                resizeImage.saveImage(filterBitmap, file);


                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception | OutOfMemoryError e) {

                dialog.dismiss();
                finish();

            }
        }

    }

    /**
     * applyEffects resolves the position to a filter and hands it to the listener. That listener
     * installs the filter on mGPUImage and requests a render.
     */
    private void setModifiedFilter(final GPUImage mGPUImage, int filterPosition) {
        new GPUImageFilterTools().applyEffects(filterPosition, getApplicationContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
            @Override
            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                switchFilterTo(mGPUImage, filter);
                mGPUImage.requestRender();
            }
        });
    }

    private void switchFilterTo(final GPUImage mGPUImage, GPUImageFilter filter) {
        // A null filter is ignored, so the image keeps GPUImage's current filter.
        if (filter != null)
            mGPUImage.setFilter(filter);

    }

    /**
     * Removes the capture, the edited file, the saved copy and the files directory, then closes
     * the screen. A failure logs the stack trace and the screen still closes.
     */
    private void deleteImage() {
        try {
            if (file_camera != null) {
                scanFile.deleteRecursiveFile(new File(file_camera));
            }
            if (editedImagePath != null) {
                scanFile.deleteRecursiveFile(new File(editedImagePath));
            }
            scanFile.deleteRecursiveFile(new File(AppUtils.FOLDER_NAME + file + ".png"));
            scanFile.deleteRecursiveFile(new File(context.getFilesDir().getPath()));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        finish();
    }

    /**
     * Recycles the shown bitmap to release its pixel memory. The field is nulled so nothing later
     * reuses the recycled object.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (filterBitmap != null && !filterBitmap.isRecycled()) {
            filterBitmap.recycle();
            filterBitmap = null;
            System.gc();
        }

    }

    /**
     * The check is case-sensitive for these two spellings only. "a.GIF" and "a.gif" are rejected,
     * while "a.Gif" passes.
     */
    public boolean dontaccept(final String name) {

        return name.endsWith(".GIF") || name.endsWith(".gif");

    }

    /**
     * Reads only the dimensions, without allocating pixels. A missing file skips the decode and
     * leaves both at 0, so the result is false.
     */
    private boolean verifyImageHeightAndWidth(String selectedImagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(new FileInputStream(selectedImagePath), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return !(options.outWidth == 0 || options.outHeight == 0);
    }


    /**
     * Rejects a null path, a GIF name or an image with a zero dimension by showing a toast and
     * closing. An accepted path then goes through the same size check and loading as
     * showPickedImage, posted to the UI thread.
     */
    private void verifyImagePath(final String selectedImagePath) {
        if (selectedImagePath == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Image format not supported..");
                    finish();
                }
            });
        } else if (dontaccept(selectedImagePath)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Image format not supported..");
                    finish();
                }
            });
        } else if (verifyImageHeightAndWidth(selectedImagePath)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("picked image path", "" + selectedImagePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectedImagePath, options);
                    // The same 10-pixel minimum and screen-width split as in showPickedImage apply
                    // here.
                    if (options.outWidth >= 10 && options.outHeight >= 10) {
                        if (options.outWidth > displaymetrics.widthPixels) {

                            filterBitmap = resizeImage.getScaledBitmap(selectedImagePath, displaymetrics.widthPixels);
                            share_layout.setVisibility(View.VISIBLE);
                            cap_image.setImageBitmap(filterBitmap);
                            resizeImage.saveImage(filterBitmap, file);
                        } else {
                            share_layout.setVisibility(View.VISIBLE);
                            options.inJustDecodeBounds = false;
                            filterBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                            cap_image.setImageBitmap(filterBitmap);
                            resizeImage.saveImage(filterBitmap, file);
                        }
                    } else {
                        showToast("Unsupported image file..");
                        finish();

                    }

                }
            });
        } else {
            showToast("Image format not supported..");
            finish();
        }
    }

    /**
     * The toast is static and shared. Canceling the previous one first means a new message
     * replaces it at once instead of queuing behind it.
     */
    private void showToast(String message) {

        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }


    @Override
    public void onImagesChosen(List<ChosenImage> list) {

        // Only the first chosen image is shown, even if the picker returns several.
        showPickedImage(list.get(0).getOriginalPath());

    }


    @Override
    public void onError(String s) {
        // The picker's message is shown and the screen stays open with nothing loaded.
        Toast.makeText(Preview.this, s, Toast.LENGTH_LONG).show();
    }

    public void showPickedImage(final String imagePath) {
        // A null path does nothing, and the screen stays as it is.
        if (imagePath != null) {

            Log.i("picked image path", "" + imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode gives the size without loading pixels, so oversized images can
            // be scaled instead of decoded whole.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            // Images under 10 pixels on either side are rejected. With a 1080-pixel-wide screen, a
            // 4000x3000 image is scaled to the screen width, 800x600 is decoded at full size, and
            // 8x600 gets a toast and the screen closes.
            if (options.outWidth >= 10 && options.outHeight >= 10) {
                if (options.outWidth > displaymetrics.widthPixels) {

                    filterBitmap = resizeImage.getScaledBitmap(imagePath, displaymetrics.widthPixels);
                    share_layout.setVisibility(View.VISIBLE);
                    cap_image.setImageBitmap(filterBitmap);
                    resizeImage.saveImage(filterBitmap, file);

                } else {
                    share_layout.setVisibility(View.VISIBLE);
                    // The same options object is reused with bounds-only mode off, so this second
                    // decode returns actual pixels.
                    options.inJustDecodeBounds = false;
                    filterBitmap = BitmapFactory.decodeFile(imagePath, options);
                    cap_image.setImageBitmap(filterBitmap);
                    resizeImage.saveImage(filterBitmap, file);

                }
            } else {
                showToast("Unsupported image file..");
                finish();

            }
        }
    }

}
