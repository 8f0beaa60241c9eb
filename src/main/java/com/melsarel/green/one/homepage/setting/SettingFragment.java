/*
 * Detail pane of the settings screen: changePage hides every detail page it has shown, then adds
 * or re-shows the child fragment for the requested position inside the fragment container, or
 * shows the no-info placeholder for position 4. Each page fragment is found again by its position
 * used as a tag and recorded in detailFragments for later hiding. It is also stored in
 * mBaseFragment so menu and back events reach it, and, for all but the about page, handed to the
 * presenter before its transaction commits. init opens the page whose position arrives under
 * "setting_pos" in the bundle.
 */
package com.melsarel.green.one.homepage.setting;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

import java.lang.reflect.Field;

public class SettingFragment extends BaseFragment implements ISettingContract.DetailView {
	
	private static final String TAG = SettingFragment.class.getSimpleName();

	private RelativeLayout fragmentNoInfo;
	private FrameLayout fragment;
	private ISettingContract.Presenter mPresenter;

	/**
	 * Pages shown so far, keyed by position; append on an existing key replaces that entry, so
	 * each position holds one fragment and hideFragments hides each once.
	 */
	SparseArray<BaseFragment> detailFragments = new SparseArray<>();

	/**
	 * The page most recently shown by one of the show methods; menu clicks and back presses go to
	 * it.
	 */
	private BaseFragment mBaseFragment;

	public String getLogTag() {
		return TAG;
	}
	
	@Override
	public View loadLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void setView(View rootView) {
		fragmentNoInfo = (RelativeLayout) rootView
				.findViewById(R.id.fragment_no_info);

		fragment = (FrameLayout) rootView.findViewById(R.id.fragment);
	}

	@Override
	public void setValue() {
	}

	@Override
	public void setListener() {

	}

