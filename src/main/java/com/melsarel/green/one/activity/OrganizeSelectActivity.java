/*
 * Lets the user pick a class from a fixed list of 50 names taken from the classes string array.
 * setValue attaches the adapter and builds the list synchronously, then hands it to the adapter
 * through a handler message. When the adapter reports a choice through stateChange, the class id
 * and name are stored in the user-center entity and shared preferences. The activity then returns
 * RESULT_OK and closes.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;

import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.OrganizeAdapter;
import com.melsarel.green.one.adapter.UserCenterSingleChoiceAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.OrganizeEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能 选择班级界面
 *
 */
public class OrganizeSelectActivity extends BaseFragmentActivity implements UserCenterSingleChoiceAdapter.OnStateChangeListener {
    
    private static final String TAG = "OrganizeSelectActivity";
    /**
     * Handler message codes.
     */
    private static final int GET_ORGANIZE_SUCCESS = 1;
    private static final int REQUEST_FAIL = -1;
    
    private ListView mListView;
    /**
     * Created at declaration, so getOrganize can append to it without any setup.
     */
    private List<OrganizeEntity> organizes = new ArrayList<OrganizeEntity>();
    
    private OrganizeAdapter mAdapter;
    /** TODO: -------------------------------------重写基类方法----------------------------------- */
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // The custom-title feature must be requested before setContentView, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.grade_select_main);
        //更新titlebar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        mListView = (ListView) findViewById(R.id.lv_grade_select);
    }

    /**
     * The adapter and its listener are attached before getOrganize, so the refresh message always
     * finds an adapter.
     */
    @Override
    protected void setValue() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(R.string.str_user_center_class_tip);
        
        mAdapter = new OrganizeAdapter(this);
        mAdapter.setOnStateChangeListener(this);
        mListView.setAdapter(mAdapter);
        
        //初始化班级
        getOrganize();
    }
    
    /**
     * TODO 获取全部班级
     * 
     */
    private void getOrganize() {
        //获取全部的班级信息
        for(int i = 0; i < 50; i++) {
            // Ids run from 1 to 50 and each matches array index i plus one; for example, i = 0
            // gives id 1 and the first array name. The classes array needs at least 50 entries, or
            // indexing throws.
            OrganizeEntity organizeEntity = new OrganizeEntity();
            organizeEntity.setId(i + 1 );
            organizeEntity.setName(getResources().getStringArray(R.array.classes)[i]);
            organizes.add(organizeEntity);
        }
        
        // Posting the message runs the adapter refresh on the main looper after setValue returns.
        mHandler.sendEmptyMessage(GET_ORGANIZE_SUCCESS);
    }

    /**
     * No listeners are needed here, because selection arrives through the adapter's
     * OnStateChangeListener.
     */
    @Override
    protected void setListener() {
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }
    
    /** TODO: -------------------------------------Handler----------------------------------- */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            switch(msg.what) {
            
            case GET_ORGANIZE_SUCCESS:
                mAdapter.refresh(organizes);
                break;
            
            case REQUEST_FAIL:
                mCustomToast.showLong(R.string.str_request_fail);
                break;
            
            }
        }
        
    };
    /** TODO: -------------------------------------Handler----------------------------------- */
    
    
    /**
     * 设置状态改变
     * @param obj
     */
    @Override
    public void stateChange(Object obj) {
        // The adapter is expected to pass an OrganizeEntity; any other type fails this cast.
        // setResult comes before finish so the caller receives RESULT_OK.
        OrganizeEntity entity = (OrganizeEntity) obj;
        UserCenterControl.getInstance().getUserCenterEntity().setOrganizeId(entity.getId());
        UserCenterControl.getInstance().getUserCenterEntity().setOrganizeName(entity.getName());
        AnswerSharePrefrenceUtils.setClassName(this, entity.getName());//保存班级名称
        setResult(RESULT_OK);
        finish();//修改成功后关闭页面
    }

    /**
     * Pairs with onResume, so the analytics page start and end calls stay balanced.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(OrganizeSelectActivity.this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(OrganizeSelectActivity.this); 
    }
}
