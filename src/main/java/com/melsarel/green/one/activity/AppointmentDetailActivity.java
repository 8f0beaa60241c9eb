/*
 * Shows one appointment fetched from the server by the id in the launching intent, with its time,
 * address, description, reminder, sponsor icon, member icon strip and a map marker. setValue reads
 * the id and calls getAppointmentDetailFromServer; on success mEntity is replaced and updateUiData
 * redraws everything on the UI thread, which in turn calls getGroupDetailInfosFromServer,
 * setHeadIcon and setMapLocation. Title bar taps and a drop-down popup send join, confirm, exit or
 * remove requests; exit and confirm fetch the detail again, while remove returns a result and
 * closes the screen. Most handlers read mEntity, which stays null until the first fetch succeeds.
 * A broadcast receiver registered in setListener and unregistered in onDestroy also triggers a
 * fresh fetch.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AppointmentListHeadIconAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.HomeTopbarListPopuWindow;
import com.melsarel.green.one.entity.AppointmentDataEntity;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CreateGroupResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppointmentDetailActivity extends BaseFragmentActivity {

	private static final String TAG = AppointmentDetailActivity.class.getSimpleName();

	/**
	 * Read from the "dating_id" extra, -1 when absent, and sent as a string in every server
	 * request made here.
	 */
	private int datingId;

	private AMap mAMap;
	/**
	 * Null until the first successful detail response; each refresh replaces it with a newly
	 * parsed object.
	 */
	private AppointmentModel mEntity;
	
	/**
	 * Set as the intent flags of the result returned to the caller after the appointment is
	 * removed.
	 */
	public final static int REMOVE = 1;
	
	/**
	 * Matches the result of the remind-setting screen in onActivityResult.
	 */
	private static final int REQUESTCODE = 100;
	
	private TextView tvDateTime, tvTimeRemind, tvIntroduce, tvChat, tvAddress;
	private ImageView ivSponsorHeadIcon;
	private HorizontalListView hlvDetailHeadIcon;
	private ImageButton ibInviteFriends;
	private MapView mvAddress;
	private Marker mMarker;
	/**
	 * The same list instance is passed to the adapter and refilled by setHeadIcon; it holds every
	 * member except the first one.
	 */
	private List<FriendsModel> members = new ArrayList<FriendsModel>();
	private AppointmentListHeadIconAdapter mAdapter;
	private AppointmentDetailActivity mActivity;
	/**
	 * Status values for inviteConfirmAppointmentToServer; only CONFIRM causes the detail to be
	 * fetched again.
	 */
	private static final int CONFIRM = 1;
	private static final int REFUSE = 2;
	private HomeTopbarListPopuWindow homeTopbarListPopuWindow;
	/**
	 * First entry of the member list, whose picture fills the sponsor icon.
	 */
	private FriendsModel owner;
	/** 广播接收者，用于接收约会刷新的通知 */
	private RefreshBroadcastReceiver mBroadcastReceiver;
	/**
	 * Popup mode chosen in setTopbarListPopuWindow (4 owner, 3 joined, 2 not joined) and read
	 * later by onHomeSelectListener to decide what the first popup item does.
	 */
	private int btnType;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView, and the custom title layout
		// can only be applied after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_appointment_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// The map view must receive onCreate with the saved state before it is used or given any
		// other lifecycle call.
		initMap(savedInstanceState);
	}

	@Override
	protected void setView() {
		// The left title text gets a back arrow; the right one has its drawables cleared, because
		// it is used as a text-only action.
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarRight.setCompoundDrawables(null, null, null, null);
		
		//标题
		ivTitleBarMidd.setImageResource(R.drawable.bg_appointment_more);
		
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);
		tvTimeRemind = (TextView) findViewById(R.id.tv_time_remind);
		tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		ivSponsorHeadIcon = (ImageView) findViewById(R.id.iv_sponsor_head_icon);
		hlvDetailHeadIcon = (HorizontalListView) findViewById(R.id.hlv_detail_head_icon);
		ibInviteFriends = (ImageButton) findViewById(R.id.ib_invite_friends);
		tvChat = (TextView) findViewById(R.id.tv_chat);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		mvAddress = (MapView) findViewById(R.id.mv_address);
	}

	@Override
	protected void setValue() {
		datingId = getIntent().getIntExtra("dating_id", -1);
		// Visibility of this action is decided in updateUiData; tapping it is handled by
		// clickTitleBarRight.
		tvTitleBarRight.setText(getString(R.string.str_appointment_add));
		setAdapter();
		getAppointmentDetailFromServer();
	}
	
	private void setTopbarListPopuWindow() {
		// Example: an owner gets 4; a non-owner with isJoined 1 gets 3; with -1 or 0 gets 2. Any
		// other isJoined value leaves btnType as it was (initially 0).
		if(mEntity.getIsOwner()== 1) {
			btnType = 4;
		} else {
			switch (mEntity.getIsJoined()) {
			case -1:
			case 0:
				btnType = 2;
				break;
			case 1:
				btnType = 3;
				break;
			}
		}
		// A new popup is built on every tap, so it always reflects the latest mEntity.
		homeTopbarListPopuWindow = new HomeTopbarListPopuWindow(AppointmentDetailActivity.this,btnType);
		homeTopbarListPopuWindow.setOnHomeSelectListener(onHomeSelectListener);
		homeTopbarListPopuWindow.showAsDropDown(ivTitleBarMidd, 0, 0);
	}
	
	private HomeTopbarListPopuWindow.OnHomeSelectListener onHomeSelectListener = new HomeTopbarListPopuWindow.OnHomeSelectListener() {
		
		@Override
		public void select(int position, String type) {
			// Item 0 depends on the mode: exit when joined (3), remove when owner (4), nothing
			// otherwise; item 1 forwards the appointment in every mode.
			switch (position) {
			case 0:
				switch (btnType) {
				case 3:
					exitAppointmentToServer();
					break;
				case 4:
					removeAppointmentToServer();
					break;
				default:
					break;
				}

				break;
				
			case 1:
				transpondMsg();
				break;

			default:
				break;
			}
		}
	};
	protected void transpondMsg() {
		// The whole model is passed as the "appointment" extra to the forwarding screen.
		Intent intent = new Intent(this, TransferStationActivity.class);
		intent.putExtra("appointment", mEntity);
		startActivity(intent);
	}

	@Override
	protected void setListener() {
		tvChat.setOnClickListener(onClickListener);
		tvTimeRemind.setOnClickListener(onClickListener);
		ibInviteFriends.setOnClickListener(onClickListener);
		
		// Registered once here and unregistered in onDestroy; the filter admits only the refresh
		// action.
		mBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melsarel.green.one.ACTION_REFRESH_DATING");
        registerReceiver(mBroadcastReceiver, filter);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no group id the user is offered to create a group chat first; otherwise the
			// existing group chat opens.
			if(v == tvChat) {
				if (StringUtil.isEmpty(mEntity.getGroupId())) {
					showCreateChatDialog();
				} else {
					startGroupChat();
				}
			} else if(v == tvTimeRemind) {
				// The remind screen gets the dating id and current setting; its answer comes back
				// through onActivityResult under REQUESTCODE.
				Intent intent = new Intent(AppointmentDetailActivity.this, AppointmentSettingRemindActivity.class);
				intent.putExtra("appointment_dating_id", mEntity.getDatingId());
				intent.putExtra("remind_setting", mEntity.getRemindSetting());
				startActivityForResult(intent, REQUESTCODE);
			} else if(v == ibInviteFriends) {
				// The partner screen gets the dating status, plus the group id and member list
				// only when they are present.
				Intent intent = new Intent(AppointmentDetailActivity.this, AppointmentPartnerManageActivity.class);
				intent.putExtra("appointment_dating_id", mEntity.getDatingId());
				intent.putExtra("act_status", mEntity.getDatingStatus());
				if (!StringUtil.isEmpty(mEntity.getGroupId())) {
					intent.putExtra("groupId",mEntity.getGroupId());
				}
				if (mEntity.getMembers() != null) {
					intent.putExtra("appointment_partner", (Serializable)(mEntity.getMembers().getData()));
				}
				startActivity(intent);
			}
		}
	};
	
	private void showCreateChatDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitleVisibility(View.GONE);
		builder.setMessage("创建群组，伙伴们一起聊吧。");
		// Cancel does nothing besides closing the dialog as the builder handles it.
		builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		builder.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the group creation request, which opens the chat on success.
				createChatGroupFromServer();
			}
		});
		
		builder.create().show();
	}
	private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			marker.showInfoWindow();
			return false;
		}
	};
	
	/**
	 * Supplies the whole info window from a custom layout showing the marker's title and snippet,
	 * with the layout's button hidden.
	 */
	private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		
		@Override
		public View getInfoWindow(Marker marker) {
			View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(marker.getTitle());

			TextView snippet = (TextView) view.findViewById(R.id.snippet);
			snippet.setText(marker.getSnippet());
			ImageButton button = (ImageButton) view.findViewById(R.id.start_amap_app);
			button.setVisibility(View.GONE);
			return view;
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			// Returning null here is fine because getInfoWindow already returns a complete view.
			return null;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the remind screen is applied; the model is updated too, so the
		// next launch passes the new setting.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			mEntity.setRemindSetting(data.getStringExtra("remind_setting"));
			tvTimeRemind.setText(mEntity.getRemindSetting());
		}
	}

	private void startGroupChat() {
		
		// The group id is kept as a string in the model and parsed to an int for the local lookup;
		// if the group is not stored locally nothing opens.
		GroupsModel group = IMDaoControl.getInstance().getGroupInfosByGroupId(Integer.valueOf(mEntity.getGroupId()));
		if (group != null) {
			MessageEntity entity = new MessageEntity();
			entity.setHuanxinId(group.getHuanxinId());
			entity.setMsgTitle(group.getGroupName());
			// Same message type 23 and the same user-id-equals-group-id mapping as openGroupChat
			// uses.
			entity.setMsgType(23);
			entity.setUserId(group.getGroupId());
			entity.setGroupId(group.getGroupId());
			entity.setCreateUserId(group.getCreateUserId());
			// Unlike openGroupChat, the local chat background and group picture are also copied
			// from the stored group.
			entity.setLocalChatBgUri(group.getLocalChatBgUri());
			entity.setFigureUrl(group.getFigureUrl());
			
			Intent intent = new Intent(this, IMChatActivity.class);
			intent.putExtra("msgEntity", entity);
			startActivity(intent);
		}	
	}
	
	private void initMap(Bundle savedInstanceState) {
		// Looked up here because initMap runs from loadLayout, before setView assigns the field.
		mvAddress = (MapView) findViewById(R.id.mv_address);
		mvAddress.onCreate(savedInstanceState);
		mAMap = mvAddress.getMap();
		mAMap.runOnDrawFrame();
		
		// One marker is created at startup with an anchor of 0.5,0.5 so the icon is centred on its
		// position; setMapLocation moves it later.
		MarkerOptions markOptions = new MarkerOptions();
		markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.location_tag))).anchor(0.5f, 0.5f);
		mMarker = mAMap.addMarker(markOptions);
		// Set here so every showInfoWindow call uses the custom layout above.
		mAMap.setInfoWindowAdapter(infoWindowAdapter);
	}
	
	private void setAdapter() {
		mAdapter = new AppointmentListHeadIconAdapter(this, members);
		hlvDetailHeadIcon.setAdapter(mAdapter);
	}
	
	private void getAppointmentDetailFromServer() {
		// Every callback below dismisses this dialog before handling the response.
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		// The id is sent as text, e.g. 42 becomes "42".
		params.put("datingId", "" + datingId);
		
		ServerRequest.getInstance().getAppointmentDetail(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG, content);	
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				
				// A ret of 0 means success; the raw content is parsed again into the full detail
				// entity. Any other result shows the server message and closes the screen, as does
				// a network failure.
				if(baseEntity != null && baseEntity.getRet() == 0) {
					AppointmentDataEntity de = (AppointmentDataEntity) JsonUtils.parseJson2Obj(content, AppointmentDataEntity.class) ;
					mEntity = de.getContent();
					// updateUiData posts its work to the UI thread, so it can be called from this
					// callback whatever thread it runs on.
					updateUiData();
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
					finish();
				}
			}
			
			@Override
			public void onFailure(String error) {
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				LLog.e(TAG, error);	
				finish();
			}
		});
	}
	
	private void createChatGroupFromServer() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("datingId", "" + datingId);
		
		ServerRequest.getInstance().createChatGroup(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				if(baseEntity.getRet() == 0) {
					LLog.i(TAG, "群组创建成功--" + content);
					CreateGroupResponseEntity entity = (CreateGroupResponseEntity) JsonUtils.parseJson2Obj(content, CreateGroupResponseEntity.class);
					final GroupsModel group = entity.getContent();
					// The group and the current user as a member are stored locally before the
					// chat opens, so the chat screen can find them.
					IMDaoControl.getInstance().saveGroup2Local(group);
					saveGroupMember2Local(group);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The new group travels as the "group" extra of the create-group
							// broadcast before the chat screen starts.
							sendBroadcast(new Intent("com.melsarel.green.one.ACTION_CREATE_GROUP").putExtra("group", group));
							openGroupChat(group);
						}
					});
				} else {
					String msgTip = baseEntity.getMsg();
					if (!StringUtil.isEmpty(msgTip)) {
						mCustomToast.showShort(msgTip);
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				LLog.e(TAG, error);	
			}
		});
	}
	
	/**
	 * Builds the same chat entry as startGroupChat, but from the freshly created group rather than
	 * a local lookup.
	 */
	private void openGroupChat(GroupsModel group) {
		Intent intent = new Intent(AppointmentDetailActivity.this, IMChatActivity.class);
		MessageEntity entity = new MessageEntity();
		entity.setHuanxinId(group.getHuanxinId());
		entity.setMsgTitle(group.getGroupName());
		entity.setMsgType(23);
		entity.setUserId(group.getGroupId());
		entity.setGroupId(group.getGroupId());
		entity.setCreateUserId(group.getCreateUserId());
		intent.putExtra("msgEntity", entity);
		startActivity(intent);
	}
	
	private void saveGroupMember2Local(GroupsModel newGroup) {
		// If no current user is available, no member row is saved.
		UserCenterBaseInfosModel user = UserCenterControl.getInstance().getUserCenterEntity();
		if (user != null) {
			GroupMembersModel newMember = new GroupMembersModel();
			newMember.setFigureUrl(user.getFigureUrl());
			newMember.setGroupNickname(user.getNickname());
			newMember.setUserId(user.getUserId());
			newMember.setHuanxinId(user.getHuanxinId());
			newMember.setGroupId(newGroup.getGroupId());
			newMember.setNickname(user.getNickname());
			newMember.setHxGroupId(newGroup.getHuanxinId());
			IMDaoControl.getInstance().saveGroupMember(newMember);
		}
	}
	
	/**
	 * Chooses which controls show from ownership, join state and dating status, then fills the
	 * texts, head icons and map. Owners always see chat and invite; other users see chat only when
	 * a group exists and they have joined.
	 */
	protected void updateUiData() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mEntity !=null ) {
					tvTitleBarLeft.setText(AppUtil.getStringDate(mEntity.getDatingTime()));
				}
				
				if (mEntity.getIsOwner() == 1) {
					tvChat.setVisibility(View.VISIBLE);
					ibInviteFriends.setVisibility(View.VISIBLE);
					tvTitleBarRight.setVisibility(View.GONE);
					ivTitleBarMidd.setVisibility(View.VISIBLE);
					if (!StringUtil.isEmpty(mEntity.getGroupId())) {
						// Confirms the group still exists on the server; the check may hide chat
						// or clear the group id afterwards.
						getGroupDetailInfosFromServer();
					}
					
				} else {
					if (StringUtil.isEmpty(mEntity.getGroupId())) {
						tvChat.setVisibility(View.INVISIBLE);
					} else {
						tvChat.setVisibility(View.VISIBLE);
						getGroupDetailInfosFromServer();
					}
					
					tvTitleBarRight.setVisibility(View.GONE);
					ivTitleBarMidd.setVisibility(View.VISIBLE);
					tvTimeRemind.setVisibility(View.VISIBLE);
					
					// Users who have not joined or are only invited (0 or less) lose chat and
					// reminder and get the join/accept action instead of the popup.
					if (mEntity.getIsJoined() <= 0) {
						tvChat.setVisibility(View.INVISIBLE);
						tvTitleBarRight.setVisibility(View.VISIBLE);
						ivTitleBarMidd.setVisibility(View.GONE);
						tvTimeRemind.setVisibility(View.INVISIBLE);
						
					} else if (mEntity.getIsJoined() == 1) {
					} 
				}
				tvDateTime.setText(AppUtil.getStringDateTime(mEntity.getDatingTime()));
				tvAddress.setText(getString(R.string.str_appointment_detail_address) + mEntity.getAddr());
				// An unset reminder shows as empty text rather than the raw value.
				tvTimeRemind.setText(StringUtil.isEmpty(mEntity.getRemindSetting()) ? "" : mEntity.getRemindSetting());
				tvIntroduce.setText(mEntity.getDatingDesc());
				// This overrides the reminder visibility set above: e.g. a non-joined user with
				// status 1 still ends with the reminder visible, and any status other than 1 hides
				// it for everyone.
				if (mEntity.getDatingStatus() == 1) {
					tvTimeRemind.setVisibility(View.VISIBLE);
				} else {
					tvTimeRemind.setVisibility(View.INVISIBLE);
				}
				setHeadIcon();
				setMapLocation();
			}
		});
	}
	
	/**
	 * Checks whether the appointment's group is still valid; a non-zero ret clears the group id so
	 * the next chat tap offers to create one. Owners keep the chat button for that, others lose
	 * it. A network failure is only logged.
	 */
	private void getGroupDetailInfosFromServer() {
		RequestParams params = new RequestParams();
		params.put("groupId", mEntity.getGroupId());
	
		ServerRequest.getInstance().getGroupDetailInfos(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {

				if(baseEntity.getRet() != 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mEntity.setGroupId("");
							if (mEntity.getIsOwner() == 1) {
								tvChat.setVisibility(View.VISIBLE);
							} else {
								tvChat.setVisibility(View.INVISIBLE);
							}
						}
					});
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.i(TAG, "获取群组详细信息失败--" + error);
			}
		});
	}
	
	private void setHeadIcon() {
		// The first member is treated as the sponsor and the rest fill the strip; with a null or
		// empty list both are left as they were.
		List<FriendsModel> allMembers =  mEntity.getMembers() == null ? null : mEntity.getMembers().getData();
		if (allMembers != null && allMembers.size() > 0) {
			owner = allMembers.get(0);
			BaseApplication.getInstance().loadImage4User(owner.getFigureUrl(), ivSponsorHeadIcon);
			// Cleared first so a refresh does not duplicate icons.
			members.clear();
			// Example: members [A, B, C] give sponsor icon A and strip [B, C].
			allMembers.remove(0);
			members.addAll(allMembers);
			mAdapter.refreshData(members);
		}
	}
	
	protected void setMapLocation() {
		if(this.mMarker != null) {
			// LatLng takes latitude then longitude, so coordX is used as latitude and coordY as
			// longitude.
			LatLng latLng = new LatLng(mEntity.getCoordX(), mEntity.getCoordY());
			this.mMarker.setPosition(latLng);
			this.mMarker.setTitle(mEntity.getSite());
			this.mMarker.setSnippet(mEntity.getAddr());
			
			// Zoom 18 centres the camera close on the spot, and the info window then shows the
			// site name with the address.
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 18);
			mAMap.moveCamera(update);
			this.mMarker.showInfoWindow();
		}
	}

	private class WidgetMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if(location.getAMapException().getErrorCode() == 0 && mMarker != null) {
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				mMarker.setPosition(latLng);
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 18);
				mAMap.moveCamera(update);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking start and end are paired with the same TAG, and the map view is forwarded
		// each lifecycle call it needs.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		mvAddress.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		mvAddress.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view and removes the receiver registered in setListener.
		mvAddress.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarMiddle() {
		// Opens the action popup under the middle title image.
		setTopbarListPopuWindow();
	}

	@Override
	protected void clickTitleBarRight() {
		// An isJoined of -1 sends a join request; any other value, such as 0 for an invited user,
		// accepts the invitation with CONFIRM.
		if(mEntity.getIsJoined() == -1) {
			applyAppointmentToServer();
		} else {
			inviteConfirmAppointmentToServer(CONFIRM);
		}
	}
	
	/**
	 * Leaves the appointment; on success the detail is fetched again so the screen switches to the
	 * non-joined layout, while a network failure closes the screen.
	 */
	private void exitAppointmentToServer() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("datingId", "" + datingId);
		
		ServerRequest.getInstance().exitAppointment(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG, content);	
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				
				if(baseEntity != null && baseEntity.getRet() == 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getAppointmentDetailFromServer();
						}
					});
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				LLog.e(TAG, error);	
				finish();
			}
		});
	}
	
	/**
	 * Asks to join; a server error shows its message and a network failure closes the screen.
	 */
	private void applyAppointmentToServer() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("datingId", "" + datingId);
		
		ServerRequest.getInstance().applyAppointment(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG, content);	
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				
				if(baseEntity != null && baseEntity.getRet() == 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
						}
					});
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				LLog.e(TAG, error);	
				finish();
			}
		});
	}
	
	private void inviteConfirmAppointmentToServer(final int status) {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("datingId", "" + datingId);
		// The status is sent as text next to the dating id; on success only CONFIRM fetches the
		// detail again.
		params.put("status", "" + status);
		
		ServerRequest.getInstance().inviteConfirmAppointment(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG, content);	
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				
				if(baseEntity != null && baseEntity.getRet() == 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(status == CONFIRM) {
								getAppointmentDetailFromServer();
							}
						}
					});
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				LLog.e(TAG, error);	
				finish();
			}
		});
	}
	
	/**
	 * Deletes the appointment; on success the launching intent is returned as an OK result with
	 * REMOVE as flags and the screen closes.
	 */
	private void removeAppointmentToServer() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("datingId", "" + datingId);
		
		ServerRequest.getInstance().removeAppointment(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG, content);	
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				
				if(baseEntity != null && baseEntity.getRet() == 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Intent intent = getIntent();
							// setFlags replaces any existing flags, so the caller sees exactly
							// REMOVE.
							intent.setFlags(REMOVE);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				DialogUtil.dismissProgressDialog(AppointmentDetailActivity.this, mLoadingDialog);
				LLog.e(TAG, error);	
				finish();
			}
		});
	}
	
	/**
	 * 约会刷新广播接收者
	 */
	private class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fetches the detail again, which shows the loading dialog and redraws the whole
			// screen.
			if ("com.melsarel.green.one.ACTION_REFRESH_DATING".equals(intent
					.getAction())) {
				
				getAppointmentDetailFromServer();
			}
		}
	};
}
