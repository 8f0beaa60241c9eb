// Stand-in for the vendor ROM's android.app.ApnEntity (an APN record of the middleware's APN queries). No code reads its
// fields, and the ROM service that fills it is not on this device.
package android.app;

public class ApnEntity {
}
