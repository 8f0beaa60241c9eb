/*
 * Manages one audio-and-video recording session. The constructor fixes the frame size and file
 * helper. initRecorder builds an FFmpegFrameRecorder for an mp4 file under the save root, plus two
 * recording threads. startRecorder starts the encoder and both threads, and stopRecorder joins
 * them and clears the timing state. Calls must come in that order, and initRecorder must run again
 * before each new session because stopRecorder drops the threads. pauseRecorder and
 * continueRecorder only toggle the started flag and add up paused milliseconds, while the
 * watermark text, image, paint and placement, the volume listener and the Handler are only stored
 * and returned here.
 */
package com.synovan.videorecorder;

import static com.googlecode.javacv.cpp.opencv_core.IPL_DEPTH_8U;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Handler;
import android.util.Log;

import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.io.File;

/**
 * 录像机管理类
 */
public class RecorderManager {
    Activity activity;
    // 录音对象
    AudioRecord audioRecord;
    // 录像对象
    volatile FFmpegFrameRecorder frameRecorder;
    // 录像机视频宽度
    private int frameWidth;
    // 录像机视频高度
    private int frameHeight;
    // 显示水印图片的高度
    int dpHeight = 0;
    // 音频采样率，当前采用第一个
    final int[] sampleRates = { 44100, 8000, 11025, 16000, 22050, 32000, 47250, 48000 };
    // 视频帧率
    long frameRate = 30;
    // 视频格式
    private String format = "mp4";
    // 录制线程
    private Thread audioThread;
    /**
     * Runs the task in videoRunnable, which initRecorder creates as an AudioRecordingTask, while
     * audioThread runs the VideoRecordingTask held in audioRunnable. stopRecorder sets both
     * threads to null, so initRecorder has to build new ones before startRecorder can start them
     * again.
     */
    private Thread videoThread;
    /**
     * Creates directories on the SD card and supplies its absolute path, and both save-root
     * methods build their paths from it.
     */
    private FileHelper fileHelper;
    /**
     * Cached directory ending in a separator; it stays empty until getVideoSaveRootPath or
     * setVideoSaveRootPath fills it.
     */
    private String saveRootPath;
    private String videoSaveName;
    /**
     * Starts empty, so getLastFrameImageName generates a timestamped name the first time it is
     * asked.
     */
    private String lastFrameImageName = "";
    // 录制的文件路径
    private String videoFilePath;
    // 是否录制完成
    volatile boolean finished = false;
    // 是否正在录制
    boolean started = false;
    /**
     * Milliseconds when startRecorder was called; it is 0 while idle, after a failed start and
     * after stopRecorder.
     */
    long startTime = 0;
    // 水印文字
    String waterMarkText = "";
    // 水印图片
    Bitmap waterMarkBitmap = null;
    // 水印图片：来源于sdcard或其它指定目录的图片
    private String waterMarkImagePath = "";
    // 水印文本的起点坐标(X轴)
    float waterMarkTextX = -1;
    // 水印文本的起点坐标(Y轴)
    float waterMarkTextY = -1;
    // 水印文本定位(视频内定位)
    WaterMarkLocation waterMarkTextLocation = null;
    // 水印图片的起点坐标(X轴)
    float waterMarkImageX = -1;
    // 水印图片的起点坐标(Y轴)
    float waterMarkImageY = -1;
    // 水印图片定位(视频内定位)
    WaterMarkLocation waterMarkImageLocation = null;
    // 当前音量回调
    RecorderListener recorderListener;
    Handler handler = new VolumeHandler(this);
    // 画笔
    Paint waterMarkPaint = null;
    // 录制帧图片
    opencv_core.IplImage frameImage;

    /**
     * Sizes frames to the recorder width and height that RecorderUtil derives from the activity's
     * screen.
     */
    public RecorderManager(Activity activity) {
        this.activity = activity;
        // 录像机默认为全屏录像
        frameWidth = RecorderUtil.getScreenRecorderWidth(activity);
        frameHeight = RecorderUtil.getScreenRecorderHeight(activity);
        fileHelper = new FileHelper(activity);
    }

