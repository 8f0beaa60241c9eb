/*
 * First step in adding a read-aloud item: the user enters a title and content and can pick an mp3
 * file. The title is prefilled with a numbered default. On Next, the title must be non-empty and
 * unused in readAloudList, and the content must be non-empty. A period is appended if missing, and
 * at least five words must remain after punctuation is stripped. The data then goes to
 * SpokenCheckActivity and this screen finishes. The file chooser returns its path under request
 * code 20, and the path is stored as the tag of the file-name view.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.entity.HomeWorkEntity;
import com.melsarel.green.one.lib.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

public class SpokenInputActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText etAddSpokenContent, etAddSpokenTitle;
	private TextView tvAddSpokenSelected, etAddAudioFileName;
	private Button btnAddSpokenNext;
	private List<HomeWorkEntity.ReadAloud> readAloudList;
	private static final String TAG = "SpokenInputActivity";
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	/**
	 * The same minimum as the check screen, but here words are counted after punctuation is turned
	 * into spaces.
	 */
	private static final int MIN_LIMIT_SIZE = 5;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_spoken_language_main);
	}

	@Override
	protected void setView() {
		etAddSpokenTitle = (EditText) findViewById(R.id.et_add_spoken_title);
		etAddSpokenContent = (EditText) findViewById(R.id.et_add_spoken_content);
		etAddAudioFileName = (TextView) findViewById(R.id.et_add_audio_file_name);
		tvAddSpokenSelected = (TextView) findViewById(R.id.tv_add_spoken_selected);
		btnAddSpokenNext = (Button) findViewById(R.id.btn_add_spoken_next);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_add_spoken_title));

		fillData();
	}

	private void fillData() {
		int tempReadAloud = getIntent().getIntExtra("tempReadAloud", 1);
		// Unchecked cast. The list is null when the extra is absent, and onClick guards for that.
		readAloudList = (List<HomeWorkEntity.ReadAloud>) getIntent().getSerializableExtra("readAloudList");

		// With the default of 1, the title is the str_spoken text followed by "1".
		etAddSpokenTitle.setText(getString(R.string.str_spoken) + tempReadAloud);
	}

	@Override
	protected void setListener() {
		etAddAudioFileName.setOnClickListener(this);
		tvAddSpokenSelected.setOnClickListener(this);
		btnAddSpokenNext.setOnClickListener(this);
		etAddSpokenContent.addTextChangedListener(new SpokenTextWatcher());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 20 is the request code used when the file chooser is opened in onClick.
		case 20:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra(EXTRA_FILE_CHOOSER);
				if (!StringUtil.isEmpty(path)) {
					// Takes the text after the last slash. A path without a slash is kept whole,
					// and a path ending in "/" gives an empty name, which shows the toast.
					String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
					if (!StringUtil.isEmpty(fileName)) {
						// Accepts any name containing ".mp3" in any letter case. The full path is kept as the view's
						// tag and read back as filePath in onClick.
						if (fileName.toLowerCase(Locale.US).contains(".mp3")) {
							etAddAudioFileName.setText(fileName);
							etAddAudioFileName.setTag(path);
						} else {
							mCustomToast.showLong(R.string.str_select_mp3_wma_file_toast);
						}
					} else {
						mCustomToast.showLong(R.string.str_select_mp3_wma_file_toast);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarMiddle() {

	}

	@Override
	protected void clickTitleBarRight() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_spoken_next:
			Intent intent;
			// The tag is null when no file was chosen, and null is then passed on as the filePath
			// extra.
			String filePath = (String) etAddAudioFileName.getTag();
			String spokenContent = etAddSpokenContent.getText().toString().trim();
			String spokenTitle = etAddSpokenTitle.getText().toString().trim();
			boolean isTitleRepeat = false;
			// The match is exact and case-sensitive against the trimmed title.
			if (readAloudList != null && readAloudList.size() > 0) {
				for (int i = 0; i < readAloudList.size(); i++) {
					if (readAloudList.get(i).title.equals(spokenTitle)) {
						isTitleRepeat = true;
						break;
					}
				}
			}

			if (StringUtil.isEmpty(spokenTitle)) {
				mCustomToast.showShort(R.string.str_input_spoken_name);
				return;
			} else if (isTitleRepeat) {
				mCustomToast.showShort(R.string.str_add_spoken_title_repeat);
				return;
			} else if (StringUtil.isEmpty(spokenContent)) {
				mCustomToast.showLong(R.string.str_input_spoken_content);
				return;
			} else if (!spokenContent.endsWith(".")) {
				// Only content that does not already end with "." gets one, so "Is it?" becomes
				// "Is it?.".
				spokenContent = spokenContent + ".";
			}

			// Because punctuation becomes spaces first, "a,b,c,d,e" counts as five words and
			// passes here, though the check screen's own count, which splits on spaces only, would
			// see one piece.
			boolean isLimit = filterData(spokenContent);
			if (!isLimit) {
				mCustomToast.showLong(R.string.str_input_spoken_content_size);
				return;
			}
			intent = new Intent(this, SpokenCheckActivity.class);
			intent.putExtra("spokenContent", spokenContent);
			intent.putExtra("filePath", filePath);
			intent.putExtra("spokenTitle", spokenTitle);
			// Forwards the destination choice with the same default of true.
			intent.putExtra("fromAssignTask", getIntent().getBooleanExtra("fromAssignTask", true));
			startActivity(intent);
			// Finishing removes this screen, so it is not left on the stack beneath
			// SpokenCheckActivity.
			finish();
			break;
		case R.id.tv_add_spoken_selected:
			Intent intentFileChooser = new Intent(this, FileChooserActivity.class);
			startActivityForResult(intentFileChooser, 20);
			break;
		}
	}

	private class SpokenTextWatcher extends BaseTextWatcher {

		@Override
		public void onTextChang(String s, int start, int before, int count) {
			// Whitespace-only text still enables the button; onClick rejects it after trimming.
			if (s.length() != 0) {
				btnAddSpokenNext.setEnabled(true);
			} else {
				btnAddSpokenNext.setEnabled(false);
			}
		}
	}

	/**
	 * Counts non-empty pieces after punctuation replacement and splitting on single spaces, and
	 * returns true as soon as five are found.
	 */
	private boolean filterData(String spokenContent) {
		String[] resultList = replaceSpecialPun(spokenContent).split(" ");
		int limit = 0;
		for (int i = 0; i < resultList.length; i++) {
			String result = resultList[i];
			if (!StringUtil.isEmpty(result)) {
				limit++;
			}
			if (limit >= MIN_LIMIT_SIZE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles both ASCII and full-width commas, periods, question marks and exclamation marks.
	 */
	private String replaceSpecialPun(String result) {
		return result.replace(",", " ").replace(".", " ").replace("?", " ").replace("!", " ").replace("，", " ").replace("。", " ").replace("？", " ").replace("！", " ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These analytics calls pair with the page-start and resume calls in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
