/*
 * Splits the screen into a sidebar and a detail pane, hosted as child fragments that share one
 * presenter. setValue binds the presenter to the host activity and then calls
 * showSlideAndDetailFragment. That method creates each child, registers it with the presenter (the
 * sidebar as base view, MyZoneFragment as detail view) and commits a replace into its container.
 * Activity results that reach this fragment are passed on to the sidebar, and the presenter is
 * torn down in onDestroy before the superclass runs.
 */
package com.melsarel.green.one.homepage.myzone;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.homepage.myzone.presenter.MyZonePresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

public class MyZonePadFragment extends BaseFragment {

    private static final String TAG = MyZonePadFragment.class.getSimpleName();

    private MyZonePresenterImpl myZonePresenter;
    private MyZoneSidebarFragment myZoneSidebarFragment;
    private MyZoneFragment myZoneFragment;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_viewpager_container, container, false);
    }

    @Override
    public void setView(View rootView) {

    }

    @Override
    public void setValue() {
        // The cast assumes the host activity is a BaseActivity. Binding has to happen first,
        // because showSlideAndDetailFragment dereferences myZonePresenter right away.
        myZonePresenter = MyZonePresenterImpl.bind((BaseActivity) getActivity());
        showSlideAndDetailFragment();

    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {

    }


    public void showSlideAndDetailFragment() {
        // sidebar
        myZoneSidebarFragment = new MyZoneSidebarFragment();
        // Each child is handed to the presenter before its transaction commits. Since commit()
        // runs asynchronously, the child's views are not yet inflated when the presenter receives
        // it.
        myZonePresenter.setBaseView(myZoneSidebarFragment);
        setFragment(R.id.view_sidebar_container, myZoneSidebarFragment);
        // detail
        myZoneFragment = new MyZoneFragment();
        myZonePresenter.setDetailView(myZoneFragment);
        setFragment(R.id.view_detail_container, myZoneFragment);
    }

    /**
     * Uses the child fragment manager, so the children follow this fragment's lifecycle. Replace
     * removes whatever the container holds, so calling this again swaps the fragment instead of
     * stacking another.
     */
    public void setFragment(int container, BaseFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(container, fragment);
        transaction.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guard covers a result that arrives before setValue has created the sidebar.
        if (myZoneSidebarFragment != null) {
            myZoneSidebarFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null if setValue never ran, for example if the fragment is destroyed
        // before its views are set up.
        if(myZonePresenter != null) {
            myZonePresenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
