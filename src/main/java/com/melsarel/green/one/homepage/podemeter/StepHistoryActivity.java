/*
 * Shows a user's step history as a bar chart for a week, month or year, plus a paged list of daily
 * step records. The pedometer presenter does the loading: the activity asks it for chart data or a
 * page of history, and it answers through refreshChart, refreshHistoryList or loadMoreFail. The
 * radio tabs choose which chart range is requested. The list is paged by passing the sport date of
 * the last loaded item back to the presenter. setValue must run before setListener, because the
 * listeners use the adapter and empty view that setValue creates.
 */
package com.melsarel.green.one.homepage.podemeter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.obvifen.lib.homepage.podemeter.IPedometer;
import com.obvifen.lib.homepage.podemeter.model.OneDayChart;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.homepage.podemeter.presenter.PedometerPresenter;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.mpchart.DayAxisValueFormatter;
import com.obvifen.lib.view.mpchart.MyAxisValueFormatter;
import com.obvifen.lib.view.mpchart.XYMarkerView;
import com.obvifen.lib.view.mpchart.YearAxisValueFormatter;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.OneDayStepAdapter;

import java.util.ArrayList;
import java.util.List;

public class StepHistoryActivity extends BaseActivity implements IPedometer.IHistoryView,View.OnClickListener {
    private static final String TAG = StepHistoryActivity.class.getSimpleName();

    ImageView backIv;
    BarChart mChart;

    RecyclerView mRvList;
    RadioButton radioWeek;
    RadioButton radioMonth;
    RadioButton radioYear;
    RadioGroup viewTab;

    //当前选中的周/月/年标签id
    private int historyType = 0;

