// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): the pen
// models, each with its id and the size of its writing area in device units.
package cn.renrador.model.symbol;

public enum DeviceType {
    T7(1, 22600, 16650),
    T7_LW(2, 22600, 16650);

    private final int value;
    private final int width;
    private final int height;

    DeviceType(int value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    public int getValue() {
        return value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The type with this id; T7 for an unknown id.
     */
    public static DeviceType toDeviceType(int value) {
        for (DeviceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return T7;
    }
}
