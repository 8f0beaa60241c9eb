/*
 * Shows one micro-lecture ("weike"): it loads the lecture's details from the server by numeric id,
 * fills the text views, and plays the video through the NetEase live-player view, or else shows a
 * deleted-notice panel. The id comes from intent extras, and setValue must fix it before the
 * detail request starts; the async callbacks then store the result in mWeikeModel, which later
 * click handlers read. Lectures with video type 1 are handed to WebViewActivity instead of being
 * shown here. Delete, share, re-record and assign actions start other screens or server calls; a
 * completed delete or a reported full play ends the screen with RESULT_OK.
 */
package com.melsarel.green.one.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.commons.Constants;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.DateTimeUtil;
import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.WeikeDetailResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.netplayer.NEMediaController;
import com.melsarel.green.one.utils.netplayer.NEVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***************************************************************
 * 功能描述：微课详情页(本地微课和公网微课)
 ****************************************************************/
public class WeikeDetailActivity extends BaseFragmentActivity {

    /**
     * Log tag for every Log and LLog call in this activity.
     */
    public final static String TAG = WeikeDetailActivity.class.getSimpleName();

    /**
     * Source passed to the video view; it can be set from the intent's Weike, the server's video
     * URL or, for an ACTION_VIEW intent, the intent data string, and each later initNetplayer call
     * uses the latest value.
     */
    private String mVideoPath;

    /**
     * Set to "videoondemand" in setValue; initNetplayer compares it with "localaudio" and
     * "livestream" to choose the decode type and buffer strategy.
     */
    private String mMediaType;

    /**
     * Either "hardware" or "software"; initNetplayer maps it onto mHardware, and any other value
     * leaves mHardware unchanged.
     */
    private String mDecodeType;

    /**
     * Hardware decoder flag for the video view, rewritten from mDecodeType on each initNetplayer
     * call.
     */
    private boolean mHardware = true;

    /**
     * Read by both the video view setup and onPause; it is never reassigned in this class, so
     * playback is paused whenever the activity pauses.
     */
    private boolean pauseInBackgroud = true;

    /**
     * Lecture id; -1 means none was supplied, and setValue then finishes the activity before any
     * request is made.
     */
    private int weikeId;

    /**
     * Player log levels; of these, only NELP_LOG_SILENT is used here, to silence the SDK log in
     * initNetplayer.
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

    // display
    public NEVideoView mVideoView;

    /**
     * Buffering indicator view that the video view shows while it loads.
     */
    private View mBuffer;

    /**
     * Bottom row of action buttons; shown only for role id 1 and hidden again for the
     * "assign_task" source.
     */
    private LinearLayout llyBtn;

    /**
     * Created in setValue only when a valid id exists, so it stays null on the early-finish path;
     * setListener and clickBack check it for null.
     */
    private NEMediaController mMediaController;

    /**
     * Exit control over the player; it goes through the same back logic as the key and the title
     * bar.
     */
    private RelativeLayout rlyPlayExit;

    private TextView tvWeikeName;

    private TextView tvKnowlendgeDetail;

    private TextView tvWeikeType;

    private TextView tvWeikeAuthor;

    private TextView tvWeikeDate;

    /**
     * Share button; hidden when the lecture is deleted, whether on load or after a delete here.
     */
    private FrameLayout flyWeikeShare;

    private FrameLayout flyWeikeRerecording;

    /**
     * Delete button; its visibility depends on the source, on shareId, and on ownership when
     * opened from a web view.
     */
    private FrameLayout flyWeikeDelete;

    /**
     * Notice panel shown in place of the video once the lecture is marked deleted.
     */
    private FrameLayout flyDelInfo;

    /** 视频界面 */
    private FrameLayout flyVideoView;

    private FrameLayout fly_assign_weike; // 布置作业

    // NeteaseMedia SDK
    NEMediaPlayer mMediaPlayer = new NEMediaPlayer();

    /**
     * Null until the detail request succeeds; the share, re-record, assign and delete handlers all
     * read it.
     */
    private WeikeModel mWeikeModel; // 当前微课

    /**
     * 来自那个界面 assign_task: 老师布置作业时隐藏底部按钮;
     * noDelete: 不显示删除按钮
     */
    private String from = "";

    /**
     * Sent with weikeId in the play-status report after playback completes.
     */
    private String homeworkId;

