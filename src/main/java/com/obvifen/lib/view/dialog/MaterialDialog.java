/*
 * A dialog whose layout is assembled in code from a Builder. It has an optional title, then at
 * most one body (progress row, custom view or text, in that priority), then a button row. build()
 * passes the Builder to the private constructor. The dialog keeps the builder and reads its
 * callback and its autoDismiss, cancelWithParent and destroyParent flags at each button click and
 * back-key release. Layout settings are read only during construction, so changing the Builder
 * afterwards affects only those flags and the callback.
 */
package com.obvifen.lib.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 通用对话框：标题、内容（或自定义视图、或加载进度）、取消/确认两个按钮，由 Builder 组装。
 * cancelWithParent：返回键不关闭对话框，而是交给 BtnClickCallback.onPreClose；destroyParent 时再关闭并结束所在界面。
 * autoDismiss：点击按钮后自动关闭。
 */
public class MaterialDialog extends Dialog {

	/** 按钮与关闭的回调，按需覆写 */
	public static abstract class BtnClickCallback {
		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}

		/** 返回键关闭带 cancelWithParent 的对话框前 */
		public void onPreClose(MaterialDialog dialog) {
		}
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Builder mBuilder;
	private final LinearLayout mContentView;
	private View mCustomView;

	private MaterialDialog(Builder builder) {
		super(builder.context);
		mBuilder = builder;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = builder.context;
		int pad = dp(context, 16);

		mContentView = new LinearLayout(context);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		mContentView.setPadding(pad, pad, pad, pad);

		// hideTop wins over a set title. With no title, nothing is added either way.
		if (!builder.hideTop && builder.title != null) {
			TextView title = new TextView(context);
			title.setText(builder.title);
			title.setTextSize(18);
			// 0 means no theme colour and the TextView keeps its default colour. Because of this,
			// a colour value of exactly 0 cannot be applied.
			if (builder.themeColor != 0) {
				title.setTextColor(builder.themeColor);
			}
			mContentView.addView(title);
		}

		// Progress mode takes precedence. A custom view is then ignored, and content, if any, sits
		// beside the spinner.
		if (builder.progressMode) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(new ProgressBar(context));
			if (builder.content != null) {
				TextView content = new TextView(context);
				content.setText(builder.content);
				content.setPadding(pad, 0, 0, 0);
				row.addView(content);
			}
			mContentView.addView(row);
		} else if (builder.customView != null) {
			// Kept so callers can reach their controls through getCustomView after build.
			mCustomView = builder.customView;
			FrameLayout frame = new FrameLayout(context);
			frame.addView(mCustomView);
			mContentView.addView(frame);
		} else if (builder.content != null) {
			TextView content = new TextView(context);
			content.setText(builder.content);
			content.setPadding(0, pad / 2, 0, pad / 2);
			mContentView.addView(content);
		}

		// Without any button text no row is created, so the dialog closes only through back, an
		// outside touch or code.
		if (!builder.hideBottom && (builder.positiveTxt != null || builder.negativeTxt != null)) {
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// Negative is added first, so with END gravity the positive button sits at the far
			// end.
			if (builder.negativeTxt != null) {
				buttons.addView(button(context, builder.negativeTxt, false));
			}
			if (builder.positiveTxt != null) {
				buttons.addView(button(context, builder.positiveTxt, true));
			}
			mContentView.addView(buttons);
		}

