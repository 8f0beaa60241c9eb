// Stand-in for the vendor ROM's android.app.StatusBarNotifyList (the status bar notification list). No code reads its
// fields, and the ROM service that fills it is not on this device.
package android.app;

public class StatusBarNotifyList {
}
