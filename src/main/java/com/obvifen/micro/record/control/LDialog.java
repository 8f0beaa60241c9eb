/*
 * Static helpers build and show dialogs from one common layout, filling its icon, title, message
 * and a button row with buttons created in code. Clicks are reported through the listener
 * interfaces declared here. showAlertView and showChooList create a new Dialog on each call and
 * keep no state, and the fixed-label helpers at the end route to showAlertView.
 * showTimeAlertDialog instead shares static fields with a static Handler that ticks once a second,
 * so only one countdown dialog is tracked at a time.
 */
package com.obvifen.micro.record.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.micro.record.R;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;

import java.util.ArrayList;

public class LDialog {

	/**
	 * In showAlertView the positive button calls cancel and then closes the dialog. Each other
	 * button calls confirm with its own label and the dialog, which stays open until the listener
	 * dismisses it. onDismiss runs on every close.
	 */
	public interface OnAlertViewClickListener {
		void confirm(String result, Dialog dialog);

		void cancel();

		void onDismiss();
	}

	public interface ChooseCallBack {
		void ChooList(ArrayList<String> file);
	}

	public interface DialogItemClickListener {
		void confirm(String result);

	}

	/**
	 * Called by showChooList only when the list is cancelled, not when an option is picked.
	 */
	public interface dialogCancleListener {
		void continueRecorder();
	}

	public interface OnTimeAlertViewClickListener {
		void confirm();

	}

	/**
	 * Receives the zero-based index of the chosen option in the array passed to showChooList.
	 */
	public interface OnDilogClickListener {
		void Click(int poistion);

	}

	/**
	 * State of the single countdown dialog, shared with handler. The dismiss listener resets
	 * dialog and messageTextView to null when that dialog closes.
	 */
	private static Dialog dialog;
	private static TextView messageTextView;
	private static int timeCount;

	private static String timemessage;

	/**
	 * A message with what 0 is a tick; any other value, such as the -1 sent on show, only
	 * schedules the first tick one second later. Example with time 3: ticks at 1, 2 and 3 seconds
	 * show 2, 1 and 0 before the message, and the tick at 4 seconds finds 0 and dismisses the
	 * dialog.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (timeCount > 0) {
					timeCount--;
					messageTextView.setText(timeCount + timemessage);
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					// Dismissing runs the dialog's dismiss listener, which stops the ticks and
					// also calls the caller's confirm.
					dialog.dismiss();
					handler.removeMessages(0);
				}
				break;
			default:
				handler.sendEmptyMessageDelayed(0, 1000);
				break;
			}
			super.handleMessage(msg);
		}

	};

	static ArrayList<String> chooseList = new ArrayList<String>();

	/**
	 * Shows the message prefixed by the remaining seconds and closes itself when the count runs
	 * out. confirm is called from the dismiss listener, so it fires whenever the dialog
	 * closes, timeout included.
	 */
	public static Dialog showTimeAlertDialog(Context mactivity,
			int titleicon, String title, String message,
			String positiveButton, int time,
			final OnTimeAlertViewClickListener positiveListener) {
		// A countdown dialog that is still showing is closed before the shared fields are pointed
		// at the new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		final Dialog timeDialog = new Dialog(mactivity, R.style.common_LDialog);
		dialog = timeDialog;
		// Saved for handler, which rebuilds the text from these values on every tick.
		timeCount = time;
		timemessage = message;
		LayoutInflater inflater = LayoutInflater.from(mactivity);
		View view = inflater.inflate(R.layout.common_ldialogview, null);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.titleTextView);
		messageTextView = (TextView) view.findViewById(R.id.messageTextView);
		ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
		if (titleicon != 0) {
			icon.setBackgroundResource(titleicon);
		} else {
			icon.setVisibility(View.GONE);
		}

		if ((title != null) && (!title.equalsIgnoreCase(""))) {
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}
		if ((message != null) && (!message.equalsIgnoreCase(""))) {
			// The first text shows the full count, e.g. time 5 with message "s left" shows "5s
			// left".
			messageTextView.setText(time + message);
		} else {
			messageTextView.setVisibility(View.GONE);
		}

