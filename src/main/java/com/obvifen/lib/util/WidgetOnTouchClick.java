/*
 * Shows a dialog with the patch version name once a finger has stayed on the attached view for
 * more than five seconds. onTouch records the press time and checks the elapsed time on later move
 * and up events. showPatchVersionDialog keeps at most one dialog open, replacing any earlier one.
 */
package com.obvifen.lib.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.obvifen.lib.R;
import com.obvifen.lib.view.dialog.MaterialDialog;

/**
 * 长按显示补丁版本
 */
public class WidgetOnTouchClick implements View.OnTouchListener{

    /**
     * Hold threshold in milliseconds, and the elapsed time must be strictly greater than it.
     */
    private long longClickLimitTime = 5 * 1000;
    private Activity context;
    private long time;
    private MaterialDialog materialDialog;


    public WidgetOnTouchClick(Activity context) {
        this.context = context;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                time = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            // MOVE is checked as well, so the dialog can appear while the finger is still down,
            // and each later move past the limit shows it again. For example, down at 0 and up at
            // 6000 gives 6000 > 5000 and shows it, while up at exactly 5000 does not.
            case MotionEvent.ACTION_UP: {

                long currTime = System.currentTimeMillis();
                if ((currTime - time) > longClickLimitTime) {

                    showPatchVersionDialog();
                }
                break;
            }
        }
        // Every event is consumed, so the view's own click and long-click handling never runs.
        return true;
    }


    public void showPatchVersionDialog() {
        String patchVersion = context.getResources().getString(R.string.patch_version_name);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .hideTop(true)
                .cancelable(false)
                .autoDismiss(true)
                .cancelOnTouchOutside(false)
                .cancelWithParent(true)
                .destroyParent(false)
                .content("当前补丁版本为：" + patchVersion)
                .positiveTxt(R.string.str_confirm)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                    }
                });

        // Dismisses the previous dialog before building a new one, so repeated triggers do not
        // stack dialogs.
        if (materialDialog != null) {
            if (materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
            materialDialog = null;
        }

        materialDialog = builder.build();
        materialDialog.showWithGravity(Gravity.CENTER);
    }
}
