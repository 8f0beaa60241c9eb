/*
 * Shows an About Us list and opens the guide screen when its entry is tapped. The base fragment's
 * steps fill it in: loadLayout picks a tablet or phone layout, setView finds the RecyclerView,
 * setValue builds the list and binds it with a divider, and setListener routes item clicks back to
 * this fragment. setListener depends on setValue having created the adapter first.
 */
package com.melsarel.green.one.homepage.setting;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseLinearManager;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SettingAdapter;
import com.melsarel.green.one.guide.GuideActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment extends BaseFragment implements BaseViewHolder.OnItemClick {

    private static final String TAG = AboutUsFragment.class.getSimpleName();

    private static final int INDEX_WELCOME_PAGE = 0;

    private static final int INDEX_PRIVACY_POLICY = 1;

    private static final int INDEX_COPYRIGHT = 2;

    private RecyclerView mRvList;

    private SettingAdapter mAboutAdapter;

    private List<Pair> mData;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Tablets and phones get different layout files, and both must contain a RecyclerView with
        // id list, because setView looks it up and casts it.
        return isTablet() ? LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_setting_aboutus, container, false) : LayoutInflater
                .from(getActivity()).inflate(R.layout.fragment_setting_aboutus_ph, container, false);
    }

    @Override
    public void setView(View rootView) {
        mRvList = (RecyclerView) rootView.findViewById(R.id.list);
    }

    @Override
    public void setValue() {
        setTitle(getString(R.string.str_about_us));
        switchImgBackVisible(View.GONE);
        mRvList.setLayoutManager(new BaseLinearManager(getActivity()));
        mRvList.setHasFixedSize(true);
        mData = new ArrayList<>();
        // The list holds a single title, with null as the pair's second value. onItemClick maps
        // positions to the INDEX_ constants, so entries have to be added in that order.
        mData.add(new Pair<>(getString(R.string.str_welcome_page), null));
        mAboutAdapter = new SettingAdapter(getActivity(), mData, R.layout.item_sidebar_setting_list);
        LinearDivDecoration div = new LinearDivDecoration(getActivity(), false);
        ViewUtil.bindAdapter(getActivity(), mRvList, mAboutAdapter, div);
    }

    @Override
    public void setListener() {
        mAboutAdapter.setItemClick(this);
    }

    @Override
    public void init() {
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only position 0 has a case, so taps on any other position do nothing.
        switch (position) {
            case INDEX_WELCOME_PAGE:
                Intent intent = new Intent();
                intent.setClass(getActivity(), GuideActivity.class);
                intent.putExtra("start_src", 5);
                startActivity(intent);
                break;
        }
    }
}
