/*
 * Shows and plays one micro-lesson video: it reads the lesson ID from the launching intent,
 * fetches the lesson detail from the server, then hands the returned video URL to NEVideoView with
 * an NEMediaController. For role 2, the seek bar stays locked until a first complete play. On
 * completion the first play unlocks seeking and reports the play status to the server. A
 * successful report sets mIsPlayCompletion, which clickTitleBarLeft turns into RESULT_OK. A
 * missing ID closes the page at once, while a failed load or an empty URL closes it one second
 * later.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.WeikeDetailResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.netplayer.NEMediaController;
import com.melsarel.green.one.utils.netplayer.NEVideoView;

/**
 * 微课播放页面
 *
 */
public class WeikePlayActivity extends BaseFragmentActivity {


    public static final String TAG = WeikePlayActivity.class.getSimpleName();
    /**
     * Log levels for NEMediaPlayer.setLogLevel; initNetplayer passes NELP_LOG_SILENT.
     */
    public static final int NELP_LOG_UNKNOWN = 0;
    public static final int NELP_LOG_DEFAULT = 1;
	public static final int NELP_LOG_VERBOSE = 2;
	public static final int NELP_LOG_DEBUG = 3;
	public static final int NELP_LOG_INFO = 4;
	public static final int NELP_LOG_WARN = 5;
	public static final int NELP_LOG_ERROR = 6;
	public static final int NELP_LOG_FATAL = 7;
	public static final int NELP_LOG_SILENT = 8;

    public NEVideoView mVideoView;
    /**
     * Overwritten in initNetplayer from mDecodeType; since setValue sets "software", it ends up
     * false.
     */
    private boolean mHardware = true;

    private String mVideoPath;
    private View mBuffer;

    private NEMediaController mMediaController;
    /**
     * Used here only for setLogLevel and getVersion; playback itself runs through mVideoView.
     */
    NEMediaPlayer mMediaPlayer = new NEMediaPlayer();
    /**
     * Passed to the video view and checked in onPause; it is never changed, so the video always
     * pauses when the activity pauses.
     */
    private boolean pauseInBackgroud = true;

    private String mMediaType;
    private String mDecodeType;

    private TextView mTitle;

