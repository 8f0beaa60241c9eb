package com.obvifen.lib.view.zxing.camera;

/**
 * 扫码界面（CaptureActivity 的子类）所用的相机管理者，由子类通过 getCameraManager() 提供
 */
public class CameraManager {
}
