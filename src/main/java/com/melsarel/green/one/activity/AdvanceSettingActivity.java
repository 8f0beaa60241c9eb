/*
 * Lets the user turn two options on or off, notifying a parent and requiring parent confirmation,
 * and hands both back to the screen that started it. The setup hooks share the two toggles:
 * setView finds them, so it must run before setValue and setListener use them. setValue loads the
 * int extras into fields and toggle states, and the listeners keep those fields in step as the
 * toggles change. Both the title-bar back item and the system back key go through back(), which
 * returns the current values with RESULT_OK.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class AdvanceSettingActivity extends BaseFragmentActivity {

    private static final String TAG = "AdvanceSettingActivity";
    private ToggleButton tbNotifyParent;
    private ToggleButton tbParentConfirm;
    
    /**
     * Each option is an int flag, 1 for on and 0 for off, and uses the same extra key going in and
     * coming back.
     */
    private static final String NOTIFY_PARENT = "notifyParent";
    private int notifyParent;
    private static final String PARENT_CONFIRM = "parentConfirm";
    private int parentConfirm;
    /* (non Javadoc)
     * @Title: loadLayout
     * @Description: 加载布局
     * @param savedInstanceState
     * @see com.melsarel.green.one.base.BaseFragmentActivity#loadLayout(android.os.Bundle)
     */
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView adds content, or Android
        // throws; setFeatureInt then installs the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.advance_setting_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    /* (non Javadoc)
     * @Title: setView
     * @Description: 初始化view
     * @see com.melsarel.green.one.base.BaseFragmentActivity#setView()
     */
    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getResources().getString(R.string.str_assign_task_advance));
        
        tbNotifyParent = (ToggleButton) findViewById(R.id.tb_notify_parent);
        tbParentConfirm = (ToggleButton) findViewById(R.id.tb_parent_confirm);
    }

    /* (non Javadoc)
     * @Title: setValue
     * @Description: 初始化数据
     * @see com.melsarel.green.one.base.BaseFragmentActivity#setValue()
     */
    @Override
    protected void setValue() {
        // A missing extra reads as 0, so its toggle starts unchecked. Any nonzero value, for
        // example 2, checks the toggle but is kept as given until the user flips it.
        notifyParent = getIntent().getIntExtra(NOTIFY_PARENT, 0);
        parentConfirm = getIntent().getIntExtra(PARENT_CONFIRM, 0);
        
        tbNotifyParent.setChecked(notifyParent != 0);
        tbParentConfirm.setChecked(parentConfirm != 0);
    }

    /* (non Javadoc)
     * @Title: setListener
     * @Description: 添加监听
     * @see com.melsarel.green.one.base.BaseFragmentActivity#setListener()
     */
    @Override
    protected void setListener() {
        tbNotifyParent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // Only the field changes here; the caller sees the value once back() runs.
                notifyParent = checked ? 1 : 0;
            }
        });
        
        tbParentConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                parentConfirm = checked ? 1 : 0;
            }
        });
    }

    /* (non Javadoc)
     * @Title: clickTitleBarLeft
     * @Description: 点击返回按钮
     * @see com.melsarel.green.one.base.BaseFragmentActivity#clickTitleBarLeft()
     */
    @Override
    protected void clickTitleBarLeft() {
        back();
    }

    /* (non Javadoc)
     * @Title: clickTitleBarMiddle
     * @Description: 点击标题
     * @see com.melsarel.green.one.base.BaseFragmentActivity#clickTitleBarMiddle()
     */
    @Override
    protected void clickTitleBarMiddle() {
        
    }

    /* (non Javadoc)
     * @Title: clickTitleBarRight
     * @Description: 点击标题栏右侧按钮
     * @see com.melsarel.green.one.base.BaseFragmentActivity#clickTitleBarRight()
     */
    @Override
    protected void clickTitleBarRight() {
        
    }
    
    /**
     * 返回设置结果并关闭页面
     *
     */
    private void back(){
        // Both flags go out under the keys they were read from, so the caller reads them the same
        // way it wrote them.
        Intent intent = new Intent();
        intent.putExtra(NOTIFY_PARENT, notifyParent);
        intent.putExtra(PARENT_CONFIRM, parentConfirm);
        // RESULT_OK is set even when nothing was changed, so the caller always gets both values.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /* (non Javadoc)
     * @Title: onBackPressed
     * @Description: back按钮监听
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Overriding back handling keeps the system back key from finishing with the default
        // RESULT_CANCELED, which would drop the choices.
        back();
    }
    
    /**
     * 页面统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The page end is logged before the session pause, the reverse of the order in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * 页面统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
