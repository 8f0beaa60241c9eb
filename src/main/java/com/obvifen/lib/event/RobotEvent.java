/*
 * Robot device event made through build() and one of two chained mutators. Each mutator stores a
 * type together with the mac and device name, and plain getters return those two values.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/**
 * Description： 自定义指令 open/close robot
 * open robot 获取到mac 和 device name  信息需要保存
 * close robot 更新device name的状态
 */
public class RobotEvent  extends BaseEvent {

    public static int TYPE_ROBOT_SET_DEVICE_INFO = 0;//设置robot
    public static int TYPE_ROBOT_UPDATE_DEVICE_NAME = 1;//更新device name

    private RobotEvent() {
    }

    public static RobotEvent build() {
        return new RobotEvent();
    }

    private String mac;
    private String deviceName;

    /**
     * Sets type 0. updateDeviceName writes the same two fields and differs only in setting type 1,
     * so subscribers must check the type to tell the two apart.
     */
    public RobotEvent setDeviceInfo(String mac,String deviceName){
        setType(TYPE_ROBOT_SET_DEVICE_INFO);
        this.mac = mac;
        this.deviceName = deviceName;
        return this;
    }

    public RobotEvent updateDeviceName(String mac,String deviceName){
        setType(TYPE_ROBOT_UPDATE_DEVICE_NAME);
        this.mac = mac;
        this.deviceName = deviceName;
        return this;
    }

    public String getMac(){
        return mac;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
