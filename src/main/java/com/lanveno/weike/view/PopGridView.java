/*
 * Builds and shows a popup grid of share options from icon and name arrays the caller supplies,
 * with a cancel label that closes it. The constructor only keeps the context and inflater.
 * initPopGridView builds the content view, the adapter and the PopupWindow, so it must run before
 * show places the window with showAtLocation. The inner adapter binds one grid cell per icon. No
 * click listener is set on the grid cells here.
 */
package com.lanveno.weike.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.obvifen.micro.record.util.ScreenUtil;

public class PopGridView {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private PopupWindow popupWindow;
    private GridView gvShare;
    private PopGridAdapter mPopGridAdapter;
    private TextView tvShareCancel;

    public PopGridView(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void initPopGridView(int[] icons, String[] names) {
        View contentView = mLayoutInflater.inflate(
                R.layout.weike_home_activity_option_share_gridview,null);
        contentView.setBackgroundResource(R.drawable.common_dialog_bg);
        gvShare = (GridView) contentView.findViewById(R.id.gv_share);
        tvShareCancel = (TextView) contentView.findViewById(R.id.tv_share_cancel);

        mPopGridAdapter = new PopGridAdapter(icons,names);
        gvShare.setAdapter(mPopGridAdapter);

        // Two sevenths of the screen width, using integer division. For example, 1080*2/7 = 2160/7
        // = 308 px. The height follows the content.
        int swidth = ScreenUtil.getScreenWidth(context) * 2 / 7;
        popupWindow = new PopupWindow(
                contentView, swidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color value 0 is fully transparent, so only the content view's own dialog background is
        // visible.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // With outside touches enabled and focus taken, tapping outside the window or pressing
        // back closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(contentView);


        tvShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the window; no callback tells the caller it was cancelled.
                popupWindow.dismiss();
            }
        });



    }

    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }


    public class PopGridAdapter extends BaseAdapter {

        private int[] icons;

        private String[] names;
        public PopGridAdapter(int[] icons, String[] names) {
            this.icons = icons;
            this.names = names;
        }

        @Override
        public int getCount() {
            // The count comes from icons alone, so names must have at least as many entries or
            // getView throws ArrayIndexOutOfBoundsException.
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so callers cannot look up items through the
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.weike_home_activity_option_share_gridview_item,null);

                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is set as the view's background, not its image source, so it fills the
            // ImageView's bounds.
            holder.ivShareIcon.setBackgroundResource(icons[position]);
            holder.tvShareName.setText(names[position]);

            return convertView;
        }


        /**
         * Caches both child views of a cell so recycled cells skip findViewById.
         */
        public class ViewHolder {
            private ImageView ivShareIcon;
            private TextView tvShareName;

            public ViewHolder(View view) {
                ivShareIcon = (ImageView) view.findViewById(R.id.iv_share_icon);
                tvShareName = (TextView) view.findViewById(R.id.tv_share_name);
            }
        }
    }


}
