/*
 * Shows a dialog with a title, content text, left and right buttons and an optional "no prompt"
 * checkbox row, all taken from a CustomEntity. The layout is inflated and filled in onCreate, so
 * the views exist only once the dialog has been created; getCheckState needs that to have
 * happened. Clicks on the two buttons go through one listener class to the
 * OnClickListenerInterface that the caller sets. Nothing in the click handling dismisses the
 * dialog, so closing it is left to the caller's code.
 */
package com.lanveno.weike.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;

/**
 * 自定义 Dialog
 * 功能：可自定义左右button、标题、内容
 */
public class CustomDialog extends Dialog {
	private Context context;
	/**
	 * Null until setOnClickListenerInterface is called; a button click while it is unset throws a
	 * NullPointerException.
	 */
	private OnClickListenerInterface onClickListenerInterface;
	
	private CustomEntity customEntity;
	
	/**
	 * Assigned in init, so it is null before the dialog is created.
	 */
	private CheckBox cbNoPrompt;

	public CustomDialog(Context context, CustomEntity customEntity) {
		super(context,R.style.common_WhiteDialogTheme);
		this.context = context;
		this.customEntity = customEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init(){
		View dialogView = LayoutInflater.from(context).inflate(R.layout.common_custom_dialog, null);
		// A fixed window of 300 by 200 dp, converted to pixels.
		int swidth = ScreenUtil.dip2px(context, 300);
		int sheight = ScreenUtil.dip2px(context, 200);
		setContentView(dialogView,new LinearLayout.LayoutParams(swidth,sheight));
		
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView getContent = (TextView) dialogView.findViewById(R.id.tv_content);
		TextView tvLeftText = (TextView) dialogView.findViewById(R.id.tv_left);
		TextView tvRightText = (TextView) dialogView.findViewById(R.id.tv_right);
		LinearLayout llNoPrompt = (LinearLayout) dialogView.findViewById(R.id.ll_no_prompt);
		TextView tvNoPrompt = (TextView) dialogView.findViewById(R.id.tv_no_prompt);
		cbNoPrompt = (CheckBox) dialogView.findViewById(R.id.cb_no_prompt);
		
		// A field that StringUtil reports as empty leaves the layout's own text in place.
		if (!StringUtil.isEmpty(customEntity.getTitle())) {
			tvTitle.setText(customEntity.getTitle());
		}
		if (!StringUtil.isEmpty(customEntity.getContent())) {
			getContent.setText(customEntity.getContent());
		}
		// A button gets a click listener only when its text is set, so a button without text does
		// nothing when tapped.
		if (!StringUtil.isEmpty(customEntity.getLeftButtonText())) {
			tvLeftText.setText(customEntity.getLeftButtonText());
			tvLeftText.setOnClickListener(new onClickListener());
		}
		if (!StringUtil.isEmpty(customEntity.getRightButtonText())) {
			tvRightText.setText(customEntity.getRightButtonText());
			tvRightText.setOnClickListener(new onClickListener());
		}
		
		// The checkbox row is made visible only when no-prompt text is given; otherwise it keeps
		// the visibility the layout gives it.
		if (!StringUtil.isEmpty(customEntity.getNoPromptText())) {
			tvNoPrompt.setText(customEntity.getNoPromptText());
			llNoPrompt.setVisibility(View.VISIBLE);
			
		}
		
	}

	/**
	 * Dispatches by view id, so the one class serves both buttons; a separate instance is made for
	 * each button.
	 */
	public class onClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.tv_left){
				onClickListenerInterface.doLeft();
			}else if(v.getId() == R.id.tv_right){
				onClickListenerInterface.doRight();
			}
		}

	}
	
	/**
	 * Reads the checkbox even when its row is hidden.
	 */
	public boolean getCheckState() {
		return cbNoPrompt.isChecked();
	}

	public void setOnClickListenerInterface(OnClickListenerInterface onClickListenerInterface) {
		this.onClickListenerInterface = onClickListenerInterface;
	}

	public interface OnClickListenerInterface{
		public void doLeft();
		public void doRight();
	}
	
	/**
	 * Its fields are read once, in init, so changes made after the dialog is created are not
	 * shown.
	 */
	public static class CustomEntity {
		
		/**
		 * 标题名称
		 */
		private String title;
		
		/**
		 * 内容
		 */
		private String content;
		
		/**
		 * 左按钮文本
		 */
		private String LeftButtonText;
		
		/**
		 * 右按钮文本
		 */
		private String RightButtonText;
		
		/**
		 * “不再提示”文本
		 */
		private String noPromptText;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getLeftButtonText() {
			return LeftButtonText;
		}

		public void setLeftButtonText(String leftButtonText) {
			LeftButtonText = leftButtonText;
		}

		public String getRightButtonText() {
			return RightButtonText;
		}

		public void setRightButtonText(String rightButtonText) {
			RightButtonText = rightButtonText;
		}
		
		public String getNoPromptText() {
			return noPromptText;
		}

		public void setNoPromptText(String noPromptText) {
			this.noPromptText = noPromptText;
		}
		
		
	}
	
}
