/*
 * Abstract dialog base whose constructor inflates the subclass layout and sizes it to the screen.
 * It then calls the subclass hooks setView, setValue and setListener, in that order.
 * showAtLocation positions and dims the window before showing it. On one device model it also dims
 * the top activity's window background, and dismiss restores that background to full opacity.
 */
package com.obvifen.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.R;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.Models;

/**
 * 基础Dialog
 * 
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    protected View contentView;


    public BaseDialog(Context context) {
        this(context, R.style.dialog_light, null, true);
    }


    /**
     * The subclass hooks run from inside the super constructor, so subclass fields with
     * initializers are not yet assigned when loadLayout, setView, setValue and setListener
     * execute.
     */
    public BaseDialog(Context context, int theme, Bundle savedInstanceState, boolean cancelableOutside) {
        super(context, theme);

        this.mContext = context;

        this.contentView = View.inflate(mContext, loadLayout(), null);

        int w = ScreenUtil.getScreenWidth(mContext);
        int h = ScreenUtil.getScreenHeight(mContext);

        // In landscape the width is a third of the screen, for example 1920 gives 640. Otherwise
        // integer division takes nine tenths, for example 1080 gives 108 * 9 = 972. The height
        // always wraps the content.
        if (w > h) {
            w = w / 3;
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            w = w / 10 * 9;
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        setContentView(contentView, new ViewGroup.LayoutParams(w, h));
        setCanceledOnTouchOutside(cancelableOutside);
        // The back key always cancels, whatever cancelableOutside says about outside touches.
        setCancelable(true);
        setView(contentView);
        setValue(savedInstanceState);
        setListener();
    }

    protected abstract int loadLayout();

    protected abstract void setView(View contentView);

    protected abstract void setValue(Bundle savedInstanceState);

    protected abstract void setListener();

    public void showAtLocation(int gravity, int x, int y) {

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets how strongly the area behind the window is darkened; tablets get the heavier 0.5.
        float alpha = 0.2f;// 0.2~1 恢复透明度
        if (DeviceUtil.isTablet(mContext)) {
            alpha = 0.5f;
        }

        lp.dimAmount = alpha;
        lp.x = x;
        lp.y = y;

        lp.gravity = gravity;
        dialogWindow.setAttributes(lp);
        // Without FLAG_DIM_BEHIND the dimAmount set above has no visible effect.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //特定型号下，手动设置顶层Activity窗口背景透明度
        if (Models.isModel("EBEN A2")) {
            LibSystemUtil.setWindowBackgroundAlpha(AppCoreSprite.getTopAliveActivity(), alpha);
        }

        show();
    }

    @Override
    public void dismiss() {
        //特定型号下，恢复顶层Activity窗口背景透明度
        if (Models.isModel("EBEN A2")) {
            LibSystemUtil.setWindowBackgroundAlpha(AppCoreSprite.getTopAliveActivity(), 1);
        }
        super.dismiss();
    }
}
