/*
 * Crop screen that fixes the orientation before the uCrop screen builds itself: tablets get
 * landscape and phones get portrait, and each can still flip 180 degrees with the sensor. The
 * orientation is requested ahead of super.onCreate so the layout starts in it.
 */
package com.melsarel.green.one.homepage.tools;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.obvifen.base.commons.DeviceUtil;
import com.yalantis.ucrop.UCropActivity;

/**
 * @Title: CropImageActivity
 * @Description: 裁剪图片界面，根据设备类型设置屏幕方向
 */
public class CropImageActivity extends UCropActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DeviceUtil.isTablet(this)) {
            // 平板：横屏/反横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // 手机：竖屏/反竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

    }
}
