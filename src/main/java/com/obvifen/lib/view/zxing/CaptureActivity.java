/*
 * Abstract BaseActivity base for zxing barcode capture screens. It fills the four BaseActivity
 * setup hooks with empty bodies. Camera access, the handler, viewfinder drawing and decode
 * handling are left to subclasses.
 */
package com.obvifen.lib.view.zxing;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.zxing.camera.CameraManager;
import com.obvifen.lib.view.zxing.view.ViewfinderView;

/**
 * 通用zxing activity库
 */
public abstract class CaptureActivity extends BaseActivity {
    @Override
    public void loadLayout() {

    }

    @Override
    public void setView() {

    }

    @Override
    public void setValue() {

    }

    @Override
    public void setListener() {

    }

    public abstract CameraManager getCameraManager();
    public abstract Handler getHandler();

    public abstract void drawViewfinder();
    public abstract ViewfinderView getViewfinderView();

    /**
     * Receives the decoded zxing Result together with the captured bitmap and its scale factor.
     */
    public abstract void handleDecode(Result obj, Bitmap barcode, float scaleFactor);
}
