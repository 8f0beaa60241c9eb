package com.melsarel.green.one.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsarel.green.one.lib.view.CustomToast;

/**
 * Base for the older fragments, like BaseFragmentActivity for the activities: the view comes from
 * setContentView, then setView, setValue and setListener run in this order.
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	protected View mContentView;
	protected CustomToast mCustomToast;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		mCustomToast = new CustomToast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = setContentView();
		setView();
		setValue();
		setListener();
		return mContentView;
	}

	protected abstract View setContentView();

	protected abstract void setView();

	protected abstract void setValue();

	protected abstract void setListener();
}
