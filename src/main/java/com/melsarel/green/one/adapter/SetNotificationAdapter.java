/*
 * Shows notification settings as switch rows built from Pairs of a title and a flag, where a flag
 * of "Y" means on. Toggling a switch reports the switch view and the row position through the item
 * click listener, so that listener decides what to store.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obvifen.lib.adapter.BaseAdapter;
import com.melsarel.green.one.adapter.holder.SetNotificationViewHolder;

import java.util.List;

public class SetNotificationAdapter extends BaseAdapter<Pair, SetNotificationViewHolder> {

    public SetNotificationAdapter(Context context, List<Pair> iDatas, int iItemViewResId) {
        super(context, iDatas, iItemViewResId);
    }
    @Override
    public SetNotificationViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent ,false);
        // No long-click listener is passed, and iItemClick must be non-null because the switch
        // callback calls it directly.
        final SetNotificationViewHolder holder = new SetNotificationViewHolder(view, iItemClick, null);
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                iItemClick.onItemClick(holder.switchButton, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindHolder(SetNotificationViewHolder viewHolder, int position) {
        Pair pair = getItem(position);
        viewHolder.ivTitle.setText(pair.first.toString());
        // Only the exact string "Y" turns the switch on; "y", "N" or any other text shows it off,
        // and both sides of the pair must be non-null.
        viewHolder.switchButton.setChecked(pair.second.toString().equals("Y"),false);
    }
}