    private OneDayStepAdapter oneDayStepAdapter;
    private List<OneDayStep> oneDayStepList;
    /**
     * Set only through setPresenter; a null value here would make every data request fail.
     */
    private IPedometer.IPresenter mPresenter;
    /**
     * Read from the launching intent's "userId" extra and passed to every presenter request.
     */
    private String userId;
    /**
     * Empty-list placeholder; tapping it reloads the first page of history.
     */
    private View notDataView;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_step_history);
    }

    @Override
    public void setView() {
        mChart = findViewById(R.id.chart);
        mRvList = findViewById(R.id.list_step_detail);
        backIv = findViewById(R.id.back_iv);
        viewTab = findViewById(R.id.view_tab);
        radioWeek = findViewById(R.id.radio_week);
        radioMonth = findViewById(R.id.radio_month);
        radioYear = findViewById(R.id.radio_year);
    }

    @Override
    public void setValue() {
        // A missing extra leaves userId null, and that null is still forwarded to the presenter.
        userId = getIntent().getStringExtra("userId");
        // 构造时通过setPresenter回调绑定mPresenter
        new PedometerPresenter(this,this);
        // getChartList below already calls mPresenter, so the presenter must bind itself during
        // construction for this to work.
        initMPChart();
        mRvList.setLayoutManager(new LinearLayoutManager(StepHistoryActivity.this));
        oneDayStepAdapter  = new OneDayStepAdapter();
        // Binding to the RecyclerView lets the adapter's load-more footer and empty view attach to
        // this list.
        oneDayStepAdapter.bindToRecyclerView(mRvList);
        oneDayStepAdapter.disableLoadMoreIfNotFullPage();
        // Inflated against the list's parent without attaching, so its layout params fit that
        // parent while the adapter owns the view.
        notDataView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup)mRvList.getParent(),false);
        oneDayStepList = new ArrayList<>();
        // The week tab is the default range, so the first chart request asks for "WEEK".
        historyType = R.id.radio_week;
        getChartList(historyType);
        // The first history page (cursor 0) is requested 500 ms later on the current thread's
        // looper, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getStepHistory(0L,userId);
            }
        },500);
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(this);
        oneDayStepAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging cursor: the sportDate of the last loaded item. When nothing is loaded it
                // falls back to 0, the same cursor as the first request.
                long lastTime = 0;
                if(oneDayStepList != null && oneDayStepList.size() != 0){
                    lastTime =oneDayStepList.get(oneDayStepList.size() - 1).getSportDate();
                }
                mPresenter.getStepHistory(lastTime,userId);
            }
        },mRvList);

        viewTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            Drawable drawable;
            // Clears the indicator from all three tabs, then puts the underline drawable below the
            // chosen one. The drawable is loaded once and reused, and its bounds are set because
            // setCompoundDrawables draws nothing without them.
            private void setRadioDrawable(RadioButton radioButton){
                radioWeek.setCompoundDrawables(null, null, null, null);
                radioYear.setCompoundDrawables(null, null, null, null);
                radioMonth.setCompoundDrawables(null, null, null, null);
                if(drawable == null){
                    drawable = getResources().getDrawable(R.drawable.radio_bottom_shape);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),  drawable.getMinimumHeight());
                }
                radioButton.setCompoundDrawables(null, null, null, drawable);
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                historyType = checkedId;
                switch (checkedId) {
                    case R.id.radio_week:
                        setRadioDrawable(radioWeek);
                        break;
                    case R.id.radio_month:
                        setRadioDrawable(radioMonth);
                        break;
                    case R.id.radio_year:
                        setRadioDrawable(radioYear);
                        break;
                    default:
                        break;
                }
                // Each tab change asks the presenter again, and the answer comes back through
                // refreshChart.
                getChartList(checkedId);
            }
        });

        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getStepHistory(0L,userId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(IPedometer.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    protected void initMPChart(){
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        //隐藏图表右下角的描述
        mChart.getDescription().setEnabled(false);
        // The chart draws value labels only while fewer than 60 entries are visible.
        mChart.setMaxVisibleValueCount(60);

        // 无数据时显示的文字
        mChart.setNoDataText("暂无数据");

        // 不允许双指缩放
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        //不允许缩放
        mChart.setScaleEnabled(false);

        mChart.setExtraBottomOffset(2f);
        mChart.setExtraLeftOffset(2f);

        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart);

        XAxis xAxis = mChart.getXAxis();
        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        //设置X轴显示的最小值的间隔
        xAxis.setGranularity(1f);
        //设置X轴显示数据的格式
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(ColorTemplate.rgb("#ffffff"));
        xAxis.setAxisLineColor(ColorTemplate.rgb("#ffffff"));

        // The marker uses the same formatter as the x axis, so a highlighted bar's label matches
        // the axis text under it.
        XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv);


        IAxisValueFormatter yAxisValueFormatter =  new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(yAxisValueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Starting at zero keeps bar heights in proportion to step counts.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(ColorTemplate.rgb("#ffffff"));
        leftAxis.setDrawGridLines(true);
        // Dashed grid lines: 2 px drawn, then a 4 px gap, with no phase offset.
        leftAxis.enableGridDashedLine(2f,4f, 0f);
        leftAxis.setGridColor(ColorTemplate.rgb("#ffffff"));
        leftAxis.setDrawAxisLine(false);//是否画坐标轴
        // Adds 15 percent headroom above the tallest bar.
        leftAxis.setSpaceTop(15f);
        leftAxis.setLabelCount(3);//设置标签数目
        leftAxis.setDrawLabels(true);//是否画标签

        // The right axis is hidden but shares the left axis's minimum and headroom.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);

        rightAxis.setValueFormatter(yAxisValueFormatter);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);//是否画坐标轴
        rightAxis.setDrawLabels(false);//是否画标签

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }


    /**
     * Rebuilds the chart from one entry per day. Bar x is the list index, y is the step count, and
     * the item's time is attached as entry data. An empty or null list clears the chart, so the
     * no-data text shows.
     */
    private void setWeekOrMonthData(List<OneDayChart> oneDayChartList) {
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            mChart.getData().clearValues();
            // Old data is removed before new data is set, so bars from another range don't remain.
            mChart.clear();
        }
        if(oneDayChartList == null || oneDayChartList.size() == 0){
            mChart.invalidate();
            return;
        }
        final XAxis xAxis = mChart.getXAxis();
        // The formatter is replaced each time because setYearData installs a year formatter on the
        // same axis.
        xAxis.setValueFormatter(new DayAxisValueFormatter(mChart));


        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < oneDayChartList.size(); i++) {
            yVals1.add(new BarEntry(i, oneDayChartList.get(i).getStepNum(),oneDayChartList.get(i).getTime()));
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "label");
        set1.setDrawIcons(false);
        set1.setColor(ColorTemplate.rgb("#fff600"));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setHighlightEnabled(true);
        data.setDrawValues(false);
        data.setBarWidth(0.4f);
        mChart.setData(data);

        // Highlights the newest bar in data set 0. For a 7-day list the bars sit at x 0 to 6, and
        // x 6 is highlighted.
        mChart.highlightValue(oneDayChartList.size() - 1,0);

        mChart.invalidate();
    }

    /**
     * Builds one bar per month. It expects at least twelve items in month order and charts only
     * the first twelve, with index as x and step count as y.
     */
    private void setYearData( List<OneDayChart> oneDayChartList) {
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            mChart.getData().clearValues();
            mChart.clear();
        }
        if(oneDayChartList == null || oneDayChartList.size() == 0){
            mChart.invalidate();
            return;
        }
        final XAxis xAxis = mChart.getXAxis();
        // Switches the axis labels to the year formatter; the week and month path switches them
        // back.
        xAxis.setValueFormatter(new YearAxisValueFormatter(mChart));

        //设置要显示的数据,每月一条
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i <12 ; i++) {
            yVals1.add(new BarEntry(i, oneDayChartList.get(i).getStepNum(),oneDayChartList.get(i).getTime()));
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "YEAR");
        set1.setDrawIcons(false);
        set1.setColor(ColorTemplate.rgb("#fff600"));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setHighlightEnabled(true);
        data.setDrawValues(false);
        data.setBarWidth(0.4f);
        mChart.setData(data);
        // Index 11, the twelfth month bar, is highlighted.
        mChart.highlightValue(11,0);
        mChart.invalidate();
    }

    /**
     * Maps a tab id to the key the presenter expects. Any other id sends an empty key, which
     * refreshChart then matches to no branch.
     */
    public void getChartList(int resId) {
        String searchKey = "";
        switch (resId) {
            case R.id.radio_week:
                searchKey = "WEEK";
                break;
            case R.id.radio_month:
                searchKey = "MONTH";
                break;
            case R.id.radio_year:
                searchKey = "YEAR";
                break;
            default:
                break;
        }
        mPresenter.getChartData(searchKey,userId);
    }



    @Override
    public void refreshHistoryList(List<OneDayStep> data) {
        // A non-empty page is appended, and oneDayStepList then points at the adapter's own data
        // list, so the next cursor comes from what is shown. An empty or null page calls
        // loadMoreEnd, which marks the list as having no more pages.
        if(data != null && data.size() != 0){
            oneDayStepAdapter.addData(data);
            oneDayStepList = oneDayStepAdapter.getData();
            oneDayStepAdapter.loadMoreComplete();
        } else {
            oneDayStepAdapter.loadMoreEnd();
        }
        // The empty view appears only when nothing at all has loaded, not when a later page is
        // empty.
        if(oneDayStepAdapter.getData().isEmpty()){
            oneDayStepAdapter.setEmptyView(notDataView);
        }
    }

    @Override
    public void loadMoreFail() {
        // Puts the footer into its failed state so the user can retry; an empty list shows the
        // placeholder instead.
        oneDayStepAdapter.loadMoreFail();
        if(oneDayStepAdapter.getData().isEmpty()){
            oneDayStepAdapter.setEmptyView(notDataView);
        }
    }

    @Override
    public void refreshChart(String searchKey, List<OneDayChart> oneDayChartList) {
        // "WEEK" and "MONTH" share the per-day builder, and "YEAR" uses the twelve-month one. Any
        // other key leaves the chart unchanged.
        if(searchKey.equals("WEEK")){
            this.setWeekOrMonthData(oneDayChartList);
        } else if(searchKey.equals("MONTH")){
            this.setWeekOrMonthData(oneDayChartList);
        } else  if(searchKey.equals("YEAR")){
            this.setYearData(oneDayChartList);
        }
    }
}
