/*
 * Hosts a server web page in a WebView and, beside it, a native answer card for quick practice.
 * setValue loads the page with the token and role id both on the URL and in headers, and the page
 * calls back through the "appJS" bridge. homeworkFastTestPaper parses the practice data into
 * topicList, fillData numbers it, and mHandler binds it to the list adapter, while
 * answerCardViewHandle resizes, shows or hides the card and switches screen orientation.
 * Submitting runs buildSubmitData, which queues photo answers and uploads each one; canSubmit
 * counts the finished uploads and then posts every answer. Camera, crop and attachment screens
 * return through onActivityResult.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.melsarel.answer.questions.activity.TakeCameraActivity;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.StudentAnswerTopicsListAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.QuestionWeb;
import com.melsarel.green.one.common.factory.WebFactory;
import com.melsarel.green.one.common.manager.FilesDownloaderManager;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.StudentAnswerSubmitEntity;
import com.melsarel.green.one.entity.StudentSpeedyOptionsEntity;
import com.melsarel.green.one.entity.StudentSpeedyPracticeEntity;
import com.melsarel.green.one.entity.StudentSpeedyPracticeTopicEntity;
import com.melsarel.green.one.entity.TopicAnswer;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.lib.xclcharts.common.DensityUtil;
import com.melsarel.green.one.utils.GsonUtils;
import com.melsarel.green.one.utils.ImageUtils;
import com.melsarel.green.one.utils.OpenLocalFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for the button that widens or narrows the answer card.
 */
public class StudentSpeedyAnswer extends BaseFragmentActivity implements View.OnClickListener {

	private View parent;
	private WebView common_webview;
	/**
	 * Becomes true once the chrome client reports 100% load progress.
	 */
	public boolean isPageFinish;
	private String token;
	/**
	 * The token and roleId headers sent with each loadUrl of a server page; they are put again
	 * before every intercepted load.
	 */
	private Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
	/**
	 * The URL last loaded, with roleId and token already appended by StringUtil.
	 */
	private String webviewUrl;
	private View vQuestionGuide;
	/**
	 * Created by WebFactory only for subjects TYPE_WRONG and TYPE_TEST_BASKET, or for
	 * TYPE_QUESTION when homeworkId is not "-2". When it is null, onReceivedTitle hides the right
	 * title button.
	 */
	private WebFactory.IActions mWebActions;
	private String subject;
	private String roleId;
	/**
	 * Taken from the intent; the value "-2" turns off the question web actions and the back
	 * confirmation.
	 */
	private String homeworkId;
	public static final String WEB_TYPE = "web_type";
	private ProgressBar mProgressBar;
	/*答案选择视图 start*/
	private final int submitAnswerOption = 10;
	private RelativeLayout rl_main,rl_content;
	private ListView lvContent;
	/**
	 * Flattened topics shown by the card. The adapter is built on this same list, so it is cleared
	 * and refilled in place rather than reassigned.
	 */
	private List<StudentSpeedyPracticeTopicEntity> topicList = new ArrayList<StudentSpeedyPracticeTopicEntity>();
	protected StudentAnswerTopicsListAdapter mAdapter = null;
	private StudentAnswerSubmitEntity submitEntity;
	/**
	 * Per-topic answers built in canSubmit and serialized to JSON in submitAnswer.
	 */
	private List<TopicAnswer> topicResult;
	private View img_open;
	/*答案选择视图 end*/
	protected static final int NEW_HOMEWORK_SUCCESS = 2;
	protected static final int REQUEST_FAIL = 0;
	/**
	 * Practice parsed from the page's bridge call; it supplies the file path for the card reload
	 * and the homework and practice ids for submitting.
	 */
	private StudentSpeedyPracticeEntity dataEntity;
	/**
	 * Photo from the camera or picker; the no-argument uploadImageFile compresses and uploads it.
	 */
	private File mCameraFile;
	/**
	 * Entries returned by the upload responses for the current submit; buildSubmitData clears it
	 * before queuing.
	 */
	protected List<UpdateFileResponseEntity.FileEntity> fileUploadedList = new ArrayList<UpdateFileResponseEntity.FileEntity>();
	/**
	 * Queued files that were missing or empty and so were not uploaded, counted so the total in
	 * canSubmit can still be reached.
	 */
	private int skippedFileCount;
	/**
	 * Set by answerTopic before the camera opens and passed back to the page with the uploaded
	 * photo's file id.
	 */
	private String topicId;
	/** 显示详细答题卡 */
	public static final int answerCardView_VISIBLE_DETAIL = 4;
	/** 显示简单答题卡 */
	public static final int answerCardView_VISIBLE_SIMPLE = 3;
	/** 显示答题卡 */
	public static final int answerCardView_VISIBLE = 1;
	/** 答题卡不显示 */
	public static final int answerCardView_GONE = 0;
	/**
	 * Index in topicList that addPhoto appends a photo option to and scrolls to.
	 */
	public int position;
	/**
	 * Photo answers queued by buildSubmitData, one for each option of an upload-type topic; its
	 * size is the target count in canSubmit.
	 */
	private List<StudentSpeedyOptionsEntity> fileList;
	/**
	 * Request code for the camera screen opened by answerTopic, handled in onActivityResult.
	 */
	private static final int TOPICPHOTO_RESULTCODE = 1;
	private static final String TAG = "StudentSpeedyAnswer";

