// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): a pen
// found by a Bluetooth scan.
package cn.renrador.model.entity;

public class DeviceEntity {

    private String name;
    private String address;

    public DeviceEntity(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
