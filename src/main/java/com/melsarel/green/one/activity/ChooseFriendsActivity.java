/*
 * Lets the user pick friends from the locally stored contact list, either to send a card, help
 * entry, appointment or forwarded message to one friend, or to multi-select friends for a group or
 * appointment invitation. setValue reads the intent extras that decide the mode, then fillData
 * loads, filters, letters and sorts friends on a pool thread, keeps the first page in
 * mContactCache and posts message 1 so mHandler binds the adapter on the UI thread. Scrolling to
 * the bottom pages more rows in through asynLoadData and message 4. Adapter check callbacks update
 * checkedFriends and a thumbnail bar, and the confirm button dispatches on chooseType to a result,
 * a group-member request or a dating invite.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ChooseFriendsAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.DataFactory;
import com.melsarel.green.one.custom.view.SideBar;
import com.melsarel.green.one.custom.view.SideBar.OnTouchingLetterChangedListener;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.GoodFriendsComparator;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人和群成员选择界面
 * 
 * 
 */
public class ChooseFriendsActivity extends BaseFragmentActivity implements ChooseFriendsAdapter.WidgetItemCheckListener,OnClickListener {

	/**
	 * Handles plain row taps: only when a payload was passed in, tapping a friend opens a chat
	 * with that friend and hands the payload on; otherwise taps do nothing and selection goes
	 * through the adapter's check callbacks.
	 */
	private class WidgetItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The payload fields are only filled in setValue's default branch, so in the two
			// appointment modes row taps are ignored.
			if (mUserCard != null || mGroupCard != null || mHelpInfosEntity != null || mAppointmentEntity != null||mTranspondMsg!=null) {
				Object item = mAdapter.getItem(position);

				if (item instanceof FriendsModel) {
					FriendsModel friend = (FriendsModel) item;
					
					MessageEntity msgEntity = new MessageEntity();
					Intent intent = new Intent(ChooseFriendsActivity.this, IMChatActivity.class);
					msgEntity.setHuanxinId(friend.getHuanxinId());
					msgEntity.setMsgType(22);
					msgEntity.setMsgTitle(friend.getNickname());
					msgEntity.setFigureUrl(friend.getFigureUrl());
					msgEntity.setUserId(friend.getUserId());
					intent.putExtra("msgEntity", msgEntity);
					
					// The else-if chain forwards exactly one payload, in this priority order, even
					// if several extras were supplied.
					if (mUserCard != null) {
						intent.putExtra("cardType", "recommend_person");
						intent.putExtra("recommend_person", mUserCard);
					}else if (mGroupCard != null) {
						intent.putExtra("cardType", "recommend_group");
						intent.putExtra("recommend_group", mGroupCard);
					} else if (mHelpInfosEntity != null) {
						intent.putExtra("homeworkHelp", mHelpInfosEntity);
					}  else if (mAppointmentEntity != null) {
						intent.putExtra("appointment", mAppointmentEntity);
					}else if(mTranspondMsg != null){
						intent.putExtra("transpondMsg", mTranspondMsg);
						// For a forwarded message the caller's cardType extra is passed through
						// unchanged.
						intent.putExtra("cardType", getIntent().getStringExtra("cardType"));
					}
					
					startActivity(intent);
				}
			}
		}
	}

	private class WidgetTouchingLetterListener implements OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String letter) {
			// mAdapter is created on a worker thread and bound only when message 1 arrives, so
			// letters touched before that are ignored.
			if (loadFinished) {
				int position = mAdapter.getPositionForSection(letter.charAt(0));
				// A -1 position is treated as no matching section and the list is not moved.
				if (position != -1) {
					lvInviteFriends.setSelection(position);
				}
			}
		}
	}

	private class WidgetScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only once scrolling stops with the last row in view; e.g. with
			// 10 rows loaded, last visible position 9 equals count - 1 and triggers a load.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// 判断是否滚动到底部
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					asynLoadData();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

	private static final String TAG = "InviteFriendsToGroupActivity";

	/**
	 * Sentinel used when the groupId extra is absent.
	 */
	private static final int DEFAULT_NULL = -1;

	/**
	 * These sizes are computed once when the class loads, through the application singleton, which
	 * must therefore already exist.
	 */
	private static final int SELECTED_VIEW_WIDTH = BaseApplication.getInstance().pix2Dp(50);

	private static final int SELECTED_VIEW_HEIGHT = BaseApplication.getInstance().pix2Dp(50);

	private static final int SELECTED_VIEW_MARGIN = BaseApplication.getInstance().pix2Dp(8);

	/**
	 * Codes for mHandler; the bind (1) and next-page (4) messages use literal codes instead.
	 */
	private static final int INVITE_FRIENDS_SUCCESS = 2;

	private static final int INVITE_FRIENDS_FAIL = 3;

	private ListView lvInviteFriends;

	private RelativeLayout rlSelectedBar;

	private LinearLayout llSelectedContain;

	private Button btnConfirmSelected;

	/**
	 * User ids of checked friends as strings; drives the bar's visibility, the confirm count and
	 * the ids sent to the server.
	 */
	private List<String> checkedFriends;

	/**
	 * Thumbnail views keyed by user id so a friend who is unchecked and checked again reuses the
	 * same view.
	 */
	private SparseArray<ImageView> selectedVeiwCache;
	
	private int groupId;

	private String hxGroupId;

	private ChooseFriendsAdapter mAdapter;

	/** 存储转发, 推荐名片消息的对象 */
	private UserCardEntity mUserCard;

	/** 存储转发, 推荐名片消息的对象 */
	private GroupsModel mGroupCard;

	/** 消息转发对象 */
	private EMMessage mTranspondMsg;

	/** 作业帮忙实体对象 */
	private HomeworkHelpEntity mHelpInfosEntity;

	/** 约会对象 */
	private AppointmentModel mAppointmentEntity;
	
	/**
	 * Mode from the intent: "inviteappointment", "addappointment", "inviteJoinGroup", or anything
	 * else including null for the single-friend payload flow.
	 */
	private String chooseType;
	private TextView tvIndexDialog;
	private SideBar mSideBar;
	private GoodFriendsComparator mGoodFriendCompareUtil;
	private DataFactory mDataFactory;
	/**
	 * Rows currently shown; the adapter is built on this list, so pages appended to it appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<FriendsModel> mContactCache = new ArrayList<FriendsModel>();
	private List<FriendsModel> dataSource = new ArrayList<FriendsModel>();
	/**
	 * pageSize and startPoint index into the sorted dataSource held by mDataFactory.
	 */
	private int pageSize = 10; //原始数据 每页大小
	private int startPoint = 0;// 原始数据 起点
	/**
	 * Set once the cache holds every row, after which startPoint stops advancing.
	 */
	private boolean loadFinish = false;
	private List<FriendsModel> selectData;
	private List<FriendsModel> selectedMember;

	/**
	 * Set on the UI thread once the adapter is bound; guards the side-bar listener.
	 */
	public boolean loadFinished = false;


	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.choose_friends_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		lvInviteFriends = (ListView) generateFindViewById(R.id.lv_content);
		rlSelectedBar = (RelativeLayout) generateFindViewById(R.id.rl_selected_bar);
		llSelectedContain = (LinearLayout) generateFindViewById(R.id.ll_selected_contain);
		btnConfirmSelected = (Button) generateFindViewById(R.id.btn_confirm_selected);
		mSideBar = (SideBar) generateFindViewById(R.id.sidrbar);
		tvIndexDialog = (TextView) generateFindViewById(R.id.tv_index_dialog);
		mSideBar.setTextView(tvIndexDialog);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getResources().getString(R.string.str_invite_friends));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		checkedFriends = new ArrayList<String>();
		selectedVeiwCache = new SparseArray<ImageView>();
		clickSelectedVeiw = new SparseArray<FriendsModel>();
		Intent intent = getIntent();
		if (intent != null) {
			chooseType = intent.getStringExtra("chooseType");

			// Both appointment modes hide the letter index and only take their preselected friend
			// lists; group ids and payloads are read only in the default branch.
			if("inviteappointment".equals(chooseType)){
			    selectData = (List<FriendsModel>) intent.getSerializableExtra("appointment_select");
			    mSideBar.setVisibility(View.GONE);//隐藏索引栏
			}else if("addappointment".equals(chooseType)){
			    mSideBar.setVisibility(View.GONE);//隐藏索引栏
			    selectedMember = (List<FriendsModel>) intent.getSerializableExtra("appointment_partner");
			}else{
			    groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
			    hxGroupId = intent.getStringExtra("hxGroupId");
		         String cardType = intent.getStringExtra("cardType");
		          
		         if(!StringUtil.isEmpty(cardType)){
		             if ("recommend_person".equals(cardType)) {
		                 mUserCard = (UserCardEntity)intent.getSerializableExtra("recommend_person");
		             }else if ("recommend_group".equals(cardType)) {
		                 mGroupCard = (GroupsModel) intent.getSerializableExtra("recommend_group");
		             }
		         }
		         // Any other non-empty chooseType, such as "inviteJoinGroup", also hides the
		         // index, leaving it only for the payload flow.
		         if(!StringUtil.isEmpty(chooseType)){
		        	 mSideBar.setVisibility(View.GONE);
		         }
		         // Absent extras leave these null, which is what the row-tap listener tests.
		         mHelpInfosEntity = (HomeworkHelpEntity) intent.getSerializableExtra("homeworkHelp");
		         mAppointmentEntity = (AppointmentModel) intent.getSerializableExtra("appointment");
		         mTranspondMsg = (EMMessage)intent.getParcelableExtra("transpondMsg");
			}
			
		}
		//获取好友和群成员，按拼音排序
		fillData();
	}
	
	/**
	 * Runs the loading on a pool thread and reaches the UI only through message 1; if no friends
	 * remain, no message is sent and no adapter is bound.
	 */
	private void fillData(){
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
			    	//获取所有好友
				List<FriendsModel> allFriends = getAllFriends();
				// For group invites, friends already in the group are dropped by matching user
				// ids, comparing every member against every friend.
				if(!TextUtils.isEmpty(chooseType) && chooseType.equals("inviteJoinGroup")){
					 //获取群成员
			        List<GroupMembersModel> membersByGroupId = IMDaoControl.getInstance().getMembersByGroupId(groupId);
			        List<FriendsModel> deleteFriends = new ArrayList<FriendsModel>();
			        if(membersByGroupId != null && membersByGroupId.size() > 0){
			        	   for (int j = 0; j < membersByGroupId.size(); j++) {
						    GroupMembersModel member = membersByGroupId.get(j);
						    for(int i =0 ; i < allFriends.size(); i++){
							FriendsModel friend = allFriends.get(i);
							if(member.getUserId() == friend.getUserId()){
							    deleteFriends.add(friend);
							}
						    }
						}
			        }
					     //移出已经在群中的成员
					     allFriends.removeAll(deleteFriends);
				}
			        mGoodFriendCompareUtil = new GoodFriendsComparator();
			        mDataFactory= new DataFactory<FriendsModel>();
				// filledData sets each friend's sort letter, which the comparator then orders by.
				dataSource = filledData(allFriends);
				if(dataSource != null && dataSource.size() > 0){
				    Collections.sort(dataSource,mGoodFriendCompareUtil);
	    				mDataFactory.setDataSource(dataSource);
	    				mContactCache.clear();
	    				// Takes the first page; e.g. with 25 friends and pageSize 10, rows 0 to 9
	    				// go into the cache.
	    				List<FriendsModel> data = mDataFactory.getData(
	    					startPoint, pageSize);
	    				mContactCache.addAll(data);
				    // The adapter constructor differs by mode: preselected friends for
				    // "inviteappointment", existing partners for "addappointment", and the group
				    // id otherwise.
				    if ("inviteappointment".equals(chooseType)) {
					mAdapter = new ChooseFriendsAdapter(ChooseFriendsActivity.this, mContactCache,chooseType,selectData);
				    } else if ("addappointment".equals(chooseType)) {
					mAdapter = new ChooseFriendsAdapter(ChooseFriendsActivity.this, mContactCache,selectedMember,chooseType);
				    } else{
					 mAdapter = new ChooseFriendsAdapter(ChooseFriendsActivity.this, mContactCache,chooseType,groupId);
				    }
				    mAdapter.setOnWidgetItemCheckListener(ChooseFriendsActivity.this);
				    //发送msg，将adapter绑定到listview
				    mHandler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	/**
	 * 获取所有好友
	 */
	protected List<FriendsModel> getAllFriends(){
		// Removes friends with role id 3, then removes the recommended user or the forwarded
		// message's sender, so the payload is not offered back to its own subject; only the first
		// match is removed before returning.
		List<FriendsModel> friendsList = IMDaoControl.getInstance().getAllFriends();
		//移除运营人员
		if(friendsList != null && friendsList.size()>0){
		    Iterator<FriendsModel> mIterator=friendsList.iterator();  
		    while(mIterator.hasNext()){  
			FriendsModel friend = mIterator.next();
			if(friend.getRoleId() == 3){
			    mIterator.remove();
			    continue;
			}
		    }  
		}else{
		    // A null or empty list is returned as is.
		    return friendsList;
		}
		
		// A user card takes precedence over a forwarded message when both are set.
		if(mUserCard != null && friendsList != null && friendsList.size()>0) {
		    Iterator<FriendsModel> mIterator=friendsList.iterator();  
		    while(mIterator.hasNext()){  
			FriendsModel friend=mIterator.next();  
			if(mUserCard.getUserId() == friend.getUserId()){  
			    mIterator.remove();
			    return friendsList;
			}  
		    }  
		}else if(mTranspondMsg != null && friendsList != null && friendsList.size()>0){
		    Iterator<FriendsModel> mIterator=friendsList.iterator();  
		    while(mIterator.hasNext()){  
			FriendsModel friend=mIterator.next();  
			if(mTranspondMsg.getFrom().equals(friend.getHuanxinId())){
			    mIterator.remove();
			    return friendsList;
			}  
		    }  
		}
		
		return friendsList;
	}
	
	@Override
	protected void setListener() {
		lvInviteFriends.setOnScrollListener(new WidgetScrollListener());
		lvInviteFriends.setOnItemClickListener(new WidgetItemClickListener());
		btnConfirmSelected.setOnClickListener(this);
		mSideBar.setOnTouchingLetterChangedListener(new WidgetTouchingLetterListener());
	}

	
	/***
	 * 根据昵称拼音为好友设置排序字母
	 * @param contactList
	 */
	@SuppressWarnings("rawtypes")
	private List<FriendsModel> filledData(List<FriendsModel> contactList) {
		// Each letter is the upper-cased first character of the nickname's pinyin if it is A to Z,
		// else "#"; e.g. pinyin "zhang" gives "Z", a leading digit gives "#", and an empty pinyin
		// also gives "#". The models are changed in place and returned in a new list.
		List<FriendsModel> mSortList=new ArrayList<FriendsModel>();
		if(contactList!=null){
			for (FriendsModel sortModel : contactList) {
				String pinyin=AppUtil.hanzi2Pinyin(sortModel.getNickname());
				//根据nickName取nickPinyin
				if(!StringUtil.isEmpty(pinyin)){
					// 其余，则先nickName转换nickPinyin，再取nickPinyin的SortLetter
					String sortString2 = pinyin.substring(0, 1).toUpperCase();
					if (sortString2.matches("[A-Z]")) {
						sortModel.setSortLetters(sortString2.toUpperCase());
					}else {
						sortModel.setSortLetters("#");
					}
				}else{
				    sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);			
			}
		}
		return mSortList;
	}

	/**
	 * Advances startPoint by a page, then either posts the next page as message 4 or marks loading
	 * finished and posts message 5, which mHandler ignores. E.g. 25 rows, page 10: calls fetch
	 * from 10, then 20, and the next finds the cache at 25 of 25 and stops.
	 */
	private void asynLoadData() {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				if (!loadFinish) {
					startPoint = startPoint + pageSize;
				}
				if (mContactCache.size() < mDataFactory.getTotalSize()) {
					List<MessageEntity> data = mDataFactory.getData(startPoint, pageSize);
					Message msg = new Message();
					msg.what = 4;
					msg.obj = data;
					mHandler.sendMessage(msg);
				} else {
					loadFinish = true;
					Message msg = new Message();
					msg.what = 5;
					mHandler.sendMessage(msg);

				}

			}
		});
	}

	/**
	 * Page-level analytics are keyed by TAG.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the paging fields when the activity is destroyed.
		pageSize = 5;
		startPoint = 0;
	}

	@Override
	public void onItemChecked(FriendsModel item, boolean isChecked, int position) {
		String friendId = String.valueOf(item.getUserId());
		if (isChecked && !checkedFriends.contains(friendId)) {
			checkedFriends.add(friendId);
			createSelectedView(item, position);
		} else if (!isChecked && checkedFriends.contains(friendId)) {
			checkedFriends.remove(friendId);
			removeSelectedView(item);
		}
		updateSelectedState();
	}

	private void updateSelectedState() {
		// The bar shows only while something is checked, and the button text formats in the
		// checked count.
		rlSelectedBar.setVisibility(checkedFriends.size() > 0 ? View.VISIBLE : View.GONE);
		btnConfirmSelected.setText(String.format(getString(R.string.str_confirm_num), checkedFriends.size()));
	}

	private void removeSelectedView(FriendsModel item) {
		// The view stays in the cache so a later re-check reuses it.
		ImageView selectedView = selectedVeiwCache.get(item.getUserId());
		llSelectedContain.removeView(selectedView);
	}

	/**
	 * Builds one thumbnail per user id, tagged with the list position and recorded in
	 * clickSelectedVeiw so tapping it can uncheck that row.
	 */
	private void createSelectedView(FriendsModel item, int position) {
		ImageView selectedView = selectedVeiwCache.get(item.getUserId());
		if (selectedView == null) {
			clickSelectedVeiw.put(position, item);
			selectedView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SELECTED_VIEW_WIDTH, SELECTED_VIEW_HEIGHT);
			params.setMargins(SELECTED_VIEW_MARGIN, SELECTED_VIEW_MARGIN, SELECTED_VIEW_MARGIN, SELECTED_VIEW_MARGIN);
			selectedView.setScaleType(ScaleType.FIT_CENTER);
			selectedView.setLayoutParams(params);
			BaseApplication.getInstance().loadImage4User(item.getFigureUrl(), selectedView);
			selectedView.setTag(position);
			selectedView.setOnClickListener(this);
			selectedVeiwCache.put(item.getUserId(), selectedView);
		}
		// Removing first moves an existing thumbnail to the end and avoids adding a view that
		// still has a parent, which addView rejects with an exception.
		llSelectedContain.removeView(selectedView);
		llSelectedContain.addView(selectedView);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	private void inviteFriend2Group() {
		// 检查网络
		if (checkedFriends.size() > 0) {
			if (BaseApplication.getInstance().checkNetWork()) {
				mLoadingDialog.show(getString(R.string.str_loading_tip));
				RequestParams params = new RequestParams();
				params.put("groupId",String.valueOf(groupId));
				params.put("userIds", AppUtil.getFormatIdsStr(checkedFriends.toArray(new String[0])));
				ServerRequest.getInstance().addGroupMember(params,new AsyncHttpResponseControl() {

							@Override
							public void onSuccess(BaseResponseEntity baseEntity, String content) {
								// Return code 0 means success; -1, any other code and transport
								// failures all end in the failure toast.
								if (baseEntity.getRet() == 0) {
									LLog.i(TAG, "成功添加群成员--" + content);
									// 更新数据库
									IMDaoControl.getInstance().saveGroupMemberByUserIds(checkedFriends, hxGroupId,groupId);
									mHandler.sendEmptyMessage(INVITE_FRIENDS_SUCCESS);
								} else if (baseEntity.getRet() == -1) {
									LLog.i(TAG, "该成员已经加入群" + content);
									mHandler.sendEmptyMessage(INVITE_FRIENDS_FAIL);
								} else {
									mHandler.sendEmptyMessage(INVITE_FRIENDS_FAIL);
								}
							}

							@Override
							public void onFailure(String error) {
								LLog.i(TAG, "添加群成员失败--" + error);
								mHandler.sendEmptyMessage(INVITE_FRIENDS_FAIL);
							}
						});
			}

		} else {
			mCustomToast.showShort(R.string.str_please_choose_friend);
		}

	}

	private SparseArray<FriendsModel> clickSelectedVeiw;

	@Override
	public void onClick(View v) {
		// Only thumbnails carry an Integer tag, so the confirm button is told apart by id first.
		Object item = v.getTag();
		if (v.getId() == R.id.btn_confirm_selected) {
			// The appointment picker returns the adapter's selection to the caller instead of
			// calling the server.
			if("inviteappointment".equals(chooseType)){
				Intent intent = new Intent();
				intent.putExtra("appointment_select",(Serializable)mAdapter.getSelectData());
				setResult(RESULT_OK, intent);
				finish();
				return;
			}else if(!StringUtil.isEmpty(chooseType) && "inviteJoinGroup".equals(chooseType)){
			    inviteFriend2Group();
			}else if("addappointment".equals(chooseType)){
				datingInvite();
			}
			
		} else if (item != null && item instanceof Integer) {
			// Tapping a thumbnail removes it, unchecks that friend and asks the adapter to redraw
			// the row at the stored position.
			int position = (Integer) item;
			llSelectedContain.removeView(v);
			//移出数组checkedFriends的值
			checkedFriends.remove(String.valueOf(clickSelectedVeiw.get(position).getUserId()));
			mAdapter.refresh(position);
			updateSelectedState();
		}

	}
	private void datingInvite() {
	    mLoadingDialog.show(R.string.str_loading_tip);
	    RequestParams params = new RequestParams();
	    // The dating id defaults to 0 when the extra is missing, and is sent as a string.
	    params.put("datingId", getIntent().getIntExtra("appointment_dating_id",0) + "");
	    params.put("members", AppUtil.getFormatIdsStr(checkedFriends.toArray(new String[0])));
	    ServerRequest.getInstance().postDatingInvite(params, new AsyncHttpResponseControl() {
	
	        @Override
	        public void onSuccess(BaseResponseEntity baseEntity, String content) {
	            // The dialog is dismissed before either outcome; server rejections show the
	            // server's own message.
	            mLoadingDialog.dismiss();
	            if (baseEntity.getRet() == 0) {
	        	appointmentInviteDone();
	            } else {
	                mCustomToast.showShort(baseEntity.getMsg());
	            }
	        }
	
	        @Override
	        public void onFailure(String error) {
	            mLoadingDialog.dismiss();
	            mCustomToast.showShort(R.string.str_request_fail);
	        }
	    });
	}
	private void appointmentInviteDone() {
	    	mCustomToast.showShort(R.string.str_appointment_invite_done);
	    	finish();
	}
	/**
	 * Broadcasts how many friends were invited, for receivers registered on this action.
	 */
	private void sendBroadCast() {
		Intent intent = new Intent();
		intent.setAction("com.melsarel.green.one.action.add_friend");
		intent.putExtra("size", checkedFriends.size());
		sendBroadcast(intent);
	}
	/**
	 * Created with the activity on the UI thread, so worker-thread results are applied there;
	 * every message first dismisses the loading dialog, including bind and paging messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case INVITE_FRIENDS_FAIL:
				mCustomToast.showShort(R.string.str_invite_friend_fail);
				break;
			case INVITE_FRIENDS_SUCCESS:
				// Bumps the cached group's member count by the number invited before broadcasting
				// and closing.
				UserCenterControl.getInstance().getGroupsModel().setMemberCount(UserCenterControl.getInstance().getGroupsModel().getMemberCount() + checkedFriends.size());
				sendBroadCast();
				finish();
				break;
		        case 1:
			    // Binding here also enables side-bar navigation through loadFinished.
			    lvInviteFriends.setAdapter(mAdapter);
			    loadFinished = true;
			    break;
			case 4:
				// Appends the page to the list the adapter is built on, then refreshes the list.
				List<FriendsModel> result = (List<FriendsModel>) msg.obj;
				mContactCache.addAll(result);
				mAdapter.notifyDataSetChanged();
			break;
			default:
				break;
			}
		};
	};

	
}
