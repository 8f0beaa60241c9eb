/*
 * Shows photos in a list. Each one is loaded by Glide from its picture path, or, for an entity
 * whose id equals "0", shown from a drawable resource id. Every row has a delete icon that removes
 * its item, refreshes the whole list and notifies an optional OnDeleteListener. Both branches of
 * onBindHolder set that icon to GONE.
 */
package com.obvifen.wisdom.classroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;

import java.util.List;

/**
 * Description: 图片 adapter
 */
public class PhotoAdapter extends BaseAdapter<PhotoEntity, PhotoAdapter.BasePhotoViewHolder> {
    public PhotoAdapter(Context iContext, List<PhotoEntity> iDatas, int iItemViewResId, boolean usedPhoneStyle) {
        super(iContext, iDatas, iItemViewResId);
        this.usedPhoneStyle = usedPhoneStyle;
    }

    private boolean usedPhoneStyle;

    @Override
    public BasePhotoViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        // Passes the base adapter's item click and long-click handlers into each holder.
        return new BasePhotoViewHolder(view, iItemClick, iItemLongClick);
    }

    /**
     * Optional callback run after an item is removed; it may stay null.
     */
    private OnDeleteListener mListener;
    public void setOnDeleteListener(OnDeleteListener listener) {
        mListener = listener;
    }
    public interface OnDeleteListener {
        void onDelete();
    }

    @Override
    public void onBindHolder(PhotoAdapter.BasePhotoViewHolder viewHolder, final int position) {
        final PhotoEntity item = getItem(position);
        // An empty id, or any id other than "0" (for example "12"), takes the Glide path with
        // discuss_pic_default shown on error. Only "0" uses the resource id.
        if (StringUtil.isEmpty(item.getId()) || !item.getId().equals("0")) {
            viewHolder.imgDel.setVisibility(View.GONE);
            Glide.with(iContext)
                    .load(item.getPicPath())
                    .error(R.drawable.discuss_pic_default)
                    .into(viewHolder.imgPic);
        } else {
            viewHolder.imgDel.setVisibility(View.GONE);
            viewHolder.imgPic.setImageResource(item.getResId());
        }

        viewHolder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at bind. notifyDataSetChanged then rebinds
                // every row, so later rows get listeners with their new positions.
                iDatas.remove(position);
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onDelete();
                }
            }
        });
    }

    /**
     * 基础 ViewHolder
     */
    public class BasePhotoViewHolder extends BaseViewHolder {
        public AppCompatImageView imgPic;
        public AppCompatImageView imgDel;

        public BasePhotoViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
            super(itemView, itemClick, itemLongClick);
            imgPic = (AppCompatImageView) itemView.findViewById(R.id.img_pic);
            imgDel = (AppCompatImageView) itemView.findViewById(R.id.img_delete);
        }
    }
}
