/*
 * Builds and shows styled alert dialogs from one shared layout, filling in its title, its message
 * and a row or column of generated buttons, and reports clicks through small callback interfaces.
 * showAlertView is the general builder, and the OK, OK/cancel and choose helpers only fill in its
 * arguments. showChooList builds a list of option rows whose clicks report a row index.
 * showTimeAlertDialog works differently: it keeps its dialog, message view, remaining seconds and
 * message suffix in static fields that the static handler reads once per second. So only one
 * countdown dialog is tracked at a time, and each new call replaces the previous one's state.
 */
package com.lanveno.weike.view;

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

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;

import java.util.ArrayList;

public class LDialog {

    static ArrayList<String> chooseList = new ArrayList<>();

    /**
     * Callbacks for showAlertView: confirm receives the label of the clicked extra button plus the
     * dialog, which that click does not dismiss; cancel comes from the positive button; onDismiss
     * comes from any dismissal.
     */
    public interface OnAlertViewClickListener {
        void confirm(String result, Dialog dialog);

        void cancel();

        void onDismiss();
    }

    /**
     * Seconds left in the countdown; the handler decrements it and shows it in front of
     * timemessage.
     */
    private static int timeCount;
    /**
     * The countdown dialog, replaced on every showTimeAlertDialog call, so the handler always acts
     * on the newest one.
     */
    private static Dialog dialog;
    private static TextView messageTextView;
    /**
     * Suffix shown after the remaining seconds; a count of 5 and a suffix of " s" display as "5
     * s".
     */
    private static String timemessage;

