/*
 * Keeps one shared wrapper over an external RecorderManager for recording video with a text
 * watermark. initRecorder stores the file names and watermark text, then creates a fresh
 * RecorderManager and configures it. Start, stop, pause, continue and the path getters forward to
 * that recorder. Until initRecorder has run, they do nothing or return an empty string.
 * restartRecorder stops the current recorder, builds a new one through initRecorder and starts it.
 * The dp height set beforehand is read only when initRecorder runs.
 */
package com.lanveno.weike.videorecorder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obvifen.micro.record.util.FileConfig;
import com.obvifen.micro.record.util.ScreenUtil;
import com.synovan.videorecorder.RecorderListener;
import com.synovan.videorecorder.RecorderManager;

import java.io.File;

/**
 * 录制视像管理类 
 */
public class VideoRecorderManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static VideoRecorderManager instance;
	
    /**
     * Null until initRecorder runs, and replaced by a new instance on each initRecorder call.
     */
    private RecorderManager recorderManager;
    
    /**
     * Zero means unset, and initRecorder then passes 60 instead.
     */
    private int dpHeight = 0;
    
    /**
     * This field and the two below are remembered so that the one-argument restartRecorder can
     * rebuild the recorder with the same names and watermark.
     */
    private String videoSaveName;
    
    private String lastFrameImageName;
    
    private String waterMarkText;
    
    private VideoRecorderManager() {
    }
    
    /**
     * 获取录制视像管理类的单例
     */
    public static VideoRecorderManager getInstance() {
		if (instance == null) {
			instance = new VideoRecorderManager();
		}
		return instance;
	}
    
	/**
	 * 设置高度（dp），为0时默认使用60
	 * @param height
	 */
	public void setDpHeight(int height) {
		this.dpHeight =  height;
	}
	
	/**
	 * 视像录制的监听
	 * @param recorderListener
	 */
	public void setVideoRecorderManagerListener(RecorderListener recorderListener) {
		// Reaches only the current recorder. initRecorder creates a new RecorderManager without a
		// listener, so a listener set before initRecorder, or before a restart, is not carried
		// over.
		if (recorderManager != null) {
			recorderManager.setRecorderListener(recorderListener);
		}
	}
	
	/**
	 * 初始化录制参数
	 * @param activity
	 * @param videoName 视像的文件名称
	 * @param videoLastFrameImageName 视像的最后一帧图片名称
	 * @param waterMarkText 视像的水印文字
	 */
	public void initRecorder(Activity activity, String videoName, String videoLastFrameImageName, String waterMarkText) {
		this.videoSaveName = videoName;
		this.lastFrameImageName = videoLastFrameImageName;
		this.waterMarkText = waterMarkText;
		
		// The previous recorder is dropped here without being stopped; restartRecorder calls
		// stopRecorder before this.
		recorderManager = new RecorderManager(activity);
	    // 自定义一个水印
        Paint waterMarkPaint = new Paint();
        waterMarkPaint.setColor(Color.GREEN);
        waterMarkPaint.setTextSize(ScreenUtil.getSizeOfDip(activity, 15));
        waterMarkPaint.setTypeface(Typeface.SERIF);
        recorderManager.setWaterMarkTextLocation(50, 50);
        recorderManager.setWaterMarkPaint(waterMarkPaint);
        // 设置视像保存路径
        recorderManager.setVideoSaveRootPath(FileConfig.videoPath);
        recorderManager.setVideoSaveName(videoName);	// 设置视像名称
        recorderManager.setLastFrameImageName(videoLastFrameImageName);	// 设置最后一帧图的名字 
        recorderManager.setWaterMarkText(waterMarkText);	// 设置水印文字
        // Example: if setDpHeight was never called or was given 0, this passes 60; setDpHeight(80)
        // passes 80.
        recorderManager.setDpHeight(dpHeight == 0 ? 60 : dpHeight);
        // Runs after every setting above has been applied.
        recorderManager.initRecorder();	// 调用初始化方法
	}
	
	/**
	 * 开始录制视像
	 */
	public void startRecorder() {
		if (recorderManager != null) {
			recorderManager.startRecorder();
		}
	}
	
	/**
	 * 停止录制视像
	 */
	public void stopRecorder() {
		if (recorderManager != null) {
			recorderManager.stopRecorder();
		}
	}
	
	/**
	 * 清除文件
	 */
	public void clearFile() {
		File videoFile = new File(getVideoFilePath());
		// Each file is deleted only if it exists and is not a directory, and the result of delete
		// is ignored.
		if (videoFile != null && videoFile.exists() && !videoFile.isDirectory()) {
			videoFile.delete();
		}
		
		File lastFrameImageFile = new File(getVideoLastFrameImagePath());
		if (lastFrameImageFile != null && lastFrameImageFile.exists() && !lastFrameImageFile.isDirectory()) {
			lastFrameImageFile.delete();
		}
	}
	
	/**
	 * 重启视像录制
	 * @param activity
	 */
	public void restartRecorder(Activity activity) {
		// Reuses the stored names, so initRecorder must have run once; otherwise the names and
		// watermark passed on are null.
		stopRecorder();
		initRecorder(activity, this.videoSaveName, this.lastFrameImageName, this.waterMarkText);
		startRecorder();
	}
	
	/**
	 * 重启视像录制
	 * @param activity
	 * @param videoName 视像的文件名称
	 * @param videoLastFrameImageName 视像的最后一帧图片名称
	 * @param waterMarkText 视像的水印文字
	 */
	public void restartRecorder(Activity activity, String videoName, String videoLastFrameImageName, String waterMarkText) {
		// Same stop, init and start sequence as the other overload, but the new names and
		// watermark become the stored ones for later restarts.
		stopRecorder();
		initRecorder(activity, videoName, videoLastFrameImageName, waterMarkText);
		startRecorder();
	}
	
	/**
	 * 暂停录制视像
	 */
	public void pauseRecorder() {
		if (recorderManager != null) {
			recorderManager.pauseRecorder();
		}
	}
	
	/**
	 * 继续录制视像
	 */
	public void continueRecorder() {
		if (recorderManager != null) {
			recorderManager.continueRecorder();
		}
	}
	
	/**
	 * 获取视像文件路径
	 */
	public String getVideoFilePath() {
		if (recorderManager != null) {
			return recorderManager.getVideoFilePath();
		}
		// Returned when initRecorder has not run yet.
		return "";
	}
	
	/**
	 * 获取视像封面文件路径
	 */
	public String getVideoLastFrameImagePath() {
		if (recorderManager != null) {
			return recorderManager.getLastFrameImagePath();
		}
		return "";
	}
}
