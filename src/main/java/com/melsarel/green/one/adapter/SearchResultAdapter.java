/*
 * Backs a search result list that shows users, groups, or both, with header rows, a divider, and
 * an add or join button on each entry. Data arrives as a SparseArray keyed 1 for users and 2 for
 * groups, through the constructor or refreshUi. fillData copies that data into mUsers and mGroups.
 * getView picks a row builder by currentSearchType, and each builder binds a row and calls
 * setButtonStatus. setButtonStatus sets the button from local database lookups and tags it with
 * the model. Button clicks start network requests whose callbacks post message codes to mHandler,
 * which updates the UI. The builders leave the bound item in currentUser or currentGroup, so those
 * fields must be set before setButtonStatus runs.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.SendAddFriendValidateActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.manager.VerifyMsgManager;
import com.melsarel.green.one.entity.AddFriendResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.ValidateResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.utils.GroupMembersUtil;
import com.melsarel.green.one.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Message codes posted to mHandler; each value is distinct so the handler's switch can tell
	 * every outcome apart.
	 */
	private final int ADD_FRIEND_SUCCESSED = 1;
	private final int HAVE_ADDED_FRIEND = 2;

	// 添加好友需要验证
	private static final int ADD_FRIEND_NEED_VALIDATE = 3;
	
	private final int REQUEST_SUCCESS = 0;
	/**
	 * Posted both when the add-friend request fails and when the server returns a validate value
	 * other than 0 or 1.
	 */
	private final int REQUEST_FAIL = - 1;
	// 获得群组信息结果
	private static final int GROUP_DETAIL_SUCCESS = 19;
	private static final int GROUP_DETAIL_FAIL = 20;

	/**
	 * Posted by startJoinGroup; the failure code carries the toast text in msg.obj.
	 */
	private static final int SEND_JOIN_GROUP_REQUEST_SUCCESS = 17;
	private static final int SEND_JOIN_GROUP_REQUEST_FAIL = 18;

	/**
	 * Carries the group id as an Integer in msg.obj for the validation screen.
	 */
	private static final int JOIN_GROUP_NEED_VALIDATE_MSG = 21;
	
	/**
	 * Filled only by fillData; user entries with an empty id are dropped before they get here.
	 */
	private List<UserDetailInfosModel> mUsers = new ArrayList<UserDetailInfosModel>();
	private List<GroupsModel> mGroups = new ArrayList<GroupsModel>();
	
	/**
	 * Item most recently bound by a row builder; setButtonStatus reads these, and onClick also
	 * overwrites currentUser with the clicked user.
	 */
	private UserDetailInfosModel currentUser;
	private GroupsModel currentGroup;

	// 当前搜索类型: 0 好友和群, 1 好友, 2 群
	private int currentSearchType = -1;


	/**
	 * True while the combined builder is binding a group row, false for user rows; passed on to
	 * setButtonStatus.
	 */
	private boolean loadGroupData;

	private Context mContext;
	private VerifyMsgManager mVerifyMsgHandler;
	protected LoadingDialog mLoadingDialog;
	
	private CustomToast mCustomToast;
	
	private SearchResultItemClickListener mSearchResultItemClickListener;
	
	public interface SearchResultItemClickListener {
		public void OnItemClick(int position, Object obj);
	}

	/**
	 * Only stores the listener; rows are not wired to it in this class.
	 */
	public void setOnSearchResultItemClickListener(SearchResultItemClickListener listener) {
		this.mSearchResultItemClickListener = listener;
	}	
	/**
	 * fillData runs before the search type is stored, and dataSource must be non-null because
	 * fillData calls get on it directly.
	 */
	public SearchResultAdapter(Context context, SparseArray<Collection> dataSource, int searchtype) {
		super();
		mContext = context;
		fillData(dataSource);
		currentSearchType = searchtype;
		mLoadingDialog = new LoadingDialog(context);
		mVerifyMsgHandler = new VerifyMsgManager();
		mCustomToast = new CustomToast();
	}
	
	/**
	 * Both lists are cleared first, so each call replaces the contents rather than appending. The
	 * values are cast without checks, so a wrong element type only fails when an element is read.
	 */
	private void fillData(SparseArray<Collection> dataSource) {
		mGroups.clear();
		mUsers.clear();
		if (dataSource.get(2) != null) {
			mGroups.addAll((List<GroupsModel>) dataSource.get(2));
		}
		if (dataSource.get(1) != null) {
			List<UserDetailInfosModel> userData = (List<UserDetailInfosModel>) dataSource.get(1);
			Iterator<UserDetailInfosModel> iterator = userData.iterator();
			while (iterator.hasNext()) {
				UserDetailInfosModel userDetailInfosModel = (UserDetailInfosModel) iterator
						.next();
				// Removal goes through the iterator of the caller's own list, so that list loses
				// the entries too. With users A (id "x") and B (empty id), only A reaches mUsers.
				if(StringUtil.isEmpty(userDetailInfosModel.getHuanxinId())){
					iterator.remove();
				}
			}
			mUsers.addAll(userData);
		}
	}

	@Override
	public int getCount() {
		int num = 0;
		int userLenth = mUsers == null ? 0 : mUsers.size();
		int groupLenth = mGroups == null ? 0 : mGroups.size();

		if (userLenth > 0 && groupLenth > 0) {
			// 包括两个标题和一个分割条
			num = userLenth + groupLenth + 1 + 1 + 1;
		} else if (userLenth > 0 && groupLenth == 0) {
			num = userLenth + 1;
		} else if (groupLenth > 0 && userLenth == 0) {
			num = groupLenth + 1;
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		switch (currentSearchType) {
		case 0:
			if (position == 0 || (position == mUsers.size() + 1) || (position == mUsers.size() + 1 + 1)) {
				item = null;
			} else if (position <= mUsers.size()) {
				item = mUsers.get(position - 1);
			} else {
				int p = position - mUsers.size() - 1 - 1 - 1;
				item = mGroups.get(p);
			}
			break;
		// Positions past the header map to list index position − 1.
		case 1:
			if (position == 0) {
				item = null;
			} else if (position <= mUsers.size()) {
				item = mUsers.get(position - 1);
			} else if (position <= mGroups.size()) {
				item = mGroups.get(position - 1);
			}
			break;
		case 2:
			if (position == 0) {
				item = null;
			} else if (position <= mGroups.size()) {
				item = mGroups.get(position - 1);
			}
			break;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		switch (currentSearchType) {
		case 0:
			v = createUserAndGroupView(position, convertView);
			break;
		case 1:
			v = createUserOrGroupView(position, convertView);
			break;
		case 2:
			v = createUserOrGroupView(position, convertView);
			break;
		}
		return v;
	}

	/**
	 * When only one list has entries, the search type is switched to 1 or 2 for good. Later calls
	 * then skip straight to the single-list builder and getItem's matching case.
	 */
	private View createUserAndGroupView(int position, View convertView) {
		View v = null;
		if ((mUsers.size() == 0 && mGroups.size() > 0)
				|| (mUsers.size() > 0 && mGroups.size() == 0)) {
			currentSearchType = mGroups.size() > 0 ? 2 : 1;
			v = createUserOrGroupView(position, convertView);
			return v;
		} else {
			loadGroupData = false;
		}

		// Headers and the divider are built as fresh TextViews on every call and never come from
		// convertView.
		if (position == 0) {
			TextView textTip = new TextView(mContext);
			textTip.setTextSize(20);
			textTip.setBackgroundColor(mContext.getResources().getColor(
					R.color.eeeeee));
			textTip.setTextColor(mContext.getResources().getColor(
					R.color.light_black));
			textTip.setText(mContext
					.getResources()
					.getString(R.string.str_good_friends));
			textTip.setPadding(BaseApplication.getInstance().pix2Dp(10), BaseApplication.getInstance().pix2Dp(5), 0, BaseApplication.getInstance().pix2Dp(5));
			textTip.setFocusable(true);
			v = textTip;
			return v;
		} else if (position == (mUsers.size() + 1)) {
			TextView textLine = new TextView(mContext);
			textLine.setBackgroundColor(mContext.getResources().getColor(
					R.color.light_grey));
			textLine.setHeight(BaseApplication.getInstance().pix2Dp(8));
			v = textLine;
			return v;
		} else if (position == (mUsers.size() + 1 + 1)) {
			TextView textTip = new TextView(mContext);
			textTip.setTextSize(20);
			textTip.setBackgroundColor(mContext.getResources().getColor(
					R.color.eeeeee));
			textTip.setTextColor(mContext.getResources().getColor(
					R.color.light_black));
			textTip.setText(mContext
					.getResources()
					.getString(R.string.str_group_tip));
			textTip.setPadding(BaseApplication.getInstance().pix2Dp(10), BaseApplication.getInstance().pix2Dp(5), 0, BaseApplication.getInstance().pix2Dp(5));
			textTip.setFocusable(true);
			v = textTip;
			return v;
		}
		Object item = null;
		// Positions 1..mUsers.size() are users at index position − 1; anything past the second
		// header is a group.
		if (position <= mUsers.size()) {
			item = mUsers.get(position - 1);
			loadGroupData = false;
		} else {
			loadGroupData = true;
			// 减掉两个label和一个条
			int p = position - mUsers.size() - 1 - 1 - 1;
			item = mGroups.get(p);
		}

		ViewHolder vh = null;
		if (convertView != null) {
			// Only a RelativeLayout convertView is reused. This keeps a recycled header or divider
			// TextView from being bound as an item row, since it carries no ViewHolder tag.
			if (convertView instanceof RelativeLayout) {
				vh = (ViewHolder) convertView.getTag();
				v = convertView;
			} else {
				v = View.inflate(mContext, R.layout.search_user_infos_item,
						null);
				vh = new ViewHolder(v);
			}
		} else {
			v = View.inflate(mContext, R.layout.search_user_infos_item, null);
			vh = new ViewHolder(v);
		}

		// These shared fields must be assigned here, because setButtonStatus reads currentGroup
		// and currentUser rather than the local item.
		if (loadGroupData) {
			currentGroup = (GroupsModel) item;
		} else {
			currentUser = (UserDetailInfosModel) item;
		}
		String iconUrl;
		if (loadGroupData)
			iconUrl = currentGroup.getGroupFigureUrl();
		else
			iconUrl = currentUser.getFigureUrl();

		String name;
		if (loadGroupData)
			name = currentGroup.getGroupName();
		else
			name = currentUser.getNickname();

		String desc;
		if (loadGroupData)
			desc = currentGroup.getGroupDesc();
		else
			desc = currentUser.getSignature();

		setButtonStatus(vh, loadGroupData);
		ImageUtils.getInstance().loadImage(iconUrl, vh.ivIcon);
		vh.tvName.setText(name);
		vh.tvDesc.setText(desc);
		return v;
	}

	private View createUserOrGroupView(int position, View convertView) {
		View v = null;
		// In single-list mode, the one header row says friends or groups depending on isGroupType.
		if (position == 0) {
			TextView textView = new TextView(mContext);
			textView.setTextSize(20);
			textView.setBackgroundColor(mContext.getResources().getColor(
					R.color.eeeeee));
			textView.setTextColor(mContext.getResources().getColor(
					R.color.light_black));
			int tipStrId = isGroupType() ? R.string.str_group_tip
					: R.string.str_good_friends;
			textView.setText(mContext.getResources().getString(tipStrId));
			textView.setPadding(BaseApplication.getInstance().pix2Dp(10), BaseApplication.getInstance().pix2Dp(5), 0, BaseApplication.getInstance().pix2Dp(5));
			textView.setFocusable(true);
			v = textView;
			return v;
		}
		// getItem handles the position − 1 offset for the single list.
		Object item = getItem(position);
		ViewHolder vh = null;
		if (convertView != null) {
			if (convertView instanceof RelativeLayout) {
				v = convertView;
				vh = (ViewHolder) v.getTag();
			} else {
				v = View.inflate(mContext, R.layout.search_user_infos_item,
						null);
				vh = new ViewHolder(v);
			}
		} else {
			v = View.inflate(mContext, R.layout.search_user_infos_item, null);
			vh = new ViewHolder(v);
		}
		if(isGroupType())
		 currentGroup = (GroupsModel) item;
		else
		 currentUser = (UserDetailInfosModel) item;
		
		String iconUrl;
		if (isGroupType())
			iconUrl = currentGroup.getGroupFigureUrl();
		else
			iconUrl = currentUser.getFigureUrl();

		String name;
		if (isGroupType())
			name = currentGroup.getGroupName();
		else
			name = currentUser.getNickname();

		String desc;
		if (isGroupType())
			desc = currentGroup.getGroupDesc();
		else
			desc = currentUser.getSignature();

		setButtonStatus(vh, isGroupType());
		ImageUtils.getInstance().loadImage(iconUrl, vh.ivIcon);
		vh.tvName.setText(name);
		vh.tvDesc.setText(desc);
		return v;
	}

	/**
	 * Group rows: a group already in the local database shows a disabled grey joined label with no
	 * background. Otherwise the row shows an enabled green join button. User rows follow the same
	 * pattern, except that the signed-in user's own row hides the button.
	 */
	private void setButtonStatus(ViewHolder vh, boolean loadGroupData) {		
		if (loadGroupData) {
			vh.btStatus.setVisibility(View.VISIBLE);
			GroupsModel groups = IMDaoControl.getInstance().getGroupInfosByHxId(
					currentGroup.getHuanxinId());
			if (groups != null) {
				vh.btStatus.setText(R.string.str_have_joined);
				vh.btStatus.setEnabled(false);
				vh.btStatus.setTextColor(mContext.getResources().getColor(
						R.color.grey));
				vh.btStatus.setBackgroundDrawable(null);
			} else {
				vh.btStatus.setText(R.string.str_join);
				vh.btStatus.setTextColor(mContext.getResources().getColor(
						R.color.white));
				vh.btStatus.setEnabled(true);
				vh.btStatus.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.bg_green_btn));
				// The tag holds the model that onClick reads back to decide between adding a
				// friend and joining a group.
				vh.btStatus.setOnClickListener(this);
				vh.btStatus.setTag(currentGroup);
			}
		} else {
			
			// Compares against the signed-in user's id from UserCenterControl, so searching for
			// yourself shows no button.
			if(currentUser.getHuanxinId().equals(UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId())){
				vh.btStatus.setVisibility(View.GONE);
			}else{
				vh.btStatus.setVisibility(View.VISIBLE);
				FriendsModel friends = IMDaoControl.getInstance()
						.getFriendInfosByHxId(currentUser.getHuanxinId());
				if (friends != null) {
					vh.btStatus.setText(R.string.str_have_added);
					vh.btStatus.setEnabled(false);
					vh.btStatus.setTextColor(mContext.getResources().getColor(
							R.color.grey));
					vh.btStatus.setBackgroundDrawable(null);
				} else {
					vh.btStatus.setText(R.string.str_add);
					vh.btStatus.setTextColor(mContext.getResources().getColor(
							R.color.white));
					vh.btStatus.setEnabled(true);
					vh.btStatus.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.bg_green_btn));
					vh.btStatus.setOnClickListener(this);
					vh.btStatus.setTag(currentUser);
				}
			}
		}
	}

	private boolean isGroupType() {
		return 2 == currentSearchType;
	}

	/**
	 * Sets the type before refilling so the next getView pass dispatches to the right builder.
	 */
	public void refreshUi(int searchType, SparseArray<Collection> dataSource) {
		currentSearchType = searchType;
		fillData(dataSource);
		notifyDataSetChanged();
	}

	/**
	 * Stores itself as the row's tag, and recycled RelativeLayout rows read it back in both
	 * builders.
	 */
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvDesc;
		private Button btStatus;

		public ViewHolder(View v) {
			ivIcon = (ImageView) v.findViewById(R.id.iv_group_or_user_icon);
			tvName = (TextView) v.findViewById(R.id.tv_nick_name);
			tvDesc = (TextView) v.findViewById(R.id.tv_remark);
			btStatus = (Button) v.findViewById(R.id.bt_search_status);
			v.setTag(this);
		}
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();

		switch (v.getId()) {
		case R.id.bt_search_status:
			if(obj instanceof UserDetailInfosModel){
				UserDetailInfosModel user = (UserDetailInfosModel) obj;
				// Stored so that startRequestAddFriend can hand this user to the
				// ADD_FRIEND_NEED_VALIDATE case for the validation screen.
				currentUser = user;
				startRequestAddFriend(user.getUserId());
			}else if(obj instanceof GroupsModel){
				GroupsModel group = (GroupsModel) obj;
				startJoinGroup(group);
			}
			break;
		}
	}

	/**
	 * 发送添加好友验证信息(不验证、需要验证的)
	 * @param userId 好友id
	 */
	private void startRequestAddFriend(int userId) {
		mLoadingDialog.show(mContext.getString(R.string.str_add_friend_loading));
		// Captures the user now, because later getView calls can rebind currentUser before the
		// response arrives.
		final UserDetailInfosModel user = currentUser;
		mVerifyMsgHandler.startRequestAddFriend(String.valueOf(userId), new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// A ret of 0 means the request went through, and validate then decides: 0 adds the
				// friend directly and 1 needs a verification message. Any nonzero ret posts
				// HAVE_ADDED_FRIEND, which only refreshes the list.
				if (baseEntity.getRet() == 0) {
					ValidateResponseEntity resp = (ValidateResponseEntity) JsonUtils.parseJson2Obj(content, ValidateResponseEntity.class);
					if (resp.getContent().getValidate() == 0) {// 不需要验证
						AddFriendResponseEntity addFriendResponseEntity = (AddFriendResponseEntity) JsonUtils.parseJson2Obj(content, AddFriendResponseEntity.class);
						Message msg = mHandler.obtainMessage();
						msg.obj = addFriendResponseEntity;
						msg.what = ADD_FRIEND_SUCCESSED;
						// mHandler belongs to the Looper of the thread that built the adapter, so
						// the UI work in handleMessage runs there and not in the network callback.
						mHandler.sendMessage(msg);
					} else if (resp.getContent().getValidate() == 1) {// 需要验证
						mHandler.sendMessage(mHandler.obtainMessage(ADD_FRIEND_NEED_VALIDATE, user));
					} else {
						mHandler.sendEmptyMessage(REQUEST_FAIL);
					}
				} else {
					mHandler.sendEmptyMessage(HAVE_ADDED_FRIEND);
				}
			}

			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}

	/**
	 * Every message dismisses the loading dialog first, whichever request it came from.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case REQUEST_FAIL:
				//用户请求失败，可能是网络异常
				mCustomToast.showShort(R.string.str_request_fail);
				break;
			case ADD_FRIEND_SUCCESSED:
				AddFriendResponseEntity entity = (AddFriendResponseEntity)msg.obj;
				UserDetailInfosModel fm = entity.getContent().getUserDetail();
				// Saving before the refresh lets setButtonStatus find the friend locally and show
				// the added state.
				IMDaoControl.getInstance().saveFriend2Local(fm);
				notifyDataSetChanged();
				break;
			case HAVE_ADDED_FRIEND:
				notifyDataSetChanged();
				break;
			case ADD_FRIEND_NEED_VALIDATE:
				Intent itNeedValidate = new Intent(mContext, SendAddFriendValidateActivity.class);// 跳转发送验证信息界面并传递用户信息
				// The validation screen receives the user under the key "msgEntity".
				itNeedValidate.putExtra("msgEntity", (UserDetailInfosModel) msg.obj);
				StartActivityUtil.startActivity(mContext, itNeedValidate);
				break;
			case GROUP_DETAIL_FAIL:
				// 获取群详细信息失败
				mCustomToast.showLong(R.string.str_respone_group_fail);
				break;
			case SEND_JOIN_GROUP_REQUEST_SUCCESS:
				notifyDataSetChanged();
				break;
			case SEND_JOIN_GROUP_REQUEST_FAIL:
				mCustomToast.showShort((String)msg.obj);
				break;
			case JOIN_GROUP_NEED_VALIDATE_MSG:
				// 需要验证, 跳到验证发送界面
				int joinGroupId = (Integer) msg.obj;
				Intent itNeedVerify = new Intent(mContext, SendAddFriendValidateActivity.class);// 跳转发送验证信息界面并传递群id
				itNeedVerify.putExtra("joinGroupReq", joinGroupId);
				mContext.startActivity(itNeedVerify);
				break;
			}
		}
	};

	private void startJoinGroup(final GroupsModel group) {
		// With no network the method returns before showing the dialog and gives the user no
		// message.
		if(!BaseApplication.getInstance().checkNetWork()){
			//网络无连接
			return;
		}
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams requestParams = new RequestParams();
		// The group id is sent as a string parameter named "groupId".
		requestParams.put("groupId", String.valueOf(group.getGroupId()));

		ServerRequest.getInstance().joinGroup(requestParams, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {

				if (baseEntity.getRet() == 0) {
					ValidateResponseEntity resp = (ValidateResponseEntity) JsonUtils.parseJson2Obj(content, ValidateResponseEntity.class);

					// A validate of 0 stores the group locally and fetches its members before the
					// refresh, so the row then shows the joined state.
					if (resp.getContent().getValidate() == 0) {
						IMDaoControl.getInstance().saveGroup2Local(group);
						GroupMembersUtil.getGroupMembersFromServer(group);
						mHandler.sendEmptyMessage(SEND_JOIN_GROUP_REQUEST_SUCCESS);
					} else if (resp.getContent().getValidate() == 1) {
						// 需要验证的群
						Message msg = mHandler.obtainMessage(JOIN_GROUP_NEED_VALIDATE_MSG);
						msg.obj = group.getGroupId();
						mHandler.sendMessage(msg);
					}
				} else {
					// The server's own message becomes the toast text.
					Message message = mHandler.obtainMessage(SEND_JOIN_GROUP_REQUEST_FAIL);
					message.obj = baseEntity.getMsg();
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(String error) {
				// Network failures use a fixed local string instead of a server message.
				String reason = mContext.getString(R.string.str_join_group_fail_tip);// 加群失败
				Message message = mHandler.obtainMessage(SEND_JOIN_GROUP_REQUEST_FAIL);
				message.obj = reason;
				mHandler.sendMessage(message);
			}
		});
	}
}
