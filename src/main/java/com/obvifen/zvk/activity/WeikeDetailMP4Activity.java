/*
 * Shows one micro-lesson (weike) video with its details, praise button, share panel and delete
 * menu, and records play time on exit. setValue builds the menu layout from the mMenu created in
 * setView, and creates the mMediaController and mReceiver that setListener registers, so those
 * three run in that order. setValue resolves weikeId from the intent, and getWeikeDetailFromServer
 * loads a WeikeModel into mWeikeModel. updateUiData then fills the views and hands the video URL
 * to playWeike and initNetplayer, which start only after checkNetworkState passes. Connectivity
 * broadcasts and the continue button re-run that check, and the back key goes through clickBack to
 * uploadPlayLogId, which finishes the activity.
 */
package com.obvifen.zvk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonObject;
import com.hyphenate.util.DensityUtil;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.WeikeRefreshEvent;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.OneKeyShareUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.zvk.R;
import com.obvifen.zvk.entity.Weike;
import com.obvifen.zvk.entity.WeikeModel;
import com.obvifen.zvk.http.WeikeRemoteTask;
import com.obvifen.zvk.util.StringUtil;
import com.obvifen.zvk.view.MediaController;
import com.obvifen.zvk.view.MediaController.OnShownListener;
import com.obvifen.zvk.view.MenuPopupWindow;
import com.obvifen.zvk.view.VideoView;
import com.obvifen.zvk.web.ZVKWebViewUtil;

import io.vov.vitamio.Vitamio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Lesson detail screen with a Vitamio-based VideoView; the player, network prompt and praise state
 * are all held in the fields below and changed from the callbacks further down.
 */
public class WeikeDetailMP4Activity extends BaseActivity {
	public static final String TAG = WeikeDetailMP4Activity.class.getSimpleName();

	/**
	 * Holds the same key that setValue reads as a literal when it takes the lesson id from the
	 * intent.
	 */
	public static final String  EXTRA_WEIKE_ID  = "weike_id";

	private TextView viewCount;
	private TextView tvNetwork;
	private TextView tvWeikeName;
	private TextView tvWeikeDate;
	private TextView tvWeikeType;
	private TextView tvWeikeAuthor;
	private TextView tvKnowlendgeDetail;
	private TextView tvSummaryBody;
	private Button zan;
	private Button continuePlay;
	private LinearLayout nowifiInfo;
	private View flyWeikeDelete;
	private View flyWeikeRerecording;
	/**
	 * Public so that collaborating views can reach the title bar.
	 */
	public View topBar;
	private TextView  tv_title_bar_middle;
	private ImageView iv_title_bar_user_icon;
	private ImageView ivTitleBarMidd;
    private View mPlay;

	private FrameLayout flyVideoView;
	private FrameLayout flyVideoWebView;
	private FrameLayout flyDelInfo;
	/**
	 * Its top margin is switched between the title bar height and -5 by setVideoMainView when
	 * entering or leaving full screen.
	 */
	private FrameLayout fly_videoview;		//播放器父布局
	public VideoView mVideoView;
	/**
	 * Toggles rlSummaryDetail and swaps its arrow icon and label to match.
	 */
	private Button mBtnRetract;				//是否收起摘要,老师,学生老师预览
	private RelativeLayout rlSummaryDetail;
	private Button btnShare;
	
	private RelativeLayout rlyWeikeAction;
	private MyReceiver mReceiver;
	private View mBuffer;
	private MediaController mMediaController;
    private MenuPopupWindow mMenu;
    /**
     * Inflated separately from the content view and used only as the anchor passed to
     * mMenu.showAtLocation.
     */
    private View parentView;

	/**
	 * When web_type equals this value, setValue takes the lesson id from the webviewUrl query
	 * instead of the extras.
	 */
	public static final int WEB_TYPE_WEIKE_TEACHER_PREVIEW_STUDENT = 10;

	private String mVideoPath;
	private String mMediaType;
	/**
	 * setValue sets this to "software" and initNetplayer turns it into mHardware.
	 */
	private String  mDecodeType ;

	/**
	 * Set once the user accepts playback over a non-wifi network; checkNetworkState then stops
	 * showing the non-wifi prompt.
	 */
	private boolean isPlayWithoutWifi ;
	private boolean isFullScreen;
	/**
	 * Becomes true only after checkNetworkState passes in initNetplayer; later network checks
	 * pause or start the player only when it is set.
	 */
	private boolean isPlayerInit;
	private boolean isLocalVideo;
	private String userId;
	private String token;
	private String webviewUrl;
	/**
	 * Filled in setValue with the saved token and role id as strings.
	 */
	private Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
	/**
	 * Holds the id returned by the first goPlayLog call and is sent back with the play duration.
	 */
	private String playLogId;

	private int webType;
	private int roleId;
	/**
	 * Height in pixels for the inline player and the deleted-lesson panel, worked out in setValue
	 * from the screen height.
	 */
	private int ratioHeight = 0;
	/**
	 * Read from the intent; for role 2 a value of 0 stops the user from dragging the seek bar.
	 */
	private int firstPlay;

	/**
	 * Read by onPause and also passed to the VideoView so playback stops when the screen leaves
	 * the foreground.
	 */
	private boolean pauseInBackgroud = true;
	private boolean mHardware = true;
	/**
	 * Set when the detail is fetched over a non-wifi connection, so the first switch to an
	 * accepted connection can start the player once.
	 */
	private boolean firstPlayIn4g = false;
	private String weikeId;
	/**
	 * Stays null until the detail request succeeds; several click handlers read it directly.
	 */
	private WeikeModel mWeikeModel;


