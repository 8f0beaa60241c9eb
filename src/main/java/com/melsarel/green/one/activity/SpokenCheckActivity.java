/*
 * Lets the user review spoken-reading text passed in from the previous screen, marks problem lines
 * and words in red, and forwards the accepted text. setValue loads the extras and runs
 * markExceptionData once on the incoming text. The confirm button checks the text in order: it
 * must be non-empty, have at least five space-separated words, and pass a new markExceptionData
 * run. markExceptionData rewrites the field and sets two flags, and either flag blocks submission.
 * On success the text goes to one of two homework screens, with the clear-top and single-top
 * flags, and this screen finishes.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.factory.FilterFactory;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

public class SpokenCheckActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView tvSpokenSure;
	private EditText etSpokenContent;
	private Intent intent;
	private String filePath;
	private String spokenTitle;
	/**
	 * Both flags are reset at the start of every markExceptionData run, so they describe only the
	 * text most recently checked; onClick reads them right after that run.
	 */
	private boolean isReadMarkLonger = false, isReadMarkSpecialChar = false;
	private final static String TAG = "SpokenCheckActivity";
	public static final String EDIT_RESULT_FLAG = "editResult";
	private static final int MAX_WORLD_20 = 20;
	private static final int MAX_WORLD_40 = 40;
	/**
	 * Minimum number of non-empty space-separated pieces that filterData requires.
	 */
	private static final int MIN_LIMIT_SIZE = 5;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_spoken_language_check_main);
	}

	@Override
	protected void setView() {
		intent = getIntent();
		etSpokenContent = (EditText) findViewById(R.id.et_add_spoken_content);
		tvSpokenSure = (TextView) findViewById(R.id.tv_add_spoken_sure);
	}

	@Override
	protected void setValue() {
		// Reads from the intent captured in setView, so setView has to run before this method.
		filePath = intent.getStringExtra("filePath");
		String spokenContent = intent.getStringExtra("spokenContent");
		spokenTitle = intent.getStringExtra("spokenTitle");

		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_add_spoken_title));
		
		etSpokenContent.setText(spokenContent);

		// Marks the incoming text as soon as the screen opens, so over-long lines and special
		// characters show up before the user taps confirm.
		fillData();
	}

	private void fillData() {
		String content = etSpokenContent.getText().toString().trim();

		if (StringUtil.isEmpty(content)) {
			mCustomToast.showLong(R.string.str_input_spoken_content);
		} else {
			markExceptionData(content);
		}
	}

	@Override
	protected void setListener() {
		etSpokenContent.setOnClickListener(this);
		tvSpokenSure.setOnClickListener(this);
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
		case R.id.tv_add_spoken_sure:
			String content = etSpokenContent.getText().toString().trim();

			if (StringUtil.isEmpty(content)) {
				mCustomToast.showLong(R.string.str_input_spoken_content);
				return;
			}
			// Splitting is on single spaces only, so newlines do not separate words: "one
			// two\nthree four five" gives the pieces "one", "two\nthree", "four", "five", which is
			// four, and the check fails.
			boolean isLimit = filterData(content);
			if (!isLimit) {
				mCustomToast.showLong(R.string.str_input_spoken_content_size);
				return;
			}
			// Runs the marking again on the current text, which both refreshes the colours and
			// sets the blocking flags for this submission.
			markExceptionData(content);

			if (isReadMarkLonger) {
				mCustomToast.showLong(R.string.str_spoken_content_longer_toast);
				return;
			} else if (isReadMarkSpecialChar) {
				mCustomToast.showLong(R.string.str_spoken_format_not_english_toast);
				return;
			}

			// Re-reads the field because markExceptionData replaced it with the filtered text. The
			// replace is a single pass, so "a\n\n\nb" becomes "a\n\nb".
			content = etSpokenContent.getText().toString().trim().replace("\n\n", "\n");
			Intent data;
			// When the extra is missing the default is true, so the text goes to
			// AssignHomeworkActivity.
			if (getIntent().getBooleanExtra("fromAssignTask", true)) {
					data = new Intent(this, AssignHomeworkActivity.class);
			} else {
					data = new Intent(this, EditWaitAssignHomeworkActivity.class);
			}
			data.putExtra(EDIT_RESULT_FLAG, content);
			if (!StringUtil.isEmpty(filePath)) {
				data.putExtra("filePath", filePath);
			}
			data.putExtra("spokenTitle", spokenTitle);
			// With both flags, an existing instance of the target below this one on the stack is
			// reused, and the activities above it are cleared.
			data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(data);
			finish();
			mCustomToast.showLong(R.string.str_add_spoken_success);

			LLog.e(TAG, content);

			break;
		}
	}

	/**
	 * Counts the non-empty pieces from splitting on single spaces and returns true as soon as five
	 * are found. Runs of spaces produce empty pieces, and those are not counted.
	 */
	private boolean filterData(String spokenContent) {
		String[] resultList = spokenContent.split(" ");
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
	 * Span offsets assume the filtered text's lines are joined by exactly one "\n". The first line
	 * covers [0, length), and each later line starts one past the previous end. For "ab\ncde" the
	 * lines cover [0,2) and [3,6).
	 */
	private void markExceptionData(String content) {
		isReadMarkLonger = false;
		isReadMarkSpecialChar = false;
		// result表示英语段落的句子
		String responseResult = FilterFactory.onFilter4Spoken(content);
		SpannableStringBuilder style = new SpannableStringBuilder(responseResult);
		int startPos = 0;
		int endPos = 0;
		String[] resultList = responseResult.split("\n");
		startPos = 0;
		for (int i = 0; i < resultList.length; i++) {
			String paragraphSentence = resultList[i];
			// worlds表示段落句子的单词数组
			String[] worlds = paragraphSentence.split(" ");
			// Empty pieces from double spaces count here, so "a  b" counts as three words toward
			// the twenty-word limit.
			int worldNum = worlds.length;
			int length = paragraphSentence.length();
			if (i == 0) {
				startPos = 0;
				endPos = length;
			} else {
				startPos = endPos + 1;
				endPos = startPos + length;
			}
			// 段落句子大于MAX_WORLD_20，标红
			if (worldNum > MAX_WORLD_20) {
				// The whole line turns red and its words are not checked for special characters.
				style.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				isReadMarkLonger = true;
			}
			// 不大于MAX_WORLD_20，检测是否含有特殊字符
			else {
				// Passes the line's starting offset, and the word offsets are computed from it.
				onFilterSpecialCharacters(startPos, worlds, style);
			}
		}

		// Replaces the field's contents with the filtered, coloured text, which is why onClick
		// reads the text back from the field afterwards.
		etSpokenContent.setText(style);
	}

	/**
	 * Uses the same offset scheme inside one line, starting at the given line offset, with words
	 * one space apart. For a line at offset 3 containing "hi yo", "hi" covers [3,5) and "yo"
	 * covers [6,8).
	 */
	public void onFilterSpecialCharacters(int startPos, String[] worlds, SpannableStringBuilder style) {
		int endPos;
		endPos = 0;
		for (int j = 0; j < worlds.length; j++) {
			String world = worlds[j];
			int length = world.length();
			if (j == 0) {
				startPos = startPos;
				endPos = startPos + length;
			} else {
				startPos = endPos + 1;
				endPos = startPos + length;
			}

			// Empty pieces are never marked red; they get a zero-length gray span instead.
			if (AppUtil.isContainsSpecialChar(world) && !StringUtil.isEmpty(world)) {
				style.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				isReadMarkSpecialChar = true;
			} else {
				style.setSpan(new ForegroundColorSpan(Color.GRAY), startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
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
