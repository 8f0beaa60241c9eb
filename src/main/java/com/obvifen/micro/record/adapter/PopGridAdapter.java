/*
 * Binds ItemEntity cells in a popup grid and handles a tap in one of two modes chosen by bgly.
 * With no bgly set, a tap sets the graffiti canvas type and selects only that item. With bgly set,
 * a tap paints bgly with the activity's colour for that index and records the index in the
 * activity's sparseArray. In both modes the popup is dismissed and the grid refreshed, and
 * getSelectPos reads the selection back.
 */
package com.obvifen.micro.record.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvifen.micro.record.R;
import com.obvifen.micro.record.graffiti.domain.ItemEntity;
import com.lanveno.weike.graffiti.graphics.GraffitiView;
import com.obvifen.micro.record.view.MicroRecordActivity;

import java.util.List;

public class PopGridAdapter extends LazyAdapter<ItemEntity, PopGridAdapter.ViewHolder> {
	GraffitiView dv_canvas;
	MicroRecordActivity activity;
	View bgly;

	@Override
	public void deal(final ItemEntity date, final ViewHolder viewHold, final int position, View convertView) {
		viewHold.imagecolor.setImageResource(date.getDrawbleId());
		// The selected state goes to the image in canvas mode and to the item layout in background
		// mode.
		if (date.isSelect()) {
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
					// 涂鸦
					if (dv_canvas != null) {
						// The canvas type is the index plus 2, so position 0 sets type 2.
						dv_canvas.setCurrentTuyuanType(position + 2);
					}
					for (int i = 0; i < dataList.size(); i++) {
						if (i == position)
							dataList.get(i).setSelect(true);
						else
							dataList.get(i).setSelect(false);
					}
				} else {
					// 背景颜色
					bgly.setBackgroundColor(activity.bgcolors[position]);
					// The tag keeps the chosen index on bgly itself.
					bgly.setTag(position);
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
 * Returns the first selected index, or 0 when nothing is selected, so having no selection looks
 * the same as having the first item selected.
 */
public int getSelectPos() {
		int selectPos = 0;
		for (int i = 0; i < getCount(); i++) {
			if (((ItemEntity) getItem(i)).isSelect()) {
				selectPos = i;
				break;
			}
		}
		return selectPos;
	}
	public PopGridAdapter(View listView, List<ItemEntity> dataList, GraffitiView dv_canvas) {
		super(listView, dataList, R.layout.graffiti_grid_item);
		this.dv_canvas = dv_canvas;
		// mContext comes from the superclass, and this cast requires the grid to live in a
		// MicroRecordActivity.
		activity = (MicroRecordActivity) mContext;
	}

	public PopGridAdapter(View listView, List<ItemEntity> dataList) {
		// Background-colour form: no canvas, and a different item layout.
		super(listView, dataList, R.layout.graffiti_grid_item2);
		activity = (MicroRecordActivity) mContext;
	}

	public PopupWindow getmPopupWindow() {
		return mPopupWindow;
	}

	public void setmPopupWindow(PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
	}

	private PopupWindow mPopupWindow;

	public void setBgly(View bgly) {
		this.bgly = bgly;
	}

	public class ViewHolder {
		ImageView imagecolor;
		View itemly;
	}
}
