/*
 * Image message row: after base binding, received images (direction 0) register a status callback
 * and sent ones show send progress or status. The picture is then loaded with Glide, from the
 * remote url for received messages and from the local file for sent ones, at a fixed size with
 * rounded corners.
 */
package com.melsarel.green.one.adapter.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMImageMessageBody;
import com.obvifen.base.image.GlideRoundImage;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.AppCoreSprite;
import com.melsarel.green.one.R;

public class ChatImageViewHolder extends ChatBaseViewHolder {
    public ChatImageViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        this.imageView = (ImageView) itemView.findViewById(R.id.image);
        this.percentageView = (AppCompatTextView) itemView.findViewById(R.id.percentage);
    }

    public void onBindHolder(Context ct, SMessage mList, int position) {
        super.onBindHolder(ct, mList, position);

        // Received images rely on the status callback to redraw the row; sent ones show their
        // state right away.
        if (mList.getDirect() == 0)
            setMessageReceiveCallback();
        else
            handleSendMessage(mList);
        showImageView(this.imageView, mList);
    }

    protected void handleSendMessage(SMessage mList) {
        Log.d(TAG, "handleSendMessage  ====  " + mList.getId() + "   " + mList.getStatus());
        // Status 0 hides progress, percentage and status icon; 1 and any value outside 0 to 2 show
        // only the status icon; 2 shows progress with the percentage, e.g. progress 40 shows
        // "40%".
        switch (mList.getStatus()) {
            case 0:
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.INVISIBLE);
                }
                if (this.percentageView != null)
                    this.percentageView.setVisibility(View.INVISIBLE);
                this.statusView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.INVISIBLE);
                }
                if (this.percentageView != null)
                    this.percentageView.setVisibility(View.INVISIBLE);
                this.statusView.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.VISIBLE);
                }
                if (this.percentageView != null) {
                    this.percentageView.setVisibility(View.VISIBLE);
                    this.percentageView.setText(mList.getProgress() + "%");
                }
                this.statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.INVISIBLE);
                }
                if (this.percentageView != null)
                    this.percentageView.setVisibility(View.INVISIBLE);
                this.statusView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showImageView(ImageView iv, SMessage msg) {

        String localPath = null;
        // Passed to override as both width and height of the requested image.
        int dpSize = 105;
        if (this.msg.getDirect() == 0) {
            localPath = ((EMImageMessageBody) msg.getEmMsg().getBody()).getRemoteUrl();
            // The application context ties the load to the app rather than to the activity; only
            // the received branch shows a placeholder while loading.
            Glide.with(AppCoreSprite.getApp().getApplicationContext())
                    .load(localPath)
                    .override(dpSize, dpSize)
                    .placeholder(R.drawable.i_pic_default)
                    .error(R.drawable.loading_fail_pic)
                    .transform(new GlideRoundImage(this.mContext, 15))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv);
        } else {
            // Sent images load from the local file, so no placeholder is set.
            localPath = ((EMImageMessageBody) msg.getEmMsg().getBody()).getLocalUrl();
            Glide.with(AppCoreSprite.getApp().getApplicationContext())
                    .load(localPath)
                    .override(dpSize, dpSize)
                    .error(R.drawable.loading_fail_pic)
                    .transform(new GlideRoundImage(this.mContext, 15))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv);
        }
        Log.d(TAG, "load the img:" + localPath);
    }
}
