/*
 * Sizes a ListView so every row fits without scrolling. The height is the first row's measured
 * height times the row count plus the dividers between rows, and it is written into the view's
 * layout params. Both methods return {width, height} taken from those params; they differ only in
 * an extra 10 dp added by setListViewHeight.
 */
package com.melsarel.green.one.lib.util.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melsarel.green.one.lib.util.ScreenUtil;

public class ListViewUtil {

    public static int[] setListViewHeight(ListView listview) {

        int[] widthHeight = new int[2];
        ListAdapter listAdapter = listview.getAdapter();
        // The adapter and layout params must already be set. With no rows the method returns {0,
        // 0} and leaves the height unchanged.
        int count = listAdapter.getCount();
        if (count == 0) {
            return widthHeight;
        }
        // all items are assumed to have the height of the first one
        View listItem = listAdapter.getView(0, null, listview);
        // measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED, so the row reports its
        // natural height.
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight() * count;

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // Example: 3 rows of 48 px with 2 px dividers give 144 + 2 × 2 = 148 px, plus 10 dp
        // converted to pixels by ScreenUtil.getSizeOfDip.
        int height = totalHeight + listview.getDividerHeight() * (count - 1) + ScreenUtil.getSizeOfDip(listview.getContext(), 10);
        params.height = height;
        listview.setLayoutParams(params);

        // The width is whatever the params already held, for example MATCH_PARENT as -1, not a
        // measured size.
        widthHeight[0] = params.width;
        widthHeight[1] = params.height;
        return widthHeight;
    }

    public static int[] setPopupWindowListViewHeight(ListView listview) {

        int[] widthHeight = new int[2];
        ListAdapter listAdapter = listview.getAdapter();
        int count = listAdapter.getCount();
        if (count == 0) {
            return widthHeight;
        }
        // all items are assumed to have the height of the first one
        View listItem = listAdapter.getView(0, null, listview);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight() * count;

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // This is the same sum as setListViewHeight without the 10 dp padding.
        int height = totalHeight + listview.getDividerHeight() * (count - 1);
        params.height = height;
        listview.setLayoutParams(params);

        widthHeight[0] = params.width;
        widthHeight[1] = params.height;
        return widthHeight;
    }
    
}
