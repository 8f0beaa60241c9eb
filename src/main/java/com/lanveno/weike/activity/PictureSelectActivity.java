/*
 * Shows images in a grid so the user can pick one. setValue reads maxSize and CHOICETYPE from the
 * intent and asks AttachImageListControl to load the images asynchronously. onGetImageComplete
 * receives parallel lists of paths and ids, then either shows the empty view or builds an
 * ImageGridViewAdapter. In single-choice mode the confirm/cancel bar is hidden. Confirm reads the
 * adapter's checked positions, collects the matching paths and ids, and returns only the first
 * path in FILEPATH with RESULT_OK.
 */
package com.lanveno.weike.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.lanveno.weike.adapter.ImageGridViewAdapter;
import com.lanveno.weike.base.BaseActivity;
import com.obvifen.micro.record.control.AttachImageListControl;
import com.obvifen.micro.record.control.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectActivity extends BaseActivity {
	/**
	 * Intent extra keys shared with ImageClipActivity: FILEPATH carries the chosen or cropped
	 * path, and ISCAMERA flags a camera launch.
	 */
	public static final String FILEPATH = "filepath";
	public static final String ISCAMERA = "iscamera";
	public static final String ISCANCEL = "iscancel";
	public static final String CHOICETYPE = "choice_type";
	public static final String HEADIMAGECHOICETYPE = "headimage_choice_type";
	public static final String FILEID = "fileId";
	private ImageView ivLeft;
	private TextView tvTitle;
	private GridView gvImageLook;
	/**
	 * Parallel lists set by onGetImageComplete, where index i of filePaths and fileIds describes
	 * the same image; both stay null until loading completes.
	 */
	private List<String> filePaths = null;
	private List<String> fileIds = null;
	private ImageGridViewAdapter mAdapter = null;
	private RelativeLayout rlyBtn;
	private LinearLayout llEmpty;
	private boolean isSingleChoice;
	private boolean isHeadImageChoice;
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> listId = new ArrayList<String>();
	private int maxSize;
	private AttachImageListControl mControl;
	private Button btnCancle, btnConfirm;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ivLeft || v == btnCancle) {
				PictureSelectActivity.this.finish();
			} else if (v == btnConfirm) {
				// Confirm pressed before any images load (adapter still null) just closes;
				// otherwise the checked count drives singleChoiceFinish.
				if (mAdapter == null) {
					PictureSelectActivity.this.finish();
				} else
					singleChoiceFinish(mAdapter.getCheckItemIds().size());
			}
		}
	};


	@Override
	protected void loadLayout() {
		setContentView(R.layout.common_activity_image_gridview);
	}

	@Override
	protected void setView() {

		findViewById(R.id.wisdomcampus_titlebar_iv_title_right).setVisibility(
				View.GONE);
		findViewById(R.id.wisdomcampus_titlebar_tv_title).setVisibility(
				View.GONE);
		ivLeft = (ImageView) findViewById(R.id.wisdomcampus_titlebar_iv_back);
		tvTitle = (AlwaysMarqueeTextView) findViewById(R.id.wisdomcampus_titlebar_tv_hint);
		tvTitle.setVisibility(View.VISIBLE);
		gvImageLook = (GridView) findViewById(R.id.gv_image_look);
		rlyBtn = (RelativeLayout) findViewById(R.id.rly_btn);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancle = (Button) findViewById(R.id.btn_cancel);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setValue() {
		tvTitle.setText(getString(R.string.str_select_pic));
		maxSize = getIntent().getIntExtra("maxSize", -1);
		isSingleChoice = getIntent().getBooleanExtra(CHOICETYPE, false);
		if (isSingleChoice) {
			rlyBtn.setVisibility(View.GONE);
		}
		mControl = AttachImageListControl.newInstance();
		// The list arrives later, so mAdapter stays null until onGetImageComplete builds it.
		mControl.getImageListAsync(this);

	}

	public void onGetImageComplete(ArrayList<String> filePaths,
			ArrayList<String> fileIds) {
		this.fileIds = fileIds;
		this.filePaths = filePaths;
		// Assumes filePaths is non-null. An empty list shows the empty-state view and hides the
		// grid instead of building an adapter.
		if (filePaths.size() == 0) {
			llEmpty.setVisibility(View.VISIBLE);
			gvImageLook.setVisibility(View.GONE);
		} else {
			llEmpty.setVisibility(View.GONE);
			this.setAdapter();
		}
	}


	@Override
	protected void setListener() {
		ivLeft.setOnClickListener(mOnClickListener);
		btnCancle.setOnClickListener(mOnClickListener);
		btnConfirm.setOnClickListener(mOnClickListener);
	}

	public void singleChoiceFinish(int size) {
		// A size of zero does nothing, so the activity stays open when confirm is pressed with
		// nothing selected.
		if (size != 0) {
			list.clear();
			listId.clear();
			for (int i = 0; i < size; i++) {
				// getCheckItemIds holds grid positions, cast to Integer and used as indices into
				// both parallel lists; for example, checked positions 3 and 7 add path 3 and path
				// 7.
				list.add(filePaths
						.get((Integer) mAdapter.getCheckItemIds().get(i)));
				listId.add(fileIds
						.get((Integer) mAdapter.getCheckItemIds().get(i)));
			}

			Intent intent = new Intent();
			// Only the first selected path is returned, even when several are checked; listId is
			// filled but not put in the result.
			intent.putExtra(PictureSelectActivity.FILEPATH, list.get(0));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

	private void setAdapter() {
		mAdapter = new ImageGridViewAdapter(this, filePaths, isSingleChoice,
				maxSize);
		gvImageLook.setAdapter(mAdapter);
	}

	/**
	 * Zero shows the plain upload text on the unpressed background; for example, count 2 gives the
	 * upload label followed by " ( 2 ) " on the blue background.
	 */
	public void setBtnConfirm(int count) {
		if (count == 0) {
			btnConfirm.setText(getString(R.string.str_upload));
			btnConfirm.setBackgroundResource(R.drawable.common_btn_unpress);
		} else {
			btnConfirm.setText(getString(R.string.str_upload) + " ( " + count
					+ " ) ");
			btnConfirm
					.setBackgroundResource(R.drawable.common_normal_btn_blue);
		}
	}
}
