/*
 * Builds and immediately shows a two-button prompt for the media player screen, choosing the
 * title, body text and button colours from one of five type codes. Types up to TYPE_CONNECTION
 * show a fixed message taken from a string array, and higher types show a name field instead.
 * Button clicks go to an OnDialogListener: the cancel side dismisses the dialog before calling
 * calcel, while the confirm side only calls confime with the dialog and the name field, leaving
 * dismissal to the listener.
 */
package com.lanveno.weike.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.ScreenUtil;

public class MediaplayerActivityDialog {
	/**
	 * The order of these codes matters, because the constructor compares type with <=
	 * TYPE_CONNECTION to choose between body text and input field.
	 */
	public static final int TYPE_CONNECTION_SETTING = 0;
	public static final int TYPE_BACK = 1;
	public static final int TYPE_UPLOAD = 2;
	public static final int TYPE_CONNECTION = 3;
	public static final int TYPE_SAVE = 4;

	/**左边按钮*/
	private Button leftBtn;
	/**右边按钮*/
	private Button rightBtn;
	/**提示语*/
	private TextView tvPrompt;
	/**内容*/
	private TextView tvProContent;
	/**保存微课使用*/
	private EditText etSaveName;

	private Context mContext;
	/**
	 * Body texts indexed by type in shwoDialogType; the array needs at least four entries.
	 */
	private String[] strContent;
	private OnDialogListener mOnDialogListener;

	private Dialog dialog = null;
	/**
	 * The dialog is shown before its views are filled in and wired up, all within this
	 * constructor.
	 */
	public MediaplayerActivityDialog(final Context context,OnDialogListener onDialogListener,
										String text1,String text2,int type){
		mContext = context;
		strContent = mContext.getResources().getStringArray(R.array.strs_mediaplayer_dialog_content);
		mOnDialogListener = onDialogListener;
		final Dialog dialog = new Dialog(context,R.style.mediaplayer_DialogTheme);
		this.dialog = dialog;
		dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.mediaplayer_common_dialog, null);
        int width = getDialogWidth();
        dialog.setContentView(view,new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));            
        dialog.show();
        leftBtn = (Button)view.findViewById(R.id.btn_cancel);
        rightBtn = (Button)view.findViewById(R.id.btn_giveup);
        tvPrompt = (TextView)view.findViewById(R.id.tv_prompt);
        tvPrompt.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text));
        etSaveName = (EditText)view.findViewById(R.id.et_weike_savename);
        tvProContent = (TextView)view.findViewById(R.id.tv_promptcontent);
        
        // The name field stays in the view tree even when hidden and is still passed to confime.
        if(type<=MediaplayerActivityDialog.TYPE_CONNECTION){
        	tvProContent.setVisibility(View.VISIBLE);
        	etSaveName.setVisibility(View.GONE);
        }else{
        	tvProContent.setVisibility(View.GONE);
        	etSaveName.setVisibility(View.VISIBLE);
        }
        
        shwoDialogType(text1,text2,type);
        // For TYPE_CONNECTION the left button confirms and the right button cancels
        if(type == MediaplayerActivityDialog.TYPE_CONNECTION){
        	leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Here the left button confirms, and it does not dismiss the dialog.
					MediaplayerActivityDialog.this.mOnDialogListener.confime(dialog,etSaveName);				
				}
			});
        	
        	rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MediaplayerActivityDialog.this.mOnDialogListener.calcel();				
				}
			});
        }else{
        	leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MediaplayerActivityDialog.this.mOnDialogListener.calcel();				
				}
			});
        	
        	rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaplayerActivityDialog.this.mOnDialogListener.confime(dialog,etSaveName);				
				}
			});
        }

	}
	
	private void shwoDialogType(String text1,String text2,int type){
		leftBtn.setText(text1);
		rightBtn.setText(text2);
		switch(type){
			// The array indexes do not follow the type order: settings uses 3, back 0, upload 1
			// and connection 2.
			case MediaplayerActivityDialog.TYPE_CONNECTION_SETTING:
				leftBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text_gray2));
	        	rightBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text));
				tvPrompt.setText(mContext.getResources().getString(R.string.str_mediaplayer_network_reminder));
				tvProContent.setText(strContent[3]);
				break;
			case MediaplayerActivityDialog.TYPE_BACK:
				leftBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text_gray2));
				rightBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text));
				tvPrompt.setText(mContext.getResources().getString(R.string.str_mediaplayer_kindly_reminder));
				tvProContent.setText(strContent[0]);
				break;
			case MediaplayerActivityDialog.TYPE_UPLOAD:
				leftBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text_gray2));
				rightBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text));
				tvPrompt.setText(mContext.getResources().getString(R.string.str_mediaplayer_upload_reminder));
				tvProContent.setText(strContent[1]);
				break;
			// Only the right button is recoloured; the left one keeps the colour from the layout.
			case MediaplayerActivityDialog.TYPE_CONNECTION:
				rightBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text_gray2));
				tvPrompt.setText(mContext.getResources().getString(R.string.str_mediaplayer_network_reminder));
				tvProContent.setText(strContent[2]);
				break;
			// No body text is set, because the name field replaces it.
			case MediaplayerActivityDialog.TYPE_SAVE:
				leftBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text_gray2));
				rightBtn.setTextColor(mContext.getResources().getColor(R.color.common_ldialog_button_text));
				tvPrompt.setText(mContext.getResources().getString(R.string.str_mediaplayer_save_name));
				break;
				default:
					break;			
		}
	}
	
	/**
	 * Nine tenths of the shorter screen side, dividing first: 1080 gives 108 * 9 = 972, and 1085
	 * also gives 972 because the remainder is dropped.
	 */
	private int getDialogWidth(){
		int sWidth = ScreenUtil.getScreenWidth(mContext);
    	int sHeight = ScreenUtil.getScreenHeight(mContext);
    	return (sWidth<sHeight?sWidth:sHeight)/10*9;
	}
	
	/**
	 * Returns the dialog the constructor showed.
	 */
	public Dialog getDialog(){
		return (dialog!=null?dialog:null);
	}
	
	/**
	 * confime gets the dialog and the name field so the listener can read the entered name and
	 * dismiss when it chooses.
	 */
	public interface OnDialogListener{
		public void confime(Dialog mDialog,EditText et);
		public void calcel();
	}

}
