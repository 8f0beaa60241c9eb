/*
 * Shows a list of strings in a grid inside a PopupWindow that drops below a given view, and
 * reports which item was tapped by its position. initPopGridView inflates the layout, attaches an
 * adapter over the array and builds the window. It must run before setTvCustomTitle, show, dismiss
 * or isShowing, because they all use objects it creates. Each grid cell's text view forwards its
 * click to the OnSelectedClickListener, which must be set before any item is tapped.
 */
package com.lanveno.weike.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.ScreenUtil;

/**
 * 自定义弹出GridView
 */
public class CustomPopGridView {
	private Context context;

	private LayoutInflater mLayoutInflater;
	private PopupWindow popupWindow;
	private GridView gvCustom;
	private TextView tvCustomTitle;
	private PopGridAdapter mPopGridAdapter;
	
	private OnSelectedClickListener onSelectedClickListener;
	
	public interface OnSelectedClickListener{
		void OnSelectedClick(int position);
	}
	
	public CustomPopGridView(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * resource is a drawable id used as the background of the whole popup content.
	 */
	public void initPopGridView(String mStringContent[], int resource) {
		View contentView = mLayoutInflater.inflate(R.layout.common_custom_popgridview, null);
		contentView.setBackgroundResource(resource);
		gvCustom = (GridView) contentView.findViewById(R.id.gv_custom);
		tvCustomTitle = (TextView) contentView.findViewById(R.id.tv_custom_title);
		mPopGridAdapter = new PopGridAdapter(mStringContent);
		gvCustom.setAdapter(mPopGridAdapter);
		
		// Width is ScreenUtil.getScreenWidth times 2 / 3 with integer division, for example 1080
		// gives 720. Height is a fixed 235 dp converted to pixels.
		popupWindow = new PopupWindow(contentView, ScreenUtil.getScreenWidth(context) * 2 / 3, ScreenUtil.dip2px(context, 235));
		
		// Color 0 is fully transparent. Outside touches and focus are enabled below so that
		// touching outside the window can close it.
		ColorDrawable colorDrawable = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(contentView);
	}

	public void setTvCustomTitle(String title) {
		tvCustomTitle.setText(title);
	}
	
	public void show(View v) {
		popupWindow.showAsDropDown(v);
	}
	
	public void setOnSelectedClickListener(OnSelectedClickListener onSelectedClickListener) {
		this.onSelectedClickListener = onSelectedClickListener;
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
	public class PopGridAdapter extends BaseAdapter {
		private String[] contents;

		public PopGridAdapter(String contents[]) {
			this.contents = contents;
		}
		
		@Override
		public int getCount() {
			return contents.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed; callers receive only positions.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled cell reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.common_custom_popgridview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvCustomContent.setText(contents[position]);
			
			// A new listener is set on every bind, so a recycled cell reports its current position
			// rather than the one it was created for.
			holder.tvCustomContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onSelectedClickListener.OnSelectedClick(position);
				}
			});
			
			return convertView;
		}

		public class ViewHolder {
			private TextView tvCustomContent;

			public ViewHolder(View view) {
				tvCustomContent = (TextView) view.findViewById(R.id.tv_custom_content);
			}
		}
	}
	
}
