package com.obvifen.lib.view.zxing.camera;

public class CameraManager {
}
