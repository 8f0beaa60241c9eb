/*
 * Drives the visible state of one list row from a progress value and an install flag, and can load
 * an image from a URL into the circular loading view. The constructor looks up every child view
 * once and keeps the click callback. notifyViewShowOrHidden is then called on each bind. It
 * records the URL of that bind so that an image load started for an earlier bind of a reused
 * holder cannot overwrite the current row.
 */
package com.melsarel.green.one.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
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

public class TeachViewHolder extends BaseViewHolder {

    /**
     * Same object the base class receives as its item click listener, kept here under its own
     * callback type.
     */
    public TeachClickCallback teachClickCallback;
    public View frame;
    public View cover;
    public CircleLoadingView loadingBar;
    public AppCompatTextView tvName;
    public AppCompatImageView icon;
    public AppCompatTextView link;
    public AppCompatTextView tips;
    public AppCompatTextView install;
    /**
     * Last progress passed in; values of 100 or more are clamped to 100, while negative values are
     * stored unchanged.
     */
    public int progress;
    /**
     * URL of the most recent bind, checked when an asynchronous image load completes.
     */
    private String boundUrl;

    public TeachViewHolder(View itemView, TeachClickCallback itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);

        frame = itemView.findViewById(R.id.view_frame);
        icon = (AppCompatImageView) itemView.findViewById(R.id.img_icon);
        tvName = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
        cover = itemView.findViewById(R.id.view_cover);
        loadingBar = (CircleLoadingView) itemView.findViewById(R.id.loading);
        link = (AppCompatTextView) itemView.findViewById(R.id.tv_link);
        tips = (AppCompatTextView) itemView.findViewById(R.id.tv_tips);
        install = (AppCompatTextView) itemView.findViewById(R.id.tv_install);

        teachClickCallback = itemClick;
    }

    /**
     * The branches are checked in order, so beingInstall wins whatever the progress is. A negative
     * progress hides all four overlays. Progress 0 to 99 shows cover, loading bar and tips.
     * Example: processValue 150 with beingInstall false clamps progress to 100, hides cover,
     * loading bar and tips, and sets the percent to 100.
     */
    public void notifyViewShowOrHidden(int processValue, final String url, boolean beingInstall, final Context appContext) {
        progress = processValue;
        // Stored before any load starts, so a callback from an older bind compares its URL against
        // this newest one.
        boundUrl = url;

        if (beingInstall) {
            cover.setVisibility(View.VISIBLE);

            loadingBar.setVisibility(View.INVISIBLE);
            install.setVisibility(View.VISIBLE);

            tips.setVisibility(View.INVISIBLE);

        } else if (progress < 0) {
            loadingBar.setVisibility(View.INVISIBLE);

            tips.setVisibility(View.INVISIBLE);
            cover.setVisibility(View.INVISIBLE);

            install.setVisibility(View.INVISIBLE);
        } else {
            int show = View.VISIBLE;
            if (progress >= 100) {
                progress = 100;
                show = View.INVISIBLE;
            }

            cover.setVisibility(show);

            loadingBar.setVisibility(show);
            tips.setVisibility(show);

            install.setVisibility(View.INVISIBLE);

            // An image is only requested in the progress branch and for a non-empty URL; the other
            // branches leave the loading view's current image as it is.
            if(!StringUtil.isEmpty(url)){
                Glide.with(appContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Holders are recycled, so if the row was rebound with a different URL
                        // before this load finished, the bitmap is dropped.
                        if (url.equals(boundUrl)) {
                            loadingBar.setImageBitmap(resource);
                        }
                    }

                });
            }

            // Runs even when the loading bar is hidden, so after completion it holds 100.
            loadingBar.setPercent(progress);
        }
    }
}
