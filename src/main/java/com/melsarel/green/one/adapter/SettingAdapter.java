/*
 * Renders settings rows as a title plus an optional tip, built from Pairs of title and tip text.
 * The tip color starts from the default taken from the first inflated holder. It is overridden
 * with the new-version color for the clear-cache row, and for the check-version row when a newer
 * version exists.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.util.LibSystemUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.SettingViewHolder;

import java.util.List;

public class SettingAdapter extends BaseAdapter<Pair, SettingViewHolder> {

    /**
     * Taken once from the first holder's tip, so every bind can restore the default after a
     * recycled row was tinted.
     */
    private ColorStateList iDefaultTipColors;

    public SettingAdapter(Context context, List<Pair> iDatas, int iItemViewResId) {
        super(context, iDatas, iItemViewResId);
    }

    @Override
    public SettingViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent ,false);
        SettingViewHolder viewHolder = new SettingViewHolder(view, iItemClick, iItemLongClick);
        if (iDefaultTipColors == null) {
            iDefaultTipColors = viewHolder.tvTip.getTextColors();
        }
        return viewHolder;
    }

    @Override
    public void onBindHolder(SettingViewHolder viewHolder, int position) {
        Pair pair = getItem(position);
        viewHolder.tvTitle.setText(pair.first.toString());
        // A null or empty second value hides the tip entirely; the title is still shown.
        if (pair.second != null && !StringUtil.isEmpty(pair.second.toString())) {
            viewHolder.tvTip.setVisibility(View.VISIBLE);
            viewHolder.tvTip.setText(pair.second.toString());
            // Reset before the title checks because a recycled holder may still carry the
            // highlight color from another row.
            viewHolder.tvTip.setTextColor(iDefaultTipColors);
            // Rows are recognised by comparing the title text with string resources, so any title
            // equal to that string gets the highlight.
            if (pair.first.toString().equals(iContext.getString(R.string.str_clear_cache))) {
                viewHolder.tvTip.setTextColor(ResourcesCompat.getColor(iContext.getResources(), R.color.color_new_version, null));
            }
            if (pair.first.toString().equals(iContext.getString(R.string.str_check_version))) {
                // The check-version tip is tinted only when LibSystemUtil reports a newer version;
                // otherwise it keeps the default color.
                if (LibSystemUtil.hasNewVersion(iContext)) {
                    viewHolder.tvTip.setTextColor(ResourcesCompat.getColor(iContext.getResources(), R.color.color_new_version, null));
                }
            }
        } else {
            viewHolder.tvTip.setVisibility(View.GONE);
        }
    }
}
