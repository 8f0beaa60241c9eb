/*
 * Shows the parent's list of children loaded from the server, and runs the flow for binding a
 * child to the parent. setValue starts an asynchronous fetch that refills babyList in place and
 * posts what code 1 to mHandler, which builds or refreshes the adapter and shows the empty-list
 * tip. A broadcast receiver is registered in setListener and unregistered in onDestroyView. Its
 * three actions start a bind request, report a bind success, or mark a child's status as 0 by user
 * id. Bind results come back to mHandler as BIND_FAILD or BIND_SUCCESS, which show a toast and, on
 * success, a countdown dialog.
 */
package com.melsarel.green.one.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.BabyInfosActivity;
import com.melsarel.green.one.adapter.BabyListAdapter;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.dialog.BodyCountdownDialog;
import com.melsarel.green.one.entity.BabyEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetBodyListResponseEntity;
import com.melsarel.green.one.entity.GetBodyResponseEntity;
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
 * 家长端宝贝列表界面
 */
public class BabyListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Used both as the log tag and as the analytics page name, so onPageStart and onPageEnd report
     * under the same key.
     */
    private static final String TAG = "BabyListFragment";

    /**
     * Handler what codes for bind results; they must differ from 1, which mHandler uses for a list
     * refresh.
     */
    public static final int BIND_FAILD = 10;

    public static final int BIND_SUCCESS = 11;
    
    /**
     * Compared against the server's ret field, not used as a what code; only this exact value
     * counts as a bind failure.
     */
    public static final int BIND_ERROR = -1;

    /**
     * The adapter is built on this same list instance, so updates must mutate it in place (clear,
     * addAll, setStatus) and then post what code 1 rather than replacing the reference.
     */
    private List<BabyEntity> babyList = new ArrayList<BabyEntity>();

    private ListView lvBaby;

    private TextView tvTip;

    private BabyListAdapter mAdapter;

    private RelativeLayout rlNullBabyInfo;
    
    private BodyBroadCast bodyBroadCast;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * all view and toast work from network callbacks is funnelled through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // The adapter is created lazily on the first refresh; every later refresh only
                // notifies it, because it already holds babyList.
                if (mAdapter == null) {
                    mAdapter = new BabyListAdapter(getActivity(), babyList);
                    lvBaby.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Example: the server returns an empty content list, so the size is 0 and the "no
                // baby" tip becomes visible while the list view stays empty.
                rlNullBabyInfo.setVisibility(babyList.size() > 0 ? View.GONE : View.VISIBLE);
                break;
            case BIND_FAILD:
                String failMsg = (String) msg.obj;
                // msg.obj is expected to be a String here; a null or empty message falls back to
                // the generic bind-failure text.
                if (StringUtil.isEmpty(failMsg)) {
                    mCustomToast.showShort(getString(R.string.str_bind_fail));
                } else {
                    mCustomToast.showShort(failMsg);
                }
                break;
            case BIND_SUCCESS:
            	GetBodyResponseEntity bodyResponseEntity = (GetBodyResponseEntity) msg.obj;
                // A null entity, such as a failed JSON parse or a broadcast without the extra,
                // still shows the default success toast but skips the dialog.
                if (bodyResponseEntity == null) {
                    mCustomToast.showShort(getString(R.string.str_send_bind_success));
                    break;
                }
                String successMsg = bodyResponseEntity.getMsg();
                BabyEntity babyEntity = bodyResponseEntity.getContent();
                if (StringUtil.isEmpty(successMsg)) {
                    mCustomToast.showShort(getString(R.string.str_send_bind_success));
                } else {
                    mCustomToast.showShort(successMsg);
                }
                showCountDownDialog(babyEntity);
                break;
            }
        }
    };

    @Override
    protected View setContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_bind_body_list_main, null);
    }

    @Override
    protected void setView() {
        lvBaby = (ListView) mContentView.findViewById(R.id.lv_content);
        rlNullBabyInfo = (RelativeLayout) mContentView.findViewById(R.id.rl_null_baby_tip);
    }

    @Override
    protected void setValue() {
        // The server fetch is asynchronous, so the local call runs before any server data has
        // arrived.
        getBabyListFromServer();
        getBabyListFromLocal();
    }

    private void getBabyListFromLocal() {
    }

    private void getBabyListFromServer() {
        // Passes null request params; the result arrives on the AsyncHttpResponseControl
        // callbacks.
        ServerRequest.getInstance().getParentChildrenList(null, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                LLog.i(TAG, "成功获取家长端；宝贝列表--" + content);
                // Only ret 0 touches the list; any other ret leaves both babyList and the screen
                // as they were.
                if (baseEntity.getRet() == 0) {
                    // Cleared before parsing, so if parseJson2Obj returns null the list ends empty
                    // and the refresh shows the empty tip.
                    babyList.clear();
                    GetBodyListResponseEntity bodysEntity = (GetBodyListResponseEntity) JsonUtils
                            .parseJson2Obj(content, GetBodyListResponseEntity.class);
                    if(bodysEntity!=null){
                         List<BabyEntity> bodys = bodysEntity.getContent();
                            babyList.addAll(bodys);
                    }
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    // The raw content is attached to the message, but case 1 reads only babyList.
                    message.obj = content;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed request is only logged; the previous list stays on screen.
                Log.i("devlog", "获取群组详细信息失败--" + error);
            }
        });
    }

    /**
     * Shows a BodyCountdownDialog filled from the given entity; it is used both after a bind
     * success and when tapping a child whose status is not 0.
     */
    private void showCountDownDialog(BabyEntity babyEntity) {
        // 显示发送绑定请求提示框
        BodyCountdownDialog loadingDialog = new BodyCountdownDialog(getActivity());
        loadingDialog.setValue2View(babyEntity);
        loadingDialog.show();
    }

    private class WidgetItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BabyListAdapter adapter = (BabyListAdapter) parent.getAdapter();
            if (adapter != null) {
                BabyEntity entity = (BabyEntity) adapter.getItem(position);
                if (entity != null) {
                    // Status 0 opens the child's detail screen with the entity as an extra;
                    // refreshUi sets this status when a refresh broadcast arrives.
                    if (entity.getStatus() == 0) {
                        Intent intent = new Intent(getActivity(), BabyInfosActivity.class);
                        intent.putExtra("BabyEntity", entity);
                        startActivity(intent);
                    } else {
                        showCountDownDialog(entity);
                    }
                }
            }
        }
    }

    /**
     * The request is submitted from a pool thread, and its callbacks report only through mHandler,
     * so no views are touched off the handler's thread.
     */
    private void bindChildToPrent(String userCode) {
        RequestParams params = new RequestParams();
        params.put("userCode", userCode);
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ServerRequest.getInstance().postBindChildrenList(params, new AsyncHttpResponseControl() {
                    // One Message is obtained per callback object and filled by whichever of
                    // onSuccess or onFailure fires.
                    Message message = mHandler.obtainMessage();

                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        Log.i("devlog", "成功发出绑定宝贝请求 stats = " + baseEntity.getRet());
                        // Only ret -1 is treated as failure; any other ret, for example 1, is
                        // parsed as a GetBodyResponseEntity and reported as BIND_SUCCESS.
                        if(BIND_ERROR == baseEntity.getRet()){
                            message.what = BIND_FAILD;
                            message.obj = baseEntity.getMsg();
                        }else{
                            GetBodyResponseEntity bodyResponseEntity = (GetBodyResponseEntity) JsonUtils.parseJson2Obj(content, GetBodyResponseEntity.class);
                          
                            message.what = BIND_SUCCESS;
                            message.obj = bodyResponseEntity;
                        }
                        mHandler.sendMessage(message); 
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.i("devlog", "绑定宝贝失败--" + error);
                        message.what = BIND_FAILD;
                        message.obj = getString(R.string.str_bind_fail);
                        mHandler.sendMessage(message);
                    }
                });
            }
        });
    }

    /**
     * 刷新相应宝贝的状态
     * 
     * @param babyId
     */
    private void refreshUi(int babyId) {
        // -1 is the getIntExtra default when the broadcast lacks a babyId, so a missing id changes
        // nothing.
        if (babyId != -1) {
            if (babyList != null && babyList.size() > 0) {
                for (Iterator<BabyEntity> iterator = babyList.iterator(); iterator.hasNext();) {
                    BabyEntity baby = iterator.next();
                    // Every entry with a matching user id is set to status 0, not just the first
                    // one.
                    if (baby.getUserid() == babyId) {
                        baby.setStatus(0);
                    }
                }
                // The refresh is posted only when the list was non-empty; an empty list sends no
                // message.
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 注册广播
     */
    private void regeditBroadCast() {
        // The instance is kept in a field so that unregisterReceiver receives the same object that
        // was registered.
        bodyBroadCast = new BodyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melsarel.green.one.ACTION_BIND_BODY");
        filter.addAction("com.melsarel.green.one.ACTION_BIND_BODY_SUCCESS");
        filter.addAction("com.melsarel.green.one.ACTION_REFRESH_BODY_LSIT");
        getActivity().registerReceiver(bodyBroadCast, filter);
    }

    /**
     * 解绑广播
     */
    private void unregeditBroadCast() {
        getActivity().unregisterReceiver(bodyBroadCast);
    }
    
    @Override
    protected void setListener() {
        lvBaby.setOnItemClickListener(new WidgetItemClickListener());
        // Registration happens here and is undone in onDestroyView, so each setListener call must
        // be paired with a view teardown.
        regeditBroadCast();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregeditBroadCast();
    }

    /**
     * 宝贝状态改变
     */

    public class BodyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An ACTION_BIND_BODY broadcast starts a bind request using only the userCode extra.
            if ("com.melsarel.green.one.ACTION_BIND_BODY".equals(action)) {
                String userCode = intent.getStringExtra("userCode");
                GetBodyResponseEntity babyEntity = (GetBodyResponseEntity) intent.getSerializableExtra("GetBabyEntity");
                bindChildToPrent(userCode);
            } else if ("com.melsarel.green.one.ACTION_BIND_BODY_SUCCESS".equals(action)) {
                // A success broadcast reuses the same handler path as a network bind success,
                // including the countdown dialog.
                GetBodyResponseEntity bodyResponseEntity = (GetBodyResponseEntity) intent.getSerializableExtra("GetBabyEntity");
            	Message message = mHandler.obtainMessage();
                message.what = BIND_SUCCESS;
                message.obj = bodyResponseEntity;
                mHandler.sendMessage(message);
            } else if ("com.melsarel.green.one.ACTION_REFRESH_BODY_LSIT".equals(action)) {
                // Missing ids default to -1, which refreshUi ignores.
                int babyId = intent.getIntExtra("babyId", -1);
                refreshUi(babyId);
            }
        }
    }
}
