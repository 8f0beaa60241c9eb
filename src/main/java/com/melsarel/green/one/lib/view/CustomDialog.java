/*
 * Builds a dialog in code through a Builder. create() stacks a title, then either a custom view or
 * a message, then a right-aligned row of up to two buttons in a vertical layout, and applies the
 * cancel settings. Each setter only stores a value, so setters may come in any order, but they
 * must all come before create(), which reads the stored values once.
 */
package com.melsarel.green.one.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、消息或自定义内容，以及“确定”“取消”两个按钮，由 Builder 组装
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		private CharSequence title;
		/**
		 * Applied only when a non-empty title was set; a missing or empty title is always hidden.
		 */
		private int titleVisibility = View.VISIBLE;
		private CharSequence message;
		private View contentView;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * All three default to true: the buttons are shown, and both the back key and an outside
		 * touch close the dialog.
		 */
		private boolean commitLayVisible = true;
		private boolean canceledOnTouchOutside = true;
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The int overloads resolve a string resource through the builder's context, then use the
		 * String form.
		 */
		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitleVisibility(int visibility) {
			this.titleVisibility = visibility;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		/** 是否显示底部的按钮栏 */
		public Builder setCommitLayVisiblity(boolean visible) {
			this.commitLayVisible = visible;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			this.canceledOnTouchOutside = cancel;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must run before setContentView below, since a window feature cannot be requested
			// once content is set.
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			// 16 dp in pixels, e.g. 32 px at density 2; used for the outer padding and above and
			// below the message.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			root.setPadding(pad, pad, pad, pad);

			TextView tvTitle = new TextView(context);
			tvTitle.setText(title);
			tvTitle.setTextSize(18);
			tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : titleVisibility);
			root.addView(tvTitle);

			// A content view replaces the message, so when both are set the message is not shown.
			// The view gains this layout as its parent, so the same view cannot be passed to a
			// second create().
			if (contentView != null) {
				root.addView(contentView);
			} else if (message != null) {
				TextView tvMessage = new TextView(context);
				tvMessage.setText(message);
				tvMessage.setPadding(0, pad, 0, pad);
				root.addView(tvMessage);
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			buttons.setVisibility(commitLayVisible ? View.VISIBLE : View.GONE);
			// The negative button is added first, so it sits to the left of the positive one in
			// the end-aligned row; a button whose text was never set is left out.
			if (negativeText != null) {
				buttons.addView(makeButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
			}
			if (positiveText != null) {
				buttons.addView(makeButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
			}
			root.addView(buttons);

			dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private Button makeButton(final CustomDialog dialog, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener dismisses it;
					// without one, the click just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
