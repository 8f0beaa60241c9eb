package com.obvifen.lib.util;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码管理：扫到结果后不关闭页面，而是把结果 Intent 交给 OnResultCallback，由页面自己处理
 */
public class CustomCaptureManager extends CaptureManager {

    public interface OnResultCallback {
        void returnResult(Intent intent);
    }

    private OnResultCallback mOnResultCallback;

    public CustomCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.mOnResultCallback = onResultCallback;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (mOnResultCallback != null) {
            mOnResultCallback.returnResult(resultIntent(rawResult, null));
        } else {
            super.returnResult(rawResult);
        }
    }
}
