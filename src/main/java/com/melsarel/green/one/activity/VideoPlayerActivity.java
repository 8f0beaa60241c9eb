/*
 * Plays one video file full screen in an NEVideoView with its media controller, until the user
 * presses back or taps the exit bar. setValue reads the "fileUrl" and "fileName" extras, finishes
 * at once when the URL is empty, and otherwise builds the controller and calls initNetplayer to
 * configure and start playback. setListener then wires the controller's shown and hidden
 * callbacks, which toggle the title and the exit bar's background. Lifecycle hooks pause the view
 * in onPause and release it in onDestroy.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.neliveplayer.NEMediaPlayer;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.netplayer.NEMediaController;
import com.melsarel.green.one.utils.netplayer.NEVideoView;

/**
 * 播放器
 */
public class VideoPlayerActivity  extends BaseFragmentActivity{
	public static final String TAG = VideoPlayerActivity.class.getSimpleName();

	/* player log levels */
	public static final int NELP_LOG_UNKNOWN = 0;
	public static final int NELP_LOG_DEFAULT = 1;

	public static final int NELP_LOG_VERBOSE = 2;
	public static final int NELP_LOG_DEBUG   = 3;
	public static final int NELP_LOG_INFO    = 4;
	public static final int NELP_LOG_WARN    = 5;
	public static final int NELP_LOG_ERROR   = 6;
	public static final int NELP_LOG_FATAL   = 7;
	/**
	 * Only this level is used, passed to setLogLevel in initNetplayer.
	 */
	public static final int NELP_LOG_SILENT  = 8;

	private NEMediaController mMediaController;

	private View mBuffer;

	private String mMediaType; // 播放类型
	private String mDecodeType; // hardware or software
	private String mVideoPath;
	private String mVideoName;
	private boolean mHardware = true;
	/**
	 * Always true here, so onPause pauses playback and the view is also set to pause in
	 * background.
	 */
	private boolean pauseInBackgroud = true; // 进入后台时是否暂停播放

	private FrameLayout flyVideoView; // 播放控件的容器
	private View rlyPlayExit;
	private TextView mTitle;


	public NEVideoView mVideoView;

	@Override
	protected void loadLayout(Bundle mSavedInstanceState) {
		setContentView(R.layout.activity_video_player);
	}

	@Override
	protected void setView() {
		rlyPlayExit = findViewById(R.id.rly_play_exit);
		mBuffer = (View) findViewById(R.id.buffering_prompt);
		mVideoView = (NEVideoView)findViewById(R.id.video_view);
		flyVideoView = (FrameLayout)findViewById(R.id.fly_video_view);
		mTitle = (TextView) findViewById(R.id.rly_play_title);
	}

	@Override
	protected void setValue() {
		// Fixed values: with video-on-demand and software decoding, initNetplayer selects buffer
		// strategy 1 and sets mHardware to false.
		mMediaType = "videoondemand";
		mDecodeType = "software";
		mVideoPath = getIntent().getStringExtra("fileUrl");
		mVideoName = getIntent().getStringExtra("fileName");

		mTitle.setText(mVideoName);

		// An empty path closes the screen and leaves mMediaController null, which setListener
		// checks for.
		if (StringUtil.isEmpty(mVideoPath)) {
			finish();
		} else {
			mMediaController = new NEMediaController(this);
			initNetplayer();
		}

	}

	@Override
	protected void setListener() {
		rlyPlayExit.setOnClickListener(mOnClickListener);
		if (mMediaController != null) {
			mMediaController.setOnShownListener(mOnShowListener);
			mMediaController.setOnHiddenListener(mHiddenListener);
		}
	}


	public void setVideoViewHeight() {
		ViewGroup.LayoutParams params = flyVideoView.getLayoutParams();
		params.height = (int) getResources().getDimension(R.dimen.weike_video_view_height);  //设置高度
		flyVideoView.setLayoutParams(params);
	}

