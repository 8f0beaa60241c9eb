package com.obvifen.lib.view.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 扫码取景框（遮罩、扫描线、结果点），同 zxing-android-embedded 的 ViewfinderView
 */
public class ViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
