/*
 * Builds a screen in code for connecting a handwriting pen over Bluetooth: an optional step list,
 * a list of pens connected before, a list for other pens, and a close button. On creation it
 * attaches a RenraDorPresenterImpl, built from this activity passed twice. It then asks the system
 * to enable Bluetooth if it is off. Finally it fills the first list from the presenter's stored
 * devices and marks the one the pen service reports as connected. The presenter talks back through
 * the IGuideView methods at the end of the class, which show toasts and return this activity.
 */
package com.obvifen.wisdom.classroom.renrador.guide;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvifen.lib.classroom.student.renrador.model.LastConnectDevice;
import com.obvifen.lib.classroom.student.renrador.prsenter.IRenraDorPresenter;
import com.obvifen.lib.classroom.student.renrador.prsenter.RenraDorPresenterImpl;
import com.obvifen.wisdom.classroom.renrador.common.RenraDorUtil;

import java.util.ArrayList;
import java.util.List;

import cn.renrador.pen.callback.RenraDorActivity;

/**
 * 手写板连接引导：未忽略引导时先显示连接步骤；列出连接过的手写板（本地记录）和搜索到的手写板，
 * 蓝牙未开时请求打开。由 RenraDorUtil.openRenraDorGuide 打开（extra "ignore_guide_flag"）。
 */
public class RobotGuideActivity extends RenraDorActivity implements IRenraDorPresenter.IGuideView {

    /**
     * Boolean extra: true hides the step list, and a missing extra counts as false.
     */
    public static final String INTENT_EXTRA_IGNORE_GUIDE = "ignore_guide_flag";

    private IRenraDorPresenter.IGuidePresenter mPresenter;
    private GuideLastConnectsAdapter lastConnectsAdapter;
    private GuideOtherDevicesAdapter otherDevicesAdapter;
    TextView tvGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadLastConnects, which reads mPresenter.
        setPresenter(new RenraDorPresenterImpl(this, this));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvGuide = new TextView(this);
        tvGuide.setText("1. 打开手写板电源\n2. 打开本机蓝牙\n3. 在下方列表中选择手写板");
        tvGuide.setVisibility(getIntent().getBooleanExtra(INTENT_EXTRA_IGNORE_GUIDE, false) ? View.GONE : View.VISIBLE);
        root.addView(tvGuide);

        TextView lastTitle = new TextView(this);
        lastTitle.setText("连接过的手写板");
        root.addView(lastTitle);
        RecyclerView rvLast = new RecyclerView(this);
        rvLast.setLayoutManager(new LinearLayoutManager(this));
        lastConnectsAdapter = new GuideLastConnectsAdapter();
        rvLast.setAdapter(lastConnectsAdapter);
        // Height 0 with weight 1 makes the two lists share equally the space left after the
        // titles, guide text and button.
        root.addView(rvLast, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView otherTitle = new TextView(this);
        otherTitle.setText("其他手写板");
        root.addView(otherTitle);
        RecyclerView rvOther = new RecyclerView(this);
        rvOther.setLayoutManager(new LinearLayoutManager(this));
        otherDevicesAdapter = new GuideOtherDevicesAdapter();
        rvOther.setAdapter(otherDevicesAdapter);
        root.addView(rvOther, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button btnClose = new Button(this);
        btnClose.setText("关闭");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(btnClose);
        setContentView(root);

        requestBluetooth();
        loadLastConnects();
    }

    private void requestBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            showTips("本机没有蓝牙，无法连接手写板");
        } else if (!adapter.isEnabled()) {
            // The answer from the system dialog arrives in onActivityResult under
            // REQUEST_OPEN_BLE.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), RenraDorUtil.REQUEST_OPEN_BLE);
        }
    }

    private void loadLastConnects() {
        // Copies into a new list so that a null from the presenter shows as an empty list.
        List<LastConnectDevice> devices = new ArrayList<LastConnectDevice>();
        List<LastConnectDevice> stored = mPresenter.loadAllConnectDevices();
        if (stored != null) {
            devices.addAll(stored);
        }
        try {
            // The connected device comes from the pen service over IPC. If there is no binder yet,
            // or the remote call fails, no device is marked as current.
            lastConnectsAdapter.setCurConnectRobotDevice(getPenServiceBinder() == null ? null
                    : getPenServiceBinder().getConnectedDevice());
        } catch (RemoteException e) {
            lastConnectsAdapter.setCurConnectRobotDevice(null);
        }
        lastConnectsAdapter.setNewData(devices);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including backing out of the dialog, only shows a tip;
        // the lists are not reloaded.
        if (requestCode == RenraDorUtil.REQUEST_OPEN_BLE && resultCode != RESULT_OK) {
            showTips("请打开蓝牙后再连接手写板");
        }
    }

    @Override
    public void setPresenter(IRenraDorPresenter.IGuidePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getMainContext() {
        return this;
    }
}
