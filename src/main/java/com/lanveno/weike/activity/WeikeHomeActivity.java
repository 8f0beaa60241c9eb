/*
 * Home screen that lists recorded weike items in a pull-to-refresh grid and offers per-item
 * actions (SMS send, share, delete) plus a one-key upload of everything not yet uploaded. setValue
 * loads the database rows, ordered newest first by creation time, into weikeList and builds the
 * adapter. onResume and pull-to-refresh both go through notifyDataSetChanged, which merges new
 * rows, drops rows whose video file is gone, and refreshes the adapter. Upload work goes to the
 * shared BreakPointQueueControl and the adapter. Network checks decide which prompt dialog, if
 * any, comes first.
 */
package com.lanveno.weike.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lanveno.weike.R;
import com.lanveno.weike.adapter.WeikeHomeGridAdapter;
import com.lanveno.weike.base.BaseActivity;
import com.lanveno.weike.control.BreakPointQueueControl;
import com.lanveno.weike.entity.ShareEntity;
import com.lanveno.weike.model.Weike;
import com.lanveno.weike.onekeyshare.util.ShareSDKUtil;
import com.lanveno.weike.util.ApplicationUtil;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.FileUtil;
import com.obvifen.micro.record.util.NetWrokUtil;
import com.lanveno.weike.util.SPUtil;
import com.lanveno.weike.util.StartActivityUtil;
import com.lanveno.weike.util.WeikeCommonUtils;
import com.lanveno.weike.view.CustomDialog;
import com.lanveno.weike.view.LDialog;
import com.lanveno.weike.view.MediaplayerPoPWindow;
import com.lanveno.weike.view.PopGridView;
import com.lanveno.weike.view.PopListView;
import com.obvifen.micro.record.control.pulltorefresh.library.ILoadingLayout;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase;
import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshGridView;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 微课首页
 */
public class WeikeHomeActivity extends BaseActivity {
    private TextView tvTitleBarTitle;
    private ImageView ivTitleBarRight, ivWeikeHomeShoot;
    private LinearLayout llWeikeHome;
    private TextView tvContentEmpty;
    private PullToRefreshGridView gvWeikeHome;
    /*适配器*/
    private WeikeHomeGridAdapter mWeikeHomeGridAdapter;
    /**
     * weikeList is the list the adapter displays and every position refers to it; weikeOldList is
     * only a scratch copy used while filtering out rows whose video file no longer exists.
     */
    private List<Weike> weikeList, weikeOldList;
    private DBHelper mDbHelper;
    private BreakPointQueueControl breakpointUploadCallback;
    /*应用的上下文*/
    private Context mContext;

    /**
     * Unuploaded items as returned by the adapter's refreshUnLoadWeike; only its size is read
     * here, to decide whether the entry prompt is worth showing.
     */
    private List<Map<Integer, Weike>> unLoadWeiKeList;
    /**
     * Set to true once the entry prompt is shown and back to false when either of its buttons is
     * pressed, so the prompt is not opened again while it is already on screen.
     */
    private boolean isShownUploadPrompt = false;//是否显示一键上传微课提示

    @Override
    protected void loadLayout() {
        setContentView(R.layout.weike_home_activity);
    }

    @Override
    protected void setView() {
        tvTitleBarTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        ivTitleBarRight = (ImageView) findViewById(R.id.iv_titlebar_right);
        llWeikeHome = (LinearLayout) findViewById(R.id.ll_weike_home);
        ivWeikeHomeShoot = (ImageView) findViewById(R.id.iv_weike_home_shoot);
        gvWeikeHome = (PullToRefreshGridView) findViewById(R.id.gv_weike_home);
        tvContentEmpty = (TextView) findViewById(R.id.tv_content_empty);
    }

    @Override
    protected void setValue() {
        /*初始化shareSDK*/
        ShareSDK.initSDK(this);
        // The database helper and the upload queue control are both obtained as shared instances,
        // so the rows and uploads seen here are the same ones other screens work with.
        mDbHelper = DBHelper.getInstance();
        mContext = getApplicationContext();
        breakpointUploadCallback = BreakPointQueueControl.getInstance();
        tvTitleBarTitle.setText(R.string.weike_home_titlebar_title);
        ivTitleBarRight.setBackgroundResource(R.drawable.weike_home_onekey_upload_icon);
        ivTitleBarRight.setVisibility(View.VISIBLE);
        gvWeikeHome.setPullToRefreshEnabled(true);
        initPullToRefreshIndicator();
        // initGridData must run after mDbHelper is assigned, because it queries the database and
        // creates weikeList and the adapter that notifyDataSetChanged relies on later.
        initGridData();
    }