	@Override
	public void loadLayout() {
		//防止系统休眠
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Tablets are locked to landscape full-screen and phones to portrait, and each gets its
		// own layout.
		if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_weike_detail_mp4_hd);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// A second, unattached copy of the same layout that serves only as the popup anchor in
			// showMenu.
			parentView = View.inflate(this, R.layout.activity_weike_detail_mp4_hd, null);
		}else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_weike_detail_mp4);
            parentView = View.inflate(this, R.layout.activity_weike_detail_mp4, null);
		}

		if (!Vitamio.isInitialized(getApplicationContext())){
			return;
		}
	}

	@Override
	public void setView() {
		// Looks up every view from the content layout; the two menu entries come from the popup's
		// own content view, so mMenu has to be created here before setValue adjusts its layout.
		topBar = findViewById(R.id.top_bar);
		tv_title_bar_middle = (TextView) findViewById(R.id.tv_title_bar_middle);
		iv_title_bar_user_icon = (ImageView) findViewById(R.id.iv_title_bar_user_icon);
		ivTitleBarMidd = (ImageView) findViewById(R.id.iv_title_bar_middle);

		mBuffer = findViewById(R.id.buffering_prompt);
		mVideoView = (VideoView)findViewById(R.id.video_view);

		flyDelInfo = (FrameLayout)findViewById(R.id.fly_del_info);
		flyVideoView = (FrameLayout)findViewById(R.id.fly_video_view);
		
		nowifiInfo = (LinearLayout) findViewById(R.id.fly_no_wifi_info);
		tvNetwork = (TextView)findViewById(R.id.tv_network);
		continuePlay = (Button)findViewById(R.id.btn_continue_play);

		zan = (Button)findViewById(R.id.btn_weike_zan);
		tvWeikeName = (TextView)findViewById(R.id.tv_knowlendge_detail);
		tvKnowlendgeDetail = (TextView)findViewById(R.id.tv_knowledge_point);
		tvWeikeDate = (TextView)findViewById(R.id.tv_weike_date);
		tvWeikeAuthor = (TextView)findViewById(R.id.tv_weike_author);
		tvWeikeType = (TextView)findViewById(R.id.tv_weike_type);
		viewCount = (TextView)findViewById(R.id.tx_weike_eye_count);
		fly_videoview = (FrameLayout) findViewById(R.id.fly_videoview);
		flyVideoWebView = (FrameLayout) findViewById(R.id.fly_video_webview);

		mBtnRetract = (Button) findViewById(R.id.btn_retract);
		rlyWeikeAction = (RelativeLayout) findViewById(R.id.rly_weike_action);
		rlSummaryDetail = (RelativeLayout) findViewById(R.id.summary_detail);
		tvSummaryBody = (TextView) findViewById(R.id.tv_summary_detail);
		btnShare = (Button) findViewById(R.id.btn_share);
        mPlay = findViewById(R.id.img_play);

        // The popup is built once here and reused every time the title bar middle icon is tapped.
        mMenu = new MenuPopupWindow(this);
        flyWeikeRerecording = mMenu.getContentView().findViewById(R.id.re_recorded);
        flyWeikeDelete = mMenu.getContentView().findViewById(R.id.delete);
	}

	@Override
	public void setValue() {
		// On tablets the popup menu is moved to the right edge with margins and a width from
		// dimens, and its cancel entry is hidden.
		if (DeviceUtil.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Example: a screen height of 1200 px gives (int)(1200 * 0.67) = 804 px.
			ratioHeight = (int)(ScreenUtil.getScreenHeight(this) * 0.67);

            LinearLayout llMenu = (LinearLayout) mMenu.getContentView().findViewById(R.id.ll_menu);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
            lp.setMargins(DensityUtil.dip2px(this, getResources().getDimension(R.dimen.weike_detail_weike_menu_margin_side)),
                    DensityUtil.dip2px(this, getResources().getDimension(R.dimen.weike_detail_pad_menu_margin_top)),
                    DensityUtil.dip2px(this, getResources().getDimension(R.dimen.weike_detail_weike_menu_margin_side)), 0);
            lp.width = DensityUtil.dip2px(this, getResources().getDimension(R.dimen.weike_detail_pad_menu_width));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llMenu.setLayoutParams(lp);
			llMenu.setBackgroundResource(R.drawable.bg_popup);
            mMenu.getContentView().findViewById(R.id.cancel).setVisibility(View.GONE);
		}else{
			// Example: a screen height of 1920 px gives 1920 * 1000 / 1777 = 1080 px in integer
			// arithmetic, before the title bar height is subtracted.
			ratioHeight = ScreenUtil.getScreenHeight(this) * 1000 / 1777;
			ratioHeight -= DensityUtil.dip2px(this, getResources().getDimension(R.dimen.weike_title_bar_height));
		}

		tv_title_bar_middle.setVisibility(View.GONE);
		// The re-record entry of the menu is always hidden on this screen.
		flyWeikeRerecording.setVisibility(View.GONE);//重录隐藏

		//初始化VideoView所需参数
		mMediaType = "videoondemand";
		mDecodeType = "software";

		Intent intent = getIntent();
		webType = intent.getIntExtra("web_type", 0);
		weikeId = intent.getStringExtra("weike_id");
		firstPlay = intent.getIntExtra("firstPlay", 0);
		// A serialized Weike may come with a local path, which is played at once, or only with a
		// URL whose lesson id is extracted.
		Weike  currentWeiKe = (Weike) intent.getSerializableExtra("weike");

		// Falls back to role 1 when none is saved; elsewhere role 1 is reported as TEACHER and
		// anything else as STUDENT.
		roleId = SharedPreferenceUtil.getInt(this, "userRoseId", 1);
		userId = SharedPreferenceUtil.getString(this, "userId", "");
		token = SharedPreferenceUtil.getString(this, "token", "");
		additionalHttpHeaders.put("token", token);
		additionalHttpHeaders.put("roleId", roleId + "");

		if (currentWeiKe != null){
			// With a video path, initNetplayer runs before mMediaController is created a few lines
			// below.
			if (!StringUtil.isEmpty(currentWeiKe.getWeikevideopath())){
				mVideoPath = currentWeiKe.getWeikevideopath();
                initNetplayer();
			}else{
				// The id is the text after the last '='; for "...?id=abc" it is "abc", and with no
				// '=' lastIndexOf gives -1 so the whole URL is kept.
				String weikeId = currentWeiKe.getWeikevideourl();
				weikeId  = currentWeiKe.getWeikevideourl().substring(
						currentWeiKe.getWeikevideourl().lastIndexOf("=") + 1, currentWeiKe.getWeikevideourl().length());
				this.weikeId = weikeId;
			}
		}	
		// Must exist before setListener attaches mOnShowListener to it.
		mMediaController = new MediaController(this);
		
		if(roleId == 2)
		{
			//是否允许拖拽进度条
			mMediaController.setCanTouchSeekBarProgress(firstPlay == 0? false : true);
		}

		webviewUrl = intent.getStringExtra("webviewUrl");

		// For the preview type, the id in webviewUrl replaces any id found above, even one that is
		// not empty.
		if (webType == WEB_TYPE_WEIKE_TEACHER_PREVIEW_STUDENT) {
			weikeId = StringUtil.getUrlQueryParameter(webviewUrl, "weikeId");
		}

		// Otherwise webviewUrl is used only as a fallback when no id was found.
		if (StringUtil.isEmpty(weikeId) && !StringUtil.isEmpty(webviewUrl)) {
			weikeId = StringUtil.getUrlQueryParameter(webviewUrl, "weikeId");
		}

		// Without an id nothing can be fetched, so the screen closes and mReceiver is never
		// created.
		if(StringUtil.isEmpty(weikeId)){
			finish();
		}else{
			if (getIntent().hasExtra("view_point")) {
				String view_point  = getIntent().getStringExtra("view_point");
				if (view_point != null) {
					// The share button stays visible only when the view_point extra contains the
					// character "6"; a missing extra or a null value keeps it shown.
					if (!view_point.contains("6")) {
						btnShare.setVisibility(View.GONE);
					}
				}
			}
			getWeikeDetailFromServer();
			// Created only on this branch, which is why onDestroy checks it for null before
			// unregistering.
			mReceiver = new MyReceiver();

		}

	}

	@Override
	public void setListener() {
		// Listens for the lesson-collected action to show a toast and for connectivity changes to
		// re-run checkNetworkState.
		IntentFilter intentFilter = new IntentFilter("com.melsarel.green.one.ACTION_WEIKEEMPLOY");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, intentFilter);

		flyVideoView.setOnClickListener(mOnClickListener);
		iv_title_bar_user_icon.setOnClickListener(mOnClickListener);
		ivTitleBarMidd.setOnClickListener(mOnClickListener);
		flyWeikeDelete.setOnClickListener(mOnClickListener);
		continuePlay.setOnClickListener(mOnClickListener);
		zan.setOnClickListener(mOnClickListener);
		mBtnRetract.setOnClickListener(mOnClickListener);
		btnShare.setOnClickListener(mOnClickListener);
		mMediaController.setOnShownListener(mOnShowListener);
        mPlay.setOnClickListener(mOnClickListener);
	}



	/**
	 * Shows a tip when there is no network and sends nothing. Otherwise it marks a non-wifi start
	 * in firstPlayIn4g and requests the detail. On success it stores the model, reports a play
	 * count and fills the UI. Any failure closes the screen.
	 */
	private void getWeikeDetailFromServer(){
		
		boolean hasNet = NetWorkUtil.isNetworkAvailable(this);
		boolean hasWifi = NetWorkUtil.checkWifiState(this);
		if(!hasNet){
			showTips(R.string.weike_network_not_network1);
		}else{
			if(hasNet && !hasWifi)
			{
				firstPlayIn4g = true;
			}
			showLoadingDialog();
			new WeikeRemoteTask(this).getWeikeDetail(weikeId, new DataTransactionListener() {
				@Override
				public void onSuccess(Object data) {
					// A null result leaves the loading dialog up; it is normally dismissed by the
					// play count callback.
					if(data != null){
						mWeikeModel = (WeikeModel) data;
						if(mWeikeModel != null){
							updateWeikePlayCount();
							updateUiData();
						}
					}
				}
				
				@Override
				public void onFailure(int errorCode, String msg) {
					dismissLoadingDialog();
					showTips(msg);
					finish();
				}
				
			});
		}
	}
	

	/**
	 * Both outcomes dismiss the loading dialog that getWeikeDetailFromServer opened, so the dialog
	 * stays until this second request returns.
	 */
	public void updateWeikePlayCount(){
		new WeikeRemoteTask(this).updateWeikePlayCount(weikeId, new DataTransactionListener() {
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Copies mWeikeModel into the views, then either shows the deleted-lesson panel or starts
	 * playback of the lesson video.
	 */
	protected void updateUiData() {
		zan.setText(mWeikeModel.getPraiseCount()+"赞");
		Log.e("isPraised", mWeikeModel.getIsPraised());
		// Only the exact string "TRUE" counts as already praised; then the button is disabled and
		// shown in the pressed colour.
		if("TRUE".equals(mWeikeModel.getIsPraised())){
			zan.setClickable(false);
			zan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.i_like_press), null, null);
			zan.setTextColor(getResources().getColor(R.color.color_f25a5a));
		}else{
			zan.setClickable(true);
			zan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.i_like_nor), null, null);
		}
		
		tvWeikeName.setText(mWeikeModel.getName());
		tv_title_bar_middle.setText(mWeikeModel.getName());
		String chapter_know = "";
		if (!StringUtil.isEmpty(mWeikeModel.getChapterName())) {
			chapter_know += mWeikeModel.getChapterName();
		}
		
		if (!StringUtil.isEmpty(mWeikeModel.getKnowledgeName())) {
			tvSummaryBody.setText("知识点：" + mWeikeModel.getKnowledgeName());
		}
		
		tvKnowlendgeDetail.setText(chapter_know);
		// An empty topic id selects the knowledge-point label, otherwise the title label.
		tvWeikeType.setText(StringUtil.isEmpty(mWeikeModel.getTopicId()) ? getString(R.string.str_weike_detail_knowledge_point) :
				getString(R.string.str_weike_detail_title));
		
		// Source 2 shows the source text; otherwise the user name, or the school name when that is
		// empty. The check below then blanks the author for source 0.
		if(mWeikeModel.getWeikeSource() == 2)
		{
			tvWeikeAuthor.setText(mWeikeModel.getSource());			
		}else if (!StringUtil.isEmpty(mWeikeModel.getUserName())) {
			tvWeikeAuthor.setText(mWeikeModel.getUserName());
		}else{
			tvWeikeAuthor.setText(mWeikeModel.getSchoolName());
		}
		if(mWeikeModel.getWeikeSource() == 0){
			tvWeikeAuthor.setText("");	
		}
		// A negative count hides the counter; zero is still shown.
		if(mWeikeModel.getViewCount() >= 0)
		{
			viewCount.setText(""+mWeikeModel.getViewCount());
		}
		else
		{
			viewCount.setVisibility(View.GONE);
		}
		
		//播放列表、我分享中更新浏览的浏览次数
		Intent intentRefresh = new Intent("com.melsarel.green.one.ACTION_VIEWCOUNT");
		intentRefresh.putExtra("EXTRA_WEIKEID",mWeikeModel.getId());
		sendBroadcast(intentRefresh);
		tvWeikeDate.setText(DateTimeUtil.convertMillisTime2StringByFormat(mWeikeModel.getUploadTime(),"yyyy/MM/dd") +" 发布");
		// Status 1 is handled as a deleted lesson: the player and action bar are hidden, the
		// deleted panel gets the player height, and lists are told to drop this id.
		if (mWeikeModel.getStatus() == 1) {
			setDeleteViewHeight();
			rlyWeikeAction.setVisibility(View.GONE);
			flyVideoView.setVisibility(View.GONE);
			flyDelInfo.setVisibility(View.VISIBLE);
			// Without a share id the delete menu entry is made invisible.
			if(StringUtil.isEmpty(mWeikeModel.getShareId())){
				flyWeikeDelete.setVisibility(View.INVISIBLE);
			}
			//微课删除时刷新列表和我的列表数据
			Intent deleteIntent = new Intent("com.melsarel.green.one.ACTION_DELETE");
			deleteIntent.putExtra("weike_id", mWeikeModel.getId());
			sendBroadcast(deleteIntent);
		}else{
		
			flyDelInfo.setVisibility(View.GONE);
			// A lesson without a video URL cannot be played, so the screen closes after a tip.
			if (StringUtil.isEmpty(mWeikeModel.getVideoUrl())) {
				showTips("视频加载失败");
				finish();
			}else{
				playWeike(mWeikeModel.getVideoUrl());
			}
		}
	}
	
		
	/**
	 * Switches the screen to the native player for a remote URL and hides the web player container
	 * before starting it.
	 */
	private  void playWeike(String weikePath){
		isLocalVideo = false;
		mVideoPath = weikePath;
		flyVideoView.setVisibility(View.VISIBLE);
		flyVideoWebView.setVisibility(View.GONE);
		initNetplayer();
	}

	  /**
	   * Toggles FLAG_FULLSCREEN on the window attributes and adds or clears FLAG_LAYOUT_NO_LIMITS
	   * so the layout can extend under the system bars.
	   */
	  private void fullScreen(boolean enable) {
	        if (enable) {
	            WindowManager.LayoutParams lp = getWindow().getAttributes();
	            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	            getWindow().setAttributes(lp);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	        } else {
	            WindowManager.LayoutParams attr = getWindow().getAttributes();
	            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            getWindow().setAttributes(attr);
	            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	        }
	    }
	  
	  /**
	   * In full screen the player is shifted up by 5 px; otherwise it sits below the title bar
	   * using the title bar height dimension.
	   */
	  private void setVideoMainView(boolean fullScreen){
		  RelativeLayout.LayoutParams paramsVideoMain = (RelativeLayout.LayoutParams) fly_videoview.getLayoutParams();
		  if(fullScreen){
			  paramsVideoMain.topMargin = -5;
		  }else{
			  paramsVideoMain.topMargin = (int) getResources().getDimension(R.dimen.weike_title_bar_height);
		  }
		  fly_videoview.setLayoutParams(paramsVideoMain);
	  }
	    
	@SuppressWarnings("deprecation")
	private void setDeleteViewHeight(){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flyDelInfo.getLayoutParams();
		params.height = ratioHeight;
		flyDelInfo.setLayoutParams(params);
		
	}
	
	@SuppressWarnings("deprecation")
	public  void setVideoViewHeight(){
		setVideoMainView(false);
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flyVideoView.getLayoutParams();
		params.height = ratioHeight;
		params.gravity = Gravity.CENTER;
		flyVideoView.setLayoutParams(params);
		topBar.setVisibility(View.VISIBLE);
		// 详情可能尚未加载（例如直接传入本地视频路径时）
		if (mWeikeModel != null && !StringUtil.isEmpty(mWeikeModel.getRepository()) && mWeikeModel.getRepository().equals("PERSON")){
			ivTitleBarMidd.setVisibility(View.VISIBLE);
		}else{
			ivTitleBarMidd.setVisibility(View.GONE);
		}

		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
		params1.height = ratioHeight;
		params1.gravity = Gravity.CENTER;
		mVideoView.setLayoutParams(params1);
		mVideoView.setHeight(ratioHeight);
		// Posted so that the layout mode is applied after the new layout parameters have gone
		// through a layout pass.
		mVideoView.post(new Runnable() {

					@Override
					public void run() {
						mVideoView.MediaControlsVisibity(false);
						mVideoView.setVideoLayout(1);
					}
				});
	}
	    @SuppressWarnings("deprecation")
	public void setVideoViewMatch(){
		int height = ScreenUtil.getScreenHeight(this);
		// On tablets the height grows by 5, matching the -5 top margin that setVideoMainView(true)
		// applies.
		if(DeviceUtil.isTablet(this)){
			height += 5;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flyVideoView.getLayoutParams();
		setVideoMainView(true);
		params.height = height;
		params.gravity = Gravity.CENTER;
		flyVideoView.setLayoutParams(params);
		ivTitleBarMidd.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
		params1.height = height;
		params1.gravity = Gravity.CENTER;
		mVideoView.setLayoutParams(params1);
		mVideoView.setHeight(height);
        mVideoView.post(new Runnable() {

            @Override
            public void run() {
                mVideoView.setVideoLayout(1);
            }
        });
	}
	
	/**
	 * Does nothing while checkNetworkState fails, which also shows the network prompt. When it
	 * passes, the player is marked initialised and the video path is chosen and configured, then
	 * the view is sized inline.
	 */
	private void initNetplayer() {
		if(checkNetworkState()){
			isPlayerInit = true;
			if (mMediaType.equals("localaudio")) {
				mDecodeType = "software";
			}

			Intent intent = getIntent();
			// An ACTION_VIEW intent overrides mVideoPath with its data URI string.
			String  intentAction = intent.getAction();
			if (!TextUtils.isEmpty(intentAction)) {
				if (intentAction.equals(Intent.ACTION_VIEW)) {
					mVideoPath = intent.getDataString();
					Log.d(TAG, "videoPath = " + mVideoPath);
				}
			}

			// An empty path shows a failure tip but isPlayerInit has already been set to true.
			if(StringUtil.isEmpty(mVideoPath)){
				showTips("播放失败");
			}else{
				if (mDecodeType.equals("hardware")) {
					mHardware = true;
				} else if (mDecodeType.equals("software")) {
					mHardware = false;
				}
				mVideoView.setMediaController(mMediaController);
				mVideoView.setBufferPrompt(mBuffer);
				// The decoder passed to the VideoView is fixed to software here, whatever
				// mHardware holds.
				mVideoView.setHardwareDecoder(false);
				mVideoView.setPauseInBackground(pauseInBackgroud);
				Log.i(TAG, mVideoPath);
				mVideoView.setVideoPath(mVideoPath);
				mVideoView.setLocalVideo(isLocalVideo);
				mVideoView.requestFocus();
				// The buffering prompt is shown straight away and is also handed to the VideoView
				// above.
				mBuffer.setVisibility(View.VISIBLE);
				setVideoViewHeight();
			}
		}
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			if(flyVideoView.getVisibility() == View.VISIBLE){
				// Only phones go full screen in landscape; tablets keep their inline layout.
				if(!DeviceUtil.isTablet(this)){
					fullScreen(true);
					isFullScreen = true;
					setVideoViewMatch();
				}
			}
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			// Going back to portrait restores the inline size and clears the full-screen flags.
			if(flyVideoView != null && flyVideoView.getVisibility() == View.VISIBLE){
				fullScreen(false);
				isFullScreen = false;
				setVideoViewHeight();
			}
		}
	}
	/**
	 * Ignores broadcasts once the activity is finishing.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing() && intent != null ){
				if ("com.melsarel.green.one.ACTION_WEIKEEMPLOY".equals(intent.getAction())) {
					showTips("收录成功");
				}

				// Every connectivity change re-runs the network gate, which pauses, resumes or
				// starts the player.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					checkNetworkState();
				}
			}
		}
	}
	/**
	 * Returns true only when a network is present and it is wifi or the user has accepted non-wifi
	 * playback. No network shows the retry prompt and pauses an initialised player. Non-wifi
	 * without consent shows the continue prompt and pauses. In the passing case the prompt is
	 * hidden and an initialised player resumes. A player never started but with a loaded model and
	 * firstPlayIn4g set is started once through initNetplayer.
	 */
	private boolean checkNetworkState(){
		boolean connected = false;
		if(!NetWorkUtil.isNetworkAvailable(this)){//无网提示无网
			nowifiInfo.setVisibility(View.VISIBLE);
			tvNetwork.setText(getString(R.string.str_weike_no_network_info));
			continuePlay.setText(getString(R.string.str_weike_retry_play));
			if(isPlayerInit){
				mVideoView.pause();
			}
		}else if(!NetWorkUtil.checkWifiState(this) && !isPlayWithoutWifi){//网络变化提示非wifi
			nowifiInfo.setVisibility(View.VISIBLE);
			tvNetwork.setText(getString(R.string.str_weike_no_wifi_info));
			continuePlay.setText(getString(R.string.str_weike_continue_play));
			if(isPlayerInit){
				mVideoView.pause();
			}
		}else{
			nowifiInfo.setVisibility(View.GONE);
			if(isPlayerInit){
				mVideoView.start();
			}else if(mWeikeModel != null && firstPlayIn4g){
				// Cleared before the call because initNetplayer calls back into this method, and
				// leaving it set would start the player a second time.
				firstPlayIn4g = false;
				initNetplayer();
			}
			connected = true;
		}	
		return connected;
	}
	
	/**
	 * One listener for all clickable views; branches match by view id or by the field reference.
	 */
	OnClickListener mOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.iv_title_bar_user_icon){
				finish();
			} else  if (v.getId() == R.id.iv_title_bar_middle) {
				showMenu();
			}else  if (v.getId() == R.id.btn_share) {
				showShare(WeikeDetailMP4Activity.this, "QQ");
			}else if(v == flyVideoView){
				// While the network prompt covers the player, taps do not toggle the controls.
				if(nowifiInfo.getVisibility() != View.VISIBLE){
					mVideoView.toggleMediaControlsVisiblity();
				}	
			}else if(v == flyWeikeDelete){
                mMenu.dismiss();
				showDeleteWeikeDialog();
				
			}else if(v == continuePlay){
				// The prompt kind is recognised by comparing the shown text with the two prompt
				// strings set in checkNetworkState.
				if(StringUtil.isEqualsString(tvNetwork.getText().toString(), getString(R.string.str_weike_no_network_info))){
					checkNetworkState();
				}else if(StringUtil.isEqualsString(tvNetwork.getText().toString(), getString(R.string.str_weike_no_wifi_info))){
					// Records consent first so the next network check passes, then resumes an
					// existing player or builds one.
					isPlayWithoutWifi = true;
					if(isPlayerInit){
						nowifiInfo.setVisibility(View.GONE);
						mVideoView.start();
					}else{
						initNetplayer();
					}
				}
			}else if (v.getId() == R.id.btn_weike_zan) {
				// Reads mWeikeModel without a null check, so praising relies on the detail having
				// loaded.
				boolean hasNet = NetWorkUtil.isNetworkAvailable(WeikeDetailMP4Activity.this);
				if(!hasNet){
					showNetChangedDialog();
				}else{
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("weikeId", mWeikeModel.getId());
					params.put("userId", mWeikeModel.getUserId());
					// The user type is derived from roleId: role 1 becomes TEACHER and every other
					// role becomes STUDENT.
					params.put("userType", roleId == 1 ? "TEACHER" : "STUDENT");
					params.put("giveThumbs", "UP");
					WeikeRemoteTask weikeRemoteTask = new WeikeRemoteTask(WeikeDetailMP4Activity.this);
					weikeRemoteTask.addOrUpdatePraise(params, new DataTransactionListener() {
						@Override
						public void onSuccess(Object data) {
							// Shows the loaded count plus one without changing mWeikeModel; e.g. a
							// count of 12 shows 13 and the button is disabled.
							zan.setText(mWeikeModel.getPraiseCount()+1+"赞");
							zan.setClickable(false);
							zan.setTextColor(getResources().getColor(R.color.color_f25a5a));
							zan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.i_like_press), null, null);
							
							//列表页进行更新赞的字段数据
							Intent intent = new Intent("com.melsarel.green.one.ACTION_PRAISE");
							intent.putExtra("EXTRA_WEIKEID", mWeikeModel.getId());
							sendBroadcast(intent); 
						}

						@Override
						public void onFailure(int errorCode, String msg) {
							showTips("点赞失败");
							Log.e(TAG, "zan fail:"+msg);
						}
					});
					
				}
			} else if (v.getId() == R.id.btn_retract) {
                // Toggles the summary panel and swaps the arrow and label to match its new state.
                if (rlSummaryDetail.getVisibility() == View.VISIBLE) {
					rlSummaryDetail.setVisibility(View.GONE);
					mBtnRetract.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.i_down), null);
					mBtnRetract.setText(R.string.str_weike_spread);
				} else {
					rlSummaryDetail.setVisibility(View.VISIBLE);
					mBtnRetract.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.i_up), null);
					mBtnRetract.setText(R.string.str_weike_retract);
				}
			} else if (v.getId() == R.id.img_play) {
                mMediaController.start();
            }
		}
		
	};

	/**
	 * Redraws the VideoView whenever the media controller reports it has been shown.
	 */
	OnShownListener mOnShowListener = new OnShownListener() {

		@Override
		public void onShown() {
            mVideoView.invalidate();
		}

	};
	
	/**
	 * Asks for confirmation; the positive button deletes only when a network is present, otherwise
	 * it shows the network dialog.
	 */
	private void showDeleteWeikeDialog(){
		MaterialDialog.BtnClickCallback    callback   = new MaterialDialog.BtnClickCallback(){

			@Override
			public void onPositive(MaterialDialog dialog) {

				super.onPositive(dialog);
				boolean hasNet = NetWorkUtil.isNetworkAvailable(WeikeDetailMP4Activity.this);
				if(!hasNet){
					showNetChangedDialog();
				}else{
					deleteWeikeFromServer();
				}

			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
			}
		};   

		MaterialDialog.Builder builder = new MaterialDialog.Builder(WeikeDetailMP4Activity.this)
				.hideTop(true)
				.   content(getString(R.string.str_weike_del_confirm))
				.   negativeTxt(R.string.str_cancel)
				.   positiveTxt(R.string.str_confirm)
				.   setOnBtnClickListener(callback);
		// The dialog has no title bar because of hideTop(true).
		builder.build().show();


	}

	/**
	 * Back first leaves controller full screen. Otherwise it reports the current play time, and
	 * uploadPlayLogId finishes the activity once its requests end. An OutOfMemoryError while
	 * reading the time is logged and the screen closes at once.
	 */
	private void clickBack(){
		if(mMediaController != null && mMediaController.isFullScreen()){
			mMediaController.setScreen();					
		}else{
			if (mMediaController != null){
				try {
					uploadPlayLogId(mMediaController.getCurrentTime());
				}catch (OutOfMemoryError e){
					LogMan.writeToSdCard(TAG, "carch OutOfMemoryError in " + e.getMessage());
					finish();
				}
			}
		}
	}

	/**
	 * Sends two goPlayLog requests in sequence with the same params: the first returns a play log
	 * id, and the second adds that id and the duration. Every callback path calls finish, so the
	 * screen closes only after the requests complete or fail.
	 */
	public void uploadPlayLogId(final String time)
	{

		Log.e("andy", "time:"+time);
		if(mWeikeModel !=null)
		{
			final WeikeRemoteTask weikeRemoteTask = new WeikeRemoteTask(WeikeDetailMP4Activity.this);
			final Map<String,Object> params = new HashMap<String,Object>();
			params.put("weikeId", mWeikeModel.getId());
			params.put("userId", mWeikeModel.getUserId());
			params.put("userType", roleId == 1 ? "TEACHER" : "STUDENT");
			weikeRemoteTask.goPlayLog(params, new DataTransactionListener()
			{
				@Override
				public void onSuccess(Object data) {

					playLogId = (String) data;
					Log.e("andy", playLogId);


					// An empty id skips the second request and closes immediately.
					if(!"".equals(playLogId))
					{
						params.put("playLogId", playLogId);
						params.put("playDuration", time);
						weikeRemoteTask.goPlayLog(params, new DataTransactionListener() {

							@Override
							public void onSuccess(Object data) {
								finish();
							}

							@Override
							public void onFailure(int errorCode, String msg) {
								finish();
							}
						});
					}else{
						finish();
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					finish();
				}
			});
		}
		else
		{
			// 详情未加载时无需上报播放记录，直接退出
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			clickBack();
			handled = true;
		} else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	//ONEKEYSHARE 分享
	public void showShare(Context context,String shareChannel) {
		// Without a network only a tip is shown. Otherwise the SDK's built-in platforms are hidden
		// and six custom logos are added, each mapped to a share type. The share URL is requested
		// from the server at the same time.
		boolean hasNet = NetWorkUtil.isNetworkAvailable(this);
		if(!hasNet){
			showTips(R.string.weike_network_not_network1);
		}else{
			final OnekeyShare oks = new OnekeyShare();
			oks.setSilent(true);
			oks.disableSSOWhenAuthorize();

			oks.addHiddenPlatform(SinaWeibo.NAME);
			oks.addHiddenPlatform(Wechat.NAME);
			oks.addHiddenPlatform(WechatMoments.NAME);

			oks.addHiddenPlatform(WechatMoments.NAME);

			oks.addHiddenPlatform(WechatFavorite.NAME);

			oks.addHiddenPlatform(QQ.NAME);
			oks.addHiddenPlatform(QZone.NAME);
			// The school platform is hidden too, so only the custom logos added below appear.
			oks.addHiddenPlatform("SCHOOL");

			//取微课的分享地址
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("weikeId", mWeikeModel.getId());
			params.put("shareChannel", shareChannel);
			// A one-element array so the anonymous callback can store the URL; it stays empty
			// until postShare succeeds, and on failure it stays empty.
			final String[] url = {""};
			WeikeRemoteTask weikeRemoteTask = new WeikeRemoteTask(this);
			weikeRemoteTask.postShare(params, new DataTransactionListener() {
				@Override
				public void onSuccess(Object data) {
					// The share URL is the detail page base, then the server's reply, then the
					// URL-encoded nickname as userName.
					url[0] = LibSystemInfo.getWeikeDetailUrl(getBaseContext(), "") + data.toString() + "&userName=" + LibSystemInfo.encodeParam(LibSharedPreferenceUtil.getNickName(getBaseContext()));
				}

				@Override
				public void onFailure(int errorCode, String msg) {

				}
			});


			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() instanceof CustomerLogo) {
						CustomerLogo c = (CustomerLogo) v.getTag();
						// Matches the labels assigned in the logo loop below to share type codes;
						// an unknown label leaves -1.
						int type = -1;
						switch (c.label) {
							case "微信":
								type = 2;
								break;
							case "微博":
								type = 4;
								break;
							case "QQ":
								type = 1;
								break;
							case "QQ空间":
								type = 5;
								break;
							case "朋友圈":
								type = 3;
								break;
							case "校本资源":
								type = 6;
								break;
						}

						// Type 6 opens the school resource page and needs no share URL. Other
						// types need the server URL, so a tap before it arrives shows a retry tip.
						if(type == 6){
							shareToSchoolRes();
						}else if (TextUtils.isEmpty(url[0])) {
							showTips("分享失败,请稍候再试");
						}else{
							OneKeyShareUtil.shareWebSite(WeikeDetailMP4Activity.this, type,
									mWeikeModel.getWeikeSourceName(),
									LibSharedPreferenceUtil.getNickName(WeikeDetailMP4Activity.this) + "老师分享了一个微课", "", url[0]);

						}
					}
				}
			};

			// Each pass sets one bitmap and label; splitting on "#" returns a one-element array
			// holding the whole label, so label[0] is the label itself.
			Bitmap enableLogo = null;
			String[] label = null;
			for(int i = 0; i < 6; i++){

				switch (i){
					case 0 :
						enableLogo= BitmapFactory.decodeResource(context.getResources(), R.drawable.ssdk_oks_classic_wechat);
						label = "微信".split("#");
						break;
					case 1 :
						enableLogo= BitmapFactory.decodeResource(context.getResources(), R.drawable.ssdk_oks_classic_sinaweibo);
						label = "微博".split("#");
						break;
					case 2 :
						enableLogo= BitmapFactory.decodeResource(context.getResources(), R.drawable.ssdk_oks_classic_qq);
						label = "QQ".split("#");
						break;
					case 3 :
						enableLogo= BitmapFactory.decodeResource(context.getResources(), R.drawable.ssdk_oks_classic_qzone);
						label = "QQ空间".split("#");
						break;
					case 4 :
						enableLogo= BitmapFactory.decodeResource(context.getResources(), R.drawable.ssdk_oks_classic_wechatmoments);
						label = "朋友圈".split("#");
						break;
					case 5 :
						enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_resource);
						label = "校本资源".split("#");
						break;
				}
				String label_to_string = label[0];
				oks.setCustomerLogo(enableLogo, label_to_string, listener);
			}
			oks.show(this);
		}
	}

	
	/**
	 * Deletes the lesson on the server; success updates the UI and closes the screen, and failure
	 * only shows the server message.
	 */
	private void deleteWeikeFromServer(){
		boolean hasNet = NetWorkUtil.isNetworkAvailable(this);
		if(!hasNet){
			showNetChangedDialog();
		}else{
			showLoadingDialog();
			new WeikeRemoteTask(this).delWeike(weikeId, new DataTransactionListener() {
				@Override
				public void onSuccess(Object data) {
					dismissLoadingDialog();
					updateDeleteUI();
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					dismissLoadingDialog();
					showTips(msg);
					Log.e(TAG, msg);
				}
			});
		}
		
	}
	
	/**
	 * Posts a refresh event for other screens, shows the deleted panel, releases the player and
	 * returns RESULT_OK to the caller before finishing.
	 */
	private void updateDeleteUI(){
		showTips(getString(R.string.str_weike_del_success));
		EventBusUtil.post(WeikeRefreshEvent.build().refreshWeike());
		flyWeikeDelete.setVisibility(View.INVISIBLE);
		flyVideoView.setVisibility(View.GONE);
		flyDelInfo.setVisibility(View.VISIBLE);
		mVideoView.release(true);
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "WeikeDetailMP4Activity onPause");
        mPlay.setVisibility(View.VISIBLE);
		if (pauseInBackgroud) {
			mVideoView.pause();
		}

		super.onPause();
	}

	 @Override
	 protected void onDestroy() {
         // mReceiver is null when setValue closed the screen for a missing id.
         if (mReceiver != null) {
             unregisterReceiver(mReceiver);
         }
         mVideoView.release(true);
	     super.onDestroy();
	 }

    /**
     * The popup opens from the right edge on tablets and from the bottom on phones, anchored to
     * the detached parentView.
     */
    private void showMenu() {
        if (DeviceUtil.isTablet(this)){
            mMenu.showAtLocation(parentView, Gravity.RIGHT, 0, 0);
        }else{
            mMenu.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * Builds a JSON object with the lesson name and id, URL-encodes it as UTF-8 and passes it with
     * the server token to the school resource web page. An encoding error shows a toast and
     * nothing opens.
     */
    private void shareToSchoolRes(){
        JsonObject weikeDataJsonObj = new JsonObject();
        weikeDataJsonObj.addProperty("weikeName", mWeikeModel.getName());
        weikeDataJsonObj.addProperty("id", mWeikeModel.getId());
        String weikeDataJson = weikeDataJsonObj.toString();

        String paramWeikeData = "";
        try {
            paramWeikeData = URLEncoder.encode(weikeDataJson,"utf-8");
        } catch (UnsupportedEncodingException e) {
            SafeToastUtils.showShortToast(this, "校本资源分享失败,请稍候再试");
            return;
        }
        StringBuilder shareSchoolResUrl = new StringBuilder();
        shareSchoolResUrl.append("https://" + getResources().getString(R.string.h5_address))
                .append("/school-base-resources/index.html?")
                .append("roleType=1")
                .append("&platformType=1")
                .append("&intoType=1")
                .append("&saveType=2")
                .append("&resType=WEIKE")
                .append("&token=" + LibSharedPreferenceUtil.getServerToken(this))
                .append("&weikeData=" + paramWeikeData);
        ZVKWebViewUtil.openWebviewActivity(this, shareSchoolResUrl.toString(), null);
    }
    /**
     * Hides the play icon overlay while playing and shows it otherwise.
     */
    public void setPlaying(boolean playing) {
        mPlay.setVisibility(playing ? View.GONE : View.VISIBLE);
    }
}
