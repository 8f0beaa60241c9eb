/*
 * SurfaceView used as the camera preview target; getSurfaceHolder returns its holder, the argument
 * type CameraInterface.doStartPreview takes.
 */
package com.melsarel.answer.questions.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览的 SurfaceView
 */
public class CameraSurfaceView extends SurfaceView {

	public CameraSurfaceView(Context context) {
		super(context);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SurfaceHolder getSurfaceHolder() {
		return getHolder();
	}
}