		// MATCH_PARENT width makes the content fill the dialog window's width instead of shrinking
		// to the text.
		setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(builder.cancelable);
		setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
	}

	/**
	 * A click calls the matching callback first and only then dismisses, so the callback still
	 * sees a showing dialog. With autoDismiss off, the caller must dismiss it.
	 */
	private Button button(Context context, CharSequence text, final boolean positive) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBuilder.callback != null) {
					if (positive) {
						mBuilder.callback.onPositive(MaterialDialog.this);
					} else {
						mBuilder.callback.onNegative(MaterialDialog.this);
					}
				}
				if (mBuilder.autoDismiss) {
					dismiss();
				}
			}
		});
		return button;
	}

	private static int dp(Context context, int dp) {
		// Adds 0.5 to round to the nearest pixel: 5 dp at density 1.5 is 7.5, giving 8 px instead
		// of 7.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public View getContentView() {
		return mContentView;
	}

	public View getCustomView() {
		return mCustomView;
	}

	/**
	 * 显示在窗口的指定位置，如 Gravity.BOTTOM
	 */
	public void showWithGravity(int gravity) {
		// Gravity is set on the window before show; for example, Gravity.BOTTOM places the dialog
		// at the bottom of the screen.
		getWindow().setGravity(gravity);
		show();
	}

	/**
	 * Adapts the no-argument listener to Dialog's own listener. It is called without a null check,
	 * so pass a non-null listener.
	 */
	public void setOnDismissListener(final OnDismissListener listener) {
		super.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onDismiss();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With cancelWithParent, the back key is always consumed, so Dialog never cancels even
		// when cancelable. onPreClose runs first. Only with destroyParent does the dialog close,
		// and the context is finished if it is an Activity.
		if (mBuilder.cancelWithParent && keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBuilder.callback != null) {
				mBuilder.callback.onPreClose(this);
			}
			if (mBuilder.destroyParent) {
				dismiss();
				if (mBuilder.context instanceof Activity) {
					((Activity) mBuilder.context).finish();
				}
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence content;
		private CharSequence positiveTxt;
		private CharSequence negativeTxt;
		private View customView;
		private BtnClickCallback callback;
		private boolean hideTop;
		private boolean hideBottom;
		/**
		 * Defaults: cancelable, cancels on outside touch, and buttons auto-dismiss; every other
		 * flag starts off.
		 */
		private boolean cancelable = true;
		private boolean cancelOnTouchOutside = true;
		private boolean cancelWithParent;
		private boolean destroyParent;
		private boolean autoDismiss = true;
		private boolean progressMode;
		private int themeColor;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * The resource overloads resolve the string immediately through the builder's context.
		 */
		public Builder title(int resId) {
			return title(context.getString(resId));
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder content(int resId) {
			return content(context.getString(resId));
		}

		public Builder positiveTxt(CharSequence text) {
			this.positiveTxt = text;
			return this;
		}

		public Builder positiveTxt(int resId) {
			return positiveTxt(context.getString(resId));
		}

		public Builder negativeTxt(CharSequence text) {
			this.negativeTxt = text;
			return this;
		}

		public Builder negativeTxt(int resId) {
			return negativeTxt(context.getString(resId));
		}

		public Builder customView(View view) {
			this.customView = view;
			return this;
		}

		public Builder setOnBtnClickListener(BtnClickCallback callback) {
			this.callback = callback;
			return this;
		}

		/** 隐藏标题 */
		public Builder hideTop(boolean hide) {
			this.hideTop = hide;
			return this;
		}

		/** 隐藏按钮 */
		public Builder hideBottom(boolean hide) {
			this.hideBottom = hide;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder cancelOnTouchOutside(boolean cancel) {
			this.cancelOnTouchOutside = cancel;
			return this;
		}

		public Builder cancelWithParent(boolean cancelWithParent) {
			this.cancelWithParent = cancelWithParent;
			return this;
		}

		public Builder destroyParent(boolean destroyParent) {
			this.destroyParent = destroyParent;
			return this;
		}

		public Builder autoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
			return this;
		}

		/** 加载模式：进度圈 + 内容文字 */
		public Builder ableProgressMode(boolean progressMode) {
			this.progressMode = progressMode;
			return this;
		}

		/** 标题颜色，0 为默认 */
		public Builder themeColor(int color) {
			this.themeColor = color;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}

		/**
		 * Builds and shows in one step, and returns the shown dialog so the caller can dismiss it
		 * later.
		 */
		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
