/*
 * Shows a two-row list with the installed app version and the server version stored in shared
 * preferences, and lets a tap on the last row ask the settings presenter for the version-upgrade
 * dialog. setValue sets the title, hides the back image and calls refreshVersionInfo. That method
 * refills mDatas and, on its first call, creates the adapter and divider; on later calls it only
 * notifies the adapter. setListener attaches this fragment as the click handler, so the adapter
 * must already exist from refreshVersionInfo. The presenter comes in through setPresenter and is
 * used only on that click.
 */
package com.melsarel.green.one.homepage.setting;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.util.WidgetOnTouchClick;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.VersionUpgradeAdapter;

import java.util.ArrayList;
import java.util.List;

public class VersionUpgradeFragment extends BaseFragment
        implements ISettingContract.VersionUpgradeView, BaseViewHolder.OnItemClick {

    private static final String TAG = VersionUpgradeFragment.class.getSimpleName();
    private long longClickLimitTime = 5000;
    private RecyclerView mRvList;
    private ISettingContract.Presenter mPresenter;

    private List<Pair> mDatas;
    private String mCurVersion;
    private VersionUpgradeAdapter mVersionUpgradeAdapter;
    private String serVersion;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Tablets get the fragment_setting_notification layout and phones the _ph variant; both
        // must contain a RecyclerView with id list for setView.
        View view = isTablet() ? LayoutInflater.from(getMainContext()).inflate(R.layout.fragment_setting_notification, container, false)
                : LayoutInflater.from(getMainContext()).inflate(R.layout.fragment_setting_notification_ph, container, false);
        return view;
    }

    @Override
    public void setView(View rootView) {
        mRvList = (RecyclerView) rootView.findViewById(R.id.list);
    }

    @Override
    public void setValue() {
        setTitle(getString(R.string.str_check_version), new WidgetOnTouchClick(getMainContext()));
        switchImgBackVisible(View.GONE);
        refreshVersionInfo();
    }

    @Override
    public void setListener() {
        mVersionUpgradeAdapter.setItemClick(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void refreshVersionInfo(){
        // The list is cleared rather than replaced, so the one instance handed to the adapter on
        // the first call is the same one refilled on later calls before notifyDataSetChanged.
        if (mDatas == null){
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        mCurVersion = AppManageUtil.getVersionName(getMainContext());
        serVersion = LibSharedPreferenceUtil.getServerVersionName(getMainContext());
        // Row order is fixed: index 0 is the current version and index 1 the server version, and
        // onItemClick relies on the server row being last.
        mDatas.add(new Pair<>(getString(R.string.str_current_version), mCurVersion));
        mDatas.add(new Pair<>(getString(R.string.str_server_version), serVersion));
        if (mVersionUpgradeAdapter == null){
            mVersionUpgradeAdapter = new VersionUpgradeAdapter(getMainContext(), mDatas, R.layout.item_version);
            LinearDivDecoration div;
            // On phones the divider uses the _ph drawable with a left padding of 16; on tablets it
            // uses no padding.
            if (!isTablet()) {
                div = new LinearDivDecoration(getMainContext(), R.drawable.list_div_hor_ph, false);
                div.setPaddings(16, 0, 0, 0);
            } else {
                div = new LinearDivDecoration(getMainContext(), R.drawable.list_div_hor, false);
            }
            ViewUtil.bindAdapter(getMainContext(), mRvList, mVersionUpgradeAdapter, div);
        } else {
            mVersionUpgradeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Activity getMainContext(){
        return getActivity();
    }

    @Override
    public void setPresenter(ISettingContract.Presenter presenter){
        mPresenter = presenter;
    }

    @Override
    public void showTips(String str){
    }

    @Override
    public void onItemClick(View v, int position) {
        //最后一个是版本检测
        if (position == mDatas.size()-1){
            // With the two rows built by refreshVersionInfo, mDatas.size()-1 is 1, so a tap on
            // position 0 (current version) does nothing and a tap on position 1 (server version)
            // opens the dialog.
            mPresenter.showVersionUpgradeDialog(true);
        }
    }

    @Override
    public void update(List<Pair> datas) {

    }
}
