/*
 * Lets the user place accessory stickers over a face photo, flatten them into the picture, and
 * return the result as a PNG. The picture comes from the "imagePath" extra, scaled to screen
 * width. FaceDetectTask runs dlib face detection on it in the background and fills the landmark
 * lists and faceRect. Tapping a category swaps the sticker arrays and runs a get*Location method,
 * which sets the shared sticker size and position fields from those landmarks. A thumbnail tap
 * then renders the chosen drawable at that size as a StickerImageView in the frame over the photo.
 * Saving copies the frame into resultBitmap, and "done" writes it to a file and finishes with
 * result code 400.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.beautylib.BeautyHelper;
import com.evnonex.beautyselfiecamera.beautylib.ColorAdapter;
import com.evnonex.beautyselfiecamera.beautylib.Face;
import com.evnonex.beautyselfiecamera.beautylib.Landmark;
import com.evnonex.beautyselfiecamera.beautylib.RecyclerItemClickListener;
import com.evnonex.beautyselfiecamera.beautylib.StickerImageView;
import com.evnonex.beautyselfiecamera.beautylib.StickersAdapter;
import com.evnonex.beautyselfiecamera.utils.ResizeImage;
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

public class AccessoriesActivity extends AppCompatActivity implements View.OnClickListener {
	
	
	private LinearLayout closeSticker, saveSticker;
	private RecyclerView stickersGallery;
	private RelativeLayout bottomLayout, accessoriesRelative;
	
	private ImageView srcImageView, glassesImageView, hairImageView, crownImageView, necklaceImageView, hairbandImageView,
			earRingsImageView;
	private TextView titleTextView, glassesTextView, hairTextView, crownTextView, necklaceTextView, hairbandTextView, earRingsTextView, hairColorTextView, hairPatternTextView;
	private HorizontalScrollView stickersScrollView;
	private FrameLayout stickersLayout;
	Animation animation;
	private Context context;
	boolean isNativeInstall;

	/**
	 * When true, a thumbnail tap places two copies of the sticker, one at each ear position,
	 * instead of one sticker at stickerPosX/stickerPosY.
	 */
	private boolean isEarSelected = false;

	private StickersAdapter stickersAdapter;
	private ColorAdapter mAdapter;
	
	/**
	 * Passed to every new StickerImageView. Each location method sets it: 120 for most categories
	 * and 0 for hair.
	 */
	int extraPaddingForStickers;
	/**
	 * Written by the location method of the category tapped last, and read when a thumbnail is
	 * rendered, so a category must be chosen before its stickers are sized.
	 */
	private int stickerWidth, stickerHeight;

	
	/**
	 * Set only by getEarLocation, in the same pixel space as the source bitmap.
	 */
	private int leftEarPosX, leftEarPosY, rightEarPosX, rightEarPosY;
	private int stickerPosX, stickerPosY;
	/**
	 * The last sticker rendered from a drawable. Hair colour mode tints copies of it. Close, save
	 * and done recycle it and set it to null.
	 */
	Bitmap bmp = null;
	private int[] stickers;
	private int count = 1000;
	/**
	 * True only after a hair-style thumbnail was placed while hairPatternClicked was true. The
	 * hair colour tab checks it before opening the palette.
	 */
	Boolean hairstickerSelected = false;
	/**
	 * The single sticker view placed last. Hair colour mode replaces its image with a tinted copy.
	 */
	StickerImageView sticker;

	/**
	 * Guards "done" against double taps. It is cleared after 1000 ms, or by sendResult just before
	 * finishing.
	 */
	private boolean isClicked = false;
	
	private Bitmap sourceBitmap;
	private int activeColor, deactiveColor;
	LinearLayout hairColor, hairPattern, colorAndPattern;
	/**
	 * False only in hair colour mode. In that mode the gallery position indexes the colour
	 * palette, not the stickers array.
	 */
	boolean isHairPattern = true;
	/**
	 * Set true by the hair and hair-pattern tabs and false by every other category and action. It
	 * decides whether a placed sticker counts as a hair style.
	 */
	Boolean hairPatternClicked;
	private LinearLayout glassesLayout, hairLayout, crownLayout, necklaceLayout, hairbandLayout, earRingsLayout,
			accessoriesDone;

	/**
	 * Static and filled by FaceDetectTask. onCreate gives it a new list, so each launch starts
	 * from an empty list.
	 */
	public static List<Landmark> faceLandmarks = null;
	/**
	 * Holds left, top, right and bottom, in that order, of the last face the detector returned. It
	 * is all zeros if none was found.
	 */
	public static int faceRects[] = null;
	private Rect faceRect;
	public static Rect rect = null;
	private List<Landmark> leftEyeLandmarks = new ArrayList<>();
	private List<Landmark> leftSlimLandmarks = new ArrayList<>();
	/**
	 * Starts as the source bitmap itself. Each saveSticker replaces it with a snapshot of the
	 * frame, and saveBitmap writes whatever it holds last.
	 */
	private Bitmap resultBitmap = null;
	private List<Landmark> rightEyeLandmarks = new ArrayList<>();
	private List<Landmark> rightSlimLandmarks = new ArrayList<>();
	/**
	 * Static so that each new message cancels the one still on screen, even across instances.
	 */
	private static Toast toast;
	String datFilePath;
	ResizeImage resizeImage;

	/**
	 * Sent as the result code, so the caller must compare against 400 rather than RESULT_OK.
	 */
	private int BLUR_RESULT_CODE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {

			// The image is scaled to the screen width. Any failure here, in layout inflation or in
			// init lands in the catch below, which shows a toast and closes the activity.
			sourceBitmap = new ResizeImage().getScaledBitmap(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
			resultBitmap=sourceBitmap;
			setContentView(R.layout.activity_accessories);
			init();

			// These containers must exist before the task starts, because doInBackground writes
			// into them.
			faceLandmarks = new ArrayList<>();
			faceRects = new int[4];
			rect = new Rect();

			// Detection is asynchronous. Until it ends, the landmark lists are empty and faceRect
			// is null, so a category tap throws and onClick's catch reports the face error.
			new FaceDetectTask().execute();

		} catch (Exception e) {
			showToast("unsupported image file");
			finish();
		}

	}

	private void init() {
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
				, LinearLayout.LayoutParams.WRAP_CONTENT);
		Bitmap doneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.done);
		layoutParams.width = (int) (doneBitmap.getWidth() * 1.2f);
		layoutParams.height = (int) (doneBitmap.getWidth() * 1.2f);
		// The scale animation is set to repeat forever.
		animation.setRepeatCount(Animation.INFINITE);

		stickersLayout = (FrameLayout) findViewById(R.id.stickersView);
		stickersLayout.setOnClickListener(this);

		srcImageView = (ImageView)findViewById(R.id.sourceImageView);
		srcImageView.setImageBitmap(sourceBitmap);

		// The frame is sized exactly to the bitmap. Landmark coordinates measured on that bitmap
		// can then be used directly as sticker positions, and the snapshot in saveSticker comes
		// out at the bitmap's size.
		ViewGroup.LayoutParams layoutParamsFrame = stickersLayout.getLayoutParams();
		layoutParamsFrame.width = sourceBitmap.getWidth();
		layoutParamsFrame.height = sourceBitmap.getHeight();
		stickersLayout.setLayoutParams(layoutParamsFrame);


		activeColor = getResources().getColor(R.color.drawable_active);
		deactiveColor = getResources().getColor(R.color.drawable_deactive);

		hairColor = (LinearLayout) findViewById(R.id.HairColorLayout);
		hairPattern = (LinearLayout) findViewById(R.id.HairPatternLayout);
		colorAndPattern = (LinearLayout) findViewById(R.id.ColorPatternLayout);
		glassesLayout = (LinearLayout) findViewById(R.id.gogglesLayout);
		hairLayout = (LinearLayout) findViewById(R.id.hairLayout);
		crownLayout = (LinearLayout) findViewById(R.id.crownLayout);
		necklaceLayout = (LinearLayout) findViewById(R.id.necklaceLayout);
		hairbandLayout = (LinearLayout) findViewById(R.id.hairbandLayout);
		accessoriesDone = (LinearLayout) findViewById(R.id.accessoriesDone);
		earRingsLayout = (LinearLayout) findViewById(R.id.earLayout);


		glassesLayout.setOnClickListener(this);
		hairLayout.setOnClickListener(this);
		crownLayout.setOnClickListener(this);
		necklaceLayout.setOnClickListener(this);
		hairbandLayout.setOnClickListener(this);
		accessoriesDone.setOnClickListener(this);
		earRingsLayout.setOnClickListener(this);
		hairColor.setOnClickListener(this);
		hairPattern.setOnClickListener(this);


		glassesImageView = (ImageView) findViewById(R.id.img_goggles);
		hairImageView = (ImageView) findViewById(R.id.img_hair);
		hairbandImageView = (ImageView) findViewById(R.id.img_hairband);
		crownImageView = (ImageView) findViewById(R.id.img_crown);
		necklaceImageView = (ImageView) findViewById(R.id.img_necklace);
		earRingsImageView = (ImageView) findViewById(R.id.img_ear);


		glassesTextView = (TextView) findViewById(R.id.txt_goggles);
		hairTextView = (TextView) findViewById(R.id.txt_hair);
		hairbandTextView = (TextView) findViewById(R.id.txt_hairband);
		crownTextView = (TextView) findViewById(R.id.txt_crown);
		necklaceTextView = (TextView) findViewById(R.id.txt_necklace);
		titleTextView = (TextView) findViewById(R.id.txt_Accessories);
		earRingsTextView = (TextView) findViewById(R.id.txt_ear);
		hairColorTextView = (TextView) findViewById(R.id.haircolortext);
		hairPatternTextView = (TextView) findViewById(R.id.patterntext);

		Typeface type = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);

		glassesTextView.setTypeface(type);
		hairTextView.setTypeface(type);
		crownTextView.setTypeface(type);
		necklaceTextView.setTypeface(type);
		titleTextView.setTypeface(type);
		hairbandTextView.setTypeface(type);
		earRingsTextView.setTypeface(type);
		hairColorTextView.setTypeface(type);
		hairPatternTextView.setTypeface(type);


		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

		stickersGallery = (RecyclerView) findViewById(R.id.stickersRecyclerView);
		stickersGallery.setLayoutManager(layoutManager);


		// At start the goggles drawables serve as both thumbnails and stickers. The category cases
		// later pair a thumbnail array for the adapter with a full-size array in stickers, and one
		// position indexes both.
		stickers = AppUtils.goggles;
		stickersAdapter = new StickersAdapter(context, stickers, true);
		stickersGallery.setAdapter(stickersAdapter);
		stickersGallery.addOnItemTouchListener(
				new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {


						// Ear mode clears the placed stickers, then renders one bitmap at the ear
						// size and shares it between a left and a right sticker view.
						if (isEarSelected) {
							hairstickerSelected = false;
							removeSticker();
							removeSticker();
							bmp = convertToBitmap(getResources().getDrawable(stickers[position]), stickerWidth,
									stickerHeight);
							StickerImageView left_ear = new StickerImageView(context, leftEarPosX, leftEarPosY, bmp, extraPaddingForStickers);
							StickerImageView right_ear = new StickerImageView(context, rightEarPosX, rightEarPosY, bmp, extraPaddingForStickers);
							left_ear.setImageBitmap(bmp);
							right_ear.setImageBitmap(bmp);
							stickersLayout.addView(left_ear);
							stickersLayout.addView(right_ear);

						} else {

							// Pattern mode builds a new sticker from the tapped drawable, at the
							// size and place computed by the last location method.
							if (isHairPattern) {
								// Only a placement made while the hair tab is active unlocks the
								// colour tab.
								if (hairPatternClicked) {
									hairstickerSelected = true;

								} else {
									hairstickerSelected = false;
								}


								bmp = convertToBitmap(getResources().getDrawable(stickers[position]), stickerWidth, stickerHeight);

								sticker = new StickerImageView(context, stickerPosX, stickerPosY, bmp, extraPaddingForStickers);

								sticker.setImageBitmap(bmp);
								// The controls of the stickers already present are turned off
								// before the new one is added.
								disableAll();

							} else {

								// Hair colour mode: tint the current hair sticker with the chosen palette colour
								Bitmap resultHairBitmap = Bitmap.createBitmap(bmp, 0, 0, sticker.getImageBitmap().getWidth() - 1, sticker.getImageBitmap().getHeight() - 1);
								Paint p = new Paint();
								// The filter multiplies each channel by the palette colour and
								// adds the colour int 1, which raises only blue. A white pixel
								// under a palette red of 0x80 gets red 255*128/255 = 128, and blue
								// gains 1.
								LightingColorFilter colorFilter = new LightingColorFilter(BeautyHelper.colorPaletteHairColor[position], 1);
								p.setColorFilter(colorFilter);
								sticker.setImageBitmap(resultHairBitmap);
								Canvas canvas = new Canvas(resultHairBitmap);
								canvas.drawBitmap(resultHairBitmap, 0, 0, p);

							}

							// removeSticker is asked of every sticker view already in the frame
							// before the current sticker is added.
							removeSticker();
							stickersLayout.addView(sticker);
						}
					}
				}));
		findViewById(R.id.expandLayout).setOnClickListener(this);
		closeSticker = (LinearLayout) findViewById(R.id.closeSticker);
		closeSticker.setOnClickListener(this);
		saveSticker = (LinearLayout) findViewById(R.id.saveSticker);
		saveSticker.setOnClickListener(this);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		accessoriesRelative = (RelativeLayout) findViewById(R.id.accessoriesrelative);
		// A tap on the area around the photo turns off the controls of every placed sticker.
		accessoriesRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				disableAll();


			}
		});


		stickersScrollView = (HorizontalScrollView) findViewById(R.id.horizontalStickerScrollView);


	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		try {


			// Every accessory case follows the same steps. It resets the hair flags, hides the
			// colour and pattern bar, swaps stickers and the thumbnail adapter, highlights its own
			// icon, computes placement, then shows the sticker bar and hides the categories.
			switch (v.getId()) {
				case R.id.stickersView:
					disableAll();
					break;
				case R.id.gogglesLayout:
					hairPatternClicked = false;
					colorAndPattern.setVisibility(View.GONE);
					isHairPattern = true;
					stickers = AppUtils.goggles;
					stickersAdapter = new StickersAdapter(context, AppUtils.goggleThumb, true);

					stickersGallery.setAdapter(stickersAdapter);
					activeGlasses();
					// With no usable landmarks this call throws, the remaining steps of the case
					// are skipped, and the catch at the end reports the face error.
					getEyeLocation();
					isEarSelected = false;
					bottomLayout.setVisibility(View.VISIBLE);
					stickersScrollView.setVisibility(View.INVISIBLE);

					break;


				case R.id.hairbandLayout:
					hairPatternClicked = false;
					colorAndPattern.setVisibility(View.GONE);
					isHairPattern = true;
					stickers = AppUtils.hairband;
					stickersAdapter = new StickersAdapter(context, AppUtils.hairBandThumb, true);

					stickersGallery.setAdapter(stickersAdapter);
					activeHairband();
					getHairbandLocation();
					isEarSelected = false;
					bottomLayout.setVisibility(View.VISIBLE);
					stickersScrollView.setVisibility(View.INVISIBLE);

					break;

				case R.id.earLayout:
					hairPatternClicked = false;
					colorAndPattern.setVisibility(View.GONE);
					isHairPattern = true;
					stickers = AppUtils.rings;
					stickersAdapter = new StickersAdapter(context, AppUtils.earThumb, true);

					stickersGallery.setAdapter(stickersAdapter);
					activeEars();
					// isEarSelected goes true before the ear positions are computed, so later
					// thumbnail taps take the two-sticker path.
					isEarSelected = true;
					getEarLocation();
					bottomLayout.setVisibility(View.VISIBLE);
					stickersScrollView.setVisibility(View.INVISIBLE);
					break;

				// The hair tab is the only category that shows the colour and pattern bar. It also
				// sets hairPatternClicked, so the next placed sticker unlocks the colour tab.
				case R.id.hairLayout:
					activeHairPattern();
					hairPatternClicked = true;
					colorAndPattern.setVisibility(View.VISIBLE);
					isHairPattern = true;

					stickers = AppUtils.hairStyle;
					stickersAdapter = new StickersAdapter(context, AppUtils.hairThumb, true);

					stickersGallery.setAdapter(stickersAdapter);
					activeHair();
					getHairLocation();
					isEarSelected = false;
					bottomLayout.setVisibility(View.VISIBLE);
					stickersScrollView.setVisibility(View.INVISIBLE);


					break;

				case R.id.crownLayout:
					hairPatternClicked = false;
					colorAndPattern.setVisibility(View.GONE);
					isHairPattern = true;
					stickers = AppUtils.crown;
					stickersAdapter = new StickersAdapter(context, AppUtils.crownThumb, true);

					stickersGallery.setAdapter(stickersAdapter);
					activeCrown();
					// Crowns reuse the hairband placement, sitting on top of faceRect.
					getHairbandLocation();
					isEarSelected = false;
					bottomLayout.setVisibility(View.VISIBLE);
					stickersScrollView.setVisibility(View.INVISIBLE);
					break;
				case R.id.necklaceLayout:
					hairPatternClicked = false;
					colorAndPattern.setVisibility(View.GONE);
					isHairPattern = true;
					stickers = AppUtils.necklace;
					stickersAdapter = new StickersAdapter(context, AppUtils.neckThumb, true);

					stickersGallery.setAdapter(stickersAdapter);
					activeNecklace();
					getNecklaceLocation();
					isEarSelected = false;
					bottomLayout.setVisibility(View.VISIBLE);
					stickersScrollView.setVisibility(View.INVISIBLE);


					break;

				// Goes back to the category row and leaves every placed sticker as it is.
				case R.id.expandLayout:
					hairPatternClicked = false;
					bottomLayout.setVisibility(View.GONE);
					stickersScrollView.setVisibility(View.VISIBLE);
					break;

				// Discards the placed stickers without flattening them, then frees the rendered
				// bitmap.
				case R.id.closeSticker:
					hairPatternClicked = false;
					hairstickerSelected = false;
					removeSticker();
					removeSticker();
					bottomLayout.setVisibility(View.GONE);
					stickersScrollView.setVisibility(View.VISIBLE);
					if (bmp != null) {
						bmp.recycle();
						bmp = null;
					}
					break;

				// Puts the gallery back on hair styles and sets isHairPattern, so taps place
				// stickers again instead of tinting.
				case R.id.HairPatternLayout:

					activeHairPattern();
					hairPatternClicked = true;
					isHairPattern = true;

					stickers = AppUtils.hairStyle;
					stickersAdapter = new StickersAdapter(context, AppUtils.hairThumb, true);

					stickersGallery.setAdapter(stickersAdapter);
					break;
				case R.id.HairColorLayout:


					// The colour tab needs a placed hair sticker, because tinting reads both bmp
					// and sticker.
					if (hairstickerSelected) {
						activeHairColor();
						isHairPattern = false;
						mAdapter = new ColorAdapter(BeautyHelper.colorPaletteHairColor, false);
						stickersGallery.setAdapter(mAdapter);
					} else {
						showToast("select hair pattern first");
					}


					break;
				// Flattens the stickers into resultBitmap but stays in the editor so more
				// accessories can be added.
				case R.id.saveSticker:
					hairPatternClicked = false;
					hairstickerSelected = false;
					saveSticker();
					bottomLayout.setVisibility(View.GONE);
					stickersScrollView.setVisibility(View.VISIBLE);
					if (bmp != null) {
						bmp.recycle();
						bmp = null;
					}
					break;

				// The frame is flattened and written to a file on every tap. A result is sent only
				// when no other tap came within the last 1000 ms.
				case R.id.accessoriesDone:
					hairstickerSelected = false;
					hairPatternClicked = false;
					saveSticker();
					bottomLayout.setVisibility(View.GONE);
					stickersScrollView.setVisibility(View.VISIBLE);
					String resultPath = saveBitmap();
					if (!isClicked) {
						isClicked = true;
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								isClicked = false;
							}
						}, 1000);
						returnImage(resultPath);
						if (bmp != null) {
							bmp.recycle();
							bmp = null;
						}
					}
					break;
				default:
					break;


			}
		} catch (Exception e) {
			showToast("Could not find face...");
			showToast("Could not find face...");
		}
	}


	private void returnImage(String resultPath) {

		sendResult(resultPath);


	}


	/**
	 * The saved file is returned through setResult with code 400 and the activity finishes, but
	 * only when the file exists. A failed save leaves the activity open and asks to try again.
	 */
	private void sendResult(String imagePath) {
		File imageFile = new File(imagePath);

		if (imageFile.exists()) {

			Uri sendimageUri = Uri.fromFile(imageFile);
			Intent sendintent = new Intent();
			sendintent.setData(sendimageUri);
			// The caller gets the file through the intent's data URI.
			setResult(BLUR_RESULT_CODE, sendintent);

			isClicked = false;
			finish();
		} else {
			showToast("Please try again.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The file is named by the current time in milliseconds under AppUtils.FOLDER_NAME. A write
	 * error is logged and removes the file, and the path is still returned.
	 */
	private String saveBitmap() {
		String resultPath = AppUtils.FOLDER_NAME + System.currentTimeMillis() + ".png";
		// The parent folder is created first. If that fails, the stream below throws and the catch
		// removes the file.
		new File(resultPath).getParentFile().mkdirs();

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(resultPath);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null) out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			new File(resultPath).delete();
		}
		return resultPath;
	}

	/**
	 * Flattens the placed stickers into resultBitmap and shows it as the new base image.
	 * disableAll runs first so that whatever it turns off on the stickers is not captured. The
	 * stickers are removed afterwards because they are now part of the image.
	 */
	private void saveSticker() {

		disableAll();
		stickersLayout.refreshDrawableState();
		stickersLayout.setDrawingCacheEnabled(true);

		// A copy is taken because destroyDrawingCache, two lines later, frees the cached bitmap.
		resultBitmap = Bitmap.createBitmap(stickersLayout.getDrawingCache());
		srcImageView.setImageBitmap(resultBitmap);

		stickersLayout.destroyDrawingCache();
		removeSticker();
		removeSticker();

	}


	/**
	 * Runs detection off the UI thread. A SpotsDialog stays up from onPreExecute until
	 * onPostExecute dismisses it; the failure path dismisses it too.
	 */
	private class FaceDetectTask extends AsyncTask<Void, Void, Void> {

		AlertDialog dialog = new SpotsDialog(context, R.style.DetectFace);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The model lives in internal storage. It is copied from the raw resource only
				// when the file is missing.
				datFilePath = new File(getFilesDir()
						.getAbsolutePath() + "/shape_detector.dat").toString();
				File file = new File(datFilePath);
				if (!file.exists()) {

					copyDatToSdcard();
				}
				PeopleDet peopleDet = new PeopleDet();
				// Detection runs on the scaled source bitmap, so every coordinate is in that
				// bitmap's pixels, matching the frame size set in init.
				List<VisionDetRet> visionDetRetList = peopleDet
						.detBitmapFace(sourceBitmap, datFilePath);
				// The rect is overwritten for each face, so the last face wins. The landmarks of
				// all faces are appended to one list, so two faces of n points give 2n entries.
				for (VisionDetRet visionDetRet : visionDetRetList) {

					faceRects[0] = visionDetRet.getLeft();
					faceRects[1] = visionDetRet.getTop();
					faceRects[2] = visionDetRet.getRight();
					faceRects[3] = visionDetRet.getBottom();

					rect.left = faceRects[0];
					rect.top = faceRects[1];
					rect.right = faceRects[2];
					rect.bottom = faceRects[3];

					FaceLandmark faceLandmark = visionDetRet.getFaceLandmark();

					for (int i = 0; i != faceLandmark.getLandmarkPointSize(); ++i) {
						PointF temp = new PointF();
						temp.set(faceLandmark.getLandmarkPoint(i).x, faceLandmark.getLandmarkPoint(i).y);
						faceLandmarks.add(new Landmark(temp, i));
					}
				}
				// Face gets the merged list and the last rect. With no detections these are an
				// empty list and an all-zero array.
				Face face = new Face(faceLandmarks, faceRects);
				leftEyeLandmarks = face.getLeftEyeLandmarks();
				rightEyeLandmarks = face.getRightEyeLandmarks();
				leftSlimLandmarks = face.getLeftSlimLandmarks();
				rightSlimLandmarks = face.getRightSlimLandmarks();

				faceRect = face.getFaceRect();
			} catch (Exception e) {

				// On failure the lists keep their earlier contents. The toast and the dialog
				// dismissal are posted to the UI thread, because this method runs in the
				// background.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						showToast("Could not find face...");
						dialog.dismiss();
					}
				});

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			dialog.dismiss();
		}
	}


	/**
	 * Highlights the hairband icon and label and dims the other five categories. The other five
	 * active* methods differ only in which category gets activeColor.
	 */
	private void activeHairband() {
		glassesImageView.setColorFilter(deactiveColor);
		necklaceImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(deactiveColor);
		hairbandImageView.setColorFilter(activeColor);
		earRingsImageView.setColorFilter(deactiveColor);

		earRingsTextView.setTextColor(deactiveColor);
		hairbandTextView.setTextColor(activeColor);
		glassesTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(deactiveColor);

	}

	private void activeGlasses() {
		glassesImageView.setColorFilter(activeColor);
		necklaceImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(deactiveColor);
		hairbandImageView.setColorFilter(deactiveColor);
		earRingsImageView.setColorFilter(deactiveColor);

		earRingsTextView.setTextColor(deactiveColor);
		glassesTextView.setTextColor(activeColor);
		necklaceTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(deactiveColor);
		hairbandTextView.setTextColor(deactiveColor);

	}

	private void activeHair() {
		glassesImageView.setColorFilter(deactiveColor);
		necklaceImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(activeColor);
		hairbandImageView.setColorFilter(deactiveColor);
		earRingsImageView.setColorFilter(deactiveColor);

		earRingsTextView.setTextColor(deactiveColor);
		hairbandTextView.setTextColor(deactiveColor);
		glassesTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(activeColor);

	}

	private void activeCrown() {
		glassesImageView.setColorFilter(deactiveColor);
		necklaceImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(activeColor);
		hairImageView.setColorFilter(deactiveColor);
		hairbandImageView.setColorFilter(deactiveColor);
		earRingsImageView.setColorFilter(deactiveColor);

		earRingsTextView.setTextColor(deactiveColor);
		hairbandTextView.setTextColor(deactiveColor);
		glassesTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(activeColor);
		hairTextView.setTextColor(deactiveColor);

	}

	private void activeNecklace() {
		glassesImageView.setColorFilter(deactiveColor);
		necklaceImageView.setColorFilter(activeColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(deactiveColor);
		hairbandImageView.setColorFilter(deactiveColor);
		earRingsImageView.setColorFilter(deactiveColor);

		earRingsTextView.setTextColor(deactiveColor);
		hairbandTextView.setTextColor(deactiveColor);
		glassesTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(activeColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(deactiveColor);

	}

	private void activeEars() {

		glassesImageView.setColorFilter(deactiveColor);
		necklaceImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(deactiveColor);
		hairbandImageView.setColorFilter(deactiveColor);
		earRingsImageView.setColorFilter(activeColor);

		earRingsTextView.setTextColor(activeColor);
		hairbandTextView.setTextColor(deactiveColor);
		glassesTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(deactiveColor);

	}

	/**
	 * This method and activeHairPattern toggle the highlight between the two tabs of the hair bar.
	 */
	private void activeHairColor() {
		hairColorTextView.setTextColor(activeColor);
		hairPatternTextView.setTextColor(deactiveColor);

	}

	private void activeHairPattern() {
		hairColorTextView.setTextColor(deactiveColor);
		hairPatternTextView.setTextColor(activeColor);

	}

	/**
	 * The glasses width is the distance between slim landmark 1 on each side, and the height is
	 * half of that. With slim x values 100 and 300, the width is 200 and the height 100. With an
	 * eye centre at x 200, posX is 100; with left eye landmark 0 at y 250, posY is 200.
	 */
	private void getEyeLocation() {

		extraPaddingForStickers = 120;

		float eyeLeftOuterX = rightEyeLandmarks.get(0).getPosition().x;
		float eyeRightOuterX = leftEyeLandmarks.get(3).getPosition().x;

		float centerX = (eyeLeftOuterX + eyeRightOuterX) / 2;

		stickerHeight = (int) (leftEyeLandmarks.get(5).getPosition().y - leftEyeLandmarks.get(1).getPosition().y);
		stickerWidth = (int) (rightSlimLandmarks.get(1).getPosition().x - leftSlimLandmarks.get(1).getPosition().x);
		// The eye-based height above is replaced, so glasses always keep a 2:1 ratio.
		stickerHeight = stickerWidth / 2;

		stickerPosX = (int) (centerX - (stickerWidth / 2));
		stickerPosY = (int) (leftEyeLandmarks.get(0).getPosition().y - (stickerHeight / 2));
	}

	/**
	 * The height is the vertical gap between left slim landmarks 0 and 1, and the width is 5/7 of
	 * it. With a height of 70, the width is 50 and each x is the ear landmark minus 25. The left y
	 * drops by 70/3.5 = 20 and the right y by (int)(70/3) = 23.
	 */
	private void getEarLocation() {

		extraPaddingForStickers = 120;
		stickerHeight = (int) (leftSlimLandmarks.get(0).getPosition().y - leftSlimLandmarks.get(1).getPosition().y);

		stickerWidth = (int) (stickerHeight * (5f / 7f));

		leftEarPosX = (int) (leftSlimLandmarks.get(1).getPosition().x - (stickerWidth / 2));
		leftEarPosY = (int) ((int) leftSlimLandmarks.get(1).getPosition().y - (stickerHeight / 3.5f));
		rightEarPosX = (int) (rightSlimLandmarks.get(1).getPosition().x - (stickerWidth / 2));
		rightEarPosY = (int) rightSlimLandmarks.get(1).getPosition().y - (int) (stickerHeight / 3);

	}

	/**
	 * The width spans the two slim landmarks, and the height is 7/5 of it: 200 gives 280. The
	 * sticker starts at the left landmark's x, and its y is 280/2.5 = 112 below that landmark.
	 */
	private void getNecklaceLocation() {
		extraPaddingForStickers = 120;
		stickerWidth = (int) (rightSlimLandmarks.get(1).getPosition().x - leftSlimLandmarks.get(1).getPosition().x);
		stickerHeight = stickerWidth * 7 / 5;
		stickerPosX = (int) leftSlimLandmarks.get(1).getPosition().x;
		stickerPosY = (int) ((int) leftSlimLandmarks.get(1).getPosition().y + (stickerHeight / 2.5f));


	}

	/**
	 * The hair is a square twice the face width, centred on the face and raised by two thirds of
	 * its height. A face at left 100, top 200, size 150x150 gives 300x300 at x 25, y 100.
	 */
	private void getHairLocation() {
		extraPaddingForStickers = 0;
		stickerWidth = (int) (faceRect.width() * 2f);
		stickerHeight = stickerWidth;
		stickerPosX = faceRect.left + (faceRect.width() / 2) - (stickerWidth / 2);
		stickerPosY = (int) (faceRect.top - (faceRect.height() / 1.5f));

	}

	/**
	 * The band is 1.2 face widths wide and 17/40 of that tall, and its bottom sits on the face
	 * top. With a 150-wide face at left 100, top 200, the size is 180x76, at x 77, y 124.
	 */
	private void getHairbandLocation() {
		extraPaddingForStickers = 120;
		stickerWidth = (int) (faceRect.width() * 1.2f);
		stickerHeight = (stickerWidth * 17) / 40;
		stickerPosX = (int) (faceRect.left - (stickerWidth / 8f));
		stickerPosY = (faceRect.top - stickerHeight);

	}

	/**
	 * Calls disableAll on each sticker view in the frame. Other children are skipped.
	 */
	public void disableAll() {
		for (int i = 0; i < stickersLayout.getChildCount(); i++) {
			if (stickersLayout.getChildAt(i) instanceof StickerImageView) {

				((StickerImageView) stickersLayout.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * The loop walks backwards, so if a sticker removes itself from the frame, the children still
	 * to be visited keep their indices.
	 */
	public void removeSticker() {
		for (int i = stickersLayout.getChildCount() - 1; i >= 0; i--) {
			if (stickersLayout.getChildAt(i) instanceof StickerImageView) {

				((StickerImageView) stickersLayout.getChildAt(i)).removeSticker();
			}
		}
	}

	/**
	 * Draws the drawable stretched to exactly the requested size into a new ARGB_8888 bitmap. A
	 * zero or negative size, such as from collapsed landmarks, makes createBitmap throw.
	 */
	public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
		Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);
		return mutableBitmap;
	}

	// Copies the bundled dlib landmark model to datFilePath
	private void copyDatToSdcard() {

		InputStream is = getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
		FileOutputStream fs;
		try {
			// If the output cannot be opened, the input is closed and nothing is written.
			fs = new FileOutputStream(datFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return;
		}
		try {
			byte[] buff = new byte[4096];
			int read = -1;
			// read returns -1 at end of stream, so the loop ends there.
			while ((read = is.read(buff)) > 0) {
				fs.write(buff, 0, read);
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				fs.close();
				return;
			}
			fs.close();
		} catch (Exception e) {
			// A partial model would pass the exists check on the next run, so it is removed.
			try {
				fs.close();
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			new File(datFilePath).delete();
		}

	}

	private void showToast(String message) {

		// Cancelling the previous toast makes a new message replace it instead of waiting behind
		// it. The application context keeps the toast from holding on to this activity.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
