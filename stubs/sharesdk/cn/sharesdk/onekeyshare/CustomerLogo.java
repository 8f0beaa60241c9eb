// Stand-in for ShareSDK's onekeyshare module: a custom entry of the share menu.
package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public String label;
    public Bitmap enableLogo;
    public View.OnClickListener listener;
}
