/*
 * Image picker screen. setValue starts AttachImageListControl loading images asynchronously.
 * onGetImageComplete receives parallel path and id lists and shows either an empty placeholder or
 * a grid backed by ImageGridViewAdapter. The choice_type extra hides the confirm/cancel bar for
 * single choice, and maxSize (-1 when absent) is passed to the adapter. Confirm collects the
 * checked items but returns only the first path under FILEPATH with RESULT_OK. Back or cancel
 * closes without setting a result.
 */
package com.obvifen.micro.record.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvifen.micro.record.R;
import com.obvifen.micro.record.adapter.ImageGridViewAdapter;
import com.obvifen.micro.record.control.AlwaysMarqueeTextView;
import com.obvifen.micro.record.control.AttachImageListControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择Activity，包括单选和多选
 */
public class PictureSelectActivity extends BaseActivity {
	public static final String FILEPATH = "filepath";
	/**
	 * ImageClipActivity also uses this key when it returns from its back key.
	 */
	public static final String ISCAMERA = "iscamera";
	public static final String ISCANCEL = "iscancel";
	public static final String FILEID = "fileId";
	// 是否单选，默认false
	private boolean isSingleChoice;
	// 是否换头像
	private boolean isHeadImageChoice;
	public static final String CHOICETYPE = "choice_type";
	public static final String HEADIMAGECHOICETYPE = "headimage_choice_type";

	private GridView gvImageLook;
	private RelativeLayout rlyBtn;
	private Button btnConfirm;
	private Button btnCancle;
	private ImageView ivLeft;
	private AlwaysMarqueeTextView tvTitle;

	private AttachImageListControl mControl;
	/**
	 * filePaths and fileIds are parallel, so the same index names the same image. Both stay null
	 * until onGetImageComplete runs.
	 */
	private List<String> filePaths = null;
	private List<String> fileIds = null;
	private ImageGridViewAdapter mAdapter = null;
	// 文件路径和id
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Rebuilt on each confirm from the checked indices. Only the first entry of list leaves this
	 * screen.
	 */
	private ArrayList<String> listId = new ArrayList<String>();
	private LinearLayout llEmpty;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_picture_select);
	}

	@Override
	public void setView() {
		findViewById(R.id.wisdomcampus_titlebar_iv_title_right).setVisibility(View.GONE);
		findViewById(R.id.wisdomcampus_titlebar_tv_title).setVisibility(View.GONE);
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
	public void setValue() {
		tvTitle.setText(getString(R.string.str_select_pic));
		// Read before the asynchronous load starts, so it is already set when setAdapter passes it
		// on.
		maxSize = getIntent().getIntExtra("maxSize", -1);
		isSingleChoice = getIntent().getBooleanExtra(CHOICETYPE, false);
		if (isSingleChoice) {
			rlyBtn.setVisibility(View.GONE);
		}
		mControl = AttachImageListControl.newInstance();
		mControl.getImageListAsync(this);

	}
	private int maxSize;

	public void onGetImageComplete(ArrayList<String> filePaths, ArrayList<String> fileIds) {
		this.fileIds = fileIds;
		this.filePaths = filePaths;
		// An empty path list shows llEmpty and never builds the adapter, so mAdapter stays null.
		if (filePaths.size() == 0) {
			llEmpty.setVisibility(View.VISIBLE);
			gvImageLook.setVisibility(View.GONE);
		} else {
			llEmpty.setVisibility(View.GONE);
			setAdapter();
		}
	}

	@Override
	public void setListener() {
		ivLeft.setOnClickListener(mOnClickListener);
		btnCancle.setOnClickListener(mOnClickListener);
		btnConfirm.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == ivLeft || v == btnCancle) {
				finish();
			} else if (v == btnConfirm) {
				// No adapter means nothing was loaded or the list was empty, so confirm just
				// closes.
				if (mAdapter == null) {
					finish();
				} else {
					singleChoiceFinish(mAdapter.getCheckItemIds().size());

				}
			}
		}
	};

	/**
	 * item is the number of checked entries, and each checked id indexes both filePaths and
	 * fileIds. With none checked, nothing happens and the screen stays open. Checked ids [3, 7]
	 * fill list with paths 3 and 7, but only path 3 goes into the result.
	 */
	public void singleChoiceFinish(int item) {
		if (item != 0) {
			list.clear();
			listId.clear();
			for (int i = 0; i < item; i++) {
				list.add(filePaths.get(mAdapter.getCheckItemIds().get(i)));
				listId.add(fileIds.get(mAdapter.getCheckItemIds().get(i)));
			}
			Intent intent = new Intent();
			intent.putExtra(FILEPATH, list.get(0));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void setAdapter() {
		mAdapter = new ImageGridViewAdapter(this, filePaths, isSingleChoice, maxSize);
		gvImageLook.setAdapter(mAdapter);
	}

	public void setBtnConfirm(int item) {
		// Zero shows the plain label on the unpressed background. Otherwise the count is appended,
		// e.g. 2 gives the label plus " ( 2 ) " on the blue background.
		if (item == 0) {
			btnConfirm.setText(getString(R.string.str_upload));
			btnConfirm.setBackgroundResource(R.drawable.common_btn_unpress);
		} else {
			btnConfirm.setText(getString(R.string.str_upload) + " ( " + item + " ) ");
			btnConfirm.setBackgroundResource(R.drawable.common_normal_btn_blue);
		}
	}
}