    private int weikeId;/* 微课ID*/
    private WeikeModel mWeikeModel;
    private int roleId;/*角色标识*/
    /**
     * 0 means the lesson has not yet been played to the end; for role 2 this decides whether the
     * seek bar accepts touches.
     */
    private int firstPlay;/*当前播放次数*/
    private String homeworkId;
    /**
     * Set only after the server accepts the completion report, and read by clickTitleBarLeft.
     */
    private boolean mIsPlayCompletion;/*是否已经完成播放*/
    private View rlyPlayExit;
    private FrameLayout flyVideoView;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weike_play);

    }

    @Override
    protected void setView() {
        mBuffer = findViewById(R.id.buffering_prompt);
        mVideoView = (NEVideoView) findViewById(R.id.video_view);
        flyVideoView = (FrameLayout)findViewById(R.id.fly_video_view);
        rlyPlayExit = findViewById(R.id.rly_play_exit);
        mTitle = (TextView) findViewById(R.id.rly_play_title);
    }

    @Override
    protected void setValue() {
        mMediaController = new NEMediaController(this);
        mMediaType = "videoondemand";
        mDecodeType = "software";
        // -1 is the default when the extra is absent and is checked below as invalid data.
        weikeId = getIntent().getIntExtra("weike_id", -1);
        homeworkId = getIntent().getStringExtra("homeworkId");
        firstPlay = getIntent().getIntExtra("firstPlay", 0);
        roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId();

        /*如果微课ID为-1,表示错误数据,不进行界面初始化*/
        if (weikeId == -1) {
            finish();
        } else {
            mMediaController.setHideZoom(true);
            if (roleId == 2) {
                // With firstPlay 0, seeking is disabled until mOnCompletionListener sets it to 1;
                // any other value allows seeking at once.
                mMediaController.setCanTouchSeekBarProgress(firstPlay != 0);
            }

            getWeikeDetailFromServer();
        }
    }

    /**
     * 从网络获取微课播放详情
     */
    private void getWeikeDetailFromServer() {
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        // The ID goes both into the parameters and as a direct argument to getWeikeDetail.
        params.put("id", weikeId + "");
        ServerRequest.getInstance().getWeikeDetail(weikeId, params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String jsonString) {
                DialogUtil.dismissProgressDialog(WeikePlayActivity.this, mLoadingDialog);
                // ret 0 is success; the raw JSON is then parsed again into the detail entity. A
                // null content leaves the page open with the dialog dismissed and no player
                // started.
                if (baseEntity != null && baseEntity.getRet() == 0) {
                    WeikeDetailResponseEntity weikeDetailResponseEntity = (WeikeDetailResponseEntity) JsonUtils
                            .parseJson2Obj(jsonString, WeikeDetailResponseEntity.class);
                    mWeikeModel = weikeDetailResponseEntity.getContent();
                    if (mWeikeModel != null) {
                        updateUiData();
                    }
                } else {
                    // A null entity gives no toast, but the page still closes through loadFail.
                    if (baseEntity != null) {
                        mCustomToast.showShort(baseEntity.getMsg());
                    }
                    loadFail();
                }
            }

            @Override
            public void onFailure(String jsonString) {
                DialogUtil.dismissProgressDialog(WeikePlayActivity.this, mLoadingDialog);
                loadFail();
            }
        });
    }

    protected void updateUiData() {
        mVideoPath = mWeikeModel.getVideoUrl();
        mTitle.setText(mWeikeModel.getName());
        // A null or empty URL shows a toast and closes the page, so initNetplayer never gets an
        // empty path.
        if(TextUtils.isEmpty(mVideoPath)){
            mCustomToast.showShort(getString(R.string.str_wrong_url));
            loadFail();
        }else{
            initNetplayer();
        }
    }

    private void loadFail(){
        // Finishes one second later, so any toast shown just before stays on screen over the
        // still-open page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    private void initNetplayer(){

        // Without braces, this if covers only the next assignment; the block after it always runs.
        if (mMediaType.equals("localaudio"))
            mDecodeType = "software";
        {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            // A VIEW intent overrides the server URL with the intent's data string.
            if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW)) {
                mVideoPath = intent.getDataString();
                Log.d(TAG, "videoPath = " + mVideoPath);
            }
        }

        // Any value other than these two keeps the previous mHardware.
        if (mDecodeType.equals("hardware"))
            mHardware = true;
        else if (mDecodeType.equals("software"))
            mHardware = false;

        // Buffer strategy 0 is used for live streams and 1 for everything else; with
        // "videoondemand" it is 1.
        if (mMediaType.equals("livestream"))
            mVideoView.setBufferStrategy(0);
        else
            mVideoView.setBufferStrategy(1);

        mMediaController.setFullScreen(true);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferPrompt(mBuffer);
        mVideoView.setMediaType(mMediaType);
        mVideoView.setHardwareDecoder(mHardware);
        mVideoView.setPauseInBackground(pauseInBackgroud);
        // The path is set after all options, so the view is fully configured before playback
        // starts.
        mVideoView.setVideoPath(mVideoPath);

        mMediaPlayer.setLogLevel(NELP_LOG_SILENT);

        mVideoView.requestFocus();
        mVideoView.start();
        Log.d(TAG, "Version = " + mMediaPlayer.getVersion());
    }

    @Override
    protected void setListener() {
        rlyPlayExit.setOnClickListener(new WidgetOnClickListener());
        mMediaController.setOnShownListener(mOnShowListener);
        mMediaController.setOnHiddenListener(mOnHiddenListener);

        /*
        * 学生播放完成时需要调用接口，设置播放状态
        * */
        if(roleId == 2){
            // Only role 2 gets a completion listener, so only that role unlocks seeking and
            // reports status.
            mVideoView.setOnCompletionListener(mOnCompletionListener);
        }
    }


    NEMediaController.OnHiddenListener mOnHiddenListener = new NEMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            // When the controller hides, the exit bar takes the title background colour and the
            // title is hidden.
            rlyPlayExit.setBackgroundColor(WeikePlayActivity.this.getResources().getColor(R.color.weike_player_title_bg));
            mTitle.setVisibility(View.GONE);
        }
    };

    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
        @Override
        public void onShown() {
            // When the controller shows, the title appears and the exit bar turns transparent.
            mTitle.setVisibility(View.VISIBLE);
            rlyPlayExit.setBackgroundColor(WeikePlayActivity.this.getResources().getColor(R.color.transparent));
            mVideoView.invalidate();
        }
    };

    NELivePlayer.OnCompletionListener mOnCompletionListener = new NELivePlayer.OnCompletionListener() {
        @Override
        public void onCompletion(NELivePlayer neLivePlayer) {
            mMediaController.refreshDrawableState();
            // Only the first completion unlocks seeking; later completions leave firstPlay at 1.
            if(firstPlay == 0){
                firstPlay = 1;
                mMediaController.setCanTouchSeekBarProgress(true);
            }

            // Runs on every completion, including replays, so the status may be reported more than
            // once.
            setWeikeStatus();
        }
    };


    /**
     * Closes the page without setting a result, unlike clickTitleBarLeft.
     */
    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 微课播放状态设置（学生端）
     */
    private void setWeikeStatus() {
        // Sends the homework and lesson IDs; a successful reply sets mIsPlayCompletion, and a
        // failure is only logged.
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        params.put("homeworkId", homeworkId + "");
        params.put("weikeId", weikeId + "");
        ServerRequest.getInstance().setWeikePlayStatus(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String jsonString) {
                DialogUtil.dismissProgressDialog(WeikePlayActivity.this, mLoadingDialog);
                if (baseEntity != null && baseEntity.getRet() == 0) {//success
                    mIsPlayCompletion = true;
                }else if (baseEntity != null) {
                    LLog.d(TAG, baseEntity.getMsg());
                }
            }

            @Override
            public void onFailure(String jsonString) {
                LLog.d(TAG, jsonString);
                DialogUtil.dismissProgressDialog(WeikePlayActivity.this, mLoadingDialog);
            }
        });
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "WeikePlayActivity onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "WeikePlayActivity onPause");
        // Pausing here keeps the video from playing on while the activity is not in the
        // foreground.
        if (pauseInBackgroud)
            mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "WeikePlayActivity onDestroy");
        // Releases the player's resources before the activity is destroyed.
        mVideoView.release_resource();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "WeikePlayActivity onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "WeikePlayActivity onResume");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "WeikePlayActivity onRestart");
        super.onRestart();
    }

    @Override
    protected void clickTitleBarLeft() {
        // RESULT_OK is set only after the server accepted the completion report; otherwise the
        // page finishes with no result set.
        if(mIsPlayCompletion){
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    public void setVideoViewHeight(){
       // Gives the video container the fixed height from weike_video_view_height;
       // setVideoViewMatch undoes this by filling the parent.
       ViewGroup.LayoutParams layoutParams = flyVideoView.getLayoutParams();
       layoutParams.height = (int)getResources().getDimension(R.dimen.weike_video_view_height);
       flyVideoView.setLayoutParams(layoutParams);
    }

    public void setVideoViewMatch(){
        ViewGroup.LayoutParams layoutParams = flyVideoView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        flyVideoView.setLayoutParams(layoutParams);
    }

}
