/*
 * Plays a weike page inside a WebView. setValue works out a weike id from the launching intent,
 * and getWeikeDetailFromServer fetches its model. A non-TRACK weike is handed off to
 * WeikeDetailMP4Activity; otherwise a page URL is built and loaded with token and roleId headers.
 * The page calls back through two JavaScript interfaces, appJS and pierBridge; their calls are
 * turned into Handler messages so that window flags, orientation, toasts and uploads run on the
 * main thread. mHandler is shared by message code among the share listener, the bridge methods and
 * the recording callback, while a broadcast receiver keeps the page told of the current network
 * state.
 */
package com.obvifen.zvk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.lanveno.zvke.aidl.RecordCallback;
import cn.lanveno.zvke.aidl.WeikeEntity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.WeikeRefreshEvent;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.zvk.R;
import com.obvifen.zvk.entity.Weike;
import com.obvifen.zvk.entity.WeikeModel;
import com.obvifen.zvk.http.WeikeRemoteTask;
import com.obvifen.zvk.util.ShareUtil;
import com.obvifen.zvk.util.StringUtil;
import com.obvifen.zvk.util.ZVKHelp;
import com.obvifen.zvk.web.js.AndroidJavascriptMethodBase;
import com.obvifen.zvk.web.js.AndroidJavascriptNetworkMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierBizWeikeMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierMethod;
import com.obvifen.zvk.web.js.AndroidPierBridge;

import io.vov.vitamio.Vitamio;

import java.util.HashMap;
import java.util.Map;