	private static final int ASSSIGN_HOMEWORK_RESULTCODE = 10;

	/**
	 * Static, so its value outlives this activity and is shared by every instance; set to FROMHELP
	 * when the help screen opens.
	 */
	public static int fromHelpFlag =0;
	public final static int FROMHELP  =1;

	private ArrayList<String> groups;

	/**
	 * Set after the card reloads the page on the two device models checked in
	 * answerCardViewHandle; while true, onReceivedTitle leaves the right title button alone so the
	 * submit label stays.
	 */
	private boolean isT7Reload;

	/** 附件下载次数计数，用于日志 */
	int i = 0;

	/**
	 * Without network, finishes at once with no transition animation and never calls
	 * setContentView. setView, setValue and setListener each check isFinishing, so they do not
	 * look up views that were never inflated.
	 */
	protected void loadLayout(Bundle savedInstanceState) {

		if (!NetWorkUtil.checkNetWork(this) ) {
			finish();
			overridePendingTransition(-1, -1);
		} else {
			parent = LayoutInflater.from(this).inflate(R.layout.activity_student_speedy_answer, null);
			setContentView(parent);
		}
	}

	/**
	 * tvTitleBarLeft and tvTitleBarRight come from the base activity; here the left one gets the
	 * back arrow and the right one loses its drawables.
	 */
	protected void setView() {
		if ( !isFinishing() ) {

			vQuestionGuide = findViewById(R.id.rl_question_guide);

			common_webview = (WebView) findViewById(R.id.common_webview);
			mProgressBar = (ProgressBar) findViewById(R.id.pb);

			tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);

			lvContent = (ListView) findViewById(R.id.lv_content);
			img_open = findViewById(R.id.img_open);
			tvTitleBarRight.setCompoundDrawables(null,null,null,null);
			rl_main = (RelativeLayout) findViewById(R.id.rl_main);
			rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		}
	}

	protected void setValue() {
		if ( !isFinishing() ) {

			// Runs before loadUrl so the bridge, clients and settings are in place for the first
			// page.
			initWebView();

			Intent intent = getIntent();
			groups = intent.getStringArrayListExtra("groups");
			homeworkId = intent.getStringExtra("homeworkId");
			// The "data" extra is a path that is appended to the server base address.
			webviewUrl = ServerRequest.SERVER_M_IP + intent.getStringExtra("data");

			token = SharedPreferenceUtil.getString(this, "token",
					"");
			roleId = ""
					+ UserCenterControl.getInstance().getUserCenterEntity().getRoleId();
			intent.getIntExtra("web_type", 0);

			additionalHttpHeaders.put("token", token);
			additionalHttpHeaders.put("roleId", roleId);

			// The role id and token go on the URL as well as in the headers.
			webviewUrl = StringUtil.addRoleId(webviewUrl, roleId);
			webviewUrl = StringUtil.addToken(webviewUrl, token);

			common_webview.loadUrl(webviewUrl, additionalHttpHeaders);


			// A null subject leaves mWebActions null, which hides the right title button.
			subject = getIntent().getExtras().getString("EXTRA_NAME_SUBJECT");
			if (subject != null) {
				if (subject.equals("TYPE_WRONG") || subject.equals("TYPE_TEST_BASKET")){
					mWebActions = WebFactory.createNewWeb(
							StudentSpeedyAnswer.this,
							subject);
				} else if (subject.equals("TYPE_QUESTION")) {
					if(!homeworkId.equals("-2")){
						// For a question page, the homework id, the groups and the guide view are
						// handed to the factory.
						Bundle bundle = new Bundle();
						bundle.putString("homeworkId",homeworkId);
						bundle.putStringArrayList("groups",groups);
						mWebActions = WebFactory.createNewWeb(
								StudentSpeedyAnswer.this,
								subject,bundle,vQuestionGuide);
					}
				}
			}
		}
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		// Appends a space and the package name to the default user agent.
		WebSettings webSettings = common_webview
				.getSettings();
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
				+ getPackageName());

		webSettings.setJavaScriptEnabled(true);
		common_webview.setWebChromeClient(new myWebChromeClient());

		// Exposes AndroidJavascriptMethod to page scripts as window.appJS; on API 17 and up, only
		// its @JavascriptInterface methods can be called.
		common_webview.addJavascriptInterface(new AndroidJavascriptMethod(), "appJS");

		common_webview
				.setWebViewClient(new MyWebViewClient());
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);

		// setDisplayZoomControls exists from API 11; pinch zoom stays on but the on-screen zoom
		// buttons are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 页面加载完成前先阻止网络图片加载
		common_webview.getSettings().setBlockNetworkImage(true);
		// From KitKat, images load automatically. On older versions they start switched off, and
		// onPageFinished switches them back on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			common_webview.getSettings().setLoadsImagesAutomatically(true);
		} else {
			common_webview.getSettings().setLoadsImagesAutomatically(false);
		}
	}

	protected void setListener() {
		if ( !isFinishing() ) {
			img_open.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_open:// 打开关闭答题卡
				if (mAdapter == null) {
					break;
				}
				mAdapter.isShowDetial = !mAdapter.isShowDetial;
				if (mAdapter.isShowDetial) {// show答题卡详情
					answerCardViewHandle.sendEmptyMessage(answerCardView_VISIBLE_DETAIL);
				} else {
					answerCardViewHandle.sendEmptyMessage(answerCardView_VISIBLE_SIMPLE);
				}
				break;
		}
	}

	/**
	 * Created on the UI thread, so its messages run there. Codes: 1 shows the card and submit
	 * button in landscape, 3 and 4 set the simple or detailed width, 0 hides the card in portrait.
	 * It is also passed to the adapter, so rows can post these codes.
	 */
	Handler answerCardViewHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case answerCardView_VISIBLE:
				// The simple card is 110 dp of content inside a 120 dp panel; DensityUtil converts
				// both to pixels.
				rl_content.getLayoutParams().width = DensityUtil.dip2px(StudentSpeedyAnswer.this, 110);
				rl_main.getLayoutParams().width = DensityUtil.dip2px(StudentSpeedyAnswer.this, 120);
				rl_main.setVisibility(View.VISIBLE);
				tvTitleBarRight.setText(getString(R.string.str_submit));
				tvTitleBarRight.setVisibility(View.VISIBLE);
				ivTitleBarMidd.setVisibility(View.VISIBLE);
				// Showing the card forces landscape; answerCardView_GONE returns to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// On the two device models matched by CommonUtils.isModel, an HTML practice
				// reloads the page from its own file path. dataEntity is always set here, because
				// homeworkFastTestPaper assigns it before it posts this message.
				if(CommonUtils.isModel("EBEN T7S") || CommonUtils.isModel("EBEN T7")){
					if(dataEntity.getQuickPracticeFileFormat().equals("HTML")){
						String url = dataEntity.getQuickPracticeFilePath();
						common_webview.loadUrl(url);
						isT7Reload = true;
					}
				}
				break;
			case answerCardView_VISIBLE_SIMPLE:
				rl_content.getLayoutParams().width = DensityUtil.dip2px(StudentSpeedyAnswer.this, 110);
				rl_main.getLayoutParams().width = DensityUtil.dip2px(StudentSpeedyAnswer.this, 120);
				break;
			case answerCardView_VISIBLE_DETAIL:
				// The detailed card widens to 291 dp of content in a 306 dp panel.
				rl_content.getLayoutParams().width = DensityUtil.dip2px(StudentSpeedyAnswer.this, 291);
				rl_main.getLayoutParams().width = DensityUtil.dip2px(StudentSpeedyAnswer.this, 306);
				break;
			case answerCardView_GONE:
				rl_main.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				break;
			}
			// Redraws the rows after every change, so they follow the new width and detail flag.
			if (mAdapter != null && topicList != null) {
				mAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected void clickTitleBarRight() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.str_prompt_title));
		builder.setPositiveButton(getString(R.string.str_confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						buildSubmitData();
					}
				});
		builder.setNegativeButton(getString(R.string.str_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setMessage(getString(R.string.str_test_paper_card_back));
		builder.create().show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if (common_webview!=null){
			common_webview.pauseTimers();
		}

		MobclickAgent.onPageEnd("StudentSpeedyAnswer");
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (common_webview!=null){
			common_webview.resumeTimers();
		}

		MobclickAgent.onPageStart("StudentSpeedyAnswer");
		MobclickAgent.onResume(this);
	}


	@Override
	protected void clickTitleBarLeft() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (subject != null && mWebActions != null && mWebActions instanceof QuestionWeb
				&& subject.equals("TYPE_QUESTION") && !homeworkId.equals("-2")) {
			showTestPaperBackDialog();
		} else {
			finish();
		}
	}

	/**
	 * 返回按钮dialog
	 */
	private void showTestPaperBackDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.str_prompt_title));
		builder.setPositiveButton(getString(R.string.str_confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.str_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setMessage(getString(R.string.str_test_paper_back));
		builder.create().show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW");
		sendBroadcast(intent);

		Intent intent2 = new Intent("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK");
		sendBroadcast(intent2);

		clearWebViewCache();
	}

	/**
	 * 清除webview缓存
	 */
	private void clearWebViewCache() {
		// On the no-network path setView never ran, so common_webview is still null and this
		// teardown is skipped. The view is removed from its parent before destroy is called.
		if ( common_webview != null ){
			common_webview.clearSslPreferences();
			common_webview.clearFormData();
			common_webview.clearHistory();
			common_webview.clearCache(true);
			common_webview.clearMatches();
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
			((ViewGroup)parent).removeView(common_webview);
			common_webview.removeAllViews();
			common_webview.destroy();
		}
	}

	/**
	 * Keeps server navigation inside this WebView with credentials attached.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LLog.e(TAG, " webviewClient onReceivedError= " + failingUrl);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (!NetWorkUtil.checkNetWork(StudentSpeedyAnswer.this)){
				view.stopLoading();
				return false;
			}else if (!isServerUrl(url)){
				LLog.i(TAG, " webviewClient shouldOverrideUrlLoading= "
						+ url);
				return false;
			}else{
				webviewUrl = StringUtil.addRoleId(url, roleId);
				webviewUrl = StringUtil.addToken(webviewUrl, token);

				LLog.i(TAG, " webviewClient shouldOverrideUrlLoading= "
						+ url);

				additionalHttpHeaders.put("token", token);
				additionalHttpHeaders.put("roleId", roleId);

				common_webview.loadUrl(webviewUrl, additionalHttpHeaders);

				return true;
			}
		}

		private boolean isServerUrl(String url) {
			if (url == null) {
				return false;
			}
			Uri target = Uri.parse(url);
			Uri server = Uri.parse(ServerRequest.SERVER_M_IP);
			String host = target.getHost();
			return host != null && host.equalsIgnoreCase(server.getHost())
					&& target.getPort() == server.getPort();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			common_webview.getSettings().setBlockNetworkImage(false);

			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			receivedTitle(view.getTitle());
		}
	}

	class myWebChromeClient extends WebChromeClient {

		/**
		 * 当收到页面标题时，向Title部分填充内容
		 */
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			tvTitleBarLeft.setText(title);
			
			if (mWebActions!= null ){
				if(!isT7Reload){
					mWebActions.onTitleRightBarAction(tvTitleBarRight,title);
				}
			} else {
				tvTitleBarRight.setVisibility(View.GONE);
				tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

		/**
		 * Hides the bar at 100 and shows it again when a new load reports lower progress.
		 */
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				isPageFinish = true;
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE)
					mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private void receivedTitle(String title) {
		if (!StringUtil.isEmpty(title)) {
			tvTitleBarLeft.setText(title);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// With no result data, the earlier mCameraFile is kept and uploaded if it still
			// exists.
			case TOPICPHOTO_RESULTCODE:// 相机返回时候
				if (resultCode == RESULT_OK) {
					if ( data != null ) {
						String filepath = data.getStringExtra("IMAGE_PATH");
						if (!StringUtil.isEmpty(filepath)) {
							mCameraFile = new File(filepath);
						} else {
							mCameraFile = null;
						}
					}
					if ( mCameraFile != null && mCameraFile.exists() ) {
						uploadImageFile();
					}
				}
				break;
			case ASSSIGN_HOMEWORK_RESULTCODE:
				if(resultCode == RESULT_OK){

					// After a homework is assigned, broadcasts two refresh actions and closes.
					Intent intentShowHomeWork = new Intent("ACTION_SHOW_HOME_WORK");
					sendBroadcast(intentShowHomeWork);

					Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_EXERCISES");
					intent.putExtra("type", "assignHomeWork");
					sendBroadcast(intent);

					finish();
				}
				break;

			// Adds the picked photo as an option without checking resultCode; a missing file is
			// ignored.
			case 18:
				if ( data != null ) {
					String filePath = data.getStringExtra("IMAGE_PATH");
					if (!StringUtil.isEmpty(filePath)) {
						mCameraFile = new File(filePath);
					} else {
						mCameraFile = null;
					}
					if ( mCameraFile != null && mCameraFile.exists() ) {
						addPhoto(filePath);
					}
				}
				break;
			case 22:// 图片裁剪返回

				if (resultCode == RESULT_OK) {
					// When the crop returns no path, falls back to the camera file; an empty
					// fallback path stops here.
					String filePath = data.getStringExtra("crop_image");
					if ( StringUtil.isEmpty(filePath) && mCameraFile != null  ) {
						filePath = mCameraFile.getAbsolutePath().toString().trim();
						if ( StringUtil.isEmpty(filePath) )
							break;
					}

					addPhoto(filePath);

				}
				break;
			case 23:// 附件下载返回
				// Opens the downloaded attachment from the path the download screen returns.
				if (resultCode == RESULT_OK) {
					String filePath = data.getStringExtra("filePath");
					openFileChoose(filePath);
				}
				break;

			default:
				break;
		}
	}

	// 图片裁剪

	protected void startCropImageActivity(String path, int horizontalPadding, int verticalIndent) {
		ClipImageActivity.startActivity(this, path, 22, horizontalPadding, verticalIndent);
	}

	/**
	 * Appends an option whose answerKey is the local file path; buildSubmitData later uploads such
	 * paths for upload-type topics.
	 */
	private void addPhoto(String filepath) {
		List<StudentSpeedyOptionsEntity> opt = topicList.get(position).getOptions();
		StudentSpeedyOptionsEntity entity = new StudentSpeedyOptionsEntity();
		entity.setAnswerKey(filepath);
		opt.add(entity);
		topicList.get(position).setOptions(opt);
		mAdapter.notifyDataSetChanged();
		lvContent.setSelection(position);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.dismissProgressDialog(StudentSpeedyAnswer.this, mLoadingDialog);
							mCustomToast.showShort("提交失败！");
						}
					});
					break;
				case 1:
					// The list is hidden when there are no topics.
					if (topicList.size() > 0) {
						lvContent.setVisibility(View.VISIBLE);
					} else {
						lvContent.setVisibility(View.GONE);
					}
					// The adapter is created once, on topicList and the card handler; later calls
					// only refresh it, since it already holds the same list.
					if (mAdapter == null) {
						mAdapter = new StudentAnswerTopicsListAdapter(StudentSpeedyAnswer.this, topicList ,answerCardViewHandle);
						lvContent.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter.notifyDataSetChanged();
					}
					break;
				case 2:
					DialogUtil.dismissProgressDialog(StudentSpeedyAnswer.this, mLoadingDialog);
					mCustomToast.showShort("提交成功!");
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	};

	/**
	 * 添加选择标题和题号
	 */
	private void fillData() {
		int titleNum = 0;
		int topicNum = 1;
		int topicType = 0;

		for (int i = 0; i < topicList.size(); i++) {
			topicList.get(i).setAnswer("");
			if (topicType != topicList.get(i).getTopicType()) {
				topicType = topicList.get(i).getTopicType();
				titleNum++;
				topicNum = 1;
				topicList.get(i).setShowTitle(true);
			}
			if (topicList.get(i).getOptions() != null) {
				for (StudentSpeedyOptionsEntity entity : topicList.get(i).getOptions()) {
					entity.setSelected(false);
				}
			}

			topicList.get(i).setTitleNum(titleNum);
			topicList.get(i).setTopicNum(topicNum);
			topicNum++;
		}
		// List binding is posted to mHandler, which binds or refreshes the card's list.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * 提交答案
	 */
	private void submitAnswer() {
		mLoadingDialog.show(R.string.str_loading_tip);
		submitEntity.topicResult = new Gson().toJson(topicResult);
		RequestParams params = new RequestParams();
		params.put("topicResult", submitEntity.topicResult);
		params.put("homeworkId", "" + submitEntity.homeworkId);
		params.put("practiceId", "" + submitEntity.practiceId);
		params.put("useTime", "" + submitEntity.useTime);

		ServerRequest.getInstance().postStudentAnswer(params,new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						DialogUtil.dismissProgressDialog(StudentSpeedyAnswer.this, mLoadingDialog);
						LLog.e(TAG, "submit = "+content);
						// Only ret -1 counts as a failure; any other ret is treated as success.
						if (baseEntity.getRet() == -1) {
							mHandler.sendEmptyMessage(REQUEST_FAIL);
						} else {
							updateUI();
						}
					}

					@Override
					public void onFailure(String error) {
						LLog.e(TAG, "error = "+error);
						mHandler.sendEmptyMessage(REQUEST_FAIL);
					}
				});
	}

	/**
	 * Shows the success toast on the UI thread, returns RESULT_OK and closes.
	 */
	private void updateUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCustomToast.showShort("提交成功!");
			}
		});
		setResult(RESULT_OK);

		finish();
	}

	/**
	 * 上传图片
	 * @param filePath
	 * @param topicId 题目id
	 * @param optionIdx 图片下标
	 */
	private void uploadImageFile(String filePath, int topicId, int optionIdx) {
		File picFile = new File(filePath);
		if (filePath == null || !new File(filePath).exists() || picFile.length() == 0 ) {
			skippedFileCount++;
			canSubmit(optionIdx);
			return;
		}

		RequestParams params = new RequestParams();

		params.put("fileType", "0");
		if ( picFile.exists()) {
			FileInputStream file;
			try {
				file = new FileInputStream(picFile);
				params.put(""+topicId, file);
			} catch (FileNotFoundException e1) {
				mCustomToast.showShort("提交失败");
				LLog.e(TAG, "图片上传读取失败");
				e1.printStackTrace();
			}
		}

			ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {

						@Override
						public void onSuccess(BaseResponseEntity baseEntity, String content) {
									LLog.e("TAG", "图片上传" + content);
									// On success every returned entry is added before the count is
									// checked. The error paths dismiss the dialog and do not call
									// canSubmit, so nothing is submitted.
									if (baseEntity.getRet() == 0) {
										UpdateFileResponseEntity entity = (UpdateFileResponseEntity) JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
										if (entity.getContent() != null) {
												fileUploadedList.addAll(entity.getContent());//上传返回的文件集合 全部加入
												canSubmit(optionIdx);
										} else {
											mLoadingDialog.dismiss();
											mCustomToast.showShort("提交失败");
											LLog.e(TAG, "图片上传失败");
										}
									} else {//ret != 0
										mLoadingDialog.dismiss();
										mCustomToast.showShort("提交失败");
										LLog.e(TAG, "图片上传失败");
									}
						}

						@Override
						public void onFailure(String error) {
							LLog.e("TAG", "图片上传 fail" + error);
							mLoadingDialog.dismiss();
							mCustomToast.showShort("提交失败");
						}
					});
	}

	/**
	 * 是否可以提交
	 * @param optionIdx
	 */
	private void canSubmit(int optionIdx) {
		// Submission runs only once the count of uploaded file entries plus skipped files equals
		// the count of queued files. One upload may add several entries. With no queued
		// files, 0 == 0, so it submits at once.
		if (fileUploadedList.size() + skippedFileCount == fileList.size()) {//全部图片上传完成
				// A fresh answer list and entity are built on every submit; useTime is sent as a
				// constant 10.
				topicResult = new ArrayList<TopicAnswer>();
				submitEntity = new StudentAnswerSubmitEntity();
				submitEntity.homeworkId = StringUtil.parseInt(dataEntity.getHomeworkId(), 0);
				submitEntity.practiceId = StringUtil.parseInt(dataEntity.getPracticeId(), 0);
				submitEntity.useTime = 10;

				for (StudentSpeedyPracticeTopicEntity topic : topicList) {
					TopicAnswer ta = new TopicAnswer();
						ta.topicId = topic.getId()+"";
						// Choice types 1, 102, 3 and 7 join the answer keys of the selected
						// options with commas; selecting B and D gives "B,D".
						if(topic.getTopicType() == 1 || topic.getTopicType() == 102
						|| topic.getTopicType() == 3 || topic.getTopicType() == 7){
						//选项类题型
						for (int j = 0; j < topic.getOptions().size();j++ ) {//遍历item-选项
							if (topic.getOptions().get(j).getSelected()) {
								if(StringUtil.isEmpty(ta.answer)){
									ta.answer = topic.getOptions().get(j).getAnswerKey();
								}else{
									ta.answer += ","+topic.getOptions().get(j).getAnswerKey();
								}
							}
						}
						topicResult.add(ta);
					} else if(topic.getTopicType() == 2){
						// Type 2 sends the typed answer text.
						ta.answer = topic.getAnswer();
						topicResult.add(ta);
					}else{
						// Other types collect the file ids whose fileName matches this topic id.
						// Type 5 starts with a bare id; the rest start with "@". Ids 11 and 12
						// give "@11,12", or "11,12" for type 5.
						for (int i = 0; i < fileUploadedList.size(); i++) {
							if (topic.getId() == StringUtil.parseInt(fileUploadedList.get(i).getFileName(), 0)) {
								if (StringUtil.isEmpty(ta.answer))
									if(topic.getTopicType() == 5)
										ta.answer = fileUploadedList.get(i).getFileId();
									else
										ta.answer = "@" + fileUploadedList.get(i).getFileId();
									else
										ta.answer = ta.answer + "," + fileUploadedList.get(i).getFileId();
									}
								}
								topicResult.add(ta);
							}
					}
					// Runs once, after every topic has its entry.
					submitAnswer();
				}

	}

	/**
	 * 点开附件
	 */
	private void openFileChoose(String filePath) {
		// Any exception while building or starting the intent ends in a toast instead of a crash.
		try {
			startActivity(OpenLocalFileUtil.getInstance().openLocalFile(filePath));

		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtil.ToastLengthLong(StudentSpeedyAnswer.this, "打开失败!");
		}
	}

	/**
	 * Compresses the camera photo and uploads it under its file name. On ret 0, calls the page's
	 * showAnswerPic with the stored topicId and the first returned file id, so the page shows the
	 * answer photo.
	 */
	private void uploadImageFile(){
		mLoadingDialog.show(R.string.str_loading_tip);

		mCameraFile = ImageUtils.getInstance().compressImage(mCameraFile);

		RequestParams params = new RequestParams();

		params.put("fileType", "0");
		try {
			params.put(mCameraFile.getName(), new FileInputStream(mCameraFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.e("TAG", "上传图片" + content);
					if (baseEntity.getRet() == 0) {
						UpdateFileResponseEntity entity = (UpdateFileResponseEntity) JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
						LLog.e("TAG","javascript:showAnswerPic("+topicId+","+entity.getContent().get(0).getFileId()+")");
						common_webview.loadUrl("javascript:showAnswerPic("+topicId+","+entity.getContent().get(0).getFileId()+")");
						mLoadingDialog.dismiss();
					} else {
						mLoadingDialog.dismiss();
						mCustomToast.showShort("图片上传失败");
					}
			}

			@Override
			public void onFailure(String error) {
				LLog.e("TAG", "上传图片 fail" + error);
				mLoadingDialog.dismiss();
				mCustomToast.showShort("图片上传失败");
			}
		});
	}


	/**
	 * Page scripts call these methods on the WebView's bridge thread, not the UI thread. For that
	 * reason homeworkFastTestPaper hands its list update to runOnUiThread and the handlers.
	 */
	class AndroidJavascriptMethod {

		/**
		 * 完成功课
		 */
		@JavascriptInterface
		public void completeHomework(){
			// Closes the screen when the page reports the homework as done.
			finish();
		}

		/**
		 * 点开附件
		 * @param fileUrl：文件下载连接
		 * @param fileName：文件名称
		 */
		@JavascriptInterface
		public void onOpenAttachment(String fileUrl, String fileName, String objectId) {


			// Each letter case of the ".mp4" suffix is checked separately, so "a.mP4" also opens
			// the video player.
			if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4") || fileName.endsWith(".Mp4") || fileName.endsWith(".mP4")) {
				// For a link on the server host, the token goes on with "?" or "&" depending on
				// whether the URL already has a query. For example, "v.mp4" becomes "v.mp4?tokenStr=…".
				if (!new MyWebViewClient().isServerUrl(fileUrl)) {
					// Links on other hosts open without the token.
				} else if (!fileUrl.contains("?")) {
					fileUrl = fileUrl + "?tokenStr=" + BaseApplication.getInstance().getToken();
				} else {
					fileUrl = fileUrl + "&tokenStr=" + BaseApplication.getInstance().getToken();
				}
				Intent intent = new Intent(StudentSpeedyAnswer.this, VideoPlayerActivity.class);
				intent.putExtra("fileUrl", fileUrl);
				intent.putExtra("fileName", fileName);
				StartActivityUtil.startActivity(StudentSpeedyAnswer.this, intent);


			} else {
				// Cached files are named as user id, then object id, then file name; user 7,
				// object 3 and "a.pdf" give "73a.pdf". The same file name from different objects
				// or users therefore does not collide.
				fileName = UserCenterControl.getInstance().getUserCenterEntity().getUserId() + objectId + fileName;

				if (FilesDownloaderManager.checkFileExists(fileName)) {
					openFileChoose(FilesDownloaderManager.dirPath + fileName);
				} else {
					// Logs a running count of download attempts. Downloads start only when online,
					// and the saved path returns through request code 23.
					Log.w("onOpenAttachment", i++ + "");
					if (NetWorkUtil.checkNetWork(StudentSpeedyAnswer.this)) {
						Intent intent = new Intent(StudentSpeedyAnswer.this, AttachDownloadActivity.class);
						intent.putExtra("fileUrl", fileUrl);
						intent.putExtra("fileName", fileName);
						startActivityForResult(intent, 23);
					}
				}
			}
		}

		/**
		 * 拍照答案
		 * @param topicId
		 */
		@JavascriptInterface
		public void answerTopic(String topicId) {
			LLog.e("TAG", "题目 ："+topicId+" ");
			StudentSpeedyAnswer.this.topicId = topicId;
			CommonUtils.setStartCameraActivityFrom(StudentSpeedyAnswer.this, 2);
			Intent intent = new Intent(StudentSpeedyAnswer.this, TakeCameraActivity.class);
			startActivityForResult(intent, TOPICPHOTO_RESULTCODE);
		}

		/**
		 * 打开作业求助页面
		 * @param homeworkContent 求助信息json
		 */
		@JavascriptInterface
		public void openHomeworkHelpView(String homeworkContent) {
			HomeworkHelpEntity help = (HomeworkHelpEntity) JsonUtils.parseJson2Obj(homeworkContent, HomeworkHelpEntity.class);
			if(null != help){
				Intent intent = new Intent(StudentSpeedyAnswer.this, SendHomeworkHelpInfosActivity.class);
				intent.putExtra("homeworkHelp", help);
				startActivity(intent);
				fromHelpFlag = FROMHELP;
			}
		}

		@JavascriptInterface
		public void onExit() {
			// Lets the page close this screen.
			finish();
		}

		@JavascriptInterface
		public void onToast(String content){
			mCustomToast.showShort(content);
		}

		/**
		 * 显示答题卡并解析快速练习题目
		 * @param data
		 */
		@JavascriptInterface
		public void homeworkFastTestPaper(String data) {
			// Called by the page through the bridge. The practice data is read first, then the
			// card is shown and the topics are parsed.
			if (StringUtil.isEmpty(data)) {
				mCustomToast.showShort("找不到相关题目信息！");
				finish();
				return;
			}
			// The card message is posted before the topics are parsed. The topics arrive as a
			// separate JSON string, which is parsed only when it is an array.
			dataEntity = GsonUtils.parser(data, StudentSpeedyPracticeEntity.class);
			answerCardViewHandle.sendEmptyMessage(answerCardView_VISIBLE);
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(dataEntity.getTopics());
			if(el.isJsonArray()){
				final List<StudentSpeedyPracticeTopicEntity> topics = new ArrayList<StudentSpeedyPracticeTopicEntity>();
				Iterator<JsonElement> it = el.getAsJsonArray().iterator();
				while(it.hasNext()){
					JsonElement e = it.next();
					StudentSpeedyPracticeTopicEntity temp = gson.fromJson(e,StudentSpeedyPracticeTopicEntity.class);
					// Grouped entries carry their own topic list, which is flattened into
					// topics; plain entries are added as they are.
					if(temp.getTopics()!= null){
						topics.addAll(temp.getTopics());
					}else {
						topics.add(temp);
					}
				}
				// The card's list is replaced on the UI thread, so a page that loads again and
				// calls this once more shows its topics once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(topics.size()>0){
							topicList.clear();
							topicList.addAll(topics);
							fillData();
						}
					}
				});
			}
		}
	}

	/**
	 * Offline, shows a no-network dialog and submits nothing. Otherwise it resets the upload
	 * state, queues one upload for each option of topics whose type is not 1, 2, 102, 3 or 7, and
	 * starts the uploads. Example: a type-4 topic with two photos and a type-5 topic with one
	 * photo queue 3 files, and canSubmit submits once uploaded entries plus skipped files reach 3.
	 */
	private void buildSubmitData(){
		boolean hasNet = WeikeCommonUtils.checkNetworkState(this);
		if(!hasNet){
			WeikeCommonUtils.initNoNetworkDialog(this, getString(R.string.weike_network_not_network));
			return;
		} else {

			mLoadingDialog.show(R.string.str_loading_tip);

			fileUploadedList.clear();
			skippedFileCount = 0;
			fileList = new ArrayList<StudentSpeedyOptionsEntity>();
			for (StudentSpeedyPracticeTopicEntity entity : topicList) {
				if (entity.getTopicType() != 1 && entity.getTopicType() != 2 && entity.getTopicType() != 102 && entity.getOptions() != null){
					if(entity.getTopicType() != 3 && entity.getTopicType() != 7){// 需要上传图片的题目
							for(StudentSpeedyOptionsEntity option : entity.getOptions()){
										StudentSpeedyOptionsEntity fileEntity = new StudentSpeedyOptionsEntity();
										fileEntity.setAnswerKey(option.getAnswerKey());
										fileEntity.setTopicId(entity.getId());
										fileList.add(fileEntity);
								}
							}
						}
					}
				}
				// Indexes are pre-incremented, so they start at 1. Uploads finish in any order,
				// and canSubmit relies on counts, not indexes.
				int idx = 0;
				for(StudentSpeedyOptionsEntity option : fileList){
							uploadImageFile(option.getAnswerKey(),option.getTopicId(),(++idx));
				}
				// With nothing queued, no upload callback will call canSubmit, so it is called
				// here directly.
				if (fileList.size() == 0) {
					canSubmit(idx);
				}

	}

}
