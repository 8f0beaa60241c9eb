package com.obvifen.lib.view.zxing.camera;

/**
 * CaptureActivity 的相机管理。CaptureActivity 在应用里没有子类，也没有调用者用到它的成员；
 * 扫码页 CustomScanActivity 用的是 zxing-android-embedded（见 CustomCaptureManager）
 */
public class CameraManager {
}
