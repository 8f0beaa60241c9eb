/*
 * Caches the views of a discussion-topic picture row (the container rl_1, the image, the reload
 * text and the progress bar) by looking each up once in the constructor. They are public fields,
 * so the code that binds the row sets them directly without another lookup.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;

/**
 * 讨论话题的图片项的viewholder
 */

public class DiscussContentPicViewHolder extends BaseViewHolder {
    public RelativeLayout rl_1;
    public ImageView discussion_content_iv; //图片
    public TextView reload_tv; // 重新加载
    public ProgressBar progress_bar;

    public DiscussContentPicViewHolder(View itemView) {
        super(itemView);

        discussion_content_iv = (ImageView) itemView.findViewById(R.id.discussion_content_iv);
        rl_1 = (RelativeLayout) itemView.findViewById(R.id.rl_1);
        reload_tv = (TextView) itemView.findViewById(R.id.reload_tv);
        progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }
}
