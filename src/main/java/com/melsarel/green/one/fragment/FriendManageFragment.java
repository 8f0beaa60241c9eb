/*
 * Shows the user's friend list, led by group and new-friend entrance rows, with an A–Z side bar
 * for jumping to a letter and a search bar. On start it fills the list from the local database
 * only. Then, once per fragment, it fetches groups and friends from the server, either when the
 * page becomes visible or 6 seconds after setValue. Every friend list passes through fillData,
 * which sets each friend's sort letter, sorts the list and stores it with the entrance rows in
 * allGoodFriendManageData; mHandler then shows or hides the empty tip and creates or refreshes the
 * adapter. A receiver registered in setListener and unregistered in onDestroy applies add, delete,
 * remark, setting and icon changes straight to mGoodFriendsData.
 */
package com.melsarel.green.one.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.BaseUserCenterActivity;
import com.melsarel.green.one.activity.BulletinActivity;
import com.melsarel.green.one.activity.GroupListActivity;
import com.melsarel.green.one.activity.NewFriendsActivity;
import com.melsarel.green.one.activity.SearchActivity;
import com.melsarel.green.one.adapter.GoodFriendsListAdapter;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.custom.view.SideBar;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetFriendsListResponseEntity;
import com.melsarel.green.one.entity.GetGroupsListResponseEntity;
import com.melsarel.green.one.entity.GroupTypeEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.GoodFriendsComparator;
import com.melsarel.green.one.utils.GroupMembersUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 好友管理
 */
