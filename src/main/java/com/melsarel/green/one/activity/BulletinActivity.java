/*
 * Announcement list screen. fillData builds three fixed entries on a pool thread and then posts
 * message 1. The handler, on the activity's thread, wraps the list in a BulletinAdapter and
 * attaches it to the list view. The list is shared between those two steps, and page start and end
 * are reported to MobclickAgent on resume and pause.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.BulletinAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.entity.BulletinEntity;
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 公告
 */
public class BulletinActivity extends BaseFragmentActivity{

    private static final String TAG = "BulletinActivity";
    // 公告展示列表
    private ListView lvBulletin;
    private BulletinAdapter mAdapter;
    // 公告内容实体
    private List<BulletinEntity> bulletinList = new ArrayList<BulletinEntity>();

    /***
     * handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each message 1 creates a new adapter over the same list instead of notifying
                    // an existing one.
                    mAdapter = new BulletinAdapter(BulletinActivity.this, bulletinList);
                    lvBulletin.setAdapter(mAdapter);
                    break;
            }
        }
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bulletin_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
    }

    @Override
    protected void setView() {

        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.bg_back), null, null, null);
        lvBulletin = (ListView) findViewById(R.id.lv_content);

    }

    @Override
    protected void setValue() {

        tvTitleBarLeft.setText(getResources().getString(R.string.str_bulletin_tip));
        fillData();
    }

    /**
     * 填充数据
     */
    private void fillData(){

        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Clearing first means a repeated fillData call replaces the entries instead of
                // adding a second set.
                bulletinList.clear();
                // Each entry gets a bitmap converted from the default_pic drawable plus three
                // fixed strings for the BulletinEntity constructor.
                BulletinEntity entity1 = new BulletinEntity(BitmapUtils.drawableToBitmap(
                        getResources().getDrawable(R.drawable.default_pic)),
                        "青禾学校", "过几天就是五一劳动节了，请大家多劳动", "下午20:20");
                bulletinList.add(entity1);
                BulletinEntity entity2 = new BulletinEntity(BitmapUtils.drawableToBitmap(
                        getResources().getDrawable(R.drawable.default_pic)), "松涛学校教务处", "公告：副市长一行莅临观察", "上午10:20");
                bulletinList.add(entity2);
                BulletinEntity entity3 = new BulletinEntity(BitmapUtils.drawableToBitmap(
                        getResources().getDrawable(R.drawable.default_pic)),"妇仇者联盟", "今天晚上要吃啥呢", "下午20:20");
                bulletinList.add(entity3);
                // Sent only after all three entries are added, so the adapter is built from the
                // complete list.
                mHandler.sendEmptyMessage(1);
            }
        });

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void clickTitleBarLeft(){
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are reported under TAG, pairing with the start and resume calls in
        // onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }


}
