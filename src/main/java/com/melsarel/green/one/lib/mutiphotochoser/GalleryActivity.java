/*
 * Shows every device image in a three-column grid and lets the user tick up to a limit, then
 * returns the chosen file paths. onCreate builds the layout in code, reads the limit extra, loads
 * paths from MediaStore newest first, and then attaches the adapter and the click handler. Each
 * tap goes through toggle, which enforces the limit and refreshes both the grid ticks and the Done
 * button. mSelected keeps the order of picking and is exactly what the result intent carries.
 */
package com.melsarel.green.one.lib.mutiphotochoser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册里选多张图片：最多选 PHOTO_LIMIT 张，点“完成”把选中图片的路径（PHOTO_PATHS）交回
 */
public class GalleryActivity extends Activity {

	public static final String ACTION_CHOSE_PHOTOS = "com.melsarel.green.one.lib.action.CHOSE_PHOTOS";

	/** 最多可选的张数（int） */
	public static final String EXTRA_PHOTO_LIMIT = "txtw.green.one.lib.extra.PHOTO_LIMIT";

	/** 选中图片的路径（ArrayList<String>） */
	public static final String EXTRA_PHOTO_PATHS = "txtw.green.one.lib.extra.PHOTO_PATHS";

	/**
	 * All image paths in display order; adapter positions and grid click positions index into this
	 * list.
	 */
	private final List<String> mPhotos = new ArrayList<String>();

	/**
	 * Paths in the order they were picked; the Done button returns this list as it is.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();

	private int mLimit;

	private Button mDoneButton;

	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A caller that omits the extra gets a limit of 1. With a limit of 0 or less, every tap on
		// an unticked photo shows the limit toast.
		mLimit = getIntent().getIntExtra(EXTRA_PHOTO_LIMIT, 1);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		mDoneButton = new Button(this);
		mDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle and onCreate keep this button disabled while mSelected is empty, so a
				// RESULT_OK result always carries at least one path.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTO_PATHS, mSelected));
				finish();
			}
		});
		// Height 0 with weight 1 gives the grid all the space left above the wrap-content button.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(mDoneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		// Photos are loaded before the adapter is attached, because the adapter is never told that
		// the list changed afterwards.
		loadPhotos();
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mPhotos.get(position));
			}
		});
		// Sets the initial count text, with 0 selected, and disables the button.
		updateDoneButton();
	}

	/** 相册里的图片，新的在前 */
	private void loadPhotos() {
		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending so the
		// newest image comes first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves mPhotos empty, so the grid shows nothing and Done stays disabled.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				mPhotos.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}

	private void toggle(String path) {
		// Tapping a ticked photo always unticks it, even at the limit. For example, with a limit
		// of 3 and 3 chosen, a fourth photo only shows the toast, but any of the three can still
		// be removed.
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() >= mLimit) {
			// The limit is passed as the format argument of the toast string; the selection and
			// the grid are left unchanged.
			Toast.makeText(this, getString(R.string.str_gallery_limit, mLimit), Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSelected.add(path);
		}
		mAdapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		// The format receives the selected count and the limit; for example, 2 chosen with a limit
		// of 9 gives the arguments (2, 9).
		mDoneButton.setText(getString(R.string.str_gallery_done, mSelected.size(), mLimit));
		mDoneButton.setEnabled(!mSelected.isEmpty());
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is always a cell built below, so the cast holds for recycled views.
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(GalleryActivity.this);
				// The cell height is one third of the grid width, so a 1080-pixel grid gives
				// 360-pixel cells. Before the grid is measured its width is 0, so the cell falls
				// back to WRAP_CONTENT, and a recycled cell keeps whatever height it got when it
				// was made.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
				cell.setLayoutParams(new AbsListViewParams(size));
				ImageView image = new ImageView(GalleryActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				CheckBox check = new CheckBox(GalleryActivity.this);
				// The check box only shows state. If it were clickable or focusable it would take
				// the tap, and the grid's item click, which drives toggle, would not fire.
				check.setClickable(false);
				check.setFocusable(false);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
			}
			// Recycled cells are rebound on every call: the image is child 0 and the check box is
			// child 1, in the order they were added.
			String path = mPhotos.get(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			// Images load only if the app has initialized Universal Image Loader, whose
			// displayImage throws otherwise. Without it the cells stay blank.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage("file://" + path, image);
			}
			((CheckBox) cell.getChildAt(1)).setChecked(mSelected.contains(path));
			return cell;
		}
	}

	/**
	 * GridView children need AbsListView.LayoutParams. The width fills the column and the height
	 * is the computed cell size.
	 */
	private static class AbsListViewParams extends android.widget.AbsListView.LayoutParams {
		AbsListViewParams(int size) {
			super(ViewGroup.LayoutParams.MATCH_PARENT, size);
		}
	}
}