public class FriendManageFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Used both as the log tag and as the page name for analytics tracking in onResume and
     * onPause.
     */
    private static final String TAG = "FriendManageFragment";

    /**
     * Prefixed with the current user's huanxinId, so each account keeps its own stored timestamp.
     * It is built when the field is initialised, so UserCenterControl must already hold a user
     * entity when the fragment is constructed.
     */
    private final String FRIEND_UPDATE_TIME_KEY = UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId() + "friend_data_update_time";

    /**
     * Type tags stored in each GroupTypeEntity; WidgetItemClickListener matches them to choose
     * which activity a tapped entrance row opens.
     */
    private final String TYPE_GROUP_ENTRANCE = "group_entrance";
    private final String TYPE_BULLETIN_ENTRANCE = "bulletin_entrance";
    private final String TYPE_NEW_FRIEND_ENTRANCE = "new_friend_entrance";

    private final int REQUEST_SUCCESS = 0;
    /**
     * The two-key map handed to the adapter, holding GROUP_TYPE_DATA and GOOD_FRIEND_DATA. The
     * adapter is built with this same map instance, and fillData clears and refills it in place
     * rather than assigning a new map, so notifyDataSetChanged picks up the new lists.
     */
    private Map<String, List> allGoodFriendManageData = new HashMap<String, List>();
    private List<GroupTypeEntity> mGroupTypeData = new ArrayList<GroupTypeEntity>();
    private List<FriendsModel> mGoodFriendsData = new ArrayList<FriendsModel>();
    private ListView lvGoodFriends;
    private SideBar mSideBar;
    private RelativeLayout rlNullFriend;// 暂无数据

    private TextView tvIndexDialog;
    private GoodFriendsListAdapter mAdapter;
    private GoodFriendsComparator mGoodFriendCompareUtil;
    private final String NIKE_NAME = "nikeName";
    private final String REMARK = "remark";
    private final String SIGNATURE = "signature";
    private final String GROUP_TYPE_DATA = "groupTypeData";
    private final String GOOD_FRIEND_DATA = "goodFriendData";
    /**
     * Set to false by the first run of mHandlerInitData, so the server fetch happens only once
     * even though both the 6-second timer and setUserVisibleHint post the trigger message.
     */
    public boolean isUnLoadedData = true;
    /**
     * Becomes true only after mHandler has created the adapter; the side-bar listener checks it
     * because mAdapter is null before that.
     */
    public boolean loadFinished = false;
    private RefreshUIBroadcast refreshUIBroadcast;
    /**
     * What-code for a friend list built from a server response; what-code 1 is the plain UI
     * refresh.
     */
    private static final int FILL_DATA = 17;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment. Server callbacks and other methods post here so that view updates happen on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Shows the empty tip and hides the side bar when no friends are loaded; otherwise
                // it does the reverse. The entrance rows do not count here.
                if (mGoodFriendsData.size() > 0) {
                    rlNullFriend.setVisibility(View.GONE);
                    mSideBar.setVisibility(View.VISIBLE);
                } else {
                    rlNullFriend.setVisibility(View.VISIBLE);
                    mSideBar.setVisibility(View.GONE);
                }

                // The adapter is created on the first refresh and reused afterwards.
                if (mAdapter == null) {
                    mAdapter = new GoodFriendsListAdapter(mContext, allGoodFriendManageData);
                    lvGoodFriends.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                loadFinished = true;

                break;
            case FILL_DATA:
                // An empty or null list is skipped, so a server reply with no friends leaves the
                // locally loaded list on screen.
                List<FriendsModel> friends = (List<FriendsModel>) msg.obj;
                if (friends != null && friends.size() > 0) {
                    fillData(friends);
                }
                break;
            }

        }
    };

    /**
     * 当Fragment创建成功后不会调用setUserVisibleHint，手机版不加载好友信息 为了不影响以前的代码逻辑，延迟发送消息去执行，做到两者兼顾
     */
    private Handler mHandlerInitData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Checked and cleared inside the handler, so whichever trigger arrives first does the
            // fetch and every later trigger is ignored.
            if (isUnLoadedData) {
                isUnLoadedData = false;// 为了不每次都调用
                getGroupListFromServer();// 1.获取群组列表
                getFriendsData();// 2.获取好友信息
            }
        }
    };

    @Override
    protected View setContentView() {
        // Inflated with a null parent, so root layout parameters from the XML are not applied
        // until the fragment attaches the view.
        return LayoutInflater.from(getActivity()).inflate(R.layout.good_friend_manager_main, null);
    }

    @Override
    protected void setView() {
        lvGoodFriends = (ListView) mContentView.findViewById(R.id.lv_content);
        rlNullFriend = (RelativeLayout) mContentView.findViewById(R.id.rl_null_friend_tip);// 暂无数据
        mSideBar = (SideBar) mContentView.findViewById(R.id.sidrbar);
        tvIndexDialog = (TextView) mContentView.findViewById(R.id.tv_index_dialog);
        // The side bar uses this TextView to show the letter currently under the user's finger.
        mSideBar.setTextView(tvIndexDialog);
    }

    @Override
    protected void setValue() {
        // Local data only, with no network request, so the list appears at once from the database.
        getFriendsData(false);
        // Fallback trigger after 6000 ms for the case where setUserVisibleHint is never called
        // with true.
        mHandlerInitData.sendEmptyMessageDelayed(0, 6000l);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posts the trigger at once when the page becomes visible; the isUnLoadedData flag
        // prevents a second fetch.
        if (isVisibleToUser) {
            mHandlerInitData.sendEmptyMessage(0);
        }
    }

    /**
     * 填充好友信息
     */
    private void fillData(List<FriendsModel> friends) {
        // Rebuilds everything from the given list: the entrance rows, a sort letter for each
        // friend, the sort order, and the shared map. It then asks mHandler to redraw.
        mGoodFriendsData.clear();
        // Rebuilt on every fill; it stays empty if the fragment is not attached.
        loadGroupTypeData();

        // 填充good Friend Data
        mGoodFriendCompareUtil = new GoodFriendsComparator();// 拼音对比器
        // Each friend object is changed in place (its sort letter is set) and the same object is
        // added.
        mGoodFriendsData.addAll(loadGoodFriendsData(friends));
        if (mGoodFriendsData != null) {
            Collections.sort(mGoodFriendsData, mGoodFriendCompareUtil);
        }

        // 填充分组数据
        allGoodFriendManageData.clear();
        // The map stores the field lists themselves, not copies, so later in-place changes to
        // mGoodFriendsData are visible through it.
        allGoodFriendManageData.put(GROUP_TYPE_DATA, mGroupTypeData);
        allGoodFriendManageData.put(GOOD_FRIEND_DATA, mGoodFriendsData);

        // 给UI添加数据
        if (isAdded()) {
            // Redraw is requested only while attached; otherwise the data is kept but the views
            // are not touched.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 1.从服务器获取群组列表
     */
    private void getGroupListFromServer() {
        ServerRequest.getInstance().getGroupsList(null, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // A ret of 0 is treated as success; any other value, or a null entity, is only
                // logged.
                if (baseEntity != null && baseEntity.getRet() == 0) {
                    Log.i(TAG, "成功获取群组列表--" + content);
                    GetGroupsListResponseEntity groupResponseEntity = (GetGroupsListResponseEntity) JsonUtils.parseJson2Obj(content, GetGroupsListResponseEntity.class);
                    List<GroupsModel> groupList = groupResponseEntity.getContent();
                    // 1.把群组信息存入本地
                    IMDaoControl.getInstance().saveGroupList2Local(groupList);

                    // 2.刷新消息群组icon
                    if (groupList != null && groupList.size() > 0) {
                        Intent intent = new Intent();
                        // Sent only when at least one group came back.
                        intent.setAction("com.melsarel.green.one.ACTION_REFRESH_MESSAGE_AFTER_GET_GROUP");
                        mContext.sendBroadcast(intent);

                        // 3.从服务器获取群组成员信息
                        for (GroupsModel group : groupList) {
                            // One member request per group, so N groups start N requests.
                            GroupMembersUtil.getGroupMembersFromServer(group);
                        }
                    }
                } else {
                    Log.i(TAG, "获取群组列表失败--" + content);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i(TAG, "获取群组列表失败--" + error);
            }
        });
    }

    /**
     * 取得好友信息
     */
    private void getFriendsData() {
        getFriendsData(true);
    }

    /**
     * With false, only the local database is read and shown; with true, a server request follows
     * the local fill.
     */
    private void getFriendsData(boolean isNeedRequestFriendList) {

        // 1.从本地数据库获取好友信息--不管网络数据请求成功或失败均需要获取本地数据库得数据
        List<FriendsModel> allFriends = new ArrayList<FriendsModel>();
        List<FriendsModel> friendsIMDao = IMDaoControl.getInstance().getAllFriends();
        if (friendsIMDao != null) {
            allFriends.addAll(IMDaoControl.getInstance().getAllFriends());
        }

        // Local data is shown first in every case, so the list is filled even if the network
        // request later fails.
        fillData(allFriends);

        // 2.判断是否向服务器获取好友信息
        if (isNeedRequestFriendList) {
            // 3.获取好友信息上次更新时间
            String lastUpdateTime = allFriends.size() == 0 ? "" : SharedPreferenceUtil.getString(mContext, FRIEND_UPDATE_TIME_KEY, "");
            lastUpdateTime = StringUtil.isEmpty(lastUpdateTime) ? "" : lastUpdateTime;

            // 此处time目前写为""
            RequestParams params = new RequestParams();
            params.put("time", "");// 上次更新时间
            // 4.从后台获取好友信息
            ServerRequest.getInstance().getFriendsList(params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {

                    // The raw reply is logged before ret is checked, so failed replies appear here
                    // too.
                    LLog.i(TAG, "成功获取好友列表--" + content);
                    if (baseEntity != null && baseEntity.getRet() == 0) {
                        // 1.成功获取服务器好友信息后，清空本地好友关系表
                        IMDaoControl.getInstance().deleteAllFriends();

                        // 2.把服务器数据更新至本地数据库
                        GetFriendsListResponseEntity friendsListResponse = (GetFriendsListResponseEntity) JsonUtils.parseJson2Obj(content, GetFriendsListResponseEntity.class);
                        List<UserDetailInfosModel> details = friendsListResponse.getContent();
                        // The parsed list goes to the UI through mHandler as FILL_DATA, so
                        // fillData runs on the handler's thread after this callback returns.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = getFriendsFromDetails(details);
                        msg.what = FILL_DATA;
                        mHandler.sendMessage(msg);

                        /** 保存好友数据 */
                        IMDaoControl.getInstance().saveFriends2Local(friendsListResponse);
                    }
                }

                @Override
                public void onFailure(String error) {
                    LLog.i(TAG, "获取好友列表失败--" + error);
                }
            });
        }

    }

    /**
     * 3.添加好友到列表
     *
     * @param addList
     */
    private void addFriend2List(List<FriendsModel> allFriends, List<UserDetailInfosModel> addList) {
        // Appends only friends whose user id is not already in allFriends, and saves each one
        // locally. Example: ids in allFriends [3, 5] and addList ids [5, 7] give one append (7),
        // one save, and a single fillData call; if nothing is new, no refill happens.
        boolean isNew = false;
        // The id list is taken once before the loop and is not extended as friends are appended.
        List<Integer> uids = getUserIdFrmoList(allFriends);
        for (UserDetailInfosModel newFriend : addList) {
            if (!uids.contains(newFriend.getUserId())) {
                isNew = true;
                allFriends.add(MessageFactory.getInstance().getFriendFromDetailInfos(newFriend));

                // 添加好友到本地数据库
                IMDaoControl.getInstance().saveFriend2Local(newFriend);
            }
        }

        if (isNew) {
            fillData(allFriends);
        }

    }

    /**
     * 4.更新好友信息
     *
     * @param updateList
     */
    private void updateFriend2List(List<FriendsModel> allFriends, List<UserDetailInfosModel> updateList) {

        // Matches are collected in tempList and appended after the scan, because adding to
        // allFriends while its iterator is active would throw ConcurrentModificationException.
        List<FriendsModel> tempList = new ArrayList<FriendsModel>();
        // A single iterator serves every entry of updateList, so each search continues after the
        // previous match rather than from the start of allFriends.
        Iterator<FriendsModel> iterator = allFriends.iterator();

        for (UserDetailInfosModel updateFriend : updateList) {
            while (iterator.hasNext()) {
                FriendsModel friend = iterator.next();
                if (friend.getUserId() == updateFriend.getUserId()) {
                    // The old entry is removed and a fresh FriendsModel built from the update
                    // takes its place, once the loop ends.
                    iterator.remove();
                    tempList.add(MessageFactory.getInstance().getFriendFromDetailInfos(updateFriend));
                    // Each matched update is broadcast with its own freshly built FriendsModel in
                    // the "friend" extra.
                    Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_MSG_LSIT");
                    intent.putExtra("friend", MessageFactory.getInstance().getFriendFromDetailInfos(updateFriend));
                    mContext.sendBroadcast(intent);
                    break;
                }
            }
        }

        // Refills and re-sorts only if at least one friend matched.
        if (tempList.size() > 0) {// 重新填充数据
            allFriends.addAll(tempList);
            fillData(allFriends);
        }
    }

    /**
     * 5.从列表中移除好友信息
     *
     * @param deleteList
     */
    protected void delFriendFromList(List<FriendsModel> allFriends, List<UserDetailInfosModel> deleteList) {
        boolean isDelete = false;
        // As in updateFriend2List, one iterator is shared by all entries of deleteList, so each
        // search resumes after the last removal.
        Iterator<FriendsModel> iterator = allFriends.iterator();
        for (UserDetailInfosModel delFriend : deleteList) {
            while (iterator.hasNext()) {
                FriendsModel friend = iterator.next();
                if (friend.getUserId() == delFriend.getUserId()) {

                    // 从好友关系表中移除
                    IMDaoControl.getInstance().delFriendById(friend.getUserId());

                    isDelete = true;
                    iterator.remove();
                    break;
                }
            }
        }

        if (isDelete) {
            fillData(allFriends);
        }
    }

    /**
     * Collects user ids as boxed Integers; contains() in addFriend2List compares them by value
     * after autoboxing.
     */
    private List<Integer> getUserIdFrmoList(List<FriendsModel> allFriends) {
        List<Integer> uids = new ArrayList<Integer>();
        for (FriendsModel friend : allFriends) {
            uids.add(friend.getUserId());
        }

        return uids;
    }

    /**
     * A null or empty details list yields an empty list, which the FILL_DATA handler then skips.
     */
    private List<FriendsModel> getFriendsFromDetails(List<UserDetailInfosModel> details) {
        List<FriendsModel> tempList = new ArrayList<FriendsModel>();
        if (details != null && details.size() > 0) {
            for (UserDetailInfosModel detail : details) {
                tempList.add(MessageFactory.getInstance().getFriendFromDetailInfos(detail));
            }
        }
        return tempList;
    }

    // 群组、新朋友入口
    private void loadGroupTypeData() {
        // Cleared first so that repeated fills do not duplicate the entrance rows. It holds two
        // rows when attached and none otherwise, since getResources needs an attached fragment.
        mGroupTypeData.clear();

        if (isAdded()) {
            mGroupTypeData.add(new GroupTypeEntity(getResources().getDrawable(R.drawable.group_entrance), getResources().getString(R.string.str_group_entrance), TYPE_GROUP_ENTRANCE));
            mGroupTypeData.add(new GroupTypeEntity(getResources().getDrawable(R.drawable.new_friends_entrance), getResources().getString(R.string.str_new_friends_entrance), TYPE_NEW_FRIEND_ENTRANCE));
        }
    }

    @Override
    protected void setListener() {

        // Created here and registered at the end of this method; onDestroy unregisters it only
        // when it is non-null.
        refreshUIBroadcast = new RefreshUIBroadcast();
        lvGoodFriends.setOnItemClickListener(new WidgetItemClickListener());
        lvGoodFriends.setOnScrollListener(new WidgetScrollListener());
        mSideBar.setOnTouchingLetterChangedListener(new WidgetTouchingLetterListener());

        // A ListView keeps one scroll listener, so the fragment itself, set last, is the one that
        // receives scroll callbacks.
        lvGoodFriends.setOnScrollListener(this);
        mContentView.findViewById(R.id.tv_search_bar).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        // 删好友
        intentFilter.addAction("com.melsarel.green.one.ACTION_DELETE_FRIEND");

        // 加好友
        intentFilter.addAction("com.melsarel.green.one.ACTION_ADD_FRIEND");

        // 修改好友备注
        intentFilter.addAction("com.melsarel.green.one.ACTION_MODIFY_FRIEND_REMARK");

        // 刷新UI
        intentFilter.addAction("com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS");

        // 刷新数据源
        intentFilter.addAction("com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS_DATASOURCES");

        // 换头像
        intentFilter.addAction("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE");

        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app, which is where the actions below are sent from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(refreshUIBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(refreshUIBroadcast, intentFilter);
        }

    }

    /**
     * A null input gives an empty list; otherwise each friend is passed through convert2Pinyin and
     * the same objects are returned in a new list.
     */
    private List<FriendsModel> loadGoodFriendsData(List<FriendsModel> friendList) {
        List<FriendsModel> tempList = new ArrayList<FriendsModel>();
        if (friendList != null) {
            tempList.clear();
            if (friendList == null || friendList.isEmpty()) {

            } else {
                for (FriendsModel friend : friendList) {
                    tempList.add(convert2Pinyin(friend));
                }
            }
        }

        return tempList;
    }

    private FriendsModel convert2Pinyin(FriendsModel friend) {
        if (friend != null) {
            // The note name is used when it is non-null and non-empty, otherwise the nickname, so
            // a friend with a remark is filed under the remark.
            String pinyin = AppUtil.hanzi2Pinyin((friend.getNoteName() == null || "".equals(friend.getNoteName())) ? friend.getNickname() : friend.getNoteName());
            String sortString = "";
            if (!StringUtil.isEmpty(pinyin) && pinyin.length() > 0) {
                // Only the first character of the converted text is kept, upper-cased.
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[a-zA-Z]")) {
                friend.setSortLetters(sortString.toUpperCase());
            } else {
                friend.setSortLetters("#");
            }
        } else {
            friend = null;
        }

        return friend;
    }

    /**
     * Updates the icon URL of the first friend whose huanxinId matches, then refreshes the
     * adapter. An empty id or an empty list does nothing.
     */
    private void changeFriendHeader(String huanxinId, String friendIcon) {
        if (TextUtils.isEmpty(huanxinId) || mGoodFriendsData == null || mGoodFriendsData.size() == 0) {
            return; // 如果换头像主列表为空、或者传递过来的参数为空 则不做操作
        }

        for (FriendsModel friendModel : mGoodFriendsData) {
            if (friendModel.getHuanxinId().equals(huanxinId)) {
                friendModel.setFigureUrl(friendIcon);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 主数据 删除好友
     *
     * @param friendInfos 好友信息
     */
    private void delFriend4List(FriendsModel friendInfos) {

        // Unlike changeFriendHeader, the loop does not stop at the first match: every entry with
        // the friend's user id is removed, with a local delete call for each.
        boolean isDel = false;
        if (friendInfos != null && mGoodFriendsData != null && mGoodFriendsData.size() > 0) {// 从主数据集合中删除该好友
            Iterator<FriendsModel> iterator1 = mGoodFriendsData.iterator();
            while (iterator1.hasNext()) {
                if (iterator1.next().getUserId() == friendInfos.getUserId()) {
                    // 从本地数据库移除
                    IMDaoControl.getInstance().delNewFriendById(friendInfos.getUserId());
                    iterator1.remove();
                    isDel = true;
                }
            }

            // The UI is refreshed only if something was removed and the adapter exists: the map is
            // re-put, the adapter is reloaded, and then the redraw message is sent.
            if (isDel && mAdapter != null) {
                allGoodFriendManageData.put(GOOD_FRIEND_DATA, mGoodFriendsData);
                mAdapter.loadGroupData(allGoodFriendManageData);
                mHandler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Copies the top and mute flags onto the first entry with the same huanxinId. It changes data
     * only and sends no redraw message.
     */
    public void updateFirendSetting(FriendsModel newFriendInfos) {
        if (newFriendInfos != null && mGoodFriendsData != null && mGoodFriendsData.size() > 0) {
            for (FriendsModel oldFriendInfos : mGoodFriendsData) {
                if (oldFriendInfos.getHuanxinId().equals(newFriendInfos.getHuanxinId())) {
                    oldFriendInfos.setTop(newFriendInfos.isTop());
                    oldFriendInfos.setIsMute(newFriendInfos.getIsMute());
                    break;
                }
            }
        }

    }

    /**
     * 主数据 添加好友
     *
     * @param friendInfos 新好友信息
     */
    private void addFriend4List(FriendsModel friendInfos) {
        // A friend whose user id is already listed is ignored; null is also ignored, and
        // isContainsFriend4List returns false for null, so the order of the two checks is
        // harmless.
        if (isContainsFriend4List(friendInfos) || friendInfos == null) {
            return;
        }

        if (mGoodFriendsData == null) {
            mGoodFriendsData = new ArrayList<FriendsModel>();
        }

        if (mGoodFriendCompareUtil == null) {
            // 拼音比较器
            mGoodFriendCompareUtil = new GoodFriendsComparator();
        }

        // The new friend gets its sort letter, is added to the shared list and is re-sorted, so
        // after fillData has run it appears in its letter section on the redraw.
        mGoodFriendsData.add(convert2Pinyin(friendInfos));
        if (mGoodFriendsData != null) {
            Collections.sort(mGoodFriendsData, mGoodFriendCompareUtil);
            mHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Linear scan by user id that returns true at the first match; a null argument gives false.
     */
    private boolean isContainsFriend4List(FriendsModel friendInfos) {
        boolean isContains = false;

        if (friendInfos != null) {
            FriendsModel friendsModel = null;
            for (int i = 0; i < mGoodFriendsData.size(); i++) {
                friendsModel = mGoodFriendsData.get(i);
                int currentUserId = friendInfos.getUserId();
                int userId = friendsModel.getUserId();

                if (userId == currentUserId) {
                    return true;
                }
            }
        }

        return isContains;
    }

    /**
     * 主数据 修改好友备注
     *
     * @param friendInfos 好友信息
     */
    private void updateFirendRemark2List(FriendsModel friendInfos) {
        if (friendInfos != null && mGoodFriendsData != null && mGoodFriendsData.size() > 0) {

            // Every entry with the user id gets the new note name and a recomputed sort letter,
            // since the letter comes from the note name when one is set.
            for (Iterator<FriendsModel> iterator = mGoodFriendsData.iterator(); iterator.hasNext(); ) {
                FriendsModel friends = iterator.next();
                if (friends.getUserId() == friendInfos.getUserId()) {
                    friends.setNoteName(friendInfos.getNoteName());
                    convert2Pinyin(friends);
                }
            }

            if (mGoodFriendsData != null) {
                // Re-sorting moves the friend into its new section. Example: a remark whose
                // converted text starts with "w" moves the friend from wherever its nickname
                // placed it to the W section.
                Collections.sort(mGoodFriendsData, mGoodFriendCompareUtil);
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    private class RefreshUIBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Actions that do not carry a "friend" extra give null here; each handler below checks
            // for null itself, and the icon change reads its own string extras instead.
            FriendsModel friendInfos = (FriendsModel) intent.getSerializableExtra("friend");

            if ("com.melsarel.green.one.ACTION_DELETE_FRIEND".equals(action)) {// 删除好友信息
                delFriend4List(friendInfos);
            } else if ("com.melsarel.green.one.ACTION_ADD_FRIEND".equals(action)) { // 添加好友
                addFriend4List(friendInfos);
            } else if ("com.melsarel.green.one.ACTION_MODIFY_FRIEND_REMARK".equals(action)) {// 修改好友备注
                updateFirendRemark2List(friendInfos);
            } else if ("com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS".equals(action)) {// 刷新UI
                updateFirendSetting(friendInfos);
            } else if ("com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS_DATASOURCES".equals(action)) {// 刷新数据
                // Reloads from the local database only and makes no server request.
                getFriendsData(false);
            } else if ("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE".equals(action)) {// 好友换头像
                changeFriendHeader(intent.getStringExtra("huanxinId"), intent.getStringExtra("friend_icon"));
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end tracking is paired with the page-start call in onResume.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared lists are cleared, and the receiver is unregistered so it stops calling into
        // this fragment after destruction.
        if (allGoodFriendManageData != null && allGoodFriendManageData.size() > 0) {
            allGoodFriendManageData.clear();
        }

        if (mGroupTypeData != null && mGroupTypeData.size() > 0) {
            mGroupTypeData.clear();
        }

        if (mGoodFriendsData != null && mGoodFriendsData.size() > 0) {
            mGoodFriendsData.clear();
        }

        if (refreshUIBroadcast != null) {
            mContext.unregisterReceiver(refreshUIBroadcast);
        }

    }

    private class WidgetItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // An item can be a friend row or an entrance row; the type of the object decides what
            // opens.
            Object item = mAdapter.getItem(position);
            if (item instanceof FriendsModel) {
                FriendsModel friendEntity = (FriendsModel) item;
                // A friend row opens the user center for that friend.
                BaseUserCenterActivity.startUserCenterByType(mContext, 1, friendEntity);
            } else if (item instanceof GroupTypeEntity) {

                GroupTypeEntity groupTypeEntity = (GroupTypeEntity) item;
                String type = groupTypeEntity.getType();
                if (TYPE_GROUP_ENTRANCE.equals(type)) {// 群组入口
                    StartActivityUtil.startActivity(mContext, GroupListActivity.class);
                } else if (TYPE_BULLETIN_ENTRANCE.equals(type)) {// 公告入口
                    StartActivityUtil.startActivity(mContext, BulletinActivity.class);
                } else if (TYPE_NEW_FRIEND_ENTRANCE.equals(type)) {// 新朋友列表
                    StartActivityUtil.startActivity(mContext, NewFriendsActivity.class);
                }

            }

        }

    }

    private class WidgetScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mGroupTypeData != null && mGoodFriendsData != null) {
                if (firstVisibleItem > mGroupTypeData.size()) {
                }
            }
        }

    }

    private class WidgetTouchingLetterListener implements SideBar.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Letter touches are ignored until the adapter exists.
            if (loadFinished) {
                // 该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lvGoodFriends.setSelection(position);
                }
            }
        }
    }

    /**
     * Both scroll callbacks of the fragment, which is the list's active scroll listener, do
     * nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is registered with this listener; it opens the search screen and
        // passes the extra "search_data_source" with the value 18.
        int id = v.getId();
        switch (id) {
        case R.id.tv_search_bar:
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("search_data_source", 18);
            getActivity().startActivity(intent);
            break;
        }
    }
}
