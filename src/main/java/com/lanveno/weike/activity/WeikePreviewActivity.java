/*
 * Plays a recorded video from the intent's file path in a SurfaceView, with play/pause, a seek
 * bar, a pop-up volume slider and title and play bars that hide themselves. The user can either
 * save the recording as a database record and queue it for upload, or discard it and delete its
 * files. Playback is rebuilt each time the surface is created: play() prepares asynchronously, and
 * the prepared callback seeks back to the saved position, starts the progress timer and applies
 * the remembered play state. surfaceDestroyed saves the position and releases the player and every
 * timer. Two one-second timers count idle seconds, and they ask the main-thread handler to hide
 * the bars or the volume panel. Touches and clicks reset those counts.
 */
package com.lanveno.weike.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.weike.R;
import com.lanveno.weike.base.BaseActivity;
import com.lanveno.weike.control.BreakPointQueueControl;
import com.lanveno.weike.model.Weike;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.FileUtil;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;
import com.lanveno.weike.util.TimeUtil;
import com.obvifen.commons.ToastUtil;
import com.lanveno.weike.util.WeikeCommonUtils;
import com.lanveno.weike.view.LDialog;
import com.lanveno.weike.view.MediaplayerActivityDialog;
import com.lanveno.weike.view.VerticalSeekBar;
import com.synovan.videorecorder.DateTimeUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 预览页面
 * 
 */
