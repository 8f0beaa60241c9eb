/*
 * Shows one course item whose look follows an unloading flag and a progress value.
 * notifyViewShowOrHidden picks the text color, cover and loading ring from these values and loads
 * a bitmap from a path into the ring. boundPath remembers the latest path, so a bitmap that
 * arrives after the holder is rebound to another path is dropped. The click callback goes to the
 * base constructor and is also kept in teachClickCallback.
 */
package com.melsarel.green.one.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.view.progress.CircleLoadingView;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.callback.TeachClickCallback;

/**
 * desc   : 班课-手机版-item
 */

public class TeachPhoneViewHolder extends BaseViewHolder {

    /**
     * Holds the last progress given, set to 100 when it reaches or passes 100; negative values are
     * kept as given.
     */
    public int progress;
    public AppCompatImageView icon;
    public AppCompatTextView tvName;
    public CircleLoadingView loadingBar;
    public AppCompatImageView cover;
    public AppCompatImageView flag;

    public TeachClickCallback teachClickCallback;   // 点击事件回调

    /**
     * The Glide callback compares this against the path captured when its request started; only a
     * match applies the bitmap.
     */
    private String boundPath;

    public TeachPhoneViewHolder(View itemView, TeachClickCallback itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        icon = (AppCompatImageView) itemView.findViewById(R.id.iv_icon);
        tvName = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
        loadingBar = (CircleLoadingView) itemView.findViewById(R.id.loading);
        cover = (AppCompatImageView) itemView.findViewById(R.id.iv_cover);
        flag = (AppCompatImageView) itemView.findViewById(R.id.iv_flag);
        teachClickCallback = itemClick;
    }

    public void notifyViewShowOrHidden(int _progress, String path,
                                       boolean isUnloading, final Context context, final String url) {

        progress = _progress;

        boundPath = path;

        // The unloading flag takes priority over progress: the item is greyed and covered with no
        // ring, and no image is loaded.
        if (isUnloading) {
            tvName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.font_grey, null));
            loadingBar.setVisibility(View.INVISIBLE);
            cover.setVisibility(View.VISIBLE);
        } else {
            // A negative progress shows the plain item with no cover or ring, and skips both the
            // image load and setPercent.
            if (progress < 0) {
                loadingBar.setVisibility(View.INVISIBLE);
                cover.setVisibility(View.INVISIBLE);
                tvName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.font_common, null));
            } else {
                // For example, 120 is stored as 100 and shows the finished state, while 40 greys
                // the name and shows the cover and ring.
                if (progress >= 100) {
                    progress = 100;
                    cover.setVisibility(View.INVISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                    tvName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.font_common, null));
                } else {
                    tvName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.font_grey, null));
                    cover.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                }
                if (!StringUtil.isEmpty(path)) {
                    // The request targets a SimpleTarget, not a view, so the bitmap reaches
                    // loadingBar only through onResourceReady.
                    Glide.with(context).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (path.equals(boundPath)) {
                                loadingBar.setImageBitmap(resource);
                            }
                        }
                    });
                }
                // Runs for every progress of 0 or more, so a finished item is set to 100.
                loadingBar.setPercent(progress);
            }
        }
    }
}
