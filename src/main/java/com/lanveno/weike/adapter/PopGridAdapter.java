/*
 * Feeds a grid inside a popup that either chooses the drawing shape for the graffiti canvas or
 * chooses a background colour. The mode depends on whether setBgly has supplied a target view:
 * with none, a click sets the host canvas shape; with one, a click paints that view and records
 * the colour index. In both modes, exactly one item stays marked selected. The popup is then
 * closed and the grid redrawn. The host context must be a GraffitiActivity.
 */
package com.lanveno.weike.adapter;

import com.obvifen.micro.record.adapter.LazyAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanveno.weike.R;
import com.lanveno.weike.activity.GraffitiActivity;
import com.lanveno.weike.graffiti.domain.ItemEntity;
import com.lanveno.weike.graffiti.graphics.GraffitiView;

import java.util.List;

public class PopGridAdapter extends LazyAdapter<ItemEntity, PopGridAdapter.ViewHolder> {

    private PopupWindow mPopupWindow;
    GraffitiView dv_canvas;
    GraffitiActivity activity;
    View bgly;

    public PopGridAdapter(View listView, List<ItemEntity> dataList, GraffitiView dv_canvas) {
        super(listView, dataList, R.layout.graffiti_grid_item);
        this.dv_canvas = dv_canvas;
        activity = (GraffitiActivity) mContext;
    }

    //背景色
    public PopGridAdapter(View listView, List<ItemEntity> dataList) {
        super(listView, dataList, R.layout.graffiti_grid_item2);
        activity = (GraffitiActivity) mContext;
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    public void setmPopupWindow(PopupWindow mPopupWindow) {
        this.mPopupWindow = mPopupWindow;
    }

    /**
     * Selected state is drawn on the image itself in shape mode and on the item layout in colour
     * mode, each branch setting it true or false so recycled views are reset.
     */
    @Override
    public void deal(final ItemEntity data, ViewHolder viewHold, final int position, View convertView) {
        viewHold.imagecolor.setImageResource(data.getDrawbleId());

        if (data.isSelect()) {
            //设置点击的图片背景
            if (bgly == null) {
                viewHold.imagecolor.setSelected(true);
            } else {
                viewHold.itemly.setSelected(true);
            }

        } else {
            if (bgly == null) {
                viewHold.imagecolor.setSelected(false);
            } else {
                viewHold.itemly.setSelected(false);
            }

        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgly == null) {
                    // Shape types are offset by two from grid positions: position 0 sets type 2
                    // and position 3 sets type 5.
                    activity.dvCanvas.setCurrentTuyuanType(position + 2);
                    for (int i = 0; i < dataList.size(); i++)
                        if (i == position) {
                            dataList.get(i).setSelect(true);
                        } else {
                            dataList.get(i).setSelect(false);
                        }
                } else {

                    // The position indexes the host's bgcolors, so the list must not be longer
                    // than that array. The index is also stored in sparseArray under the host's
                    // current graffitiposition.
                    bgly.setBackgroundColor(activity.bgcolors[position]);
                    activity.sparseArray.put(activity.graffitiposition, position);
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelect(false);
                    }

                    dataList.get(position).setSelect(true);

                }

                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

                notifyDataSetChanged();
            }

        });

    }

    /**
     * Switches the click behaviour to colour mode; it is not tied to which constructor was used.
     */
    public void setBgly(View bgly) {
        this.bgly = bgly;
    }

    public class ViewHolder {
        ImageView imagecolor;
        View itemly;
    }

}
