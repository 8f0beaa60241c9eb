/*
 * Changes where a scan result goes: with a callback set, the barcode library's result Intent goes
 * to that callback and the capture screen stays open; without one, the library's default handling
 * runs.
 */
package com.obvifen.lib.util;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码管理：扫到的结果交给界面处理（界面不随之关闭），结果 Intent 同 CaptureManager.resultIntent
 */
public class CustomCaptureManager extends CaptureManager {
    private OnResultCallback mCallback;

    public interface OnResultCallback {
        void returnResult(Intent intent);
    }

    public CustomCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (mCallback != null) {
            // The null argument means no barcode image path is added to the Intent.
            mCallback.returnResult(resultIntent(rawResult, null));
        } else {
            super.returnResult(rawResult);
        }
    }
}
