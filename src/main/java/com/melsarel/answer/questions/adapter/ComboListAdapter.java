/*
 * Binds a list of ComboModel items to list rows, showing each item's price name and remark and
 * choosing one of two backgrounds by level. Row views are reused through a ViewHolder kept in the
 * view's tag, and refreshData swaps the backing list and redraws.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.entity.ComboModel;

import java.util.List;

/**
 * 套餐适配器
 */
public class ComboListAdapter extends IMBaseAdapter {

    public ComboListAdapter(Context mContext, List<ComboModel> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_combo_list_item, null);
            // The ViewHolder constructor attaches itself to the new view with setTag, which is how
            // the getTag call below finds it for both fresh and recycled rows.
            ViewHolder holder = new ViewHolder(convertView);
        }
        ComboModel mEntity = (ComboModel)getItem(position);
        ViewHolder holder = (ViewHolder)convertView.getTag();
        // Only level 1 gets the first background; any other value, such as 2 or 0, falls to the
        // second.
        holder.rlyLevel.setBackgroundResource(mEntity.getLevel() == 1 ? R.drawable.combo_bg_10q : R.drawable.combo_bg_20q);
        holder.tvComboMoney.setText(mEntity.getPriceName());
        holder.tvComboCount.setText(mEntity.getRemark());
        return convertView;
    }

    /**
     * 刷新
     * @param list ComboModel
     */
    public void refreshData(List<ComboModel> list) {
        // Plain assignment keeps the caller's list object, so later changes the caller makes to it
        // appear on the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {

        TextView tvComboMoney;

        TextView tvComboCount;

        private RelativeLayout rlyLevel;

        public ViewHolder(View view) {
            rlyLevel = (RelativeLayout)view.findViewById(R.id.rly_level);
            tvComboMoney = (TextView)view.findViewById(R.id.tv_combo_money);
            tvComboCount = (TextView)view.findViewById(R.id.tv_combo_count);
            view.setTag(this);
        }
    }
}