    /**
     * Uses the given width and height unchanged; initRecorder later passes them to the
     * FFmpegFrameRecorder and the frame image.
     */
    public RecorderManager(Activity activity, int limitWidth, int limitHeight) {
        this.activity = activity;
        frameWidth = limitWidth;
        frameHeight = limitHeight;
        fileHelper = new FileHelper(activity);
    }

    /**
     * 继续录制
     **/
    public void continueRecorder() {
        Log.v("LYH", "--------------continueRecorder--------------");
        started = true;
        // Must follow a pauseRecorder call, because the pause length is measured from
        // pauseStartTime. For example, a pause at 10000 ms that is continued at 13000 ms adds 3000
        // to pausedDuration.
        pausedDuration += (System.currentTimeMillis() - pauseStartTime);
    }

    /**
     * 获取显示水印图片的高度
     **/
    public int getDpHeight() {
        return dpHeight;
    }

    /**
     * 获取录制视频的高度
     **/
    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * 获取录像视频的宽度
     **/
    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * 获取最后一帧的图片的图片名称
     **/
    public String getLastFrameImageName() {
        if (lastFrameImageName == null || lastFrameImageName.equals("")) {
            // The name is fixed on the first call, as lastFrameImage_ plus fourteen timestamp
            // digits plus .jpg. It is reused afterwards unless setLastFrameImageName replaces it.
            lastFrameImageName = "lastFrameImage_" + DateTimeUtil.getSimpleDate() + ".jpg";
        }
        return lastFrameImageName;
    }

    /**
     * 获取最后一帧的图片的完整路径(根目录 + 文件名，如：imageDir/lastFrameImage.jpg)
     **/
    public String getLastFrameImagePath() {
        // Reads the field directly, so until getLastFrameImageName or setLastFrameImageName has
        // set a name, the result is just the root directory.
        return getVideoSaveRootPath() + lastFrameImageName;
    }

    /**
     * 获取完整视频路径
     **/
    public String getVideoFilePath() {
        return videoFilePath;
    }

    /**
     * 获取视频文件的名称
     **/
    public String getVideoSaveName() {
        if (videoSaveName == null || videoSaveName.equals("")) {
            // Once generated, the name is cached. Repeated initRecorder calls therefore target the
            // same file, which initRecorder deletes first.
            videoSaveName = "VideoRecorder_" + DateTimeUtil.getSimpleDate() + ".mp4";
        }
        return videoSaveName;
    }

    /**
     * 获取视频存放的根目录: sdcard/包名/video/这样的形式
     **/
    public String getVideoSaveRootPath() {
        if (saveRootPath == null || saveRootPath.equals("")) {
            // Creates the package-named video folder before the path is cached, so later calls
            // neither recreate nor recheck it.
            fileHelper.creatSDDir(activity.getPackageName() + File.separator + "video");
            saveRootPath = fileHelper.getSDAbsolutePath() + activity.getPackageName() + File.separator + "video"
                    + File.separator;
        }
        return saveRootPath;
    }

    /**
     * 获取水印图片
     **/
    public Bitmap getWaterMarkBitmap() {
        return waterMarkBitmap;
    }

    /**
     * 获取水印图片的路径
     **/
    public String getWaterMarkImagePath() {
        return waterMarkImagePath;
    }

    /**
     * 获取水印文本
     **/
    public String getWaterMarkText() {
        return waterMarkText;
    }

