/*
 * Creates an appointment at a place passed in by the caller: the user picks a time, writes a
 * description and chooses invitees, and the result is posted to the server. setValue reads the
 * place and the chat context from the Intent. For a group chat it preloads the group's other
 * members into selectData, and for a one-to-one chat it preloads the other person. In both cases
 * an entry for the current user goes into backData. The right title-bar item submits, and
 * setTextVisible hides it unless both a description and a time exist. On success a result is set
 * and the screen closes.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AppointmentHeadIconAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.NoScrollGridView;
import com.melsarel.green.one.custom.view.slidedatetimepicker.SlideDateTimeListener;
import com.melsarel.green.one.custom.view.slidedatetimepicker.SlideDateTimePicker;
import com.melsarel.green.one.entity.AppointmentMembersDataModel;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * AppointmentLaunchActivity
 * 新增活动
 *
 */
public class AppointmentLaunchActivity extends BaseFragmentActivity {

	private static final String TAG = AppointmentLaunchActivity.class.getSimpleName();

	/**
	 * Request code for the friend chooser; onActivityResult acts only on this code.
	 */
	public static final int INVITEFRIEND = 100;

	/**
	 * Invitees shown in the head-icon grid and sent as member ids. It is replaced as a whole by
	 * the chooser's result, and refreshList shrinks it.
	 */
	public List<FriendsModel> selectData = new ArrayList<FriendsModel>();

	/**
	 * Members attached to the returned AppointmentModel. Both chat branches put only the current
	 * user's entry here.
	 */
	public List<FriendsModel> backData = new ArrayList<FriendsModel>();

	private AppointmentHeadIconAdapter mAdapter;

	private RelativeLayout rlySelectTime;

	private Button btnInviteFriends;

	private NoScrollGridView nsgvHeadIcon;

	private TextView tvAddress;

	private TextView tvAddressDetail;

	private TextView tvAddTime;

	private EditText etIntroduction;

	private String title;

	private String cityName;

	private String adname;

	private String snippet;

	/**
	 * Chosen time in epoch milliseconds; 0 means none has been chosen yet, which keeps the submit
	 * item hidden.
	 */
	private long activityTime;

	private double latitude;

	private double longitude;
	/**
	 * Assigned only in the group-chat branch, where a missing extra gives -1. Otherwise it keeps
	 * the field default of 0.
	 */
	private int groupId;

	private String toChatHuanxinId;

