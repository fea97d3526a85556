/*
 * Home screen with four image buttons. The selfie button opens the camera screen. The editor and
 * free buttons both open the gallery picker. A confirmed pick comes back through onActivityResult,
 * which passes it to ImagePicker.submit. The picker then calls onImagesChosen or onError. A
 * progress dialog goes up when the result arrives and is closed in openEditor or onError. Pressing
 * back also deletes the temporary folder.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.multipicker.api.ImagePicker;
import com.multipicker.api.callbacks.ImagePickerCallback;
import com.multipicker.api.entity.ChosenImage;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.selficam.SelfiCamera;
import com.evnonex.beautyselfiecamera.utils.ScanFile;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.io.File;
import java.util.List;

public class CategoryActivity extends AppCompatActivity implements View.OnClickListener, ImagePickerCallback {

	private Context context;
	private ImagePicker imagePicker;
	/**
	 * Tap guard for the selfie, editor and free buttons, set on a tap and cleared 1000 ms later by
	 * a posted runnable. Because the three buttons share it, a tap on any one of them ignores taps
	 * on all three for the next second.
	 */
	private boolean isClicked = false;
	private ScanFile scanFile;
	static ViewGroup.LayoutParams layoutParams;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_category);

		context = this;

		scanFile = new ScanFile(context);

		findViewById(R.id.selfieImageView).setOnClickListener(this);
		findViewById(R.id.editorImageView).setOnClickListener(this);
		findViewById(R.id.freeImageView).setOnClickListener(this);
		findViewById(R.id.moreImageView).setOnClickListener(this);

		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);

		imagePicker = new ImagePicker(this);
		imagePicker.setImagePickerCallback(this);
	}

	@Override
	public void onClick(final View view) {
		switch(view.getId()) {
		case R.id.selfieImageView:

			if (!isClicked) {
				isClicked = true;
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						isClicked = false;
					}
				}, 1000);
				launchSelfiCam();
			}

			break;
		case R.id.editorImageView:
			if (!isClicked) {
				isClicked = true;
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						isClicked = false;
					}
				}, 1000);
				imagePicker.pickImage();
			}
			break;
		case R.id.freeImageView:
			if (!isClicked) {
				isClicked = true;
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						isClicked = false;
					}
				}, 1000);
				imagePicker.pickImage();
			}
			break;
		// The more button has no tap guard, so each tap starts a store search again.
		case R.id.moreImageView:
			loadGetMore();
			break;
		}
	}

	private void launchSelfiCam() {
		Intent intentSelfiCam = new Intent(context, SelfiCamera.class);
		startActivity(intentSelfiCam);
	}

	// opens the developer's apps in the store
	private void loadGetMore(){
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		// The publisher name is appended to a store search link. If no app can open it, the
		// exception is swallowed and the tap does nothing.
		intentG.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
		try {
			startActivity(intentG);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Any exception from dismiss is swallowed, including a null dialog when showDialog never ran.
	 */
	private void dismissDialog() {
		try {
			dialog.dismiss();
		} catch(Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The dialog stays up until openEditor or onError dismisses it.
			showDialog();
			if (requestCode == ImagePicker.PICK_IMAGE) {
				// Rebuilds the picker and sets its callback if needed, so submit can still report
				// back to this activity.
				if (imagePicker == null) {
					imagePicker = new ImagePicker(this);
					imagePicker.setImagePickerCallback(this);
				}
				imagePicker.submit(data);
			}
		}
	}

	private void actionView() {
	}

	/**
	 * Converts using the system-wide density and truncates the result, e.g. 10 dp at density 2.625
	 * gives 26.25, which becomes 26.
	 */
	public static int dpToPx(int dp) 
	{
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density));       
		return px;
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed. If the temporary folder exists, it is removed through
		// ScanFile, and any failure is ignored.
		try {
			File f = new File(AppUtils.TEMP_FOLDER_NAME);
			if (f.exists()) {
				scanFile.deleteBichooserRecursiveFile(f);
			}
		} catch(Exception e) {} 
	} 



	@Override
	public void onImagesChosen(List<ChosenImage> images) {
		try {
			// Only the first chosen image is used. An empty list throws, which lands in the catch,
			// closes the dialog and shows the unsupported-format toast.
			openEditor(images.get(0).getOriginalPath());
		} catch (Exception e) {
			dismissDialog();
			Toast.makeText(CategoryActivity.this,
					"image format not supported",
					Toast.LENGTH_LONG).show();
		}
	}


	private void showDialog() {
		// Builds a new dialog on each call. It cannot be cancelled by touch or back, so only
		// dismissDialog closes it.
		dialog = new ProgressDialog(context);
		dialog.setTitle("Downloading file");
		dialog.setMessage("please wait.");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onError(String message) {
		dismissDialog();
		Toast.makeText(CategoryActivity.this, message,
				Toast.LENGTH_LONG).show();
	}

	public void openEditor(String imagePath)
	{
		dismissDialog();
		Intent intent = new Intent(context,FaceTuneEditor.class);
		// The editor screen receives the picked file path under the key imagePath.
		intent.putExtra("imagePath", imagePath);
		startActivity(intent);
	}
}
