package com.lanveno.weike.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的OneKeyShare显示的Logo图标 */
public class CustomerLogo {
    /** 显示文字 */
    public String label;
    /** 正常时显示的资源图片 */
    public Bitmap enableLogo;
    /** 禁用时显示的资源图片 */
    public Bitmap disableLogo;
    /** 控件的点击事件 */
    public View.OnClickListener listener;

}