    @Override
    protected void setListener() {
        ivWeikeHomeShoot.setOnClickListener(onClickListener);
        ivTitleBarRight.setOnClickListener(onClickListener);
        gvWeikeHome.setOnItemClickListener(onItemClickListener);
        gvWeikeHome.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the database on every resume picks up items recorded on the shooting screen
        // and drops items whose files were removed while the screen was hidden.
        notifyDataSetChanged();
        ApplicationUtil.detectionOfResidualSDSpace(this);
    }

    /**
     * 更新GridView中数据
     */
    private void notifyDataSetChanged() {
        /*刷新界面*/
        QueryBuilder qb = new QueryBuilder(Weike.class);
        // Newest first: the merge below depends on new rows sorting to the head of the query
        // result.
        qb.appendOrderDescBy("_weikecreatetime");
        List<Weike> list = mDbHelper.getLiteOrm().query(qb);
        //数据库中新增的记录插入到列表头部
        int dbListSize = list.size();
        int gdListSize = weikeList.size();
        // Only a growth in row count is merged: the first (db size minus list size) rows of the
        // query are inserted at the head. For example, with 3 items shown and 5 rows in the
        // database, rows 0 and 1 are inserted at indexes 0 and 1. Equal or smaller counts leave
        // the list unchanged here.
        if (dbListSize > gdListSize) {
            int len = dbListSize - gdListSize;
            for (int i = 0; i < len; i++) {
                weikeList.add(i, list.get(i));
            }
        }
        // The list is copied and cleared so that it can be rebuilt in place. The adapter holds
        // this same list object, so it must not be replaced with a new one.
        weikeOldList.clear();
        weikeOldList.addAll(weikeList);
        weikeList.clear();
        //判断视频是否存在, 存在的微课才会展示出来
        for (int i = 0; i < weikeOldList.size(); i++) {
            File file = new File(weikeOldList.get(i).getWeikevideopath());
            if (file.exists()) {
                weikeList.add(weikeOldList.get(i));
            } else {
                // A row whose video file is missing is deleted from the database as well as
                // hidden, so it does not count toward the size comparison on the next refresh.
                mDbHelper.getLiteOrm().delete(weikeOldList.get(i));
            }
        }
        /* 微课已被删除完或拍摄界面返回时对界面可见性的处理 */
        setUIVisible(weikeList);
        /*当正在上传的item改变后，把当前的值赋给对象*/
        checkUpload();
        /*当数据发生改变时更换UnLoadWeikMap*/
        mWeikeHomeGridAdapter.refreshUnLoadWeike();
        // refreshUnLoadWeike runs before the redraw so the adapter's set of unuploaded items
        // matches the filtered list it is about to draw.
        mWeikeHomeGridAdapter.notifyDataSetChanged();
    }

    private void initGridData() {
        QueryBuilder qb = new QueryBuilder(Weike.class);
        qb.appendOrderDescBy("_weikecreatetime");
        // Same newest-first query as notifyDataSetChanged, so positions line up between the first
        // load and later merges.
        weikeOldList = mDbHelper.getLiteOrm().query(qb);

        weikeList = new ArrayList<Weike>();
        for (int i = 0; i < weikeOldList.size(); i++) {
            File file = new File(weikeOldList.get(i).getWeikevideopath());
            if (file.exists()) {
                weikeList.add(weikeOldList.get(i));
            } else {
                mDbHelper.getLiteOrm().delete(weikeOldList.get(i));
            }
        }
        // The adapter keeps this list instance, which is why later updates change weikeList in
        // place instead of reassigning it.
        mWeikeHomeGridAdapter = new WeikeHomeGridAdapter(this, weikeList, gvWeikeHome.getRefreshableView());
        mWeikeHomeGridAdapter.setOptionClickListener(optionClickListener);
        mWeikeHomeGridAdapter.setMediaPlayerListener(mediaPlayerListener);
        gvWeikeHome.setAdapter(mWeikeHomeGridAdapter);
        mWeikeHomeGridAdapter.notifyDataSetChanged();
        /*刚进到页面时，把未上传的MAP取出来，给UnLoadWeikMap赋值*/
        unLoadWeiKeList = mWeikeHomeGridAdapter.refreshUnLoadWeike();
        /*如果进入应用后检测到当前环境为WIFI得情况下*/
        //若没有提示过则显示, 提示过则不显示
        if (!SPUtil.getBooleanValue("UPLOADPOMPT") && unLoadWeiKeList.size() != 0 && !isShownUploadPrompt && WeikeCommonUtils.checkWifiState(this)) {
            // The entry prompt needs all four conditions: the user has not ticked "no more
            // prompts" (stored under UPLOADPOMPT), at least one item is unuploaded, the prompt is
            // not already showing, and the device is on WiFi.
            initEntryPromptDialog();
        }
        /* 微课已被删除完或拍摄界面返回时对界面可见性的处理 */
        setUIVisible(weikeList);
    }

