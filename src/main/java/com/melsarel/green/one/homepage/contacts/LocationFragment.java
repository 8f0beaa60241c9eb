/*
 * Hosts the same location page inside HomeActivity, but the user id arrives as a LocationEvent on
 * the event bus instead of an intent extra. setValue registers with the bus and adds the AppJs
 * bridge; onDestroy unregisters. Each event fetches that user's info and loads the location URL
 * with mode "1". Both the back key and the page's goBack switch HomeActivity to the contacts tab
 * and clear isShowLocation.
 */
package com.melsarel.green.one.homepage.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.LocationEvent;
import com.obvifen.lib.homepage.myzone.presenter.MyZonePresenterImpl;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.HomeActivity;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同学位置
 */
public class LocationFragment extends BaseFragment {

    private static final String TAG = LocationFragment.class.getSimpleName();
    private String userId;
    private BaseWebView mWebView;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_location, null);
    }

    @Override
    public void setView(View container) {
        mWebView = container.findViewById(R.id.location_webview);
    }

    @Override
    public void setValue() {
        // Registration happens here rather than at creation, so events posted before setValue are
        // not received.
        EventBusUtil.register(this);
        mWebView.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {

    }

    @Override
    public boolean onBackPressed() {
        ((HomeActivity) getActivity()).setCurrentItem(R.id.iv_contact);
        ((HomeActivity) getActivity()).isShowLocation = false;
        // Returning true tells the host that the back press was handled here, so it goes no
        // further.
        return true;
    }

    public class AppJs {
        //供js调用的方法：返回上一页
        @JavascriptInterface
        public void goBack() {
            // Methods called from JavaScript run off the main thread, so the tab switch is posted
            // to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationEvent event) {
        userId = event.getId();
        // The id is copied at event time, so a later event that overwrites userId does not change
        // the URL built for this request.
        final String id = userId;
        MyZonePresenterImpl.bind((BaseActivity) getContext()).getUserInfoById(userId, new DataTransactionListener() {
            @Override
            public void onSuccess(Object object) {
                // The result map holds the User under "content".
                User user = (User) ((Map) object).get("content");
                if (null != mWebView)
                    mWebView.loadUrl(LibSystemInfo.getLocationUrl(getContext(), "1", id, ChatUserUtils.getNickName(user), user.getSchoolId()));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.ToastLengthShort(getContext(), msg);
            }
        });
    }

}