    /**
     * 初始化录像机配置
     **/
    public void initRecorder() {
        try {
            // started is set before the encoder exists, so isStart reports true even if the setup
            // below throws.
            started = true;
            finished = false;
            videoFilePath = getVideoSaveRootPath() + getVideoSaveName();
            File file = new File(videoFilePath);
            // Removing an existing file means a reused cached name overwrites the earlier
            // recording.
            if (file.exists()) {
                file.delete();
            }
            // 初始化录像模块，并赋予本地文件路径、图片宽度、图片高度、通道数
            frameRecorder = new FFmpegFrameRecorder(videoFilePath, frameWidth, frameHeight, 1);
            // 赋予视频格式
            frameRecorder.setFormat(format);
            // 赋予图片帧率
            frameRecorder.setFrameRate(frameRate);
            // 赋予音频采样率(录音)
            frameRecorder.setSampleRate(sampleRates[0]);
            // 赋予音频编码(AAC)
            frameRecorder.setAudioCodec(86018);
            // 赋予视频编码(H.264)
            frameRecorder.setVideoCodec(28);
            frameRecorder.setPixelFormat(0);
            // 赋予视频清晰度(码率)
            frameRecorder.setVideoBitrate(16384);
            // 赋予视频质量
            frameRecorder.setVideoQuality(20);
            // 设置编码速度预设
            frameRecorder.setVideoOption("preset", "ultrafast");
            // Reused by later initRecorder calls, and allocated again when the frame size has
            // changed through setFrameWidth or setFrameHeight.
            if (frameImage == null || frameImage.width() != frameWidth || frameImage.height() != frameHeight) {
                // Two 8-bit channels per pixel at the current frame size.
                frameImage = opencv_core.IplImage.create(frameWidth, frameHeight, IPL_DEPTH_8U, 2);
            }
            // 实例化录音线程对象
            videoRunnable = new AudioRecordingTask(this);
            // 实例化新的线程对象
            videoThread = new Thread(videoRunnable);

            // 实例化录像线程对象
            audioRunnable = new VideoRecordingTask(this);
            // 实例化新的线程对象
            audioThread = new Thread(audioRunnable);
        } catch (Exception e) {
            // Failures are only logged and the caller gets no signal. startRecorder then works
            // with whatever recorder and threads are set at that point.
            e.printStackTrace();
            Log.v("LYH", "--------------Exception--------------" + e.toString());
        }
    }

    /**
     * 是否已经结束
     **/
    public boolean isFinished() {
        return finished;
    }

    /**
     * 是否正在录制
     **/
    public boolean isStart() {
        return started;
    }

    /**
     * 暂停录制
     **/
    public void pauseRecorder() {
        Log.v("LYH", "--------------pauseRecorder--------------");
        started = false;
        // pauseRecorder only clears started and notes the time; continueRecorder later turns the
        // gap into pausedDuration.
        pauseStartTime = System.currentTimeMillis();
    }

    /**
     * 设置显示水印图片的高度
     **/
    public void setDpHeight(int dpHeight) {
        this.dpHeight = dpHeight;
    }

    /**
     * 设置录制是否完成状态
     **/
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * 设置录制视频的高度
     **/
    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    /**
     * 设置录制视频的宽度
     **/
    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    /**
     * 设置最后一帧的图片的图片名称
     **/
    public void setLastFrameImageName(String lastFrameImageName) {
        // Null or empty input is ignored and keeps the previous name. The check uses contains, so
        // "shot" becomes "shot.jpg", while "a.jpg.bak" is kept as given.
        if (lastFrameImageName == null || lastFrameImageName.equals("")) {
            return;
        }
        if (!lastFrameImageName.contains(".jpg")) {
            this.lastFrameImageName = lastFrameImageName + ".jpg";
        } else {
            this.lastFrameImageName = lastFrameImageName;
        }
    }