	public void setVideoViewMatch() {
		ViewGroup.LayoutParams params = flyVideoView.getLayoutParams();
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT.
		params.height =  -1;
		flyVideoView.setLayoutParams(params);
	}

	NEMediaPlayer mMediaPlayer = new NEMediaPlayer();
	private void initNetplayer()
	{
		// The fixed height set first is at once replaced by MATCH_PARENT, so the container ends up
		// filling its parent.
		setVideoViewHeight();
		setVideoViewMatch();

		if(mMediaType.equals("localaudio"))
		{
			mDecodeType = "software";
		}

		Intent intent = getIntent();
		String intentAction = intent.getAction();
		// For an ACTION_VIEW intent the data URI replaces the "fileUrl" path; this is only reached
		// when that extra was non-empty, since setValue finishes otherwise.
		if(!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW))
		{
			mVideoPath = intent.getDataString();
			Log.d(TAG, "videoPath = " + mVideoPath);
		}

		if(mDecodeType.equals("hardware"))
		{
			mHardware = true;
		}else if(mDecodeType.equals("software"))
		{
			mHardware = false;
		}

		if (mMediaType.equals("livestream")) {
			mVideoView.setBufferStrategy(0);
		}else{
			mVideoView.setBufferStrategy(1);
		}
		mMediaController.setFullScreen(true);
		mMediaController.setHideZoom(true);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setBufferPrompt(mBuffer);
		mVideoView.setMediaType(mMediaType);
		mVideoView.setHardwareDecoder(mHardware);
		mVideoView.setPauseInBackground(pauseInBackgroud);
		mVideoView.setVideoPath(mVideoPath);

		// This separate NEMediaPlayer only sets the log level and reports the version; playback
		// runs through mVideoView.
		mMediaPlayer.setLogLevel(NELP_LOG_SILENT);

		mVideoView.requestFocus();
		mVideoView.start();
		Log.d(TAG, "Version = "+mMediaPlayer.getVersion());
	}

	@Override
	public void onConfigurationChanged(Configuration mNewConfig) {
		super.onConfigurationChanged(mNewConfig);

	}


	private void clickBack()
	{
		finish();
	}

	/* media Controller 显示监听 */
	NEMediaController.OnShownListener mOnShowListener =new NEMediaController.OnShownListener() {
		@Override
		public void onShown() 
		{
			mTitle.setVisibility(View.VISIBLE);
			// While the controller is visible the exit bar is transparent and the title shows;
			// onHidden reverses both.
			rlyPlayExit.setBackgroundColor(getResources().getColor(R.color.transparent));
			mVideoView.invalidate();
		}
	};

	/* media Controller 隐藏监听 */
	NEMediaController.OnHiddenListener mHiddenListener =new NEMediaController.OnHiddenListener() {
		@Override
		public void onHidden() {
			rlyPlayExit.setBackgroundColor(getResources().getColor(R.color.weike_player_title_bg));
			mTitle.setVisibility(View.GONE);
		}
	};

	/**
	 * 用于鼠标点击事件响应
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			// rlyPlayExit is the only view given this listener; the check still ignores any other
			// view.
			if (v == rlyPlayExit) {
				clickBack();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bRet;
		// Back is consumed and finishes the screen directly; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			clickBack();
			bRet = true;
		}else 
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	protected void onStop() 
	{
		Log.d(TAG,"WeikeDetailActivity onStop");

		super.onStop();
	}

	@Override
	protected void onPause() 
	{
		Log.d(TAG,"VideoPlayerActivity onPause");

		if(pauseInBackgroud){
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		Log.d(TAG,"VideoPlayerActivity onDestroy");
		// Releases the player's resources before the activity is torn down.
		mVideoView.release_resource();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		Log.d(TAG,"VideoPlayerActivity onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG,"VideoPlayerActivity onResume");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Log.d(TAG,"VideoPlayerActivity onRestart");
		super.onRestart();
	}



}
