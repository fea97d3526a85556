/*
 * Shows a picture decoded from the "imagePath" extra, lets the user frame it inside a chosen shape
 * or keep it plain, apply one of the vintage overlays through GPUImage, and then save or share the
 * result as a PNG. The bottom bar switches between a plain preview mode and a shapes mode, where
 * the image sits in a SandboxView over a shape background inside a square screen. The galleryshow
 * flag records which mode was last shown, and save and share read it to decide what to write. In
 * shapes mode they capture the shape screen's drawing cache into final_image; otherwise they write
 * applyEffects. Each overlay is rendered from originalBmp, so a new overlay replaces the last one
 * instead of stacking. Bitmaps held in fields are recycled in onDestroy.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautyeditor.GPUImageFilterTools.OnGpuImageFilterChosenListener;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.beautylib.SandboxView;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class ShapesActivity extends AppCompatActivity implements OnClickListener
{
    private RelativeLayout facetune_parent, facetune_imagescrn;
    private FrameLayout image_view, facetuneBackgrndFram;        // frame for shapes back ground.
    private ImageView imgShare, imgEdit, imgShapes;         // image view for change color.
    private LinearLayout shapes_gallery, effects_gallery;
    private TextView txtShare, txtEdit, txtShapes, txt_shape, txt_editShare;
    private LinearLayout facetune_share, facetune_edit, shapesEdit, llMore, scrollLayout; // layout for bottom afeects
    private ImageView previewImage;
    /**
     * Tint colors for the selected tab and the other tabs of the bottom bar, loaded in init and
     * applied by the active* methods.
     */
    private int activeColor, deactiveColor;
    private ImageView color_btn;                         // change shapes color on default image.
    /**
     * Renders bitmaps off screen with whatever filter switchFilterTo last handed it.
     */
    private GPUImage mGPUImage;
    /**
     * Last filter passed to switchFilterTo, kept so a later null filter does not replace it.
     */
    private GPUImageFilter mFilter;
    // screen width and max resolution.
    private int widthPixel, MaxResolution;

    // image path.
    private String imagePath;

    // image bitmap.
    private Bitmap originalBmp = null;
    /**
     * Edited bitmap that is shown and saved. It starts as the same object as originalBmp and is
     * replaced by each filtered result.
     */
    private Bitmap applyEffects = null;

    // thumbnails shown in the shapes gallery.
    int[] facetune_shapes_id = {R.drawable.facetune2, R.drawable.facetune1, R.drawable.facetune3,
            R.drawable.facetune4, R.drawable.facetune5, R.drawable.facetune6, R.drawable.facetune7,
            R.drawable.facetune8, R.drawable.faceutne9, R.drawable.facetune10, R.drawable.facetune11,
            R.drawable.facetune12, R.drawable.facetune13, R.drawable.facetune14, R.drawable.facetune15,
            R.drawable.facetune16, R.drawable.facetune17, R.drawable.faceutne18, R.drawable.facetune19,
            R.drawable.facetune20};

    // color-filled shape bitmap and captured screen bitmap.
    private Bitmap shapeBitmap;
    /**
     * Drawing cache of the shape screen captured by save(); it belongs to that view's cache until
     * the next capture.
     */
    private Bitmap final_image = null;

    /**
     * Full-size shapes, parallel to facetune_shapes_id: the thumbnail at index i selects the
     * drawable at the same index, and both arrays hold 20 entries.
     */
    final int[] facetune_shapes_img =
            {R.drawable.genda, R.drawable.cloud, R.drawable.tree, R.drawable.butterfly,
                    R.drawable.flower, R.drawable.rabbit, R.drawable.deer, R.drawable.zebra, R.drawable.lion,
                    R.drawable.snale, R.drawable.crushedheart, R.drawable.heartcld, R.drawable.complte2hrt, R.drawable.heartbulb,
                    R.drawable.bettlehert, R.drawable.bettle, R.drawable.ocatgon, R.drawable.shape_circle,
                    R.drawable.star, R.drawable.rhombous};

    // shapes image.
    private int shapeImageId = 0;

    // shapes fill color.
    private int fillcolor;  // integer for color of shapes.
    /**
     * Set once a color is picked. After that, every shape change is recolored with fillcolor
     * instead of showing the plain drawable.
     */
    private boolean iscolorfill = false;

    // boolean for shapes and effects.
    private boolean isClicked = false;
    /**
     * Becomes true only when an overlay is applied while shapes mode is on, and it gates recycling
     * of the shared overlay bitmap.
     */
    private Boolean isEffectApplied = false;
    /**
     * Set by the first Shapes tab tap and never cleared here, so later Edit taps keep the shape
     * screen visible.
     */
    private Boolean isShapesEnabled = false;
    /**
     * True while the shape screen is the visible result, so save and share capture it instead of
     * writing applyEffects.
     */
    private boolean galleryshow = false;

    // view for getting bitmap image from screen.
    private View shapeScreen = null;

    // single shared toast.
    private static Toast toast = null;

    // currently applied vintage overlay.
    public static int overlayid = -1;

    Animation animation;

    // integers from vintage arrays.
    int[] vintage_id = {R.drawable.vintage_pic_small1, R.drawable.vintage_pic_small2, R.drawable.vintage_pic_small3,
            R.drawable.vintage_pic_small4, R.drawable.vintage_pic_small5, R.drawable.vintage_pic_small6,
            R.drawable.vintage_pic_small7, R.drawable.vintage_pic_small8, R.drawable.vintage_pic_small9,
            R.drawable.vintage_pic_small10, R.drawable.vintage_pic_small11, R.drawable.vintage_pic_small12,
            R.drawable.vintage_pic_small13};

    /**
     * Large overlays, parallel to vintage_id (13 entries each); the chosen id is also stored in
     * overlayid to detect repeated taps.
     */
    int[] vintage_large_img = {R.drawable.vintage_pic1, R.drawable.vintage_pic2, R.drawable.vintage_pic3,
            R.drawable.vintage_pic4, R.drawable.vintage_pic5, R.drawable.vintage_pic6,
            R.drawable.vintage_pic7, R.drawable.vintage_pic8, R.drawable.vintage_pic9,
            R.drawable.vintage_pic10, R.drawable.vintage_pic11, R.drawable.vintage_pic12,
            R.drawable.vintage_pic13};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shapes_activity);
        // Matches the first entry of facetune_shapes_img, so tapping the first thumbnail changes
        // nothing until another shape has been chosen.
        shapeImageId = R.drawable.genda;
        // overlayid is static and outlives earlier instances; resetting it keeps an old choice
        // from blocking the first tap on this screen.
        overlayid = -1;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        widthPixel = displaymetrics.widthPixels;
        // Capped at 550: a 1080-pixel-wide screen gives 550, a 480-pixel one keeps 480.
        MaxResolution = widthPixel;
        if (MaxResolution > 550){
            MaxResolution = 550;
        }

        imagePath = getIntent().getStringExtra("imagePath");
        // decodeFile returns null for a missing or undecodable file; that case is handled by the
        // null check before the SandboxView is added.
        originalBmp = BitmapFactory.decodeFile(imagePath);

        mGPUImage = new GPUImage(this);

        // Both fields now point at the same bitmap until an overlay is rendered.
        applyEffects = originalBmp;

        facetune_parent = (RelativeLayout) findViewById(R.id.facetuneshapeparentLayout);

        // initialize frame layout for apply shapes and effects etc for with default image.
        facetuneBackgrndFram = (FrameLayout) findViewById(R.id.facetuneshapes_background);
        color_btn = (ImageView) findViewById(R.id.factune_shapes_color);
        facetune_imagescrn = (RelativeLayout) findViewById(R.id.facetune_shape_screen);
        image_view = (FrameLayout) findViewById(R.id.facetuneimg_frame);
        shapes_gallery = (LinearLayout) findViewById(R.id.factuneshapeslayout);
        effects_gallery = (LinearLayout) findViewById(R.id.vintage_gallery);
        txt_shape = (TextView) findViewById(R.id.txt_shapesEdit);
        txt_editShare = (TextView) findViewById(R.id.txt_editShare);

        scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
        // The screen opens in plain preview mode: galleries and shape screen stay hidden until a
        // tab is tapped.
        scrollLayout.setVisibility(View.GONE);

        facetune_share = (LinearLayout) findViewById(R.id.facetune_share);
        facetune_share.setOnClickListener(this);
        facetune_edit = (LinearLayout) findViewById(R.id.facetune_edit);
        facetune_edit.setOnClickListener(this);
        shapesEdit = (LinearLayout) findViewById(R.id.shapesEdit);
        shapesEdit.setOnClickListener(this);

        previewImage = (ImageView) findViewById(R.id.previewImage);
        previewImage.setImageBitmap(originalBmp);
        facetune_imagescrn.setVisibility(View.GONE);

        // Must run before any tab tap, because the active* methods use the views and colors it
        // loads.
        init();

        Typeface font = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        txt_shape.setTypeface(font);
        txt_editShare.setTypeface(font);

        // set on click listeners to all view.
        color_btn.setOnClickListener(this);
        addShapeThumbnails();
        addVintageThumbnails();

        // The shape screen is made as tall as the screen is wide, so the shape area is square.
        RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) facetune_imagescrn.getLayoutParams();
        head_params.height = widthPixel;
        // Centering keeps the square shape area in the middle of the parent layout.
        head_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        facetune_imagescrn.setLayoutParams(head_params);

        if (originalBmp != null) {
            // Shapes mode shows the image through this SandboxView, while preview mode uses
            // previewImage.
            image_view.addView(new SandboxView(ShapesActivity.this, applyEffects));
        } else {
            showToast("unsupported image file");
            // finish() closes the screen when nothing could be decoded, after the earlier setup
            // has already run with a null bitmap.
            finish();
        }

    }

    /**
     * Adds one thumbnail per vintage_id entry. Each ImageView's id is set to its index so its
     * click handler can read the index back and pick the matching large overlay.
     */
    private void addVintageThumbnails() {
        int count = vintage_id.length;
        for (int i = 0; i < count; i++) {
            final View lookup_view = getLayoutInflater().inflate(R.layout.pic_lookup_layout, null);
            final ImageView imageView = (ImageView) lookup_view.findViewById(R.id.lookup_img);
            imageView.setId(i);
            imageView.setImageResource(vintage_id[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);

            effects_gallery.addView(lookup_view);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay that is already applied does nothing. onCreate clears
                    // overlayid, so a new screen applies any overlay first tapped.
                    if (overlayid != vintage_large_img[imageView.getId()]) {
                        // Restarting from originalBmp makes the new overlay replace the previous
                        // one rather than be applied on top of it.
                        overlayid = vintage_large_img[imageView.getId()];
                        applyEffects = originalBmp;
                    } else {
                        return;
                    }

                    // The shared overlay bitmap in GPUImageFilterTools is released before the next
                    // effect builds another, but only once an overlay has been applied in shapes
                    // mode.
                    if (isEffectApplied)
                        if (GPUImageFilterTools.overlayBmp != null && !GPUImageFilterTools.overlayBmp.isRecycled()) {
                            GPUImageFilterTools.overlayBmp.recycle();
                            GPUImageFilterTools.overlayBmp = null;
                            System.gc();
                        }

                    // The filter reaches mGPUImage through switchFilterTo in the listener
                    // callback. The next step renders applyEffects with whatever filter mGPUImage
                    // holds at that moment.
                    applyEffect(24);   // vintage.
                    try {
                        applyEffects = mGPUImage.getBitmapWithFilterApplied(applyEffects);
                        // In shapes mode the SandboxView is rebuilt around the new bitmap;
                        // otherwise only the preview image changes.
                        if (isShapesEnabled) {
                            image_view.removeAllViews();
                            image_view.addView(new SandboxView(ShapesActivity.this, applyEffects));
                            isEffectApplied = true;
                        } else
                            previewImage.setImageBitmap(applyEffects);
                    } catch (NullPointerException npe) {
                        // The assignment did not complete, so applyEffects stays originalBmp and
                        // the renderer is reset to the unfiltered image.
                        mGPUImage.setImage(originalBmp);
                    } catch (OutOfMemoryError o) {
                        mGPUImage.setImage(originalBmp);
                        System.gc();
                    } catch (Exception e) {

                    }

                }
            });

        }
    }

    // calling apply effect function for vintage effects class here.
    protected void applyEffect(int i) {
        GPUImageFilterTools.applyEffects(i, ShapesActivity.this, new OnGpuImageFilterChosenListener() {

            @Override
            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {

                // Requesting a render right after the filter switch makes the renderer pick up the
                // new filter.
                switchFilterTo(filter);
                mGPUImage.requestRender();

            }

        });
    }

    public void switchFilterTo(final GPUImageFilter filter) {
        // A non-null filter always replaces mFilter, while a null one is accepted only if no
        // filter has been set yet.
        if (mFilter == null || (filter != null)) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    /**
     * Loads the bottom-bar icons, labels, colors and font, and hooks up the save and more buttons.
     */
    private void init() {
        Typeface font = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);
        imgEdit = (ImageView) findViewById(R.id.img_edit);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShapes = (ImageView) findViewById(R.id.img_shapesEdit);

        txtEdit = (TextView) findViewById(R.id.txt_edit);
        txtEdit.setTypeface(font);
        txtShare = (TextView) findViewById(R.id.txt_share);
        txtShare.setTypeface(font);
        txtShapes = (TextView) findViewById(R.id.txt_shapesEdit);
        txtShapes.setTypeface(font);

        findViewById(R.id.facetune_save).setOnClickListener(this);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        llMore.setOnClickListener(this);
    }

    // open color picker dialogue on btn click.
    private void colorPicker() {
        // The picker opens on green. onOk stores the color and recolors the current shape at once,
        // while cancel leaves the previous fill in place.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN, new OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // color is the color selected by the user.
                iscolorfill = true;
                fillcolor = color;
                setBackgroundToShapes(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Only bar buttons and the color button route here. Thumbnails have their own listeners,
        // and their ids are plain indexes.
        switch (v.getId()) {
            case R.id.llMore:
                loadGetMore();
                break;
            case R.id.factune_shapes_color:
                colorPicker();
                break;

            case R.id.shapesEdit:
                // Rebuilding the SandboxView with the current applyEffects carries an overlay
                // chosen in preview mode into the shape screen.
                activeShapes();
                if (applyEffects != null) {
                    image_view.removeAllViews();
                    image_view.addView(new SandboxView(ShapesActivity.this, applyEffects));
                }
                galleryshow = true;
                isShapesEnabled = true;
                color_btn.setVisibility(View.VISIBLE);
                facetune_imagescrn.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.VISIBLE);
                shapes_gallery.setVisibility(View.VISIBLE);
                effects_gallery.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);
                break;

            case R.id.facetune_edit:
                activeEdit();
                // Once shapes mode has been entered, the Edit tab shows overlays over the shape
                // screen; before that it shows them on the plain preview.
                if (isShapesEnabled) {
                    galleryshow = true;
                    color_btn.setVisibility(View.GONE);
                    facetune_imagescrn.setVisibility(View.VISIBLE);
                    shapes_gallery.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.VISIBLE);
                    effects_gallery.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.GONE);
                } else {
                    galleryshow = false;
                    color_btn.setVisibility(View.GONE);
                    facetune_imagescrn.setVisibility(View.GONE);
                    shapes_gallery.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.VISIBLE);
                    effects_gallery.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.facetune_save:
                activeShare();
                // Shapes mode saves the captured composite, while preview mode writes the edited
                // bitmap alone. Either way the screen then moves on to ViewActivity.
                if (galleryshow) {
                    save();
                    imagePath = saveBitmap(final_image);
                } else {
                    imagePath = saveBitmap(applyEffects);
                }
                loadViewActivity();
                break;

            case R.id.facetune_share:
                activeShare();
                if (galleryshow) {
                    save();
                    imagePath = saveBitmap(final_image);
                    // A second tap within 1000 ms does not open another chooser. The image is
                    // still written on each tap, and only the chooser is skipped.
                    if (!isClicked) {
                        isClicked = true;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);
                        shareImage(imagePath);
                    }
                } else {
                    imagePath = saveBitmap(applyEffects);
                    if (!isClicked) {
                        isClicked = true;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);

                        shareImage(imagePath);
                    }
                }

                break;
        }
    }

    private void loadGetMore() {
        // Opens the store's search for the publisher name in Utils. If no app handles the market
        // scheme, the exception is ignored and nothing happens.
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:"+Utils.DEV_ACC_NAME));
        try {
            startActivity(intentG);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void loadViewActivity() {
        Intent intent = new Intent(ShapesActivity.this, ViewActivity.class);
        // CLEAR_TOP brings an existing ViewActivity to the front, and finish() removes this screen
        // from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void shareImage(String filePath) {
        // this is for share image from sdcard to system.
        File desfile = new File(filePath);
        // Checked because saveImageSdcard returns a path even when nothing was written.
        if (desfile.exists()) {
            Uri uri = Uri.fromFile(desfile);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share image using"));
        } else {
            showToast("Please try again.");
        }
    }

    /**
     * Each of the three active* methods highlights exactly one tab and dims the other two.
     */
    private void activeShapes() {
        imgShapes.setColorFilter(activeColor);
        txtShapes.setTextColor(activeColor);

        imgEdit.setColorFilter(deactiveColor);
        txtEdit.setTextColor(deactiveColor);
        imgShare.setColorFilter(deactiveColor);
        txtShare.setTextColor(deactiveColor);
    }

    private void activeEdit() {
        imgShapes.setColorFilter(deactiveColor);
        txtShapes.setTextColor(deactiveColor);

        imgEdit.setColorFilter(activeColor);
        txtEdit.setTextColor(activeColor);
        imgShare.setColorFilter(deactiveColor);
        txtShare.setTextColor(deactiveColor);
    }

    private void activeShare() {
        imgShapes.setColorFilter(deactiveColor);
        txtShapes.setTextColor(deactiveColor);

        imgEdit.setColorFilter(deactiveColor);
        txtEdit.setTextColor(deactiveColor);
        imgShare.setColorFilter(activeColor);
        txtShare.setTextColor(activeColor);
    }

    /**
     * Builds the shape thumbnails using the same index-as-id scheme as the vintage gallery.
     */
    private void addShapeThumbnails() {
        int count = facetune_shapes_id.length;
        for (int i = 0; i < count; i++) {
            View shapes = getLayoutInflater().inflate(R.layout.gallery_images, null);
            final ImageView imageView = (ImageView) shapes.findViewById(R.id.gallery_img);
            imageView.setId(i);
            imageView.setImageResource(facetune_shapes_id[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);

            shapes_gallery.addView(shapes);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the shape that is already shown does nothing.
                    if (shapeImageId != facetune_shapes_img[imageView.getId()]) {
                        shapeImageId = facetune_shapes_img[imageView.getId()];
                        // With a picked color the shape is redrawn filled with it; otherwise the
                        // raw drawable becomes the background.
                        if (iscolorfill) {
                            setBackgroundToShapes(fillcolor);
                        } else {
                            facetuneBackgrndFram.setBackgroundResource(shapeImageId);
                        }
                        facetuneBackgrndFram.invalidate();
                    }
                }
            });
        }
    }

    /**
     * LightingColorFilter(0, color) sets each pixel's RGB to 0 × RGB + color and keeps its alpha.
     * Opaque parts of the shape become solid color and transparent parts stay clear; with
     * 0xFF2196F3, every visible pixel turns that blue.
     */
    private void setBackgroundToShapes(int color) {
        // The old bitmap is kept and recycled only after the new background is set, so the frame
        // never draws a recycled bitmap.
        Bitmap temp = shapeBitmap;
        ColorFilter f = new LightingColorFilter(0x000000, color);
        Paint p = new Paint();
        p.setColorFilter(f);
        try {
            // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap.
            shapeBitmap = BitmapFactory.decodeResource(this.getResources(), shapeImageId).copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(shapeBitmap);
            // Drawing the bitmap onto itself through the filtered paint recolors it in place.
            c.drawBitmap(shapeBitmap, 0, 0, p);

            facetuneBackgrndFram.setBackgroundDrawable(new BitmapDrawable(shapeBitmap));
            if (temp != null) {
                if (!temp.isRecycled()) {
                    temp.recycle();
                    System.gc();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //save image to sdcard.
    public String saveBitmap(Bitmap bitmap) {
        // Every save goes into the folder named by AppUtils.FOLDER_NAME.
        return saveImageSdcard(AppUtils.FOLDER_NAME, bitmap);
    }

    /**
     * path is joined directly to the file name, so it must end with a separator. Each call writes
     * a new file with a random UUID name and returns its path whether or not the write succeeded;
     * a failed write leaves no file.
     */
    public String saveImageSdcard(String path, Bitmap bitmap) {
        String file_path;
        File dir = new File(path);
        // Creates any missing parent folders; its result is not checked.
        dir.mkdirs();
        file_path = path + UUID.randomUUID().toString() + ".png";
        try {
            File file = new File(file_path);
            // A random UUID name almost never exists already; if it does, the old file is deleted
            // and recreated empty.
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            OutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // PNG is lossless, so the quality value 100 is ignored by compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            } finally {
                outStream.close();
            }

            // The scan lets the device's media gallery index the new file; both callbacks are
            // empty.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnectionClient() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }

                @Override
                public void onMediaScannerConnected() {
                }
            });
        } catch (FileNotFoundException ex) {
            // FileNotFoundException is a subclass of IOException and is caught first, so this case
            // only logs and keeps the path.
            ex.printStackTrace();
        } catch (IOException ioException) {
            // Any other I/O failure deletes whatever part of the file was written.
            new File(file_path).delete();
        }
        return file_path;
    }

    @Override
    protected void onDestroy() {
        // Recycles the three bitmaps held in fields. applyEffects is not recycled separately, as
        // it is originalBmp until an overlay replaces it.
        super.onDestroy();
        if (final_image != null){
            if (!final_image.isRecycled()){
                final_image.recycle();
                final_image = null;
                System.gc();
            }
        }

        if (originalBmp != null){
            if (!originalBmp.isRecycled()){
                originalBmp.recycle();
                originalBmp = null;
                System.gc();
            }
        }
        if (shapeBitmap != null){
            if (!shapeBitmap.isRecycled()){
                shapeBitmap.recycle();
                shapeBitmap = null;
                System.gc();
            }
        }
    }

    private void save() {  // capture the shape screen into a bitmap.
        if (shapeScreen != null) {
            // Dropping the old cache makes getDrawingCache rebuild it from the shape screen's
            // current content.
            shapeScreen.destroyDrawingCache();
        }

        if (final_image != null){
            if (!final_image.isRecycled()){
                final_image.recycle();
                final_image = null;
                System.gc();
            }
        }
        shapeScreen = facetune_parent.findViewById(R.id.facetune_shape_screen);
        shapeScreen.setDrawingCacheEnabled(true);
        // getDrawingCache returns the view's own cache bitmap, so final_image stays valid only
        // until the next capture destroys that cache.
        final_image = shapeScreen.getDrawingCache();
    }

    private void showToast(String msg) {
        // The toast is static, so cancelling the previous one makes a new message replace it
        // instead of queuing behind it.
        if (toast != null)
            toast.cancel();

        toast = Toast.makeText(getApplicationContext(),
                msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