    /**
     * Set only after the server accepts a play-completion report; clickBack turns it into
     * RESULT_OK.
     */
    private boolean mIsPlayCompletion;
    
    /** 是否已完整播放过 0 否， 1:是 */
    private int firstPlay;
    
    /**
     * Value 1 makes updateUiData show the delete controls only when the current user uploaded the
     * lecture; the default is -1.
     */
    private int fromWebView;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // The views looked up in setView must exist in this layout.
        setContentView(R.layout.activity_weike_detail);
    }

    @Override
    protected void setView() {
        // The left title item shows the back drawable and, in setValue, the screen title; the
        // middle icon starts hidden and setValue shows it again.
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarRight.setCompoundDrawables(null, null, null, null);
        ivTitleBarMidd.setVisibility(View.INVISIBLE);
        rlyPlayExit = (RelativeLayout) findViewById(R.id.rly_play_exit);
        mBuffer = findViewById(R.id.buffering_prompt);
        mVideoView = (NEVideoView) findViewById(R.id.video_view);
        llyBtn = (LinearLayout) findViewById(R.id.lly_btn);
        flyDelInfo = (FrameLayout) findViewById(R.id.fly_del_info);
        flyVideoView = (FrameLayout) findViewById(R.id.fly_video_view);
        tvWeikeName = (TextView) findViewById(R.id.tv_weike_name);
        tvKnowlendgeDetail = (TextView) findViewById(R.id.tv_knowlendge_detail);
        tvWeikeDate = (TextView) findViewById(R.id.tv_weike_date);
        tvWeikeAuthor = (TextView) findViewById(R.id.tv_weike_author);
        tvWeikeType = (TextView) findViewById(R.id.tv_weike_type);
        flyWeikeShare = (FrameLayout) findViewById(R.id.fly_weike_share);
        flyWeikeRerecording = (FrameLayout) findViewById(R.id.fly_weike_rerecording);
        flyWeikeDelete = (FrameLayout) findViewById(R.id.fly_weike_delete);
        fly_assign_weike = (FrameLayout) findViewById(R.id.fly_assign_weike);

        // Role id 1 gets the action buttons, any other role id hides them; setValue may later hide
        // them again.
        if (UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 1) {
            llyBtn.setVisibility(View.VISIBLE);
        } else {
            llyBtn.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setValue() {

        tvTitleBarLeft.setText("微课详情");
        ivTitleBarMidd.setVisibility(View.VISIBLE);
        // Fixed media and decode types: on-demand playback with software decoding, so mHardware
        // ends up false.
        mMediaType = "videoondemand";
        mDecodeType = "software";
        from = getIntent().getStringExtra("from");
        homeworkId = getIntent().getStringExtra("homeworkId");
        // -1 is the missing-id marker tested below; firstPlay defaults to 0, meaning no full play
        // yet.
        weikeId = getIntent().getIntExtra("weike_id", -1);
        firstPlay = getIntent().getIntExtra("firstPlay", 0);
        fromWebView = getIntent().getIntExtra("from_webview", -1);
        Weike currentWeiKe = (Weike) getIntent().getSerializableExtra("weike");
        // A Weike with a local video path starts playback at once; otherwise the id is read from
        // the text after the last "=" of its video URL, e.g. "...?id=42" gives 42, and a
        // non-numeric tail makes Integer.valueOf throw NumberFormatException.
        if (currentWeiKe != null) {
            if (!StringUtil.isEmpty(currentWeiKe.getWeikevideopath())) {
                mVideoPath = currentWeiKe.getWeikevideopath();
                initNetplayer();
            } else {
                currentWeiKe.getWeikevideourl();
                weikeId = Integer.valueOf(currentWeiKe.getWeikevideourl().substring(
                        currentWeiKe.getWeikevideourl().lastIndexOf("=") + 1, currentWeiKe.getWeikevideourl().length()));
            }
        }

        // Finishing here skips the controller setup and the server request, so nothing else in
        // this screen runs for a missing id.
        if (weikeId == -1) {
            finish();
        } else {

            // "assign_task" hides the whole button row, and "noDelete" hides only the delete
            // button; any other source, including null, changes nothing.
            if ("assign_task".equals(from)) { // 老师布置作业时
                llyBtn.setVisibility(View.GONE);
            } else if ("noDelete".equals(from)) { // 不可删除
                flyWeikeDelete.setVisibility(View.GONE);
            }

            mMediaController = new NEMediaController(this);
            
            // For role id 2 the seek bar stays locked until one full play (firstPlay 0 to false);
            // the completion listener unlocks it.
            if (UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2) {
                mMediaController.setCanTouchSeekBarProgress(firstPlay == 0 ? false : true);
            }

            getWeikeDetailFromServer();

        }
    }

    @Override
    protected void setListener() {
        rlyPlayExit.setOnClickListener(mOnClickListener);
        flyWeikeShare.setOnClickListener(mOnClickListener);
        flyWeikeRerecording.setOnClickListener(mOnClickListener);
        flyWeikeDelete.setOnClickListener(mOnClickListener);
        // Null when setValue finished early on a missing id.
        if (mMediaController != null) {
            mMediaController.setOnShownListener(mOnShowListener);
        }
        fly_assign_weike.setOnClickListener(mOnClickListener);
        // Only role id 2 gets the completion listener, so only that role reports play status and
        // unlocks seeking.
        if (UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2) {
            mVideoView.setOnCompletionListener(mOnCompletionListener);
        }
    }

    // 获取微课详情
    private void getWeikeDetailFromServer() {
        // 判断网络是否可用
        boolean hasNet = WeikeCommonUtils.checkNetworkState(this);
        // Without a network, only a dialog is shown; the activity stays open with empty details
        // and no retry is made here.
        if (!hasNet) {
            WeikeCommonUtils.initNoNetworkDialog(this, getString(R.string.weike_network_not_network));
        } else {
            mLoadingDialog.show(R.string.str_loading_tip);
            RequestParams params = new RequestParams();
            params.put("id", "" + weikeId);
            ServerRequest.getInstance().getWeikeDetail(weikeId, params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    DialogUtil.dismissProgressDialog(WeikeDetailActivity.this, mLoadingDialog);

                    // ret 0 means success; any other ret, or a null entity, shows the server
                    // message when there is one and closes the screen.
                    if (baseEntity != null && baseEntity.getRet() == 0) {

                        WeikeDetailResponseEntity weikeDetail = (WeikeDetailResponseEntity) JsonUtils.parseJson2Obj(
                                content,
                                WeikeDetailResponseEntity.class);
                        mWeikeModel = weikeDetail.getContent();
                        // A null content object leaves the screen open with the loading dialog
                        // dismissed and no details filled in.
                        if (mWeikeModel != null) {
                            //判断及时微课或者微讲堂 即videotype == 1
                            if (mWeikeModel.getVideoType() == 1) {
                                // Video type 1 is shown as a web page: the detail URL template is
                                // filled with the id, "none" and 0, and this activity finishes so
                                // back does not return to it.
                                Intent intent = new Intent(WeikeDetailActivity.this, WebViewActivity.class);
                                String webviewUrl = String.format(ServerRequest.WEIKE_DETAIL_URL,
                                        mWeikeModel.getId(), "none",0);
                                intent.putExtra("webviewUrl", webviewUrl);
                                intent.putExtra("weike_id", mWeikeModel.getId());
                                intent.putExtra("web_type", 7);
                                startActivity(intent);
                                finish();
                            } else {
                                updateUiData();
                            }
                        }

                    } else {
                        if (baseEntity != null) {
                            mCustomToast.showShort(baseEntity.getMsg());
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(String error) {
                    DialogUtil.dismissProgressDialog(WeikeDetailActivity.this, mLoadingDialog);
                    finish();
                }
            });
        }
    }

    protected void updateUiData() {

        // Posted to the main thread, since this can be called from the network callback and it
        // touches views.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tvWeikeName.setText(mWeikeModel.getName());
                // Chapter and knowledge point are joined with a blank line, e.g. chapter "Ch1" and
                // knowledge "K" give "Ch1\n\n知识点：K"; either part is left out when empty, so both
                // empty gives "".
                String chapter_know = ""; // 章节名称，知识点名称
                if (!StringUtil.isEmpty(mWeikeModel.getChapterName())) {
                    chapter_know = mWeikeModel.getChapterName() + "\n\n" ;
                }
                if (!StringUtil.isEmpty(mWeikeModel.getKnowledgeName())) {
                    chapter_know += "知识点：" + mWeikeModel.getKnowledgeName() ; 
                }
                tvKnowlendgeDetail.setText(chapter_know);
                // Topic id 0 selects the knowledge-point label, and any other topic id selects the
                // title label.
                tvWeikeType.setText(mWeikeModel.getTopicId() == 0 ? getString(R.string.str_weike_detail_knowledge_point)
                        : getString(R.string.str_weike_detail_title));
                tvWeikeAuthor.setText(getString(R.string.str_weike_detail_author) + mWeikeModel.getUserName()); // 作者
                tvWeikeDate.setText(getString(R.string.str_weike_detail_record)
                        + DateTimeUtil.convertMillisTime2StringByFormat(mWeikeModel.getUploadTime(),
                                "yyyy年MM月dd日 HH:mm:ss"));// 录制时间
                // Status 1 shows the deleted-notice panel and hides the video, share, assign and
                // title-middle (delete) controls; the delete button keeps its space but is hidden
                // only when shareId is 0.
                if (mWeikeModel.getStatus() == 1) {
                    flyVideoView.setVisibility(View.GONE);
                    flyDelInfo.setVisibility(View.VISIBLE);
                    if (mWeikeModel.getShareId() == 0) {
                        flyWeikeDelete.setVisibility(View.INVISIBLE);
                    }
                    flyWeikeShare.setVisibility(View.GONE);
                    ivTitleBarMidd.setVisibility(View.INVISIBLE);
                    fly_assign_weike.setVisibility(View.INVISIBLE);
                } else {
                    // Any other status replaces mVideoPath with the server's URL and starts
                    // playback, even if setValue already started a local path.
                    fly_assign_weike.setVisibility(View.VISIBLE);
                    flyVideoView.setVisibility(View.VISIBLE);
                    flyDelInfo.setVisibility(View.GONE);
                    mVideoPath = mWeikeModel.getVideoUrl();
                    initNetplayer();
                }
                
                // Opened from a web view, delete access follows ownership: the owner gets both
                // delete controls and others lose both, overriding the choices made above.
                if (fromWebView == 1) {
                    if (mWeikeModel.getUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
                        flyWeikeDelete.setVisibility(View.VISIBLE);
                        ivTitleBarMidd.setVisibility(View.VISIBLE);
                    } else {
                        flyWeikeDelete.setVisibility(View.GONE);
                        ivTitleBarMidd.setVisibility(View.INVISIBLE);
                    }
                }


            }
        });
    }

    /**
     * Reports a completed play for this lecture within the homework; only a ret of 0 sets
     * mIsPlayCompletion, and failures are only logged.
     */
    private void setWeikeStatus() {
        RequestParams params = new RequestParams();
        params.put("homeworkId", "" + homeworkId);
        params.put("weikeId", "" + weikeId);
        ServerRequest.getInstance().setWeikePlayStatus(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                if (baseEntity != null && baseEntity.getRet() == 0) {
                    mIsPlayCompletion = true;
                } else {
                    if (baseEntity != null) {
                        LLog.d(TAG, baseEntity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LLog.d(TAG, error);
            }
        });

    }

    NELivePlayer.OnCompletionListener mOnCompletionListener = new NELivePlayer.OnCompletionListener() {

        @Override
        public void onCompletion(NELivePlayer mp) {
            // Each completion sends a new status report; the first one with firstPlay 0 also
            // unlocks seeking for later plays.
            mMediaController.refreshDrawableState();
            if (firstPlay == 0) {
                firstPlay = 1;
                mMediaController.setCanTouchSeekBarProgress(true);
            }
            setWeikeStatus();
        }

    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handlers compare view references, except the assign button, which is matched by id;
            // all but exit and delete read mWeikeModel.
            if (v == rlyPlayExit) { // 播放退出
                clickBack();
            } else if (v == flyWeikeShare) { // 微课分享
                // Share and assign both pass the current lecture as a one-item list under
                // "select_weike".
                Intent intent = new Intent(WeikeDetailActivity.this, WeikeShareActivity.class);
                List<WeikeModel> weikeList = new ArrayList<WeikeModel>();
                weikeList.add(mWeikeModel);
                intent.putExtra("select_weike", (Serializable) weikeList);
                startActivity(intent);
            } else if (v == flyWeikeRerecording) { // 再录制
                // Re-recording builds a new Weike pointing at the question page for the same
                // topic, and sets the HTTP token before starting the capture screen.
                Weike currentWeiKe = new Weike();
                Intent intent = new Intent(WeikeDetailActivity.this, WebViewCaptureActivity.class);
                String url = ServerRequest.QUESTION_URL + mWeikeModel.getTopicId();
                currentWeiKe.setQuestionUrl(url);
                currentWeiKe.setTopicId(mWeikeModel.getTopicId());
                AsyncHttpUtil.setToken(BaseApplication.getInstance().getToken());
                intent.putExtra("weike", currentWeiKe);
                intent.putExtra("come_from", 5);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if (v == flyWeikeDelete) { // 删除
                showDeleteWeikeDialog();
            } else if (v.getId() == R.id.fly_assign_weike) { // 布置作业
                // Started for a result with request code 1.
                Intent intent = new Intent(WeikeDetailActivity.this, AssignHomeworkActivity.class);
                List<WeikeModel> weikeList = new ArrayList<WeikeModel>();
                weikeList.add(mWeikeModel);
                intent.putExtra("select_weike", (Serializable) weikeList);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Fixed-height player box from the weike_video_view_height dimension; initNetplayer applies it
     * before each playback start.
     */
    public void setVideoViewHeight() {
        ViewGroup.LayoutParams params = flyVideoView.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.weike_video_view_height);
        flyVideoView.setLayoutParams(params);
    }

    public void setVideoViewMatch() {
        ViewGroup.LayoutParams params = flyVideoView.getLayoutParams();
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the player box fills its parent's height.
        params.height = -1;
        flyVideoView.setLayoutParams(params);
    }

    private void initNetplayer() {
        setVideoViewHeight();

        // mMediaType is set to "videoondemand" in setValue, so decoding stays as set there unless
        // the type changes.
        if (mMediaType.equals("localaudio")) {
            mDecodeType = "software";
        }

        Intent intent = getIntent();
        String intentAction = intent.getAction();
        // An ACTION_VIEW intent overrides whatever path the caller set with the intent's data URI.
        if (!TextUtils.isEmpty(intentAction)) {
            if (intentAction.equals(Intent.ACTION_VIEW)) {
                mVideoPath = intent.getDataString();
                Log.d(TAG, "videoPath = " + mVideoPath);
            }
        }

        if (mDecodeType.equals("hardware")) {
            mHardware = true;
        } else if (mDecodeType.equals("software")) {
            mHardware = false;
        }
        // Buffer strategy 0 is used for live streams and 1 for every other media type.
        if (mMediaType.equals("livestream")) { // 直播
            mVideoView.setBufferStrategy(0);
        } else { // 点播
            mVideoView.setBufferStrategy(1);
        }
        // The controller, buffer prompt and decode flags must be set on the view before
        // setVideoPath and start.
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferPrompt(mBuffer);
        mVideoView.setMediaType(mMediaType);
        mVideoView.setHardwareDecoder(mHardware);
        mVideoView.setPauseInBackground(pauseInBackgroud);
        mVideoView.setVideoPath(mVideoPath);
        mMediaPlayer.setLogLevel(NELP_LOG_SILENT);
        mVideoView.requestFocus();
        mVideoView.start();

        Log.d(TAG, "Version = " + mMediaPlayer.getVersion());
    }

    /**
     * Calls the superclass only; rotation is handled by the controller's screen toggle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {

        // Redraws the video surface whenever the controller overlay appears.
        @Override
        public void onShown() {
            mVideoView.invalidate();
        }
    };

    private void showDeleteWeikeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(getString(R.string.str_weike_del_confirm));
        // Cancel has no action.
        builder.setNegativeButton(R.string.str_cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // A shareId of 0 deletes the lecture itself by weikeId; any other shareId removes only
        // that share record.
        builder.setPositiveButton(R.string.str_confirm, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 删除
                if (mWeikeModel.getShareId() == 0) {
                    deleteWeikeFromServer();
                } else {
                    deleteWeikeShareFromServer();
                }
            }
        });
        builder.create().show();
    }

    private void clickBack() {

        // The result is set before the fullscreen check, so it stays in place even when this press
        // only leaves fullscreen.
        if (mIsPlayCompletion) { // 播放完毕返回RESULT_OK
            setResult(RESULT_OK);
        }
        
        // In fullscreen, back switches the player to portrait and keeps the activity; otherwise it
        // closes.
        if (mMediaController != null && mMediaController.isFullScreen()) {
            // 全屏状态下点back切换到竖屏
            mMediaController.setScreen();
            
        } else {
            // 竖屏状态下，finish掉activity
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it always goes through clickBack instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /** 删除微课分享 **/
    private void deleteWeikeShareFromServer() {

        // 判断网络是否可用
        boolean hasNet = WeikeCommonUtils.checkNetworkState(this);
        // With no network, only a dialog is shown and nothing is deleted.
        if (!hasNet) {
            WeikeCommonUtils.initNoNetworkDialog(this, getString(R.string.weike_network_not_network));
        } else {
            mLoadingDialog.show(R.string.str_loading_tip);
            RequestParams params = new RequestParams();
            params.put("shareId", "" + mWeikeModel.getShareId());
            ServerRequest.getInstance().delWeikeShare(mWeikeModel.getShareId(), params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {

                    DialogUtil.dismissProgressDialog(WeikeDetailActivity.this, mLoadingDialog);
                    // Success runs the shared post-delete update; a non-zero ret shows the server
                    // message, and a network failure only dismisses the loading dialog.
                    if (baseEntity != null && baseEntity.getRet() == 0) {
                        updateDeleteUI();
                    } else if (baseEntity != null) {
                        mCustomToast.showShort(baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(String error) {
                    DialogUtil.dismissProgressDialog(WeikeDetailActivity.this, mLoadingDialog);
                }
            });

        }
    }

    /** 删除微课 **/
    private void deleteWeikeFromServer() {
        // 判断网络是否可用
        boolean hasNet = WeikeCommonUtils.checkNetworkState(this);
        if (!hasNet) {
            WeikeCommonUtils.initNoNetworkDialog(this, getString(R.string.weike_network_not_network));
        } else {
            mLoadingDialog.show(R.string.str_loading_tip);
            RequestParams params = new RequestParams();
            // Deletes by the activity's weikeId, which may differ from mWeikeModel's id when the
            // id came from the intent.
            params.put("wkId", "" + weikeId);
            ServerRequest.getInstance().delWeike(params, new AsyncHttpResponseControl() {
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    DialogUtil.dismissProgressDialog(WeikeDetailActivity.this, mLoadingDialog);

                    if (baseEntity != null && baseEntity.getRet() == 0) {
                        updateDeleteUI();
                    } else {
                        if (baseEntity != null) {
                            mCustomToast.showShort(baseEntity.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    DialogUtil.dismissProgressDialog(WeikeDetailActivity.this, mLoadingDialog);
                    LLog.e(TAG, error);
                }
            });

        }
    }

    /**
     * Runs after either delete succeeds.
     */
    private void updateDeleteUI() {

        // runOnUiThread runs this at once when already on the main thread, otherwise it posts it,
        // so setResult and finish below may run before these views change.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mCustomToast.showShort(getString(R.string.str_weike_del_success));
                // Two broadcasts let other screens refresh: one for the web view and one carrying
                // the REFRESH option for the lecture list.
                sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW"));
                // 删除完成后刷新微课页面
                Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE");
                intent.putExtra("option", Constants.WeikeMainOptions.REFRESH);
                sendBroadcast(intent);
                flyWeikeDelete.setVisibility(View.INVISIBLE);
                flyVideoView.setVisibility(View.GONE);
                flyDelInfo.setVisibility(View.VISIBLE);
                flyWeikeShare.setVisibility(View.GONE);
                // Releases the player here rather than waiting for onDestroy.
                mVideoView.release_resource();
            }
        });

        // RESULT_OK tells the caller a delete happened.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "WeikeDetailActivity onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "WeikeDetailActivity onPause");
        // Pauses playback whenever the activity leaves the foreground, because pauseInBackgroud is
        // always true here.
        if (pauseInBackgroud) {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "WeikeDetailActivity onDestroy");
        // Releases the player before the superclass teardown.
        mVideoView.release_resource();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "WeikeDetailActivity onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "WeikeDetailActivity onResume");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "WeikeDetailActivity onRestart");
        super.onRestart();
    }

    @Override
    protected void clickTitleBarMiddle() {
        showDeleteWeikeDialog();
    }

    @Override
    protected void clickTitleBarLeft() {
        clickBack();
    }

}
