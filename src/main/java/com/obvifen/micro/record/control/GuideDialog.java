/*
 * Shows a guide text in a transparent-themed dialog with one "next" view whose text and click
 * action the caller sets. Neither the back key nor a touch outside closes it.
 */
package com.obvifen.micro.record.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.micro.record.R;
import com.obvifen.micro.record.util.StringUtil;

public class GuideDialog extends Dialog {

	private TextView tvGuide;
	private TextView tvNext;
	private Context context;
	private String content;
	private LinearLayout llGuide;

	public GuideDialog(Context context, String content) {
		super(context, R.style.common_TransparentDialogTheme);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initGuideDialog();
	}

	/**
	 * Left empty so that the back key cannot close the guide.
	 */
	@Override
	public void onBackPressed() {
		// do nothing here
	}

	/**
	 * Runs from onCreate, so tvNext is only assigned once the dialog has been shown. setNextText
	 * and setNextOnClickListener need to be called after that.
	 */
	public void initGuideDialog() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.graffiti_activity_guide, null);
		setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvGuide = (TextView) contentView.findViewById(R.id.tv_guide);
		tvNext = (TextView) contentView.findViewById(R.id.tv_next);
		llGuide = (LinearLayout)findViewById(R.id.ll_guide);
		
		// With null or empty content, the text defined in the layout stays.
		if (!StringUtil.isEmpty(content)) {
			tvGuide.setText(content);
		}
		
		setCanceledOnTouchOutside(false);
	}

	public void setNextText(String text) {
		tvNext.setText(text);
	}
	
	public void setNextOnClickListener(View.OnClickListener onClickListener) {
		tvNext.setOnClickListener(onClickListener);
	}
}
