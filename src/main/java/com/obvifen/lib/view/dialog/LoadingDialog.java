/*
 * Full-screen, non-cancelable loading dialog that plays an animated GIF with an optional message
 * and is tied to the activity passed in. Callers create it with build, chain setMsg,
 * setCancelWithParent and setDestroyParent, then call showDialog. dismiss only acts while the
 * activity is not finishing, whereas onDestroy dismisses unconditionally and recycles the GIF.
 * initGif is called only from the constructor, so after onDestroy the GIF is not reloaded and
 * isRecycled reports true.
 */
package com.obvifen.lib.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.R;
import com.obvifen.lib.util.LibSystemUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class LoadingDialog
        extends Dialog {
    private static final String TAG = LoadingDialog.class.getSimpleName();
    private AppCompatTextView mTvMsg;
    private Activity mActivity;
    private AppCompatImageView image;
    private GifDrawable gifFromResource;
    /**
     * When true, releasing the back key is consumed by onKeyUp and acts on the activity rather
     * than on the dialog.
     */
    private boolean mCancelWithParent;
    /**
     * Chooses between finishing the activity and sending it to the background when that back key
     * is handled.
     */
    private boolean mDestroyParent;

    public LoadingDialog(Activity context) {
        this(context, R.style.dialog_loading);
    }

    private LoadingDialog(Activity context, int dialogStyle) {
        super(context, dialogStyle);
        Log.d(TAG, "onCreate");
        mActivity = context;

        View mView = View.inflate(mActivity, R.layout.custom_waiting_dialog, null);
        image = (AppCompatImageView) mView.findViewById(R.id.image);
        mTvMsg = (AppCompatTextView) mView.findViewById(R.id.tv_msg);
        setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // On non-tablets the image is fixed at 380 by 400 pixels; the cast requires the image's
        // parent to be a RelativeLayout.
        if (!DeviceUtil.isTablet(context)) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) image.getLayoutParams();
            rlp.width = 380;
            rlp.height = 400;
            image.setLayoutParams(rlp);
        }
        initGif();
    }

    public static LoadingDialog build(Activity context) {
        return new LoadingDialog(context);
    }

    /**
     * Loads the GIF only once. On IOException or OutOfMemoryError it logs the error and leaves
     * gifFromResource null, so the image gets no drawable and isRecycled returns true.
     */
    private void initGif() {

        Log.d(TAG, "initGif");
        if (gifFromResource == null) {
            try {
                gifFromResource = new GifDrawable(
                        mActivity.getResources(), R.drawable.loading_gif);
            } catch (IOException e) {
                LogMan.writeToSdCard(TAG, " new GifDrawable catch error!!!");
            } catch (OutOfMemoryError e) {
                // Requests a collection after the failed allocation; the error is swallowed, so
                // construction still completes.
                System.gc();
                System.runFinalization();
                LogMan.writeToSdCard(TAG, " catch OutOfMemoryError in initGif." + e.getMessage());
            }
        }
        if (gifFromResource != null && !gifFromResource.isRecycled()) {
            image.setImageDrawable(gifFromResource);
        }
    }

    /**
     * True both when loading failed and after onDestroy, so callers can detect a dialog without a
     * usable GIF.
     */
    public boolean isRecycled() {
        return gifFromResource == null || gifFromResource.isRecycled();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
    }

    /**
     * Setters return this so they can be chained after build.
     */
    public LoadingDialog setCancelWithParent(boolean val) {
        mCancelWithParent = val;
        return this;
    }

    public LoadingDialog setDestroyParent(boolean val) {
        mDestroyParent = val;
        return this;
    }

    public LoadingDialog setMsg(String msg) {
        mTvMsg.setText(msg);
        return this;
    }

    /**
     * dismiss this dialog.
     */
    @Override
    public void dismiss() {
        // Does nothing at all while the activity is finishing, and dismisses only when showing.
        // Exceptions raised while removing the window are logged rather than thrown.
        try {
            if (mActivity != null) {
                if (mActivity.isFinishing()) {
                    return;
                }
                if (isShowing()) {
                    super.dismiss();
                }
            }
        } catch (Exception e) {
            LogMan.writeToSdCard("LoadingDialog", "dismiss LoadingDialog catch Exception!!");
            e.printStackTrace();
        }
    }

    /**
     * The dialog window is removed and the gif is recycled even while the Activity is finishing;
     * the dialog cannot show it afterwards.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            LogMan.writeToSdCard("LoadingDialog", "dismiss LoadingDialog catch Exception!!");
            e.printStackTrace();
        }
        // The field is cleared after recycling so that isRecycled reports true afterwards.
        if (gifFromResource != null && !gifFromResource.isRecycled()) {
            gifFromResource.recycle();
        }
        gifFromResource = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the back key with mCancelWithParent set is intercepted. It is consumed even when
        // AppCoreSprite.isInClass suppresses any action, and in that case the dialog stays up.
        if (mCancelWithParent && keyCode == KeyEvent.KEYCODE_BACK && mActivity != null) {
            ret = true;
            if (!AppCoreSprite.isInClass) {
                // True dismisses the dialog and finishes the activity; false only moves the
                // activity to the background.
                if (mDestroyParent) {
                    dismiss();
                    mActivity.finish();
                } else {
                    LibSystemUtil.turnToBack(mActivity);
                }
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    public LoadingDialog showDialog(String txt) {

        Log.d(TAG, "call showDialog start");
        // Returns null rather than this when the activity is finishing, so chained calls on the
        // result need a null check.
        if (mActivity.isFinishing())
            return null;


        // Null or empty text leaves the previous message and its visibility unchanged.
        if (!TextUtils.isEmpty(txt)) {
            mTvMsg.setText(txt);
            mTvMsg.setVisibility(View.VISIBLE);
        }
        // A second call while the dialog is visible only logs.
        if (!isShowing()) {
            Log.d(TAG, "showDialog");
            super.show();
        } else {
            Log.d(TAG, "already showing!!");
        }
        return this;
    }
}
