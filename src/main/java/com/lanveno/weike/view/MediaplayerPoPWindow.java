/*
 * Shows a focusable popup with a grid of five share icons and their names, plus a cancel button.
 * The window is itself the listener for grid taps and the button, and forwards both to one
 * registered OnShareCallBackListener. A grid tap reports this window and the tapped position, and
 * leaves closing the window to the listener. Cancel dismisses the window and then reports the
 * cancellation. The display flag is only stored and returned for callers; this class never reads
 * it.
 */
package com.lanveno.weike.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.ScreenUtil;

public class MediaplayerPoPWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The icon order sets the share type index passed to shareCallBack. Its length sets the grid
	 * count, so the name string array must hold at least as many entries.
	 */
	private int[] imgRes = new int[]{R.drawable.mediaplayer_weixin_share,R.drawable.mediaplayer_weixincircle_share,R.drawable.mediaplayer_weibo_share,R.drawable.mediaplayer_qq_share,R.drawable.mediaplayer_qqkongjian_share};
	private String[] nameTypes;
	private Context mContext;
	private LayoutInflater inflater;
	private GridView gvShare;

	private Button cancel;

	public MediaplayerPoPWindow(Context mContext) {
		this.mContext = mContext;
		nameTypes =mContext.getResources().getStringArray(R.array.strs_shareNameType);
		inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.mediaplayer_popupwindow_share, null);
		gvShare = (GridView) contentView.findViewById(R.id.gv_share);
		cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		ShareAdapter adapter = new ShareAdapter();
		gvShare.setAdapter(adapter);
		gvShare.setOnItemClickListener(this);
		cancel.setOnClickListener(this);
		setOutsideTouchable(false);
		setContentView(contentView);
		// Multiplying before dividing truncates only once. For example, a 1080 px wide screen
		// gives 1080*6/10 = 648 px.
		setWidth(ScreenUtil.getScreenWidth(mContext)*6/10);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.white)));
		setFocusable(true);
	}
	class ViewHolder {
		ImageView icon;
		TextView name;
	}
	private boolean isDisplay = false;

	public boolean isDisplay() {
		return isDisplay;
	}

	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}

	class ShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgRes.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mediaplayer_item_share, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_share_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both arrays are indexed by the same position. The holder lets a recycled row skip
			// findViewById, which runs only when a new row is inflated.
			holder.icon.setImageResource(imgRes[position]);
			holder.name.setText(nameTypes[position]);
			return convertView;
		}
	}

	private OnShareCallBackListener mOnsShareCallBackListener;

	public void setOnShareCallBackListener(OnShareCallBackListener onShareCallBackListener) {
		this.mOnsShareCallBackListener = onShareCallBackListener;
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, a cancel click does nothing and the window stays open.
		if (mOnsShareCallBackListener != null) {
			disPopup();
			mOnsShareCallBackListener.onShareCancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnsShareCallBackListener != null) {
			// The window does not close itself here. The listener gets this instance so it can
			// call disPopup after handling the share.
			mOnsShareCallBackListener.shareCallBack(this, position);
		}
	}

	public void disPopup() {
		// Because of the isShowing check, calling this again after the window has closed does
		// nothing.
		if (this != null && this.isShowing()) {
			this.dismiss();
		}
	}

	public interface OnShareCallBackListener {
		void shareCallBack(MediaplayerPoPWindow popupWindow, int shareType);

		void onShareCancel();
	}
}
