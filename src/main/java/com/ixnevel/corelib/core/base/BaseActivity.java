/*
 * Base for module screens. In onCreate, a subclass's isStateColor decides whether the status bar
 * is translucent. initSkinView is called from onPostCreate, which runs after onCreate and onStart.
 * getToolbar sets the title on the view that a subclass has stored in mTitleNameView and shows or
 * hides the back arrow on the support action bar.
 */
package com.ixnevel.corelib.core.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 模块页面的基类：标题栏标题（mTitleNameView，由子类找到），状态栏是否着色，换肤的根视图
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected TextView mTitleNameView;

    /** 是否让内容延伸到（透明的）状态栏下 */
    protected abstract boolean isStateColor();

    /** 需要换肤的根视图，没有则为 null */
    protected abstract View initSkinView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag needs KITKAT (API 19); on older versions it is skipped.
        if (isStateColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initSkinView();
    }

    /** 设置标题栏：标题文字，是否显示返回 */
    public void getToolbar(boolean isShowBack, String title) {
        // Null until a subclass assigns it, and in that case only the back arrow changes.
        if (mTitleNameView != null) {
            mTitleNameView.setText(title);
        }
        // Null when the theme has no action bar and setSupportActionBar was never called.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isShowBack);
        }
    }
}
