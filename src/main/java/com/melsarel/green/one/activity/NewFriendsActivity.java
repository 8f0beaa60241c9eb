/*
 * Shows the user's "new friends" list, merged from three sources: stored new-friend records,
 * friend-verification messages, and phone contacts the server recognises. setValue shows a loading
 * dialog and submits loadNewFriendsData to IMThreadPoolUtil's pool, which fills newFrieds and then
 * posts every contact number to the server. The server reply is matched back to contacts by phone
 * number. filterData merges each result into newFrieds, removing duplicates by huanxin id and
 * saving new entries locally. mHandler then refreshes the list on the main thread, and a broadcast
 * receiver keeps the adapter state and deletions in sync.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.NewFriendsAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.common.manager.VerifyMsgManager;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.UpdatePhoneContactsResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.NewFriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 功能 新朋友界面
 *
 */
public class NewFriendsActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    
    /**
     * Used both as the log tag and as the page name reported to MobclickAgent.
     */
    private static final String TAG = "NewFriendsActivity";
    /**
     * Handler message codes; any code other than REQUEST_FAIL or UPDATE_NEW_FRIENDS_UI falls to
     * the default branch, which shows the empty-state view.
     */
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_FAIL = -1;
    private static final int UPDATE_NEW_FRIENDS_UI = 1;
    
    /** TODO: -------------------------------------View声明----------------------------------- */
    private ListView lvNewFriends;
    /**
     * Empty-state text, shown in place of the list whenever there is nothing to display.
     */
    private TextView tvNullData;
    
    /** TODO: -------------------------------------View声明----------------------------------- */
    
    /** TODO: -------------------------------------数据模型声明----------------------------------- */
    private List<NewFriendsModel> newFrieds;
    /**
     * System contacts read on the worker thread, used only to match the server reply by phone
     * number.
     */
    private List<NewFriendsModel> allContactUsers;
    /** TODO: -------------------------------------数据模型声明----------------------------------- */

    /** TODO: -------------------------------------Adapter声明----------------------------------- */
    private NewFriendsAdapter mAdapter;
    /** TODO: -------------------------------------Adapter声明----------------------------------- */
    
    /** TODO: -------------------------------------工具类声明----------------------------------- */
    private VerifyMsgManager mVerifyMsgManager;
    /**
     * Registered in setListener and unregistered in onDestroy.
     */
    private BroadcastUpdateNewFriendUi mBroadcastUpdateNewFriendUi;
    /** TODO: -------------------------------------工具类声明----------------------------------- */
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // The custom-title feature must be requested before setContentView, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.new_friends_main);
        //更新titlebar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    /**
     * tvTitleBarLeft gets a back icon and the page title; tapping it calls clickTitleBarLeft,
     * which finishes the activity.
     */
    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),
                null, null, null);
        tvTitleBarLeft.setText(getString(R.string.str_new_friends_entrance));
        lvNewFriends = (ListView) findViewById(R.id.lv_content);
        tvNullData = (TextView) findViewById(R.id.tv_null_messages);
    }

    /**
     * The lists must exist before loadNewFriendsData's worker adds to them, and the receiver must
     * exist before setListener registers it.
     */
    @Override
    protected void setValue() {
        mVerifyMsgManager = new VerifyMsgManager();
        mBroadcastUpdateNewFriendUi = new BroadcastUpdateNewFriendUi();
        allContactUsers = new ArrayList<NewFriendsModel>();
        newFrieds = new ArrayList<NewFriendsModel>();
        //显示Loading...
        mLoadingDialog.show(R.string.str_loading_tip);
        //请求网络
        loadNewFriendsData();
    }

    /**
     * Stored records are loaded first so later merges through filterData update existing entries
     * instead of duplicating them; the network request comes last because it needs the full
     * contact list.
     */
    private void loadNewFriendsData() {
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<NewFriendsModel> allNewFriends = IMDaoControl.getInstance().getAllNewFriends();
                if (allNewFriends != null && allNewFriends.size() > 0) {
                    newFrieds.addAll(allNewFriends);
                }
                loadVerifyMsg();
                allContactUsers.addAll(MessageFactory.getInstance().getPhoneContacts(NewFriendsActivity.this));//获取所有的系统通讯录信息
                // Called on the worker thread; results reach the UI only through messages posted
                // to mHandler.
                updatePhoneContacts();//转换成后台需要的电话号码在请求后台
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setListener.
        if (mBroadcastUpdateNewFriendUi != null) {
            unregisterReceiver(mBroadcastUpdateNewFriendUi);
        }
    }
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * every message first dismisses the loading dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mLoadingDialog.dismiss();
            switch (msg.what) {
            
            // On failure the list is still shown if stored records or verification messages were
            // found; otherwise the views keep their current visibility.
            case REQUEST_FAIL:
                if (newFrieds != null && newFrieds.size() > 0) {
                    updateUi();
                }
                break;
            
            case UPDATE_NEW_FRIENDS_UI:
                updateUi();
                break;
            
            default:
                tvNullData.setVisibility(View.VISIBLE);
                lvNewFriends.setVisibility(View.GONE);
                break;
            }
        }
        
    };
    
    /**
     * Joins all contact phones with commas; the separator is added only before the last index, so
     * phones 111, 222 and 333 become "111,222,333" with no trailing comma.
     */
    private void updatePhoneContacts() {
        RequestParams params = new RequestParams();
        StringBuffer tempPhones = new StringBuffer();
        for (int i = 0; i < allContactUsers.size(); i++) {
            tempPhones.append(allContactUsers.get(i).getPhone());
            if (i < allContactUsers.size() - 1) {
                tempPhones.append(",");
            }
        }
        params.put("phones", tempPhones.toString());
        ServerRequest.getInstance().updatePhoneContacts(params, new AsyncHttpResponseControl() {
            
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // A ret of 0 means success; the raw content is then parsed again into the typed
                // response entity.
                if (baseEntity.getRet() == 0) {
                    LLog.i(TAG, "成功更新通讯录数据");
                    UpdatePhoneContactsResponseEntity response = (UpdatePhoneContactsResponseEntity) JsonUtils.parseJson2Object(content,  UpdatePhoneContactsResponseEntity.class);
                    filterDataFromResponse(response);
                    // The merge into newFrieds finishes before the UI message is posted, so the
                    // handler sees the updated list.
                    mHandler.sendEmptyMessage(UPDATE_NEW_FRIENDS_UI);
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
     *TODO 过滤获取到的数据
     *
     * @param response
     */
    private void filterDataFromResponse(UpdatePhoneContactsResponseEntity response) {
        // For each returned user with status 1 to 4, finds the first contact whose phone equals
        // the user's userName. It builds a model that combines the contact's name with the server
        // profile. The status is forced to 2 when the huanxin id is already in the local friend
        // table, so a status-3 user who is already a friend is stored as 2. Users with any other
        // status are skipped.
        List<UserDetailInfosModel> users = response.getContent();
        if (users != null && users.size() > 0) {
            int size = users.size();
            for (int i = 0; i < size; i++) {
                UserDetailInfosModel userDetail = users.get(i);
                int status = userDetail.getStatus();
                if (status == 1 || status == 2 || status == 3 || status == 4) {
                    for (int j = 0; j < allContactUsers.size(); j++) {
                        NewFriendsModel contactSortEntity = allContactUsers.get(j);
                        // The break after the first match gives at most one entry per returned
                        // user, even if several contacts share that number.
                        if (userDetail.getUserName().equals(contactSortEntity.getPhone())) {//匹配上电话号码
                            NewFriendsModel entity = new NewFriendsModel();
                            entity.setFigureUrl(userDetail.getFigureUrl());
                            entity.setName(contactSortEntity.getName());
                            entity.setNickName(userDetail.getNickname());
                            entity.setNoteName(userDetail.getNoteName());
                            entity.setSignature(userDetail.getSignature());
                            entity.setUserId(userDetail.getUserId());
                            entity.setHuanxinId(userDetail.getHuanxinId());
                            entity.setUserDetail(userDetail);
                            if (IMDaoControl.getInstance().getFriendInfosByHxId(userDetail.getHuanxinId()) != null) {
                                status = 2;
                            }
                            entity.setStatus(status);//重置好友的状态
                            filterData(entity);//过滤好友去重数据
                            // Saving the detail lets onItemClick later open the profile from the
                            // local copy.
                            IMDaoControl.getInstance().saveUserDetail(userDetail);//保存用户信息到本地数据库
                            break;
                        }
                    }
                }
            }
            // Contacts are cleared only when the reply contained users.
            allContactUsers.clear();
        }
    }

    /**
     * 加载好友验证消息
     *
     */
    private void loadVerifyMsg() {
        // Turns friend-verification messages into list entries, skipping messages from the current
        // account's own huanxin id. Status is 4 when the sender is not in the local friend table
        // and 2 when they are. Nothing is added when the current account id is empty.
        List<MessageEntity> loadFriendVerifyMsg = mVerifyMsgManager.loadFriendVerifyMsg();
        String currentAccount = UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId();
        if (!StringUtil.isEmpty(currentAccount)) {
            if (loadFriendVerifyMsg != null && loadFriendVerifyMsg.size() > 0) {
                for (MessageEntity message : loadFriendVerifyMsg) {
                    if (message != null) {
                        if (!currentAccount.equals(message.getHuanxinId())) {
                            NewFriendsModel entity = new NewFriendsModel();
                            entity.setFigureUrl(message.getFigureUrl());
                            entity.setNickName(message.getUserDetail().getNickname());
                            entity.setSignature(message.getSignature());
                            entity.setUserId(message.getUserId());
                            entity.setHuanxinId(message.getHuanxinId());
                            entity.setUserDetail(message.getUserDetail());
                            entity.setAttachMsg(message.getAttachMsg());
                            entity.setStatus(IMDaoControl.getInstance().getFriendInfosByHxId(message.getHuanxinId()) == null?4:2);
                            filterData(entity);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Removes duplicates by huanxin id. A matching existing entry only receives the new user
     * detail and status; its other fields stay as they are and it is not saved again. Only an
     * unseen entry is saved locally and appended. The else branch covers an empty list, where
     * every entity is new.
     */
    private void filterData(NewFriendsModel entity) {
        if (entity != null) {
            if (newFrieds != null && newFrieds.size() > 0) {
                for (int i = 0; i < newFrieds.size(); i++) {
                    NewFriendsModel model = newFrieds.get(i);
                    if (model.getHuanxinId().equals(entity.getHuanxinId())) {
                        model.setUserDetail(entity.getUserDetail());
                        if (model.getStatus() != entity.getStatus()) {
                            model.setStatus(entity.getStatus());//重置状态
                        }
                        return;
                    }
                }
                //列表里面没有这个对象
                IMDaoControl.getInstance().saveNewFriend2Local(entity);
                newFrieds.add(entity);
            } else {
                IMDaoControl.getInstance().saveNewFriend2Local(entity);
                newFrieds.add(entity);
            }
        }
    }

    @Override
    protected void setListener() {
        // Listens for the two actions handled by BroadcastUpdateNewFriendUi.
        lvNewFriends.setOnItemClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melsarel.green.one.ACTION_UPDATE_NEW_FRIENDS_UI");
        filter.addAction("com.melsarel.green.one.ACTION_DELETE_FRIEND");
        registerReceiver(mBroadcastUpdateNewFriendUi, filter);
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }
    
    /**
     * The position indexes newFrieds directly, which matches the adapter because the adapter was
     * built over the same list. A locally stored user detail opens the profile with type 2;
     * otherwise the profile is loaded by user id.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        //跳转到个人中心
        NewFriendsModel item = newFrieds.get(position);
        if (item != null) {
            UserDetailInfosModel userDetail = IMDaoControl.getInstance().getUserDetailInfosByUid(item.getUserId());
            if (userDetail != null) {
                BaseUserCenterActivity.startUserCenterByType(NewFriendsActivity.this, 2, userDetail);
            } else {
                BaseUserCenterActivity.startUserCenterByUserId(NewFriendsActivity.this, item.getUserId());
            }
        }
    }
    
    /**
     * The adapter is created once over newFrieds; later calls only notify it, since it already
     * holds the same list.
     */
    private void updateUi() {
        if (newFrieds.size() == 0) {
            tvNullData.setVisibility(View.VISIBLE);
            lvNewFriends.setVisibility(View.GONE);
        } else {
            tvNullData.setVisibility(View.GONE);
            lvNewFriends.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new NewFriendsAdapter(NewFriendsActivity.this, newFrieds);
                lvNewFriends.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * The update action forwards the "state" extra (default 1) to the adapter. The delete action
     * removes the first entry with the friend's user id from both the list and local storage, then
     * refreshes.
     */
    private class BroadcastUpdateNewFriendUi extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melsarel.green.one.ACTION_UPDATE_NEW_FRIENDS_UI".equals(intent.getAction())) {
                if (mAdapter != null) {
                    mAdapter.updateState2UI(intent.getIntExtra("state", 1));
                }
            } else if ("com.melsarel.green.one.ACTION_DELETE_FRIEND".equals(intent.getAction())) {
                FriendsModel friendInfos = (FriendsModel) intent.getSerializableExtra("friend");
                LLog.i(TAG, "收到删除好友的广播了---"+friendInfos);
                if (friendInfos != null) {
                    Iterator<NewFriendsModel> iterator = newFrieds.iterator();
                    while (iterator.hasNext()) {
                        NewFriendsModel next = iterator.next();
                        if (next.getUserId() == friendInfos.getUserId()) {
                            IMDaoControl.getInstance().delNewFriendById(friendInfos.getUserId());
                            iterator.remove();
                            break;
                        }
                    }
                    // Refreshes even when no entry matched the deleted friend.
                    updateUi();
                }
            }
        }
        
    }
    
    /**
     * Pairs with onResume, so the analytics page start and end calls stay balanced.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(NewFriendsActivity.this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(NewFriendsActivity.this); 
    }
}