//微课详情
public class WeikeDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read in setValue and forwarded unchanged to WeikeDetailMP4Activity when
     * the weike is not of type TRACK.
     */
    public static final String EXTRA_WEIKE_ID = "weike_id";
    public static final String WEB_TYPE = "web_type";
    public static final String EXTRA_WEIKE_FROM = "from";

    /**
     * Values of the "from" extra; getMenuRole maps each one to a view_point string and a preview
     * flag, and updateUiData forces WEIKE_FROM_SHARE_TEACHER when the model's status is 1.
     */
    public static final int WEIKE_FROM_ALL = 1;
    public static final int WEIKE_FROM_SCHOOL = 2;
    public static final int WEIKE_FROM_NONE = 3;
    public static final int WEIKE_FROM_ASSIGN_TASK = 4;
    public static final int WEIKE_FROM_STUDENT = 5;
    public static final int WEIKE_FROM_TEACHER_VIEW_STUDENT = 6;
    public static final int WEIKE_FROM_SHARE_TEACHER = 7;
    public static final int WEIKE_FROM_CORRECT_TASK = 8;
    public static final int WEIKE_FROM_STUDENT_PREVIEW = 11;

    public static final String EXTRA_CHAPTER_ID = "chapterId";

    public static final String TAG = WeikeDetailActivity.class.getSimpleName();

    /**
     * 分享的Listener
     */
    protected PlatformActionListener paListener;

    /**
     * Created in setValue only when a weike id was found, so it stays null when the activity
     * finishes early; onDestroy checks for null before unregistering.
     */
    private MyReceiver mReceiver;
    private Context mContext;

    private FrameLayout flyVideoWebView;

    /**
     * Buffering overlay shown by playWeike and hidden again in onPageFinished.
     */
    private View mBufferWeb;
    private WebView common_webview;

    /**
     * Optional page URL from the intent; when set, updateUiData loads it (prefixed with the web
     * base URL when relative) instead of the URL from buildUrl.
     */
    private String webviewUrl;

    /**
     * Passed as the third format argument in buildUrl and forwarded to the MP4 activity;
     * getMenuRole may overwrite it.
     */
    private String view_point = "";
    private String weikeId;

    private int from;
    private boolean isResource;

    /**
     * Token and roleId are copied into additionalHttpHeaders in setValue, so every loadUrl call
     * that passes those headers sends both.
     */
    private String token;
    private int roleId;
    private Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
    private WeikeModel mWeikeModel;
    /**
     * Set false whenever navigation or a page load starts, and set true again by message 8 or by
     * the page calling appJS.loadFinish.
     */
    public boolean isLoadFinish;
    private int firstPlay;
    private int fromWebView;
    private String chapterId;
    private String homeworkId;//作业id

    private int webType;


    /**
     * Chooses layout and orientation by device class: tablets get the hd layout, locked to
     * landscape and fullscreen; phones get the normal layout in portrait. The screen is kept on in
     * both cases while a weike plays.
     */
    @SuppressLint("NewApi") @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void loadLayout() {
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_weike_detail_hd);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_weike_detail);
        }

        Vitamio.isInitialized(getApplicationContext());

    }

    /**
     * Looks up the views that setValue and the WebView code use, so it has to run before setValue.
     */
    @Override
    public void setView() {
        mBufferWeb = findViewById(R.id.buffering_prompt_web);
        flyVideoWebView = (FrameLayout) findViewById(R.id.fly_video_webview);
        common_webview = (WebView) findViewById(R.id.web_video_view);
    }

    /**
     * Resolves the weike id from, in order, the "weike" extra, the weikeId query parameter of
     * webviewUrl, or the plain id extra; with no id the activity finishes at once.
     */
    @Override
    public void setValue() {
        Intent intent = getIntent();
        webType = intent.getIntExtra(WEB_TYPE, 0);
        from = intent.getIntExtra(EXTRA_WEIKE_FROM, 0);
        homeworkId = intent.getStringExtra("homeworkId");
        weikeId = intent.getStringExtra(EXTRA_WEIKE_ID);
        chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID);
        firstPlay = intent.getIntExtra("firstPlay", 0);
        fromWebView = intent.getIntExtra("from_webview", -1);
        view_point = intent.getStringExtra("view_point");

        isResource = intent.getBooleanExtra("EXTRA_RECOURCE", false);
        Weike currentWeiKe = (Weike) intent.getSerializableExtra("weike");

        // Any user type other than "TEACHER" counts as role 2; buildUrl relies on this to leave
        // out the subject for role 2.
        roleId = LibSharedPreferenceUtil.getUserType(this).equals("TEACHER") ? 1 : 2;
        token = LibSharedPreferenceUtil.getServerToken(this);
        additionalHttpHeaders.put("token", token);
        additionalHttpHeaders.put("roleId", roleId + "");

        // Takes the text after the last '=' of the video URL, e.g. ".../play?id=42" gives "42";
        // with no '=' lastIndexOf returns -1, so the whole URL is kept.
        if (currentWeiKe != null) {
            weikeId = currentWeiKe.getWeikevideourl()
                    .substring(currentWeiKe.getWeikevideourl().lastIndexOf("=") + 1,
                            currentWeiKe.getWeikevideourl().length());
        }

        webviewUrl = intent.getStringExtra("webviewUrl");

        // For web type 10 the id in webviewUrl always wins, even over one taken from the weike
        // extra.
        if (webType == 10) {
            weikeId = StringUtil.getUrlQueryParameter(webviewUrl, "weikeId");
        }

        if (StringUtil.isEmpty(weikeId) && !StringUtil.isEmpty(webviewUrl)) {
            weikeId = StringUtil.getUrlQueryParameter(webviewUrl, "weikeId");
        }


        if (StringUtil.isEmpty(weikeId)) {

            finish();
        } else {

            // The network request and the receiver are set up only on this path; the early finish
            // above skips both.
            flyVideoWebView.setVisibility(View.VISIBLE);
            setVideoWebViewHeight();
            getWeikeDetailFromServer();
            mReceiver = new MyReceiver();
        }
    }

    /**
     * Listens for the employ broadcast and for connectivity changes; the share listener reports
     * each outcome to mHandler as code 1 (complete), 2 (cancel) or 3 (error).
     */
    @Override public void setListener() {
        IntentFilter filter = new IntentFilter("com.melsarel.green.one.ACTION_WEIKEEMPLOY");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, filter);
        paListener = new PlatformActionListener() {

            @Override public void onError(Platform platform, int action, Throwable t) {
                Log.i(TAG, platform.getName() + " Error. Message : " + t.getMessage());
                mHandler.sendEmptyMessage(3);
            }

            @Override public void onComplete(Platform platform, int action,
                    HashMap<String, Object> res) {
                Log.i(TAG, platform.getName() + " Complete.");
                mHandler.sendEmptyMessage(1);
            }

            @Override public void onCancel(Platform platform, int action) {
                Log.i(TAG, platform.getName() + " Cancel");
                mHandler.sendEmptyMessage(2);
            }
        };
    }

    /**
     * Moves fullscreen requests from the JavaScript thread to the thread that built this Handler,
     * where window flags and orientation may be changed. arg1 0 leaves fullscreen, arg1 1 enters
     * it; both tell the page through fullscreenChange().
     */
    Handler weikeViewHandle = new Handler() {

        @Override public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                fullScreen(false);
                if (!DeviceUtil.isTablet(WeikeDetailActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                setVideoWebViewHeight();
                // Phones go back to portrait; tablets keep whatever orientation was set when the
                // detail loaded.
                common_webview.loadUrl("javascript:fullscreenChange()");
            } else if (msg.arg1 == 1) {
                fullScreen(true);
                // A direction of 0 means a portrait video stays portrait in fullscreen; any other
                // value, or no model yet, turns the screen to landscape.
                if (mWeikeModel != null && mWeikeModel.getDirection() == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                common_webview.loadUrl("javascript:fullscreenChange()");
            } else if (msg.arg1 == 2) {
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 接收Handler的消息，根据消息码更新相应的View
     */
    protected Handler mHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this, "分享成功");
                }
                break;
                case 3: {
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this, "分享失败");
                }
                break;
                case 2: {
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this, "取消分享");
                }
                break;
                case 4:
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this, "获取微课社交分享链接失败");
                    break;
                case 5:
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this, "已复制到粘贴板");
                    break;
                case 6:
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this,
                            "目前您安装的微信版本过低或尚未安装，请及时更新版本！");
                    break;
                case 7:
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this,
                            "目前您安装的QQ(QQ空间)版本过低或尚未安装，请及时更新版本！");
                    break;
                case 8: {
                    isLoadFinish = true;
                }
                break;
                case 9: {
                    finish();
                }
                break;
                // With a null obj this returns at once, so super.handleMessage is skipped for that
                // message only.
                case 10:
                    if (msg.obj != null) {
                        ShareUtil.ZVKShare(WeikeDetailActivity.this, msg.obj.toString());
                        break;
                    }
                    return;

                case 19:
                    collect(null, null);
                    break;
                // msg.obj must carry the topic id as text; redo starts a new recording whose
                // result comes back as code 20.
                case 18:
                    redo(msg.obj.toString());
                    break;
                case 17://布置作业
                    assignment(null, null);
                    break;
                // Code 20 is posted by the recording callback in redo and carries the WeikeEntity
                // to upload.
                case 20:
                    uploadWeike((WeikeEntity) msg.obj);
                    break;
                default:
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this,
                            getString(R.string.the_current_network));
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Adds the package name to the user agent and registers appJS plus the pier bridge, whose
     * three method sets receive mHandler or this activity. Network images are blocked until
     * onPageFinished lifts the block.
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void initWebView() {
        WebSettings webSettings = common_webview.getSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString()+" "+this.getPackageName());
        webSettings.setJavaScriptEnabled(true);
        common_webview.setWebChromeClient(new MyWebChromeClient());
        common_webview.addJavascriptInterface(new AndroidJavascriptMethod(), "appJS");
        final AndroidPierBridge bridge = new AndroidPierBridge(common_webview);
        common_webview.addJavascriptInterface(bridge, "pierBridge");
        bridge.reigster(new AndroidJavascriptPierMethod(mHandler));
        bridge.reigster(new AndroidJavascriptPierBizWeikeMethod(this, mHandler));
        bridge.reigster(new AndroidJavascriptNetworkMethod(this));
        common_webview.setWebViewClient(new MyWebViewClient());
        common_webview.getSettings().setBlockNetworkImage(true);


        // From KitKat on, images load automatically at once; on older releases this starts off and
        // onPageFinished turns it on after the first load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            common_webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            common_webview.getSettings().setLoadsImagesAutomatically(false);
        }
    }

    /**
     * 全屏
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Without a network the screen shows a toast and closes. Otherwise a loading dialog stays up
     * until the request succeeds or fails; a null result or a failure also closes the screen.
     */
    private void getWeikeDetailFromServer() {

        if (!NetWorkUtil.isNetworkAvailable(this)) {
            SafeToastUtils.showShortToast(this, R.string.weike_network_not_network1);
            finish();
        } else {
            showLoadingDialog();
            new WeikeRemoteTask(this).getWeikeDetail(weikeId, new DataTransactionListener() {
                @Override public void onSuccess(Object data) {

                    dismissLoadingDialog();

                    if (data != null) {
                        mWeikeModel = (WeikeModel) data;
                        // Any weike type other than "TRACK", null included, is played by
                        // WeikeDetailMP4Activity. The extras are passed on, but "from" is replaced
                        // by the model's weike source.
                        if (!"TRACK".equals(mWeikeModel.getWeikeType())) {
                            Intent intent =
                                    new Intent(WeikeDetailActivity.this,
                                            WeikeDetailMP4Activity.class);
                            intent.putExtra(WeikeDetailActivity.EXTRA_WEIKE_ID, weikeId);
                            intent.putExtra("firstPlay", firstPlay);
                            intent.putExtra("from_webview", fromWebView);
                            intent.putExtra(WeikeDetailActivity.WEB_TYPE, webType);
                            intent.putExtra("homeworkId", homeworkId);
                            intent.putExtra("chapterId", chapterId);
                            intent.putExtra(WeikeDetailActivity.EXTRA_WEIKE_FROM,
                                    mWeikeModel.getWeikeSource());
                            intent.putExtra("view_point", view_point);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(-1, -1);
                        } else {
                            // Only tablets follow the video direction here; phones stay portrait
                            // as set in loadLayout.
                            if (isTablet()) {
                                if (mWeikeModel.getDirection() == 0) {
                                    setRequestedOrientation(
                                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else {
                                    setRequestedOrientation(
                                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                            }
                            updateUiData();

                        }
                    } else {
                        SafeToastUtils.showShortToast(WeikeDetailActivity.this, "加载详情失败");
                        finish();
                    }

                }

                @Override public void onFailure(int errorCode, String msg) {
                    dismissLoadingDialog();
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this, "加载详情失败");
                    finish();
                }
            });
        }
    }


    /**
     * Broadcasts a view-count refresh for the loaded id, then chooses the page to load. For
     * example, a relative webviewUrl "/detail?id=7" is prefixed with the weike web base URL and
     * gets view=hd or view=mb appended; without webviewUrl, buildUrl makes the URL.
     */
    protected void updateUiData() {
        Intent intentRefresh = new Intent("com.melsarel.green.one.ACTION_VIEWCOUNT");
        intentRefresh.putExtra("EXTRA_WEIKEID", mWeikeModel.getId());
        sendBroadcast(intentRefresh);
        // A status of 1 switches "from" to WEIKE_FROM_SHARE_TEACHER and broadcasts a delete action
        // for this id.
        if (mWeikeModel.getStatus() == 1) {

            from = WEIKE_FROM_SHARE_TEACHER;
            Intent intent = new Intent("com.melsarel.green.one.ACTION_DELETE");
            intent.putExtra(WeikeDetailActivity.EXTRA_WEIKE_ID, mWeikeModel.getId());
            sendBroadcast(intent);
        }

        String weikePath;
        if (!StringUtil.isEmpty(webviewUrl)) {
            if (!webviewUrl.startsWith(LibSystemInfo.getWeikeWebUrl(mContext))) {
                webviewUrl = LibSystemInfo.getWeikeWebUrl(mContext) + webviewUrl;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("view", DeviceUtil.isTablet(WeikeDetailActivity.this) ? "hd" : "mb");
            webviewUrl = StringUtil.addRequestParams(webviewUrl, params);
            weikePath = webviewUrl;
        } else {
            weikePath = buildUrl(mWeikeModel.getId());
        }

        playWeike(weikePath);
    }


    private class MyWebViewClient extends WebViewClient {

        /**
         * Any error reported through this callback closes the activity.
         */
        @Override public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, " webviewClient onReceivedError= " + failingUrl);
            finish();
        }

        @SuppressLint("NewApi") @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            isLoadFinish = false;
            boolean result = false;
            if (!NetWorkUtil.isNetworkAvailable(WeikeDetailActivity.this)) {
                view.stopLoading();
            } else if (isWeikeHost(url)) {
                String webviewUrl = StringUtil.addRoleId(url, roleId + "");
                webviewUrl = StringUtil.addToken(webviewUrl, token);

                Log.i(TAG, " webviewClient shouldOverrideUrlLoading= " + maskToken(webviewUrl));
                common_webview.loadUrl(webviewUrl, additionalHttpHeaders);
                result = true;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isLoadFinish = false;
            Log.i(TAG, " PageStarted url = " + url);
            super.onPageStarted(view, url, favicon);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override public void onPageFinished(WebView view, final String url) {

            // Lifts the image block set in initWebView, now that the page itself has loaded.
            common_webview.getSettings().setBlockNetworkImage(false);

            if (!view.getSettings().getLoadsImagesAutomatically()) {

                view.getSettings().setLoadsImagesAutomatically(true);

            }

            mBufferWeb.setVisibility(View.GONE);
            openNetworkTips();
            // Playback starts automatically only when getNetworkState reports Wi-Fi (1), and not
            // on a screen that is closing or destroyed.
            if (!isDestroyed() && !isFinishing() && getNetworkState() == 1) {
                common_webview.loadUrl("javascript:play()");
            }
        }
    }


    /**
     * 接收广播
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            if (!isFinishing() && intent != null) {
                if ("com.melsarel.green.one.ACTION_WEIKEEMPLOY".equals(intent.getAction())) {
                    SafeToastUtils.showShortToast(WeikeDetailActivity.this, "收录成功");
                }
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    openNetworkTips();
                }
            }
        }
    }

    /**
     * initWebView runs here, after the detail has loaded, so the interfaces are set up before the
     * first loadUrl; the headers carry token and roleId.
     */
    private void playWeike(String weikePath) {
        Log.i("devlog", "weikePath->" + maskToken(weikePath));
        flyVideoWebView.setVisibility(View.VISIBLE);
        mBufferWeb.setVisibility(View.VISIBLE);
        initWebView();
        setVideoWebViewHeight();
        common_webview.loadUrl(weikePath, additionalHttpHeaders);
    }

    // Hides the token value before a URL is logged
    private static String maskToken(String url) {
        // For example "a?token=abc&x=1" becomes "a?token=***&x=1"; every occurrence is masked.
        return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
    }

    // Whether the URL points to the host of the weike web pages
    private boolean isWeikeHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String webUrl = LibSystemInfo.getWeikeWebUrl(mContext);
        String detailUrl = LibSystemInfo.getWeikeDetailUrl(this);
        return (webUrl != null && host.equalsIgnoreCase(Uri.parse(webUrl).getHost()))
                || (detailUrl != null && host.equalsIgnoreCase(Uri.parse(detailUrl).getHost()));
    }

    /**
     * Changes no height: on tablets it only sets FLAG_FULLSCREEN, and on phones it does nothing.
     */
    private void setVideoWebViewHeight() {

        if (DeviceUtil.isTablet(this)) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
        }
    }


    private void clickBack() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override public void onProgressChanged(WebView pView, int pNewProgress) {
            super.onProgressChanged(pView, pNewProgress);
        }

        /**
         * Copies each page console message, with level, source and line, to logcat and to
         * LogMan.writeToSdCard. Returning true marks the message as handled. Exceptions are caught
         * so that logging cannot break the page.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            try {
                String log =
                        "Console : " + consoleMessage.message() + " messageLevel : " + consoleMessage
                                .messageLevel().name() + "  " + consoleMessage.sourceId() + " : "
                                + consoleMessage.lineNumber();
                Log.i(TAG, log);
                LogMan.writeToSdCard("onConsoleMessage", log, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    public void uploadPlayLogId(String playDuration) {
    }

    /**
     * Exposed to the page as appJS. Its methods run on a WebView background thread, so view work
     * is posted to weikeViewHandle rather than done here.
     */
    class AndroidJavascriptMethod extends AndroidJavascriptMethodBase {
        @JavascriptInterface public void requestFullscreen() {
            Message msg = new Message();
            msg.arg1 = 1;
            weikeViewHandle.sendMessage(msg);
        }

        @JavascriptInterface public void exitFullscreen() {
            Message msg = new Message();
            msg.arg1 = 0;
            weikeViewHandle.sendMessage(msg);
        }

        /**
         * arg1 2 carries GONE for "hideNav" and VISIBLE for anything else, empty or null included;
         * weikeViewHandle does nothing further with arg1 2.
         */
        @JavascriptInterface public void statusBar(String action) {
            Message msg = new Message();
            msg.arg1 = 2;
            if (!StringUtil.isEmpty(action) && action.equals("hideNav")) {
                msg.arg2 = View.GONE;
            } else {
                msg.arg2 = View.VISIBLE;
            }
            weikeViewHandle.sendMessage(msg);
        }

        @JavascriptInterface public void playDuration(String time) {
            uploadPlayLogId(time);
        }

        @JavascriptInterface public void onToast(String text) {
            SafeToastUtils.showShortToast(WeikeDetailActivity.this, text);
        }

        @JavascriptInterface public void loadFinish(Object obj) {
            isLoadFinish = true;
        }
    }


    /**
     * Takes over the back key: the screen closes and true stops the key from reaching the default
     * handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onStop() {
        Log.d(TAG, "WeikeDetailActivity onStop");
        super.onStop();
    }

    @Override protected void onPause() {
        Log.d(TAG, "WeikeDetailActivity onPause");

        // pause() is sent only once a model has loaded, which is when the page was set up.
        if (mWeikeModel != null) {
            common_webview.loadUrl("javascript:pause()");
        }

        super.onPause();
    }

    @Override protected void onDestroy() {
        Log.d(TAG, "WeikeDetailActivity onDestroy");
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // The WebView is cleared and destroyed only when a model has loaded; otherwise it is left
        // as it is.
        if (mWeikeModel != null) {
            clearWebViewCache();
        }

        super.onDestroy();
    }

    @Override protected void onStart() {
        Log.d(TAG, "WeikeDetailActivity onStart");
        super.onStart();
    }

    @Override protected void onResume() {
        Log.d(TAG, "WeikeDetailActivity onResume");

        // Restarts WebView timers on each resume.
        if (common_webview != null) common_webview.resumeTimers();
        super.onResume();
    }

    @Override protected void onRestart() {
        Log.d(TAG, "WeikeDetailActivity onRestart");
        super.onRestart();
    }

    /**
     * Clears SSL choices, form data, history, cache and find matches, then deletes the two WebView
     * database files and destroys the view. Nothing may use common_webview after this.
     */
    private void clearWebViewCache() {

        if (common_webview != null) {
            common_webview.clearSslPreferences();
            common_webview.clearFormData();
            common_webview.clearHistory();
            common_webview.clearCache(true);
            common_webview.clearMatches();
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            common_webview.removeAllViews();
            common_webview.destroy();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        clickBack();
    }

    /**
     * Sets view_point from the origin code and returns whether preview is allowed. Only
     * WEIKE_FROM_ALL and WEIKE_FROM_SHARE_TEACHER return true; an unknown code returns false and
     * leaves view_point unchanged.
     */
    private boolean getMenuRole(int from) {
        boolean preview = true;
        switch (from) {
            case WEIKE_FROM_ALL:
                view_point = "0-1-2-4-5-6";
                break;
            case WEIKE_FROM_SCHOOL:
                view_point = "0-4-5";
                preview = false;
                break;
            case WEIKE_FROM_NONE:
                view_point = "";
                preview = false;
                break;
            case WEIKE_FROM_ASSIGN_TASK://4
                view_point = "";
                preview = false;
                break;
            case WEIKE_FROM_STUDENT://5
                view_point = "";
                preview = false;
                break;
            case WEIKE_FROM_TEACHER_VIEW_STUDENT://6
                view_point = "3";
                preview = false;
                break;
            case WEIKE_FROM_SHARE_TEACHER:
                view_point = "1-2-4-5";
                break;
            case WEIKE_FROM_CORRECT_TASK://8
                view_point = "";
                preview = false;
                break;
            case WEIKE_FROM_STUDENT_PREVIEW:
                view_point = "";
                preview = false;
                break;
            default:
                preview = false;
                break;

        }
        return preview;
    }

    /**
     * Hands the page the code from getNetworkState through pier.network.change; called after each
     * page load and on every connectivity broadcast.
     */
    public void openNetworkTips() {
        common_webview.loadUrl("javascript:pier.network.change(" + getNetworkState() + ")");
    }

    /**
     * 网络状态（1：WIFI，2：3G/4G/,0：无网络）
     */
    private int getNetworkState() {

        int state;

        boolean hasNet = NetWorkUtil.isNetworkAvailable(this);

        boolean hasWifi = NetWorkUtil.checkWifiState(this);

        if (!hasNet) {
            // 当前无网
            state = 0;
        } else if ((hasNet) && (!hasWifi)) {
            state = 2;
        } else {
            state = 1;
        }

        return state;
    }

    /**
     * The detail URL is a format template filled with six values in order: view, id, view_point,
     * real name, stage and subject, the last three encoded. Stage and subject are added again as
     * query parameters, along with the token.
     */
    private String buildUrl(String weikeId) {
        String url = LibSystemInfo.getWeikeDetailUrl(this);

        String stageName = "";
        String subjectName = "";
        String realName = "";

        String view = "";
        if (DeviceUtil.isTablet(this)) {
            view = "hd";
        } else {
            view = "mb";
        }

        try {
            User me = ChatUserUtils.getUser(LibSharedPreferenceUtil.getEaseId(this));
            if (me != null) {
                // Only the first class and the first subject are used; the subject is left empty
                // for role 2.
                if (me.getClassList() != null && me.getClassList().size() > 0) {
                    stageName = ((UserClass) me.getClassList().get(0)).getStageName();
                }
                if (roleId!=2&&me.getSubjects() != null && me.getSubjects().size() > 0) {
                    subjectName = ((Subject) me.getSubjects().get(0)).getName();
                }
                realName = me.getRealName();
            }
            // The template must hold six placeholders. If formatting or the user lookup throws,
            // the exception is printed and url stays as it was, so the raw template or the
            // formatted URL without the extra parameters is returned.
            url = String.format(url, view, weikeId, view_point == null ? "" : view_point, LibSystemInfo.encodeParam(realName),
                    LibSystemInfo.encodeParam(stageName), LibSystemInfo.encodeParam(subjectName));
            url += "&stageName=" + LibSystemInfo.encodeParam(stageName) + "&subjectName="
                    + LibSystemInfo.encodeParam(subjectName) + "&token="
                    + LibSharedPreferenceUtil.getServerToken(this);
        } catch (Exception e) {
            e.printStackTrace();
        }



        return url;
    }


    /**
     * Starts a new recording for the topic through ZVKHelp, using the resource parameters saved
     * for this user and the loaded model's direction, so mWeikeModel must not be null. The AIDL
     * callback runs on a binder thread, so it posts code 20 to mHandler instead of uploading
     * directly.
     */
    private void redo(String topicId) {
        RecordCallback.Stub callback = new RecordCallback.Stub() {
            @Override public void save(WeikeEntity entity) throws RemoteException {
                Message msg = new Message();
                msg.what = 20;
                msg.obj = entity;
                mHandler.sendMessage(msg);
            }
        };

        String userId = LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp());
        // The stored parameters are kept per user id; when nothing is stored an empty string is
        // passed.
        String key_storage = "key_storage_" + userId;
        String  resourceParams = SharedPreferenceUtil.getString(AppCoreSprite.getApp(),key_storage,"");

        ZVKHelp.getInstance()
                .reStartRecord(LibSharedPreferenceUtil.getServerToken(mContext),
                        LibSharedPreferenceUtil.getSchoolId(mContext), resourceParams, topicId,1,mWeikeModel.getDirection(),callback);
    }

    /**
     * Uploads the recorded entity while a loading dialog is shown. On success an empty topicId
     * sends the general weike refresh event, and a set one sends the question-detail refresh; on
     * failure the server's error text is shown.
     */
    public void uploadWeike(final WeikeEntity params) {
        showLoadingDialog();
        new WeikeRemoteTask(this).uploadWeikeImage(params, new DataTransactionListener() {
            @Override public void onSuccess(Object data) {
                dismissLoadingDialog();
                if (StringUtil.isEmpty(params.topicId)) {
                    EventBusUtil.post(WeikeRefreshEvent.build().refreshWeike());
                } else {
                    EventBusUtil.post(WeikeRefreshEvent.build().refreshQuestionDetailWeike());
                }
                SafeToastUtils.showShortToast(WeikeDetailActivity.this,
                        R.string.str_mediaplayer_save);
            }

            @Override public void onFailure(int status, String errorInfo) {
                dismissLoadingDialog();
                SafeToastUtils.showShortToast(WeikeDetailActivity.this, errorInfo);
            }
        });
    }

    /*
    * 布置作业
    * */
    private void assignment(String weikeId, String Controller) {
        SafeToastUtils.showShortToast(mContext, "敬请期待");
    }

    private void collect(String weikeEntity, String Controller) {

    }

}
