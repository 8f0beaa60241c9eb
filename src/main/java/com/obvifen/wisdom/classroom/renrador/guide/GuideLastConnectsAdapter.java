/*
 * Binds each previously connected pen to a row showing its name and address, plus a connected or
 * not-connected label. While a row's address is being connected, a spinner replaces the label.
 * This state comes from two fields that the owner sets through the setters. The setters only store
 * values, so rows already on screen change only after the owner makes the adapter rebind them, for
 * example with notifyDataSetChanged.
 */
package com.obvifen.wisdom.classroom.renrador.guide;

import android.support.v7.widget.AppCompatTextView;

import cn.renrador.pen.model.RobotDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvifen.lib.classroom.student.renrador.model.LastConnectDevice;
import com.obvifen.wisdom.classroom.R;

import java.util.ArrayList;

/**
 * 已认证列表。
 */

public class GuideLastConnectsAdapter extends BaseQuickAdapter<LastConnectDevice, BaseViewHolder> {

    /**
     * Compared by address in convert. While it is null, no row is marked connected.
     */
    RobotDevice curConnectRobotDevice;
    private String connectingAddress = "";

    public GuideLastConnectsAdapter() {
        super(R.layout.guide_device_adapter_item, new ArrayList<LastConnectDevice>());
    }

    @Override
    protected void convert(BaseViewHolder helper, LastConnectDevice item) {
        AppCompatTextView connectFlag = (AppCompatTextView) helper.convertView.findViewById(R.id.connectFlag);
        boolean isConnected = false;
        // Matching is by address string only. The row whose address equals the current device's
        // address gets the connected text in the blue color, and every other row gets the guide
        // text color.
        if (curConnectRobotDevice != null && curConnectRobotDevice.getAddress().equals(item.getAddress())) {
            isConnected = true;
            connectFlag.setTextColor(mContext.getResources().getColor(R.color.btn_blue_normal));
        } else {
            isConnected = false;
            connectFlag.setTextColor(mContext.getResources().getColor(R.color.robot_guide_txt_color));
        }

        helper.setText(R.id.connectFlag, isConnected ? "已连接" : "未连接")
                .setText(R.id.deviceName, "（手写板）" + item.getDeviceName() + "_" + item.getAddress());

        // Connecting takes precedence over the connected label. When connectingAddress equals this
        // row's address, the spinner shows and the label is hidden, whatever its text.
        if (item.getAddress().equals(connectingAddress)) {
            helper.setVisible(R.id.connect_processbar, true)
                    .setVisible(R.id.connectFlag, false);
        } else {
            helper.setVisible(R.id.connect_processbar, false)
                    .setVisible(R.id.connectFlag, true);
        }
    }


    /**
     * 更新当前连接
     */
    public void setCurConnectRobotDevice(RobotDevice curConnectRobotDevice) {
        this.curConnectRobotDevice = curConnectRobotDevice;
    }

    /**
     * 连接中
     */
    public void setConnectingAddress(String connectingAddress) {
        this.connectingAddress = connectingAddress;
    }
}
