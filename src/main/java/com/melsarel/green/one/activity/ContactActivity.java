/*
 * Shows the phone's address book as a paged list, with each number's status filled in from the
 * server. setValue reads the contacts on a pool thread into dataSource, then posts
 * UPDATE_PHONE_CONTACTS so mHandler runs on the UI thread. The handler sends every number to the
 * server. On success recombineData copies the matching users' fields into the contacts. On success
 * or failure setAdapter sorts the contacts by pinyin and shows the first page from mDataFactory.
 * Scrolling to the last row while idle fetches the next page of pageSize entries on a pool thread
 * and appends it, through the handler, to mContactCache, which backs the adapter.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ContactAdapter;
import com.melsarel.green.one.adapter.ContactAdapter.ViewHolder;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.factory.DataFactory;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.UpdatePhoneContactsResponseEntity;
import com.melsarel.green.one.entity.db.NewFriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.PinyinCompareUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机通讯录页面
 * 
 */
public class ContactActivity extends BaseFragmentActivity {

    // 通讯录
    private ListView lvContact;
    /**
     * Created on the pool thread in setValue before UPDATE_PHONE_CONTACTS is sent, so the handler
     * paths that reach setAdapter find it set.
     */
    private DataFactory mDataFactory; // 基本信息，数据源
    /**
     * The rows the adapter shows; the adapter holds this same list, so it is cleared and appended
     * to rather than replaced.
     */
    private ArrayList<NewFriendsModel> mContactCache = new ArrayList<NewFriendsModel>();
    // 数据缓存--优化
    private ArrayList<NewFriendsModel> dataSource = new ArrayList<NewFriendsModel>();
    // 数据源
    private PinyinCompareUtil mPinyinCompareUtil; // 拼音比较工具类
    private ContactAdapter mAdapter;
    /**
     * Each later page moves startPoint forward by this amount, so pages cover offsets 0–9, 10–19
     * and so on.
     */
    private int pageSize = 10; // 每页默认10条数据
    private int startPoint = 0; // 每次请求起始位置
    /**
     * Once set, asynLoadData stops moving startPoint forward.
     */
    private boolean loadFinish = false;

