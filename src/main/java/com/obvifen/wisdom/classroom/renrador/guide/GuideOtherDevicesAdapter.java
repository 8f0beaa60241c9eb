/*
 * Binds pens outside the authenticated list to rows that show only name and address, always hiding
 * the connection label. The spinner appears only on rows whose address equals connectingAddress.
 * As in the last-connects adapter, the setters just store values, which take effect when rows
 * rebind.
 */
package com.obvifen.wisdom.classroom.renrador.guide;

import cn.renrador.model.entity.DeviceEntity;
import cn.renrador.pen.model.RobotDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;

import java.util.ArrayList;

/**
 * 除开已认证列表。
 */

public class GuideOtherDevicesAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {

    RobotDevice curConnectRobotDevice;
    private String connectingAddress = "";

    public GuideOtherDevicesAdapter() {
        super(R.layout.guide_device_adapter_item, new ArrayList<DeviceEntity>());
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        helper.setVisible(R.id.connectFlag, false)
                .setText(R.id.deviceName, "（手写板）" + item.getName() + "_" + item.getAddress());

        // Exact string match. Passing null to setConnectingAddress hides every spinner, since
        // equals(null) is false.
        if (item.getAddress().equals(connectingAddress)) {
            helper.setVisible(R.id.connect_processbar, true);
        } else {
            helper.setVisible(R.id.connect_processbar, false);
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
