/*
 * Builds and shows two kinds of dialogs. The point-exchange notices use CustomDialog.Builder with
 * the dialog_mention_challenge layout and fill in two strings; their only button closes the
 * dialog. showPayDialog places a view supplied by the caller into a PayDialog, and of its two
 * buttons only confirm calls IRechargeListener.onRecharge after cancelling. PayDialog skips show
 * and dismiss while its Activity is finishing, and it routes listener registration through
 * internal wrappers.
 */
package com.melsarel.green.one.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.custom.dialog.GreenOneBaseDialog;
import com.melsarel.green.one.lib.view.CustomDialog;

public class DialogUtil {
    
	/**
	 * The success and not-enough-points dialogs differ only in the two string resources passed on.
	 */
	public static void showPointChangeResultDialog(Context context) {
		String mContent = context.getString(R.string.str_point_change_success_tip1);
		String mSecondContent = context.getString(R.string.str_point_change_success_tip2);
		showPointChangeDialog(context, mContent, mSecondContent);
	}
	
	public static void showPointNoEnoughDialog(Context context) {
		String mContent = context.getString(R.string.str_point_no_enough_tip1);
		String mSecondContent = context.getString(R.string.str_point_no_enough_tip2);
		showPointChangeDialog(context, mContent, mSecondContent);
	}
	
	/**
	 * 积分兑换提示对话框
	 *
	 * @param context
	 */
	private static void showPointChangeDialog(Context context, String content, String content2) {
		
        // The content view is inflated before the dialog is built so its own button can be wired
        // below.
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.dialog_mention_challenge, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(context.getString(R.string.str_prompt_title));
		builder.setContentView(contentView);
		builder.setCanceledOnTouchOutside(true);
		// With no message and the commit area hidden, the inflated layout's button is the only
		// control; a touch outside also closes the dialog.
		builder.setMessage(null);
		builder.setCommitLayVisiblity(false);
		final Dialog dialog = builder.create();
		View.OnClickListener startChallengeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refers to the final dialog created above, so the listener must be built after
				// create().
				if(null != dialog){
					dialog.dismiss();
				}
			}

		};
		
        Button commitBtn = (Button) contentView.findViewById(R.id.bt_start_challenge);
        commitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        commitBtn.setText(R.string.str_point_no_enough_commit);
        commitBtn.setOnClickListener(startChallengeListener);
        // Hides the cycle text; the first line gets a trailing comma, so a content of "X" shows as
        // "X,".
        contentView.findViewById(R.id.train_cycle_tv).setVisibility(View.GONE);
        TextView mTvPointChangeTip1 = (TextView) contentView.findViewById(R.id.train_bar_tv);
        mTvPointChangeTip1.setText(content + ",");
        TextView mTvPointChangeTip2 = (TextView) contentView.findViewById(R.id.tv_just_for_tip);
        mTvPointChangeTip2.setText(content2);
        // The dialog was created in this call, so this check passes and the dialog is shown.
        if(!dialog.isShowing()){
        	dialog.show();            
        }
	}
	
	/**
	 * Clears content_lay and adds the caller's view, which therefore must not already have a
	 * parent. Cancel only closes the dialog; confirm closes it and then calls onRecharge if a
	 * listener was given.
	 */
	public static void showPayDialog(Activity activity, View view, final IRechargeListener listener) {
		
		final PayDialog dialog = new PayDialog(activity);
		
		FrameLayout contentLayout = (FrameLayout) dialog.findViewById(R.id.content_lay);
		contentLayout.removeAllViews();
		contentLayout.addView(view);
		
		View.OnClickListener lOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		};
		
		View.OnClickListener rOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(listener != null){
					listener.onRecharge();
				}
			}
		};
		
		Button btnCacel = (Button) dialog.findViewById(R.id.btn_cacel);
		Button btnCommit = (Button) dialog.findViewById(R.id.btn_commit);

		dealDialogButtonStatu(btnCacel, R.string.str_cancel, lOnClickListener, btnCommit, R.string.str_confirm, rOnClickListener);
	
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * On API 14 and above, each button gets its own text and listener. Below that the pairs are
	 * swapped, so on API 10 btn_cacel shows the confirm text and triggers the recharge path.
	 */
	private static void dealDialogButtonStatu(Button lButton, final int lResId, final View.OnClickListener lOnClickListener, 
			Button rButton,final int rResId, final View.OnClickListener rOnClickListener){
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT; 
		if (currentapiVersion >= 14) { 
			lButton.setText(lResId);
			lButton.setOnClickListener(lOnClickListener);
			rButton.setText(rResId);
			rButton.setOnClickListener(rOnClickListener);
		} else {
			lButton.setText(rResId);
			lButton.setOnClickListener(rOnClickListener);
			rButton.setText(lResId);
			rButton.setOnClickListener(lOnClickListener);
		}

	}
	
	/**
	 * Base dialog that keeps a reference to its Activity and wraps show, dismiss and the
	 * show/dismiss listeners.
	 */
	private static class PayDialog extends GreenOneBaseDialog{

		private Activity mActivity;
		
		/**
		 * Holds the dialog itself, because inside the anonymous listeners below, this refers to
		 * the listener and not to the dialog.
		 */
		private Dialog this_ = this;
		
		public PayDialog(Context context) {
			super(context, R.style.CustomDialogNoPadding);
			// mActivity stays null for any other context, and show and dismiss then run without
			// the finishing check.
			if(context instanceof Activity){
				mActivity = (Activity) context;
			}
			// The layout is set in the constructor so showPayDialog can find content_lay and the
			// buttons before the dialog is shown.
			this.setContentView(R.layout.dialog_point_change_layout);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The super setters are called here because the overridden ones below only store
			// external listeners; without this the wrappers would never be registered with the
			// dialog.
			super.setOnDismissListener(mOnDismissListener); 
			super.setOnShowListener(mOnShowListener);
			
		}
		
		/**
		 * Listeners set by callers; they are called from the internal wrappers and receive this_.
		 */
		private DialogInterface.OnDismissListener mExternalOnDismissListener;
		private DialogInterface.OnShowListener mExternalOnShowListener;
		
		@Override
		public void setOnDismissListener(OnDismissListener listener) {
			mExternalOnDismissListener = listener;
		}
		
		@Override
		public void setOnShowListener(OnShowListener listener) {
			mExternalOnShowListener = listener;
		}
		
		@Override
		public void show() {
			// 宿主 Activity 正在结束时不再显示
			 if (mActivity != null) {
	                if (!mActivity.isFinishing()) {
	                    super.show();
	                }
	            } else {
	                super.show();
	            }
		}
		
		@Override
		public void dismiss() {
			// 宿主 Activity 正在结束时不再关闭
            if (mActivity != null) {
	                // While the Activity is finishing, the dismiss call is ignored.
	                if (!mActivity.isFinishing()) {
	                    super.dismiss();
	                }
	            } else {
	                super.dismiss();
	            }
		}
		
		/**
		 * Forwards each dismiss to the external listener, if one is set, passing the dialog rather
		 * than the interface given to the wrapper.
		 */
		private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() { 
			public void onDismiss(DialogInterface dl) {
				if (mExternalOnDismissListener != null) {
					mExternalOnDismissListener.onDismiss(this_);
				}
			} 
		};
		
		private DialogInterface.OnShowListener mOnShowListener = new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dl) {
				if (mExternalOnShowListener != null) {
					mExternalOnShowListener.onShow(this_);
				}
			} 
		};
	}
	
	public interface IRechargeListener{
		public void onRecharge();
	}
}
