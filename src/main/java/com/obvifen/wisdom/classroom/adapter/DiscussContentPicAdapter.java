/*
 * Shows discussion pictures, where each list entry is an identifier turned into a LAN download
 * URL. loadContentImg shows a spinner, cancels any earlier Glide target kept in the image view's
 * tag, then loads into a new SimpleTarget and stores it in that tag. On success the picture is
 * shown, and a tap on rl_1 opens ShowBigImageActivity with every picture of the list plus this
 * row's position. On failure a reload hint appears, and a tap reruns loadContentImg for the same
 * row.
 */
package com.obvifen.wisdom.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.holder.DiscussContentPicViewHolder;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;

import java.util.ArrayList;
import java.util.List;

public class DiscussContentPicAdapter extends BaseAdapter<String, DiscussContentPicViewHolder> {
    /**
     * Tap timestamp shared by all rows. It starts at construction, so taps in the first second
     * after the adapter is created are ignored.
     */
    private long oldTime = System.currentTimeMillis();

    public DiscussContentPicAdapter(Context iContext, List<String> iDatas, int iItemViewResId) {
        super(iContext, iDatas, iItemViewResId);
    }

    @Override
    public DiscussContentPicViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the item's layout params come from
        // the RecyclerView.
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        return new DiscussContentPicViewHolder(view);
    }

    @Override
    public void onBindHolder(final DiscussContentPicViewHolder viewHolder, final int position) {
        loadContentImg(viewHolder, position);
    }

    public void loadContentImg(final DiscussContentPicViewHolder viewHolder, final int position) {
        viewHolder.progress_bar.setVisibility(View.VISIBLE);
        // The tag holds the target from this holder's previous bind. Clearing it stops a late
        // result for the old position from landing in this recycled row.
        Object oldTarget = viewHolder.discussion_content_iv.getTag();
        if (oldTarget instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) oldTarget);
            viewHolder.discussion_content_iv.setImageDrawable(null);
            // Drops the old row's tap action so a tap before the new load finishes does nothing.
            viewHolder.rl_1.setOnClickListener(null);
        }
        // fitCenter scales the picture to fit inside the target. If the load fails,
        // loading_fail_pic is passed to onLoadFailed as the error drawable.
        SimpleTarget<GlideDrawable> target = Glide.with(iContext)
                .load(LibSystemInfo.getLanDownloadUrl(iContext, getItem(position)))
                .fitCenter()
                .error(R.drawable.loading_fail_pic)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        LogMan.writeToSdCard("inclass", "onResourceReady");
                        viewHolder.progress_bar.setVisibility(View.GONE);
                        viewHolder.reload_tv.setVisibility(View.GONE);
                        viewHolder.discussion_content_iv.setImageDrawable(resource);

                        // 设置点击事件
                        viewHolder.rl_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 两次点击时间需要大于1s
                                if (System.currentTimeMillis() - oldTime > 1000) {
                                    //讨论区图片都放大
                                    List<String> path = new ArrayList<>();
                                    // Builds URLs for the whole list, so the viewer can page
                                    // through all discussion pictures.
                                    for (int i = 0; i < iDatas.size(); i++) {
                                        path.add(LibSystemInfo.getLanDownloadUrl(iContext, iDatas.get(i)));
                                    }
                                    PhotosDTO dto = new PhotosDTO(position, path);
                                    Intent intent = new Intent(iContext, ShowBigImageActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("photoDTO", dto);
                                    StartActivityUtil.startActivity(iContext, intent);
                                }
                                oldTime = System.currentTimeMillis();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // 当指定图片地址不存在，或地址为空的情况下会调用这个方法
                        LogMan.writeToSdCard("inclass", "Glide failed loading discuss image " +
                                LibSystemInfo.getLanDownloadUrl(iContext, getItem(position)));
                        // Hides the spinner and shows the reload hint. The image view keeps
                        // whatever it held before.
                        viewHolder.progress_bar.setVisibility(View.GONE);
                        viewHolder.reload_tv.setVisibility(View.VISIBLE);
                        // 设置点击事件
                        viewHolder.rl_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 重新加载
                                LogMan.writeToSdCard("inclass", "reload the fail discuss image: " +
                                        LibSystemInfo.getLanDownloadUrl(iContext, getItem(position)));
                                viewHolder.reload_tv.setVisibility(View.GONE);
                                // Reloading rebinds the same holder, which first clears this
                                // failed target from the tag.
                                loadContentImg(viewHolder, position);
                            }
                        });
                    }
                });
        // Stored after into() returns so the next bind of this holder can find and clear it.
        viewHolder.discussion_content_iv.setTag(target);
    }
}