    // 查询通讯录的列
    private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,
            Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;
    // 头像ID
    @SuppressWarnings("unused")
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    // 联系人的ID
    @SuppressWarnings("unused")
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView or Android throws; the custom
        // title layout can only be set after the content.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.contact_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        lvContact = (ListView) findViewById(R.id.lv_content);
    }

    @Override
    protected void setValue() {
        tvTitleBarLeft.setText(getResources().getString(R.string.str_contact));
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.bg_back), null, null,
                null);
        
        mLoadingDialog.show(R.string.str_load_contact);
        // Reading the contacts provider happens off the UI thread; the handler message brings the
        // next step back to the UI thread.
        IMThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                mPinyinCompareUtil = new PinyinCompareUtil();// 拼音比较工具类
                
                mDataFactory = new DataFactory<NewFriendsModel>();// 设置数据工厂
                // Cleared so that running this again does not duplicate the contacts.
                dataSource.clear();
                // 1.获取手机通讯录
                dataSource.addAll(MessageFactory.getInstance().getPhoneContacts(ContactActivity.this));
                mHandler.sendEmptyMessage(UPDATE_PHONE_CONTACTS);
            }
        });
    }

    @Override
    protected void setListener() {
        lvContact.setOnScrollListener(new WidgetScrollListener());
        lvContact.setOnItemClickListener(new WidgetItemClickListener());
    }

    /**
     * 滚动条监听器
     */
    private class WidgetScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads only when scrolling has stopped and the last row is visible, not on every
            // scroll event.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                asynLoadData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    }

    /**
     * 异步加载数据
     */
    private void asynLoadData() {
        IMThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // The offset moves forward before the fetch, so the first scroll after the initial
                // page (0–9) asks for offset 10.
                if (!loadFinish)
                    startPoint += pageSize;
                // For example, with 25 contacts and 20 cached, the next page is fetched; once the
                // cache holds all 25, the else branch marks loading finished.
                if (mContactCache.size() < mDataFactory.getTotalSize()) {
                    List<MessageEntity> data = mDataFactory.getData(startPoint, pageSize);
                    Message msg = new Message();
                    // The handler appends a message with code 4 to the list.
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

    private final int REQUEST_SUCCESS = 0;

    private final int REQUEST_FAIL = -1;

    private final int UPDATE_PHONE_CONTACTS = 2;

    private final int UPDATE_PHONE_CONTACTS_SUCCESS = 3;

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread where the views and the adapter can be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PHONE_CONTACTS: // 更新手机通讯录
                    updatePhoneContacts();
                    break;
                case UPDATE_PHONE_CONTACTS_SUCCESS: // 更新手机通讯录成功，重新装配数据
                    // Fills in server data before sorting and paging, so the first page already
                    // carries statuses and nicknames.
                    recombineData((List<UserDetailInfosModel>) msg.obj);
                    mLoadingDialog.dismiss();
                    setAdapter();
                    break;
                case REQUEST_SUCCESS:
                    break;
                // The server status is missing here, so the list falls back to the plain local
                // contacts.
                case REQUEST_FAIL:
                    // 获取联系人状态失败，此时适配器数据为本地通讯录
                    setAdapter();
                    break;
                case 4: // 追加一页数据到列表
                    List<NewFriendsModel> result = (List<NewFriendsModel>) msg.obj;
                    // Appends to the same list the adapter holds, then notifies it to redraw.
                    mContactCache.addAll(result);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 更新联系人状态信息
     */
    private void updatePhoneContacts() {
        RequestParams params = new RequestParams();
        // 拼接手机号码
        StringBuffer tempPhones = new StringBuffer();
        // Joins the numbers with commas and no trailing comma, e.g. "a", "b", "c" becomes "a,b,c";
        // no contacts gives an empty string.
        for (int i = 0; i < dataSource.size(); i++) {
            tempPhones.append(dataSource.get(i).getPhone());
            if (i < dataSource.size() - 1) {
                tempPhones.append(",");
            }
        }
        params.put("phones", tempPhones.toString());
        ServerRequest.getInstance().updatePhoneContacts(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // Only ret 0 is parsed as a status list; any other value is handled like a network
                // failure.
                if (baseEntity.getRet() == 0) {
                    UpdatePhoneContactsResponseEntity response = (UpdatePhoneContactsResponseEntity) JsonUtils
                            .parseJson2Object(content, UpdatePhoneContactsResponseEntity.class);
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_PHONE_CONTACTS_SUCCESS;
                    msg.obj = response.getContent();
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                    // The REQUEST_FAIL case does not close the dialog, so it is dismissed here.
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                mHandler.sendEmptyMessage(REQUEST_FAIL);
                mLoadingDialog.dismiss();
            }
        });
    }

    private void setAdapter() {
        // 对数据源根据拼音比较器进行排序
        Collections.sort(dataSource, mPinyinCompareUtil);
        // 封装数据
        mDataFactory.setDataSource(dataSource);
        mContactCache.clear();
        // Uses the current startPoint, which is 0 unless scrolling has already moved it forward.
        List<NewFriendsModel> data = mDataFactory.getData(startPoint, pageSize);
        if (data!=null) {
            mContactCache.addAll(data);
        }
        // 构建适配器
        mAdapter = new ContactAdapter(this, mContactCache);
        // 绑定适配器
        lvContact.setAdapter(mAdapter);
    }

    /**
     * 根据手机号码重新给dataSource赋值
     * 
     * @param statusList
     */
    private void recombineData(List<UserDetailInfosModel> statusList) {
        // 遍历数据源
        for (int i = 0; i < dataSource.size(); i++) {
            for (int j = 0; j < statusList.size(); j++) {
                // A contact's number is matched against the user name; only the first match is
                // copied, because of the break.
                if (dataSource.get(i).getPhone().equals(statusList.get(j).getUserName())) {
                    dataSource.get(i).setStatus(statusList.get(j).getStatus());
                    dataSource.get(i).setFigureUrl(statusList.get(j).getFigureUrl());
                    dataSource.get(i).setNoteName(statusList.get(j).getNoteName());
                    dataSource.get(i).setSignature(statusList.get(j).getSignature());
                    dataSource.get(i).setUserId(statusList.get(j).getUserId());
                    dataSource.get(i).setNickName(statusList.get(j).getNickname());
                    break;
                }
            }
        }
    }

    /**
     * 点击列表item
     */
    private class WidgetItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NewFriendsModel item = (NewFriendsModel) mAdapter.getItem(position);
            ViewHolder tag = (ViewHolder) view.getTag();
        }
    }

    /**
     * 点击标题栏左边
     */
    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
