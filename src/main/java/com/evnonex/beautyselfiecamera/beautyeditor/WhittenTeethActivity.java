/*
 * Lets the user brush a colour-blended copy of a photo over the original, or erase those strokes,
 * and then returns the edited image to the caller. onCreate decodes the "imagePath" file into
 * topImage and derives colorized from it. initFunction then copies topImage into the editable
 * bitmap, which sits above colorized. Outside zoom mode, touches on the top view draw transparent
 * strokes into bitmap through pcanvas. Switching tools flattens both layers into bitmap via
 * combinedTopImage, so earlier strokes survive the change of bottom layer. Done composites the
 * bottom layer and bitmap, writes temp.png and returns its Uri with code 500 when isEdited is set.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.glowlabels.android.ImageViewTouch;
import com.glowlabels.android.ImageViewTouchAndDraw;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Two stacked views make up the editor: mImageView is the bottom layer (the whitened or the
 * original image), and mTopImageView shows bitmap, a copy of the original. Strokes clear pixels of
 * bitmap so the bottom layer shows through.
 */
public class WhittenTeethActivity extends AppCompatActivity implements
        View.OnTouchListener {
    /**
     * Set to this in onCreate and passed to the filter in toColor.
     */
    Context context;
    /**
     * Color-blended version of the source image.
     */
    private Bitmap colorized = null;
    /**
     * This is the minimum move, in view pixels along either axis, before touch_move adds a stroke
     * segment.
     */
    protected final float TOUCH_TOLERANCE = 1;
    private int WHITTEN_RESULT_CODE = 500;
    private Paint mPaint;
    /**
     * The editable top layer, always the same size as topImage. pcanvas draws into it, and it is
     * replaced each time combinedTopImage runs.
     */
    private Bitmap bitmap = null;
    private Canvas pcanvas;
    /**
     * Set by the apply and erase clicks and by every touch, zoom touches included. It decides
     * whether Done writes a new file and whether sendResult returns 500 or RESULT_CANCELED.
     */
    private Boolean isEdited = false;

    private LinearLayout btnzoom;
    private LinearLayout eraser;
    private LinearLayout whitten;

    /**
     * The last touch point in view coordinates. touch_move measures against it and uses it as the
     * curve control point.
     */
    protected float mX, mY;
    private Context myContext;

    private TextView txtWhittenZoom;
    private TextView txtWhittenApply;
    private TextView txtWhittenErase,txtWhittenEdit;

    private ImageView imgWhittenZoom;
    private ImageView imgWhittenApply;
    private ImageView imgWhittenErase;
    private LinearLayout whittenTeethDone;

    private int activeColor;
    private int deactiveColor;


    /**
     * Following parameters controls the behaviour when
     * bitmap is being applied.
     */
    public static Bitmap whittencolorBitmap;
    /**
     * The starting mode that initFunction hands to drawMode. Value 1 puts colorized on the bottom
     * layer. The drawMode parameter of the same name shadows this field.
     */
    private int currentMode = 1;
    private String imagePath;
    /**
     * Despite the name, this holds the decoded image's pixel height. The same holds for the width
     * below, and every working bitmap is created at this size.
     */
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    /**
     * Set true only by initFunction, and cleared by the first drawMode call.
     */
    private boolean isFirstTimeLaunch = false;
    /**
     * True after the zoom button is pressed, which routes touches to pan and zoom. Apply and erase
     * set it back to false.
     */
    private boolean isZoomRequired = false;
    private Bitmap topImage;

    /**
     * After the image is reset this parameters
     * ensures that on next image reset previous
     * images not get lost.
     */
    private Canvas myCombineCanvas = null;
    /**
     * Holds the flattened pair of layers from the latest combinedTopImage call. It is recycled
     * before each new one is made.
     */
    private Bitmap myCombinedBitmap = null;
    private ImageViewTouch mImageView;
    private ImageViewTouch mTopImageView;
    private File isfile;
    protected Path tmpPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitten_teeth);
        /**
         * Reading the values from the intent
         */
        context = this;
        // This requires the extra to name a decodable image. If decodeFile returns null, the
        // getWidth call below throws.
        imagePath = getIntent().getStringExtra("imagePath");
        topImage = BitmapFactory.decodeFile(imagePath);
        imageViewWidth = topImage.getWidth();
        imageViewHeight = topImage.getHeight();


        /* Assign button according to id. */
        btnzoom = (LinearLayout) findViewById(R.id.whitten_button_zoom_img);
        whitten = (LinearLayout) findViewById(R.id.whitten_button_apply_whitten);
        eraser = (LinearLayout) findViewById(R.id.whitten_button_erasor_img);

        // Both views are cast to ImageViewTouchAndDraw here. onTouch and the zoom branch rely on
        // that type.
        mImageView = (ImageViewTouchAndDraw) findViewById(R.id.whittenimg);
        mTopImageView = (ImageViewTouchAndDraw) findViewById(R.id.whittenimg1);
        whittenTeethDone = (LinearLayout) findViewById(R.id.whittenteeth_done_btn);

        mTopImageView.setOnTouchListener(this);

        myContext = this.getBaseContext();

        // Must run before initFunction, because drawMode mode 1 puts colorized on the bottom
        // layer. It is topImage itself if filtering failed.
        colorized = toColor(topImage);


        // initFunction needs imageViewWidth/Height and colorized already set; init only prepares
        // the toolbar views.
        initFunction();
        init();

        whitten.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activeWhittenApply();
                isEdited = true;
                isZoomRequired = false;
                // previousMode is 1, not 0, so drawMode flattens the current layers before putting
                // colorized underneath.
                drawMode(1, 1);
            }
        });


        eraser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activeWhittenErase();
                isEdited = true;
                isZoomRequired = false;
                // Mode 2 puts the original under the flattened layer. Clearing strokes then
                // reveals the unwhitened pixels.
                drawMode(1, 2);
            }
        });


        whittenTeethDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If nothing was edited, the original imagePath goes back with RESULT_CANCELED and
                // no file is written.
                if (isEdited) {
                    bitmap = createFinalImage();
                    imagePath = saveBitmap(bitmap);
                }
                sendResult(imagePath);
            }
        });

        btnzoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /* btnzoom parameter allows to zoom on the image */
                activeWhittenZoom();
                // This only turns zoom on. It stays on until apply or erase is pressed.
                if (!isZoomRequired) {
                    isZoomRequired = true;
                }
            }
        });

    }

    /**
     * Highlights the erase icon and label with activeColor and dims the other two tools. The three
     * active* methods differ only in which tool gets activeColor.
     */
    private void activeWhittenErase() {
        imgWhittenApply.setColorFilter(deactiveColor);
        txtWhittenApply.setTextColor(deactiveColor);
        imgWhittenZoom.setColorFilter(deactiveColor);
        txtWhittenZoom.setTextColor(deactiveColor);
        imgWhittenErase.setColorFilter(activeColor);
        txtWhittenErase.setTextColor(activeColor);
    }

    private void activeWhittenZoom() {
        imgWhittenApply.setColorFilter(deactiveColor);
        txtWhittenApply.setTextColor(deactiveColor);
        imgWhittenZoom.setColorFilter(activeColor);
        txtWhittenZoom.setTextColor(activeColor);
        imgWhittenErase.setColorFilter(deactiveColor);
        txtWhittenErase.setTextColor(deactiveColor);
    }

    private void activeWhittenApply() {

        imgWhittenApply.setColorFilter(activeColor);
        txtWhittenApply.setTextColor(activeColor);
        imgWhittenZoom.setColorFilter(deactiveColor);
        txtWhittenZoom.setTextColor(deactiveColor);
        imgWhittenErase.setColorFilter(deactiveColor);
        txtWhittenErase.setTextColor(deactiveColor);
    }

    private void init() {
        // The colours loaded here must be ready before any active* method runs. Those methods only
        // run from clicks, which come after init.
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);
        imgWhittenZoom = (ImageView) findViewById(R.id.img_whittenZoom);
        imgWhittenApply = (ImageView) findViewById(R.id.img_whittenApply);
        imgWhittenErase = (ImageView) findViewById(R.id.img_whittenErase);
        txtWhittenZoom = (TextView) findViewById(R.id.txt_whittenZoom);
        txtWhittenZoom.setTypeface(typeface);
        txtWhittenApply = (TextView) findViewById(R.id.txt_whittenApply);
        txtWhittenApply.setTypeface(typeface);
        txtWhittenErase = (TextView) findViewById(R.id.txt_whittenErase);
        txtWhittenErase.setTypeface(typeface);
        txtWhittenEdit = (TextView) findViewById(R.id.txt_whittenEdit);
        txtWhittenEdit.setTypeface(typeface);
    }

    private void sendResult(String path) {
        File f = new File(path);
        if (f.exists()) {
            Uri sendimageUri = Uri.fromFile(f);

            Intent sendintent = new Intent();
            sendintent.setData(sendimageUri);
            // 500 marks an edited image. If the file does not exist, no result is set and the
            // activity stays open.
            if (isEdited) {
                setResult(WHITTEN_RESULT_CODE, sendintent);
            } else {
                setResult(RESULT_CANCELED, sendintent);

            }
            // The flag is cleared before finishing, so a later onBackPressed does not see a stale
            // edit.
            isEdited = false;
            finish();
        }
    }

    /*
     * Merges the two given layers and redraws them onto the drawing bitmap
     */
    protected void combinedTopImage(Bitmap bmp1, Bitmap bmp2) {

        // The previous flattened bitmap is freed before a new full-size one is allocated, keeping
        // only one alive.
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        /* Creating new image with Width and height of ImageView */
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth,
                imageViewHeight, Bitmap.Config.ARGB_8888);
        /* Creating canvas for newly created Bitmap */
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        /*
         * Combining two given images (bmp1,bmp2) and displaying onto the
         * newly created image
         */
        myCombineCanvas.drawBitmap(bmp1, 0, 0, null);
        // Both layers are drawn at the origin with no scaling, the top layer over the bottom one.
        // Each is assumed to match the image's pixel size.
        myCombineCanvas.drawBitmap(bmp2, 0, 0, null);

        // bmp2 is usually this same bitmap, taken from the top view. It was already copied into
        // myCombinedBitmap above, so recycling it here loses nothing. If it were recycled before
        // that copy, the strokes would be lost.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;

            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
                    Bitmap.Config.ARGB_8888);
        }

        // A new canvas is needed because the old pcanvas targets the bitmap that was just
        // recycled.
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    /*
     * Get matrix object and return as a float array
     */
    public static float[] getMatrixValues(Matrix m) {
        // Android stores the 3x3 matrix row-major. Index 0 is scale X, 2 is translate X, 4 is
        // scale Y and 5 is translate Y.
        float[] values = new float[9];
        m.getValues(values);
        return values;
    }


    /**
     * Draws the Canvas and set image on the white teeth coloring
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        // Set even for pan and zoom touches, so zooming alone also counts as an edit.
        isEdited = true;
        ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;

        /*
         * Check if user has clicked ZOOM button or not..
         * if YES, allow other events performed by the view i.e. Zoom, Pan
         * If NO, you are allowed to applied color by drawing with Mouse/Finger
         */
        if (isZoomRequired) {

            // Both views get the same matrix scale type and IMAGE touch mode, and each event goes
            // to both, so they pan and zoom together. An IllegalArgumentException from either view
            // is ignored.
            view.setScaleType(ImageView.ScaleType.MATRIX);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            result = false;
            try {
                ((ImageViewTouchAndDraw) mImageView).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                ((ImageViewTouchAndDraw) mTopImageView).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                mImageView.onTouchEvent(event);
                result = view.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
            }
        } else {
            // Allows to Draw on the photo
            Matrix mInvertedMatrix = new Matrix();
            // This maps view coordinates to bitmap pixels by undoing translation and then scale.
            // Rotation and skew are ignored. For example, with scale 2 and offset (100,50), a
            // touch at (300,250) becomes (200,200) and then (100,100). The brush width is scaled
            // the same way, so 55 becomes 27.5 bitmap pixels.
            Matrix matrix = new Matrix(((ImageView) view).getImageMatrix());
            mInvertedMatrix.reset();
            float[] valuesBefore = getMatrixValues(matrix);
            matrix.invert(matrix);
            float[] valuesAfter = getMatrixValues(matrix);
            mInvertedMatrix.postTranslate(-valuesBefore[2], -valuesBefore[5]);
            mInvertedMatrix.postScale(valuesAfter[0], valuesAfter[4]);

            pcanvas.setMatrix(mInvertedMatrix);

            // Only down, move and up are handled. Any other action just refreshes the view below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(event.getX(), event.getY());
                    break;
            }

            // Resetting the same bitmap makes the view redraw the pixels that the stroke changed.
            view.setImageBitmap(bitmap);
        }
        return result;

    }

    /*
     * Set an image on the Touch ImageView for drawing
     */
    public void drawMode(int previousMode, int currentMode) {

        // when first time launch
        if (isFirstTimeLaunch) {
            // Only the first call, from initFunction, reaches here. The flag is cleared so every
            // later call takes the else branch. These views use setImageBitmapReset rather than
            // setImageBitmap.
            isFirstTimeLaunch = false;
            switch (currentMode) {
                case 1:
                    mImageView.setImageBitmapReset(colorized, true, null);
                    mTopImageView.setImageBitmapReset(bitmap, true, null);
                    break;
                case 2:
                    mImageView.setImageBitmapReset(topImage, true, null);
                    mTopImageView.setImageBitmapReset(bitmap, true, null);
                    break;
                default:
                    break;
            }
        } else {

            // previousMode 0 comes only from initFunction. Every tool click passes 1, which bakes
            // the current strokes into bitmap. For example, whitened strokes made in mode 1 become
            // part of the top layer before mode 2 swaps the bottom to the original. Both views
            // must hold BitmapDrawables for these casts.
            if (previousMode != 0) {
                // combines two images
                combinedTopImage(((BitmapDrawable) mImageView.getDrawable())
                                .getBitmap(),
                        ((BitmapDrawable) mTopImageView.getDrawable()).getBitmap());
            }
            switch (currentMode) {
                case 1:
                    mImageView.setImageBitmap(colorized);
                    mTopImageView.setImageBitmap(bitmap);
                    mTopImageView.setOnTouchListener(this);
                    break;
                case 2:
                    mImageView.setImageBitmap(topImage);
                    mTopImageView.setImageBitmap(bitmap);
                    mTopImageView.setOnTouchListener(this);
                    break;
                default:
                    break;
            }
        }
    }

    /* Initialize the Paint Object for draw */
    public void initFunction() {
        mPaint = new Paint();
        // With DST_IN, the destination keeps its colour multiplied by the paint's alpha. Alpha 0
        // therefore makes every stroked pixel fully transparent, exposing the bottom view. The
        // blur mask feathers the stroke edges into partial transparency.
        mPaint.setAlpha(0x00);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // This width of 30 is overwritten with 55 by touch_start before any stroke is drawn.
        mPaint.setStrokeWidth(30);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);
        tmpPath = new Path();

        /* Default Setting for ImageView */
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
                Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        drawMode(0, currentMode);
    }


    // Applies the color blending filter to the given image
    public android.graphics.Bitmap toColor(Bitmap bmpOriginal) {
        // Returns the original on any exception or out-of-memory error.
        Bitmap bitmap = bmpOriginal;
        try {
            GPUImageFilterTools gputool = new GPUImageFilterTools();
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(gputool.applyColorBlending(context));
            gpuImage.setImage(bmpOriginal);
            // If no exception or error occurs, the filtered result replaces the original reference
            // returned below.
            bitmap = gpuImage.getBitmapWithFilterApplied(bmpOriginal);
        } catch (Exception e) {
        } catch (OutOfMemoryError o) {

        }
        return bitmap;
    }

    /*
     * Start point of the touch event
     */
    private void touch_start(float x, float y) {
        // Each stroke starts a fresh path at the touch point. The width is fixed at 55 view pixels
        // before the canvas matrix scales it.
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(55);
    }

    /*
     * Moving point of the touch events
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves smaller than the tolerance on both axes are skipped without updating mX and mY, so
        // small moves add up. With tolerance 1, going from (10,10) to (10.5,10.4) is skipped.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Each segment is a curve from the last midpoint, with the previous point as control,
            // ending at the new midpoint. It is drawn at once, then the path restarts at that
            // midpoint so no part is drawn twice.
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            pcanvas.drawPath(tmpPath, mPaint);
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /*
     * End point of the touch events
     */
    private void touch_up() {
        // Segments were already drawn during the moves, so lifting only clears the path.
        tmpPath.reset();
    }

    /*
     * Final image creation after user clicks Done Button
     */
    private Bitmap createFinalImage() {

        // The output matches topImage's size. The bottom layer is whichever of colorized or
        // topImage the current mode shows, with the edited top layer drawn over it.
        Bitmap saveShareBitmap = Bitmap.createBitmap(topImage.getWidth(),
                topImage.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bottom = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        Canvas finalCanvas = new Canvas();

        finalCanvas.setBitmap(saveShareBitmap);
        finalCanvas.drawBitmap(bottom, 0, 0, null);
        finalCanvas.drawBitmap(bitmap, 0, 0, null);
        return saveShareBitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        // whittencolorBitmap is static, so this recycles it for every instance of the class, not
        // just this one.
        if (whittencolorBitmap != null && !whittencolorBitmap.isRecycled()) {
            whittencolorBitmap.recycle();
            whittencolorBitmap = null;
            System.gc();
        }
        if (myCombinedBitmap != null && !myCombinedBitmap.isRecycled()) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
            System.gc();
        }

        if (colorized != null && !colorized.isRecycled()) {
            colorized.recycle();
            colorized = null;
            System.gc();
        }

        // When toColor fell back, colorized and topImage are the same object. The isRecycled check
        // then skips recycling it a second time.
        if (topImage != null && !topImage.isRecycled()) {
            topImage.recycle();
            topImage = null;
            System.gc();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // RESULT_CANCELED tells the caller that nothing changed.
        setResult(RESULT_CANCELED, new Intent());
        isEdited = false;
        finish();
    }

    /*
     * Bitmap to save in external path
     */
    public String saveBitmap(Bitmap bitmap) {
        // Every save goes to the same temp.png in TEMP_FOLDER_NAME, overwriting the previous
        // result.
        return saveImageSdcard(AppUtils.TEMP_FOLDER_NAME, bitmap);
    }

    /*
     * Saving final image onto the SDcard present on mobile
     */
    public String saveImageSdcard(String path, Bitmap bitmap) {

        OutputStream fOut = null;
        File f = new File(path);
        // Creates the folder and any missing parents. The call returns false when the folder
        // already exists.
        boolean result = f.mkdirs();
        String fullPath = path + File.separator + "temp.png";

        try {
            File file = new File(fullPath);

            if (file.exists()) {
                file.delete();
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fOut = new BufferedOutputStream(new FileOutputStream(file));

            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed even if compress throws a NullPointerException.
                fOut.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // On an I/O failure, any partially written file is deleted.
            new File(fullPath).delete();
        }
        // A failed write leaves no file, and sendResult only proceeds if the file exists.
        return fullPath;
    }
}
