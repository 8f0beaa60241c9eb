/*
 * Captures the manager's activity window as video frames on its own thread until manager.finished
 * is set. Each pass while started takes a screenshot, watermarks it, converts it to YUV420sp,
 * copies it into manager.frameImage and records it with a timestamp from elapsed time minus paused
 * time, then sleeps about one frame interval. When finished, it stops and releases the recorder
 * and the image, clears them on the manager, and saves a watermarked screenshot as the last-frame
 * JPEG.
 */
package com.synovan.videorecorder;

import android.util.Log;

import com.googlecode.javacv.FrameRecorder;

class VideoRecordingTask implements Runnable{

	final RecorderManager manager;
	
	public VideoRecordingTask(RecorderManager manager){
		this.manager = manager;
	}
	
	@Override
	public void run() {
		
		while(!manager.finished){
			if(manager.started){
				try {
					Log.v("ScreenRecorder","--------------FFmpegFrameRecording[scrapImage]--------------");
					byte[] yuv_image = RecorderUtil.Bitmap2YUV420sp(RecorderUtil.writeWatermark(RecorderUtil.getScreenShot(manager.activity,manager.dpHeight),manager.waterMarkPaint,manager.waterMarkText,manager.waterMarkBitmap,manager.waterMarkTextX,manager.waterMarkTextY,manager.waterMarkImageX,manager.waterMarkImageY,manager.waterMarkTextLocation,manager.waterMarkImageLocation));
					manager.frameImage.getByteBuffer().put(yuv_image);
					// Elapsed recording time in microseconds: 2.5s since startTime with 0.5s
					// paused gives 2,000,000. The timestamp is only moved forward, so it never
					// goes backwards when capture falls behind.
					long l = (System.currentTimeMillis() - manager.pausedDuration - manager.startTime) * 1000;
					if(l > manager.frameRecorder.getTimestamp()){
						manager.frameRecorder.setTimestamp(l);// 按经过的时间(微秒)设置时间戳
					}
					manager.frameRecorder.record(manager.frameImage);
					Log.v("ScreenRecorder","--------------FFmpegFrameRecording[recordOK]--------------");
				} catch (com.googlecode.javacv.FrameRecorder.Exception e) {
					Log.v("ScreenRecorder","--------------com.googlecode.javacv.FrameRecorder.Exception--------------"+e.toString());
				} catch(Exception e){
					Log.v("ScreenRecorder","--------------Exception--------------"+e.toString());
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						Log.v("ScreenRecorder","--------------Exception--------------"+e1.toString());
					}
					continue;
				}
			}
			try {
				// Integer division sets the interval: at 15 fps this sleeps 66ms. The capture time
				// adds to each interval, so the actual frame rate ends up lower.
				Thread.sleep(1000L/manager.frameRate);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.v("ScreenRecorder","--------------Exception--------------"+e.toString());
			}
		}
		
		try {
			try {
				manager.frameRecorder.stop();
			} finally {
				manager.frameRecorder.release();
				manager.frameRecorder = null;
				manager.frameImage.release();
				manager.frameImage = null;
			}
			// This screenshot is taken after recording has ended, so it shows the screen at stop
			// time, not necessarily the last encoded frame.
			RecorderUtil.saveBitmap(RecorderUtil.writeWatermark(RecorderUtil.getScreenShot(manager.activity,manager.dpHeight),manager.waterMarkPaint,manager.waterMarkText,manager.waterMarkBitmap,manager.waterMarkTextX,manager.waterMarkTextY,manager.waterMarkImageX,manager.waterMarkImageY, manager.waterMarkTextLocation,manager.waterMarkImageLocation), manager.getVideoSaveRootPath(), manager.getLastFrameImageName());
		} catch (com.googlecode.javacv.FrameRecorder.Exception e) {
			e.printStackTrace();
			Log.v("ScreenRecorder","--------------com.googlecode.javacv.FrameRecorder.Exception--------------"+e.toString());
		}catch(Exception e){
			e.printStackTrace();
			Log.v("ScreenRecorder","--------------Exception--------------"+e.toString());
		}
	}

}
