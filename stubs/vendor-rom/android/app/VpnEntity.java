// Stand-in for the vendor ROM's android.app.VpnEntity (a VPN profile handed to the middleware). No code reads its
// fields, and the ROM service that fills it is not on this device.
package android.app;

public class VpnEntity {
}
