/*
 * Wires a RecyclerView to a layout manager, adapter and optional divider in one call, and adds a
 * helper that fixes screen orientation by device type. The linear bindAdapter overloads fill in
 * defaults and end in the seven-argument version, while the grid overloads end in the six-argument
 * bindGridAdapter. Each bind sets the layout manager, fixed size and adapter before adding any
 * decoration.
 */
package com.obvifen.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.lib.view.recycler.BaseGridManager;
import com.obvifen.lib.view.recycler.BaseLinearManager;
import com.obvifen.lib.view.recycler.divider.GridDivDecoration;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;

public class ViewUtil {

    /**
     * Passed unchanged as the orientation to both the linear layout manager and the default
     * divider.
     */
    public static final int MODE_HORIZONTAL = 0;// 横向
    public static final int MODE_VERTICAL = 1; // 纵向

    public static final int DIV_PADDING_LEFT_REGULAR = 16;
    public static final int DIV_PADDING_LEFT_MEDIUM = 24;
    public static final int DIV_PADDING_LEFT_BIG = 32;
    public static final int DIV_PADDING_LEFT_HUGE = 48;

    /**
     * With no other arguments this resolves to the ItemDecoration overload with null, so the list
     * is vertical and gets the default linear divider.
     */
    public static void bindAdapter(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        bindAdapter(mContext, recyclerView, adapter, null);
    }

    /**
     * Vertical list. A requested divider is always the default one, since no custom decoration can
     * be passed here.
     */
    public static void bindAdapter(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean hasDiv) {
        bindAdapter(mContext, recyclerView, adapter, MODE_VERTICAL, hasDiv);
    }

    public static void bindAdapter(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter adapter, int orientation, boolean hasDiv) {
        bindAdapter(mContext, recyclerView, adapter, null, orientation, hasDiv, false);
    }

    /**
     * Forces hasDiv to true, so a null decoration still gets the default divider.
     */
    public static void bindAdapter(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter adapter, RecyclerView.ItemDecoration itemDecoration) {
        bindAdapter(mContext, recyclerView, adapter, itemDecoration, MODE_VERTICAL, true, false);
    }

    public static void bindAdapter(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter adapter, RecyclerView.ItemDecoration itemDecoration,
                                   int orientation, boolean hasDiv, boolean autoFitHeight) {

        // 设置排列方式
        recyclerView.setLayoutManager(new BaseLinearManager(mContext, orientation).setAutoFitHeight(autoFitHeight));
        // 使用此设置可以提高RecyclerView的效率，如果该RecyclerView的所有Item的大小固定时，可以使用该配置
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // A custom decoration takes precedence over the default, and with hasDiv false neither is
        // added, even if one was passed. Each call adds another decoration, so call this once per
        // RecyclerView or dividers are drawn twice.
        if (hasDiv) {
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            } else {
                recyclerView.addItemDecoration(new LinearDivDecoration(mContext).setOrientation(orientation));
            }
        }
    }


    public static void bindGridAdapter(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean hasDiv, int spanCount) {
        bindGridAdapter(mContext, recyclerView, adapter, null, hasDiv, spanCount);
    }

    /**
     * spanCount goes straight to the grid manager, and the divider choice follows the same rule as
     * the linear version.
     */
    public static void bindGridAdapter(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter adapter, RecyclerView.ItemDecoration itemDecoration, boolean hasDiv, int spanCount) {
        // 设置排列方式
        recyclerView.setLayoutManager(new BaseGridManager(mContext, spanCount));
        // 使用此设置可以提高RecyclerView的效率，如果该RecyclerView的所有Item的大小固定时，可以使用该配置
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (hasDiv) {
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            } else {
                recyclerView.addItemDecoration(new GridDivDecoration(mContext));
            }
        }
    }


    /**
     * 控制当前手机为竖屏还是横屏
     */
    public static void forceOrientation(Activity activity) {
        // Tablets are kept landscape and phones portrait, using sensor variants so the screen can
        // still turn 180 degrees. The request is skipped only when the requested value already
        // equals the fixed one compared here. For example, a phone already at
        // SCREEN_ORIENTATION_PORTRAIT keeps it.
        if (DeviceUtil.isTablet(activity)) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }
}
