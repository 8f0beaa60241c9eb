/*
 * Hosts a message fragment in a single container, passing it the chat id, chat type and module id
 * taken from the launching intent. A menu listener lets the fragment set the toolbar title and the
 * first menu button, and menu clicks go to the fragment first. Back presses and the nav button
 * share one path: the fragment decides, and otherwise the activity opens the home page and
 * finishes. The bound presenter sorts all conversations on pause and is released on destroy.
 */
package com.melsarel.green.one.homepage.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.homepage.message.Presenter.MessagePresenterImpl;
import com.obvifen.lib.util.SConvConstantUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.setting.SettingDetailActivity;
import com.melsarel.green.one.util.ActivityUtil;
import com.melsarel.green.one.util.SystemUtil;

import java.util.HashMap;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MessageDetailActivity.class.getSimpleName();
    private Intent mCurIntent;
    private BaseFragment mFragment;
    private MessagePresenterImpl msgPresenter;
    BaseFragment.SetMenuListener mSetMenuListener = new BaseFragment.SetMenuListener() {
        @Override
        public void setToolMenuTitle(String title) {
            MessageDetailActivity.this.setTitle(title);
        }

        @Override
        public void setToolMenuBtn(boolean isShow, String title, Drawable drawable) {
            // The fragment's button requests always target toolbar button slot 0.
            MessageDetailActivity.this.setMenuBtn(0, isShow, title, drawable);
        }
    };

    @Override public boolean onMenuItemClick(MenuItem item) {
        // The fragment acts on the click before the base activity's own handling supplies the
        // return value.
        mFragment.onMenuItemClick(item);
        return super.onMenuItemClick(item);
    }

    @Override public void onBackPressed() {
        // Routes back through the nav button handler with a null view, so both use the same logic.
        onClick(null);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_frame);
    }

    @Override
    public void setView() {
    }

    @Override
    public void setValue() {
        mCurIntent = getIntent();

        initModuleFragment();
        LogMan.writeToSdCard(getLogTag(), "Init ModuleFragment");
    }

    @Override
    public void setListener() {
        setNavBtn(this);
    }

    @Override
    public void onClick(View v) {
        // Home opens with page 0 and the activity finishes only when the fragment reports back as
        // unhandled; if it returns true, or there is no fragment, the activity stays.
        if (mFragment != null && !mFragment.onBackPressed()) {
            Bundle bundle = new Bundle();
            bundle.putInt("cur_page_id", 0);
            SystemUtil.startHome(this, bundle);
            LogMan.writeToSdCard(getLogTag(), "Finish Activity");
            finish();
        }
    }

    private void initModuleFragment() {
        Bundle argument = new Bundle();
        mFragment = new MbMessageFragment();
        // The menu listener is set before the fragment is added, so its toolbar calls can reach
        // this activity.
        mFragment.setMenuListener(mSetMenuListener);

        msgPresenter = MessagePresenterImpl.bind(this);
        msgPresenter.setChatView((MbMessageFragment) mFragment);

        if (mFragment != null) {
            argument.putString("chat_to", mCurIntent.getStringExtra("chat_to"));
            // Missing extras fall back to chat type 0 and module id -1.
            argument.putInt("chatType", mCurIntent.getIntExtra("chatType", 0));
            argument.putInt("module_id", mCurIntent.getIntExtra("module_id", -1));
            mFragment.setBundle(argument);

            HashMap<Integer, BaseFragment> fragmentMaps = new HashMap<>();
            fragmentMaps.put(R.id.view_container, mFragment);
            // Places the fragment into view_container through the map of container id to fragment.
            ActivityUtil.replaceFragments(getSupportFragmentManager(), fragmentMaps, true);
            LogMan.writeToSdCard(getLogTag(), "Replace Fragments");
        }
    }

    @Override
    protected void onPause() {
        if (msgPresenter != null) {
            // Sorting happens before super.onPause, on every pause and not only when the activity
            // finishes.
            msgPresenter.sort(SConvConstantUtil.getIntstance().getAllSConversation());
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (msgPresenter != null) {
            msgPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
