/*
 * A two-tab switch view inflates its own layout and draws one tab as selected and the other as
 * normal. It starts on the left tab, and each click sends the selected tab id as a local
 * broadcast. When StudyFragment.isShowAnswer reports the answer mode, both tabs are hidden. Other
 * code learns of tab changes only by listening for ACTION_TAB_ID and reading EXTRA_NAME_TAB_ID,
 * whose value is 0 for left or 1 for right.
 */
package com.melsarel.green.one.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

public class MessageTabsControllView extends FrameLayout implements View.OnClickListener{
	
	/**
	 * 广播 
	 */
	public static final String ACTION_TAB_ID = "com.melsarel.green.one.ACTION_TAB_ID";
	/**
	 * intent 传递id 名称
	 */
	public static final String EXTRA_NAME_TAB_ID = "EXTRA_NAME_TAB_ID";
	
	/**
	 * 左边Tab id
	 */
	private static final int    TAB_LEFT_ID = 0;
	/**
	 * 右边Tab id
	 */
	private static final int    TAB_RIGHT_ID = 1;
	
	/**
	 * Starts at the left tab, so the reSetTabBg call in initView draws the left tab as selected as
	 * soon as the view is built.
	 */
	private int mCurrentTabId = TAB_LEFT_ID;
	/**
	 * 广播	
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * 上下文	
	 */
	private Context mContext;
	/**
	 * 左边Tab文字 
	 */
	private TextView mTabLeftTV;
	/**
	 * 右边Tab文字 
	 */
	private TextView mTabRightTV;
	/**
	 * 左边Tab布局 
	 */
	private ViewGroup mTabLeftLay;
	/**
	 * 右边Tab布局 
	 */
	private ViewGroup mTabRightLay;
	
	private final String USERTYPE = "user_type_";
	private final String TAG = "MessageTabsControllView";

	public MessageTabsControllView(Context context) {
		super(context);
		mContext = context;
		// The layout is attached to this view (attachToRoot true), so the findViewById calls in
		// initView find its children; this step must come before initView and setListener.
		LayoutInflater.from(context).inflate(R.layout.message_tabwidget_layout, this, true);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		
		initView();
		setListener();
		
	}
	/**
	 * 	初始化视图
	 */
	private void initView(){
		mTabLeftTV = (TextView)findViewById(R.id.tv_left_tab);
		mTabRightTV = (TextView)findViewById(R.id.tv_right_tab);
		mTabLeftLay = (FrameLayout)findViewById(R.id.fl_left_tab);
		mTabRightLay = (FrameLayout)findViewById(R.id.fl_right_tab);
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "USERTYPE="+SharedPreferenceUtil.getInt(mContext, USERTYPE, 0), true);
		// isShowAnswer returns true only when the "user_type" preference holds 1; both tab layouts
		// are then hidden, although their click listeners are still set below.
		if(StudyFragment.isShowAnswer(mContext)){
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "gone mTabRightLay mTabLeftLay", true);
			mTabRightLay.setVisibility(GONE);
			mTabLeftLay.setVisibility(GONE);
		}
		reSetTabBg(mCurrentTabId);
	}
	/**
	 * 	设置监听器 
	 */
	private void setListener(){
		mTabLeftLay.setOnClickListener(this);
		mTabRightLay.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent 	= new Intent(ACTION_TAB_ID);
		int 	id 		= v.getId();
		// A click from any other view id leaves mCurrentTabId unchanged, yet the current id is
		// still redrawn and broadcast again.
		switch(id){
		case R.id.fl_left_tab:
			mCurrentTabId = TAB_LEFT_ID;
			break;
		case R.id.fl_right_tab:
			mCurrentTabId = TAB_RIGHT_ID;
			break;
		default:
			break;
				
		}
		reSetTabBg(mCurrentTabId);
		intent.putExtra(EXTRA_NAME_TAB_ID, mCurrentTabId);
		// LocalBroadcastManager delivers only to receivers registered with it in this process, and
		// the extra is always 0 or 1.
		mLocalBroadcastManager.sendBroadcast(intent);
		
	}
	/**
	 * 	根据当前Id 重新设置背景
	 */
	private void reSetTabBg(int currentId){
		// The selected tab gets gray_dark text and its pressed drawable, and the other gets white
		// text and its normal drawable; any id other than 0 or 1 changes nothing.
		switch(currentId){
		case TAB_LEFT_ID:
			mTabLeftTV.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
			mTabRightTV.setTextColor(mContext.getResources().getColor(R.color.white));
			mTabLeftLay.setBackgroundResource(R.drawable.message_tab_left_pressed);
			mTabRightLay.setBackgroundResource(R.drawable.message_tab_right_normal);
			break;
		case TAB_RIGHT_ID:
			mTabLeftTV.setTextColor(mContext.getResources().getColor(R.color.white));
			mTabRightTV.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
			mTabLeftLay.setBackgroundResource(R.drawable.message_tab_left_normal);
			mTabRightLay.setBackgroundResource(R.drawable.message_tab_right_pressed);
			break;
		default:
			break;
		
		}
	}
	

}
