// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): the pen
// that the pen service is connected to.
package cn.renrador.pen.model;

public class RobotDevice {

    private String address;

    public RobotDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
