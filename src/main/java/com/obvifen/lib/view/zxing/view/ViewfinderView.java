/*
 * A plain View subclass with only the two-argument constructor; it adds no drawing or state of its
 * own.
 */
package com.obvifen.lib.view.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码界面上取景框所在的视图，由 CaptureActivity 的子类通过 getViewfinderView() 提供
 */
public class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
