// Stand-in for the vendor ROM's android.app.RetEntity (a middleware call result). No code reads its
// fields, and the ROM service that fills it is not on this device.
package android.app;

public class RetEntity {
}
