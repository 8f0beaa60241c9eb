/*
 * Singleton wrapper around one android.hardware.Camera: doOpenCamera must succeed before
 * doStartPreview or doTakePicture do anything, and doStopCamera releases the device. isPreviewing
 * tracks whether preview runs, so a second start stops the old preview first and a capture is
 * refused while one is pending. A taken picture is decoded, saved by CameraFileUtil and its path
 * handed to the caller after preview restarts.
 */
package com.melsarel.answer.questions.view.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.melsarel.answer.questions.activity.TakeCameraActivity;

import java.io.IOException;

/**
 * 相机：打开（完成后回调）、预览、拍照（照片存成文件后回调路径）、关闭
 */
public class CameraInterface {

	private static CameraInterface mCameraInterface;

	private Camera mCamera;
	private boolean isPreviewing;

	public interface CamOpenOverCallback {
		public void cameraHasOpened();
	}

	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	/** 打开后置相机；打开失败（没有相机）时不回调 */
	public void doOpenCamera(CamOpenOverCallback callback) {
		try {
			// Camera.open throws when the camera is missing or in use; the catch leaves mCamera
			// null so later calls return early.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera != null && callback != null) {
			callback.cameraHasOpened();
		}
	}

	/** previewRate：预览的宽高比，选最接近的预览尺寸 */
	public void doStartPreview(SurfaceHolder holder, float previewRate) {
		if (mCamera == null) {
			return;
		}
		if (isPreviewing) {
			mCamera.stopPreview();
		}
		try {
			Camera.Parameters params = mCamera.getParameters();
			Camera.Size best = null;
			for (Camera.Size s : params.getSupportedPreviewSizes()) {
				// Picks the supported size whose width/height ratio is closest to previewRate: for
				// 1.78, 1920x1080 (1.78) beats 640x480 (1.33).
				if (best == null || Math.abs((float) s.width / s.height - previewRate)
						< Math.abs((float) best.width / best.height - previewRate)) {
					best = s;
				}
			}
			if (best != null) {
				params.setPreviewSize(best.width, best.height);
				mCamera.setParameters(params);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			isPreviewing = true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void doStopCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			isPreviewing = false;
			mCamera.release();
			mCamera = null;
		}
	}

	/** 拍照，照片存成文件后把路径交给回调；没有打开的相机时不拍 */
	public void doTakePicture(final TakeCameraActivity.GetPhotoSuccessedCallback callback) {
		if (mCamera == null || !isPreviewing) {
			return;
		}
		// Cleared before capture so another call returns early until the callback restarts
		// preview.
		isPreviewing = false;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				isPreviewing = false;
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				String path = bitmap == null ? null : CameraFileUtil.saveBitmap(bitmap);
				// Preview stops after takePicture, so it is restarted here.
				camera.startPreview();
				isPreviewing = true;
				if (callback != null) {
					// path is null if decoding or saving failed.
					callback.getPhotoSuccessed(path);
				}
			}
		});
	}
}