    /**
     * 初始化pulltorefresh标识符文案
     */
    private void initPullToRefreshIndicator() {
        /*有顶部向下的箭头上分别为"下拉刷新"／"加载中"／"释放更新"*/
        ILoadingLayout startLabels = gvWeikeHome.getLoadingLayoutProxy(true, false);
        /*下拉刷新标签*/
        startLabels.setPullLabel(getResources().getString(R.string.common_pulltorefresh_pulllabel));
        /*刷新中标签*/
        startLabels.setRefreshingLabel(getResources().getString(R.string.common_pulltorefresh_refreshinglabel));
        /*释放刷新标签*/
        startLabels.setReleaseLabel(getResources().getString(R.string.common_pulltorefresh_releaselabel));
    }

    /*当正在上传的item改变后，把当前的值赋给对象*/
    private void checkUpload() {
        // The position recorded when a video was opened for playback is checked against the
        // current list size, because the list may have shrunk since then.
        if (mediaPlayerPosition != -1 && mediaPlayerPosition < weikeList.size()) {
            Weike weike = weikeList.get(mediaPlayerPosition);
            Weike w = mDbHelper.getLiteOrm().queryById(weike.getId(), Weike.class);
            // Only a fully finished upload (flag 1 and 100 percent) is copied from the database
            // row to the in-memory item; partial progress is left as it is.
            if (w.getWeikeisupload() == 1 && w.getWeikeuploadpercent() == 100) {
                weike.setWeikeisupload(1);
                weike.setWeikeuploadpercent(100);
            }
        }
    }

    /**
     * 播放选中播放视频
     */
    private int mediaPlayerPosition = -1;
    private WeikeHomeGridAdapter.MediaPlayerListener mediaPlayerListener = new WeikeHomeGridAdapter.MediaPlayerListener() {
        @Override
        public void play(int position, Weike weike) {
            // The position is kept so checkUpload can re-sync this item from the database when the
            // screen refreshes after playback.
            mediaPlayerPosition = position;
            /*建立播放视屏的窗口*/
            Intent intent = new Intent(mContext, MediaPlayerActivity.class);
            // NEW_TASK is added because the activity is started from the application context, not
            // from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_weike", weike);
            mContext.startActivity(intent);
        }
    };

