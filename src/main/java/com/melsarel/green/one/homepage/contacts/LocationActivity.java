/*
 * Shows a classmate location web page for the user id passed as the "id" intent extra. setValue
 * exposes an AppJs bridge to the page, then fetches that user's info. On success it builds the
 * location URL from mode "0", the id, the nickname and the school id; on failure it shows the
 * returned message as a toast.
 */
package com.melsarel.green.one.homepage.contacts;

import android.webkit.JavascriptInterface;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.homepage.myzone.presenter.MyZonePresenterImpl;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.melsarel.green.one.R;

import java.util.Map;

/**
 * 同学位置
 */
public class LocationActivity extends BaseActivity {

    private static final String TAG = LocationActivity.class.getSimpleName();
    private String userId;
    private BaseWebView mWebView;

    @Override
    public void loadLayout() {
        setContentView(R.layout.fragment_location);
    }

    @Override
    public void setView() {
        mWebView = findViewById(R.id.location_webview);
    }

    @Override
    public void setValue() {
        userId = getIntent().getStringExtra("id");
        // The bridge must be added before the page loads so its script can call AppJs.goBack.
        mWebView.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
        MyZonePresenterImpl.bind(this).getUserInfoById(userId, new DataTransactionListener() {
            @Override
            public void onSuccess(Object object) {
                // The callback result is a map whose "content" entry is the User.
                User user = (User) ((Map) object).get("content");
                // The web view may be gone by the time the request completes.
                if (null != mWebView)
                    mWebView.loadUrl(LibSystemInfo.getLocationUrl(LocationActivity.this, "0", userId, ChatUserUtils.getNickName(user), user.getSchoolId()));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.ToastLengthShort(LocationActivity.this, msg);
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Exposed to the page as AppJs; goBack lets the page close this activity.
     */
    public class AppJs {
        //供js调用的方法：返回上一页
        @JavascriptInterface
        public void goBack() {
            finish();
        }
    }


}
