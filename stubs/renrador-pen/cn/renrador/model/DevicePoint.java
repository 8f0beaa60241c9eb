// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): turns a
// raw pen sample (device units, pressure, state) into a point of the drawing window.
package cn.renrador.model;

import cn.renrador.model.symbol.DeviceType;

public class DevicePoint {

    /** Pen state byte: touching the paper, hovering above it, out of range. */
    public static final byte STATE_ROUTE = 0x11;
    public static final byte STATE_HOVER = 0x10;
    public static final byte STATE_LEAVE = 0x00;
    public static final int MAX_PRESSURE = 1023;

    private float offsetX, offsetY;
    private boolean isHorizontal = true;
    private DeviceType deviceType = DeviceType.T7;
    private float windowWidth, windowHeight;
    private byte state = STATE_LEAVE;
    private short pressure;
    private float originalX, originalY;

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setWindowWidth(float windowWidth) {
        this.windowWidth = windowWidth;
    }

    public void setWindowHeight(float windowHeight) {
        this.windowHeight = windowHeight;
    }

    public void setStateValue(byte state) {
        this.state = state;
    }

    public void setPressureValue(short pressure) {
        this.pressure = pressure;
    }

    public void setOriginalX(float originalX) {
        this.originalX = originalX;
    }

    public void setOriginalY(float originalY) {
        this.originalY = originalY;
    }

    /**
     * Landscape maps the device x axis on the window x axis; portrait turns the pad a quarter, so
     * the device y axis runs along the window x axis.
     */
    public float getWindowX() {
        if (isHorizontal) {
            return originalX * windowWidth / deviceType.getWidth() + offsetX;
        }
        return (deviceType.getHeight() - originalY) * windowWidth / deviceType.getHeight() + offsetX;
    }

    public float getWindowY() {
        if (isHorizontal) {
            return originalY * windowHeight / deviceType.getHeight() + offsetY;
        }
        return originalX * windowHeight / deviceType.getWidth() + offsetY;
    }

    /** Pressure from 0 to 1. */
    public float getPressure() {
        return Math.min(1F, Math.max(0F, pressure / (float) MAX_PRESSURE));
    }

    public boolean isRoute() {
        return state == STATE_ROUTE;
    }

    public boolean isLeave() {
        return state == STATE_LEAVE;
    }
}
