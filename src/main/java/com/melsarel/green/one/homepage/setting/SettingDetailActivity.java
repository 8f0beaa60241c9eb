/*
 * Hosts a settings detail screen. It reads setting_pos and title from the launching intent, places
 * a SettingFragment wired to a SettingPresenterImpl in view_container, and sets the title and an
 * optional menu button for that position. Menu clicks, the nav button and back are all forwarded
 * to the fragment, and the activity finishes only when the fragment does not consume back.
 */
package com.melsarel.green.one.homepage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.obvifen.lib.homepage.setting.presenter.SettingPresenterImpl;
import com.obvifen.lib.util.WidgetOnTouchClick;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.ActivityUtil;

import java.util.HashMap;

public class SettingDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SettingDetailActivity.class.getSimpleName();

    private Intent mCurIntent;

    private BaseFragment mFragment;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The fragment handles the click first, then the base class handles it too.
        mFragment.onMenuItemClick(item);
        return super.onMenuItemClick(item);
    }

    @Override
    public void onBackPressed() {
        // If the fragment is null nothing happens. Otherwise the activity closes only when the
        // fragment reports back as unhandled.
        if (mFragment != null && !mFragment.onBackPressed()) {
            finish();
        }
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
    }

    @Override
    public void setListener() {
        setNavBtn(this);
    }

    @Override
    public void onClick(View view) {
        // The navigation button behaves like back.
        if (!mFragment.onBackPressed()) {
            finish();
        }
    }

    private void initModuleFragment() {
        Bundle argument = new Bundle();
        mFragment = new SettingFragment();
        SettingPresenterImpl settingPresenter = new SettingPresenterImpl(this);
        settingPresenter.setDetailView((SettingFragment) mFragment);
        // The position defaults to 0 when the intent has no setting_pos, and it is passed on to
        // the fragment under the same key.
        argument.putInt("setting_pos", mCurIntent.getIntExtra("setting_pos", 0));
        if (mFragment != null) {
            mFragment.setBundle(argument);
            HashMap<Integer, BaseFragment> fragments = new HashMap<>();
            fragments.put(R.id.view_container, mFragment);
            ActivityUtil.replaceFragments(getSupportFragmentManager(), fragments, true);
            switchTitle();
        }
    }

    private void switchTitle() {
        boolean showMenu = false;
        int pos = mCurIntent.getIntExtra("setting_pos", 0);
        // Position 3 attaches a WidgetOnTouchClick to the title; other positions set plain text.
        if (pos == 3) {
            setTitle(mCurIntent.getStringExtra("title"), new WidgetOnTouchClick(this));
        } else {
            setTitle(mCurIntent.getStringExtra("title"));
        }
        String title = getMenuTitle(pos);
        // The menu button is shown only when getMenuTitle returns text: str_next for position 0,
        // str_confirm for 2, and an empty string, which hides it, for any other position.
        if (!TextUtils.isEmpty(title)) {
            showMenu = true;
        }
        setMenuBtn(0, showMenu, title, null);
    }

    private String getMenuTitle(int pos) {
        String title = "";
        switch (pos) {
            case 0:
                title = getString(R.string.str_next);
                break;
            case 2:
                title = getString(R.string.str_confirm);
                break;
        }
        return title;
    }
}
