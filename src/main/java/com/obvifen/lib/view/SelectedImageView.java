package com.obvifen.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melsarel.green.one.custom.loadnativeImage.MyImageView;

/**
 * 选图列表的图片：测量后把宽高告诉 OnMeasureListener，同 MyImageView
 */
public class SelectedImageView extends MyImageView {

    public SelectedImageView(Context context) {
        super(context);
    }

    public SelectedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