    public void initOptionPopListView(final WeikeHomeGridAdapter.ViewHolder holder, final int position) {
        /*微课的GV的页面的POPWIN实例化*/
        final PopListView popWindow = new PopListView(WeikeHomeActivity.this);
        popWindow.initPopListView();
        int[] location = new int[2];
        holder.ivWeiKeHomeCover.getLocationOnScreen(location);
        // The popup is anchored near the bottom-right corner of the item's cover image, inset by
        // 50 px horizontally and 10 px vertically. For example, with the cover's left at 100, a
        // width of 300 and a popup width of 200, x = 100 + 300 - 200 - 50 = 150.
        int x = location[0] + holder.ivWeiKeHomeCover.getWidth() - popWindow.getPopupWindowWidth() - 50;
        int y = location[1] + holder.ivWeiKeHomeCover.getHeight() - popWindow.getPopupWindowHeight() - 10;
        /*popwindow依附的view设置在这里*/
        popWindow.show(holder.ivWeiKeHomeCover, 0, x, y);
        /*发送短信分享*/
        popWindow.setSendOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from weikeList when the button is clicked, not when the popup
                // is opened.
                Weike weike = weikeList.get(position);
                // 第一判断是否未上传
                if (weike.getWeikeisupload() == 0 || weike.getWeikeisupload() == 1 && weike.getWeikeuploadpercent() < 100) {
                    initUploadPromptDialog(holder, position);
                } else {
                    popWindow.dismiss();
                    ApplicationUtil.smsShare(WeikeHomeActivity.this.mContext);
                }
            }
        });

        /*启动分享的界面*/
        popWindow.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same upload check as the send button. Only a fully uploaded item reaches
                // initShare, which relies on its video URL.
                Weike weike = weikeList.get(position);
                if (weike.getWeikeisupload() == 0 || weike.getWeikeisupload() == 1 && weike.getWeikeuploadpercent() < 100) {
                    initUploadPromptDialog(holder, position);
                } else {
                    popWindow.dismiss();
                    /*app内分享方式*/
                    initShare(weike);
                }
            }
        });
        /*删除微课*/
        popWindow.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the confirmation dialog opens, so the two windows
                // are never shown together.
                popWindow.dismiss();
                initDeleteDialog(position);
            }
        });
    }

    /**
     * 显示分享弹出列表
     */
    public void initSharePopGridView(View parent) {
        PopGridView popGridView = new PopGridView(this);
        // Five icons and five labels are passed side by side, so the two arrays must stay the same
        // length and in the same order.
        int[] iconArray = {R.drawable.ic_launcher, R.drawable.ic_launcher,
                R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};
        String[] strArray = new String[]{"微信", "微信朋友圈", "新浪微博", "QQ空间", "QQ"};
        popGridView.initPopGridView(iconArray, strArray);
        popGridView.show(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示分享列表
     */
    public void initShare(final Weike weike) {
        final MediaplayerPoPWindow pWindow = new MediaplayerPoPWindow(this);
        /*改变后面背景的透明度*/
        WeikeCommonUtils.setWindowBackgroundAlpha(this, 0.5f);
        pWindow.setOnShareCallBackListener(new MediaplayerPoPWindow.OnShareCallBackListener() {
            @Override
            public void onShareCancel() {
            }

            @Override
            public void shareCallBack(MediaplayerPoPWindow popWindow, int platformToShare) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setTitle(getString(R.string.app_name));
                // Only platform index 2 gets the video URL appended to the text. Every platform
                // also receives the URL through setUrl.
                if (platformToShare == 2) {
                    shareEntity.setText(weike.getWeikename() + " " + weike.getWeikevideourl());
                } else {
                    shareEntity.setText(weike.getWeikename());
                }
                shareEntity.setImagePath(weike.getWeikethumbnailpath());
                shareEntity.setUrl(weike.getWeikevideourl());
                // platformToShare is used directly as an index into R.array.strs_platformToShare,
                // so the indices sent by the popup must match that array's order.
                shareEntity.setPlatformToShare(getResources().getStringArray(R.array.strs_platformToShare)[platformToShare]);
                ShareSDKUtil.showShare(mContext, shareEntity, true);
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
        // The window is shown before its dismiss listener is attached. Restoring the background
        // alpha therefore depends on the listener being set before the user can close the window.
        pWindow.showAtLocation(llWeikeHome, Gravity.CENTER_VERTICAL, 0, 0);
        /*添加pop窗口关闭的监听回到原来的透明度*/
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WeikeCommonUtils.setWindowBackgroundAlpha(WeikeHomeActivity.this, 1f);
            }
        });
    }

    /**
     * 初始化删除对话框
     */
    public void initDeleteDialog(final int position) {
        LDialog.showAlertView(this, 0, "删除确认", "微课删除后将无法恢复，是否删除？", "取消",
                new String[]{"删除"}, new LDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result, Dialog dialog) {
                        dialog.dismiss();
                        // The item is removed from the list and the grid is redrawn first, then
                        // the database row and the video and thumbnail files are deleted.
                        // setUIVisible switches to the empty text when the last item is removed.
                        Weike weike = weikeList.get(position);
                        weikeList.remove(position);
                        mWeikeHomeGridAdapter.notifyDataSetChanged();
                        mDbHelper.getLiteOrm().delete(weike);
                        FileUtil.delFiles(weike.getWeikevideopath(), weike.getWeikethumbnailpath());
                        /* 微课已被删除完或拍摄界面返回时对界面可见性的处理 */
                        setUIVisible(weikeList);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * 初始化NO_WIFI提示
     */
    public void initNoWifiDialog() {
        // Both buttons of this dialog only close it. Neither one starts an upload from here.
        LDialog.showAlertView(this, 0, "网络连接提醒", "当前网络无WiFi，上传可能产生超额流量费，建议您在WiFi网络下上传。", "继续上传",
                new String[]{"取消上传"}, new LDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * 初始化NO_NETWORK提示
     */
    public void initNoNetworkDialog() {
        LDialog.showAlertView(this, 0, "网络连接提醒", "当前无网络可用，请检查您的网络连接！", "取消",
                new String[]{"设置网络"}, new LDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result, Dialog dialog) {
                        dialog.dismiss();
                        // The confirm button closes the dialog and opens the system network
                        // settings through NetWrokUtil.
                        NetWrokUtil.startActivityForWifiSetting(mContext);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * 初始化上传提示对话框
     */
    public void initUploadPromptDialog(final WeikeHomeGridAdapter.ViewHolder holder, final int position) {
        // The adapter's upload for this holder and position is triggered from the cancel callback.
        // The confirm callback only dismisses the dialog.
        LDialog.showAlertView(this, 0, "上传提示", "微课需上传后才能进行转发与分享，是否立即上传微课？", "确定", null, new LDialog.OnAlertViewClickListener() {
            @Override
            public void confirm(String result, Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                mWeikeHomeGridAdapter.upload(holder, position);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 初始化进入提示对话框
     */
    public void initEntryPromptDialog() {
        final CustomDialog.CustomEntity customEntity = new CustomDialog.CustomEntity();
        customEntity.setTitle("温馨提示");
        customEntity.setContent("微课上传后可转发与分享，赶紧上传微课吧！");
        customEntity.setLeftButtonText("取消");
        customEntity.setRightButtonText("一键上传");
        customEntity.setNoPromptText("不再提示");
        // The dialog is declared final so that the button callbacks below can dismiss it and read
        // its "no more prompts" checkbox.
        final CustomDialog customDialog = new CustomDialog(WeikeHomeActivity.this, customEntity);

        customDialog.setOnClickListenerInterface(new CustomDialog.OnClickListenerInterface() {
            @Override
            public void doRight() {
                isShownUploadPrompt = false;
                customDialog.dismiss();
                // The checkbox is read after dismiss on both buttons. A ticked box saves
                // UPLOADPOMPT as true, and initGridData then skips the prompt on later visits.
                if (customDialog.getCheckState()) {
                    SPUtil.setValue("UPLOADPOMPT", true);
                }
                //检查网络是否可用
                if (WeikeCommonUtils.checkNetworkState(mContext)) {
                    breakpointUploadCallback.onKeyUpload();
                }

            }

            @Override
            public void doLeft() {
                isShownUploadPrompt = false;
                customDialog.dismiss();
                if (customDialog.getCheckState()) {
                    SPUtil.setValue("UPLOADPOMPT", true);
                }
            }
        });
        customDialog.show();
        // The flag is set after show(). It is cleared again by either button callback.
        isShownUploadPrompt = true;
    }


    /**
     * 微课已被删除完或拍摄界面返回时对界面可见性的处理
     *
     * @param list 微课集合
     */
    private void setUIVisible(List<Weike> list) {
        // A null or empty list hides the grid and shows the empty-content text. Any other list
        // shows the grid and hides the text.
        if (list != null && list.size() > 0) {
            gvWeikeHome.setVisibility(View.VISIBLE);
            tvContentEmpty.setVisibility(View.GONE);
        } else {
            gvWeikeHome.setVisibility(View.GONE);
            tvContentEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ivWeikeHomeShoot) {
                StartActivityUtil.startActivity(mContext, GraffitiActivity.class);
            } else if (v == ivTitleBarRight) {
                //获取网络状态
                boolean hasNet = WeikeCommonUtils.checkNetworkState(mContext);
                boolean isWifi = WeikeCommonUtils.checkWifiState(mContext);
                // The title-bar upload button has three outcomes: no network shows the shared
                // no-network dialog, a non-WiFi connection shows initNoWifiDialog, and only WiFi
                // starts the one-key upload directly.
                if (!hasNet) {
                    WeikeCommonUtils.initNoNetworkDialog(mContext);
                } else if (hasNet && !isWifi) {
                    initNoWifiDialog();
                } else if (hasNet && isWifi) {
                    breakpointUploadCallback.onKeyUpload();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        }
    };

    /**
     * 下拉刷新监听
     */
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // The last-updated label uses the current time with an abbreviated date and time, and
            // it is set before the data reload.
            String label = "上次更新时间:" + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            notifyDataSetChanged();
            // The refresh is marked complete right after the reload. The reload runs synchronously
            // on this thread, so the indicator does not stay visible.
            gvWeikeHome.onRefreshComplete();
        }
    };

    /**
     * 选项 点击 Listener
     */
    private WeikeHomeGridAdapter.OptionClickListener optionClickListener = new WeikeHomeGridAdapter.OptionClickListener() {
        @Override
        public void optionClick(final WeikeHomeGridAdapter.ViewHolder holder, final int position) {
            // The menu gets its item from weikeList at the clicked position; the weike fetched
            // here is not used.
            final Weike weike = weikeList.get(position);
            initOptionPopListView(holder, position);
        }
    };

    @Override
    protected void onDestroy() {
        // Resetting the position to -1 stops checkUpload from reading a stale index if this
        // instance's fields are used again.
        super.onDestroy();
        /*初始化视屏播放的参数*/
        mediaPlayerPosition = -1;
    }
}
