/*
 * Shows the current user's micro-lessons as a paged pull-to-refresh grid and merges them with
 * placeholder entries for lessons saved on the device but not yet uploaded. New lessons come from
 * a picked local video or from a recorder activity. Each is saved locally, shown as a placeholder
 * through showSaveWeike, and handed to BreakPointQueueControl by uploadWeike, which first checks
 * whether a network and Wi-Fi are present. The fields weikeList, weikeUpdateFaileList,
 * currentWeiKe, saveWeikeType, page and isLoading are shared between the server fetch, the
 * adapter, the broadcast receiver and the upload methods. setValue must run before setListener,
 * because it creates the adapter and loads the pending list before the first server request.
 */
package com.melsarel.green.one.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.commons.Constants;
import com.obvifen.micro.record.control.BreakPointQueueControl;
import com.obvifen.micro.record.control.LDialog;
import com.obvifen.micro.record.control.pulltorefresh.library.ILoadingLayout;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshGridView;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.DateTimeUtil;
import com.obvifen.micro.record.util.VideoRecorderHelper;
import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.synovan.videorecorder.RecorderUtil;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.VideoScanActivity;
import com.melsarel.green.one.activity.WebViewActivity;
import com.melsarel.green.one.activity.WeikeShareActivity;
import com.melsarel.green.one.activity.WeikeShareMainActivity;
import com.melsarel.green.one.adapter.WeikeMainAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.WeikeAddPopuWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.VideoInfoEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.WeikeResponseEntity;
import com.melsarel.green.one.entity.WeikeShareMsgTipsResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WeikeFragment extends BaseFragment {
	
	private static final String TAG = WeikeFragment.class.getSimpleName();

	/** 刷新广播 */
	public static final String ACTION_REFRESH = "com.melsarel.green.one.ACTION_REFRESH_WEIKE";// 刷新界面动作
	/**
	 * The receiver maps ACTION_SHARE to clickTitleBarRight, which shows the add button and turns
	 * share selection off. It maps ACTION_CANCLE_SHARE to clickTitleBarMiddle, which hides the add
	 * button and turns selection on.
	 */
	public static final String ACTION_SHARE = "com.melsarel.green.one.ACTION_SHARE";//分享
	public static final String ACTION_CANCLE_SHARE = "com.melsarel.green.one.ACTIN_CANCLE_SHARE";//取消分享

	// 操作类型
	public static final String OPTION 					= "option";						

	/**
	 * These values are written into WeikeModel.setStatus. The upload paths pick 11 or 13 depending
	 * on whether a network is available. The receiver picks the "upload complete" toast only for
	 * 12 or 14.
	 */
	public static final int SAVEWEIKE 					= 11;// 保存微课
	public static final int SAVEWEIKE_UPDATE 			= 12;// 保存上传微课
	public static final int SAVEWEIKE_AGAIN 			= 13;// 保存微课
	public static final int SAVEWEIKE_UPDATE_AGAIN 		= 14;// 保存上传微课

	/** 选择本地视频 */
	private static final int TASK_VIDEO_RESULT_CODE = 11;

	/** 跳转录制微课 */
	private static final int TASK_VIDEO_SAVE_CODE = 12;
	
	// 文件类型, 1:zip压缩包, 2:视频
	private static final int TYPE_ZIP 						= 1							;	
	/**
	 * Stored in the type field by uploadWeike, so a later network-change broadcast can pick
	 * between the video task and the zip task.
	 */
	private static final int TYPE_VIDEO 					= 2							;
	/**
	 * File id set on every Weike built from a picked local video in upload().
	 */
	private static final int	mFileId 					= -666						;
	
	/**
	 * Set true when a list request starts and cleared on every success, error, failure and
	 * no-network path. It blocks overlapping page requests.
	 */
	private boolean 			isLoading					;// 当前是否请求微课数据状态
	/**
	 * Reset by each uploadWeike call and set only when the user taps settings in the no-network
	 * dialog. A later connectivity broadcast resumes the upload only while it is true.
	 */
	private boolean 			isWifiSettingClick			;// 是否点击了无网络对话框中的设置

	/**
	 * Holds the server rows plus placeholders for pending local lessons, which are inserted at
	 * index 0. The adapter is given this same list and refreshed from it.
	 */
	private List<WeikeModel> 	weikeList  		= 		new ArrayList<WeikeModel>()	;// 微课列表
	/**
	 * Pull-down sets it to 1 and pull-up adds 1. Any value of 1 or less makes a successful
	 * response replace the list instead of appending to it.
	 */
	private int 				page 			= 		1							;// 当前页码
	private int 				limit 			= 		10							;// 每页显示大小
	/**
	 * The most recent status chosen by an upload path. showSaveWeike stamps it onto models, and
	 * the UPLOAD toast reads it.
	 */
	private int 				saveWeikeType 	= 		SAVEWEIKE_UPDATE			;// 保存微课上报类型
	/**
	 * Folder where thumbnails of picked videos are written; it is built in setValue.
	 */
	private String 				path										;// 保存微课截图地址
	/**
	 * The last upload kind passed to uploadWeike, either TYPE_ZIP or TYPE_VIDEO.
	 */
	private int 				type										;// 上传类型
	/**
	 * Taken from the share-tips response. It is sent when marking the tip read and passed to
	 * WeikeShareMainActivity.
	 */
	private int 				messageId									;// 消息id
	/**
	 * Lessons stored locally that have not been uploaded. Entries are matched by weikecreatetime,
	 * and the list is handed to BreakPointQueueControl.
	 */
	private List<Weike>			weikeUpdateFaileList						;//上传失败

	private View rlyNoNetState;// 数据状态图
	private TextView tvDataStateIcon;// 无网络状态图标按钮
	private TextView tvDataStateMsg;// 无网络提示语
	private TextView tv_share_tips;// 分享提示文字
	private WeikeMainAdapter mWeikeAdapter;// 微课 列表适配器
	private PullToRefreshGridView prgvWeikeContent;// 微课 grid
	private WeikeRefreshReceiver mRefreshReceiver;// 广播刷新
	private RelativeLayout rlyShare;// 分享
	private RelativeLayout rlyShareBtn;// 分享
	private RelativeLayout rly_share_tips_close;// 分享提示关闭
	private RelativeLayout rly_share_tips;// 分享提示
	private TextView tvShareCount;// 分享个数
	private ImageView ivWeikeAdd;// 添加微课按钮
	private WeikeAddPopuWindow mWeikeAddPopuWindow;// 添加微课操作按钮
	/**
	 * The lesson acted on by upload, uploadMicroRecord, the upload dialogs and the network-resume
	 * branch. Those paths expect it to be set beforehand.
	 */
	private Weike currentWeiKe;// 当前保存上传的微课
	
	
	@Override
	protected View setContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.activity_weike_main, null);
	}

	@Override
	protected void setView() {
		rlyNoNetState 			= 		mContentView.findViewById(R.id.rly_data_state_ref);
		tvDataStateIcon 		= 		(TextView) mContentView.findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg 			= 		(TextView) mContentView.findViewById(R.id.tv_data_state_msg);
		tv_share_tips 			= 		(TextView) mContentView.findViewById(R.id.tv_share_tips);
		prgvWeikeContent 		= 		(PullToRefreshGridView) mContentView.findViewById(R.id.prgv_weike_content);
		rlyShare 				= 		(RelativeLayout) mContentView.findViewById(R.id.rly_share);
		rlyShareBtn 			= 		(RelativeLayout) mContentView.findViewById(R.id.rly_share_btn);
		rly_share_tips_close 	= 		(RelativeLayout) mContentView.findViewById(R.id.rly_share_tips_close);
		rly_share_tips 			= 		(RelativeLayout) mContentView.findViewById(R.id.rly_share_tips);
		tvShareCount 			= 		(TextView) mContentView.findViewById(R.id.tv_share_count);
		ivWeikeAdd 				= 		(ImageView) mContentView.findViewById(R.id.iv_weike_add);
		
		// The state overlay starts hidden. The show* methods reveal it only when no pending local
		// items fill the grid.
		rlyNoNetState.setVisibility(View.GONE);
	}

	@Override
	protected void setValue() {
		// For example, an external storage root of /sdcard and a package p give
		// /sdcard/p/videoRecord/.
		path = Environment.getExternalStorageDirectory() + "/" + mContext.getPackageName() + "/videoRecord/";

		initPullToRefreshIndicator();
		// Registered here and unregistered in onDestroy.
		registerReceiver();

		mWeikeAdapter = new WeikeMainAdapter(mContext, weikeList);
		mWeikeAdapter.setFrom("all");
		prgvWeikeContent.setAdapter(mWeikeAdapter);
		
		// The pending list is loaded first, so placeholders and state views account for it before
		// the first page arrives. That page is page 1, so it re-adds the placeholders through
		// addWeikeUpdateList.
		getAllUploadFaileData();
		getWeikeShareMsgTips();
		getWeikeListDataFromServer(prgvWeikeContent);
	}

	@Override
	protected void setListener() {
		ivWeikeAdd.setOnClickListener(onClickListener);
		rlyShareBtn.setOnClickListener(onClickListener);
		rly_share_tips_close.setOnClickListener(onClickListener);
		rly_share_tips.setOnClickListener(onClickListener);
		prgvWeikeContent.setOnRefreshListener(onRefreshListener);
		// mWeikeAdapter is created in setValue, so this call needs setValue to have run first.
		mWeikeAdapter.setOnItemSelectedListener(mOnItemSelectedListener);
	}
	

	/**
	 * 传给上传任务的 Handler，不处理消息
	 */
	Handler handlerProgress = new Handler() {
		// Only passed to addHideUploadTask; messages sent to it are ignored.
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * 返回 刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TASK_VIDEO_RESULT_CODE: // 选择本地视频
				VideoInfoEntity video = (VideoInfoEntity) data.getSerializableExtra("video_data");
				// Only videos whose type string is exactly "mp4" go on.
				if (!video.getVideoType().equals("mp4")) {
					mCustomToast.showShort(R.string.str_weike_main_msg_type);
					return;
				}else if( video.getVideoSize().indexOf("GB") > 0 ||  
						  ( video.getVideoSize().indexOf("MB") > 0 && Double.valueOf(video.getVideoSize().replace("MB", ""))>= 50 )){
					mCustomToast.showShort(R.string.str_weike_main_msg_max);
					return;
				}

				// The thumbnail file name comes from the current time plus .png, placed under
				// path.
				String imgPath = VideoRecorderHelper.generateVideoNameByTime() + ".png";
				imgPath = path + imgPath;

				// The last frame of the video is saved as the lesson thumbnail.
				Bitmap bitmap = RecorderUtil.getVideoLastThumbnail(video.getVideoPath());
				ImageUtils.getInstance().saveBmp(imgPath, bitmap);

				currentWeiKe = new Weike();
				currentWeiKe.setWeikevideopath(video.getVideoPath());
				currentWeiKe.setWeikename(video.getVideoTitle());
				currentWeiKe.setWeikethumbnailpath(imgPath);
				// This fourteen-digit time string is the lesson key. It is compared with
				// WeikeModel.addTime and parsed with Long.valueOf in showSaveWeike.
				currentWeiKe.setWeikecreatetime(DateTimeUtil.getDateTimeByFormat("yyyyMMddHHmmss"));
				// A missing chapter or knowledge point id falls back to -1. Grade and textbook ids
				// below fall back to 0 when they are absent or not numeric.
				currentWeiKe.setWeikechapterid(data.getIntExtra("chapterId", -1));
				currentWeiKe.setWeikeknowledgepointid(data.getIntExtra("knowledgeId", -1));
				// 科目编号
				currentWeiKe.setWeikesubjectid(UserCenterControl.getInstance().getUserCenterEntity().getCourseId());
				// 年级
				currentWeiKe.setWeikesectionid(StringUtil.stringToInt(data.getStringExtra("gradeId"),0));
				currentWeiKe.setWeikematerialsid(StringUtil.stringToInt(data.getStringExtra("textbookId"),0));

				// upload() recomputes saveWeikeType from network availability before using it.
				saveWeikeType = SAVEWEIKE_UPDATE;
				upload();
				break;
			case TASK_VIDEO_SAVE_CODE: // 录制本地视频
				// The recorder returns a Weike whose video path points to a zip. A non-empty path
				// is sent by testNewWeikeUpload.
				currentWeiKe = (Weike) data.getSerializableExtra("weike");
				
				if (currentWeiKe != null) {
					String zipAbsPath = currentWeiKe.getWeikevideopath();
					if (!StringUtil.isEmpty(zipAbsPath)) {
						testNewWeikeUpload(zipAbsPath);
					}
				}
				
				break;
			// Request code 30 is used when the detail web page is opened from
			// onStartWebViewListener. Returning reloads page 1.
			case 30: 
				page = 1;
				getWeikeListDataFromServer(prgvWeikeContent);// 刷新数据 
				break;
			}
		}
	}
	
	
	/**
	 * 测试 一体机  一新版微课录制
	 */
	private void testNewWeikeUpload(String zipAbsPath) {
		RequestParams params = new RequestParams();
		File picFile 			= new File(zipAbsPath);
		// A missing or zero-length file returns early, so no request is made.
		if( !(new File(zipAbsPath).exists()) ||  picFile.length() == 0){
			return;
		}
		
		if (picFile.exists()) {// 压缩包
			try {
				FileInputStream  file = new FileInputStream(picFile);
				params.put("file", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// The server request carries the file stream under "file" and the extension ".zip". Both
		// callbacks only log the result.
		params.put("fileExtend", ".zip");
		ServerRequest.getInstance().uploadWeikeZip(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG, "success 新微课录制上传 = " + content);
				if (baseEntity != null && baseEntity.getRet() == 0) {
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.e(TAG, "fail 一新微课录制上传 = " + error);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}
	
	private void unregisterReceiver(){
		// Guards against the receiver never having been registered.
		if( mRefreshReceiver != null ){
			mContext.unregisterReceiver(mRefreshReceiver);
		}
	}

	/** 微课广播刷新 **/
	private class WeikeRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Dispatches on the action string. Each branch below handles one of the actions added
			// in registerReceiver.
			if (action.equals(ACTION_SHARE)) {
				clickTitleBarRight();
				
			}  else if (action.equals(ACTION_CANCLE_SHARE)) {
				clickTitleBarMiddle();
				
			} else if (ACTION_REFRESH.equals(action)) {
				// With no OPTION extra the option is UPLOAD. Other options skip the toast but
				// still trigger the reload.
				Constants.WeikeMainOptions optons;
				if (intent.hasExtra(OPTION)) {
					optons = (Constants.WeikeMainOptions) intent.getSerializableExtra(OPTION);
				} else {
					optons = Constants.WeikeMainOptions.UPLOAD;
				}
				
				switch (optons) {
				case UPLOAD: // 上传
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (saveWeikeType == SAVEWEIKE_UPDATE
									|| saveWeikeType == SAVEWEIKE_UPDATE_AGAIN) {
								mCustomToast.showShort(R.string.str_upload_complete);
							} else {
								mCustomToast.showShort(R.string.str_mediaplayer_save);
							}
						}
					});
					break;
				}
				page = 1;
				getWeikeListDataFromServer(prgvWeikeContent);// 刷新数据

				
				
			} else if ("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD".equals(action)) {
				// sendFailBroadcast uses this action with isCancel true, so this fragment ignores
				// its own failure notice. Any other sender with a Weike gets it shown with status
				// SAVEWEIKE_AGAIN.
				boolean isCancel = intent.getBooleanExtra("isCancel", false);

				if (!isCancel) {
					Weike weike = (Weike) intent.getSerializableExtra("weike");
					if( weike != null ){
						saveWeikeType = SAVEWEIKE_AGAIN;
						showSaveWeike(weike);
						
					}
				}
				
				
			} else if ("com.melsarel.green.one.ACTION_WEIKE_UPLOAD_AGAIN".equals(action)) {
				// 重新上传
				WeikeModel weike_mode = (WeikeModel) intent.getSerializableExtra("weike_mode");
				// Finds the pending lesson whose creation time string equals the model's addTime,
				// for example addTime 12345 matching "12345". Only the first match is uploaded
				// again.
				if( weike_mode != null ){
					for (int i = 0; i < weikeUpdateFaileList.size(); i++) {
						if( weikeUpdateFaileList.get(i).getWeikecreatetime().equals(""+weike_mode.getAddTime()) ){
							
							uploadAgain(weikeUpdateFaileList.get(i));
							break;
						}
					}
				}
				
				
			} else if ("com.melsarel.green.one.ACTION_RECORDED_UPLOAD_WK".equals(action)) {
				Weike weike = (Weike) intent.getSerializableExtra("weike");
				if( weike != null ){
					// The lesson is shown as a pending placeholder with status SAVEWEIKE. Nothing
					// is queued here.
					saveWeikeType = SAVEWEIKE;
					showSaveWeike(weike);
					
				}
				
				
			}  else if ("com.melsarel.green.one.ACTION_WEIKEMAIN_SAVE_WEIKE".equals(action)) {
				
				// Takes the lesson from the broadcast and runs the save-and-zip-upload path.
				currentWeiKe = (Weike) intent.getSerializableExtra("weike");
				uploadMicroRecord();
				
				
			}  else if ("com.melsarel.green.one.ACTION_NETWORK_STATE_CHANGE".equals(action)) {
				// A missing extra counts as connected. Uploading resumes only if the user opened
				// settings from the no-network dialog, and it reuses the type stored by the last
				// uploadWeike.
				boolean isConnected = intent.getBooleanExtra("network_state", true);
				if (isConnected && isWifiSettingClick) {
					
					saveWeikeType = ((NetWorkUtil.isNetworkAvailable(mContext))  ? SAVEWEIKE : SAVEWEIKE_AGAIN);
					showSaveWeike(currentWeiKe);

					if (type == TYPE_VIDEO) {
						BreakPointQueueControl.getInstance().addHideUploadTask(currentWeiKe, handlerProgress);
					} else {
						BreakPointQueueControl.getInstance().addHideUploadTaskForZip(currentWeiKe);
					}
				}
			}
		}
	}
	
	/**
	 * 保存录制微课
	 */
	public void uploadMicroRecord(){
		// The lesson gets the current user id, is saved locally, and is shown as a placeholder
		// before the zip upload starts. currentWeiKe must not be null.
		saveWeikeType = ((NetWorkUtil.isNetworkAvailable(mContext))  ? SAVEWEIKE : SAVEWEIKE_AGAIN);

		currentWeiKe.setUserid("" + UserCenterControl.getInstance().getUserCenterEntity().getUserId());
		Log.e(TAG, "suerid=="+UserCenterControl.getInstance().getUserCenterEntity().getUserId());
		IMDaoControl.getInstance().saveWeike2Local(currentWeiKe);
		showSaveWeike(currentWeiKe);
		uploadWeike(TYPE_ZIP);
	}

	private void initPullToRefreshIndicator(){
		// The header proxy (true, false) and the footer proxy (false, true) get the same pull,
		// refreshing and release labels.
		ILoadingLayout startLabels = prgvWeikeContent.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getResources().getString(R.string.common_pulltorefresh_pulllabel));
		startLabels.setRefreshingLabel(getResources().getString(R.string.common_pulltorefresh_refreshinglabel));
		startLabels.setReleaseLabel(getResources().getString(R.string.common_pulltorefresh_releaselabel));
		
		ILoadingLayout endLabels = prgvWeikeContent.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources().getString(R.string.common_pulltorefresh_pulllabel));
		endLabels.setRefreshingLabel(getResources().getString(R.string.common_pulltorefresh_refreshinglabel));
		endLabels.setReleaseLabel(getResources().getString(R.string.common_pulltorefresh_releaselabel));
	}
	
	/**
	 * 注册微课刷新广播
	 */
	private void registerReceiver(){
		mRefreshReceiver = new WeikeRefreshReceiver();
		IntentFilter filter = new IntentFilter(ACTION_REFRESH);
		filter.addAction("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
		// This action is in the filter, but onReceive has no branch for it, so it reaches no
		// handler.
		filter.addAction("com.melsarel.green.one.ACTION_WEIKE_PREVIEW");
		filter.addAction("com.melsarel.green.one.ACTION_WEIKE_UPLOAD_AGAIN");
		filter.addAction("com.melsarel.green.one.ACTION_RECORDED_UPLOAD_WK");
		filter.addAction("com.melsarel.green.one.ACTION_WEIKEMAIN_SAVE_WEIKE");
		filter.addAction("com.melsarel.green.one.ACTION_NETWORK_STATE_CHANGE");
		filter.addAction(ACTION_SHARE);
		filter.addAction(ACTION_CANCLE_SHARE);
		// On API 33 and above the receiver is registered as not exported, so it does not take
		// broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mRefreshReceiver, filter);
		}
	}
	
	/**
	 * 微课条目选择、跳转网页
	 */
	private WeikeMainAdapter.OnItemSelectedListener 		mOnItemSelectedListener 		= new WeikeMainAdapter.OnItemSelectedListener() {
		
		@Override
		public void onStartWebViewListener(int id) {
			Intent intent = new Intent(mContext, WebViewActivity.class);
			// The detail URL is filled with the lesson id, the adapter's from value ("all" as set
			// in setValue) and 0. Request code 30 makes the list reload on return.
			String webviewUrl = String.format(ServerRequest.WEIKE_DETAIL_URL, id, mWeikeAdapter.getFrom(),0);
			intent.putExtra("webviewUrl", webviewUrl);
			intent.putExtra("weike_id", id);
			intent.putExtra("web_type", 7);
			startActivityForResult(intent, 30);
		}
		
		@Override
		public void onItemClickListener(int count) {
			// The adapter reports how many items are selected, and that count drives the share
			// bar.
			setShareCount(count);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.rly_share_tips:
				// Tapping the tip marks the message read and opens the share list for messageId.
				// Tapping close only marks it read.
				setWeikeShareMsgStatus();
				Intent intent = new Intent(mContext, WeikeShareMainActivity.class);
				intent.putExtra("messageId", messageId);
				startActivity(intent);
				break;
				
			case R.id.rly_share_tips_close:
				setWeikeShareMsgStatus();
				break;

			case R.id.rly_share_btn:
				Intent intent1 = new Intent(mContext, WeikeShareActivity.class);
				// The selected lessons go to the share screen. MainActivity then cancels its share
				// state, and clickTitleBarRight leaves selection mode.
				intent1.putExtra("select_weike", (Serializable) mWeikeAdapter.getSelectWeikes());
				startActivity(intent1);
				
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setShareCancel();
				}
				
				clickTitleBarRight();
				break;
			case R.id.iv_weike_add:
				// A new popup is built on each tap and shown at the top of rly_weike_main.
				mWeikeAddPopuWindow = new WeikeAddPopuWindow(mContext);
				mWeikeAddPopuWindow.setOnAddWeikeSelectListener(onAddWeikeSelectListener);
				mWeikeAddPopuWindow.showAtLocation((View) mContentView.findViewById(R.id.rly_weike_main), Gravity.TOP, 0, 0);
				break;

			}
		}

	};

	private WeikeAddPopuWindow.OnAddWeikeSelectListener onAddWeikeSelectListener = new WeikeAddPopuWindow.OnAddWeikeSelectListener() {

		@Override
		public void select(int position, int type) {
			// Type 1 opens the local video picker. Any other type starts the recorder activity by
			// class name, with from_weike set to 1.
			if (type == 1) {
				Intent intent = new Intent(mContext, VideoScanActivity.class);
				intent.putExtra("issave", false);
				startActivityForResult(intent, TASK_VIDEO_RESULT_CODE);
			} else {
				Intent intent = new Intent();
				intent.setClassName(mContext, "com.obvifen.micro.record.view.MicroRecordActivity");
				intent.putExtra("from_weike", 1);
				startActivityForResult(intent, TASK_VIDEO_SAVE_CODE);// 跳转录制新的微课
			}

		}
	};
	
	

	// 上拉更下拉刷新
	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			Log.e("TAG", "onPullDownToRefresh");
			// Offline, the list is cleared and updateUiData runs. Because page is still 1 there,
			// showSaveWeike re-adds only the pending local placeholders.
			if (BaseApplication.getInstance().checkNetWork()) {
				if (!isLoading) {
					String label = DateUtils.formatDateTime(mContext, 
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// The last-updated label shows the current time, abbreviated.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					page = 1;
					getWeikeListDataFromServer(refreshView);
				}
			} else {
				weikeList.clear();
				updateUiData();
				prgvWeikeContent.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			if (BaseApplication.getInstance().checkNetWork()) {
				if (!isLoading) {
					// Pull-up asks for the next page. An empty result leaves the list as it is.
					page += 1;
					getWeikeListDataFromServer(refreshView);
				}
			} else {
				prgvWeikeContent.onRefreshComplete();
			}
		}
		
	};

	/**
	 * 获取微课分享提示消息
	 */
	private void getWeikeShareMsgTips() {
		ServerRequest.getInstance().getWeikeShareMsg(null, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// The tip bar shows only when ret is 0 and shareCount is positive; it also stores
				// messageId. A non-zero ret or a failed request hides it. A zero count leaves its
				// visibility unchanged.
				if( baseEntity != null && baseEntity.getRet() == 0 ) {
					WeikeShareMsgTipsResponseEntity entity = (WeikeShareMsgTipsResponseEntity) JsonUtils.parseJson2Obj(content, WeikeShareMsgTipsResponseEntity.class);
					if (entity.getContent().getShareCount() > 0 ){
						rly_share_tips.setVisibility(View.VISIBLE);
						tv_share_tips.setText(getResources().getString(R.string.str_weike_main_tips, entity.getContent().getShareCount()));
						messageId = entity.getContent().getMessageId();
					}
				} else {
					rly_share_tips.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String error) {
				rly_share_tips.setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * 设定消息 已读
	 */
	private void setWeikeShareMsgStatus() {
		// The tip hides before the request is sent, and the server reply is not acted on.
		rly_share_tips.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("messageId", "" + messageId);
		ServerRequest.getInstance().setWeikeShareMsgStatus(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity != null && baseEntity.getRet() == 0) {
				}
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}

	/**
	 * get weike list data
	 */
	private void getWeikeListDataFromServer(final PullToRefreshBase<GridView> refreshView) {
		// A request already in flight makes this call return without fetching.
		if( isLoading ){
			return;
		}
		
		isLoading = true;
		// 判断是否有网络
		if (BaseApplication.getInstance().checkNetWork()) {
			rlyNoNetState.setVisibility(View.GONE);
			
			// The loading overlay appears only when the grid is empty. It is suppressed while
			// pending items exist.
			if( weikeList != null && weikeList.size() == 0){
				showDataLoadingStateView();
			}
			
			RequestParams params = new RequestParams();
			params.put("page", "" + page);
			params.put("pageSize", "" + limit);
			LLog.e(TAG, "page = "+page);

			ServerRequest.getInstance().getWeikeListData(params, new AsyncHttpResponseControl() {
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.e(TAG, "success 微课列表数据 = " + content);
					if (baseEntity != null && baseEntity.getRet() == 0) {
						WeikeResponseEntity responseEntity = (WeikeResponseEntity) JsonUtils.parseJson2Obj(content, WeikeResponseEntity.class);

						List<WeikeModel> detailLists = new ArrayList<WeikeModel>();
						if (responseEntity != null) {
							// The last-updated label comes from the server's updateTime value.
							String label = DateUtils.formatDateTime(mContext,responseEntity.getUpdateTime(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							detailLists = responseEntity.getContent().getResult();
						}
						
						// For page 1 the list is cleared before the new rows are added.
						// addWeikeUpdateList then puts the pending placeholders back at the front.
						if (page <= 1) {
							weikeList.clear();
						}
						
						if (detailLists != null && detailLists.size() > 0) {
							weikeList.addAll(detailLists);
						}
						
						if (page <= 1 ) {
							addWeikeUpdateList();
						}
						
						// isLoading is cleared before the UI update, so a pull started after this
						// point is accepted.
						isLoading = false;	
						updateUiData();
						prgvWeikeContent.onRefreshComplete();
					} else {
						isLoading = false;
						prgvWeikeContent.onRefreshComplete();
					}
				}
				@Override
				public void onFailure(String error) {
					isLoading = false;	
					prgvWeikeContent.onRefreshComplete();
					// On failure with no network, the no-network view is shown. With a network,
					// the no-data view is shown only if nothing is listed.
					if( !BaseApplication.getInstance().checkNetWork() ){
						showNoNetStateView();
					}else{
						if( weikeList.size()== 0){
							showNoDataStateView();
						}else{
							rlyNoNetState.setVisibility(View.GONE);
						}
					}
					LLog.e(TAG, "fail 一微课列表数据  = " + error);
				}
			});
		} else {
			showNoNetStateView();
			isLoading = false;
		}
	}
	
	// 添加未上传微课的占位项，文件不存在的从本地记录中删除
	private void addWeikeUpdateList(){
		
		// For each pending lesson whose file still exists, a placeholder is shown. The lesson is
		// queued automatically only on Wi-Fi when it is not already uploading, with paths ending
		// in "view.zip" going to the zip task. Lessons whose file is gone are removed and deleted
		// from the local store.
		if (weikeUpdateFaileList != null && weikeUpdateFaileList.size() > 0) {
			for (int i = 0; i < weikeUpdateFaileList.size(); i++) {
				Weike weike = weikeUpdateFaileList.get(i);
				
				if (FileUtil.isHashFile(weike.getWeikevideopath())) {

					saveWeikeType = ((NetWorkUtil.isNetworkAvailable(getActivity()) && WeikeCommonUtils.checkWifiState(getActivity())  ? SAVEWEIKE: SAVEWEIKE_AGAIN));
					showSaveWeike(weike);

					if (BaseApplication.getInstance().checkNetWork() && WeikeCommonUtils.checkWifiState(getActivity()) && !weike.isUploading()) {
						if( weike.getWeikevideopath().endsWith("view.zip")) {
							BreakPointQueueControl.getInstance().addHideUploadTaskForZip(weike);
						} else { 
							BreakPointQueueControl.getInstance().addHideUploadTask(weike);
						}
					}
				} else {
					weikeUpdateFaileList.remove(weike);
					IMDaoControl.getInstance().delWeikeByCreateTime(weike.getWeikecreatetime());
					// The decrement keeps the index aligned after the removal. For [A, B] with A's
					// file missing, i goes to -1, the loop makes it 0, and B is checked next.
					i --;
				}
			}
			
		}
		// The list is handed to the queue control even when it is null or empty.
		BreakPointQueueControl.getInstance().setWeikeUpdateFaileList(weikeUpdateFaileList);
	}

	/**
	 * 更新 UI
	 */
	protected void updateUiData() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWeikeAdapter.refreshData(weikeList);
				
				// On page 1 each pending lesson goes through showSaveWeike again. Existing models
				// only get their status updated, and missing ones are recreated.
				if( page == 1 && weikeUpdateFaileList != null ){
					for (Weike weike : weikeUpdateFaileList) {
						saveWeikeType = ((NetWorkUtil.isNetworkAvailable(mContext)  ? SAVEWEIKE : SAVEWEIKE_AGAIN));
						showSaveWeike(weike);
					}
				}

				
				// Offline, the no-network view is skipped if pending items exist. Online, the
				// no-data view is shown only for an empty grid.
				if( !BaseApplication.getInstance().checkNetWork() ){
					if( weikeUpdateFaileList.size() == 0 ){
						showNoNetStateView();
					}else {
						rlyNoNetState.setVisibility(View.GONE);
					}
				}else{
					if( weikeList.size() == 0){
						showNoDataStateView();
					}else{
						rlyNoNetState.setVisibility(View.GONE);
					}
				}

				// The share bar stays visible only while the adapter reports checked items.
				rlyShare.setVisibility(mWeikeAdapter.getCheckCount() == 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * 显示数据加载状态
	 */
	private void showDataLoadingStateView(){
		// The overlay stays hidden while pending items exist, because they already fill the grid.
		// The two views below use the same rule.
		if( weikeUpdateFaileList != null && weikeUpdateFaileList.size() > 0 ){
			rlyNoNetState.setVisibility(View.GONE);
			return;
		}

		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.GONE);
		tvDataStateIcon.setText(getString(R.string.str_data_loading_state_title));
	}
	
	/**
	 * 显示无网状态
	 */
	private void showNoNetStateView(){
		if( weikeUpdateFaileList != null && weikeUpdateFaileList.size() > 0 ){
			rlyNoNetState.setVisibility(View.GONE);
			return;
		}

		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(getString(R.string.str_no_net_state_title));
		tvDataStateMsg.setText(getString(R.string.str_no_net_state_tip));
	}
	
	/**
	 * 显示无数据状态
	 */
	private void showNoDataStateView(){
		if( weikeUpdateFaileList != null && weikeUpdateFaileList.size() > 0 ){
			rlyNoNetState.setVisibility(View.GONE);
			return;
		}
		
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		
		tvDataStateIcon.setText(getString(R.string.str_weike_no_content));
		tvDataStateMsg.setText(getString(R.string.str_weike_click_right_bottom));
	}

	/**
	 * 分享
	 * @param count
	 */
	public void setShareCount(int count){
		// A count of 0 hides the share bar; otherwise the bar shows the formatted count.
		if (count == 0) {
			rlyShare.setVisibility(View.GONE);
		} else {
			rlyShare.setVisibility(View.VISIBLE);
			tvShareCount.setText(getString(R.string.str_weike_count, count));
		}
	}
	
	/** 点击 右标 */
	protected void clickTitleBarRight() {
		ivWeikeAdd.setVisibility(View.VISIBLE);
		// Share mode ends: the add button returns and the share bar hides.
		mWeikeAdapter.setShare(false);
		rlyShare.setVisibility(View.GONE);
	}
	/** 点击 中标  */
	protected void clickTitleBarMiddle() {
		ivWeikeAdd.setVisibility(View.GONE);
		mWeikeAdapter.setShare(true);
	}
	
	
	/**
	 * 保存上传微课
	 */
	public void upload(){
		saveWeikeType = ((NetWorkUtil.isNetworkAvailable(mContext) ) ? SAVEWEIKE : SAVEWEIKE_AGAIN);
		// The lesson is marked for upload and given the user id before the local save. The file id
		// is set after the save call.
		currentWeiKe.setWeikeisupload(1);
		currentWeiKe.setUserid("" + UserCenterControl.getInstance().getUserCenterEntity().getUserId());

		IMDaoControl.getInstance().saveWeike2Local(currentWeiKe);
		currentWeiKe.setFileId(mFileId);
		showSaveWeike(currentWeiKe);
		uploadWeike(TYPE_VIDEO);
	}
		
	private void sendFailBroadcast() {
		// This sends the action with isCancel true, so this fragment's own receiver ignores it.
		// currentWeiKe must not be null.
		Intent intent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
		intent.putExtra("type", "updateloadFail");
		intent.putExtra("isCancel", true);
		intent.putExtra("weike", currentWeiKe);
		intent.putExtra("topicId", currentWeiKe.getTopicId());
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 上传
	 * @param type 上传类型
	 */
	private void uploadWeike(final int type) {
		this.type = type;

		// hasNet and isWifi choose one of three paths: a no-network dialog, a mobile-data
		// confirmation, or an immediate queue on Wi-Fi.
		boolean hasNet = WeikeCommonUtils.checkNetworkState(mContext);
		boolean isWifi = WeikeCommonUtils.checkWifiState(mContext);
		isWifiSettingClick = false;

		if (!hasNet) {
			WeikeCommonUtils.initNoNetworkDialog(mContext, getString(R.string.weike_network_not_network_zixike), new WeikeCommonUtils.OnWifiSettingClickListener(){

				@Override
				public void settingClick() {
					// This flag lets the ACTION_NETWORK_STATE_CHANGE branch start the upload once
					// the device reconnects.
					isWifiSettingClick = true;
				}
			});
		} else if (hasNet && !isWifi) {
			LDialog.showAlertView(mContext, 0, getString(R.string.weike_network_link_remind),
					getString(R.string.weike_network_not_wifi_zixike), getString(R.string.weike_upload_goon),
					new String[] { getString(R.string.weike_upload_cancle) },
					new LDialog.OnAlertViewClickListener() {

						@Override
						public void confirm(String result, Dialog dialog) {
							// Confirm only closes the dialog. The cancel callback below is what
							// queues the upload.
							dialog.dismiss();
						}

						@Override
						public void cancel() {
							if (type == TYPE_VIDEO) {
								BreakPointQueueControl.getInstance().addHideUploadTask(currentWeiKe, handlerProgress);
							} else {
								BreakPointQueueControl.getInstance().addHideUploadTaskForZip(currentWeiKe);
							}
						}

						@Override
						public void onDismiss() {
						}
					});

		} else if (hasNet && isWifi) {
			// On Wi-Fi the lesson is queued at once: video tasks with handlerProgress, zip tasks
			// without it.
			if (type == TYPE_VIDEO) {
				BreakPointQueueControl.getInstance().addHideUploadTask(currentWeiKe, handlerProgress);
			} else {
				BreakPointQueueControl.getInstance().addHideUploadTaskForZip(currentWeiKe);
			}
		}
	}
	

	
	/**
	 * 显示保存微课
	 * @param weike 本地一微课信息
	 */
	private void showSaveWeike(Weike weike){
		// 保存微课到列表
		WeikeModel model = null;
		// Looks for an existing model whose addTime matches the lesson's creation time and stamps
		// it with saveWeikeType.
		for (WeikeModel wk: weikeList) {
			if (weike.getWeikecreatetime().equals(wk.getAddTime() + "")) {
				model = wk;
				model.setStatus(saveWeikeType);
				break;
			}
		}
		
		// 更新列表信息
		boolean hasInList = false;
		// The lesson is added at the front of the pending list unless an entry with the same
		// creation time is already there. A null list is created first.
		if (weikeUpdateFaileList != null) {
			for (Weike wk: weikeUpdateFaileList) {
				if (wk.getWeikecreatetime().equals(weike.getWeikecreatetime())) {
					hasInList = true;
					break;
				}
			}
		}else{
			weikeUpdateFaileList = new ArrayList<Weike>();
		}
		
		if (!hasInList) {
			weikeUpdateFaileList.add(0, weike);
		}
		
		// 列表中不存在时新增一项
		if (model == null) {
			model= new WeikeModel();
			model.setStatus(saveWeikeType);
			
			long uploadTime  = 0;
			try {
				// A parse failure leaves uploadTime at 0.
				uploadTime = com.melsarel.green.one.utils.DateTimeUtil.stringToLong(weike.getWeikecreatetime(), "yyyyMMddHHmmss");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			model.setUploadTime(uploadTime);
			model.setName(weike.getWeikename());
			// A non-numeric creation time makes Long.valueOf throw here. The thumbnail path is
			// stored through setUserName.
			model.setAddTime(Long.valueOf(weike.getWeikecreatetime()));
			model.setUserName(weike.getWeikethumbnailpath());
			// A new placeholder goes to the top of the grid and hides the state overlay.
			weikeList.add(0, model);
			
			rlyNoNetState.setVisibility(View.GONE);
		}
		
		mWeikeAdapter.notifyDataSetChanged();
	}
	
	
	private void uploadAgain(Weike weike){

		saveWeikeType = ((NetWorkUtil.isNetworkAvailable(mContext)  ? SAVEWEIKE : SAVEWEIKE_AGAIN));
		currentWeiKe = weike;
		showSaveWeike(weike);
		// Paths ending in "view.zip" are uploaded as zip tasks. Any other path, including an empty
		// one, is uploaded as a video.
		if( !TextUtils.isEmpty(weike.getWeikevideopath()) && weike.getWeikevideopath().endsWith("view.zip") ) {
			uploadWeike(TYPE_ZIP);
		}else{
			uploadWeike(TYPE_VIDEO);
		}
	}



	/**
	 * 上传失败微课
	 */
	private void getAllUploadFaileData() {
		// The queue control's pending list for the user is tried first, with the local store used
		// only when it returns null. addWeikeUpdateList then shows these lessons before any server
		// data arrives.
		weikeUpdateFaileList = BreakPointQueueControl.getInstance().getAllUploadFaileData("" + UserCenterControl.getInstance().getUserCenterEntity().getUserId());
		
		if (weikeUpdateFaileList == null) {
			weikeUpdateFaileList = IMDaoControl.getInstance().getWeikeByUserid(UserCenterControl.getInstance().getUserCenterEntity().getUserId());
		}
		addWeikeUpdateList();
	}



}
