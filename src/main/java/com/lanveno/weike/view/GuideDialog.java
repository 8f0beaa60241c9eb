/*
 * Shows a transparent-themed guide dialog with guide text and a "next" button whose text and click
 * handling the caller sets. The layout is inflated in onCreate, so setNextText and
 * setNextOnClickListener need the dialog to have been created first. Neither touches outside the
 * dialog nor the back key close it, so closing is left to the caller's code, such as the
 * next-button listener.
 */
package com.lanveno.weike.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.StringUtil;

/**
 * 引导对话框
 */
public class GuideDialog extends Dialog{
	private Context context;
	
	private String content;
	
	private TextView tvGuide;	// 文字引导
	private TextView tvNext;	// 下一步按钮
	private LinearLayout llGuide;	// 引导布局
	
	/**
	 * @param context
	 * @param content 引导文字
	 */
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
	 * 初始化引导dialog
	 */
	public void initGuideDialog(){
		View dialogView = LayoutInflater.from(context).inflate(R.layout.graffiti_activity_guide, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitting the
		// content.
		setContentView(dialogView, new LinearLayout.LayoutParams(-1, -2));
		tvGuide = (TextView) dialogView.findViewById(R.id.tv_guide);
		tvNext = (TextView) dialogView.findViewById(R.id.tv_next);
		// Looked up on the dialog rather than on dialogView; this works because setContentView has
		// already attached the view.
		llGuide = (LinearLayout) findViewById(R.id.ll_guide);
		
		// 设置引导内容
		if (!StringUtil.isEmpty(content)) {
			tvGuide.setText(content);
		}
		
		// 设置点击对话框以外的区域，对话框不消失
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 设置下一步按钮的文本内容
	 * @param title
	 */
	public void setNextText(String title){
		tvNext.setText(title);
	}
	
	/**
	 * 设置下一步按钮的点击事件
	 * @param listener
	 */
	public void setNextOnClickListener(View.OnClickListener listener){
		tvNext.setOnClickListener(listener);
	}
	

	/**
	 * The empty override keeps the back key from cancelling the dialog.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}
	
}
