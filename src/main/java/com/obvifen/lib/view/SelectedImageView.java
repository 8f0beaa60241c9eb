/*
 * An image view that reports its measured size to a listener after each measure pass, so a caller
 * can load a thumbnail sized to the cell.
 */
package com.obvifen.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 选图列表中的图片：量好尺寸后告诉监听者，以便按尺寸加载缩略图
 */
public class SelectedImageView extends AppCompatImageView {
    private OnMeasureListener mListener;

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }

    public SelectedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first, because getMeasuredWidth and getMeasuredHeight hold the new size
        // only after it. Measuring can happen several times, so the listener may be called
        // repeatedly with the same or changing sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mListener != null) {
            mListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
