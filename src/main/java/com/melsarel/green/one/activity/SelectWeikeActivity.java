/*
 * Lets the user pick micro-lessons from a paged server list and hands the picks back to the
 * calling screen. setValue builds the adapter on the shared weikeList and asks for page 1.
 * onRefresh asks for page 1 again and onLoadMore asks for page + 1, while the isLoading flag drops
 * any call made while a request is still running. Each successful response clears the list (page
 * 1) or adds to it, drops entries with status 1 and switches load-more on or off by page size;
 * updateUiData then gives the list to the adapter and picks which state panel to show. The confirm
 * button puts the adapter's selection into the result Intent under WEIKE with RESULT_OK.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SelectWeikeAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.WeikeResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectWeikeActivity extends BaseFragmentActivity implements XListView.IXListViewListener{
    
    // 选择微课请求码
    public static final int SELECT_WEIKE = 11;
    /**
     * Intent extra key under which clickTitleBarRight stores the selected micro-lessons.
     */
    public static final String WEIKE = "WEIKE";
    
    private static final String TAG = SelectWeikeActivity.class.getSimpleName();
    
    private SelectWeikeAdapter mWeikeAdapter; //微课adapter
    /**
     * One list instance shared with the adapter, which is built on it and later given it again by
     * refreshData; a page-1 response clears it and later pages add to it.
     */
    private List<WeikeModel> weikeList = new ArrayList<WeikeModel>(); // 微课列表
    
    private XListView prgvWeikeContent; //微课列表
    
    private View rlyNoNetState; //显示无数据视图
    private TextView tvDataStateIcon; //显示无数据提示
    private TextView tvDataStateMsg; //显示无数据提示
    
    /**
     * Last page that loaded successfully; only onSuccess with ret 0 changes it, so a failed
     * load-more leaves it alone and the next pull asks for the same page + 1 again.
     */
    private int page = 1; //微课页
    /**
     * Sent as pageSize; a response with at least this many items is read as "more pages may
     * follow" and turns pull-to-load on.
     */
    private int limit = 10; //页数大小
    private boolean isLoadMore; // 是否加载更多
    /**
     * Guards getData against overlapping requests; onSuccess, onFailure and the offline branch
     * each reset it so the next call is accepted.
     */
    private boolean isLoading; // 是否正在加载数据
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // Android needs the custom-title feature requested before setContentView; setFeatureInt
        // after it fills the title area with title_bar_main.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_select_weike);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarRight.setCompoundDrawables(null, null, null, null);
        
        rlyNoNetState = findViewById(R.id.rly_data_state_ref);
        tvDataStateIcon = (TextView)findViewById(R.id.tv_data_state_icon);
        tvDataStateMsg = (TextView)findViewById(R.id.tv_data_state_msg);
        
        prgvWeikeContent = (XListView)findViewById(R.id.prgv_weike_content);
        
        // This first network check only picks the panel; the data request itself starts in
        // setValue.
        if (BaseApplication.getInstance().checkNetWork()) {
            rlyNoNetState.setVisibility(View.GONE);
        } else {
            //显示没有网络状态
            showNoNetStateView();
        }
    }

    @Override
    protected void setValue() {
        tvTitleBarLeft.setText(getString(R.string.str_weike_main_title));
        // The confirm text starts at "(0)"; setSelectedCount rewrites the count, so a count of 3
        // gives the confirm string followed by "(3)".
        tvTitleBarRight.setText(getString(R.string.str_confirm) + "(0)");
        ivTitleBarMidd.setVisibility(View.VISIBLE);
        tvTitleBarRight.setVisibility(View.VISIBLE);
        
        mWeikeAdapter = new SelectWeikeAdapter(SelectWeikeActivity.this, weikeList);
        prgvWeikeContent.setPullRefreshEnable(true); //设置允许刷新  
        // Load-more starts off; onSuccess turns it on only after a full page arrives.
        prgvWeikeContent.setPullLoadEnable(false); //设置不允许加载更多
        prgvWeikeContent.setAdapter(mWeikeAdapter);
        
        // page is still 1 here, so the first request fetches page 1.
        getData(page);
    }

    @Override
    protected void setListener() {
        prgvWeikeContent.setXListViewListener(this);
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void clickTitleBarRight() {
        // An empty selection only shows a toast and keeps the screen open; any other result closes
        // it with RESULT_OK.
        List<WeikeModel> selectWeikes = mWeikeAdapter.getSelectWeikes();
        if(selectWeikes != null && selectWeikes.size() == 0) {
            mCustomToast.showShort(R.string.str_weike_not_selected);
        } else {
            Intent resultIntent = new Intent();
            // The list goes in through the Serializable overload of putExtra, so the cast needs
            // the adapter to return an ArrayList.
            resultIntent.putExtra(SelectWeikeActivity.WEIKE, (ArrayList<WeikeModel>)selectWeikes);
            setResult(RESULT_OK, resultIntent);
            finish(); 
        }
    }
    
    /**
     * @方法描述：显示无网络状态
     */
    private void showNoNetStateView() {
        rlyNoNetState.setVisibility(View.VISIBLE);
        tvDataStateIcon.setVisibility(View.VISIBLE);
        tvDataStateMsg.setVisibility(View.VISIBLE);
        
        tvDataStateIcon.setText(getString(R.string.str_no_net_state_title));
        tvDataStateMsg.setText(getString(R.string.str_no_net_state_tip));
    }
    
    /**
     * @方法描述：显示暂时没有数据状态
     */
    private void showNoDataStateView() {
        // Like the no-network view, this keeps the list visible so it can still be pulled to refresh.
        prgvWeikeContent.setVisibility(View.VISIBLE);
        rlyNoNetState.setVisibility(View.VISIBLE);
        tvDataStateIcon.setVisibility(View.VISIBLE);
        tvDataStateMsg.setVisibility(View.VISIBLE);
        
        // Unlike the no-network panel, this text tells the user that the list itself is empty.
        tvDataStateIcon.setText(getString(R.string.str_weike_no_content));
        tvDataStateMsg.setText(getString(R.string.str_weike_click_right_bottom));
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Always page 1, so a successful refresh clears weikeList before the new items go in.
        getData(1);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Asks for the page after the last one that loaded: with page 2 loaded, page 3 is
        // requested. page only moves forward when that response succeeds.
        getData(page + 1);
    }
    /**
     * @param page
     * @方法描述：获取后台返回的微课数据
     */
    private  void getData(final int page) {
        // A call made while another request is running does nothing at all; it is not queued.
        if (!isLoading) {
            isLoading = true;
            if (BaseApplication.getInstance().checkNetWork()) {
                rlyNoNetState.setVisibility(View.GONE);
                // The loading panel shows only while nothing is listed yet, so a refresh over
                // existing items keeps them on screen.
                if(weikeList!=null&&weikeList.size()==0){//判断集合是否为空
                    showDataLoadingStateView();
                }
                //获取微课列表
                RequestParams params = new RequestParams();
                params.put("page", "" + page);
                params.put("pageSize", "" + limit);
                LLog.e(TAG, "page = " +page);
                ServerRequest.getInstance().getWeikeListData(params,new AsyncHttpResponseControl() {
                   
                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        LLog.e(TAG,"success 微课列表数据 = "+content);
                        // A null entity or a non-zero ret skips every list change, but the
                        // spinners are still stopped and the UI still updated below.
                        if (baseEntity != null && baseEntity.getRet() == 0) {
                            // The field takes the requested page only here, after the server has
                            // answered with success.
                            SelectWeikeActivity.this.page = page;

                            WeikeResponseEntity responseEntity = (WeikeResponseEntity) JsonUtils.parseJson2Obj(content,WeikeResponseEntity.class);
                            // Starts as an empty list, so a null parse result falls into the
                            // no-items branch below.
                            List<WeikeModel> detailLists = new ArrayList<WeikeModel>();
                            if (responseEntity != null) {
                                detailLists = responseEntity.getContent().getResult();
                            }

                            // The clear happens before the item check, so an empty page-1 response
                            // empties the list and leads to the no-data panel.
                            if(page <= 1) {//判断是否是第一页
                                weikeList.clear();
                            }
                            if(detailLists != null && detailLists.size() > 0){
                                LLog.i(TAG, "detailLists size() = " + detailLists.size());
                                
                                // A full page, for example 10 items with limit 10, turns load-more
                                // on, while 7 items turn it off. The count is taken before
                                // removeDelWK filters the list.
                                if(detailLists.size() >= limit){//假如detailLists大于限制的读取条目数
                                    prgvWeikeContent.setPullRefreshEnable(true); //设置刷新
                                    prgvWeikeContent.setPullLoadEnable(true); //设置加载更多
                                }else{
                                    prgvWeikeContent.setPullRefreshEnable(true); //设置刷新
                                    prgvWeikeContent.setPullLoadEnable(false); //设置不加载更多
                                }
                                // Filtering runs before the items are added, so entries with
                                // status 1 never reach the shared list.
                                removeDelWK(detailLists);
                                weikeList.addAll(detailLists);
                            }else {
                                prgvWeikeContent.setPullRefreshEnable(true); //设置刷新
                                prgvWeikeContent.setPullLoadEnable(false); //设置不允许加载更多
                            }
                        }
                        if (weikeList != null && weikeList.size() > 0) {
                            rlyNoNetState.setVisibility(View.GONE);
                        }
                        // Both stop calls run whichever gesture started the request.
                        prgvWeikeContent.stopRefresh();//停止刷新
                        prgvWeikeContent.stopLoadMore();//停止加载更多
                        isLoading = false;
                        // updateUiData then sets the adapter data and picks the panel on the UI
                        // thread.
                        updateUiData();
                    }

                    @Override
                    public void onFailure(String error) {
                        isLoading = false;
                        prgvWeikeContent.stopLoadMore();//停止加载更多
                        prgvWeikeContent.stopRefresh();//停止刷新
                        // On failure the panel depends on network state: offline shows no-network;
                        // online with an empty list shows no-data; otherwise the panel is hidden
                        // and the existing items stay.
                        if (!BaseApplication.getInstance().checkNetWork()) {
                            showNoNetStateView();
                        }else {
                            if (weikeList.size() == 0) {
                                showNoDataStateView();
                            }else{
                                rlyNoNetState.setVisibility(View.GONE);
                            }
                        }
                        LLog.e(TAG,"fail 一微课列表数据  = "+error);
                    }
                });
            } else {
                // Offline, no request is sent; the flag is reset so a later pull can try again.
                showNoNetStateView();
                isLoading = false;
            }
        }
    }

    /**
     * 去除已删除的微课
     * 
     * @param detailLists
     */
    protected void removeDelWK(List<WeikeModel> detailLists) {
        // Walks backwards so that removing index i does not shift entries not yet checked. For
        // statuses [1,1,0], index 1 is removed and then index 0, leaving [0].
        for (int i = detailLists.size() - 1; i >= 0; i--) {
            if (detailLists.get(i).getStatus() == 1) {
                detailLists.remove(i);
            }
        }
    }

    /**
     * 设置选中微课个数
     * 
     * @param count
     */
    public void setSelectedCount(int count) {
        // Rewrites the confirm button text using the same "(n)" format that setValue starts with.
        tvTitleBarRight.setText(getString(R.string.str_confirm) + "(" + count
                + ")");
    }
    
    /**
     * 显示正在加载状态
     */
    private void showDataLoadingStateView() {
        rlyNoNetState.setVisibility(View.VISIBLE);
        tvDataStateIcon.setVisibility(View.VISIBLE);
        // The message line is hidden, so only the icon text shows the loading title.
        tvDataStateMsg.setVisibility(View.GONE);
        
        tvDataStateIcon.setText(getString(R.string.str_data_loading_state_title));
    }
    
    /**
     * 更新ui数据
     */
    protected void updateUiData() {
        // Posted through runOnUiThread, so the views are touched on the main thread even if the
        // HTTP callback comes from another thread.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Hands the adapter the same list instance it was built with.
                mWeikeAdapter.refreshData(weikeList);
                
                //提示无网络或无数据布局
                if (!BaseApplication.getInstance().checkNetWork()) {
                    showNoNetStateView();
                }else{
                    if(weikeList.size() == 0) {
                        showNoDataStateView();
                    }else{
                        rlyNoNetState.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