		Button pButton = new Button(mactivity);
		pButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil
						.dip2px(mactivity, 44), 1.0f));
		pButton.setTextColor(mactivity.getResources().getColor(
				R.color.common_ldialog_title_text));
		pButton.setText(positiveButton);

		// The button only closes the dialog; the caller hears about it through the dismiss
		// listener below.
		pButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeDialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				// Stops the countdown on any close, whether by button, by timeout or otherwise.
				handler.removeMessages(0);
				// Only the dialog still held in the static field resets the shared state. A
				// replaced dialog that closes later therefore leaves the newer dialog's fields
				// alone.
				if (LDialog.dialog == dialog) {
					// A start message still pending would tick on the cleared fields.
					handler.removeMessages(-1);
					LDialog.dialog = null;
					messageTextView = null;
				}
				if (positiveListener != null) {
					positiveListener.confirm();
				}

			}
		});
		LinearLayout buttonLayout = (LinearLayout) view
				.findViewById(R.id.buttonLayout);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		pButton.setBackgroundResource(R.drawable.common_ldialog_time_bottom_button_selector);
		buttonLayout.addView(pButton);

		int viewWidth = (int) ScreenUtil.dip2px(mactivity, 250);
		view.setMinimumWidth(viewWidth);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		// Drops pending ticks and start messages from an earlier dialog, then sends -1 to start
		// the countdown; the first decrement appears one second after showing.
		handler.removeMessages(0);
		handler.removeMessages(-1);
		handler.sendEmptyMessage(-1);

		return dialog;
	}
	
	/**
	 * Builds a dialog with an optional icon, title and message, an optional positive button and
	 * one button per otherButtons entry. A null or empty title or message hides that view, and a
	 * titleicon of 0 hides the icon.
	 */
	public static Dialog showAlertView(Context mactivity,
			int titleicon, String title, String message,
			String positiveButton, String[] otherButtons,
			final OnAlertViewClickListener positiveListener) {
		final Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);
		LayoutInflater inflater = LayoutInflater.from(mactivity);
		View view = inflater.inflate(R.layout.common_ldialogview, null);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.titleTextView);
		TextView messageTextView = (TextView) view
				.findViewById(R.id.messageTextView);

		ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
		if (titleicon != 0) {
			icon.setBackgroundResource(titleicon);
		} else {
			icon.setVisibility(View.GONE);
		}

		titleTextView.setTextColor(mactivity.getResources().getColor(
				R.color.common_ldialog_title_text));
		messageTextView.setTextColor(mactivity.getResources().getColor(
				R.color.common_ldialog_title_text));
		if ((title != null) && (!title.equalsIgnoreCase(""))) {

			titleTextView.setText(title);
		} else {

			titleTextView.setVisibility(View.GONE);
		}

		if ((message != null) && (!message.equalsIgnoreCase(""))) {

			messageTextView.setText(message);
		} else {

			messageTextView.setVisibility(View.GONE);
		}

		Button pButton = new Button(mactivity);
		pButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil
						.dip2px(mactivity, 44), 1.0f));
		pButton.setTextColor(mactivity.getResources().getColor(
				R.color.common_ldialog_button_text));

		LinearLayout buttonLayout = (LinearLayout) view
				.findViewById(R.id.buttonLayout);

		// With no other buttons, the positive button sits alone in bottom style. With one,
		// positive is on the left and the other on the right, side by side. With two or more, the
		// buttons stack vertically with middle styles, and the last other button gets the bottom
		// style.
		if (otherButtons == null || otherButtons.length == 0) {

			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			pButton.setTextColor(mactivity.getResources().getColor(
					R.color.common_ldialog_title_text));
			pButton.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
		} else if (otherButtons != null && otherButtons.length == 1) {
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			pButton.setBackgroundResource(R.drawable.common_ldialog_left_button_selector);
			pButton.setTextColor(mactivity.getResources().getColor(
					R.color.common_ldialog_button_text_gray2));

		} else {

			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			pButton.setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);
			pButton.setTextColor(mactivity.getResources().getColor(
					R.color.common_ldialog_title_text));
		}

		pButton.setText(positiveButton);

		pButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.cancel();
				}
				dialog.dismiss();
			}

		});
		// The positive button is added only when its label is non-empty, and always before the
		// other buttons.
		if (!StringUtil.isEmpty(positiveButton)) {
			buttonLayout.addView(pButton);
		}

		if (otherButtons != null && otherButtons.length > 0) {
			for (int i = 0;i<otherButtons.length;i++) {
				final int index = i;
				Button otherButton = new Button(mactivity);
				otherButton.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil
								.dip2px(mactivity, 44), 1.0f));

				otherButton.setText(otherButtons[i]);
				otherButton.setTextColor(mactivity.getResources().getColor(
						R.color.common_ldialog_button_text));
				// A lone other button takes the right half next to a positive button, or the whole
				// bottom without one.
				if (1 == otherButtons.length) {
					if (!StringUtil.isEmpty(positiveButton)) {
						otherButton.setBackgroundResource(R.drawable.common_ldialog_right_button_selector);
					} else {
						otherButton.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
					}
				} else {
					if (i < otherButtons.length - 1) {
						otherButton.setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);

					} else {
						otherButton.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
					}
				}

				otherButton.setTextColor(mactivity.getResources().getColor(
						R.color.common_ldialog_title_text));
				otherButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (positiveListener != null) {

							positiveListener.confirm(otherButtons[index],
									dialog);
						}
					}

				});
				buttonLayout.addView(otherButton);
			}
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (positiveListener != null) {

					positiveListener.onDismiss();
				}
			}
		});

		// The view is at least 300 dp wide, and touches outside do not close it.
		int viewWidth = (int) ScreenUtil.dip2px(mactivity, 300);
		view.setMinimumWidth(viewWidth);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * Inflates layoutId into a dialog at least 300 dp wide that closes when touched outside.
	 */
	public static Dialog showCustomDialog(Context mactivity,
			int layoutId) {
		final Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);
		LayoutInflater inflater = LayoutInflater.from(mactivity);
		View view = inflater.inflate(layoutId,null);

		int viewWidth = (int) ScreenUtil.dip2px(mactivity, 300);
		view.setMinimumWidth(viewWidth);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Shows the given view as it is, with no minimum width applied; touching outside closes the
	 * dialog.
	 */
	public static Dialog showCustomDialog(Context mactivity,
			View view) {
		View rootView = view;
		final Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);

		int viewWidth = (int) ScreenUtil.dip2px(mactivity, 300);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(rootView);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Delegates with no icon and an empty positive label, so only the title and the option rows
	 * show.
	 */
	public static Dialog showChooList(Context mactivity,
			String title, String[] otherButtons,
			final OnDilogClickListener callback,
			final dialogCancleListener dialogCancle) {
		return showChooList(mactivity, 0, title, "", otherButtons, callback,
				dialogCancle);

	}

	/**
	 * Shows the options as full-width rows. Picking one dismisses the dialog and passes its index
	 * to callback, while cancelling calls dialogCancle instead. Touches outside do not close it.
	 */
	public static Dialog showChooList(Context mactivity,
			int titleicon, String title, String positiveButton,
			String[] otherButtons,
			final OnDilogClickListener callback,
			final dialogCancleListener dialogCancle) {
		final Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);
		LayoutInflater inflater = LayoutInflater.from(mactivity);
		View view = inflater.inflate(R.layout.common_ldialogview, null);
		// Padding is removed so the option rows reach the edges of the view.
		view.setPadding(0, 0, 0, 0);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.titleTextView);
		View titleLayout = (View) view.findViewById(R.id.titleLayout);

		ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
		if (titleicon != 0) {
			icon.setBackgroundResource(titleicon);
		} else {
			icon.setVisibility(View.GONE);
		}
		titleTextView.setTextColor(mactivity.getResources().getColor(
				R.color.common_ldialog_title_text));

		Button pButton = new Button(mactivity);
		pButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil
						.dip2px(mactivity, 44), 1.0f));
		pButton.setTextColor(mactivity.getResources().getColor(
				R.color.common_ldialog_button_text));
		if (!StringUtil.isEmpty(title)) {

			titleTextView.setText(title);
		} else {

			titleTextView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
		}

		LinearLayout buttonLayout = (LinearLayout) view
				.findViewById(R.id.buttonLayout);

		// Uses the same orientation rules as showAlertView, but here the positive button is added
		// after the option rows.
		if (otherButtons == null || otherButtons.length == 0) {

			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			pButton.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
		} else if (otherButtons != null && otherButtons.length == 1) {

			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			pButton.setBackgroundResource(R.drawable.common_ldialog_left_button_selector);
		} else {

			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			pButton.setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);
		}
		if (!StringUtil.isEmpty(positiveButton)) {
			pButton.setText(positiveButton);
		} else {
			pButton.setVisibility(View.GONE);
		}
		if (otherButtons != null && otherButtons.length > 0) {

			for (int i = 0; i < otherButtons.length; i++) {
				Button otherButton = new Button(mactivity);
				// Each option sits in its own horizontal row. The row carries the background, and
				// the transparent button, weighted 1, stretches across it.
				LinearLayout layout1 = new LinearLayout(mactivity);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				otherButton.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(
								mactivity, 48), 1.0f));

				layout1.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(
								mactivity, 48), 1.0f));
				otherButton.setText(otherButtons[i]);
				otherButton.setTextColor(mactivity.getResources().getColor(
						R.color.common_ldialog_button_text));
				otherButton.setBackgroundColor(mactivity.getResources()
						.getColor(R.color.transparent));

				if (1 == otherButtons.length) {
					if (!StringUtil.isEmpty(positiveButton)) {
						layout1.setBackgroundResource(R.drawable.common_ldialog_right_button_selector);
					} else {
						layout1.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
					}
				} else {
					// With several options only the last one gets the bottom style, and only when
					// no positive button follows below it.
					if (i < otherButtons.length - 1) {
						layout1.setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);

					} else if (StringUtil.isEmpty(positiveButton)) {
						layout1.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
					} else {
						layout1.setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);
					}
				}
				// The tag holds the index that the click handler reads back, e.g. the third option
				// reports 2.
				otherButton.setTag(i);
				otherButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismissing does not trigger the cancel listener, so picking an option
						// never calls continueRecorder.
						dialog.dismiss();
						Integer position = (Integer) v.getTag();
						if (callback != null) {

							callback.Click(position);
						}
					}
				});
				layout1.addView(otherButton);

				buttonLayout.addView(layout1);
			}
		}

		if (!StringUtil.isEmpty(positiveButton)) {
			buttonLayout.addView(pButton);
		}
		int viewWidth = (int) ScreenUtil.dip2px(mactivity, 300);
		view.setMinimumWidth(viewWidth);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();


		// Fires only on cancel: the back key, since outside touches are disabled, or an explicit
		// cancel() call.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialogCancle != null) {
					dialogCancle.continueRecorder();
				}

			}
		});

		return dialog;
	}

	/**
	 * One positive button with a fixed title and label in bottom style, whose listener ignores
	 * every event, so a click just closes the dialog.
	 */
	public static Dialog showOkAlertView(Context mactivity, String message){
		return showAlertView(mactivity, 0, "提示", message, "确定", null, new OnAlertViewClickListener() {
			
			@Override
			public void onDismiss() {
				
			}
			
			@Override
			public void cancel() {
			}
			
			@Override
			public void confirm(String result, Dialog dialog) {
			}
		});
	}
	
	/**
	 * A null positive label leaves one other button in bottom style. Its click calls confirm, and
	 * the dialog stays open until positiveListener dismisses it.
	 */
	public static Dialog ShowOkDialogClick(Context mactivity, String message, OnAlertViewClickListener positiveListener){
		return showAlertView(mactivity, 0, "提示", message, null, new String[] { "确定" },
				positiveListener);
	}

	/**
	 * The cancel label on the left calls cancel and closes the dialog; the confirm label on the
	 * right calls confirm with that label.
	 */
	public static Dialog ShowOkCancel(Context mactivity, String message,
			final OnAlertViewClickListener positiveListener) {
		return showAlertView(mactivity, 0, "提示", message, "取消",
				new String[] { "确定" }, positiveListener);
	}
	
	public static Dialog ShowOkCancel(Context mactivity, String tittle,String message,
			final OnAlertViewClickListener positiveListener) {
		return showAlertView(mactivity, 0, tittle, message, "取消",
				new String[] { "确定" }, positiveListener);
	}
	
	/**
	 * An empty message and positive label hide both, so only the title and one button per message
	 * entry remain, each calling confirm with its own text.
	 */
	public static Dialog ShowChooseDiaglog(Context mactivity, String tittle,String[] message,
			final OnAlertViewClickListener positiveListener) {
		return showAlertView(mactivity, 0, tittle, "", "",
				message, positiveListener);
	}

}