    // Counts down once per second, updating the message and dismissing the dialog at zero
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Message 0 is a tick; any other code, such as the -1 posted when the dialog opens,
            // only schedules the first tick one second later. Traced with time 3: the dialog opens
            // showing 3, ticks at 1, 2 and 3 s show 2, 1 and 0, and the tick at 4 s finds zero and
            // dismisses.
            if (what == 0) {
                if (timeCount > 0) {
                    timeCount--;
                    // Writes to the static message view, so the text goes to whichever countdown
                    // dialog was opened last.
                    messageTextView.setText(timeCount + timemessage);
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // This dismissal fires the dismiss listener set in showTimeAlertDialog, which
                    // in turn calls confirm.
                    dialog.dismiss();
                    handler.removeMessages(0);
                }
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Single callback of the countdown dialog, called on every dismissal: button press, countdown
     * end or back key.
     */
    public interface OnTimeAlertViewClickListener {
        void confirm();
    }

    /**
     * Shows a dialog with one full-width button and a message that starts with the remaining
     * seconds, counts down to zero and then closes itself; the listener's confirm runs however the
     * dialog is closed.
     */
    public static Dialog showTimeAlertDialog(Context mactivity, int titleicon,
                                             String title, String message, String positiveButton, int time,
                                             final OnTimeAlertViewClickListener positiveListener) {

        dialog = new Dialog(mactivity, R.style.common_LDialog);
        // These static fields must be set before the first tick is posted at the end, because the
        // handler reads them.
        timeCount = time;
        timemessage = message;
        LayoutInflater inflater = LayoutInflater.from(mactivity);
        View view = inflater.inflate(R.layout.common_ldialogview, null);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.titleTextView);
        messageTextView = (TextView) view.findViewById(R.id.messageTextView);
        final ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
        // A zero resource id means no icon, so the image view is removed from the layout.
        if (titleicon != 0) {
            icon.setBackgroundResource(titleicon);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (!(title == null || title.equalsIgnoreCase(""))) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        if (!(message == null || message.equalsIgnoreCase(""))) {
            // The initial text uses the starting count, which is the value the first tick
            // decrements from.
            messageTextView.setText(time + message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        Button pButton = new Button(mactivity);
        pButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(mactivity, 44), 1));
        pButton.setTextColor(mactivity.getResources().getColor(
                R.color.common_ldialog_title_text));
        pButton.setText(positiveButton);
        pButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirm runs from the dismiss listener.
                dialog.dismiss();

            }
        });
        // Clearing pending ticks here stops the countdown for every kind of dismissal, so a closed
        // dialog gets no late text updates or second dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeMessages(0);
                if (positiveListener != null) {
                    positiveListener.confirm();
                }

            }
        });
        LinearLayout buttonLayout = (LinearLayout) view
                .findViewById(R.id.buttonLayout);
        // Vertical orientation with a single weighted child gives one full-width button row.
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        pButton.setBackgroundResource(R.drawable.common_ldialog_time_bottom_button_selector);
        buttonLayout.addView(pButton);
        int viewWidth = ScreenUtil.dip2px(mactivity, 250);
        view.setMinimumWidth(viewWidth);
        // An outside touch does not close it; the back key still can, and that also ends in
        // confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        // Starts the countdown only after show; the first decrement comes one second later.
        handler.sendEmptyMessage(-1);
        return dialog;
    }

    /**
     * General alert builder: the positive button reports cancel and dismisses, while each extra
     * button reports confirm with its own label and the dialog but does not dismiss it, so the
     * listener must close it when done.
     */
    public static Dialog showAlertView(Context mactivity, int titleicon,
                                       String title, String message, String positiveButton,
                                       final String[] otherButtons,
                                       final OnAlertViewClickListener positiveListener) {
        // A local dialog, independent of the static countdown fields, so these alerts do not
        // disturb a running countdown.
        final Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);
        LayoutInflater inflater = LayoutInflater.from(mactivity);
        View view = inflater.inflate(R.layout.common_ldialogview, null);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.titleTextView);
        TextView messageTextView = (TextView) view
                .findViewById(R.id.messageTextView);
        final ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
        if (titleicon != 0) {
            icon.setBackgroundResource(titleicon);
        } else {
            icon.setVisibility(View.GONE);
        }

        titleTextView.setTextColor(mactivity.getResources().getColor(
                R.color.common_ldialog_title_text));
        messageTextView.setTextColor(mactivity.getResources().getColor(
                R.color.common_ldialog_title_text));

        if (!(title == null || title.equalsIgnoreCase(""))) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        if (!(message == null || message.equalsIgnoreCase(""))) {
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        Button pButton = new Button(mactivity);
        pButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(mactivity, 44), 1));
        pButton.setTextColor(mactivity.getResources().getColor(
                R.color.common_ldialog_button_text));

        LinearLayout buttonLayout = (LinearLayout) view
                .findViewById(R.id.buttonLayout);
        // The layout depends on the number of extra buttons: none gives a single bottom button,
        // one gives a horizontal pair with the positive button on the left, and two or more stack
        // everything vertically with the positive button on top.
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
        // Although this is the positive button, it reports cancel before closing; ShowOkCancel
        // puts 取消 here.
        pButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.cancel();
                }
                dialog.dismiss();

            }
        });
        // An empty label drops the positive button entirely; ShowChooseDiaglog relies on this by
        // passing an empty string.
        if (!StringUtil.isEmpty(positiveButton)) {
            buttonLayout.addView(pButton);
        }

        if (otherButtons != null && otherButtons.length > 0) {
            for (int i = 0; i < otherButtons.length; i++) {
                // Copied to a final local so each click listener keeps its own index.
                final int index = i;
                Button otherButton = new Button(mactivity);
                otherButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dip2px(mactivity, 44), 1));
                otherButton.setText(otherButtons[i]);
                otherButton.setTextColor(mactivity.getResources().getColor(
                        R.color.common_ldialog_button_text));
                // With one extra button, its shape depends on whether it shares the row with the
                // positive button: the right half if it does, the whole bottom if it is alone.
                // With several, all but the last use the middle shape and the last uses the bottom
                // one, so three options give middle, middle, bottom.
                if (1 == otherButtons.length) {
                    if (!StringUtil.isEmpty(positiveButton)) {
                        otherButton
                                .setBackgroundResource(R.drawable.common_ldialog_right_button_selector);
                    } else {
                        otherButton
                                .setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
                    }
                } else {
                    if (i < otherButtons.length - 1) {
                        otherButton
                                .setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);
                    } else {
                        otherButton
                                .setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
                    }
                }

                // Overrides the text colour set above, so every extra button ends up in the title
                // colour.
                otherButton.setTextColor(mactivity.getResources().getColor(
                        R.color.common_ldialog_title_text));
                otherButton
                        .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (positiveListener != null) {
                                                        // confirm receives the dialog because this click
                                                        // leaves it open.
                                                        positiveListener.confirm(
                                                                otherButtons[index],
                                                                dialog);
                                                    }
                                                }
                                            }
                        );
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
        // A minimum width of 300 dp, converted to pixels by ScreenUtil.
        int viewWidth = ScreenUtil.dip2px(mactivity, 300);
        view.setMinimumWidth(viewWidth);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Inflates the given layout into a bare dialog that closes on an outside touch; the caller
     * reaches its views through the returned dialog.
     */
    public static Dialog showCustomDialog(Context mactivity, int layoutId) {
        Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);
        int viewWidth = ScreenUtil.dip2px(mactivity, 300);
        View view = LayoutInflater.from(mactivity).inflate(layoutId, null);

        view.setMinimumWidth(viewWidth);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Same as the layout-id form, but it takes a ready-made view and sets no minimum width.
     */
    public static Dialog showCustomDialog(Context mactivity, View view) {
        Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);
        ScreenUtil.dip2px(mactivity, 300);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Called when the choose list is cancelled, for example by the back key.
     */
    public interface dialogCancleListener {
        void continueRecorder();
    }


    /**
     * Short form with no icon and no positive button, so only the option rows appear.
     */
    public static Dialog showChooList(Context mactivity, String title,
                                      final String[] otherButtons,
                                      final OnDilogClickListener callback, final dialogCancleListener dialogCancle) {
        return showChooList(mactivity, 0, title, "", otherButtons, callback, dialogCancle);
    }

    /**
     * Builds a list of option rows; clicking a row dismisses the dialog and reports the row's
     * index through callback, while cancelling reports continueRecorder.
     */
    public static Dialog showChooList(Context mactivity, int titleicon,
                                      String title, String positiveButton, final String[] otherButtons,
                                      final OnDilogClickListener callback, final dialogCancleListener dialogCancle) {
        final Dialog dialog = new Dialog(mactivity, R.style.common_LDialog);
        LayoutInflater inflater = LayoutInflater.from(mactivity);
        View view = inflater.inflate(R.layout.common_ldialogview, null);
        // Removing the padding lets the row backgrounds reach the dialog edges.
        view.setPadding(0, 0, 0, 0);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.titleTextView);
        View titleLayout = view.findViewById(R.id.titleLayout);
        final ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
        if (titleicon != 0) {
            icon.setBackgroundResource(titleicon);
        } else {
            icon.setVisibility(View.GONE);
        }

        titleTextView.setTextColor(mactivity.getResources().getColor(
                R.color.common_ldialog_title_text));

        Button pButton = new Button(mactivity);
        pButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(mactivity, 44), 1));
        pButton.setTextColor(mactivity.getResources().getColor(
                R.color.common_ldialog_button_text));

        // An empty title hides the whole title area, not just its text, so the list starts at the
        // top.
        if (!StringUtil.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);

        }


        LinearLayout buttonLayout = (LinearLayout) view
                .findViewById(R.id.buttonLayout);
        if (otherButtons == null || otherButtons.length == 0) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            pButton.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
        } else if (otherButtons != null && otherButtons.length == 1) {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            pButton.setBackgroundResource(R.drawable.common_ldialog_right_button_selector);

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

                // Each option is a transparent button inside its own full-width row; the row
                // carries the pressed-state background and the button carries only the label.
                LinearLayout layout1 = new LinearLayout(mactivity);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                otherButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        ScreenUtil.dip2px(mactivity, 48), 1));
                layout1.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dip2px(mactivity, 48), 1));
                otherButton.setText(otherButtons[i]);
                otherButton.setTextColor(mactivity.getResources().getColor(
                        R.color.common_ldialog_button_text));
                otherButton.setBackgroundColor(mactivity.getResources()
                        .getColor(R.color.transparent));
                if (1 == otherButtons.length) {
                    if (!StringUtil.isEmpty(positiveButton)) {
                        layout1.setBackgroundResource(R.drawable.common_ldialog_left_button_selector);
                    } else {
                        layout1.setBackgroundResource(R.drawable.common_ldialog_bottom_button_selector);
                    }
                } else if (i < otherButtons.length - 1) {
                    layout1.setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);
                } else {
                    layout1.setBackgroundResource(R.drawable.common_ldialog_middle_button_selector);

                }

                // The index travels in the view tag and is read back as an Integer on click.
                otherButton.setTag(i);

                otherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing rather than cancelling means the cancel listener below does
                        // not run for an option click.
                        dialog.dismiss();
                        Integer tag = (Integer) v.getTag();
                        if (callback != null) {
                            callback.Click(tag);
                        }
                    }
                });
                layout1.addView(otherButton);
                buttonLayout.addView(layout1);

            }
        }

        // The positive button, if there is one, goes after the options, whereas showAlertView puts
        // it first.
        if (!StringUtil.isEmpty(positiveButton)) {
            buttonLayout.addView(pButton);
        }

        int viewWidth = ScreenUtil.dip2px(mactivity, 300);
        view.setMinimumWidth(viewWidth);
        dialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog; outside touches do not.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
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
     * A single OK button with empty callbacks; that button dismisses the dialog.
     */
    public static Dialog showOkAlertView(Context mactivity, String message) {
        return showAlertView(mactivity, 0, "提示", message, "确定",
                null, new OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result, Dialog dialog) {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * No positive button and one extra button, so the only button is a full-width bottom button
     * that calls confirm and leaves dismissal to the listener.
     */
    public static Dialog ShowOkDialogClick(Context mactivity, String message,
                                           OnAlertViewClickListener positiveListener) {
        return showAlertView(mactivity, 0, "提示", message, null, new String[]{"确定"},
                positiveListener);
    }

    /**
     * A horizontal pair: 取消 on the left calls cancel and dismisses, and 确定 on the right calls
     * confirm with "确定".
     */
    public static Dialog ShowOkCancel(Context mactivity, String message,
                                      OnAlertViewClickListener positiveListener) {
        return showAlertView(mactivity, 0, "提示", message, "取消", new String[]{"确定"},
                positiveListener);

    }

    public static Dialog ShowOkCancel(Context mactivity, String tittle, String message,
                                      OnAlertViewClickListener positiveListener) {
        return showAlertView(mactivity, 0, tittle, message, "取消", new String[]{"确定"},
                positiveListener);
    }


    /**
     * Each entry of message becomes a stacked option button that calls confirm with its text; the
     * empty message and empty positive label hide those parts.
     */
    public static Dialog ShowChooseDiaglog(Context mactivity, String tittle,
                                           String[] message, OnAlertViewClickListener positiveListener) {
        return showAlertView(mactivity, 0, tittle, "", "", message, positiveListener);
    }

    public interface ChooseCallBack {
        public void ChooList(ArrayList<String> chooseList);
    }


    /**
     * Receives the zero-based index of the option row clicked in showChooList.
     */
    public interface OnDilogClickListener {
        public void Click(int item);
    }


    public interface DialogItemClickListener {
        public void confirm(String item);
    }


}
