/*
 * Shows one web page inside a WebView for the signed-in user and lets that page drive native
 * screens. setView must run before setValue, because initWebView and the first load use the
 * WebView it finds; both return at once when loadLayout has already finished the activity for lack
 * of network. The start URL comes from the launch intent and gets the role ID and token both as
 * query parameters and as the headers in additionalHttpHeaders; MyWebViewClient applies the same
 * step to every later link on the same host. The page calls native code through the "appJS" object
 * (AndroidJavascriptMethod), which starts other activities, shows dialogs or posts to the two
 * handlers. Results flow back through onActivityResult, the broadcasts MyReceiver listens for and
 * "javascript:" URLs loaded into the page. State shared across these paths includes webviewUrl,
 * the header map, topicId (camera answer) and mUploadMessage (file chooser).
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvatia.AIRecorderHelper;
import com.obvifen.commons.Constants;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.Models;
import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.obvifen.micro.record.view.MicroRecordActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.answer.questions.activity.TakeCameraActivity;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.QuestionWeb;
import com.melsarel.green.one.common.factory.WebFactory;
import com.melsarel.green.one.common.manager.FilesDownloaderManager;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.PracticeEntity;
import com.melsarel.green.one.entity.ShareEntity;
import com.melsarel.green.one.entity.SpecialMentionTypeEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.WkEntity;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.listener.WKHandlerListenerImpl;
import com.melsarel.green.one.utils.ImageUtils;
import com.melsarel.green.one.utils.OpenLocalFileUtil;
import com.melsarel.green.one.utils.ShareSDKUtil;
import com.melsarel.green.one.utils.WkRelateHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Message "what" that makes MyHandler show the loading dialog; wkUpload sends the literal 11,
     * which lands in this same case.
     */
    private static final int SHOW_LOADING_DIALOG = 11;
    /**
     * Request code for AssignHomeworkActivity; onActivityResult broadcasts the homework refresh
     * and finishes when it returns RESULT_OK.
     */
    private static final int ASSSIGN_HOMEWORK_RESULTCODE = 10;
    private static final String TAG = "WebViewActivity";
    /**
     * Stays null when loadLayout finished early, which is why onPause, onResume, reload and
     * clearWebViewCache check it before use.
     */
    private WebView common_webview;
    private View parent;
    /**
     * URL of the current page with role ID and token already appended; replaced by
     * shouldOverrideUrlLoading, reload and onNewIntent, and checked by onPause and the back
     * handling for marker substrings.
     */
    private String webviewUrl;
    /**
     * Set only for the wrong-question, test-basket and question-bank subjects; when null,
     * receivedTitle hides the right title button.
     */
    private WebFactory.IActions mWebActions;
    private ProgressBar mProgressBar;
    private String subject;
    private File mCameraFile;
    private MyReceiver mReceiver;
    /**
     * Topic the camera answer belongs to: answerTopic stores it before opening the camera, and
     * uploadImageFile's success callback passes it to the page's showAnswerPic.
     */
    private String topicId;
    /**
     * A MyHandler created in setValue; MyWkHandler, wkDelete and wkUpload post to it, and it is
     * also handed to AIRecorderHelper.
     */
    private Handler mHandler;
    private AIRecorderHelper mAiRecorderHelper;
    private boolean fromMainActivity;
    /**
     * Values for the WEB_TYPE extra; a missing extra leaves webType at 0, which matches none of
     * them.
     */
    public static final int WEB_TYPE_STUDENT_HOMEWORK = 6; 
    public static final int WEB_TYPE_WEIKEPLAY = 7; 
    public static final int WEB_TYPE_WEIKETASK = 8; 
    public static final int WEB_TYPE_WEIKE_AGREEMENT = 9; 
    public static final String WEB_TYPE = "web_type";
    
    private int webType;
    public View top_bar;
    public boolean isEvaluationReload = false;
    private SpecialMentionTypeEntity mSpecialMentionTypeEntity;
    private String token;
    private String roleId;
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Callback held between openFileChooser and onActivityResult; it is cleared after one delivery
     * so each chooser request is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private Intent intent;
    private ArrayList<String> groups;
    private String homeworkId;
    /**
     * One map reused for every load; each put overwrites the previous token and roleId values
     * instead of adding entries.
     */
    private Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
    
    private int loadFinishedCount = 0;
    
    /**
     * Not a constant despite its name: MyReceiver sets it to 11 or 12 after a student recording,
     * and from then on ACTION_REFRESH_WEBVIEW no longer reloads the page.
     */
    private int COMEFROM_STUDENT = 0;

    /**
     * 处理全屏时候的相关显示
     */
    Handler weikeViewHandle = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // arg1 1 hides the title bar, forces landscape and sets the fullscreen window flag;
            // any other value shows the bar again and returns to portrait. Both branches then call
            // the page's fullscreenChange() so the player can redraw. The handler is built with
            // the activity on the main thread, so bridge calls can post here to change views
            // safely.
            if (msg.arg1 == 1) {
                top_bar.setVisibility(View.GONE);
                WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
                common_webview.loadUrl("javascript:fullscreenChange()");
                
            } else {
                top_bar.setVisibility(View.VISIBLE);
                WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                common_webview.loadUrl("javascript:fullscreenChange()");
            }
            super.handleMessage(msg);
        }
        
    };
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // Without network the activity finishes with no transition animation and no content view,
        // so the later setup steps must check isFinishing before touching views.
        if (!(NetWorkUtil.checkNetWork(this))) {
            finish();
            overridePendingTransition(-1, -1);
        } else {
            parent = LayoutInflater.from(this).inflate(R.layout.activity_comm_webview_main, null);
            setContentView(parent);
        }
    }

    @Override
    protected void setView() {
        if (isFinishing()) {
            return;
        }
        common_webview = (WebView) findViewById(R.id.common_webview);
        // The guide overlay is handed to WebFactory for the question-bank page and hidden again by
        // the tv_know click in onClick.
        vQuestionGuide = findViewById(R.id.rl_question_guide);
        vKnowed = findViewById(R.id.tv_know);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        top_bar = (View) findViewById(R.id.top_bar);
    }

    @Override
    protected void setValue() {
    	if (isFinishing()) {
        	return;
        }
        // Settings, clients and the bridge must be in place before the first loadUrl below, or the
        // first page would load without them.
        initWebView();
        intent = getIntent();
        webviewUrl = intent.getStringExtra("webviewUrl");
        groups = intent.getStringArrayListExtra("groups");
        homeworkId = intent.getStringExtra("homeworkId");
        //============== 加载H5页面。开始 ==============
        token = SharedPreferenceUtil.getString(this, "token", ""); // 获取应用级Token
        fromMainActivity = intent.getBooleanExtra("fromMainActivity", false);
        // The numeric role ID becomes a string here; wkDetailPlay parses it back with
        // Integer.valueOf.
        roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId()+"";
        
        webType = intent.getIntExtra(WEB_TYPE, 0);
        
        mSpecialMentionTypeEntity = (SpecialMentionTypeEntity) intent.getSerializableExtra("specialMention");

        mHandler = new MyHandler();
        mAiRecorderHelper = new AIRecorderHelper(this, mHandler);

        // The token and role travel twice: as request headers here and as URL query parameters
        // added just below.
        additionalHttpHeaders.put("token", token);
        additionalHttpHeaders.put("roleId", roleId);
        
        webviewUrl = StringUtil.addRoleId(webviewUrl, roleId);
        webviewUrl = StringUtil.addToken(webviewUrl, token); // HTTP协议，追加应用级token
        
        // The page is requested before mWebActions is chosen; this is harmless because
        // WebViewClient callbacks such as onPageFinished run on the UI thread only after setValue
        // returns.
        common_webview.loadUrl(webviewUrl,additionalHttpHeaders);

        subject = getIntent().getExtras().getString("EXTRA_NAME_SUBJECT");
        
        if (subject != null) {
        	// Wrong-question book and test basket need only the subject to build their page
        	// actions.
        	if (subject.equals("TYPE_WRONG") || subject.equals("TYPE_TEST_BASKET")) { // 错题本或试题篮
        	    mWebActions = WebFactory.createNewWeb(this, subject);
        	} else if (subject.equals("TYPE_QUESTION") && !homeworkId.equals("-2")) {// 题库
        	    Bundle bundle = new Bundle();
        	    bundle.putString("homeworkId", homeworkId);
        	    bundle.putStringArrayList("groups", groups);
        	    mWebActions = WebFactory.createNewWeb(this, subject, bundle, vQuestionGuide);
        	}
        }
        
        // The weike task page always shows a confirm button on the right; receivedTitle applies
        // this again after each load, because its other branches can hide the button.
        if (webType == WEB_TYPE_WEIKETASK) {
            tvTitleBarRight.setCompoundDrawables(null, null, null, null);
            tvTitleBarRight.setText(getString(R.string.str_confirm));
            tvTitleBarRight.setVisibility(View.VISIBLE);
            isEditWeikeAssign = intent.getBooleanExtra("isEditWeikeAssign", false);
        }
        
        // Only created here; setListener registers it and onDestroy unregisters it, skipping that
        // when setup stopped before this line.
        mReceiver = new MyReceiver();
    }
    
    private void initWebView() {
        WebSettings webSettings = common_webview.getSettings();
        
        // Appending the package name to the user agent lets the server and the page tell requests
        // from this app apart from a normal browser.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + getPackageName()); // 自定义UA字符串
        
        webSettings.setJavaScriptEnabled(true); // WebView的基础设定：支持JavaScript脚本

        common_webview.setWebChromeClient(new myWebChromeClient()); // WebView的视窗渲染器

        // Public methods of AndroidJavascriptMethod marked @JavascriptInterface become callable
        // from the page as appJS.name(...); WebView runs them on its own background thread, not
        // the UI thread.
        common_webview.addJavascriptInterface(new AndroidJavascriptMethod(), "appJS"); // Web和本地客户端双向交互

        common_webview.setWebViewClient(new MyWebViewClient()); // 页面加载生命周期事件回调

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 页面的渲染优先级
        
        // 页面加载完成前先不加载网络图片
        common_webview.getSettings().setBlockNetworkImage(true);
        // On API 19 and later images load automatically once unblocked; on older versions
        // automatic loading starts off and onPageFinished switches it on.
        if (Build.VERSION.SDK_INT >= 19) {
            common_webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            common_webview.getSettings().setLoadsImagesAutomatically(false);
        }
    }

    @Override
    protected void setListener() {
    	if (isFinishing()) {
        	return;
        }
        // One receiver handles every page refresh and weike result action; MyReceiver.onReceive
        // branches on the action string.
        IntentFilter intentFilter = new IntentFilter("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW"); // 刷新页面的Action
        intentFilter.addAction("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD"); // 录制成功，无上传的Action
        intentFilter.addAction("com.melsarel.green.one.ACTION_FRESH_QUESTION_BANK"); // 刷新题库的Action
        intentFilter.addAction("com.lanveno.weike.ACTION_EXERCISE_WEIKE_WB"); // 练习类型中点击的微课后还原数据到webview  Action
        intentFilter.addAction("com.melsarel.green.one.ACTION_REFRESH_WEIKE_WB"); // 微课刷新数据的Action
        intentFilter.addAction("com.melsarel.green.one.ACTION_WEIKEEMPLOY");
        
        // Only this app sends these actions: from Android 13 the receiver is registered as not
        // exported, so other apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        // The "got it" view on the question guide is handled by onClick below.
        vKnowed.setOnClickListener(this);
    }

    /**
     * 根据Title改变右边按钮状态
     * 
     * @param title
     */
    private void receivedTitle(String title) {
    	
        // An empty or null title leaves the title bar unchanged.
        if (StringUtil.isEmpty(title)) {
            return;
        }
        tvTitleBarLeft.setText(title);
        // Page actions decide the right button from the title; without them the button is hidden
        // and its icon cleared.
        if (mWebActions != null) {
            mWebActions.onTitleRightBarAction(tvTitleBarRight, title);
        } else {
            tvTitleBarRight.setVisibility(View.GONE);
            tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        
        // Placed after the branch above so that the weike task confirm button overrides whatever
        // that branch set.
        if (webType == WEB_TYPE_WEIKETASK) {
            tvTitleBarRight.setCompoundDrawables(null, null, null, null);
            tvTitleBarRight.setText(getString(R.string.str_confirm));
            tvTitleBarRight.setVisibility(View.VISIBLE);
        }
        // The agreement page always shows this fixed title instead of the page title.
        if (webType == WEB_TYPE_WEIKE_AGREEMENT) {
        	tvTitleBarLeft.setText("用户服务协议");
		}
    }
    
    /**
     * Set true the first time progress reaches 100 and never reset; clickTitleBarRight waits for
     * it before calling into the page.
     */
    public boolean isPageFinish;

    /**
     * The three openFileChooser overloads are not overrides; older WebView versions find them by
     * signature when a page uses a file input. Every form ends in an image pick whose result is
     * delivered in onActivityResult.
     */
    class myWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * The accept type and capture hint are ignored; the chooser always picks images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            // Uses request code FILECHOOSER_RESULTCODE (1); weikeAssign starts
            // AssignHomeworkActivity with the same code, and that result reaches a page only when
            // a chooser callback is pending.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the progress bar is hidden; any lower value shows it again if it was hidden
            // and updates its level.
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

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for all WebViews in the process, not only this one,
        // and onResume resumes them.
        if (common_webview != null) {
            common_webview.pauseTimers();
        }
        // On weike detail pages the page's pause() is called so playback stops while the activity
        // is in the background; indexOf greater than 0 requires the marker somewhere after the
        // first character.
        if (webviewUrl.indexOf("weike/detail") > 0) {
            common_webview.loadUrl("javascript:pause()");
        }
        // Umeng analytics page and session tracking, paired with the calls in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (common_webview != null) {
            common_webview.resumeTimers();
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    
    public boolean isEditWeikeAssign;

    @Override
    protected void clickTitleBarLeft() {
        // Same exit rules as onBackPressed: read-only question pages close at once, test papers
        // ask first, and editing a weike assignment asks to reset the chosen exercise.
        if (subject != null && mWebActions != null && mWebActions instanceof QuestionWeb) {
            if (subject.equals("TYPE_QUESTION") && !homeworkId.equals("-2")) {
                if (webviewUrl.contains("readonly")) {
                    finish();
                    return;
                }
                if (((QuestionWeb) mWebActions).isTestPaper()) {
                    showTestPaperBackDialog();
                    return;
                }
            } 
        }
        if (webType == WEB_TYPE_WEIKETASK && isEditWeikeAssign) {
            reChooseExercise();
        } else {
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        
        // A hidden title bar means fullscreen playback, so back only leaves fullscreen through
        // weikeViewHandle and the activity stays open.
        if (top_bar.getVisibility() == View.GONE) {
            Message msg = new Message();
            msg.arg1 = 0;
            weikeViewHandle.sendMessage(msg);
        } else {
            if (subject != null && mWebActions != null && mWebActions instanceof QuestionWeb) {
                if (subject.equals("TYPE_QUESTION") && !homeworkId.equals("-2")) {
                    if (webviewUrl.contains("readonly")) {
                        finish();
                        return;
                    }
                    if (((QuestionWeb) mWebActions).isTestPaper()) {
                        showTestPaperBackDialog();
                        return;
                    }
                } 
            }
            if (webType == WEB_TYPE_WEIKETASK && isEditWeikeAssign) {
                reChooseExercise();
            } else {
                finish();
            }
        }
    }

    private void showTestPaperBackDialog() {
        // Confirm dismisses and finishes the activity; cancel only dismisses.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.str_prompt_title));
        customBuilder.setPositiveButton(getString(R.string.str_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        customBuilder.setNegativeButton(getString(R.string.str_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setMessage(getString(R.string.str_test_paper_back));
        customBuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Registered in setListener with the same receiver object.
            unregisterReceiver(mReceiver);
        }
        
        // Destroys the WebView; nothing may use common_webview after this.
        clearWebViewCache();
        if (mAiRecorderHelper != null) {
            try {
                Log.i(TAG, "Build.MODEL ==== " + Build.MODEL);
                // The recorder is not destroyed when Models reports model "x600"; any exception
                // from destroy is caught and only logged so onDestroy completes.
                if (!Models.isModel("x600")) {
                    mAiRecorderHelper.destory();
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 完全退出WebView,所以要清除掉所有数据
     * 
     */
    private void clearWebViewCache() {
        if (common_webview != null) {
            // Clears SSL choices, form data, history, cache and find matches, and deletes the
            // WebView databases by name.
            common_webview.clearSslPreferences();
            common_webview.clearFormData();
            common_webview.clearHistory();
            
            common_webview.clearCache(true);
            common_webview.clearMatches();
            
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            
            ((ViewGroup) parent).removeView(common_webview);
            common_webview.removeAllViews();
            common_webview.destroy();
        }

        
    }

    /**
     * Turns unlink results from WkRelateHandler into MyHandler messages: 5 dismisses loading,
     * reloads and shows success, 6 dismisses loading and shows failure; a successful link does
     * nothing.
     */
    class MyWkHandler extends WKHandlerListenerImpl {

        @Override
        public void relateSuccess() {
        }

        @Override
        public void unRelateSuccess() {
            mHandler.sendEmptyMessage(5);
        }

        @Override
        public void unRelateFail() {
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Bridge exposed as "appJS". Each method runs on WebView's background thread, so anything
     * touching views goes through runOnUiThread or a handler; arguments are plain strings, many of
     * them JSON.
     */
    class AndroidJavascriptMethod {

        @JavascriptInterface
        public String startRecord(String id, String content) {
            // The fixed return strings are what the page receives from these calls.
            mAiRecorderHelper.startRecord(id, content);
            return "android startRecord";
        }

        @JavascriptInterface
        public String stopRecord(String id, String content) {
            mAiRecorderHelper.stopRecord();
            LLog.i(TAG, "id = " + id);
            LLog.i(TAG, "stopRecord = " + content);
            return "android stopRecord";
        }

        @JavascriptInterface
        public void onExit() {
            finish();
        }

        @JavascriptInterface
        public void onToast(String content) {
            // mCustomToast belongs to the base activity.
            mCustomToast.showShort(content);
        }

        @JavascriptInterface
        public void onDownloadFile(String url, String filename) {
        }
        
        /**
         * JS调用的文件检查与下载并打开API
         * 
         * @param fileUrl
         *            文件下载地址
         * @param fileName
         *            文件名
         * @param objectId
         *            所属对象ID
         */
        @JavascriptInterface
        public void onOpenAttachment(String fileUrl, String fileName, String objectId) {
            // Without network the request is dropped without a message.
            if (!NetWorkUtil.checkNetWork(WebViewActivity.this)) {
                return;
            }
            // The four endsWith checks cover every upper and lower case spelling of ".mp4", so
            // videos are streamed instead of downloaded.
            if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4") || fileName.endsWith(".Mp4")
                    || fileName.endsWith(".mP4")) {
                Uri target = Uri.parse(fileUrl);
                Uri server = Uri.parse(ServerRequest.SERVER_M_IP);
                if (target.getHost() == null || !target.getHost().equalsIgnoreCase(server.getHost())
                        || target.getPort() != server.getPort()) {
                    // Links on other hosts open without the token.
                } else if (!fileUrl.contains("?")) {
                    fileUrl = fileUrl + "?tokenStr=" + BaseApplication.getInstance().getToken();
                } else {
                    fileUrl = fileUrl + "&tokenStr=" + BaseApplication.getInstance().getToken();
                }

                Intent intent2 = new Intent(WebViewActivity.this, VideoPlayerActivity.class);
                intent2.putExtra("fileUrl", fileUrl);
                intent2.putExtra("fileName", fileName);
                StartActivityUtil.startActivity(WebViewActivity.this, intent2);
            } else {
                // Local cache name is user ID, object ID and file name joined with no separator,
                // for example user 12, object "7", "a.pdf" gives "127a.pdf".
                String myfilename = UserCenterControl.getInstance().getUserCenterEntity().getUserId() + objectId + fileName;
                if (FilesDownloaderManager.checkFileExists(myfilename)) {
                	
                	// An already downloaded file opens straight from the download directory.
                	openFileChoose(FilesDownloaderManager.dirPath + myfilename);
                } else {
                    // Logs the running call count held in field i.
                    Log.w("onOpenAttachment", i++ + "");
                    boolean live = NetWorkUtil.checkNetWork(WebViewActivity.this);
                    if (live) {
                        Intent intent = new Intent(WebViewActivity.this, AttachDownloadActivity.class);
                        intent.putExtra("fileUrl", fileUrl);
                        intent.putExtra("fileName", myfilename);
                        // Request code 23: onActivityResult opens the returned filePath when the
                        // download succeeds.
                        startActivityForResult(intent, 23);
                    }

                }
            }
            
        }

        @JavascriptInterface
        public void answerTopic(String topicId) {
            LLog.e("TAG", "题目 ：" + topicId + " ");

            // Kept on the activity so the upload callback for request 18 knows which topic the
            // photo answers.
            WebViewActivity.this.topicId = topicId;
            CommonUtils.setStartCameraActivityFrom(WebViewActivity.this, 2);
            Intent intent = new Intent(WebViewActivity.this, TakeCameraActivity.class);
            startActivityForResult(intent, 18);

        }
        
        @JavascriptInterface
        public void openHomeworkHelpView(String homeworkContent) {
            
            // A payload that does not parse gives null and the call does nothing.
            HomeworkHelpEntity mHomeworkHelpEntity = (HomeworkHelpEntity) JsonUtils.parseJson2Obj(homeworkContent, HomeworkHelpEntity.class);
            
            if(mHomeworkHelpEntity != null){
                Intent intent = new Intent(WebViewActivity.this,
                        SendHomeworkHelpInfosActivity.class);
                intent.putExtra("homeworkHelp", mHomeworkHelpEntity);
                startActivity(intent);
                // fromHelpFlag is static, so the FROMHELP value outlives this activity; the reload
                // is posted to the UI thread because the bridge thread may not touch the WebView.
                fromHelpFlag = FROMHELP;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        common_webview.reload();
                    }
                });
            }
            
            
        }
        
        /**
         * 布置任务
         * @param content
         */
        @JavascriptInterface
        public void layoutTast(String content) {
            // Builds a one-item exercise list from the practice and, when user IDs are given,
            // resolves each one through the local database; IDs with no stored user are skipped.
            PracticeEntity mPracticeEntity = (PracticeEntity) JsonUtils.parseJson2Obj(content, PracticeEntity.class);
            
            List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity> list = new ArrayList<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>();
            GetExerciseResponseEntity.ExerciseList.ExerciseEntity exercise = new GetExerciseResponseEntity.ExerciseList.ExerciseEntity();
            
            exercise.setId(mPracticeEntity.getPracticeId());
            exercise.setTitle(mPracticeEntity.getTitle());
            list.add(exercise);
            
            List<GroupMembersModel> checkedMember = null;
            
            // A null or empty user ID list leaves checkedMember null, and the extra is then not
            // sent.
            if(mPracticeEntity.getUserIds() != null && mPracticeEntity.getUserIds().size() > 0){
                checkedMember = new ArrayList<GroupMembersModel>();
                for (int i = 0; i < mPracticeEntity.getUserIds().size(); i++) {
                    
                    UserDetailInfosModel userDetailInfos = IMDaoControl.getInstance().getUserDetailInfosByUid(mPracticeEntity.getUserIds().get(i));
                    
                    if(userDetailInfos != null){
                        GroupMembersModel m = new GroupMembersModel();
                        
                        m.setUserId(userDetailInfos.getUserId());
                        m.setFullname(userDetailInfos.getFullname());
                        try {
                            // Group ID -100 or 0 is stored as 0, any other value unchanged; if
                            // reading it throws, 0 is used.
                            m.setGroupId(mPracticeEntity.getGroupId() != -100 && mPracticeEntity.getGroupId() != 0 ? mPracticeEntity.getGroupId() : 0);
                        } catch (Exception e) {
                            m.setGroupId(0);
                        }
                        checkedMember.add(m);
                    }
                       
                }
                
            }
            
            //跳转到布置作业
            Intent intent = new Intent(WebViewActivity.this,
                    AssignHomeworkActivity.class);
            intent.putExtra("exercise", (ArrayList<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>) list);
            if(checkedMember != null) intent.putExtra("checkedMember", (ArrayList<GroupMembersModel>) checkedMember);
            // The caller of this activity sees RESULT_OK when it later finishes; the homework
            // screen itself returns under ASSSIGN_HOMEWORK_RESULTCODE.
            setResult(RESULT_OK);
            startActivityForResult(intent, ASSSIGN_HOMEWORK_RESULTCODE);
        }
        
        
        /**
         * 跳转回主页面去练习
         */
        @JavascriptInterface
        public void goToPractices() {
            ToastUtil.ToastLengthLong(WebViewActivity.this,
                    getString(R.string.str_save_successed));
            // Opened from the main screen, it broadcasts ACTION_SHOW_FIND; otherwise it asks for
            // the exercise list to refresh. Both paths close this page.
            if (fromMainActivity) {// 如果是从主页激活当前页面，则回到主页后显示FIND页面
                Intent intent = new Intent("ACTION_SHOW_FIND");
                sendBroadcast(intent);
                finish();
            } else {
                Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_EXERCISES");
                sendBroadcast(intent);
                finish();
            }
            
            
        }
        
        /**
         * 打开积分商城
         */
        @JavascriptInterface
        public void exchangeItem() {
            // Opens the points mall with the user's current points and closes this page.
            AccumulatePointMallActivity.openAccumulatePointMallActivity(WebViewActivity.this, UserCenterControl.getInstance().getUserPoint());
            
            finish();
        }
        
        @JavascriptInterface
        public void lotteryShare(String title, String content, String imagPath, String icon) {
            // Shares the server root URL with the page's title and text and the launcher icon
            // saved under the name "zxk".
            String url = new StringBuilder().append(ServerRequest.SERVER_M_IP).toString();
            
            String imgPath = FileUtil.saveBitmapFile(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), "zxk", WebViewActivity.this);
            
            ShareEntity shareEntity = new ShareEntity();
            
            shareEntity.setTitle(title);
            shareEntity.setUrl(url);
            shareEntity.setText(content);
            shareEntity.setImagePath(imgPath);
            
            ShareSDKUtil.share(WebViewActivity.this, shareEntity);
            
        }
        
        @JavascriptInterface
        public void changeTestBasketTitle(final String title) {
            // The title bar is a view, so the change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTitleBarLeft.setText(title);
                }
            });
        }

        /**
         * 练习类型中点击的微课跳转到微课录制页面
         * 
         * @param recordEntity
         *            点击的微课实体
         */
        @JavascriptInterface
        public void wkRecord(String recordEntity) {
            // Builds a Weike with the question URL and topic, sets the HTTP token for the
            // recording module, opens the capture screen and closes this page.
            if (!NetWorkUtil.checkNetWork(WebViewActivity.this)) {
                return;
            }
            WkEntity wkInfos = (WkEntity) JsonUtils.parseJson2Obj(recordEntity, WkEntity.class);
            
            if (wkInfos != null) {
                Weike currentWeiKe = new Weike();
                Intent intent = new Intent(WebViewActivity.this, WebViewCaptureActivity.class);
                currentWeiKe.setQuestionUrl(wkInfos.getUrl());
                currentWeiKe.setTopicId(wkInfos.getTopicId());
                AsyncHttpUtil.setToken(BaseApplication.getInstance().getToken());
                intent.putExtra("weike", currentWeiKe);
                intent.putExtra("come_from", 5);
                // setFlags replaces all flags on the intent with this one.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                finish();
            }
        }

        /**
         * 练习类型中点击的微课跳转到微课录制页面
         * 
         * @param recordEntity
         *            点击的微课实体
         */
        @JavascriptInterface
        public void wkNewRecord(String recordEntity) {
            // Same as wkRecord except this page stays open, and come_from 6 is sent only when a
            // homework ID is present.
            if (!NetWorkUtil.checkNetWork(WebViewActivity.this)) {
                return;
            }
            WkEntity wkInfos = (WkEntity) JsonUtils.parseJson2Obj(recordEntity, WkEntity.class);
            
            if (wkInfos != null) {
                Weike currentWeiKe = new Weike();
                Intent intent = new Intent(WebViewActivity.this, WebViewCaptureActivity.class);
                currentWeiKe.setQuestionUrl(wkInfos.getUrl());
                currentWeiKe.setTopicId(wkInfos.getTopicId());
                AsyncHttpUtil.setToken(BaseApplication.getInstance().getToken());
                intent.putExtra("weike", currentWeiKe);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (!StringUtil.isEmpty(homeworkId)) {
                    intent.putExtra("come_from", 6);
                }
                startActivity(intent);
            }
        }
        
        /**
         * 练习类型中点击的微课跳转到微课播放页面
         * 
         * @param palyEntity
         *            点击的微课实体
         */
        @JavascriptInterface
        public void wkDetailPlay(String palyEntity) {
            int wkId = 0;
            int firstPlay = 0;
            int requestCode;
            Intent intent;
            // Role 2 opens WeikePlayActivity with the homework ID under request 31; every other
            // role opens WeikeDetailActivity under request 30. onActivityResult reloads for both,
            // and 30 also broadcasts a weike list refresh.
            if (Integer.valueOf(roleId) == 2) {
            	requestCode = 31;
            	intent = new Intent(WebViewActivity.this, WeikePlayActivity.class);
            	intent.putExtra("homeworkId", homeworkId);
            } else {
            	requestCode = 30;
            	intent = new Intent(WebViewActivity.this, WeikeDetailActivity.class);
			}
        	
            // If parsing fails after "wkid" was read, the call still proceeds: {"wkid":5} without
            // firstPlay starts playback with wkId 5 and firstPlay 0, while {} returns.
            try {
                JSONObject person  = new JSONObject(palyEntity);     //convert String to JSONObject
                wkId = person.getInt("wkid");
                firstPlay = person.getInt("firstPlay");
                
            } catch (JSONException e) {
                e.printStackTrace();
                if (wkId <= 0) {
                    return;
                }
            }
            intent.putExtra("weike_id", wkId);
            intent.putExtra("firstPlay", firstPlay);
            intent.putExtra("from_webview", 1);
            startActivityForResult(intent, requestCode);
        }
        
        /**
         * 练习类型中点击的微课跳转到微课播放页面
         * 
         * @param palyEntity
         *            点击的微课实体
         */
        @JavascriptInterface
        public void wkPlay(String palyEntity) {
            // Only the video URL is copied into the Weike passed to the detail screen.
            WkEntity wkEntity = (WkEntity) JsonUtils.parseJson2Obj(palyEntity, WkEntity.class);
            if (wkEntity != null) {
                Intent intent = new Intent(WebViewActivity.this, WeikeDetailActivity.class);
                Weike currentWeiKe = new Weike();
                currentWeiKe.setWeikevideourl(wkEntity.getWkPlayUrl());
                intent.putExtra("weike", currentWeiKe);
                startActivity(intent);
            }
        }
        
        /**
         * 删除微课
         * 
         * @param deleteEntity
         *            点击的微课实体
         */
        @JavascriptInterface
        public void wkDelete(String deleteEntity) {
            // The payload is parsed only when the user confirms. With network, message 11 shows
            // loading and WkRelateHandler unlinks the weike from its topic; MyWkHandler then
            // reports back through messages 5 or 6.
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    WebViewActivity.this);

            builder.setTitle(getString(R.string.str_attention));
            builder.setMessage(getString(R.string.str_del_weike_tip));
            builder.setNegativeButton(R.string.str_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setPositiveButton(R.string.str_confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            WkEntity wkEntity = (WkEntity) JsonUtils.parseJson2Obj(deleteEntity, WkEntity.class);
                            if(wkEntity != null) {
                                if (BaseApplication.getInstance()
                                    .checkNetWork()) {
                                    mHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
                                    WkRelateHandler mRelateHandler = new WkRelateHandler(
                                            new MyWkHandler());
                                    mRelateHandler.unRelateWkID(wkEntity.getWkId(), wkEntity.getTopicId());
                                }
                                
                            }
                        }
                    });
            // The bridge calls in on its own thread; the dialog is shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create().show();
                }
            });
        }
        
        /**
         * 更新上传失败的条目
         * 
         * @param uploadEntity
         *            微课实体
         */
        @JavascriptInterface
        public void wkUpload(String uploadEntity) {
            // Without network, a payload that doesn't parse, or an empty type, nothing happens.
            if (!BaseApplication.getInstance().checkNetWork()) {
                return;
            }
            WkEntity wkEntity = (WkEntity) JsonUtils.parseJson2Obj(uploadEntity, WkEntity.class);
            if (wkEntity == null) {
                return;
            }
            
            int topicId = wkEntity.getTopicId();
            String type = wkEntity.getType();
            if (StringUtil.isEmpty(type)) {
                return;
            }
            
            // A failed upload shows loading and broadcasts a re-upload request for the topic; a
            // failed link broadcasts the weike and topic IDs only to receivers holding the named
            // permission. Other type values are ignored.
            if ("updateloadFail".equals(type)) {
                mHandler.sendEmptyMessage(11);
                Intent wkIntent = new Intent("com.melsarel.green.one.ACTION_REUPLOAD");
                wkIntent.putExtra("bc_topic_id", topicId);
                sendBroadcast(wkIntent);
            } else if ("bindFail".equals(type)) {// 关联题目失败需要重新关联
                mHandler.sendEmptyMessage(11);
                Intent wkIntent = new Intent("com.lanveno.weike.WKID_BROADCAST");
                wkIntent.putExtra("bc_weike_id", wkEntity.getWkId());
                wkIntent.putExtra("bc_topic_id", topicId);
                sendBroadcast(wkIntent,
                        "com.melsarel.green.permission.WK_UPLOAD_SUCCESS");
            }
        }
        @JavascriptInterface
        public void goToCorrectHomework(String homeworkId, String groupId,String practiceId) {
            // The IDs are passed on as strings just as the page sent them.
            Intent intent = new Intent(WebViewActivity.this, CorrectHomeworkActivity.class);
            intent.putExtra("homeworkId", homeworkId);
            intent.putExtra("groupId", groupId);
            intent.putExtra("practiceId", practiceId);
            startActivity(intent);
        }
        
        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void finishself() {
        	
        	Intent intent = new Intent(
        			WebViewActivity.this, RaiseCycleTaskListActivity.class);
            
        	// CLEAR_TOP with SINGLE_TOP returns to an existing task list screen, removing the
        	// activities above it, instead of stacking a new copy.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	if (mSpecialMentionTypeEntity != null) { // 添加重点标记实体对象
        	    intent.putExtra("specialMention", mSpecialMentionTypeEntity);
        	}
            startActivity(intent);
            finish();
        }
         /**
          * 分享
          * @param title 标题
          * @param text 内容
          * @param url 链接地址
          * @param imgPath 图片地址，为空或加载失败时使用默认图片
          */
        @JavascriptInterface
        public void share(String title, String text, String url, String imgPath) {
            // Empty fields fall back to the app name, an empty text and the server root URL.
            final ShareEntity shareEntity = new ShareEntity();
            
            shareEntity.setTitle(StringUtil.isEmpty(title) ? getString(R.string.str_app_name) :title);
            shareEntity.setText(StringUtil.isEmpty(text) ? "" : text);
            shareEntity.setUrl(StringUtil.isEmpty(url) ? ServerRequest.SERVER_M_IP :url);
        
            // Without an image path the launcher icon is shared at once; otherwise the image loads
            // asynchronously, a loaded image is saved and shared, and a failed load falls back to
            // the icon.
            if (StringUtil.isEmpty(imgPath)) {
                String path = FileUtil.saveBitmapFile(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), "share", WebViewActivity.this);
                shareEntity.setImagePath(path);
                ShareSDKUtil.share(WebViewActivity.this, shareEntity, null);
            } else {
                ImageLoader.getInstance().loadImage(imgPath, new SimpleImageLoadingListener() {
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        String path = FileUtil.saveBitmapFile(loadedImage, "share", WebViewActivity.this);
                        shareEntity.setImagePath(path);
                        ShareSDKUtil.share(WebViewActivity.this, shareEntity, null);
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String path = FileUtil.saveBitmapFile(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), "share", WebViewActivity.this);
                        shareEntity.setImagePath(path);
                        ShareSDKUtil.share(WebViewActivity.this, shareEntity, null);
                    }
                });
            }
        }
        
        /**
         * 重新录制微课
         * @param data 数据
         */
        @JavascriptInterface
        public void weikeRerecording(String data) {
            // IDs are parsed with default 0. A topic above 0 opens the capture screen with
            // QUESTION_URL plus the topic, for example topic 42 gives QUESTION_URL + "42";
            // otherwise a free recording opens. Missing "topicId" throws after "id" was read,
            // leaving topic 0 and choosing free recording.
            if (NetWorkUtil.checkNetWork(WebViewActivity.this)) {
                int wkId = 0;
                int topicId = 0;
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    wkId = StringUtil.stringToInt(jsonObj.getString("id"), 0);
                    topicId = StringUtil.stringToInt(jsonObj.getString("topicId"), 0);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (wkId <= 0) {
                        return;
                    }
                }
                Log.i(TAG, "微课Id->" + wkId);
                Intent intent;
                Weike currentWeiKe = new Weike();
                if (topicId > 0) { // 关联题目
                    intent = new Intent(WebViewActivity.this, WebViewCaptureActivity.class);
                    String url = ServerRequest.QUESTION_URL + topicId;
                    currentWeiKe.setQuestionUrl(url);
                    currentWeiKe.setTopicId(topicId); // 微课的题目ID
                } else { // 自由微课 
                    intent = new Intent(WebViewActivity.this, MicroRecordActivity.class);
                }
                AsyncHttpUtil.setToken(BaseApplication.getInstance().getToken());
                intent.putExtra("weike", currentWeiKe);
                intent.putExtra("come_from", 5);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
        
        /**
         * 删除微课或取消分享
         * @param data 微课数据
         */
        @JavascriptInterface
        public void weikeDelete(String data) {
            // shareId 0 means delete the weike, any other value means cancel that share;
            // {"id":"9"} throws at shareId after reading id 9, so it deletes weike 9.
            int wkId = 0;
            int shareId = 0;
            try {
                JSONObject jsonObj = new JSONObject(data);
                wkId = StringUtil.stringToInt(jsonObj.getString("id"), 0);
                shareId = StringUtil.stringToInt(jsonObj.getString("shareId"), 0);
            } catch (JSONException e) {
                e.printStackTrace();
                if (wkId <= 0) {
                    return;
                }
            }
            Log.i(TAG, "微课Id->" + wkId);
            
            showDeleteWeikeDialog(wkId, shareId);
        }
        
        /**
         * 我的微课列表  选择微课后 到布置作业页面
         * @param data 微课数据
         */
        @JavascriptInterface
        public void weikeAssign(String data) {
            // A missing "name" throws after the ID was read, so the weike is assigned with a null
            // name.
            int wkId = 0;
            String wkName = null;
            try {
                JSONObject jsonObj = new JSONObject(data);
                wkId = StringUtil.stringToInt(jsonObj.getString("id"), 0);
                wkName = jsonObj.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
                if (wkId <= 0) {
                    return;
                }
            }
            Log.i(TAG, "微课Id->" + wkId);
            Intent intent = new Intent(WebViewActivity.this,
                    AssignHomeworkActivity.class);
            List<WeikeModel> weikeList = new ArrayList<WeikeModel>();
            WeikeModel mWeikeModel = new WeikeModel();
            mWeikeModel.setId(wkId);
            mWeikeModel.setName(wkName);
            mWeikeModel.setVideoType(1);
            weikeList.add(mWeikeModel);
            intent.putExtra("select_weike", (Serializable) weikeList);
            // Shares request code 1 with the file chooser; onActivityResult acts on it only if a
            // chooser callback is pending.
            startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        }

        /**
         * 选择微课跳转到微课分享页面
         * @param data 微课数据
         */
        @JavascriptInterface
        public void weikeShare(String data) {
            // Same parsing as weikeAssign, but opens the share screen without waiting for a
            // result.
            int wkId = 0;
            String wkName = null;
            try {
                JSONObject jsonObj = new JSONObject(data);
                wkId = StringUtil.stringToInt(jsonObj.getString("id"), 0);
                wkName = jsonObj.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
                if (wkId <= 0) {
                    return;
                }
            }
            Log.i(TAG, "微课Id->" + wkId);
            Intent intent = new Intent(WebViewActivity.this,
                    WeikeShareActivity.class);
            List<WeikeModel> weikeList = new ArrayList<WeikeModel>();
            WeikeModel mWeikeModel = new WeikeModel();
            mWeikeModel.setId(wkId);
            mWeikeModel.setName(wkName);
            weikeList.add(mWeikeModel);
            intent.putExtra("select_weike", (Serializable) weikeList);
            startActivity(intent);
        }
        
        /**
         * 设置微课页面  选择题目
         * @param data 微课数据
         */
        @JavascriptInterface
        public void weikeAssignTopics(String data) {
            // Needs a positive practice ID and at least one non-empty piece after splitting on
            // commas: "3,5" passes, while "," splits into no pieces and shows the toast.
            int practiceId = 0;
            String topicIds = null;
            try {
                JSONObject jsonObj = new JSONObject(data);
                practiceId = StringUtil.stringToInt(jsonObj.getString("practiceId"), 0);
                topicIds = jsonObj.getString("topicIds");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            if (!StringUtil.isEmpty(topicIds) && topicIds.split(",").length > 0
                   && practiceId > 0) {
                Intent intent = new Intent(
                        "com.lanveno.one.ACTION_TASK_CHOOSE_TOPICS");
                intent.putExtra("practiceId", practiceId);
                intent.putExtra("topicIds", topicIds);
                sendBroadcast(intent);
                finish();
            } else {
                mCustomToast.showShort("请添加试题！");
            }
        }
        
        /**
         * 微课选择页面 选择微课，跳转到微课保存页面
         * @param data 微课数据
         */
        @JavascriptInterface
        public void weikeEmploy(String data) {
            // A missing or non-numeric ID stays 0 and shows a toast; request 99 falls into the
            // default case of onActivityResult.
            int wkId = 0;
            try {
                JSONObject jsonObj = new JSONObject(data);
                wkId = StringUtil.stringToInt(jsonObj.getString("id"), 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (wkId <= 0) {
                mCustomToast.showShort("请选择微课！");
            } else {
                Intent intent = new Intent(WebViewActivity.this,
                        WeikeSaveActivity.class);
                intent.putExtra("weikeId", wkId);
                intent.putExtra("come_from", 99);
                startActivityForResult(intent, 99);
            }
        }
        
        /**
         * 全屏播放微课
         */
        @JavascriptInterface
        public void requestFullscreen() {
            // arg1 1 enters fullscreen in weikeViewHandle; exitFullscreen below sends 0 to leave
            // it.
            Message msg = new Message();
            msg.arg1 = 1;
            weikeViewHandle.sendMessage(msg);
            
        }
        
        /**
         * 退出全屏播放微课
         */
        @JavascriptInterface
        public void exitFullscreen() {
            
            Message msg = new Message();
            msg.arg1 = 0;
            weikeViewHandle.sendMessage(msg);
            
        }
        
        /**
         * 录制关联题目的学生微课
         * @param content 相关参数
         */
        @JavascriptInterface
        public void startStudentWKRecord(String content) {
            // The homeworkId extra is the int held in practiceId, which stays 0; come_from 11 here
            // and 12 in the no-topic method are the values MyReceiver checks when a recording
            // result returns.
            int practiceId = 0;
            try {
                JSONObject jsonObj = new JSONObject(content);
                int topicId = StringUtil.stringToInt(jsonObj.getString("topicId"), 0);
                if (NetWorkUtil.checkNetWork(WebViewActivity.this)) {
                    Weike currentWeiKe = new Weike();
                    Intent intent = new Intent(WebViewActivity.this, WebViewCaptureActivity.class);
                    currentWeiKe.setQuestionUrl(ServerRequest.QUESTION_URL + topicId);
                    currentWeiKe.setTopicId(topicId);
                    AsyncHttpUtil.setToken(BaseApplication.getInstance().getToken());
                    intent.putExtra("homeworkId", practiceId);
                    intent.putExtra("weike", currentWeiKe);
                    intent.putExtra("come_from", 11);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * 我的微课 点击录制
         */
        @JavascriptInterface
        public void startStudentWKRecordNoTopic() {
            // The recording screen is addressed by class name string rather than class literal.
            Intent intent = new Intent();
            intent.setClassName(WebViewActivity.this, "com.obvifen.micro.record.view.MicroRecordActivity");
            intent.putExtra("from_weike", 1);
            intent.putExtra("come_from", 12);
            startActivity(intent);
        }
        
        /**
         * 预览学生微课
         * @param content
         */
        @JavascriptInterface
        public void previewStudentWKRecord(String content) {
            // The string from the page is used directly as the preview page URL.
            Intent intent = new Intent(WebViewActivity.this, StudentWeikeViewActivity.class);
            intent.putExtra("webviewUrl", content);
            startActivity(intent);
        }
        
        /**
         * 老师web 作业精讲
         * @param data
         */
        @JavascriptInterface
        public void goHomeworkFastTestPaper(String data) {
            // Passes this page's groups, homework ID and subject along with the page data.
            if (StringUtil.isEmpty(data)) {
                mCustomToast.showShort("找不到相关题目信息！");
            } else {
                Intent intent = new Intent(WebViewActivity.this, StudentSpeedyAnswer.class);
                intent.putExtra("data", data);
                intent.putExtra("groups", groups);
                intent.putExtra("homeworkId", homeworkId);
                intent.putExtra("EXTRA_NAME_SUBJECT", subject);
                startActivity(intent);
            }
        }
        
        /**
         * 老师web 跳转微课预览页
         * @param data
         */
        @JavascriptInterface
        public void gotoWeikePreviewPage(String data) {
            // Network is checked only after parsing. Video type 0 first asks the server for the
            // play status through getWeikeStatus; any other type opens the preview page at
            // SERVER_M_IP plus the given path under request 31.
            try {
                JSONObject jsonObj = new JSONObject(data);
                int homeworkId = StringUtil.stringToInt(jsonObj.getString("homeworkId"), 0);
                int videoType = StringUtil.stringToInt(jsonObj.getString("videoType"), 0);
                long weikeId = Long.valueOf(jsonObj.getString("weikeId"));
                String url = jsonObj.getString("url");
                
                if (!NetWorkUtil.checkNetWork(WebViewActivity.this)) {
                    return;
                }
                
                if(videoType==0) {
                	getWeikeStatus(weikeId, homeworkId);
                }else {
                	url = ServerRequest.SERVER_M_IP + url;
                	Intent intent = new Intent(WebViewActivity.this, StudentWeikeViewActivity.class);
                	intent.putExtra("web_type", WebViewActivity.WEB_TYPE_WEIKEPLAY);
                    intent.putExtra("webviewUrl", url);
                	startActivityForResult(intent, 31);
                }
    
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Keeps same-host navigation inside this WebView with the token added, and sends other hosts
     * to an outside browser.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * 覆盖当前的WebView确保页面仍然运行于WebView中，而不是跳转到其他浏览器。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            
            // Without network the load is stopped and consumed, so the page stays where it is.
            if (!NetWorkUtil.checkNetWork(WebViewActivity.this)) {
                view.stopLoading();
                return true;
            }
            String host = Uri.parse(url).getHost();
            // URLs with no host are left to the WebView's default handling.
            if (host == null) {
                return false;
            }
            // Hosts compare case-insensitively with the current page; scheme and port are not
            // compared.
            if (!host.equalsIgnoreCase(Uri.parse(webviewUrl).getHost())) {
                // Pages on other hosts open in the browser, without the token and the appJS bridge.
                StartActivityUtil.startActivity(WebViewActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            
            // Returning true after loading the rewritten URL stops the WebView from also loading
            // the plain URL without token and headers.
            webviewUrl = url;
            webviewUrl = StringUtil.addRoleId(webviewUrl, roleId);
            webviewUrl = StringUtil.addToken(webviewUrl, token); // HTTP协议，追加应用级token
            
            LLog.i(TAG, " webviewClient shouldOverrideUrlLoading= " + url);
            
            additionalHttpHeaders.put("token", token);
            additionalHttpHeaders.put("roleId", roleId);
            
            common_webview.loadUrl(webviewUrl,additionalHttpHeaders);
            
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in initWebView, turns on automatic image loading for older
            // versions, and updates the title bar from the page title.
            common_webview.getSettings().setBlockNetworkImage(false);
            if (!view.getSettings().getLoadsImagesAutomatically()) {  
                view.getSettings().setLoadsImagesAutomatically(true);  
            }  
            receivedTitle(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors are only logged; the WebView shows its own error page.
            LLog.e(TAG, " webviewClient onReceivedError= " + failingUrl);
        }

    }

    private void openFileChoose(String filePath) {
        try {
            // Any failure to build or start the viewer intent, such as no app for the file type,
            // shows a toast instead of crashing.
            startActivity(OpenLocalFileUtil.getInstance().openLocalFile(filePath));
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.ToastLengthLong(WebViewActivity.this, "打开失败!");
        }
    }

    /**
     * Receives the actions registered in setListener; work after finish is skipped.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            if(intent == null) return;
            
            if ("com.melsarel.green.one.ACTION_REFRESH_WEIKE_WB".equals(intent.getAction())) { // 微课刷新的广播
                int come = intent.getIntExtra("come_from", 0);
                // After a student recording (come_from 11 or 12) the result goes straight to the
                // page's finishStudentWKRecord; JSONObject.quote makes the name a safe string
                // literal, for example He said "hi" becomes "He said \"hi\"". Any other source
                // reloads the page.
                if (come == 11 || come == 12) {
                    Weike weike = (Weike) intent.getSerializableExtra("weike");
                    COMEFROM_STUDENT = come;
                    if (weike != null) {
                        common_webview.loadUrl("javascript:finishStudentWKRecord(" + weike.getTopicId() + "," + weike.getWkid() + ","
                                + JSONObject.quote(weike.getWeikename()) + ")");
                    }
                } else {
                    common_webview.reload();
                }
            } else if ("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW".equals(intent.getAction())) { // 页面刷新
                // After a student recording result, refresh broadcasts leave the page as it is.
                if (COMEFROM_STUDENT == 11 || COMEFROM_STUDENT == 12) {
                    
                } else {
                    common_webview.reload();
                }
                
            } else if ("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD".equals(intent.getAction())) {
                String updataType = intent.getStringExtra("type");
                int bcTopicId = intent.getIntExtra("topicId", 0);
                int wkId = intent.getIntExtra("wkId", 0);

            } else if ("com.melsarel.green.one.ACTION_FRESH_QUESTION_BANK".equals(intent.getAction())) { // 刷新题库
                String filterType = null;
                String sourceId = null;
                String chapterId = null;
                String pointId = null;
                String topicType = null;
                String topicLevel = null;
                // The extra is "key=value" pairs joined by commas; keys match by substring and the
                // value is the last piece after "=". "filterType=1,sourceId=2" gives
                // appSearch(1,2,null, null, null,null), since values are inserted unquoted and
                // missing ones become null.
                String params = intent.getStringExtra("EXTRA_WEBVIEW_PARAMS");
                String[] datas = params.split(",");
                for (int i = 0; i < datas.length; i++) {
                    String[] data = datas[i].split("=");
                    if (data[0].contains("filterType")) {
                        filterType = data[data.length - 1];
                    }
                    if (data[0].contains("sourceId")) {
                        sourceId = data[data.length - 1];
                    }
                    if (data[0].contains("chapterId")) {
                        chapterId = data[data.length - 1];
                    }
                    if (data[0].contains("pointId")) {
                        pointId = data[data.length - 1];
                    }
                    if (data[0].contains("topicType")) {
                        topicType = data[data.length - 1];
                    }
                    if (data[0].contains("topicLevel")) {
                        topicLevel = data[data.length - 1];
                    }
                }
                String loadUrl = "javascript:appSearch(" + filterType + "," + sourceId + "," + chapterId + ", "
                        + pointId + ", " + topicType + "," + topicLevel + ")";
                Log.i("zxk", loadUrl);
                common_webview.loadUrl(loadUrl);
                
            } else if ("com.lanveno.weike.ACTION_EXERCISE_WEIKE_WB".equals(intent.getAction())) {
                // Passes the file path and weike on as ACTION_EXERCISE_WEIKE_EX and closes this
                // page.
                Intent newIntent = new Intent();
                newIntent.putExtra(
                        "filepath",
                        intent.getStringExtra("filepath"));
                newIntent.putExtra("weike",
                        intent.getSerializableExtra("weike"));
                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.setAction("com.lanveno.weike.ACTION_EXERCISE_WEIKE_EX");
                sendBroadcast(newIntent);
                finish();
            }  else if ("com.melsarel.green.one.ACTION_WEIKEEMPLOY".equals(intent.getAction())) {
                mCustomToast.showShort("收录成功");
            }

        }

    }
    
    /**
     * Created on the main thread in setValue, so its cases may touch views and dialogs; it
     * receives messages from this file and from AIRecorderHelper.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case 2:
                mCustomToast.showShort(R.string.str_evaluation_success);
                // reload(1) loads the page once with isRefresh=1.
                reload(1);
                break;
            case 3:
                mCustomToast.showShort(R.string.str_evaluation_fail);
                break;
            case 4:
                mCustomToast.showShort(R.string.str_evaluation_success);
                break;
            case 5:
                // Results of the unlink started by wkDelete: dismiss the loading dialog shown by
                // SHOW_LOADING_DIALOG, then reload or report failure.
                mLoadingDialog.dismiss();
                common_webview.reload();
                mCustomToast.showShort(R.string.str_del_comment_success_tip);

                break;
            case 6:
                mLoadingDialog.dismiss();
                mCustomToast
                        .showShort(R.string.str_del_comment_faild_tip);
                break;
            case SHOW_LOADING_DIALOG:
                mLoadingDialog.show(getString(R.string.str_loading_tip));
                break;
            default:
                break;
            }
        }
    }

    public void reload(int isRefresh) {
        if (common_webview != null) {
            webviewUrl = addRefresh(webviewUrl, isRefresh);
            additionalHttpHeaders.put("token", token);
            additionalHttpHeaders.put("roleId", roleId);
            common_webview.loadUrl(webviewUrl, additionalHttpHeaders);
            webviewUrl = addRefresh(webviewUrl, 0);
        }
    }
    
    public String addRefresh(String url, int isRefresh) {
        StringBuffer webUrl = new StringBuffer();
        // An empty or null URL gives an empty string.
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        if (url.contains("&isRefresh=") || url.contains("?isRefresh=")) {
            // Replaces the value of every existing isRefresh parameter, stopping at the next "&"
            // or "#": "a?isRefresh=1&b=2" with 0 gives "a?isRefresh=0&b=2".
            webUrl.append(url.replaceAll("([?&]isRefresh=)[^&#]*", "$1" + isRefresh));
        } else {
            // Otherwise the parameter is appended with "&" or "?" depending on whether a query is
            // already present.
            if (url.contains("?")) {
                webUrl.append(url).append("&isRefresh=").append(isRefresh);
            } else {
                webUrl.append(url).append("?isRefresh=").append(isRefresh);
            }
        }

        return webUrl.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Camera answer for answerTopic. When data is null, mCameraFile keeps its earlier value;
        // only a file that exists is uploaded.
        case 18:
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    String filepath = data.getStringExtra("IMAGE_PATH");
                    if (!StringUtil.isEmpty(filepath)) {
                        mCameraFile = new File(filepath);
                    } else {
                        mCameraFile = null;
                    }
                }
                if (mCameraFile != null) {
                    if (mCameraFile.exists()) {
                        uploadImageFile();
                    }
                }

            }
            break;
        case FILECHOOSER_RESULTCODE:
            if (mUploadMessage != null) {
                // Cancel or an empty result passes null, which the page receives as no file
                // chosen.
                mUploadMessage.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
                mUploadMessage = null;
            }
            break;
        case 23:
            if (resultCode == RESULT_OK) {
                // Path of the file AttachDownloadActivity downloaded, opened with an outside app.
                String filePath = data.getStringExtra("filePath");
                openFileChoose(filePath);
            }
            break;
        // After a homework was assigned, the home screen is told to show homework, the exercise
        // list to refresh, and this page closes.
        case ASSSIGN_HOMEWORK_RESULTCODE:
            if (resultCode == RESULT_OK) {
                //跳转到首页，刷新作业列表
                Intent intentShowHomeWork = new Intent("ACTION_SHOW_HOME_WORK");
                sendBroadcast(intentShowHomeWork);
                
                Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_EXERCISES");
                intent.putExtra("type", "assignHomeWork");
                sendBroadcast(intent);
                finish();
            }
            break;
        case 30:
        	/*获取微课详情的情况，并刷新列表*/
        	if(resultCode == RESULT_OK) {
        		// Reloads after the detail screen reports a change and asks the weike list to
        		// refresh as well.
        		common_webview.reload();
        		Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE");
                intent.putExtra("option", Constants.WeikeMainOptions.REFRESH);
                sendBroadcast(intent);
        	}
        	break;
        case 31:
        	/*获取微课详情的情况，并刷新列表*/
        	if(resultCode == RESULT_OK) {
        		common_webview.reload();
        	}
        	break;
        default:
            break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImageFile() {
        // The photo is compressed before upload, and the request holds file type "0" plus the file
        // stream keyed by its file name; if the file cannot be opened the request is sent without
        // it.
        mLoadingDialog.show(R.string.str_loading_tip);

        mCameraFile = ImageUtils.getInstance().compressImage(mCameraFile);

        RequestParams requestParams = new RequestParams();
        requestParams.put("fileType", "0");
        
        try {
            requestParams.put(mCameraFile.getName(), new FileInputStream(mCameraFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        ServerRequest.getInstance().uploadFile(requestParams, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                LLog.e("TAG", "上传图片" + content);
                // Return code 0 passes the first returned file ID to the page, for example topic
                // 15 and file 88 gives showAnswerPic(15,88); any other code or a network failure
                // closes the dialog and shows a toast.
                if (baseEntity.getRet() == 0) {
                    UpdateFileResponseEntity fileResponseEntity = (UpdateFileResponseEntity) JsonUtils.parseJson2Obj(content,
                            UpdateFileResponseEntity.class);

                    LLog.e("TAG", "javascript:showAnswerPic(" + topicId + ","
                            + fileResponseEntity.getContent().get(0).getFileId()+")");
                    common_webview.loadUrl("javascript:showAnswerPic(" + topicId + ","
                            + fileResponseEntity.getContent().get(0).getFileId()+")");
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

    private View vQuestionGuide;
    private View vKnowed;
    @Override
    public void onClick(View v) {
        // "Got it" hides the guide and stores true under the user code plus KEY, for example
        // "u1_question_guided", a per-user flag.
        switch (v.getId()) {
        case R.id.tv_know:
            vQuestionGuide.setVisibility(View.GONE);
            SharedPreferenceUtil.setBooleanValue(
                    this,
                    UserCenterControl.getInstance().getUserCenterEntity()
                            .getUserCode() + KEY, true);
            break;
        
        default:
            break;
        }
    }

    @Override
    protected void clickTitleBarRight() {
        // Page actions handle the click first; on the weike task page the page's ralationTopics()
        // is called only after loading has finished.
        if (mWebActions != null) {
            mWebActions.onTitleRightBarClick(tvTitleBarRight, common_webview);
        }
        if (webType == WEB_TYPE_WEIKETASK && isPageFinish) {
            
            common_webview.loadUrl("javascript:ralationTopics()");
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // A missing "reload" extra counts as true. The new URL loads as given, without the role
        // and token parameters, using the stored headers; getIntent still returns the first
        // intent.
        if (intent != null && intent.getBooleanExtra("reload", true)) {
            webviewUrl = intent.getStringExtra("webviewUrl");
            common_webview.loadUrl(webviewUrl, additionalHttpHeaders);
        }
    }
    
    /**
     * 删除微课 或  取消分享
     * @param id 微课Id
     * @param shareId 分享Id，为0时删除微课
     */
    private void showDeleteWeikeDialog(final int id, final int shareId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(getString(R.string.str_weike_del_confirm));
        builder.setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(R.string.str_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // shareId 0 deletes the weike itself; any other value cancels only that
                        // share.
                        if(shareId == 0) {
                            deleteWeikeFromServer(id);
                        } else {
                            deleteWeikeShareFromServer(shareId);
                        }
                    }
                });
        // Called from the page's bridge thread; the dialog is shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }
    
    /**
     * 取消分享
     */
    private void deleteWeikeShareFromServer(int id) {
        // Without network a notice dialog is shown and no request is sent. A return code of 0
        // leads to updateDeleteUI; otherwise the failure path closes the loading dialog and the
        // server message is shown.
        boolean hasNet = WeikeCommonUtils.checkNetworkState(WebViewActivity.this);
        if (!hasNet) {
            WeikeCommonUtils.initNoNetworkDialog(this,
                    getString(R.string.weike_network_not_network));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.show(R.string.str_loading_tip);
                }
            });
            RequestParams params = new RequestParams();
            params.put("shareId", id + "");
            // 取消分享
            ServerRequest.getInstance().delWeikeShare(id, params,
                    new AsyncHttpResponseControl() {
                        @Override
                        public void onSuccess(BaseResponseEntity baseEntity,
                                String content) {
                            if (baseEntity != null
                                    && baseEntity.getRet() == 0) {
                                updateDeleteUI();
                            } else {
                                onFailure(content);
                                if (baseEntity != null) {
                                    mCustomToast.showShort(baseEntity.getMsg());
                                }
                            }
                        }
                        
                        @Override
                        public void onFailure(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissProgressDialog(
                                            WebViewActivity.this, mLoadingDialog);
                                }
                            });
                        }
                    });
        }
    }
    
    /**
     * 删除微课，到后台
     */
    private void deleteWeikeFromServer(int id) {
   
        // Same flow as deleteWeikeShareFromServer, but deletes the weike by ID and logs the error
        // on failure.
        boolean hasNet = WeikeCommonUtils.checkNetworkState(WebViewActivity.this);
        if (!hasNet) {
            WeikeCommonUtils.initNoNetworkDialog(this,
                    getString(R.string.weike_network_not_network));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.show(R.string.str_loading_tip);
                }
            });
            RequestParams params = new RequestParams();
            params.put("wkId", id + "");
            // 删除微课
            ServerRequest.getInstance().delWeike(params,
                    new AsyncHttpResponseControl() {
                        @Override
                        public void onSuccess(BaseResponseEntity baseEntity,
                                String content) {
                            if (baseEntity != null
                                    && baseEntity.getRet() == 0) {
                                updateDeleteUI();
                            } else {
                                onFailure(content);
                                if (baseEntity != null) {
                                    mCustomToast.showShort(baseEntity.getMsg());
                                }
                            }
                        }
                        
                        @Override
                        public void onFailure(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissProgressDialog(
                                            WebViewActivity.this, mLoadingDialog);
                                }
                            });
                            LLog.e(TAG, error);
                        }
                    });
        }
    }
    
    /**
     * 更新ui显示
     */
    private void updateDeleteUI() {
        // Dismiss, toast and the refresh broadcast run on the UI thread; the refresh also reaches
        // this activity's own receiver.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                DialogUtil.dismissProgressDialog(WebViewActivity.this,
                        mLoadingDialog);
                mCustomToast.showShort(getString(R.string.str_weike_del_success));
                //发送广播，刷新页面
                sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW"));
            }
        });
        // The same intent is broadcast as ACTION_REFRESH_WEIKE with page index 2 and used to start
        // the main screen, after which this page closes.
        Intent homeIntent = new Intent(WebViewActivity.this, MainActivity.class);
        homeIntent.setAction("com.melsarel.green.one.ACTION_REFRESH_WEIKE");
        homeIntent.putExtra("pageIndex", 2);
        homeIntent.putExtra("option", Constants.WeikeMainOptions.REFRESH);
        sendBroadcast(homeIntent);
        startActivity(homeIntent);
        finish();
    }
    
    /**
     * 重新选择题目
     */
    private void reChooseExercise() {
        // Confirm broadcasts the exercise reset and closes this page; cancel only closes the
        // dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(getString(R.string.str_weike_assign_taks_reset_confirm));
        builder.setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(R.string.str_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.lanveno.one.ACTION_TASK_CHOOSE_EXERCISE_RESET");
                        sendBroadcast(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }
    
    /**
     * Suffix of the per-user SharedPreferences key written when the question guide is dismissed.
     */
    private static final String KEY = "_question_guided";

    public static final int FROMHELP = 1;//从答疑回来刷新
    /**
     * Static, so the value is shared by every instance and survives this activity;
     * openHomeworkHelpView sets it to FROMHELP.
     */
    public static int fromHelpFlag = 0;

    /**
     * 获取微课播放，录制状态
     * @param wkId 微课id
     * @param homeworkId 作业id
     */
    private void getWeikeStatus(long wkId, int homeworkId) {
        // Asks the server for the play status; a content value of true means firstPlay 1, false or
        // a parse failure means 0. On success the activity's intent field is replaced by the
        // detail screen intent, started under request 31 so the page reloads on RESULT_OK.
        final long weikeId = wkId;
        RequestParams params = new RequestParams();
        params.put("homeworkId", homeworkId + "");
        params.put("weikeId", wkId + "");
        ServerRequest.getInstance().getWeikePlayStatus(params,
                new AsyncHttpResponseControl() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity,
                            String content) {
                        if (baseEntity != null
                                && baseEntity.getRet() == 0) {
                            int firstPlay = 0;
                            try {
                                JSONObject obj = new JSONObject(content);
                                if(obj.getBoolean("content") == true) {
                                    firstPlay = 1;
                                } else {
                                    firstPlay = 0;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            intent = new Intent(WebViewActivity.this,
                                	WeikeDetailActivity.class);
                            intent.putExtra("from", "assign_task");
                            intent.putExtra("weike_id", (int) weikeId);
                            intent.putExtra("firstPlay", firstPlay);
                            intent.putExtra("homeworkId", homeworkId + "");
                            startActivityForResult(intent, 31);
                            
                        } else {
                            LLog.d(TAG, baseEntity.getMsg());
                        }
                    }
                    
                    @Override
                    public void onFailure(String error) {
                        LLog.d(TAG, error);
                    }
                });
    }
    
    /**
     * Counter shown in the onOpenAttachment log, incremented on each download attempt.
     */
    int i = 0;
}
