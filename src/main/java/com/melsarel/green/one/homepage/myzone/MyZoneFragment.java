/*
 * Switches a detail pane between two sibling views: a placeholder for when there is nothing to
 * show, and a content frame. setView stores references to both, and showNoInfoFragment and
 * hideNoInfoFragment flip their visibility in opposite directions. The class implements the
 * detail-view contract, keeping the presenter passed to setPresenter and returning the host
 * activity as its context. setView must run before either toggle method, because both dereference
 * the stored views.
 */
package com.melsarel.green.one.homepage.myzone;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.homepage.myzone.IMyZoneContract;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.melsarel.green.one.R;

public class MyZoneFragment extends BaseFragment implements IMyZoneContract.DetailView {

    private static final String TAG = MyZoneFragment.class.getSimpleName();

    private SparseArray<BaseFragment> fragments = new SparseArray<>();
    private RelativeLayout fragmentNoInfo;
    private FrameLayout fragment;
    private IMyZoneContract.Presenter mPresenter;
    /**
     * The value -1 is what index starts at, and showNoInfoFragment resets index to it each time
     * the placeholder is shown.
     */
    private static final int INDEX_DEFAULT = -1;
    private int index = INDEX_DEFAULT;

    public MyZoneFragment() {
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IMyZoneContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot returns the inflated view without adding it to container;
        // the fragment framework attaches the returned root itself.
        return inflater.inflate(R.layout.fragment_my_zone, container, false);
    }

    @Override
    public void setView(View rootView) {
        // Both lookups fill fields that the toggle methods dereference, so this must happen before
        // either toggle is called.
        fragmentNoInfo = (RelativeLayout) rootView.findViewById(R.id.fragment_no_info);
        fragment = (FrameLayout)rootView.findViewById(R.id.fragment);
    }

    @Override
    public void setValue() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void init() {
    }

    public void showNoInfoFragment() {
        // Resetting index first means any selection recorded before is dropped whenever the
        // placeholder takes over.
        index = INDEX_DEFAULT;
        fragmentNoInfo.setVisibility(View.VISIBLE);
        LogMan.writeToSdCard(getLogTag(), "showNoInfoFragment fragmentNoInfo is visible", true);
        // GONE rather than INVISIBLE, so the hidden content frame takes no layout space while the
        // placeholder shows.
        fragment.setVisibility(View.GONE);
    }


    /**
     * Does the reverse of showNoInfoFragment, but leaves index unchanged.
     */
    private void hideNoInfoFragment() {
        fragmentNoInfo.setVisibility(View.GONE);
        LogMan.writeToSdCard(getLogTag(), "hideNoInfoFragment fragmentNoInfo is gone", true);
        fragment.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTips(String msg) {

    }

    @Override
    public void setActionListener(IActionCallback mActionCallback) {
        super.setActionListener(mActionCallback);
    }
}