	/**
	 * -1 when msg_type is absent, which matches neither chat branch.
	 */
	private int type = -1;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.activity_appointment_launch);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		// Clears any drawables on the right item so it shows as text only.
		tvTitleBarRight.setCompoundDrawables(null, null, null, null);
		
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvAddressDetail = (TextView) findViewById(R.id.tv_address_detail);
		etIntroduction = (EditText) findViewById(R.id.et_introduction);
		rlySelectTime = (RelativeLayout) findViewById(R.id.rly_select_time);
		tvAddTime = (TextView) findViewById(R.id.tv_add_time);
		btnInviteFriends = (Button) findViewById(R.id.btn_invite_friends);
		
		nsgvHeadIcon = (NoScrollGridView) findViewById(R.id.nsgv_head_icon);

	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getString(R.string.str_appointment_add_title));
		tvTitleBarRight.setText(getString(R.string.str_appointment_start));
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		cityName = intent.getStringExtra("city_name");
		adname = intent.getStringExtra("adname");
		snippet = intent.getStringExtra("snippet");
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
		type = intent.getIntExtra("msg_type", -1);
		// 23：群聊，22：单聊
		if (type == 23) {
			
			// With no group id, the members are not loaded and the invite grid starts empty.
			groupId = intent.getIntExtra("group_id", -1);
			if(groupId!=-1){
				List<GroupMembersModel> members = IMDaoControl.getInstance().getMembersByGroupId(groupId);
				if(members!= null && members.size() >0){
					
					// Dropping the current user's entry means selectData, built below, holds only
					// the other members.
					removeMyselfFromList(members);
					
					//activity所需要存的members是群成功改变之前的列表，所以需要个自己的处理该列表
					backData.add(getMySelfFriend());
					
					//获取好友对象
					if (members!= null && members.size() >0) {
						// The list is cleared before it is filled, so the group's members are the
						// only preselection.
						selectData.clear();
						for (int j = 0; j < members.size(); j++) {
							// Members with no friend record are skipped. For example, a group of 5
							// with the user removed and one unknown member yields 3 icons.
							FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByHxId(members.get(j).getHuanxinId());
							if (friend != null) {
								selectData.add(friend);
							}
						}
						//刷新邀请好友头像
						setAdapter();
					}
				}
			}
			
		} else if (type == 22) {
			
			toChatHuanxinId = intent.getStringExtra("user_huanxinid");
			// An empty id skips this whole branch, so backData stays empty and nothing is
			// preselected.
			if(!StringUtil.isEmpty(toChatHuanxinId)){
				backData.clear();
				backData.add(getMySelfFriend());
				
				//获取好友对象
				FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByHxId(toChatHuanxinId);
				if(friend != null){
					selectData.add(friend);
				}
				
				//刷新邀请好友头像
				setAdapter();
				
			}
		}
		tvAddress.setText(title);
		// The three parts are joined with no separator. The same string is sent as addr and stored
		// on the returned model.
		tvAddressDetail.setText(cityName + adname + snippet);

	}

	/**
	 * Builds the current user's entry from the user-center entity, filling only the figure URL and
	 * user id and marking it as owner.
	 */
	private FriendsModel getMySelfFriend() {
		FriendsModel entity = new FriendsModel();
		entity.setFigureUrl(UserCenterControl.getInstance().getUserCenterEntity().getFigureUrl());
		entity.setUserId(UserCenterControl.getInstance().getUserCenterEntity().getUserId());
		entity.setOwner(true);
		return entity;
	}
	
	/**
	 * 去掉群成员列表中自己
	 *
	 */
	private void removeMyselfFromList(List<GroupMembersModel> members) {
		// Only the first entry matching the current user's Huanxin id is removed. The break right
		// after remove stops the loop, so the for-each iterator never runs over the changed list.
		String mySelfHxId = UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId();
		for(GroupMembersModel member : members){
			if(member.getHuanxinId().equals(mySelfHxId)){
				members.remove(member);
				break;
			}
		}
	}

	@Override
	protected void setListener() {
		// Both views share one handler, which tells them apart by identity.
		btnInviteFriends.setOnClickListener(onClickListener);
		rlySelectTime.setOnClickListener(onClickListener);
		etIntroduction.addTextChangedListener(mTextWatcher);
		
		// etIntroduction失去焦点后，隐藏软键盘
		etIntroduction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 此处为失去焦点时的处理内容
				if (!hasFocus) {
					// Hiding the keyboard when the introduction loses focus keeps it from covering
					// the page.
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
					// 强制隐藏键盘
					imm.hideSoftInputFromWindow(etIntroduction.getWindowToken(), 0);
				}
			}
		});
		
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnInviteFriends) {
				rlySelectTime.setFocusableInTouchMode(true);
				Intent intent = new Intent(AppointmentLaunchActivity.this, ChooseFriendsActivity.class);
				intent.putExtra("chooseType", "inviteappointment");
				// The current selection is passed in so the chooser can start from it, and it
				// comes back under the same key.
				intent.putExtra("appointment_select", (Serializable) selectData);
				startActivityForResult(intent, INVITEFRIEND);
			} else if (v == rlySelectTime) {
				rlySelectTime.setFocusableInTouchMode(true);
				showDatePickerDialog();
			}
		}
	};

	/**
	 * 监听时间选择的变化，并更新TextView
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// Setting a time may complete the form, so the visibility of the submit item is
			// checked again.
			activityTime = date.getTime();
			tvAddTime.setText(AppUtil.getStringDate(activityTime));
			setTextVisible();
		}

		@Override
		public void onDateTimeCancel() {
		}
	};
	/**
	 * 初始化时间选择器并接受代理事件
	 */
	public void showDatePickerDialog() {
		// The current moment is passed as the minimum date, and the picker uses 24-hour time.
		new SlideDateTimePicker.Builder(getSupportFragmentManager())
				.setListener(listener).setMinDate(new Date(System.currentTimeMillis())).setIs24HourTime(true).setTitle(getString(R.string.str_appointment_time))
				.build().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INVITEFRIEND) {
			
	        if (resultCode == RESULT_OK) { 
				// A cancelled chooser leaves the selection as it was. Otherwise the cast relies on
				// the chooser putting a List<FriendsModel> under this key.
				selectData = (List<FriendsModel>) data.getSerializableExtra("appointment_select");
				setAdapter();
				setTextVisible();
	        }  
		}
	}

	private void setAdapter() {
		// A new adapter is built on every change instead of notifying the old one. This also picks
		// up the reassigned selectData list.
		mAdapter = new AppointmentHeadIconAdapter(this, selectData);
		nsgvHeadIcon.setAdapter(mAdapter);
	}

	/**
	 * 根据移除的position去刷新头像列表
	 * @param position
	 */
	public void refreshList(int position) {
		// The position indexes selectData; the grid is rebuilt after the removal.
		selectData.remove(position);
		setAdapter();
	}

	private void setTextVisible() {
		// The item is hidden first and shown again only when both conditions hold. For example,
		// text "hi" with activityTime 0 stays hidden.
		tvTitleBarRight.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(etIntroduction.getText().toString()) && activityTime != 0) {
			tvTitleBarRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听文字输入
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setTextVisible();
		}
	};

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarRight() {
		createAppointment();
	}

	private void createAppointment() {

		// The loading dialog is dismissed on every callback path below.
		mLoadingDialog.show(R.string.str_loading_tip);

		RequestParams params = new RequestParams();
		params.put("site", title);
		params.put("addr", cityName + adname + snippet);
		// Latitude goes out as coordX and longitude as coordY, both as decimal strings.
		params.put("coordX", "" + latitude);
		params.put("coordY", "" + longitude);
		params.put("datingTime", "" + activityTime);
		params.put("datingDesc", etIntroduction.getText().toString());
		// The member list comes from selectData; backData is never sent.
		params.put("members", getMemberIds());

		ServerRequest.getInstance().createAppointment(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				
				DialogUtil.dismissProgressDialog(AppointmentLaunchActivity.this, mLoadingDialog);

				// A ret of 0 means success; any other value shows the server message and leaves
				// the screen open.
				if (baseEntity.getRet() == 0) {
					final AppointmentModel mEntity = new AppointmentModel();

					try {
						// Only datingId is read from the response's content object. The other
						// fields are filled from the values the user entered.
						JSONObject jo = new JSONObject(content);
						JSONObject jsonData = jo.getJSONObject("content");
						mEntity.setDatingId(jsonData.getInt("datingId"));
						mEntity.setDatingDesc(etIntroduction.getText().toString());
						mEntity.setAddr(cityName + adname + snippet);
						mEntity.setSite(title);
						mEntity.setDatingTime(activityTime);
						AppointmentMembersDataModel membersEntity = new AppointmentMembersDataModel();
						membersEntity.setData(backData);
						membersEntity.setCount(backData.size());
						mEntity.setMembers(membersEntity);

					} catch (JSONException e) {
						e.printStackTrace();
						LLog.e(TAG, e.toString());
						// When parsing fails, the dialog is already dismissed and the screen stays
						// open with no result set.
						return;
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The created model is returned only when groupId is not -1. This
							// includes the default 0 left by the one-to-one path.
							if(groupId != -1){
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("appointment_entity", mEntity);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
							}else{
								setResult(RESULT_OK);
							}
							finish();
						}
					});
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}

			@Override
			public void onFailure(final String error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogUtil.dismissProgressDialog(AppointmentLaunchActivity.this, mLoadingDialog);
						LLog.w(TAG, error);
						// On failure the screen stays open so the input is kept, and no result is
						// set.
						mCustomToast.showShort(error);
					}
				});
			}

		});

	}

	/**
	 * 将选中活动的用户Id拼接成字符串
	 * @return
	 */
	private String getMemberIds() {
		// The ids are joined with commas and the trailing comma is cut off. For example, ids 5 and
		// 9 give "5,9", and an empty or null selection gives "".
		StringBuffer sb = new StringBuffer();
		String s = "";
		if (selectData != null && selectData.size() > 0) {
			for (FriendsModel friend : selectData) {
				sb.append(friend.getUserId() + ",");
			}
			s = sb.substring(0, sb.length() - 1);
		}
		return s;
	}

}
