/*
 * Plays a locally stored micro-lesson video on a SurfaceView, with a seek bar, a volume bar and
 * title and play bars that hide on their own, and lets the user upload the video and then share or
 * send it. setView binds the views, and setValue then reads the record from the intent and either
 * plays its local file or looks the record up by an id taken from its video URL. When that lookup
 * finds no playable file, it flags a download window. setListener adds the SurfaceHolder callback
 * to the holder that setValue fetched, so setView, setValue and setListener must run in that
 * order. Once the surface exists, play() builds a MediaPlayer and prepares it asynchronously.
 * Background Timer threads and upload callbacks never touch views themselves; they post message
 * codes to uiHandler, which does all view changes.
 */
package com.lanveno.weike.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.lanveno.weike.R;
import com.lanveno.weike.base.BaseActivity;
import com.lanveno.weike.control.BreakPointQueueControl;
import com.lanveno.weike.entity.ShareEntity;
import com.lanveno.weike.entity.WeikeSaveEntity;
import com.lanveno.weike.model.Weike;
import com.lanveno.weike.onekeyshare.util.ShareSDKUtil;
import com.lanveno.weike.util.ApplicationUtil;
import com.obvifen.micro.record.util.DBHelper;
import com.obvifen.commons.DialogUtil;
import com.obvifen.micro.record.util.NetWrokUtil;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;
import com.lanveno.weike.util.TimeUtil;
import com.lanveno.weike.util.WeikeCommonUtils;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.lanveno.weike.view.MediaplayerActivityDialog;
import com.lanveno.weike.view.MediaplayerPoPWindow;
import com.lanveno.weike.view.VerticalSeekBar;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe 播放一个视频类，用于微课的预览
 */
