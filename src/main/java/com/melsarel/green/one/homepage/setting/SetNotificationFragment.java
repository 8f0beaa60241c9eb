/*
 * Shows the user's notification switches and toggles one when it is tapped, leaving both loading
 * and switching to the settings presenter. setValue binds an adapter over an empty list, init asks
 * the presenter for the current settings if one is set, and the presenter fills the list through
 * update. A tap passes the opposite of the item's stored state to the presenter.
 */
package com.melsarel.green.one.homepage.setting;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SetNotificationAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetNotificationFragment extends BaseFragment implements ISettingContract.SetNotificationView,
        BaseViewHolder.OnItemClick {

    private static final String TAG = SetNotificationFragment.class.getSimpleName();

    private RecyclerView mRvList;

    private SetNotificationAdapter mAdapter;

    /**
     * Each pair's second value holds the setting's state as a string, and "Y" is read as on.
     * update replaces this list, so clicks read the latest data.
     */
    private List<Pair> mData;

    private ISettingContract.Presenter mPresenter;

    private CustomToast mToast;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return isTablet() ? LayoutInflater.from(getMainContext())
                .inflate(R.layout.fragment_setting_notification, container, false) : LayoutInflater.from(getMainContext())
                .inflate(R.layout.fragment_setting_notification_ph, container, false);
    }

    @Override
    public void setView(View rootView) {
        mRvList = (RecyclerView) rootView.findViewById(R.id.list);
    }

    @Override
    public void setValue() {
        setTitle(getString(R.string.str_set_notification));
        switchImgBackVisible(View.GONE);
        mData = new ArrayList<>();
        mAdapter = new SetNotificationAdapter(getMainContext(), mData, R.layout.item_notification_list);
        LinearDivDecoration div;
        if (!isTablet()) {
            // Phones use their own divider drawable with a left padding of 16, while tablets use
            // the default divider.
            div = new LinearDivDecoration(getMainContext(), R.drawable.list_div_hor_ph, false);
            div.setPaddings(16, 0, 0, 0);
        } else {
            div = new LinearDivDecoration(getMainContext(), false);
        }
        ViewUtil.bindAdapter(getMainContext(), mRvList, mAdapter, div);
    }

    @Override
    public void setListener() {
        mAdapter.setItemClick(this);
    }

    @Override
    public void init() {
        if (mPresenter != null) {
            mPresenter.getNotifySetting();
        }
    }

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(ISettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        if (mToast == null) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    @Override
    public void update(List<Pair> datas) {
        mData = datas;
        mAdapter.refreshList(mData);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
        if (position > -1) {
            // The row view is disabled and passed to the presenter along with its position and the
            // new state. For example, a stored "Y" sends false and "N" sends true.
            view.setEnabled(false);
            mPresenter.switchNotifySetting(view, position, !mData.get(position).second.equals("Y"));
        }
    }
}
