/*
 * Lets the current group manager pick another member to take over the group, and sends that
 * transfer to the server. setValue loads the group's members from the local IM store using the
 * groupId extra. It removes the current user and every member with roleId 2, orders the rest with
 * GroupMembersUtil and lists them, or shows a toast and finishes if none remain. Tapping a member
 * opens a confirm dialog, and confirming calls startTransferGroup, which posts the request only
 * after the network check passes. The reply reaches mHandler, which dismisses the loading dialog
 * and then either opens IMChatActivity with the new manager's id or shows a failure toast. After
 * posting a success, the callback also updates the manager in the local store.
 */
package com.melsarel.green.one.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ChooseGroupMemberAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.GroupMembersUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组转让群主 
 *
 */
public class TransferGroupActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	
	private final static String TAG = "TransferGroupActivity";
	
	private ListView mListView;
	
	/**
	 * Defaults to 0 when the extra is missing. It is used for the local member query, the local
	 * manager update and the chat intent, while the server request takes the group id from the
	 * chosen member.
	 */
	private int groupId;
	
	/**
	 * Message codes for mHandler. Both routes dismiss the loading dialog before acting.
	 */
	private final int TRANSFER_GROUP_MANAGER_SUCCESS = 1;
    private final int TRANSFER_GROUP_MANAGER_FAIL = -1;
	
    private ChooseGroupMemberAdapter mAdapter;
	
	private CustomDialog mCustomDialog;
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.transfer_group_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		mListView = (ListView) generateFindViewById(R.id.lv_content);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
        		getResources().getDrawable(R.drawable.back_normal),null,null,null);
		tvTitleBarLeft.setText(getString(R.string.str_choose_new_group_manager));
	}

	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if (intent != null) {
			groupId = intent.getIntExtra("groupId", 0);
			List<GroupMembersModel> list = IMDaoControl.getInstance()
					.getMembersByGroupId(groupId);
			// A null or empty stored list leaves the screen open with no adapter set. Only a list
			// that becomes empty after filtering triggers the toast and finish below.
			if(list != null && list.size() > 0){
				//移除自己和管理员
				removeMyselfFromList(list);
				
				if(list.size() <= 0){
					ToastUtil.ToastLengthLong(
							TransferGroupActivity.this,
							getString(R.string.str_no_teacher_to_select));
					finish();
				}else{
					Collections.sort(GroupMembersUtil.sortMember(list),new GroupMembersUtil.MemberComparator());
					mAdapter = new ChooseGroupMemberAdapter(this, list);
					mListView.setAdapter(mAdapter);
				}
				
			}
		}
	}
	
	/**
	 * 移除自己和管理员
	 */
	private void removeMyselfFromList(List<GroupMembersModel> list){
		// The user-center entity must be present, because its id decides which row is the current
		// user.
		String mySelfHxId = UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId();
		// Matches are collected first and removed afterwards, because removing while indexing
		// forward would skip the element after each removed one.
		List<GroupMembersModel> removes = new ArrayList<GroupMembersModel>();
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getHuanxinId().equals(mySelfHxId)){
				removes.add(list.get(i));
			}
			// The contains check keeps the current user from being collected twice when their
			// roleId is also 2.
			if(list.get(i).getRoleId() == 2 && !removes.contains(list.get(i))){
				removes.add(list.get(i));
			}
		}
		list.removeAll(removes);
	}
	

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
		// Pauses image loading while the list scrolls or flings, so rows scroll without fetching
		// avatars.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true));
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GroupMembersModel member = (GroupMembersModel) mAdapter.getItem(position);
		if(member != null){
			showDialog(member);
		}
	}
	
	private void showDialog(final GroupMembersModel member){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.str_attention);
		builder.setPositiveButton(getString(R.string.str_confirm),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startTransferGroup(member);
					}
				});

		builder.setNegativeButton(getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		
		// The group nickname is preferred, and the plain nickname is used when StringUtil reports
		// it empty.
		String s = "";
		if(!StringUtil.isEmpty(member.getGroupNickname())){
			s = member.getGroupNickname();
		} else {
			s = member.getNickname();
		}
		// The chosen name fills the placeholder in the confirmation text.
		String text = String.format(getString(R.string.str_transfer_group_manager_tip), s);
		builder.setMessage(text);
		builder.create().show();
	}
	
	/**
	 * 转让群主
	 * @param member 新群主
	 */
	protected void startTransferGroup(final GroupMembersModel member){
		// When the network check fails, this method sends nothing and shows no loading dialog.
		if (BaseApplication.getInstance().checkNetWork()) {
			mLoadingDialog.show(getString(R.string.str_loading_tip));
			RequestParams params = new RequestParams();
			params.put("groupId", String.valueOf(member.getGroupId()));
			params.put("deviceType", "android");
			params.put("newGroupManagerId", String.valueOf(member.getUserId()));

			ServerRequest.getInstance().transferGroup(params,
					new AsyncHttpResponseControl() {

						@Override
						public void onSuccess(BaseResponseEntity baseEntity,
								String content) {
							// A nonzero ret is sent through onFailure, so server refusals and
							// transport errors both end in the same failure toast.
							if (baseEntity.getRet() != 0) {
								onFailure(baseEntity.getMsg());
								return;
							}
							LLog.i(TAG, "群组转让成功");
							Message msg = mHandler.obtainMessage();
							msg.what = TRANSFER_GROUP_MANAGER_SUCCESS;
							msg.obj = member.getUserId();
							// The success message is posted before the local store is updated, and
							// that update runs on the callback's thread right after.
							mHandler.sendMessage(msg);
							//更新当前群成员群主
							IMDaoControl.getInstance().transferGroupManager(groupId, member.getUserId());
						}

						@Override
						public void onFailure(String error) {
							mHandler.sendEmptyMessage(TRANSFER_GROUP_MANAGER_FAIL);
						}
					});
		}
		
	}
	
	/**
	 * Created without an explicit looper, so it binds to the thread that constructs the activity
	 * and handles its messages there.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case TRANSFER_GROUP_MANAGER_SUCCESS:
				// Unboxes the Integer user id that the success callback stored in msg.obj.
				int newCreaterId = (Integer)msg.obj;
				
				Intent intent = new Intent();
				intent.setClass(TransferGroupActivity.this, IMChatActivity.class);
				// CLEAR_TOP brings back an existing IMChatActivity in the task and closes the
				// activities above it, including this one, before delivering the new manager's id.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("newCreaterId", newCreaterId);
				intent.putExtra("groupId",groupId);
				startActivity(intent);
				
				break;
			case TRANSFER_GROUP_MANAGER_FAIL:
				mCustomToast.showLong(getString(R.string.str_transfer_group_manager_fail));
				break;
			default:
				break;
			}
		}
	};
	
}