@SuppressLint({ "HandlerLeak", "RtlHardcoded" })
public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private static final String TAG = MediaPlayerActivity.class.getSimpleName();

	private ImageView btnBack;
	private ImageView btnShare;
	private ImageView btnSend;
	private TextView tvTitle;
	private SurfaceHolder holder;
	// Wanted play state: the play button toggles it, sharing, sending and completion clear it, and
	// onPrepared starts the player only while it is true.
	private boolean ISPLAY = true;
	// Playback offset in milliseconds. It is saved when the surface is destroyed and restored by
	// seekTo in onPrepared, so a recreated surface resumes at the same spot; completion resets it
	// to 0.
	private int position = 0;
	private ImageView ivPlay;
	private SeekBar mSeekBar;
	private SurfaceView mSurfaceView;
	private MediaPlayer mediaPlayer;
	private String vPath;
	private Timer timer;
	private TimerTask timerTask;
	private TextView tvDuration;
	private TextView tvCurDuration;
	// Seconds since the last touch; the bar timer hides the title and play bars once it reaches 5,
	// and dispatchTouchEvent resets it on every touch event.
	private int barTime = 0;
	// Compared with NetWrokUtil.getConnectedType; only a connection type equal to this starts an
	// upload without a second confirmation dialog.
	private int ISWIFICONNECTION = 2;
	// Message codes for uiHandler. The timers run on their own threads and post these codes so
	// that view changes happen on the handler's thread.
	private static final int SETBAR = 20;
	private static final int SETVIDEOSIZE = 10;
	private static final int SETPROGRESSBAR = 30;
	private LinearLayout llyTitleBar;
	private LinearLayout llyPlayBar;
	private ImageView ivVoice;
	private RelativeLayout rlyVerticalSeekBar;
	private VerticalSeekBar vSeekBar;
	private Timer voiceTimer;
	// Seconds since the volume bar was last touched or toggled; at 5 the voice timer posts
	// SETVOICE to hide the bar.
	private int vTime;
	private static final int SETVOICE = 40;
	private AudioManager audioManager;
	// Range and current level of the music stream, which is the stream the player also uses; the
	// vertical bar runs from 0 to maxVolume.
	private int maxVolume;
	private int curVolume;
	private DBHelper mDbHelper;
	private Weike currentWeiKe;
	private static final int UPLOADSUCCESSED = 50;
	private static final int UPLOADFAILED = 60;
	private ProgressDialog uploadDialog;
	private BreakPointQueueControl mBreakPointUploadQueueControl;
	private MediaplayerPoPWindow  pWindow;

	private int tolDuration = 0;
	private Timer barTimer;
	private int wkId;
	private PopupWindow downloadWindow;
	private VolumeReceiver mVolumeReceiver;
	// Set by setValue when no playable local file was found; the pre-draw listener consumes it
	// once to open the download window.
	private boolean isShowPopWindow;
	private PowerManager.WakeLock wakeLock = null;
	// Last reported upload percentage; the failure callback uses it to tell "nothing sent" (0)
	// from a partial upload.
	private int percent = 0;
	// Values stored in the record's upload state: UNUPLOAD (0) means not uploaded, UPLOAD (1)
	// means uploaded fully or in part.
	private int UNUPLOAD = 0;
	private int UPLOAD = 1;
	// True from playback completion until play is pressed again; while true, the bar timer holds
	// barTime at 0 and taps do not toggle the bars, so the controls stay visible.
	private boolean isFinish = false;


	/* 消息处理Handler */
	Handler uiHandler = new Handler() {

		// The handler is created while the activity is constructed, so it runs on that thread's
		// looper; every posted code is dispatched here, and unknown codes fall to default and are
		// ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Auto-hide: the bar timer posts this after about five idle seconds, and it hides both
			// bars together.
			case SETBAR:
				if (llyTitleBar.getVisibility() == View.VISIBLE
						|| llyPlayBar.getVisibility() == View.VISIBLE) {
					llyTitleBar.setVisibility(View.GONE);
					llyPlayBar.setVisibility(View.GONE);
				}

				break;
			case SETPROGRESSBAR:
				// The player can be released between the timer posting and this handling, hence
				// the null check.
				if (mediaPlayer != null) {
					// Position and seek-bar max are both in milliseconds, so the bar moves
					// directly with the player; a position past the duration is not shown.
					if (mediaPlayer.getCurrentPosition() <= mediaPlayer
							.getDuration()) {
						Log.w(TAG, "Handler→"
								+ mediaPlayer.getCurrentPosition());
						mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
						tvCurDuration.setText(TimeUtil.getTime(mediaPlayer
								.getCurrentPosition()));
					}

				}
				break;
			case SETVOICE:
				// Posted every second once vTime reaches 5, so the visibility check makes repeated
				// posts harmless.
				if (rlyVerticalSeekBar.getVisibility() == View.VISIBLE) {
					rlyVerticalSeekBar.setVisibility(View.GONE);
					ivVoice.setSelected(false);
				}

				break;
			// Runs after the file upload finished. The metadata post is asynchronous: the dialog
			// dismissal and the resumed playback below happen at once, not after the server
			// replies.
			case UPLOADSUCCESSED:
				// 修改数据库状态
				RequestParams params = new RequestParams();
				// Sends the record's name, object id, grade, course, textbook, chapter and
				// knowledge-point ids as the metadata of the file just uploaded.
				params.put("wkName", currentWeiKe.getWeikename());
				params.put("objectId", currentWeiKe.getWeikeobjectid());
				params.put("gradeId", currentWeiKe.getWeikesectionid());
				params.put("courseId", currentWeiKe.getWeikesubjectid());
				params.put("textbookId", currentWeiKe.getWeikematerialsid());
				params.put("chapterId", currentWeiKe.getWeikechapterid());
				params.put("knowgePontId", currentWeiKe.getWeikeknowledgepointid());
				AsyncHttpUtil.post("/weike/upload", params, WeikeSaveEntity.class,
						new HttpResponseHandler<WeikeSaveEntity>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode,
												  WeikeSaveEntity entity) {
								// Only a ret of 0 stores the URL (server ip, port, then the
								// returned redirect path) and the id on the record. Any other
								// reply marks the record not uploaded.
								if (entity.getRet() == 0) {
									currentWeiKe.setWeikevideourl("http://"
											+ getString(R.string.weike_server_ip)
											+ ":"
											+ getString(R.string.weike_server_port)
											+ entity.getContent()
											.getWkRedirectUrl());
									// The server's id is narrowed to int because the record stores
									// an int id; it is what setValue later matches against _wkid.
									currentWeiKe.setWkid((int) entity.getContent().getWkId());
									mDbHelper.getLiteOrm().save(currentWeiKe);
									// 添加上传成功提示
									Toast.makeText(
											MediaPlayerActivity.this,
											getResources().getString(
													R.string.str_mediaplayer_upload_success),
											Toast.LENGTH_LONG).show();
								} else {
									onMetadataSaveFailed();
								}
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode, String msg) {
								onMetadataSaveFailed();
							}
						});
				// Runs right after post() returns, so the progress dialog closes and playback
				// resumes before the server's reply is handled.
				uploadDialog.dismiss();
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
				break;
			case UPLOADFAILED:
				// Whether the upload failed fully or in part, the user gets the same message, and
				// the blocking dialog closes so playback can go on.
				Toast.makeText(
						MediaPlayerActivity.this,
						getResources().getString(
								R.string.str_mediaplayer_upload_failed),
						Toast.LENGTH_LONG).show();
				if (uploadDialog != null) {
					uploadDialog.dismiss();
				}
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
				break;
			default:
				break;
			}
		};
	};

	// Listener handed to the upload queue. Each callback saves the record's upload state through
	// the ORM and leaves all view work to uiHandler.
	private BreakPointQueueControl.BreakPointUploadListener mBreakPointUploadListener = new BreakPointQueueControl.BreakPointUploadListener() {

		@Override
		public void onSuccess(String objectKey) {
			// Marks the record fully uploaded (UPLOAD, 100) and saves it before UPLOADSUCCESSED
			// posts the metadata to the server.
			Log.d("LYH", "[onSuccess] - " + objectKey + " upload success!");
			// 设置上传状态为上传成功
			currentWeiKe.setWeikeisupload(UPLOAD);
			currentWeiKe.setWeikeuploadpercent(100);
			mDbHelper.getLiteOrm().save(currentWeiKe);
			uiHandler.sendEmptyMessage(UPLOADSUCCESSED);
		}

		@Override
		public void onProgress(String objectKey, int byteCount, int totalSize) {
			// Float division avoids integer division, which would yield 0 for every partial count;
			// for example, 512 of 2048 bytes gives 0.25 × 100 = 25.
			percent = (int) ((byteCount * 1f / (totalSize * 1f)) * 100);
			Log.d("LYH", "[onProgress] - " + percent + " upload success!");
			Bundle bundle = new Bundle();
			bundle.putInt("percent", percent);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 5;
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(String objectKey, OSSException ossException) {
			Log.d("LYH", "[onFailure] - upload " + objectKey + " failed!\n"
					+ ossException.toString());
			// With no progress at all the record goes back to UNUPLOAD at 0. Otherwise it keeps
			// UPLOAD with the partial percent, say 40, which the share click treats as unfinished
			// and offers to upload again.
			if (percent == 0) {

				currentWeiKe.setWeikeisupload(UNUPLOAD);
				currentWeiKe.setWeikeuploadpercent(percent);
				mDbHelper.getLiteOrm().save(currentWeiKe);
				uiHandler.sendEmptyMessage(UPLOADFAILED);
			} else {
				currentWeiKe.setWeikeisupload(UPLOAD);
				currentWeiKe.setWeikeuploadpercent(percent);
				mDbHelper.getLiteOrm().save(currentWeiKe);
				uiHandler.sendEmptyMessage(UPLOADFAILED);
			}

		}
	};

	// Listener for the vertical volume bar; touching it shows both bars and resets vTime, so
	// neither auto-hide fires while the user adjusts volume.
	private SeekBar.OnSeekBarChangeListener verticalseekbar = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			vTime = 0;
			llyTitleBar.setVisibility(View.VISIBLE);
			llyPlayBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			vTime = 0;
			llyTitleBar.setVisibility(View.VISIBLE);
			llyPlayBar.setVisibility(View.VISIBLE);

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Applies the bar value to the music stream without system UI (flags 0), then reads
			// back the level the system actually applied and moves the bar to it, so the bar
			// always shows the real volume.
			audioManager
					.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			vSeekBar.setProgress(curVolume);
		}
	};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.mediaplayer_activity_preview_play);
	}

	// Only binds views and sets the share/send group visible and the save icon hidden; every later
	// step relies on these fields being set.
	@Override
	protected void setView() {
		findViewById(R.id.ll_basetitlebar_right_sharandsend).setVisibility(View.VISIBLE);
		findViewById(R.id.mediaplayer_titlebar_right_save).setVisibility(View.GONE);
		llyTitleBar = (LinearLayout) findViewById(R.id.basetitlebar);
		btnBack = (ImageView) findViewById(R.id.mediaplayer_titlebar_left_back);
		tvTitle = (TextView) findViewById(R.id.mediaplayer_titlebar_title);
		btnShare = (ImageView) findViewById(R.id.iv_share);
		btnSend = (ImageView) findViewById(R.id.iv_send);
		llyPlayBar = (LinearLayout) findViewById(R.id.baseplaybar);
		ivPlay = (ImageView) findViewById(R.id.playbar_left_play);
		mSeekBar = (SeekBar) findViewById(R.id.playbar_seekbar);
		vSeekBar = (VerticalSeekBar) findViewById(R.id.vsb_voicebar);
		tvDuration = (TextView) findViewById(R.id.playbar_right_duraction);
		tvCurDuration = (TextView) findViewById(R.id.playbar_right_curduraction);
		ivVoice = (ImageView) findViewById(R.id.playbar_right_voice);
		rlyVerticalSeekBar = (RelativeLayout) findViewById(R.id.rly_verticalseekbar);
		mSurfaceView = (SurfaceView) findViewById(R.id.weike_preview_surfaceview);

	}

	// Ticks once a second from the start. Starting at vTime 0, five ticks raise it to 5 and the
	// sixth posts SETVOICE, so the volume bar hides about six seconds after the last interaction.
	private void initVoiceTimer() {
		voiceTimer = new Timer();
		voiceTimer.scheduleAtFixedRate(new TimerTask() {

			public void run() {
				if (vTime == 5) {
					Message message = Message.obtain();
					message.what = SETVOICE;
					uiHandler.sendMessage(message);
				} else {
					vTime++;
				}

			}

		}, 0, 1 * 1000);
	}

	// Reads the record from the intent and decides how to play it: by local path, by a local copy
	// found through the id in the record's URL, or by flagging a download window.
	@Override
	protected void setValue() {
		btnSend.setVisibility(View.GONE);
		ShareSDK.initSDK(this);
		mBreakPointUploadQueueControl = BreakPointQueueControl.getInstance();
		// 获取DBHelper单例
		mDbHelper = DBHelper.getInstance();
		Intent intent = getIntent();
		// Defaults to -1, which play() takes to mean there is nothing to play or download, and
		// then closes the activity.
		wkId = intent.getIntExtra("intent_weike_id", -1);
		tvTitle.setText(getResources().getString(
				R.string.str_mediaplayer_title));
		rlyVerticalSeekBar.setVisibility(View.GONE);
		// 实例化 audioManager
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 获取最大音量
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 获取当前音量
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The bar starts at the current system volume, and the icon shows the silent look when
		// that volume is 0.
		vSeekBar.setMax(maxVolume); // 设置最大音量
		vSeekBar.setProgress(curVolume);// 设置当前音量

		// 设置音量大小的play图片状态
		if (curVolume == 0) {
			ivVoice.setBackgroundResource(R.drawable.mediaplayer_voice_silence_selector);
		} else {
			ivVoice.setBackgroundResource(R.drawable.mediaplayer_voice_selector);

		}

		// Registered here and unregistered in onDestroy, so the bar follows hardware volume keys
		// for the activity's whole life.
		registerVolumeReceiver();


	    // setListener adds the surface callback to this holder, so it has to be fetched here
	    // first; keep-screen-on holds the display awake while the surface is shown.
	    holder = mSurfaceView.getHolder();
		holder.setKeepScreenOn(true);

		// The record must be in the intent, because it is dereferenced straight away.
		currentWeiKe = (Weike) intent.getSerializableExtra("intent_weike");

		// startPlay only sets the icon and starts the timers; the player itself is built when the
		// surface is created and calls play().
		if (!StringUtil.isEmpty(currentWeiKe.getWeikevideopath())) {
			vPath = currentWeiKe.getWeikevideopath();
			startPlay();
		} else {
			currentWeiKe.getWeikevideourl();
			// The id is the text after the last '=' of the video URL; for a URL ending in "id=42"
			// it is 42. Text that is not a number makes Integer.valueOf throw.
			wkId = Integer.valueOf(currentWeiKe.getWeikevideourl().substring(
					currentWeiKe.getWeikevideourl().lastIndexOf("=") + 1,
					currentWeiKe.getWeikevideourl().length()));
			// The first stored record with that id replaces the intent's record, so its local path
			// and upload state are used from here on.
			QueryBuilder qb = new QueryBuilder(Weike.class);
			qb.whereEquals("_wkid", wkId);
			List<Weike> list = mDbHelper.getLiteOrm().query(qb);
			if (list != null && list.size() > 0) {
				currentWeiKe = list.get(0);
				if (currentWeiKe != null
						&& currentWeiKe.getWeikevideopath() != null) {
					File file = new File(currentWeiKe.getWeikevideopath());
					// A local copy only counts if the file exists and is not empty; play()
					// releases any earlier player, so a later surfaceCreated call rebuilds it
					// cleanly.
					if (file.exists()) {
						if (file.length() > 0) {
							vPath = currentWeiKe.getWeikevideopath();
							startPlay();
							play();
							return;
						}
					}
				}
			}
			// The download window is not opened here but on the first pre-draw pass, once ivPlay
			// is laid out and can anchor it.
			isShowPopWindow = true;
		}

	}

	// Sets the play/pause icon from ISPLAY and starts the volume-bar and title/play-bar hide
	// timers; it does not create the player.
	private void startPlay() {
		setPlaystate(ISPLAY);
		initVoiceTimer();
		initBarTimer();
	}

	// Listens for the system volume-change broadcast so the vertical bar and icon follow volume
	// changes made outside the bar.
	private void registerVolumeReceiver() {

		mVolumeReceiver = new VolumeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		registerReceiver(mVolumeReceiver, filter);
	}

	// Re-reads the music stream level on each volume broadcast and updates the bar and the silent
	// or normal voice icon to match.
	private class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				// 判断当前音量
				int currVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				vSeekBar.setProgress(currVolume);

				// 设置音量大小的play图片状态
				if (currVolume == 0) {
					ivVoice.setBackgroundResource(R.drawable.mediaplayer_voice_silence_selector);
				} else {
					ivVoice.setBackgroundResource(R.drawable.mediaplayer_voice_selector);

				}
			}
		}
	}

	// Wires clicks and both seek bars to this activity, then the download-window pre-draw hook and
	// the surface lifecycle callback.
	@Override
	protected void setListener() {
		btnShare.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		vSeekBar.setOnSeekBarChangeListener(verticalseekbar);

		// 界面绘制前按需弹出下载窗口
		ViewTreeObserver vto = ivPlay.getViewTreeObserver();
		// The listener stays registered for every frame and returns true so drawing always
		// proceeds; the flag makes it open the window only once.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (isShowPopWindow) {
					downloadWindow = mBreakPointUploadQueueControl
							.openDownloadWindow(MediaPlayerActivity.this,
									ivPlay, wkId);
					isShowPopWindow = false;
				}
				return true;
			}
		});

		// Destroying the surface saves the position and releases the player; creating it again
		// calls play(), which seeks back to that position once prepared.
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mediaPlayer != null) {
					position = mediaPlayer.getCurrentPosition();
					mediaPlayer.stop();
					releaseResource();
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				play();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}
		});

	}

	// Takes the wake lock each time the activity comes to the front; onPause releases it.
	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock(this);
	}

	/**
	 * 定时器，定时更新播放进度条,0.5秒运行一次
	 */
	private void initProgressTimer() {
		// Posts SETPROGRESSBAR every 500 ms. It is started in onPrepared and cancelled by
		// releaseResource, so each prepared player has its own timer.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				Message message = Message.obtain();
				message.what = SETPROGRESSBAR;
				uiHandler.sendMessage(message);
			}

		}, 0, 500);
	}

	// Counts idle seconds like the voice timer: at barTime 5 it posts SETBAR each tick. After
	// completion, isFinish keeps resetting barTime so the controls stay shown.
	private void initBarTimer() {
		barTimer = new Timer();
		barTimer.scheduleAtFixedRate(new TimerTask() {

			public void run() {
				if(!isFinish){
					if (barTime == 5) {
						Message message = Message.obtain();
						message.what = SETBAR;
						uiHandler.sendMessage(message);
					} else {
						barTime++;
					}	
				}else {
					barTime = 0;
				}
			}

		}, 0, 1 * 1000);
	}

	// With a path set, discards any earlier player and timer, then sets the source, stream and
	// display and prepares asynchronously; the prepared and completion listeners finish the setup.
	private void play() {

		try {
			if (!StringUtil.isEmpty(vPath)) {

				releaseResource();
				mediaPlayer = new MediaPlayer();

				mediaPlayer.setDataSource(vPath);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDisplay(holder);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.e("Mediaplayer:", "what:" + what + ",extra"
								+ extra);
						// Returning false tells MediaPlayer the error was not handled, which leads
						// it to call the completion listener, and that resets the controls.
						return false;
					}
				});

				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// The surface is sized to the video's own pixel size before playback
						// starts.
						int videoWidth = mediaPlayer.getVideoWidth();
						int videoHeight = mediaPlayer.getVideoHeight();
						mSurfaceView
								.setLayoutParams(new LinearLayout.LayoutParams(
										videoWidth, videoHeight));
						// Resumes from the saved offset, which is 0 on first play or after
						// completion.
						mediaPlayer.seekTo(position);
						initProgressTimer();
						setPlaystate(ISPLAY);
						if (ISPLAY) {
							mediaPlayer.start();
						}
						// The seek bar max is the duration in milliseconds, so progress values are
						// player positions.
						mSeekBar.setMax(mediaPlayer.getDuration());
						tolDuration = mediaPlayer.getDuration();
						tvDuration.setText(TimeUtil.getTime(mediaPlayer
								.getDuration()));

					}
				});

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Rewinds to 0 and pauses instead of releasing, so the play button can
						// restart at once; the bars are shown and the pause icon is swapped for
						// play.
						isFinish  = true;
						llyTitleBar.setVisibility(View.VISIBLE);
						llyPlayBar.setVisibility(View.VISIBLE);

						ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
						ISPLAY = false;
						mSeekBar.setProgress(0);
						position = mSeekBar.getProgress();
						mediaPlayer.seekTo(0);
						mediaPlayer.pause();
					}
				});
			} else if (wkId == -1) {
				Toast.makeText(
						MediaPlayerActivity.this,
						getResources().getString(
								R.string.str_mediaplayer_playfail),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (Exception e) {
			// Any failure while building the player releases it, so the next play() starts from a
			// null player.
			e.printStackTrace();
			releaseResource();
		}

	}

	// Dispatches clicks: back, share, send, play/pause and the volume toggle. Share and send first
	// pause playback, so no dialog or popup opens over a running video.
	@Override
	public void onClick(View v) {
		if (v == btnBack) {

			// Releases the player and progress timer before finishing; the other timers and the
			// receiver are stopped in onDestroy.
			releaseResource();
			finish();

		} else if (v == btnShare) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
					ISPLAY = false;
				}
			}
			// Offers an upload when the record is not uploaded, or marked UPLOAD but below 100
			// percent, as left by a partial failure.
			if (currentWeiKe.getWeikeisupload() == UNUPLOAD
					|| currentWeiKe.getWeikeisupload() != UNUPLOAD && currentWeiKe.getWeikeuploadpercent() < 100) {
				new MediaplayerActivityDialog(
						this,
						new MediaplayerActivityDialog.OnDialogListener() {

							@Override
							public void confime(Dialog dialog, EditText editText) {
								if (NetWrokUtil
										.isNetworkAvailable(MediaPlayerActivity.this)) {
									int type = NetWrokUtil
											.getConnectedType(MediaPlayerActivity.this);
									// On the matching connection type the upload starts at once;
									// on any other type a second dialog asks the user to confirm
									// first, and with no network a dialog offers the wireless
									// settings.
									if (ISWIFICONNECTION == type) {
										dialog.dismiss();
										upload();

									} else {
										new MediaplayerActivityDialog(
												MediaPlayerActivity.this,
												new MediaplayerActivityDialog.OnDialogListener() {

													@Override
													public void confime(
															Dialog dialog,
															EditText editText) {
														dialog.dismiss();
														upload();

													}

													@Override
													public void calcel() {
													}
												},
												MediaPlayerActivity.this
														.getResources()
														.getString(
																R.string.str_mediaplayer_continue_upload),
												MediaPlayerActivity.this
														.getResources()
														.getString(
																R.string.str_mediaplayer_cancel_upload),
												3);
									}
								} else {
									new MediaplayerActivityDialog(
											MediaPlayerActivity.this,
											new MediaplayerActivityDialog.OnDialogListener() {

												@Override
												public void confime(
														Dialog dialog,
														EditText editText) {
													dialog.dismiss();
													Intent intent = new Intent();
													intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
													startActivity(intent);

												}

												@Override
												public void calcel() {
												}
											},
											MediaPlayerActivity.this
													.getResources()
													.getString(
															R.string.str_cancel),
											MediaPlayerActivity.this
													.getResources()
													.getString(
															R.string.str_mediaplayer_setting_network),
											0);
								}

							}

							@Override
							public void calcel() {
							}
						}, getResources().getString(R.string.str_cancel),
						getResources().getString(R.string.str_upload), 2);

			}
			// Only a fully uploaded record (100 percent) gets the share popup; the window is
			// dimmed to 0.3 alpha and set back to 1 when the popup closes.
			if (currentWeiKe.getWeikeisupload() != UNUPLOAD) {
				if (currentWeiKe.getWeikeuploadpercent() == 100) {


					
					pWindow = new MediaplayerPoPWindow(this);
					
					WeikeCommonUtils.setWindowBackgroundAlpha(this, 0.3f);
					pWindow.setOnShareCallBackListener(new MediaplayerPoPWindow.OnShareCallBackListener() {
						@Override
						public void shareCallBack(MediaplayerPoPWindow poPWindow, int position) {
							
							//实例化分享对象
							ShareEntity shareEntity = new ShareEntity();
							// 分享的标题
							shareEntity.setTitle(getString(R.string.app_name));
							// 分享的文字信息
							if(position==2){
								// Position indexes strs_platformToShare; only index 2 has the
								// video URL added to the text.
								shareEntity.setText(currentWeiKe.getWeikename() + " "
										+ currentWeiKe.getWeikevideourl());
							}else{
								shareEntity.setText(currentWeiKe.getWeikename());
							}
							// 分享的缩略图地址
							shareEntity.setImagePath(currentWeiKe.getWeikethumbnailpath());
							// 打开微课地址
							shareEntity.setUrl(currentWeiKe.getWeikevideourl());
							// 分享到的平台
							shareEntity.setPlatformToShare(getResources()
									.getStringArray(R.array.strs_platformToShare)[position]);
							// 调用分享
							ShareSDKUtil.showShare(MediaPlayerActivity.this,
									shareEntity, true);
							
							if(poPWindow!=null){
								if(poPWindow.isShowing()){
									poPWindow.dismiss();
								}
							}
							
							
							// 分享的缩略图地址
							shareEntity.setImagePath(currentWeiKe.getWeikethumbnailpath());
							// 打开微课地址
							shareEntity.setUrl(currentWeiKe.getWeikevideourl());
							// 分享到的平台
							shareEntity.setPlatformToShare(getResources()
									.getStringArray(R.array.strs_platformToShare)[position]);
							
							
							
							
							
							
							if(poPWindow!=null){
								if(poPWindow.isShowing()){
									poPWindow.dismiss();
								}
							}
							
							
							
						}
						@Override
						public void onShareCancel() {
								
						}
						
					});
					pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							WeikeCommonUtils.setWindowBackgroundAlpha(MediaPlayerActivity.this, 1f);
						}
					});
					pWindow.showAtLocation(v,Gravity.CENTER_VERTICAL,0,0);
					pWindow.setDisplay(true);
				}
			}

		} else if (v == btnSend) {
			// Same pause as share; an unuploaded record gets the upload dialog, and without a
			// network only a toast is shown.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
					ISPLAY = false;
				}
			}

			if (currentWeiKe.getWeikeisupload() == UNUPLOAD) {
				new MediaplayerActivityDialog(
						this,
						new MediaplayerActivityDialog.OnDialogListener() {

							@Override
							public void confime(Dialog dialog, EditText editText) {
								dialog.dismiss();

								if (NetWrokUtil
										.isNetworkAvailable(MediaPlayerActivity.this)) {
									int type = NetWrokUtil
											.getConnectedType(MediaPlayerActivity.this);
									if (ISWIFICONNECTION == type) {
										dialog.dismiss();
										upload();

									} else {
										new MediaplayerActivityDialog(
												MediaPlayerActivity.this,
												new MediaplayerActivityDialog.OnDialogListener() {

													@Override
													public void confime(
															Dialog dialog,
															EditText editText) {
														dialog.dismiss();
														upload();

													}

													@Override
													public void calcel() {
													}
												},
												MediaPlayerActivity.this
														.getResources()
														.getString(
																R.string.str_mediaplayer_continue_upload),
												MediaPlayerActivity.this
														.getResources()
														.getString(
																R.string.str_mediaplayer_cancel_upload),
												3);
									}
								} else {
									Toast.makeText(
											MediaPlayerActivity.this,
											MediaPlayerActivity.this
													.getResources()
													.getString(
															R.string.str_mediaplayer_network_worm),
											Toast.LENGTH_LONG).show();

								}

							}

							@Override
							public void calcel() {
							}
						},
						getResources().getString(R.string.str_cancel),
						getResources().getString(R.string.str_upload), 2);

			}
			// Any record whose state is not UNUPLOAD, even a partial one, goes to the SMS share.
			if (currentWeiKe.getWeikeisupload() != UNUPLOAD) {
				ApplicationUtil.smsShare(this);
			}

		} else if (v == ivPlay) {
			// With a player, toggles pause and start and swaps the icon; starting also clears
			// isFinish so auto-hide resumes. With no player it rebuilds one through play().
			if (mediaPlayer != null) {
				tvDuration.setText(TimeUtil.getTime(mediaPlayer.getDuration()));
				if (ISPLAY) {
					if (mediaPlayer != null) {
						ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
						mediaPlayer.pause();
						ISPLAY = false;
					}
				} else {
					if (mediaPlayer != null) {
						ivPlay.setBackgroundResource(R.drawable.mediaplayer_pause);
						mediaPlayer.start();
						ISPLAY = true;
						isFinish = false;
					}
				}
			} else {
				play();
			}

		} else if (v == ivVoice) {
			// Toggles the vertical volume bar and the selected state of its icon, and restarts its
			// idle count.
			if (rlyVerticalSeekBar.getVisibility() == View.GONE) {
				rlyVerticalSeekBar.setVisibility(View.VISIBLE);
				ivVoice.setSelected(true);
			} else {
				rlyVerticalSeekBar.setVisibility(View.GONE);
				ivVoice.setSelected(false);
			}
			vTime = 0;
		}

	}

	// Marks the record not uploaded when the server did not store its details.
	private void onMetadataSaveFailed() {
		// Going back to UNUPLOAD at 0 means the next share or send click offers the upload again.
		currentWeiKe.setWeikeisupload(UNUPLOAD);
		currentWeiKe.setWeikeuploadpercent(0);
		mDbHelper.getLiteOrm().save(currentWeiKe);
		Toast.makeText(MediaPlayerActivity.this,
				getResources().getString(R.string.str_mediaplayer_upload_failed),
				Toast.LENGTH_LONG).show();
	}

	// 释放播放器和进度定时器
	private void releaseResource() {
		// Stops only the player and the progress timer; the voice and bar timers keep running
		// until onDestroy.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	// The label follows the bar value, so it updates both from the timer and while the user drags.
	@Override
	public void onProgressChanged(SeekBar seekBar, int postion,
			boolean fromUser) {
		if (mediaPlayer != null) {
			Log.w(TAG, "onProgressChanged→" + mediaPlayer.getCurrentPosition());
		}
		tvCurDuration.setText(TimeUtil.getTime(seekBar.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	// Seeks only when the user lets go, not at every drag step.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(seekBar.getProgress());
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}

	// Besides releasing the wake lock, pauses the player and closes the share popup; the position
	// itself is saved when the surface is destroyed.
	@Override
	protected void onPause() {
		super.onPause();	
		//收起Wake Lock
		releaseWakeLock();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		if(pWindow != null){
			pWindow.disPopup();
		}
		
	}

	// Stops everything the activity started: the player, all three timers and the volume receiver.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResource();
		if (voiceTimer != null) {
			voiceTimer.cancel();
			voiceTimer = null;
		}
		if (barTimer != null) {
			barTimer.cancel();
			barTimer = null;
		}
		if (mVolumeReceiver != null) {
			unregisterReceiver(mVolumeReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the download window is showing, the back key is consumed; otherwise it takes the
		// normal path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 下载窗口显示时屏蔽返回键
			if (downloadWindow != null) {
				if (downloadWindow.isShowing()) {
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取 SCREEN_DIM_WAKE_LOCK，播放期间保持屏幕不休眠
	 * 
	 * @param context
	 */
	public void acquireWakeLock(Context context) {
		// Creates and acquires a dim-screen lock only when none is held; releaseWakeLock clears
		// the field so the next onResume makes a new one.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
		}
	}

	/**
	 * activity的onPause中需要释放
	 */
	public void releaseWakeLock() {
		// Releases only a held lock and then drops it.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * 上传文件
	 */
	private void upload() {
		// Hands the file to the upload queue, then shows a progress dialog that cannot be
		// cancelled; only UPLOADSUCCESSED or UPLOADFAILED closes it.
		mBreakPointUploadQueueControl.uploadSingleFile(currentWeiKe, mBreakPointUploadListener);	
		uploadDialog = DialogUtil
				.getProgressDialog(
						MediaPlayerActivity.this,
						getResources().getString(R.string.str_mediaplayer_upload_tip));
		uploadDialog.setCancelable(false);
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.show();
	}

	// Every touch event resets barTime. On a finger lift while the video is not finished, a tap
	// between the top inset and the play bar's top edge toggles both bars and closes the volume
	// bar.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int pHieght =llyPlayBar.getLayoutParams().height;
		
		
		if(ev.getAction() == MotionEvent.ACTION_UP&&(!isFinish)){

			
			// The bottom limit is the screen height minus the play bar's layout-params height, so
			// it is a pixel bound only when the layout gives that bar a fixed height.
			if(getNavigationBarHeight(this)<ev.getY()&&ev.getY()<ScreenUtil.getScreenHeight(this)-pHieght){
				if(rlyVerticalSeekBar.getVisibility() == View.VISIBLE){
					rlyVerticalSeekBar.setVisibility(View.GONE);
					ivVoice.setSelected(false);
				}
				llyTitleBar.setVisibility(llyTitleBar.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				llyPlayBar.setVisibility(llyPlayBar.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);

			}			
		}
		barTime =0;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @param activity
	 * @return 获取虚拟按键高度，如果有
	 */
	public int getNavigationBarHeight(Activity activity) {
		// Reads the platform's navigation_bar_height dimension and uses it as the tap zone's top
		// margin.
		Resources resources = activity.getResources();
		// 获取navigationBar高度
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		int height = (int) resources.getDimension(resourceId);
		return height;
	}

	// Shows the pause icon while state is true (playing) and the play icon otherwise.
	public void setPlaystate(boolean state) {
		if (state == true) {
			ivPlay.setBackgroundResource(R.drawable.mediaplayer_pause);
		} else {
			ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
		}
	}

	/**
	 * 设置播放的微课
	 * 
	 * @param filePath
	 * @param wkName
	 * @param wkRedirectUrl
	 */
	public void playVideo(String filePath, String wkName, String wkRedirectUrl) {
		vPath = filePath;
		currentWeiKe = new Weike();
		currentWeiKe.setWkid(wkId);
		currentWeiKe.setWeikevideopath(filePath);
		currentWeiKe.setWeikeuploadpercent(100);
		currentWeiKe.setWeikeisupload(UPLOAD);
		currentWeiKe.setWeikename(wkName);
		currentWeiKe.setWeikevideourl("http://"
				+ getString(R.string.weike_server_ip) + ":"
				+ getString(R.string.weike_server_port) + wkRedirectUrl);
		mDbHelper.getLiteOrm().save(currentWeiKe);
		startPlay();
		play();

	}

}
