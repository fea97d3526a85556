/*
 * Runs a live camera preview through a GPUImage filter and lets the user pick one of sixteen
 * filters, take a timed shot, switch cameras, toggle a letterbox overlay and open the gallery
 * screen. A capture goes from startCaptureImage, through a Handler delay and mCaptureRunnable, to
 * takePicture, and then to ScanFile.saveImage and showPreview, which launches Preview with the
 * saved path and the current framing, orientation, camera and filter. The shared fields
 * cap_clicked, time, count_onpause and count_onresume let onPause stop a running countdown and
 * onResume restart it from the number last shown. CameraLoader opens the camera in onStart and
 * releases it in onStop. Filter thumbnails get view ids 0 to 15, which double as indexes into
 * image_effects and filter_names.
 */
package com.evnonex.beautyselfiecamera.selficam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautyeditor.GPUImageFilterTools;
import com.evnonex.beautyselfiecamera.utils.ScanFile;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SelfiCamera extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Toolbar icons; the active* methods tint them with activeColor or deactiveColor to mark which
     * control was last used.
     */
    ImageView timer, effects, switch_camera, capture, square, rectangle, gallery, random_filter;
    private RelativeLayout camera_layout;
    private TextView fil_name;
    private View strip1, strip2, background;
    private SeekBar time_bar;
    private LinearLayout timer_layout, bar2, bar3, fil_layout, effectsGallery;
    private ImageButton hide;
    ImageView line;
    GLSurfaceView glSurfaceView;
    private GPUImage mGPUImage;
    private OrientationEventListener myOrientationEventListener;
    private TextView seekBarValue;
    private View overlay_view;
    private Context mContext;
    private CameraLoader mCamera;
    private Integer[] image_effects;
    /**
     * Also the window shadow: count_onpause holds the number now on screen during a countdown, and
     * onPause copies it into count_onresume so onResume can continue from there.
     */
    boolean isNativeInstall;
    private boolean isClicked = false;
    private ScanFile scanFile;
    private boolean activityFinished = false;

    Bitmap cap_bitmap = null;
    int currentapiVersion;
    int activeColor, deactiveColor;

    boolean cap_clicked = false;
    /**
     * Countdown bookkeeping: count_onpause holds the number now shown during a countdown, onPause
     * copies it into count_onresume, and filterPosition is the index last passed to applyEffect,
     * sent to Preview as "filterPos".
     */
    int count_onpause = 0, count_onresume = 0,filterPosition=0;
    /**
     * Created only in startCaptureImage, so onPause, onResume and resetchanges touch it only after
     * at least one capture has started.
     */
    Handler myHandler;
    private CameraHelper mCameraHelper;
    private GPUImageFilter mFilter;
    /**
     * Static, so it outlives this activity: 0 means the last switch chose camera id 1, and 1 means
     * another id, and CameraLoader.onResume reads it to reopen the same camera.
     */
    private static int count = 0;
    /**
     * Time of the last accepted camera switch, in SystemClock.elapsedRealtime milliseconds.
     */
    private long mLastClickTime = 0;

    Animation animation;
    ImageView imageView, iv;
    /**
     * Framing mode sent to Preview as "flag": 0 after setPreviewSquare (no strips), 1 after
     * setPreviewRectangle (strips shown).
     */
    int flag = 0;

    /**
     * Returns a uniform index from 0 to array.length - 1; only the length is used, so for the 16
     * entries of image_effects the result is 0 to 15.
     */
    public static int getRandom(Integer[] array) {
        return new Random().nextInt(array.length);
    }

    /**
     * Index of the filter last chosen by setRandomFilter; it starts at 0.
     */
    int randomFilter = 0;
    /**
     * Create the runnable thread to capture image
     */
    private Runnable mCaptureRunnable = new Runnable() {
        // Posted by startCaptureImage and onResume after the countdown delay. If the camera is in
        // continuous-picture focus mode it shoots at once; otherwise it runs one autofocus pass
        // and shoots in the callback whether focus succeeded or not. A RuntimeException from
        // takePicture shows a toast, stops the timer and camera through resetchanges, and restarts
        // this activity with the same intent.
        public void run() {
            // Nothing happens if the camera could not be opened or was already released.
            if(mCamera.mCameraInstance!=null){
                if( mCamera.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ){
                    try {
                        takePicture();
                    } catch (RuntimeException e) {
                        Toast.makeText(getApplicationContext(),"There is some problem in capturing the image, try again",
                                Toast.LENGTH_SHORT).show();
                        resetchanges();
                        finish();
                        startActivity(getIntent());
                    }
                }else{
                    mCamera.mCameraInstance.autoFocus(new android.hardware.Camera.AutoFocusCallback() {
                        public void onAutoFocus(boolean success, android.hardware.Camera camera) {
                            try {
                                takePicture();
                            } catch (RuntimeException e) {
                                Toast.makeText(getApplicationContext(),"There is some problem in capturing the image, try again",
                                        Toast.LENGTH_SHORT).show();
                                resetchanges();
                                finish();
                                startActivity(getIntent());
                            }
                        }
                    });
                }
            }
        }
    };

    // Storage Permissions
    private static final int REQUEST_PERMISSION_STORAGE_GALLERY = 100;
    /**
     * Request codes for onRequestPermissionsResult; the storage requests differ so that a grant
     * either saves the pending capture or opens the gallery.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 110;
    private static final int REQUEST_PERMISSION_CAMERA = 111;
    /**
     * Upper bound on picture width used by determineBestSize.
     */
    private static final int PICTURE_SIZE_MAX_WIDTH = 1280;
    /**
     * Last device orientation in degrees from the orientation listener, sent to Preview as
     * "rotation"; static, so it is shared across instances.
     */
    private static int rotation;
    /**
     * perms[0] is needed for the preview and perms[1] for saving a capture or opening the gallery.
     */
    String perms[] = {"android.permission.CAMERA"
            , "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Builds the screen, requests camera permission if it is missing and starts with filter 0. The
     * camera opens in onStart; if permission is still pending then, the failure is swallowed in
     * setUpCamera and onRequestPermissionsResult opens the camera again once the user grants it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selficam);
        mContext = this;

        if (!hasPermission(perms[0]))
        {
            ActivityCompat.requestPermissions(this, new String[]{perms[0]}, REQUEST_PERMISSION_CAMERA);
        }

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Thumbnail drawables in filter order; each index must match the same entry in
        // filter_names and the filter index that GPUImageFilterTools.applyEffects takes.
        image_effects = new Integer[]{R.drawable.first, R.drawable.amaro,
                R.drawable.brannan, R.drawable.earlybird, R.drawable.hefe, R.drawable.hudson,
                R.drawable.inkwell, R.drawable.lomo, R.drawable.lordkelvin, R.drawable.nashville,
                R.drawable.rise, R.drawable.sierra, R.drawable.sutro, R.drawable.toaster, R.drawable.valencial,
                R.drawable.xproll};

        scanFile = new ScanFile(mContext);
        loadAnimation();
        requestNewInterstitial();

        activeColor = getResources().getColor(R.color.drawable_active);

        deactiveColor = getResources().getColor(R.color.drawable_deactive);
        timer = (ImageView) findViewById(R.id.timer);
        effects = (ImageView) findViewById(R.id.filter);
        switch_camera = (ImageView) findViewById(R.id.img_switch_camera);
        capture = (ImageView) findViewById(R.id.button_capture);
        random_filter = (ImageView) findViewById(R.id.random);
        square = (ImageView) findViewById(R.id.square);
        rectangle = (ImageView) findViewById(R.id.rectangle);
        gallery = (ImageView) findViewById(R.id.gallery);
        effectsGallery = (LinearLayout) findViewById(R.id.effects_gallery);
        fil_layout = (LinearLayout) findViewById(R.id.fil_layout);
        hide = (ImageButton) findViewById(R.id.hide);
        // CameraHelper and GPUImage must exist before onStart, because CameraLoader.onResume uses
        // both.
        mCameraHelper = new CameraHelper(mContext);
        mCamera = new CameraLoader();
        glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        camera_layout = (RelativeLayout) findViewById(R.id.rl);
        fil_name = (TextView) findViewById(R.id.filter_name);
        seekBarValue = (TextView) findViewById(R.id.time_set);
        strip1 = findViewById(R.id.strip1);
        strip2 = findViewById(R.id.strip2);
        background = findViewById(R.id.background);
        time_bar = (SeekBar) findViewById(R.id.seekBar);
        timer_layout = (LinearLayout) findViewById(R.id.bar1);
        bar2 = (LinearLayout) findViewById(R.id.bar2);
        bar3 = (LinearLayout) findViewById(R.id.bar3);
        line = (ImageView) findViewById(R.id.line);
        mGPUImage = new GPUImage(mContext);
        mGPUImage.setGLSurfaceView(glSurfaceView);

        // Only stores the latest reading; the value can be
        // OrientationEventListener.ORIENTATION_UNKNOWN (-1) when the device lies flat.
        myOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                rotation = orientation;
                }
        };
        myOrientationEventListener.enable();

        // Switching needs both a front and a back camera, so the button is hidden otherwise.
        if (!(mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera())){
            switch_camera.setVisibility(View.GONE);
        }

        // Filter 0 is applied at start, and its name "1977" (filter_names[0]) is shown for 5000
        // ms, the same way a thumbnail click shows it.
        applyEffect(0);
        fil_name.setVisibility(View.VISIBLE);
        fil_name.setText("1977");
        fil_name.setTextSize(30);
        fil_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                fil_name.setVisibility(View.INVISIBLE);
            }
        }, 5000);
        background.postDelayed(new Runnable() {
            @Override
            public void run() {
                background.setVisibility(View.INVISIBLE);
            }
        }, 1000);

        // Thumbnails must be added before highlightThumbnail, because it finds them by the ids
        // that addThumbnails assigns.
        setEventListeners();
        addThumbnails();
        // randomFilter is 0 here, so the first thumbnail (view id 0) is highlighted.
        highlightThumbnail(randomFilter);
    }

    private void loadAnimation() {
        // The scale animation is set to repeat without end; it is only kept in the animation field
        // here.
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Bitmap done = BitmapFactory.decodeResource(getResources(),
                R.drawable.selfie_gallery);
        params.width = (int) (done.getWidth() * 1.2f);
        params.height = (int) (done.getWidth() * 1.2f);

        animation.setRepeatCount(Animation.INFINITE);
    }

    private void setEventListeners() {
        timer.setOnClickListener(this);
        random_filter.setOnClickListener(this);
        square.setOnClickListener(this);
        rectangle.setOnClickListener(this);
        switch_camera.setOnClickListener(this);
        capture.setOnClickListener(this);
        hide.setOnClickListener(this);
        gallery.setOnClickListener(this);
        effects.setOnClickListener(this);
    }

    private TextView text_animation = null;
    int time = 0;

    /**
     * Show the count down on screen
     * (#seekBarValue TexView)
     *
     * @param tv     TextView on which the countdown text to be shown
     * @param mCount Count value
     */
    private void countDown(final TextView tv, final int mCount) {
        // Kept in a field so that onPause and resetchanges can stop the animation on the same
        // view.
        text_animation = tv;

        // Each step fades the number out over 1000 ms and then recurses with one less, so a start
        // of 5 shows 5, 4, 3, 2, 1 and clears at 0. This lines up with the time * 1000 ms delay
        // before mCaptureRunnable fires.
        if (mCount == 0) {
            time_bar.setProgress(mCount);
            text_animation.setText("");
        } else {
            text_animation.setText(String.valueOf(mCount));
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000);
            // Saved on every step, so a pause during the countdown records the number on screen,
            // for example 3, and onResume restarts from 3 with a 3000 ms capture delay.
            count_onpause = mCount;

            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    countDown(text_animation, mCount - 1);
                }
            });

            text_animation.startAnimation(anim);
        }
    }

    /**
     * The camera is opened here and released in onStop, so the preview runs only while the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mCamera.onResume();
    }

    /**
     * A countdown cut short by onPause is resumed only when a timer is set (time > 0) and a
     * capture was started but not finished (cap_clicked); showPreview clears cap_clicked, so
     * returning from Preview just re-enables the controls.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (time <= 0) {
            enableAll();
        } else {
            if (cap_clicked) {
                disableAll();
                seekBarValue.setText(String.valueOf(count_onresume));
                countDown(seekBarValue, count_onresume);
                // count_onresume seconds, matching the remaining steps of countDown, for example 3
                // steps and 3000 ms.
                myHandler.postDelayed(mCaptureRunnable, count_onresume * 1000);
            } else {
                enableAll();
            }
        }
    }

    /**
     * Cancels the pending capture and stops the countdown animation so nothing fires while paused;
     * count_onresume keeps the number last shown.
     */
    @Override
    protected void onPause() {
        if(cap_clicked){
            myHandler.removeCallbacks(mCaptureRunnable);
            myHandler.removeMessages(0);
            text_animation.clearAnimation();
            count_onresume = count_onpause;
        }
        super.onPause();
    }

    /**
     * Releases the camera so other apps can open it while this activity is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mCamera.onPause();
    }

    /**
     * Inflates one overlay_layout per filter and sets its ImageView id to the loop index b (0 to
     * 15), which setThumbnailListeners, selectThumbnail and highlightThumbnail use with
     * findViewById.
     */
    private void addThumbnails() {
        for (int b = 0; b < image_effects.length; b++) {
            overlay_view = getLayoutInflater().inflate(R.layout.overlay_layout, null);
            imageView = (ImageView) overlay_view.findViewById(R.id.overlay_img);
            TextView filter_name = (TextView) overlay_view.findViewById(R.id.fil_name);
            filter_name.setText(filter_names[b]);
            filter_name.setTextSize(8);
            filter_name.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setId(b);
            imageView.setImageResource(image_effects[b]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(5, 5, 5, 5);
            effectsGallery.addView(overlay_view);
        }
    }

    /**
     * Only sets the given thumbnail black and leaves the others as they are; selectThumbnail also
     * whitens the rest.
     */
    private void highlightThumbnail(int id) {
        iv = (ImageView) findViewById(id);
        iv.setBackgroundColor(Color.BLACK);
    }

    /**
     * Looks up views by the ids 0 to image_effects.length - 1 set in addThumbnails, so it must run
     * after them.
     */
    private void selectThumbnail(int id) {
        for (int a = 0; a < image_effects.length; a++) {
            iv = (ImageView) findViewById(a);
            if(id==a)
            {
                iv.setBackgroundColor(Color.BLACK);
            }
            else {
                iv.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Filter display names, in the same order as image_effects.
     */
    String[] filter_names = {"1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE", "HUDSON", "INKWELL", "LOMO", "LORD KELVIN", "NASHVILLE",
            "RISE", "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL"};

    /**
     * Runs each time the filter panel opens; setOnClickListener replaces the previous listener, so
     * repeat calls do not stack handlers.
     */
    private void setThumbnailListeners() {
        for (int k = 0; k < image_effects.length; k++) {

            final ImageView imageView = (ImageView) findViewById(k);

            imageView.setOnClickListener(new View.OnClickListener() {
                // The thumbnail's id, which equals its filter index, read once when the listener
                // is made.
                int k = imageView.getId();

                @Override
                public void onClick(View v) {
                    // Same marking as selectThumbnail: the clicked thumbnail black, all others
                    // white.
                    for (int j = 0; j < image_effects.length; j++) {
                        ImageView mv = (ImageView) findViewById(j);
                        if (j == v.getId()) {
                            mv.setBackgroundColor(Color.BLACK);
                        } else {
                            mv.setBackgroundColor(Color.WHITE);
                        }
                    }

                    fil_name.setVisibility(View.VISIBLE);
                    fil_name.setText(filter_names[k]);
                    fil_name.setTextSize(30);
                    fil_name.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fil_name.setVisibility(View.INVISIBLE);
                        }
                    }, 5000);
                    // The label is hidden again after 5000 ms, and the filter itself is switched
                    // through applyEffect's callback.
                    applyEffect(k);
                    System.gc();
                }
            });
        }
    }

    /**
     * GPUImageFilterTools builds the filter for index i and hands it to the callback, which
     * records the index for Preview, installs the filter and asks GPUImage for a new frame.
     */
    protected void applyEffect(final int i) {
        GPUImageFilterTools filterTools = new GPUImageFilterTools();
        filterTools.applyEffects(i, getApplicationContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
            @Override
            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                filterPosition = i;
                switchFilterTo(filter);
                mGPUImage.requestRender();
            }
        });
    }

    /**
     * Method to apply filter
     */
    private void switchFilterTo(GPUImageFilter filter) {
        // A filter is installed when none is set yet, or when the new one is of a different class;
        // a null filter after the first one leaves the current filter in place.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
        }
    }

    private void takePicture() {
        // Takes a JPEG only (no shutter or raw callback) and decodes it at full size, since
        // inSampleSize is 1, into cap_bitmap.
        mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback()
        {
            @Override
            public void onPictureTaken(byte[] data, Camera camera)
            {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                cap_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // From here GLSurfaceView draws only on requestRender instead of continuously.
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                // Without storage permission the decoded bitmap stays in cap_bitmap, and the
                // REQUEST_PERMISSION_STORAGE branch of onRequestPermissionsResult saves it once
                // the user grants permission.
                if(hasPermission(perms[1]))
                {
                    // saveImage runs before showPreview's body, so the bitmap is written to storage
                    // before showPreview recycles it.
                    showPreview(scanFile.saveImage(cap_bitmap));
                }
                else{
                    ActivityCompat.requestPermissions(SelfiCamera.this, new String[]{perms[1]}, REQUEST_PERMISSION_STORAGE);
                }

            }
        });
    }

    /**
     * Picks the preview size closest in height to h, preferring sizes matching the w/h aspect ratio.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // A size counts as the same aspect ratio when its width/height is within 0.1 of w/h. With
        // w=640 and h=480 (target 1.333) and sizes 1280x720, 800x600 and 640x480, the first is out
        // (1.778) and 640x480 wins with a height difference of 0 against 120.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;

        // The null check comes after targetRatio is computed, and a null list gives a null size.
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;

            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE)
            {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Second pass: with no size in the ratio tolerance, the size with the nearest height
            // wins, whatever its ratio.
            minDiff = Double.MAX_VALUE;

            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Chooses a picture size from the camera's supported list through determineBestSize.
     */
    private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
    }

    /**
     * Returns the widest 4:3 size not wider than PICTURE_SIZE_MAX_WIDTH, or the first size if none matches.
     */
    protected Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
        // An empty list makes sizes.get(0) throw IndexOutOfBoundsException, which setUpCamera's
        // catch absorbs.
        Camera.Size bestSize = null;
        Camera.Size size;
        int numOfSizes = sizes.size();
        for (int i = 0; i < numOfSizes; i++) {
            size = sizes.get(i);

            // Integer division makes this a loose 4:3 test: 1280x960 gives 320 == 320 and passes,
            // 1280x720 gives 320 vs 240 and fails.
            boolean isDesiredRatio = (size.width / 4) == (size.height / 3);
            boolean isBetterSize = (bestSize == null) || size.width > bestSize.width;
            // The bound is PICTURE_SIZE_MAX_WIDTH, so for example 1600x1200 is skipped and
            // 1280x960 can win.
            boolean isInBounds = size.width <= PICTURE_SIZE_MAX_WIDTH;
            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = size;
            }
        }

        if (bestSize == null) {
            return sizes.get(0);
        }
        return bestSize;
    }

    /**
     * Back first closes the filter panel the same way hideFilters does; only when the panel is not
     * showing are the icons reset and the activity left.
     */
    @Override
    public void onBackPressed() {
        if (fil_layout.getVisibility() == View.VISIBLE) {
            bar2.setVisibility(View.VISIBLE);
            bar3.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            fil_layout.setVisibility(View.INVISIBLE);
            capture.setEnabled(true);
        } else {
            square.setImageResource(R.drawable.square);
            rectangle.setImageResource(R.drawable.rect);
            gallery.setImageResource(R.drawable.selfie_gallery);
            random_filter.setImageResource(R.drawable.shuffle);
            timer.setImageResource(R.drawable.timer);
            super.onBackPressed();
        }
    }

    /**
     * Opens the link in a viewer only when isConnectedToInternet reports a connection; an error
     * starting the activity is ignored.
     */
    private void actionView(String google_play_link) {
        if (isConnectedToInternet()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(google_play_link));
                startActivity(browserIntent);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(SelfiCamera.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True if any network reports CONNECTED; any exception while asking gives false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
                if (netInfoArray != null) {
                    for (NetworkInfo netInfo : netInfoArray) {
                        if (netInfo.getState() == NetworkInfo.State.CONNECTED) return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private void requestNewInterstitial() {
    }

    private Dialog picmaker_dialog = null;

    /**
     * Called with the path returned by ScanFile.saveImage. The extras carry the framing flag, last
     * orientation, camera id and filter index so Preview can treat the saved image the same way.
     */
    public void showPreview(String savedImagePath) {
        if (picmaker_dialog != null && picmaker_dialog.isShowing()) {
            picmaker_dialog.dismiss();
        }
        // The captured bitmap has been saved to savedImagePath by this point and is not used
        // again, so it is recycled before leaving for Preview.
        clearBitmap(cap_bitmap);
        Intent intent = new Intent(SelfiCamera.this, Preview.class);
        intent.putExtra("file_cap", savedImagePath);
        intent.putExtra("flag", flag);
        intent.putExtra("rotation", rotation);
        intent.putExtra("cameraId",mCamera.mCurrentCameraId);
        intent.putExtra("filterPos",filterPosition);
        startActivity(intent);
        // Cleared so that onResume, after returning from Preview, does not restart the countdown.
        cap_clicked = false;
    }

    /**
     * Disable all the action when timer startts
     * and capturing will be taken place
     */
    public void disableAll() {
        switch_camera.setEnabled(false);
        capture.setEnabled(false);
        timer.setEnabled(false);
        rectangle.setEnabled(false);
        square.setEnabled(false);
        random_filter.setEnabled(false);
        effects.setEnabled(false);
        gallery.setEnabled(false);
    }

    /**
     * Enable all the action when capturing
     * and timer will be finished.
     */
    public void enableAll() {
        switch_camera.setEnabled(true);
        capture.setEnabled(true);
        timer.setEnabled(true);
        rectangle.setEnabled(true);
        square.setEnabled(true);
        random_filter.setEnabled(true);
        effects.setEnabled(true);
        gallery.setEnabled(true);
    }

    /**
     * Check permission
     */
    private boolean hasPermission(String permission) {
        // Below API 23 (LOLLIPOP_MR1 and older) permissions are granted at install time, so this
        // reports true there.
        if (isAboveLollipop()) {
            return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private boolean isAboveLollipop() {
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * The first grant result decides each case. Camera denial stops the timer and camera and
     * finishes; a storage grant for a capture saves the waiting cap_bitmap and shows Preview,
     * while denial finishes; a storage grant for the gallery opens Preview without a file, and
     * denial there does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    mCamera.onResume();
                }

                else
                {
                    resetchanges();
                    finish();
                }
                break;

            case REQUEST_PERMISSION_STORAGE_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    clearBitmap(cap_bitmap);
                    clearTimer();
                    Intent intent = new Intent(this, Preview.class);
                    startActivity(intent);
                }
                break;

            case REQUEST_PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    showPreview(scanFile.saveImage(cap_bitmap));
                }

                else
                {
                    resetchanges();
                    finish();
                }
                break;
        }
    }

    /**
     * Recycles the bitmap if it is not recycled yet
     */
    private void clearBitmap(Bitmap bitmap)
    {
        if(bitmap!=null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    /**
     * Dispatches toolbar clicks by view id to the matching action.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_switch_camera:
                switchCamera();
                break;

            case R.id.gallery:
                openGallery(v);
                break;

            case R.id.square:
                setPreviewSquare();
                break;

            case R.id.rectangle:
                setPreviewRectangle();
                break;

            case R.id.timer:
                setTimer();
                break;

            case R.id.random:
                setRandomFilter();
                break;

            case R.id.button_capture:
                startCaptureImage();
                break;

            case R.id.filter:
                setFilters();
                break;

            case R.id.hide:
                hideFilters();
                break;
        }
    }

    /**
     * Undoes setFilters: the filter panel is hidden, the toolbar rows come back and capturing is
     * allowed again.
     */
    private void hideFilters()
    {
        fil_layout.setVisibility(View.INVISIBLE);
        bar2.setVisibility(View.VISIBLE);
        bar3.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        capture.setEnabled(true);
    }

    /**
     * Shows the filter panel and disables capture until hideFilters or Back closes the panel; the
     * thumbnail click handlers are attached here and not in onCreate.
     */
    private void setFilters()
    {
        activeFilters();
        bar2.setVisibility(View.GONE);
        bar3.setVisibility(View.INVISIBLE);
        line.setVisibility(View.GONE);
        timer_layout.setVisibility(View.GONE);
        fil_layout.setVisibility(View.VISIBLE);
        capture.setEnabled(false);
        setThumbnailListeners();
    }

    private void activeFilters() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Starts a timed capture: controls are locked, the countdown runs from time and
     * mCaptureRunnable is posted time * 1000 ms later, for example 5 seconds gives 5, 4, 3, 2, 1
     * and a shot at 5000 ms. With time 0 the countdown clears at once and the runnable is posted
     * with no delay.
     */
    private void startCaptureImage() {
        cap_clicked = true;
        activeCapture();
        disableAll();
        timer_layout.setVisibility(View.GONE);
        gallery.setEnabled(false);
        countDown(seekBarValue, time);
        // A new Handler on the UI thread each time, so takePicture and the UI updates run on the
        // main thread.
        myHandler = new Handler();
        myHandler.postDelayed(mCaptureRunnable, time * 1000);
    }

    private void activeCapture() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Shows the timer bar and reads the chosen delay in seconds into time on every change; time
     * then stays set for later captures until clearTimer or resetchanges.
     */
    private void setTimer()
    {
        activeTimer();
        timer_layout.setVisibility(View.VISIBLE);
        time_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarValue.setText(String.valueOf(progress));
                // The value is parsed back from the text just set, so it equals progress.
                time = Integer.parseInt(seekBarValue.getText().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
    }

    private void activeTimer() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(activeColor);
    }

    /**
     * Picks a random index, applies that filter, shows its name for 5000 ms and marks its
     * thumbnail with selectThumbnail.
     */
    private void setRandomFilter()
    {
        activeRandomFilter();
        randomFilter = getRandom(image_effects);
        applyEffect(randomFilter);
        fil_name.setVisibility(View.VISIBLE);
        fil_name.setText(filter_names[randomFilter]);
        fil_name.setTextSize(30);
        fil_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                fil_name.setVisibility(View.INVISIBLE);
            }
        }, 5000);
        selectThumbnail(randomFilter);
    }

    private void activeRandomFilter() {
        random_filter.setColorFilter(activeColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Sets flag 0 and hides both strips, so the full preview is visible, and swaps which framing
     * button is shown.
     */
    private void setPreviewSquare()
    {
        activeSquare();
        flag = 0;
        square.setVisibility(View.INVISIBLE);
        rectangle.setVisibility(View.VISIBLE);
        strip1.setVisibility(View.INVISIBLE);
        strip2.setVisibility(View.INVISIBLE);
    }

    private void activeSquare() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(activeColor);
        square.setColorFilter(activeColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Sets flag 1 and sizes each strip to (h - w) / 2 high and w wide, leaving a w-by-w area in
     * between. For a 1080x1920 layout each strip is 420 px, and 420 + 1080 + 420 = 1920.
     */
    private void setPreviewRectangle() {
        activeRectangle();
        flag = 1;
        int w = camera_layout.getWidth();
        int h = camera_layout.getHeight();
        ViewGroup.LayoutParams params1 = strip1.getLayoutParams();
        params1.height = ((h - w) / 2);
        params1.width = w;
        strip1.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = strip2.getLayoutParams();
        params2.height = ((h - w) / 2);
        params2.width = w;
        strip2.setLayoutParams(params2);
        square.setVisibility(View.VISIBLE);
        rectangle.setVisibility(View.INVISIBLE);
        strip1.setVisibility(View.VISIBLE);
        strip2.setVisibility(View.VISIBLE);

    }


    private void activeRectangle() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(activeColor);
        square.setColorFilter(activeColor);
        timer.setColorFilter(deactiveColor);
    }



    /**
     * Taps closer than 2500 ms to the last accepted switch are ignored, because each switch
     * releases and reopens the camera.
     */
    private void switchCamera() {
        // mis-clicking prevention, using threshold of 2500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        mCamera.switchCamera();
    }

    /**
     * The isClicked flag blocks repeat taps for 2000 ms. With storage permission the capture
     * bitmap and timer are cleared and Preview opens with no extras; otherwise permission is
     * requested and the REQUEST_PERMISSION_STORAGE_GALLERY case continues.
     */
    private void openGallery(View v)
    {
        activeGallery();
        disableAll();
        if(!isClicked) {
            isClicked = true;
            // allow clicking again after 2000 milliseconds
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            },2000);

            if(hasPermission(perms[1]))
            {
                clearBitmap(cap_bitmap);
                clearTimer();
                Intent intent = new Intent(this, Preview.class);
                startActivity(intent);
            }
            else{
                ActivityCompat.requestPermissions(this, new String[]{perms[1]}, REQUEST_PERMISSION_STORAGE_GALLERY);
            }
        }
    }

    /**
     * Resets the delay to 0 and hides the timer bar, so the next capture is immediate.
     */
    private void clearTimer()
    {
        time = 0;
        time_bar.setProgress(time);
        seekBarValue.setText("");
        timer_layout.setVisibility(View.GONE);
    }

    private void activeGallery() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(activeColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Stops a pending capture, clears the countdown and releases the camera. All steps are inside
     * one try, so if myHandler or text_animation is still null (no capture started yet) the
     * exception is swallowed and the later steps, releaseCamera included, do not run.
     */
    private void resetchanges() {
        try
        {
            myHandler.removeCallbacks(mCaptureRunnable);
            myHandler.removeMessages(0);
            text_animation.setAnimation(null);
            text_animation.setText("");
            seekBarValue.setText("");
            time_bar.setProgress(0);
            seekBarValue.setText(String.valueOf(0));
            countDown(seekBarValue, 0);
            mCamera.releaseCamera();
        } catch (Exception e) {
        }
    }

    /**
     * Stops orientation updates and releases the camera, in case onStop has not already done so.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        myOrientationEventListener.disable();
        try
        {
            mCamera.releaseCamera();
        } catch (Exception e) {
        }
    }

    /**
     * Class to prepare/load camera
     */
    private class CameraLoader {
        /**
         * Owns the single open Camera. mCurrentCameraId is also read by showPreview and sent to
         * Preview, and mCameraInstance is null whenever no camera is open.
         */
        private int mCurrentCameraId = 0;
        private Camera mCameraInstance;

        public void onResume() {

            // With exactly two cameras the static count selects id 1 (count 0, also the starting
            // value) or id 0 (count 1); any other number of cameras always uses id 0.
            int numberOfCameras = mCameraHelper.getNumberOfCameras();
            if (numberOfCameras != 2) {
                mCurrentCameraId = 0;
            } else {
                if (count==0)
                {
                   mCurrentCameraId = 1;
                }

                else
                {
                    mCurrentCameraId = 0;
                }
            }
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        public void switchCamera() {
            // The old camera must be released before another can be opened.
            releaseCamera();

            //Icrement current camera id by 1
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();

            // With two cameras the id goes 0 → 1 → 0; with one camera (0 + 1) % 1 keeps it at 0.
            // count records the choice so onResume reopens the same camera later.
            if (mCurrentCameraId == 1) {
                //front camera
                count = 0;
            } else {
                //back camera
                count = 1;
            }
            setUpCamera(mCurrentCameraId);
        }

        /**
         * Sets up camera based on the camera id received
         */
        private void setUpCamera(final int id) {
            // Opens the camera only if none is open, so calls from onStart and from a permission
            // grant reuse one instance. Preview size targets 640x480 and picture size comes from
            // determineBestPictureSize; continuous-picture focus is set only when supported, and
            // mCaptureRunnable reads it to decide whether to autofocus first. Any exception, such
            // as a null camera when opening failed, is swallowed and the preview stays unset.
            try {
                if(mCameraInstance == null)
                {
                    mCameraInstance = getCameraInstance(id);}

                Camera.Parameters parameters = mCameraInstance.getParameters();
                Camera.Size previewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), 640, 480);
                Camera.Size size = determineBestPictureSize(parameters);
                parameters.setPreviewSize(previewSize.width,previewSize.height);
                parameters.setPictureSize(size.width,size.height);

                List<String> FocusModes = parameters.getSupportedFocusModes();
                if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                mCameraInstance.setParameters(parameters);
                int orientation = mCameraHelper.getCameraDisplayOrientation(SelfiCamera.this, mCurrentCameraId);
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
                // The front camera's frames are mirrored horizontally when handed to GPUImage.
                boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                if (mCameraInstance != null)
                {
                    mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
                }

            } catch (Exception e){}
        }
        /**
         * Get the camera instance
         */
        private Camera getCameraInstance(final int id) {
            // Returns null if CameraHelper.openCamera throws, for example when the camera is busy
            // or permission is missing.
            Camera c = null;
            try {
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }
        /**
         *Releasing the camera
         **/
        private void releaseCamera() {
            // Setting mCameraInstance to null at the end lets setUpCamera open a fresh camera next
            // time; a camera that is already released is skipped.
            try
            {
                if (mCameraInstance != null)
                {
                    mCamera.mCameraInstance.setPreviewCallback(null);
                    mCameraInstance.stopPreview();
                    mCameraInstance.release();
                    mCameraInstance = null;
                }
            } catch (NullPointerException e) {
            }
        }
    }
}
