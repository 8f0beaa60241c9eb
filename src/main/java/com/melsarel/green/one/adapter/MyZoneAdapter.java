/*
 * Shows label and value pairs as rows, one per Pair, using the single layout given to the
 * constructor for every row.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.adapter.BaseAdapter;
import com.melsarel.green.one.adapter.holder.MyZoneViewHolder;

import java.util.List;

public class MyZoneAdapter extends BaseAdapter<Pair, MyZoneViewHolder> {

    public MyZoneAdapter(Context context, List<Pair> iDatas, int iItemViewResId) {
        super(context, iDatas, iItemViewResId);
    }

    @Override
    public MyZoneViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent ,false);
        MyZoneViewHolder viewHolder = new MyZoneViewHolder(view, iItemClick, iItemLongClick);
        return viewHolder;
    }


    @Override
    public void onBindHolder(MyZoneViewHolder viewHolder, int position) {
        Pair info = getItem(position);
        // Either side of a pair may be null and then shows as empty text instead of "null"; for
        // example, a pair of "Name" and null shows Name with a blank value.
        if (info.first == null) {
            viewHolder.tvProperty.setText("");
        } else {
            viewHolder.tvProperty.setText(info.first.toString());
        }
        if (info.second == null) {
            viewHolder.tvValue.setText("");
        } else {
            viewHolder.tvValue.setText(info.second.toString());
        }
    }
}
