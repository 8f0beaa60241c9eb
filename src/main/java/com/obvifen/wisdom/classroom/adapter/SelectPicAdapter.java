/*
 * Shows local pictures in a grid with a checkbox on each, loading every path with Glide and no
 * disk cache. Checking a box adds the picture to selectedEntities and unchecking it removes the
 * picture, up to the count set by setLimit. Each accepted change updates the entity's checked flag
 * and calls the registered listener. clearData unchecks every item and empties the selection.
 */
package com.obvifen.wisdom.classroom.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.view.SelectedImageView;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.holder.SelectPicViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectPicAdapter extends BaseAdapter<LocalPicEntity, SelectPicViewHolder> {
    private static final String TAG = SelectPicAdapter.class.getSimpleName();
    private OnImageSelectedListener mOnImageSelectedListener;
    /**
     * Defaults to 0. At that value count equals mLimit from the start, so every check is refused
     * until setLimit is called.
     */
    private int mLimit;

    /**
     * Kept in the order the pictures were checked, with no duplicates.
     */
    private ArrayList<LocalPicEntity> selectedEntities = new ArrayList<>();

    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(5);

    /**
     * Written by every bound item's measure callback, so it holds the size of whichever image
     * measured last.
     */
    private Point mPoint = new Point(0, 0);

    public SelectPicAdapter(Context context, List<LocalPicEntity> data, int itemViewResId) {
        super(context, data, itemViewResId);
    }

    /**
     * 设置允许选择照片的个数
     */
    public void setLimit(int limit) {
        mLimit = limit;
    }

    @Override
    public SelectPicViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        return new SelectPicViewHolder(view, iItemClick, iItemLongClick);
    }

    @Override
    public void onBindHolder(final SelectPicViewHolder viewHolder, final int position) {
        final LocalPicEntity entity = getItem(position);

        //记录照片测量后的宽高
        viewHolder.img.setOnMeasureListener(new SelectedImageView.OnMeasureListener() {
            @Override
            public void onMeasureSize(int width, int height) {
                mPoint.set(width, height);
            }
        });

        Glide.with(iContext).load(entity.getPath())
                .placeholder(R.drawable.ease_default_image)
                .error(R.drawable.loading_fail_pic)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不使用磁盘缓存
                .into(viewHolder.img);
        //先移除复用的监听，避免设置选中状态时触发上一个条目的回调
        viewHolder.cb.setOnCheckedChangeListener(null);
        // The box state is restored from the entity because the holder may be recycled from
        // another item.
        viewHolder.cb.setChecked(entity.isChecked());
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int count = selectedEntities.size();
                // For example, with a limit of 3 and three pictures selected, checking a fourth
                // shows a toast and unchecks it. That setChecked(false) fires this callback again
                // with b false, which removes nothing, marks the entity unchecked and still
                // notifies the listener.
                if (count == mLimit && b) {
                    ToastUtil.ToastLengthLong(iContext, iContext.getString(R.string.str_select_pic_limit, "" + mLimit));
                    entity.setChecked(false);
                    viewHolder.cb.setChecked(false);
                } else {
                    Log.d(TAG, "b ==" + b);
                    if (b) {
                        if (!selectedEntities.contains(entity)) {
                            selectedEntities.add(entity);
                        }
                    } else {
                        if (selectedEntities.contains(entity)) {
                            selectedEntities.remove(entity);
                        }
                    }
                    Log.d(TAG, "selectedEntities.size ==" + selectedEntities.size());
                    entity.setChecked(b);
                    // A listener must be registered through setOnImageSelectedListener before the
                    // user changes any box.
                    mOnImageSelectedListener.notifyChecked();
                }
            }
        });
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        mOnImageSelectedListener = listener;
    }

    public int getSelectedCount() {
        return selectedEntities.size();
    }

    public ArrayList<LocalPicEntity> getSelectedEntities() {
        Log.d(TAG, "selectedEntities.size ==" + selectedEntities.size());
        // The adapter's own list is returned, so changes made by the caller also change
        // getSelectedCount.
        return selectedEntities;
    }


    public void clearData() {
        // With nothing selected, no flags are reset and the view is not refreshed.
        if (selectedEntities.size() > 0) {
            for (int i = 0; i < iDatas.size(); i++) {
                iDatas.get(i).setChecked(false);
            }
            selectedEntities.clear();
            notifyDataSetChanged();
        }
    }

    public interface OnImageSelectedListener {
        void notifyChecked();
    }
}