public class WeikePreviewActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	private ImageView ivBack;
	private Button btnSave;
	private TextView tvTitle;
	private ImageView ivPlay;
	private ImageView ivVoice;
	private TextView tvDuration;
	private TextView tvCurDuration;
	private SurfaceView mSurfaceView;
	private LinearLayout llyPlayBar;
	private LinearLayout llyTitleBar;
	private RelativeLayout rlyVerticalSeekBar;
	private VerticalSeekBar vSeeKBar;
	private SeekBar mSeekBar;

	private MediaPlayer mediaPlayer;
	private SurfaceHolder holder;
	private Timer timer;
	private Timer voiceTimer;
	private Timer barTimer;
	private PowerManager.WakeLock wakeLock=null;

	private static final int SETVIDEOSIZE=0;
	/**
	 * Message codes that timer threads post to uiHander, because views may only be changed on the
	 * main thread.
	 */
	private static final int SETBAR=20;
	private static final int SETPROGRESS=30;
	private static final int SETVOICE=40;

	private String image_Path;
	private String vPath;

	/**
	 * Becomes true only after a successful database save. It makes the back action exit directly
	 * and makes the save button show an "already saved" toast.
	 */
	private boolean ISSAVE=false;
	private boolean BELONGTO=true;
	/**
	 * The play state the user wants, kept apart from the player itself. It starts true, so the
	 * video plays on its own once prepared, and onPrepared and onResume apply it again.
	 */
	private boolean ISPLAY=true;
	/**
	 * Playback offset in milliseconds. surfaceDestroyed saves it and onPrepared seeks to it, so
	 * playback resumes where it stopped. Completion sets it back to 0.
	 */
	private int position=0;
	/**
	 * Seconds since the last touch. The bar timer stops counting at 5 and from then on sends
	 * SETBAR every second until dispatchTouchEvent resets it.
	 */
	private int barTime=0;
	/**
	 * Seconds since the volume panel was last used. It works like barTime but drives SETVOICE.
	 */
	private int vTime;
	private int tolDuration=0;

	private Context mContext;
	private AudioManager audioManager;
	private int maxVolume;
	private int curVolume;
	private MediaplayerActivityDialog backdialog=null;
	private MediaplayerActivityDialog curDialog=null;
	private Weike currentWeiKe;
	private DBHelper mDbHelper;

	/**
	 * This handler is created on the main thread, so it runs there. Because the idle counters stay
	 * at 5, SETBAR and SETVOICE arrive once a second while the screen is idle. The visibility
	 * checks make those repeats do nothing.
	 */
	private Handler uiHander = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETBAR:
				if(llyTitleBar.getVisibility() == View.VISIBLE || llyPlayBar.getVisibility() == View.VISIBLE){
					llyTitleBar.setVisibility(View.GONE);
					llyPlayBar.setVisibility(View.GONE);
				}
				break;
			case SETVIDEOSIZE:
				break;
			case SETPROGRESS:
				// Skips the update when the reported position is past the duration, so the seek
				// bar is never pushed beyond its max.
				if(mediaPlayer != null && mediaPlayer.getCurrentPosition()<=mediaPlayer.getDuration()){
					mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
					tvCurDuration.setText(TimeUtil.getTime(mediaPlayer.getCurrentPosition()));
				}
				break;
			case SETVOICE:
				if(rlyVerticalSeekBar.getVisibility() == View.VISIBLE){
					rlyVerticalSeekBar.setVisibility(View.GONE);
					ivVoice.setSelected(false);
				}
				break;
			}		
		};
	};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.mediaplayer_activity_preview_play);
	}

	@Override
	protected void setView(){
		ivBack=(ImageView) this.findViewById(R.id.mediaplayer_titlebar_left_back);
		btnSave=(Button) this.findViewById(R.id.mediaplayer_titlebar_right_save);
		tvTitle=(TextView) this.findViewById(R.id.mediaplayer_titlebar_title);
		llyTitleBar=(LinearLayout) this.findViewById(R.id.basetitlebar);
		tvDuration=(TextView) this.findViewById(R.id.playbar_right_duraction);
		tvCurDuration=(TextView) this.findViewById(R.id.playbar_right_curduraction);
		ivPlay=(ImageView) this.findViewById(R.id.playbar_left_play);
		ivPlay.setBackgroundResource(R.drawable.mediaplayer_pause);
		mSeekBar=(SeekBar) this.findViewById(R.id.playbar_seekbar);
		rlyVerticalSeekBar=(RelativeLayout) this.findViewById(R.id.rly_verticalseekbar);
		vSeeKBar=(VerticalSeekBar) this.findViewById(R.id.vsb_voicebar);
		ivVoice=(ImageView) this.findViewById(R.id.playbar_right_voice);
		llyPlayBar=(LinearLayout) this.findViewById(R.id.baseplaybar);
		mSurfaceView=(SurfaceView) this.findViewById(R.id.weike_preview_surfaceview);
		Log.e("PreViewActivity", "onCreate");
	}

	@Override
	protected void setValue(){
		// setListener adds a callback to holder, which is assigned here. This method must
		// therefore run before setListener.
		mContext = this;
		Intent intent=this.getIntent();
		vPath=intent.getStringExtra("intent_video_path");
		image_Path=intent.getStringExtra("intent_image_path");
		// Whether this record is present picks the save path in onClick. When it is present, a
		// naming dialog saves it here. When it is null, the paths go on to WeikeSaveActivity.
		currentWeiKe=(Weike)this.getIntent().getSerializableExtra("intent_weike");
		tvTitle.setText(getResources().getString(R.string.str_weike_preview_title));
		rlyVerticalSeekBar.setVisibility(View.GONE);

		audioManager=(AudioManager) this.getSystemService(Context.AUDIO_SERVICE);  
		maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The volume slider works in system stream steps, from 0 up to the maximum volume of the
		// music stream.
		vSeeKBar.setMax(maxVolume);
		vSeeKBar.setProgress(curVolume);
		mDbHelper = DBHelper.getInstance();

		holder=mSurfaceView.getHolder();
		holder.setKeepScreenOn(true);
		this.initBarTimer();
		this.initVoiceTast();
	}

	@Override
	protected void setListener(){
		ivBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		vSeeKBar.setOnSeekBarChangeListener(verticalseekbar);
		holder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				// releaseSource nulls both idle timers when the surface goes away, so they are
				// rebuilt here. The null checks stop the first surface creation from adding timers
				// on top of the ones setValue already started.
				if(barTimer == null){
					initBarTimer();
				}
				if(voiceTimer == null){
					initVoiceTast();
				}
				play();
				Log.e("PreViewActivity", "surfaceCreated");
			}
			public void surfaceDestroyed(SurfaceHolder holder) {
				if(mediaPlayer!=null){
					// The position has to be read before the player is released, or the next
					// play() could not seek back to it.
					position=mediaPlayer.getCurrentPosition();
					mediaPlayer.stop();
					releaseSource();
				}
				Log.e("PreViewActivity", "surfaceDestroyed");
			}
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {}
		});
	}

	/**
	 * Ticks once a second. Example: the panel is opened with vTime=0; after five ticks vTime is 5,
	 * and every later tick sends SETVOICE until something resets vTime.
	 */
	private void initVoiceTast(){
		voiceTimer=new Timer();
		voiceTimer.scheduleAtFixedRate(new TimerTask() {	
			@Override
			public void run() {
				if(vTime==5){
					Message message=Message.obtain();
					message.what=SETVOICE;
					uiHander.sendMessage(message);
				}else{
					vTime++;
				}
			}
		}, 0, 1000);
	}

	private SeekBar.OnSeekBarChangeListener verticalseekbar=new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			vTime=0;
			llyTitleBar.setVisibility(View.VISIBLE);
			llyPlayBar.setVisibility(View.VISIBLE);
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			vTime=0;
			llyTitleBar.setVisibility(View.VISIBLE);
			llyPlayBar.setVisibility(View.VISIBLE);
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Sets the system music volume to the slider value, then reads it back and puts it on
			// the slider, so the slider shows the volume the system actually set.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
			curVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			vSeeKBar.setProgress(curVolume);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only when the user had not paused, so a manual pause survives leaving the screen
		// and coming back.
		if(mediaPlayer!=null && ISPLAY){
			ivPlay.setBackgroundResource(R.drawable.mediaplayer_pause);
			mediaPlayer.start();
		}
		// Each resume takes a new wake lock, because onPause releases the lock and nulls it.
		this.acquireWakeLock(this);
		Log.e("PreViewActivity", "onResume");
	}

	@Override
	public void onBackPressed() {
		this.exitMediaPlayer();
	}

	public void exitMediaPlayer(){
		// Before saving, leaving goes through a discard dialog (type 1). Playback is paused and
		// ISPLAY is cleared first, so a resume while the dialog is up does not restart the video.
		// Confirming deletes the video and thumbnail files and finishes.
		if(!ISSAVE){
			if(mediaPlayer!=null && mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
				ISPLAY=false;
			}
			backdialog=new MediaplayerActivityDialog(this, new MediaplayerActivityDialog.OnDialogListener() {
				@Override
				public void confime(Dialog dialog,EditText editText) {
					deleteFile();
					dialog.dismiss();
					finish();
				}
				@Override
				public void calcel() {
					curDialog = null;
				}
			},getResources().getString(R.string.str_cancel),getResources().getString(R.string.str_giveup),1);
			curDialog = backdialog;
		}else{
			// After a save the files belong to the stored record, so the player and timers are
			// released and the screen closes without a dialog.
			releaseSource();
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==ivBack){
			this.exitMediaPlayer();
		}else if(v==ivPlay){
			// Refreshes the duration label on each tap, then toggles between pause and start. The
			// icon and ISPLAY change only when a player exists.
			if(mediaPlayer!=null) tvDuration.setText(TimeUtil.getTime(mediaPlayer.getDuration()));
			if(ISPLAY){
				if(mediaPlayer!=null){
					ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
					mediaPlayer.pause();
					ISPLAY=false;
				}  
			}else{
				if(mediaPlayer!=null){
					ivPlay.setBackgroundResource(R.drawable.mediaplayer_pause);
					mediaPlayer.start();
					ISPLAY=true;
				}  
			}
		}else if(v==btnSave){
			if(!ISSAVE){
			    if(currentWeiKe != null){
			        // Naming dialog (type 4). Confirming hands the typed name to saveDB.
			        // Cancelling restarts the progress timer and resumes playback.
			        new MediaplayerActivityDialog(this, new MediaplayerActivityDialog.OnDialogListener() {
	                    @Override
	                    public void confime(Dialog dialog,EditText editText) {
	                        saveDB(dialog,editText);
	                    }
	                    @Override
	                    public void calcel() {
	                        WeikePreviewActivity.this.initProgressTimer();
	                        mediaPlayer.start();
	                    }
	                }, getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_confirm), 4);
			    }else{
			        // With no record from the intent, the video and thumbnail paths go on to
			        // WeikeSaveActivity and this screen finishes.
			        Intent mIntent = new Intent(this, WeikeSaveActivity.class);
	                mIntent.putExtra("intent_video_path", vPath);
	                mIntent.putExtra("intent_image_path", image_Path);
	                startActivity(mIntent);
	                WeikePreviewActivity.this.finish();
			    }
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_mediaplayer_saved), Toast.LENGTH_LONG).show();
			}
		}else if(v == ivVoice){
			if(rlyVerticalSeekBar.getVisibility() == View.GONE){
				rlyVerticalSeekBar.setVisibility(View.VISIBLE);
				ivVoice.setSelected(true);
			}else{
				rlyVerticalSeekBar.setVisibility(View.GONE);
				ivVoice.setSelected(false);
			}
			// Restarting the idle count means auto-hide is timed from this tap, whether the panel
			// was opened or closed.
			vTime=0;
		}
	}	

	private void saveDB(Dialog dialog,EditText editText){
		if(mediaPlayer!=null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		String name=editText.getText().toString();
		// With an empty name the dialog stays open with only a hint, and playback stays paused
		// until a name is given.
		if(StringUtil.isEmpty(name)){
			editText.setHint(getResources().getString(R.string.str_mediaplayer_edittext_save_hint));
		}else{
			currentWeiKe.setWeikename(name);
			currentWeiKe.setWeikethumbnailpath(image_Path);
			currentWeiKe.setWeikevideopath(vPath);
			currentWeiKe.setWeikecreatetime(DateTimeUtil.getSimpleDate());
			if(mDbHelper == null){
			    mDbHelper = DBHelper.getInstance();
			}
			// The code treats a returned id of -1 as a failed insert. Only a successful insert
			// sets ISSAVE and starts the upload step.
			long id = mDbHelper.getLiteOrm().save(currentWeiKe);
			if(id != -1){
			    ISSAVE = true;
			    uploadWeike();
			    ToastUtil.showToastLong(getResources().getString(R.string.str_mediaplayer_save));
			}else{
			    ToastUtil.showToastLong(getResources().getString(R.string.str_mediaplayer_fail));
			}
			// The dialog closes and playback resumes whether the save worked or failed.
			dialog.cancel();
			mediaPlayer.start();
		}
	}
	
	private void uploadWeike() {
        boolean hasNet = WeikeCommonUtils.checkNetworkState(mContext);
        boolean isWifi = WeikeCommonUtils.checkWifiState(mContext);
        // Chooses by connection. With no network it only shows a notice, and the saved record is
        // not queued. On mobile data it asks first. On Wi-Fi it queues the upload at once.
        if (!hasNet) {
            WeikeCommonUtils.initNoNetworkDialog(mContext,
                    getString(R.string.weike_network_not_network_zixike));
        } else if (hasNet && !isWifi) {
            LDialog.showAlertView(
                    mContext,
                    0,
                    getString(R.string.weike_network_link_remind),
                    getString(R.string.weike_network_not_wifi_zixike),
                    getString(R.string.weike_upload_goon),
                    new String[] { getString(R.string.weike_upload_cancle) },
                    new LDialog.OnAlertViewClickListener() {

                        @Override
                        public void confirm(String hidePwd, Dialog dialog) {
                            // This callback closes the screen without calling upload(), so the
                            // record stays saved but is not queued.
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void cancel() {
                            // This callback of the mobile-data alert is the one that queues the
                            // upload.
                            upload();
                        }
                        @Override
                        public void onDismiss() {
                        }
                    });
        } else if (hasNet && isWifi) {
            upload();
        }
    }

    /**
     * Marks the record as uploading and saves it again so the flag is stored, then hands it to the
     * breakpoint upload queue as a hidden task.
     */
    public void upload() {
        currentWeiKe.setWeikeisupload(1);
        mDbHelper.getLiteOrm().save(currentWeiKe);
        BreakPointQueueControl.getInstance().addHideUploadTask(currentWeiKe);
    }
	
	/**
	 * 初始化播放视频
	 */
	private void play() {
		try {
			if(! StringUtil.isEmpty(vPath)){
				mediaPlayer=new MediaPlayer();   
				mediaPlayer.setDataSource(vPath);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDisplay(holder);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					// Releases the broken player and clears the field, so later null checks skip
					// it. Returning true marks the error as handled, so the completion listener is
					// not called.
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						mediaPlayer = null;
						return true;
					}
				});
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
				 	public void onPrepared(MediaPlayer mp) {  
				 		int videoWidth=mediaPlayer.getVideoWidth();
				 		int videoHeight=mediaPlayer.getVideoHeight();
				 		// Sizes the surface to the video's own pixel size.
				 		mSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoHeight));
				 		mediaPlayer.seekTo(position);  
				 		initProgressTimer();
				 		setPlaystate(ISPLAY);
				 		if(ISPLAY){
				 			mediaPlayer.start();
				 		}
				 		mSeekBar.setMax(mediaPlayer.getDuration());
				 		tolDuration = mediaPlayer.getDuration();
				 		tvDuration.setText(TimeUtil.getTime(mediaPlayer.getDuration()));
				 		// At the end, playback goes back to the start, paused, with ISPLAY false.
				 		// A later resume then does not replay the video by itself.
				 		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				 			@Override
							public void onCompletion(MediaPlayer mp) {
				 				ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
				 				ISPLAY=false;
				 				mSeekBar.setProgress(0);
				 				position=mSeekBar.getProgress();
				 				mediaPlayer.seekTo(0);
				 				mediaPlayer.pause();
							}
						});
				    }  
				}); 
			}else{
				Toast.makeText(WeikePreviewActivity.this, getResources().getString(R.string.str_mediaplayer_playfail),Toast.LENGTH_SHORT).show();
				finish();
			}
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(WeikePreviewActivity.this, getResources().getString(R.string.str_mediaplayer_playfail),Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Cancels any earlier progress timer first, so calls from onPrepared and from the dialog's
	 * cancel do not pile up timers. It posts SETPROGRESS every 500 ms.
	 */
	private void initProgressTimer(){
		if(timer != null){
			timer.cancel();
		}
		timer=new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {	
			@Override
			public void run() {
				Message message=Message.obtain();
				message.what=SETPROGRESS;
				uiHander.sendMessage(message);		
			}
		}, 0, 500);
	}

	/**
	 * Unlike initProgressTimer, this does not cancel an earlier timer. Callers make sure barTimer
	 * is null before calling it.
	 */
	private void initBarTimer(){
		barTimer = new Timer();
		barTimer.scheduleAtFixedRate(new TimerTask() {	
			@Override
			public void run() {
				if(barTime==5){
					Message message=Message.obtain();
					message.what=SETBAR;
					uiHander.sendMessage(message);
				}else{
					barTime++;
				}
			}
		}, 0, 1000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Runs both for user drags and for the SETPROGRESS updates, so the time label follows the
		// thumb.
		tvCurDuration.setText(TimeUtil.getTime(seekBar.getProgress()));
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the thumb is released, not on every step of a drag.
		if(mediaPlayer!=null) mediaPlayer.seekTo(seekBar.getProgress());  
	}

	public int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		// Looks up the system navigation bar height by resource name. dispatchTouchEvent uses it
		// as the top edge of the area where taps toggle the bars.
		int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
		int height = (int) resources.getDimension(resourceId);
		return height;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mediaPlayer!=null){
			// Pauses without touching ISPLAY, so onResume can tell whether to start playing again.
			mediaPlayer.pause();
		}
		this.releaseWakeLock();
		Log.e("PreViewActivity", "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.releaseSource();
		Log.e("PreViewActivity", "onDestroy");
	}

	public void acquireWakeLock(Context context){
		if(wakeLock == null){
			PowerManager powerManager=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// A screen-dim wake lock keeps the screen on while this screen is in the foreground.
			// It is created only when none is held.
			wakeLock=powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock(){
		if(wakeLock!=null && wakeLock.isHeld()){
			wakeLock.release(); 
			wakeLock=null;
		}
	}

	/**
	 * Each resource is nulled after release, so repeated calls from surfaceDestroyed, the exit
	 * path and onDestroy do nothing the second time.
	 */
	private void releaseSource() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(voiceTimer != null){
			voiceTimer.cancel();
			voiceTimer = null;
		}
		if(barTimer != null){
			barTimer.cancel();
			barTimer = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int pHieght=llyPlayBar.getLayoutParams().height;
		// When a finger lifts between the navigation bar height and the top of the play bar, both
		// bars are toggled and the volume panel closes. Example: with a screen 1920 px tall, a
		// play bar of 120 px and a navigation bar of 96 px, a lift at y between 96 and 1800
		// toggles the bars.
		if(ev.getAction() == MotionEvent.ACTION_UP){
			if(getNavigationBarHeight(this)<ev.getY() && ev.getY()<ScreenUtil.getScreenHeight(this)-pHieght){
				if(rlyVerticalSeekBar.getVisibility() == View.VISIBLE){
					rlyVerticalSeekBar.setVisibility(View.GONE);
					ivVoice.setSelected(false);
				}
				llyTitleBar.setVisibility(llyTitleBar.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
				llyPlayBar.setVisibility(llyPlayBar.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
			}
		}
		// Every touch event, not only taps inside that band, restarts the idle count for the bars.
		// The event is still passed on so buttons keep working.
		barTime=0;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Shows the pause icon while playing and the play icon while paused.
	 */
	public void setPlaystate(boolean PlaySteta){
		if(PlaySteta==true){
			ivPlay.setBackgroundResource(R.drawable.mediaplayer_pause);
		}else{
			ivPlay.setBackgroundResource(R.drawable.mediaplayer_play);
		}
	}
	
	/**
	 * Deletes the recorded video and its thumbnail. It is called only when the user confirms
	 * discarding.
	 */
	private void deleteFile() {
		FileUtil.delFiles(vPath,image_Path);
	}
}
