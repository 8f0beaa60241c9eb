/*
 * Shows a list of label/value pairs: each Pair's first value is the title and its second is the
 * text. Row 0 shows the current version. Every later row shows the server version in a highlight
 * color when LibSystemUtil reports a new version, and otherwise a "no new version" string.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.util.LibSystemUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.VersionUpgradeViewHolder;

import java.util.List;

public class VersionUpgradeAdapter extends BaseAdapter<Pair,VersionUpgradeViewHolder>{

	private String mCurVersion;
	private String serVersion;
	private ColorStateList mDefaultDespColors;
	
	public VersionUpgradeAdapter(Context context, List<Pair> datas, int itemViewResId) {
		super(context, datas, itemViewResId);
	}

	@Override
	public VersionUpgradeViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
		final VersionUpgradeViewHolder holder = new VersionUpgradeViewHolder(view, iItemClick, iItemLongClick);
		// The text colors of the first holder created are taken as the default for all rows.
		if (mDefaultDespColors == null) {
			mDefaultDespColors = holder.ivDesp.getTextColors();
		}
		return holder;
	}

	@Override
	public void onBindHolder(VersionUpgradeViewHolder holder, int position) {
		// Restores the default colors before binding, because a reused holder may still have the
		// highlight color.
		holder.ivDesp.setTextColor(mDefaultDespColors);
		if (position == 0) {
			mCurVersion = iDatas.get(position).second.toString();
			holder.ivDesp.setText(mCurVersion);
		} else {
			serVersion = iDatas.get(position).second.toString();
			if(LibSystemUtil.hasNewVersion(iContext)){
				holder.ivDesp.setTextColor(ResourcesCompat.getColor(iContext.getResources(),
						R.color.color_new_version, null));
				holder.ivDesp.setText(serVersion);
			} else {
				holder.ivDesp.setText(iContext.getString(R.string.str_version_no_new));
			}
		}
		holder.ivTitle.setText(iDatas.get(position).first.toString());
	}

}