    /**
     * 设置当前音量回调接口
     **/
    public void setRecorderListener(RecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    /**
     * 设置是否开始录制
     **/
    public void setStart(boolean started) {
        this.started = started;
    }

    /**
     * 设置视频文件的名称
     **/
    public void setVideoSaveName(String videoSaveName) {
        if (videoSaveName == null || videoSaveName.equals("")) {
            return;
        }
        // The check uses contains rather than a suffix test, so "clip" becomes "clip.mp4", while
        // "a.mp4.tmp" is kept as given.
        if (!videoSaveName.contains(".mp4")) {
            this.videoSaveName = videoSaveName + ".mp4";
        } else {
            this.videoSaveName = videoSaveName;
        }
    }

    /**
     * 设置视频存放的根目录: sdcard/video这样的形式
     **/
    public void setVideoSaveRootPath(String saveRootPath) {
        // 通过该方法，生成目录:sdcard/saveRootPath/
        fileHelper.creatSDDir(saveRootPath);
        // Unlike the getter, this recreates the directory and replaces the cached root on every
        // call.
        this.saveRootPath = fileHelper.getSDAbsolutePath() + saveRootPath + File.separator;
    }

    /**
     * 设置水印图片
     **/
    public void setWaterMarkBitmap(Bitmap waterMarkBitmap) {
        this.waterMarkBitmap = waterMarkBitmap;
    }

    /**
     * 设置水印图片起点坐标
     **/
    public void setWaterMarkImageLocation(float waterMarkImageX, float waterMarkImageY) {
        this.waterMarkImageX = waterMarkImageX;
        this.waterMarkImageY = waterMarkImageY;
    }

    /**
     * 设置水印图片的定位(视频内定位)
     **/
    public void setWaterMarkImageLocation(WaterMarkLocation waterMarkImageLocation) {
        this.waterMarkImageLocation = waterMarkImageLocation;
    }

    /**
     * 设置水印图片的路径
     **/
    public void setWaterMarkImagePath(String waterMarkImagePath) {
        this.waterMarkImagePath = waterMarkImagePath;
    }

    /**
     * 设置水印文本画笔
     **/
    public void setWaterMarkPaint(Paint waterMarkPaint) {
        this.waterMarkPaint = waterMarkPaint;
    }

    /**
     * 设置水印文本
     **/
    public void setWaterMarkText(String waterMarkText) {
        this.waterMarkText = waterMarkText;
    }

    /**
     * 设置水印文本的起点坐标
     **/
    public void setWaterMarkTextLocation(float waterMarkTextX, float waterMarkTextY) {
        this.waterMarkTextX = waterMarkTextX;
        this.waterMarkTextY = waterMarkTextY;
    }

    /**
     * 设置水印文本的定位(视频内定位)
     **/
    public void setWaterMarkTextLocation(WaterMarkLocation waterMarkTextLocation) {
        this.waterMarkTextLocation = waterMarkTextLocation;
    }

    /**
     * 开始录像机录像
     **/
    public void startRecorder() {
        // Recorded before the encoder starts, so a failed start can reset it to 0.
        startTime = System.currentTimeMillis();
        // With no recorder, the encoder step is skipped and any existing threads are still
        // started.
        if (frameRecorder != null) {
            try {
                frameRecorder.start();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
                started = false;
                startTime = 0;
                // The recording tasks that would release the microphone are not started.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                // Returns before starting either thread, leaving started false and startTime 0.
                return;
            }
        }
        // Thread.start throws IllegalThreadStateException when a thread is started twice, so each
        // startRecorder call needs fresh threads from initRecorder.
        if (audioThread != null) {
            audioThread.start();
        }
        if (videoThread != null) {
            videoThread.start();
        }
    }

    /**
     * 停止录像机录像
     **/
    public void stopRecorder() {
        Log.v("LYH", "--------------stopRecorder--------------");
        // Both flags change before the joins; finished is volatile, so the new value is visible to
        // other threads.
        started = false;
        finished = true;
        if (audioThread != null) {
            try {
                // join blocks this caller until the thread's task returns. An interruption is only
                // logged, and the method then moves on to the next thread.
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        audioRunnable = null;
        audioThread = null;
        if (videoThread != null) {
            try {
                videoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.v("LYH", "--------------InterruptedException--------------" + e.toString());
            }
        }
        videoRunnable = null;
        videoThread = null;
        // Timing is reset so that the next session's start time and pause total begin from zero.
        startTime = 0;
        pausedDuration = 0;
        pauseStartTime = 0;
    }

    /** 录音线程 **/
    private AudioRecordingTask videoRunnable;
    /** 录像线程 **/
    private VideoRecordingTask audioRunnable;
    /**开始暂停时间**/
    private long pauseStartTime = 0;
    /**暂停时间总时长**/
    long pausedDuration = 0;
}
