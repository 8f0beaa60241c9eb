/*
 * Shows one child's profile header (name, age, starred state) taken from the serialized
 * "BabyEntity" extra, above a paged list of that child's messages. getBodyInfos asks the server
 * for the current page, 15 per page, with optional type and time filters. On success it replaces
 * the list on page 1 or appends to it, and enables load-more only after a full page.
 * Pull-to-refresh and a new filter choice reset page to 1, while load-more advances it. Toggling
 * the star button posts the new state, and mHandler's codes 4–7 report the outcome; success
 * broadcasts a list-refresh action and closes the page.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.BabyInfosAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.dialog.BabyInfosFilterDialog;
import com.melsarel.green.one.entity.BabyEntity;
import com.melsarel.green.one.entity.BabyMsgEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetBabyMsgEntity;
import com.melsarel.green.one.entity.TaskEntity;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:宝宝信息展示页
 * */
public class BabyInfosActivity extends BaseFragmentActivity implements XListView.IXListViewListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Outcome codes for the star request; isTopEdit and mHandler use the same numbers as literals,
     * so they must stay in step.
     */
    protected static final int EDIT_BADY_DIS_ISTOP_FAIL = 7;
    protected static final int EDIT_BADY_DIS_ISTOP_SUCCESS = 6;
    protected static final int EDIT_BADY_ISTOP_FAIL = 5;
    protected static final int EDIT_BADY_ISTOP_SUCCESS = 4;

    private RelativeLayout detailTitleBar;
    private TextView tvTitleBarBack;
    private ImageView ivTitleBarLeft;
    private ImageView ivTitleBarRight;

    /**
     * The adapter holds this same list, which is changed in place so that notifyDataSetChanged
     * picks up new rows.
     */
    private List<BabyMsgEntity> dataSource = new ArrayList<BabyMsgEntity>();
    private BabyInfosAdapter mAdapter;
    protected static final String TAG = "BabyInfosActivity";

    private RelativeLayout rlBabyInfos;
    private TextView tvBabyName;
    private TextView tvBabyAge;
    private ToggleButton tbFocusState;
    private XListView lvBabyMsg;

    /**
     * page is 1-based and is sent with each request. limit is both the page size and the threshold
     * for enabling load-more.
     */
    private int page = 1;
    private int limit = 15;

    private String msgTime;
    /**
     * Set by the filter dialog and sent as msgType; it stays null until a type is chosen.
     */
    private String checkMsgType;

    private BabyEntity entity;
    private static final String TASK_ENTITY = "taskEntity";
    private BabyInfosFilterDialog infosFilterDialog;
    public static final String INFOS_FILTER_DIALOG = "infosFilterDialog";

    private TaskEntity taskEntity;
    /**
     * Handler code that opens the task detail screen with taskEntity.
     */
    private static final int FILL_DATE_FINISH = 3;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.baby_infos_main);
    }

    @Override
    protected void setView() {
        detailTitleBar = (RelativeLayout) findViewById(R.id.body_detail_title_bar);
        detailTitleBar.setBackgroundResource(R.drawable.baby_infos_bg);
        tvTitleBarBack = (TextView) findViewById(R.id.tv_personal_title_bar_back);
        tvTitleBarBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarBack.setText("");
        ivTitleBarLeft = (ImageView) findViewById(R.id.iv_personal_title_bar_left);
        ivTitleBarMidd = (ImageView) findViewById(R.id.iv_personal_title_bar_middle);
        ivTitleBarRight = (ImageView) findViewById(R.id.iv_personal_title_bar_right);
        rlBabyInfos = (RelativeLayout) findViewById(R.id.rl_baby_infos);
        rlBabyInfos.setVisibility(View.VISIBLE);
        tvBabyName = (TextView) findViewById(R.id.tv_baby_name);
        tvBabyAge = (TextView) findViewById(R.id.tv_baby_age);
        lvBabyMsg = (XListView) findViewById(R.id.lv_content);
        lvBabyMsg.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        lvBabyMsg.setPullLoadEnable(false);
        tbFocusState = (ToggleButton) findViewById(R.id.tb_focus_state);
        ivTitleBarLeft.setVisibility(View.VISIBLE);
        ivTitleBarMidd.setVisibility(View.VISIBLE);
        ivTitleBarRight.setImageDrawable(getResources().getDrawable(R.drawable.bg_baby_info_date));
        mAdapter = new BabyInfosAdapter(this, dataSource);
        lvBabyMsg.setAdapter(mAdapter);
        lvBabyMsg.setDividerHeight(0);
    }

    @Override
    protected void setValue() {
        // setListener attaches the type-choice listener to this instance, so the dialog must exist
        // by then.
        infosFilterDialog = new BabyInfosFilterDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            entity = (BabyEntity) intent.getSerializableExtra("BabyEntity");
            // The birthday is parsed as "yyyy-MM-dd", and the age in years fills the str_baby_age
            // format.
            int age = DateUtil.getCurrentAgeByBirthdate(entity.getBirthday(), "yyyy-MM-dd");
            tvBabyName.setText(entity.getNickname());
            tvBabyAge.setText(String.format(getResources().getString(R.string.str_baby_age), age));
            tbFocusState.setChecked(entity.isTop());
        }
        getBodyInfos();
        saveVlue2location();
    }
    
    /**
     * Copies four permission flags of the child into shared preferences under the keys
     * "localtion", "homework", "score" and "phone".
     */
    private void saveVlue2location() {
        SharedPreferenceUtil.setBooleanValue(this, "localtion", entity.isLocation());
        SharedPreferenceUtil.setBooleanValue(this, "homework", entity.isHomework());
        SharedPreferenceUtil.setBooleanValue(this, "score", entity.isScore());
        SharedPreferenceUtil.setBooleanValue(this, "phone", entity.isMobileusage());
    }

    private void getBodyInfos() {
        // Each request opens a new loading dialog; both callbacks dismiss it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show(getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("childrenUserId", String.valueOf(entity.getChildrenUserId()));
        params.put("page", "" + page);
        params.put("pageSize", "" + limit);
        params.put("msgType", checkMsgType);
        params.put("msgTime", msgTime);
        ServerRequest.getInstance().getParentChildrenMessage(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                LLog.e(TAG, "success = " + content);
                GetBabyMsgEntity getBabyMsgEntity = (GetBabyMsgEntity) JsonUtils.parseJson2Obj(content, GetBabyMsgEntity.class);
                List<BabyMsgEntity> currentBodyInfos = null;
                if (getBabyMsgEntity != null) {
                    currentBodyInfos = getBabyMsgEntity.getContent();
                }

                // Page 1 means a refresh or a new filter, so the old rows are dropped before the
                // new ones are added.
                if (page <= 1) {
                    dataSource.clear();
                }

                if (currentBodyInfos != null && currentBodyInfos.size() > 0) {
                    dataSource.addAll(currentBodyInfos);
                    // A full page suggests more data may exist: 15 rows enable load-more, while 9
                    // rows or none disable it.
                    if (currentBodyInfos.size() == limit) {
                        lvBabyMsg.setPullRefreshEnable(true);
                        lvBabyMsg.setPullLoadEnable(true);
                    } else {
                        lvBabyMsg.setPullRefreshEnable(true);
                        lvBabyMsg.setPullLoadEnable(false);
                    }
                } else {
                    lvBabyMsg.setPullRefreshEnable(true);
                    lvBabyMsg.setPullLoadEnable(false);
                }
                // Ends whichever pull gesture is active so the list header and footer return to
                // idle.
                lvBabyMsg.stopLoadMore();
                lvBabyMsg.stopRefresh();
                // The adapter refresh goes through mHandler's code 1.
                mHandler.sendEmptyMessage(1);
                mLoadingDialog.dismiss();
            }
            @Override
            public void onFailure(String error) {
                // Undoes the increment made by onLoadMore so that the next load-more asks for the
                // same page again. A failed page 3 drops page back to 2, and the next pull asks
                // for 3. Page 1 is never lowered.
                if (page > 1) {
                    page = page - 1;
                }
                lvBabyMsg.stopLoadMore();
                lvBabyMsg.stopRefresh();
                mLoadingDialog.dismiss();
                LLog.e(TAG, "fail = " + error);
            }
        });
    }
    
    // 1：关注 0:取消关注
    private void isTopEdit(final boolean isTop) {
        // The server receives "1" to star the child and "0" to unstar it.
        RequestParams params = new RequestParams();
        params.put("childrenUserId", String.valueOf(entity.getChildrenUserId()));
        params.put("isTop", isTop ? "1" : "0");
        ServerRequest.getInstance().postEditChildState(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                LLog.i(TAG, content);
                // The final isTop captured from the call picks which code to post: 4 or 5 when
                // starring, 6 or 7 when unstarring.
                if (isTop) {
                    mHandler.sendEmptyMessage(4);
                } else {
                    mHandler.sendEmptyMessage(6);
                }
            }
            @Override
            public void onFailure(String error) {
                LLog.i(TAG, error);
                if (isTop) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    mHandler.sendEmptyMessage(7);
                }
            }
        });
    }
    
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, and the cases below run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAdapter.notifyDataSetChanged();
                    break;
                case FILL_DATE_FINISH:
                    Intent intent = new Intent(BabyInfosActivity.this, TaskDetailInfosActivity.class);
                    // The task detail screen reads the entity under the "taskEntity" key.
                    intent.putExtra(TASK_ENTITY, taskEntity);
                    startActivity(intent);
                    break;
                case 4: //星标标记成功
                    mCustomToast.showLong(R.string.str_istop_success);
                    // A success broadcasts this action so other screens can reload their child
                    // list, and then closes this page. A failure only shows a toast and stays
                    // open.
                    Intent intent1 = new Intent("com.melsarel.green.one.ACTION_REFRESH_BODY_LSIT");
                    sendBroadcast(intent1);
                    finish();
                    break;
                case 5://星标标记失败
                    mCustomToast.showLong(R.string.str_istop_fail);
                    break;
                case 6://星标标记取消成功
                    mCustomToast.showLong(R.string.str_dis_istop_success);
                    Intent intent2 = new Intent("com.melsarel.green.one.ACTION_REFRESH_BODY_LSIT");
                    sendBroadcast(intent2);
                    finish();
                    break;
                case 7://星标标记取消失败
                    mCustomToast.showLong(R.string.str_dis_istop_fail);
                    break;
            }
        }

    };

    @Override
    protected void setListener() {
        tvTitleBarBack.setOnClickListener(this);
        ivTitleBarLeft.setOnClickListener(this);
        ivTitleBarMidd.setOnClickListener(this);
        ivTitleBarRight.setOnClickListener(this);
        // Each user toggle sends a star request through onCheckedChanged.
        tbFocusState.setOnCheckedChangeListener(this);

        lvBabyMsg.setXListViewListener(this);
        // The item listener does nothing, so tapping a message has no effect.
        lvBabyMsg.setOnItemClickListener(new WidgetItemClickListener());

        infosFilterDialog.setOnCheckMsgTypeListener(new WidgetcheckMsgTypeListener());
    }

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_title_bar_back:
                finish();
                break;
            case R.id.iv_personal_title_bar_left:
                // The edit and date screens both receive the same child entity under "BabyEntity".
                Intent intent1 = new Intent(BabyInfosActivity.this, EditBabyInfosActivity.class);
                intent1.putExtra("BabyEntity", entity);
                startActivity(intent1);
                break;
            case R.id.iv_personal_title_bar_middle:
                infosFilterDialog.show();
                break;
            case R.id.iv_personal_title_bar_right:
                Intent intent = new Intent(BabyInfosActivity.this, DatePickerActivity.class);
                intent.putExtra("BabyEntity", entity);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and keeps the current type filter.
        page = 1;
        getBodyInfos();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; the failure callback rolls it back.
        page = page + 1;
        getBodyInfos();
    }

    private class WidgetcheckMsgTypeListener implements BabyInfosFilterDialog.CheckMsgTypeListener {
        @Override
        public void msgTypeChecked(String msgType) {
            checkMsgType = msgType;
            // A new type resets paging so the filtered results replace the list rather than being
            // appended to it.
            page = 1;
            getBodyInfos();
        }
    }

    private class WidgetItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The request is sent first. setChecked then passes the value the toggle already holds,
        // and CompoundButton notifies listeners only on a change, so this does not fire again.
        isTopEdit(isChecked);
        tbFocusState.setChecked(isChecked);
    }
}