	@Override
	public void init() {
		// With no bundle no page is chosen here, and the container stays empty until changePage is
		// called from elsewhere.
		if(iBundle != null){
			int position = iBundle.getInt("setting_pos");
			changePage(position);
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

	}

	private void hideNoInfoView(){
		fragmentNoInfo.setVisibility(View.GONE);
		LogMan.writeToSdCard(getLogTag(), "hideNoInfoView fragmentNoInfo is gone", true);
		fragment.setVisibility(View.VISIBLE);
	}

	private void showNoInfoView(){
		fragmentNoInfo.setVisibility(View.VISIBLE);
		LogMan.writeToSdCard(getLogTag(), "showNoInfoView fragmentNoInfo is visible", true);
		fragment.setVisibility(View.GONE);
	}

	@Override
	public void changePage(int pos) {
		// Hiding runs in its own committed transaction before the show transaction, so only the
		// page chosen below stays visible; e.g. moving from 1 to 3 hides the notify page, then
		// adds or shows the fragment tagged "3".
		hideFragments();
		hideNoInfoView();
		switch (pos) {
		case 0://修改密码
			showModifyPwdView(pos);
			break;
		case 1://通知设置
			showNotifySetView(pos);
			break;
		case 2://意见反馈
			showFeedbackView(pos);
			break;
		case 3://版本更新
			showVersionUpgradeView(pos);
			break;
		case 4://清除缓存
			// Position 4 has no detail page, so the placeholder replaces the container that
			// hideNoInfoView just made visible.
			showNoInfoView();
			break;
		case 5://关于我们
			showAboutUsView(pos);
			break;

		// Any other position leaves every page hidden and the empty container visible, and
		// mBaseFragment keeps the previous page.
		default:
			break;
		}
	}

	@Override
	public void modifyPassword(String msg) {

	}

	@Override
	public void feedback() {

	}

	private void showModifyPwdView(int pos){
		FragmentTransaction ftModifyPwd = getChildFragmentManager().beginTransaction();
		// Slide animations are applied only on tablets; phones switch pages without them.
		if(isTablet()){
			ftModifyPwd.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		// Lookup by the position tag reuses the instance the child manager already holds; the cast
		// relies on tag "0" only ever being used for this class.
		ModifyPwdFragment modifyPwdFragment = (ModifyPwdFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(pos));
		if (modifyPwdFragment == null) {
			modifyPwdFragment = new ModifyPwdFragment();
		}
		mBaseFragment = modifyPwdFragment;
		detailFragments.append(pos, modifyPwdFragment);
		// The presenter is bound to the page on every call, whether the instance is new or reused.
		mPresenter.setModifyPwdView(modifyPwdFragment);
		// A new instance is added under its position tag; one already added was only hidden by
		// hideFragments and is shown again.
		if(!modifyPwdFragment.isAdded()){
			ftModifyPwd.add(R.id.fragment, modifyPwdFragment, String.valueOf(pos));
		}else{
			ftModifyPwd.show(modifyPwdFragment);
		}
		// Each show transaction is recorded on the child back stack; the hide transaction from
		// hideFragments is not.
		ftModifyPwd.addToBackStack(null);
		ftModifyPwd.commit();
	}

	private void showNotifySetView(int pos){
		FragmentTransaction ftSetNotify = getChildFragmentManager().beginTransaction();
		if(isTablet()){
			ftSetNotify.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		SetNotificationFragment setNotificationFragment = (SetNotificationFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(pos));
		if (setNotificationFragment == null) {
			setNotificationFragment = new SetNotificationFragment();
		}
		mBaseFragment = setNotificationFragment;
		detailFragments.append(pos, setNotificationFragment);
		mPresenter.setNotifySettingView(setNotificationFragment);
		if(!setNotificationFragment.isAdded()){
			ftSetNotify.add(R.id.fragment, setNotificationFragment, String.valueOf(pos));
		}else{
			ftSetNotify.show(setNotificationFragment);
			// A re-shown notification page reruns its own init, since showing it again does not
			// recreate its view.
			setNotificationFragment.init();
		}
		ftSetNotify.addToBackStack(null);
		ftSetNotify.commit();
	}

	private void showFeedbackView(int pos){
		FragmentTransaction ftFeebback = getChildFragmentManager().beginTransaction();
		if(isTablet()){
			ftFeebback.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		FeedbackFragment feedbackFragment = (FeedbackFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(pos));
		if (feedbackFragment == null) {
			feedbackFragment = new FeedbackFragment();
		}
		mBaseFragment = feedbackFragment;
		detailFragments.append(pos, feedbackFragment);
		mPresenter.setSubmitFeedbackView(feedbackFragment);
		if(!feedbackFragment.isAdded()){
			ftFeebback.add(R.id.fragment, feedbackFragment, String.valueOf(pos));
		}else{
			ftFeebback.show(feedbackFragment);
		}
		ftFeebback.addToBackStack(null);
		ftFeebback.commit();
	}

	private void showVersionUpgradeView(int pos){
		FragmentTransaction versionTra = getChildFragmentManager().beginTransaction();
		if (isTablet()) {
			versionTra.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		VersionUpgradeFragment versionFragment = (VersionUpgradeFragment) getChildFragmentManager()
				.findFragmentByTag(String.valueOf(pos));
		if (versionFragment == null) {
			versionFragment = new VersionUpgradeFragment();
		}
		mBaseFragment = versionFragment;
		detailFragments.append(pos, versionFragment);
		mPresenter.setVersionUpgradeView(versionFragment);
		if(!versionFragment.isAdded()){
			versionTra.add(R.id.fragment, versionFragment, String.valueOf(pos));
		}else{
			versionTra.show(versionFragment);
			// A re-shown version page refreshes its version info instead of keeping the values
			// from when it was first added.
			versionFragment.refreshVersionInfo();
		}

		versionTra.addToBackStack(null);
		versionTra.commit();
	}

	private void showAboutUsView(int pos){
		FragmentTransaction ftAboutUs = getChildFragmentManager().beginTransaction();
		if(isTablet()){
			ftAboutUs.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		AboutUsFragment aboutUsFragment = (AboutUsFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(pos));
		if (aboutUsFragment == null) {
			aboutUsFragment = new AboutUsFragment();
		}
		// Unlike the other pages, this one is not passed to the presenter.
		mBaseFragment = aboutUsFragment;
		detailFragments.append(pos, aboutUsFragment);
		if(!aboutUsFragment.isAdded()){
			ftAboutUs.add(R.id.fragment, aboutUsFragment, String.valueOf(pos));
		}else{
			ftAboutUs.show(aboutUsFragment);
		}
		ftAboutUs.addToBackStack(null);
		ftAboutUs.commit();
	}

	private void hideFragments() {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Iterates by index over the keys present, so gaps between positions are skipped.
		for(int i = 0; i < detailFragments.size() ; i++){
			BaseFragment baseFragment = detailFragments.get(detailFragments.keyAt(i));
			transaction.hide(baseFragment);
		}
		transaction.commit();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child-manager field by reflection once detached,
		// so the manager from this attachment is not kept; if the field is absent or inaccessible
		// the failure is rethrown as a RuntimeException.
		try {
			// 通过反射强行将父类中的mChildFragmentManager设置为null
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onMenuItemClick(MenuItem item) {
		// Forwards to the last page set by a show method; position 4 leaves it unchanged.
		mBaseFragment.onMenuItemClick(item);
	}

	@Override
	public boolean onBackPressed() {
		// The back result comes from the current detail page, or is false when none is shown.
		return mBaseFragment != null && mBaseFragment.onBackPressed();
	}
}
