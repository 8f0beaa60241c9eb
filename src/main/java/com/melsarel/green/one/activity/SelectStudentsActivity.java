/*
 * Lets the user pick whole groups and single group members, then returns both selections to the
 * caller. setValue seeds the two selection lists from the launching intent and requests the group
 * list. The server reply is posted to mHandler, which then asks for the members of every group in
 * one request. handleGroupList merges those members into groupList, drops the current user and any
 * empty groups, and marks the earlier selection again. It then sends message 1 so the adapter is
 * built. Later the adapter reports selection changes through WidgetCountStateChangeListener, and
 * the confirm button returns both lists as result extras.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SelectStudentsAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetAllGroupMemberResponeEntity;
import com.melsarel.green.one.entity.GetGroupsListResponseEntity;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * description :选择学生页面
 */

public class SelectStudentsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "SelectStudentsActivity";

    //接口地址服务器请求返回码
    private static final int REQUEST_FAIL               = -1;
    /**
     * Compared with BaseResponseEntity.getRet(); any other value is treated as a server-side
     * failure.
     */
    private static final int REQUEST_SUCCESS            = 0;

    /**加载群组列表成功*/
    private static final int LOAD_GROUPS_SUCCESS = 3;
    /** 获取群组成员成功*/
    private static final int GET_GROUP_MEMBERS_SUCCESS = 2;

    /**数据是否加载完成*/
    public boolean loadFinished = false;
    /**请求群组成员时的角色ID（intent flags为1时取1），同时决定未选择时的提示*/
    private int fromWho = 2;

    /**
     * These keys are used both to read the caller's earlier selection in setValue and to return
     * the new selection in clickTitleBarRight, so they must match what the caller uses.
     */
    private static final String CHECKED_GROUP = "checkedGroup";
    private static final String CHECKED_MEMBER = "checkedMember";
    /**
     * 群组列表
     */
    private List<GroupsModel> groupList;

    /**
     * Stays null until the member data has been merged and message 1 handled, so
     * clickTitleBarRight checks it before reading the adapter's selection.
     */
    private SelectStudentsAdapter mAdapter;
    /** 显示群组的列表 */
    private ExpandableListView elvGroups;
    /** 没有群组时显示的View */
    private View               noDataView;
    /**群组列表标题*/
    private TextView tvGroupTip;
    /**创建群组按钮*/
    private TextView createGroupBtn;

    /**已经选中的 群组（整个）*/
    private List<GroupsModel> checkedGroup = new ArrayList<GroupsModel>();
    /**已经选中的 群组成员*/
    private List<GroupMembersModel> checkedMember = new ArrayList<GroupMembersModel>();

    /** 异步操作更新UI */
    private Handler            mHandler           = new Handler() {
        // The Handler is created with the activity on the main thread, so messages posted from the
        // HTTP callbacks are handled on the UI thread, where views may be touched.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 接口请求失败
                case REQUEST_FAIL:
                    mLoadingDialog.dismiss();
                    showNoDataView();
                    break;

                // Message 1 is sent only at the end of handleGroupList, once groupList holds
                // members and restored check states; this is where the loading dialog shown for
                // the group request is finally dismissed.
                case 1:
                    mLoadingDialog.dismiss();
                    // 加载adapter
                    mAdapter = new SelectStudentsAdapter(SelectStudentsActivity.this, groupList);
                    mAdapter.setOnCountStateChangeListener(new WidgetCountStateChangeListener());
                    elvGroups.setAdapter(mAdapter);
                    showNoDataView();
                    break;

                case GET_GROUP_MEMBERS_SUCCESS:
                    List<GetAllGroupMemberResponeEntity.GroupMember> groupMemberList = (List<GetAllGroupMemberResponeEntity.GroupMember>) msg.obj;
                    handleGroupList(groupMemberList);
                    break;
                // With groups present, the loading dialog stays up through the member request.
                // With no groups, confirming is disabled and the list is hidden, and
                // showNoDataView shows the empty page instead.
                case LOAD_GROUPS_SUCCESS:
                    //获取群组成员
                    if(groupList!=null && groupList.size()>0){
                        getAllGroupMember();
                    } else {
                        tvTitleBarRight.setEnabled(false);
                        elvGroups.setVisibility(View.GONE);
                        mLoadingDialog.dismiss();
                    }
                    showNoDataView();
                    break;

                default:
                    break;
            }
        }

        /**UI提示显示*/
        private void showNoDataView(){
            // Null and empty are handled alike, so the empty page also appears after REQUEST_FAIL
            // if no groups were ever loaded.
            if(groupList==null || groupList.size()==0){
                tvGroupTip.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                tvGroupTip.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // Android requires the custom title feature to be requested before setContentView; the
        // title layout can only be set after the content exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.select_students_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        // The right title-bar view is inherited from the base activity and serves as the confirm
        // button, whose text carries the running selection count.
        tvTitleBarRight.setVisibility(View.VISIBLE);

        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getResources().getString(R.string.str_select_students));
        tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        elvGroups = (ExpandableListView) findViewById(R.id.elv_select_students);

        tvGroupTip = (TextView) findViewById(R.id.tv_good_friend_list_tip);
        createGroupBtn = (TextView) findViewById(R.id.create_group_btn);
        noDataView = findViewById(R.id.select_stu_object_default_page);

    }

    @Override
    protected void setValue() {
        checkedGroup.clear();
        checkedMember.clear();

        // Both extras must be present in the launching intent, because addAll on a null list
        // throws a NullPointerException. For example, 2 groups and 3 members passed in give a
        // confirm label ending in "(5)".
        checkedGroup.addAll((ArrayList<GroupsModel>)(getIntent().getSerializableExtra(CHECKED_GROUP)));
        checkedMember.addAll((ArrayList<GroupMembersModel>)(getIntent().getSerializableExtra(CHECKED_MEMBER)));
        tvTitleBarRight.setText(getString(R.string.str_confirm) + "(" + (checkedGroup.size()+checkedMember.size()) + ")");
        groupList = new ArrayList<GroupsModel>();
        // Only an exact flags value of 1 switches the role to 1. That role is sent as roleId in
        // the member request and also selects the share-specific toast when nothing is chosen.
        if(getIntent().getFlags() == 1){
            fromWho = 1;
        }
        getGroupListFromServer();
    }

    /**
     * 从本地加载群组信息
     */
    private void loadGroupInfosFromLocal() {
        // The database read runs on the pool thread and assigns groupList there. It then hands
        // over to the same LOAD_GROUPS_SUCCESS path that the server request uses.
        mLoadingDialog.show();
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // 从数据库查询群组信息
                groupList = (List<GroupsModel>) IMDaoControl.getInstance().getAllGroupList();
                mHandler.sendEmptyMessage(LOAD_GROUPS_SUCCESS);
            }
        });
    }

    /**
     * 从服务器加载群组信息
     **/
    private void getGroupListFromServer() {
        // Without a network the dialog is shown and no request is made, so groupList stays as the
        // empty list created in setValue.
        final boolean hasNet = WeikeCommonUtils.checkNetworkState(this);
        if (!hasNet) {
            WeikeCommonUtils.initNoNetworkDialog(this, getString(R.string.weike_network_not_network));
        } else {
            mLoadingDialog.show(R.string.str_loading_tip);
            ServerRequest.getInstance().getGroupsList(null,
                    new AsyncHttpResponseControl() {

                        @Override
                        public void onSuccess(BaseResponseEntity baseEntity, String content) {
                            if (baseEntity != null && baseEntity.getRet() == REQUEST_SUCCESS) {
                                Log.i(TAG, "成功获取群组列表--" + content);
                                GetGroupsListResponseEntity groupResponseEntity = (GetGroupsListResponseEntity)JsonUtils.parseJson2Obj(content, GetGroupsListResponseEntity.class);
                                // groupList is replaced here on the callback's thread; the handler
                                // message posted right after is what makes the new list drive the
                                // UI.
                                groupList = groupResponseEntity.getContent();
                                mHandler.sendEmptyMessage(LOAD_GROUPS_SUCCESS);
                            } else {
                                Log.i(TAG, "获取群组列表失败--" + content);
                                mLoadingDialog.dismiss();
                                mHandler.sendEmptyMessage(REQUEST_FAIL);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            Log.i(TAG, "获取群组列表失败--" + error);
                            mLoadingDialog.dismiss();
                            mHandler.sendEmptyMessage(REQUEST_FAIL);
                        }
                    });
        }
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void clickTitleBarRight() {
        // Reconciliation removes matched entries from checkedMember, so the lists can differ
        // from the adapter's selection. The adapter's selection is copied first when it exists,
        // and a result is returned when the selection is non-empty.
        if(mAdapter != null) {
            checkedGroup.clear();
            checkedMember.clear();
            checkedGroup.addAll(mAdapter.getcheckedGroupAdapter());
            checkedMember.addAll(mAdapter.getCheckNum());
        }
        if(checkedGroup.size()==0 && checkedMember.size()==0){
            if(fromWho == 1) {
                mCustomToast.showLong(R.string.str_weike_please_select_share);
            }else{
                mCustomToast.showLong(R.string.str_please_select_student);
            }
        }else{
            Intent data = new Intent();
            // The casts hold because both fields are created as ArrayList. ArrayList is
            // Serializable, so the lists can travel as intent extras.
            data.putExtra(CHECKED_GROUP, (ArrayList<GroupsModel>)checkedGroup);
            data.putExtra(CHECKED_MEMBER, (ArrayList<GroupMembersModel>) checkedMember);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void setListener() {
        // Only the create-group button is wired here; the title-bar buttons are dispatched through
        // the clickTitleBarLeft/Right overrides.
        createGroupBtn.setOnClickListener(this);
    }

    /**
     * 向服务器请求班级中所有成员
     */
    private void getAllGroupMember(){
        // Builds one comma-separated id list so that a single request covers every group. For
        // example, groups with ids 5, 8 and 9 give "5,8,9". This is only called when groupList is
        // non-empty.
        StringBuffer groupIds = new StringBuffer();
        for (int i =0;  i < groupList.size(); i ++) {
            if (i != 0) {
                groupIds.append(",");
            }
            groupIds.append(groupList.get(i).getGroupId());
        }
        RequestParams params = new RequestParams();
        params.put("groupIds", groupIds.toString());
        params.put("roleId", String.valueOf(fromWho));
        ServerRequest.getInstance().getGroupMemberAll(params,
                new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        // On success the parsed member list is passed to the UI thread in msg.obj,
                        // and handleGroupList then runs inside the handler.
                        if (baseEntity.getRet() == 0) {
                            // 获取群组成员操作成功...
                            GetAllGroupMemberResponeEntity entity = (GetAllGroupMemberResponeEntity)JsonUtils.parseJson2Obj(content, GetAllGroupMemberResponeEntity.class);
                            Message msg = mHandler.obtainMessage();
                            msg.obj = entity.getContent();
                            msg.what = GET_GROUP_MEMBERS_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(REQUEST_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }
                });
    }

    /**
     *get all group members.
     * change class bean info.
     */
    private void handleGroupList(List<GetAllGroupMemberResponeEntity.GroupMember> groupMemberList) {
        //相同的groupId就设置成员和成员数量
        for(int i=0; i<groupList.size(); i++){
            //班级成员赋值
            for(int j=0; j<groupMemberList.size(); j++){
                // Each group takes the first response entry with the same groupId. A group with no
                // entry keeps the members and count it already had.
                if(groupList.get(i).getGroupId()==groupMemberList.get(j).getGroupId()){
                    //去除自己
                    Iterator<GroupMembersModel> iterator = groupMemberList.get(j).getMembers().iterator();
                    while (iterator.hasNext()) {
                        GroupMembersModel member = iterator.next();
                        // Every member is stamped with its group id, and the signed-in user is
                        // removed so they cannot select themselves. The count is set from the list
                        // after that removal.
                        member.setGroupId(groupMemberList.get(j).getGroupId());
                        if(member.getUserId()==UserCenterControl.getInstance().getUserCenterEntity().getUserId()){
                            iterator.remove();
                        }
                    }

                    groupList.get(i).setMembers(groupMemberList.get(j).getMembers());
                    groupList.get(i).setMemberCount(groupMemberList.get(j).getMembers().size());
                    break;
                }
            }
        }

        //去除不含有班级成员的班级
        Iterator<GroupsModel> iterator = groupList.iterator();
        while (iterator.hasNext()) {
            GroupsModel group = iterator.next();
            // A group whose only member was the current user now has a count of 0 and is dropped
            // here, before any selection is restored.
            if(group.getMemberCount()==0){
                iterator.remove();
            }
        }

        //反向 已经选中的群组（整个）
        //相同的groupId，则设置为已经选中班级
        for(int i=0; i<groupList.size(); i++){
            for(int j=0; j<checkedGroup.size(); j++){
                // A group selected earlier is checked as a whole. All of its members are checked
                // and childCheckCount equals memberCount, so a group of 4 members shows 4 of 4.
                // The name is copied back so the returned entry carries the refreshed name.
                if(groupList.get(i).getGroupId()==checkedGroup.get(j).getGroupId()){
                    checkedGroup.get(j).setGroupName(groupList.get(i).getGroupName());
                    groupList.get(i).setChecked(true);
                    groupList.get(i).setChildCheckCount(groupList.get(i).getMemberCount());
                    for(int k=0; k<groupList.get(i).getMembers().size(); k++){
                        groupList.get(i).getMembers().get(k).setChecked(true);
                    }
                    break;
                }
            }
        }

        //反向 加上已经选中的班级成员
        for(int i=0; i<groupList.size(); i++){

            //已经选中的群组成员
            Iterator<GroupMembersModel> iteratorCheckedNum = checkedMember.iterator();
            // Each outer pass walks whatever is left of checkedMember. Matched entries are
            // removed, so a member found in an earlier group is not counted again in a later one.
            // Entries that match no group stay in the list.
            while (iteratorCheckedNum.hasNext()) {
                GroupMembersModel member = iteratorCheckedNum.next();
                // isCheckedGroup reads the member lists carried by the checkedGroup entries from
                // the intent, not the refreshed groupList. A member of a wholly selected group is
                // dropped, since the group already covers them.
                if(isCheckedGroup(member)){ //判断是否当前群组成员已经存在于全选的班级中（如果是那么可以移除了）
                    iteratorCheckedNum.remove();
                    continue;
                } else { //组合子列表
                    //计算群组子列表选中数量
                    for(int j=0; j<groupList.get(i).getMembers().size(); j++){
                        if(member.getUserId()==groupList.get(i).getMembers().get(j).getUserId()){
                            member.setFullname(groupList.get(i).getMembers().get(j).getFullname());
                            if(!isCheckedGroup(member)){
                                groupList.get(i).getMembers().get(j).setChecked(true);
                                groupList.get(i).setChildCheckCount(groupList.get(i).getChildCheckCount() + 1);
                                iteratorCheckedNum.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Posting message 1 rather than touching views here keeps the adapter creation in the
        // handler's switch. It runs after every group has its restored check state.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 是否群组以存在该成员
     * @param member
     * @return
     */
    private boolean isCheckedGroup(GroupMembersModel member){
        // This is a linear scan over every member of every selected group that returns on the
        // first userId match. Groups whose member list is null or empty are skipped, and with no
        // selected groups the result is false.
        if(checkedGroup!=null && checkedGroup.size()>0){
            for (int i = 0; i < checkedGroup.size(); i++) {
                List<GroupMembersModel> checkGroupNumbers = checkedGroup.get(i).getMembers();
                if(checkGroupNumbers!=null && checkGroupNumbers.size()>0){
                    for (int j = 0; j < checkGroupNumbers.size(); j++) {
                        if(member.getUserId()==checkGroupNumbers.get(j).getUserId()){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否选中的个人
     */
    private void isCheckedOnly(GroupMembersModel member) {
        // The matching entries are gathered into deleteMember by userId comparison.
        if(checkedMember!=null && checkedMember.size()>0){
            List<GroupMembersModel> deleteMember = new ArrayList<GroupMembersModel>();
            for (int i = 0; i < checkedMember.size(); i++) {
                if(member.getUserId()==checkedMember.get(i).getUserId()){
                    deleteMember.add(checkedMember.get(i));
                }
            }
            checkedMember.remove(checkedMember);
        }
    }


    /**
     * 选择学生--确定数量显示监听类
     *
     */
    private class WidgetCountStateChangeListener implements SelectStudentsAdapter.OnCountStateChangeListener {

        /**
         * Called by the adapter whenever the number of checked items changes, so the confirm label
         * always shows the adapter's own count.
         */
        @Override
        public void countStateChange(int count) {
            tvTitleBarRight.setText(getString(R.string.str_confirm) + "(" + count + ")");
        }

        @Override
        public void checkedStateChange(List<GroupsModel> checkedGroupAdapter, List<GroupMembersModel> checkedMemberAdapter) {
            // The activity's lists are replaced instead of merged, so after any change they mirror
            // the adapter's selection exactly.
            checkedGroup.clear();
            checkedMember.clear();
            checkedGroup.addAll(checkedGroupAdapter);
            checkedMember.addAll(checkedMemberAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The create-group screen is opened with request code 1.
            case R.id.create_group_btn:
                Intent intent = new Intent(SelectStudentsActivity.this, CreateGroupActivity.class);
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume under the same page name, so the
        // analytics library can time each visit to this screen.
        MobclickAgent.onPageEnd("SelectStudentsActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the visit to be
        // recorded as one page session.
        MobclickAgent.onPageStart("SelectStudentsActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

}
