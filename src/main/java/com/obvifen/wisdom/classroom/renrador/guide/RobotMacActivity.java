package com.obvifen.wisdom.classroom.renrador.guide;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;

import cn.renrador.pen.callback.RenraDorActivity;
import cn.renrador.pen.model.RobotDevice;

/**
 * 显示当前连接的手写板的蓝牙地址（由 RenraDorUtil.openRenraDorMac 打开）
 */
public class RobotMacActivity extends RenraDorActivity {

    TextView tvMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvMac = new TextView(this);
        setContentView(tvMac);
        RobotDevice device = null;
        try {
            device = getPenServiceBinder() == null ? null : getPenServiceBinder().getConnectedDevice();
        } catch (RemoteException e) {
            device = null;
        }
        tvMac.setText(device == null ? "未连接手写板" : "手写板地址：" + device.getAddress());
    }
}
