/*
 * Shows the PNG and JPG files in the AppUtils.FOLDER_NAME directory as a grid, and opens a tapped
 * one in SaveActivity. onCreate runs bindView, then init, then addListener. That order matters
 * because init and addListener use the views that bindView looks up. init fills the shared images
 * list once through getArtworks. ImageAdapter reads that list for both the count and each cell. A
 * cell click stores its path in strPath, and loadFullImageActivity then passes it as the "path"
 * extra.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ViewActivity extends AppCompatActivity {

	private Toolbar creationToolbar;
	GridView gvList;
	ImageAdapter adapter;
	ArrayList<String> images;
	protected String strPath;
	LinearLayout llNocreation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_activity);

		bindView();
		init();
		addListener();

	}

	private void bindView() {
		gvList = (GridView) findViewById(R.id.gridView1);
		creationToolbar = (Toolbar) findViewById(R.id.creationToolbar);
		llNocreation = (LinearLayout) findViewById(R.id.llNocreation);
	}

	private void init() {
		creationToolbar.setTitle(R.string.creations);
		creationToolbar.setTitleTextColor(getResources().getColor(R.color.white));
		creationToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
		// images must be assigned before the adapter is attached, because getCount reads it
		// directly.
		images = getArtworks();
		adapter = new ImageAdapter();
		gvList.setAdapter(adapter);

		// An empty folder, or a missing one, gives a count of 0. The placeholder layout is then
		// made visible and a toast is shown.
		if(adapter.getCount() <= 0){
			llNocreation.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), R.string.there_are_no_saved_pictures, Toast.LENGTH_SHORT).show();
		}
	}

	private void addListener() {
		creationToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this,CategoryActivity.class);
		// If CategoryActivity is already in the back stack, CLEAR_TOP removes the activities above
		// it, so back returns there rather than to the previous screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			// Both getItem and getItemId return the position itself, not the file path.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.horizontal_view, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.iv1);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Rebind on every call so recycled views open the image they currently show
			holder.imageview.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					strPath = images.get(position);
					loadFullImageActivity();
				}
			});
			// The full file is decoded on every bind, with no scaling, for each visible cell.
			Bitmap myBitmap = BitmapFactory.decodeFile(images.get(position));
			holder.imageview.setImageBitmap(myBitmap);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView imageview;
	}

	public ArrayList<String> getArtworks() {
		ArrayList<String> out = new ArrayList<String>();

		File saveDir = new File(AppUtils.FOLDER_NAME);
		if (saveDir.isDirectory()) {
			File[] files = saveDir.listFiles();
			// listFiles returns null on an I/O error or when it is denied access, so an empty
			// array stands in for it.
			for (File file : files != null ? files : new File[0]) {
				// The suffix match is case-sensitive and exact, so names ending in ".JPG" or
				// ".jpeg" are left out.
				if (file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpg")) {
					out.add(file.getAbsolutePath());
				}
			}
		}
		// This only reverses the order that listFiles returned. The list is never sorted by name
		// or date.
		Collections.reverse(out);
		return out;
	}

	/*
	 * Load full size image activity
	 */
	private void loadFullImageActivity() {
		Intent i = new Intent(ViewActivity.this, SaveActivity.class);
		i.putExtra("path", strPath);
		startActivity(i);
	}
}
