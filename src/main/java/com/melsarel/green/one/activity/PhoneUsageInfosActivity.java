/*
 * Shows a phone-usage detail screen with a donut chart and four time-period buttons, each paired
 * with a tag image. At most one tag is visible at a time: showTimeData hides all four tags and
 * then reveals the one that matches a TIME_* code. A button press goes through triggerClick, which
 * updates the tags and passes the same code on to the chart. A tap on the chart itself only
 * updates the tags. Page start and end are reported to Umeng analytics on resume and pause.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.custom.view.IMDountChart;
import com.umeng.analytics.MobclickAgent;

public class PhoneUsageInfosActivity extends BaseFragmentActivity
{
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private static final String TAG        = "PhoneUsageInfosActivity";
    
    //私有常量
    private static final int    TIME_AM    = 0;
    private static final int    TIME_PM    = 1;
    private static final int    TIME_NIGHT = 2;
    private static final int    TIME_WEE_HOURS = 3;
    
    //时间段按钮
    private ImageView           ivWeeHours;
    private ImageView           ivAM;
    private ImageView           ivPM;
    private ImageView           ivNight;
    
    //时间段标签
    private ImageView           ivWeeHoursTag;
    private ImageView           ivAMTag;
    private ImageView           ivPMTag;
    private ImageView           ivNightTag;
    
    //圆环图
    private IMDountChart        mDountChartView;
    
    @Override
    protected void loadLayout(Bundle savedInstanceState)
    {
        // Android requires the window feature to be requested before setContentView, and the
        // custom title layout is set after it, so these three calls must stay in this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.phone_usage_infos_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView()
    {
        // tvTitleBarLeft is not declared in this class; the back arrow and label turn it into the
        // back control that clickTitleBarLeft handles.
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getResources().getString(R.string.str_detail_infos_tip));
        ivWeeHours = (ImageView) findViewById(R.id.iv_time_wee_hours);
        ivAM = (ImageView) findViewById(R.id.iv_time_am);
        ivPM = (ImageView) findViewById(R.id.iv_time_pm);
        ivNight = (ImageView) findViewById(R.id.iv_time_night);
        ivWeeHoursTag = (ImageView) findViewById(R.id.iv_tag_wee_hours);
        ivAMTag = (ImageView) findViewById(R.id.iv_tag_am);
        ivPMTag = (ImageView) findViewById(R.id.iv_tag_pm);
        ivNightTag = (ImageView) findViewById(R.id.iv_tag_night);
        mDountChartView = (IMDountChart) findViewById(R.id.dount_chart_view);
    }

    @Override
    protected void setValue()
    {
        // Starts with no period selected. This needs the tag fields that setView looks up; if they
        // are still null, the call fails.
        hideAllTag();
    }

    @Override
    protected void setListener()
    {
        // One listener instance serves all four buttons and tells them apart by view id.
        WidgetOnClickListener wocl = new WidgetOnClickListener();
        ivWeeHours.setOnClickListener(wocl);
        ivAM.setOnClickListener(wocl);
        ivPM.setOnClickListener(wocl);
        ivNight.setOnClickListener(wocl);
        
        // Chart taps go only to showTimeData, not triggerClick, so the selection is not pushed
        // back into the chart that raised it.
        mDountChartView.setOnDountItemClickListener(new WidgetDountItemClickListener());
    }
    
    /**
     * 隐藏所有标签栏
     */
    private void hideAllTag()
    {
        ivWeeHoursTag.setVisibility(ImageView.INVISIBLE);
        ivAMTag.setVisibility(ImageView.INVISIBLE);
        ivPMTag.setVisibility(ImageView.INVISIBLE);
        ivNightTag.setVisibility(ImageView.INVISIBLE);
    }
    
    /**
     * 显示时间段-数据标签
     */
    public void showTimeData(int type)
    {
        // Clearing first keeps at most one tag visible, and a code outside 0..3 matches no case
        // and leaves every tag hidden. For example, type 1 (TIME_PM) hides all four tags and then
        // shows ivPMTag.
        hideAllTag();
        switch (type)
        {
            case TIME_AM:
                ivAMTag.setVisibility(ImageView.VISIBLE);
                break;
            
            case TIME_PM:
                ivPMTag.setVisibility(ImageView.VISIBLE);
                break;
                
            case TIME_NIGHT:
                ivNightTag.setVisibility(ImageView.VISIBLE);
                break;
                
            case TIME_WEE_HOURS:
                ivWeeHoursTag.setVisibility(ImageView.VISIBLE);
                break;
        }
    }
    
    /**
     * 模拟事件点击
     */
    public void triggerClick(int which)
    {
        // Updates the tags, then sends the same code to the chart; the afternoon button passes 1
        // to both.
        showTimeData(which);
        mDountChartView.triggerClick(which);
    }

    @Override
    protected void clickTitleBarLeft()
    {
        finish();
    }
    
    /**
     * 部件点击事件监听类
     */
    private class WidgetOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.iv_time_wee_hours:
                    triggerClick(TIME_WEE_HOURS);
                    break;
                    
                case R.id.iv_time_am:
                    triggerClick(TIME_AM);
                    break;
                    
                case R.id.iv_time_pm:
                    triggerClick(TIME_PM);
                    break;
                    
                case R.id.iv_time_night:
                    triggerClick(TIME_NIGHT);
                    break;
            }
        }
        
    }
    
    /**
     * 圆环图点击事件响应类
     */
    private class WidgetDountItemClickListener implements IMDountChart.OnDountItemClickListener
    {
        @Override
        public void onClick(int which)
        {
            showTimeData(which);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The order mirrors onResume, which starts the page before resuming the session, so the
        // page is ended before the session is paused.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    
    
}
