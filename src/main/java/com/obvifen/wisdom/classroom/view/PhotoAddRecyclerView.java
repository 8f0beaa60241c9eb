/*
 * A photo picker grid that shows picked photos plus an add tile in two columns and routes taps to
 * an OnPhotoClickListener. mData is shared with mPhotoAdapter: init seeds it with one entry whose
 * id is "0", and the add methods insert photos around that entry. onItemClick treats id "0" as the
 * add button and checks PIC_LIMIT and PIC_USE_MODULE before calling onAdd; any other item goes to
 * onClick. Style attributes must be loaded before init, because init reads them to choose the item
 * layout.
 */
package com.obvifen.wisdom.classroom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.classroom.student.core.model.AnswerPicEntity;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.recycler.BaseGridManager;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.AnswerPicAdapter;
import com.obvifen.wisdom.classroom.adapter.PhotoAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoAddRecyclerView extends RecyclerView implements BaseViewHolder.OnItemClick, PhotoAdapter.OnDeleteListener {

    private List<PhotoEntity> mData;
    private PhotoAdapter mPhotoAdapter;
    private OnPhotoClickListener listener;

    /**
     * Read by onInterceptTouchEvent; while false, the list never takes touches away from its
     * children.
     */
    private boolean scrollable = false;

    private boolean usedNormalStyle = true;

    private boolean usedPhoneStyle = false;

    private Context mContext;

    /**
     * 图片使用模块
     */
    private String PIC_USE_MODULE = "question";

    /**
     * 图片最大限制
     */
    private int PIC_LIMIT = 1;

    /**
     * This constructor skips loadAttrs, so it keeps the field defaults and uses the normal item
     * layout.
     */
    public PhotoAddRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PhotoAddRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before init, which reads usedPhoneStyle and usedNormalStyle to pick the adapter
        // layout.
        loadAttrs(attrs);
        init(context);
    }

    public PhotoAddRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttrs(attrs);
        init(context);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public OnPhotoClickListener getListener() {
        return listener;
    }

    private void loadAttrs(@Nullable AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoAddRecyclerView);
        usedNormalStyle = ta.getBoolean(R.styleable.PhotoAddRecyclerView_usedNormalStyle, true);
        usedPhoneStyle = ta.getBoolean(R.styleable.PhotoAddRecyclerView_usedphoneStyle, false);
        ta.recycle();
    }


    private void init(Context context) {
        mContext = context;
        setLayoutManager(new BaseGridManager(context, 2));
        setHasFixedSize(true);
        mData = new ArrayList<>();
        // Both branches add the same add tile, so the list always starts with exactly one entry,
        // whose id is "0".
        if (usedPhoneStyle) {
            mData.add(new PhotoEntity("0", null, R.drawable.btn_addpic_selector, null));
        } else {
            mData.add(new PhotoEntity("0", null, R.drawable.btn_addpic_selector, null));
        }

        // Phone style takes priority over normal style; with both flags false, the small item
        // layout is used.
        if (usedPhoneStyle) {
            mPhotoAdapter = new PhotoAdapter(context, mData, R.layout.phone_photo_item, true);
        } else if (usedNormalStyle) {
            mPhotoAdapter = new PhotoAdapter(context, mData, R.layout.item_photo, false);
        } else {
            mPhotoAdapter = new PhotoAdapter(context, mData, R.layout.item_photo_small, false);
        }

        setAdapter(mPhotoAdapter);
        mPhotoAdapter.setOnDeleteListener(this);
        mPhotoAdapter.setItemClick(this);
    }


    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the add tile (id "0") goes through the limit check and onAdd; with no listener set,
        // a tap does nothing.
        if (!StringUtil.isEmpty(getAllData().get(position).getId())
                && getAllData().get(position).getId().equals("0") && listener != null) {
            //判断图片使用模块
            if (PIC_USE_MODULE.equals("discussion")) {
                // In the discussion module no limit is checked when PIC_LIMIT is 1 or less,
                // because addPhotoEntity then replaces the single photo.
                if (PIC_LIMIT > 1) {
                    //图片能上传几张以上
                    if (mData.size() > PIC_LIMIT) {
                        //添加提示语
                        CustomToast mToast = new CustomToast(mContext);
                        mToast.showWithGravity(String.format(getResources().getString(R.string.str_pic_limit), PIC_LIMIT), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                        return;
                    }
                }
            } else {
                //图片能上传一张以上
                if (PIC_LIMIT >= 1) {
                    // mData.size() counts the add tile, so with PIC_LIMIT 3 the tile still calls
                    // onAdd with 2 photos (size 3) and shows the toast with 3 photos (size 4).
                    if (mData.size() > PIC_LIMIT) {
                        //添加提示语
                        CustomToast mToast = new CustomToast(mContext);
                        mToast.showWithGravity(String.format(getResources().getString(R.string.str_pic_limit), PIC_LIMIT), Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                        return;
                    }
                }
            }

            listener.onAdd();
        } else if (listener != null) {
            listener.onClick(position);
        }

    }

    /**
     * 设置图片使用模块
     */
    public void setPicUseModule(String useModule) {
        this.PIC_USE_MODULE = useModule;

    }

    /**
     * 设置最大图片限制
     */
    public void setPicLimit(int picLimit) {
        this.PIC_LIMIT = picLimit;

    }


    @Override
    public void onDelete() {
        if (listener != null) listener.onDelete();
    }

    /**
     * 只添加一个数据
     */
    public void addPhotoEntity(PhotoEntity photoEntity) {


        // Saves the last entry (the add tile), clears the list and puts the new photo before it,
        // so at most one photo is kept. On an empty list nothing is added.
        if (PIC_USE_MODULE.equals("discussion")) {
            if (mData != null && mData.size() != 0) {
                PhotoEntity photoEntity2 = mData.get(mData.size() - 1);
                mData.clear();
                mData.add(photoEntity);
                mData.add(photoEntity2);
                mPhotoAdapter.notifyDataSetChanged();
            }

        } else {
            // Outside the discussion module, the add tile stays at index 0 and photos are appended
            // after it.
            mData.add(photoEntity);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加一组数据
     */
    public void addPhotoEntities(List<PhotoEntity> photoEntities) {
        if (PIC_USE_MODULE.equals("discussion")) {
            // Example: [tile] plus two photos gives posstion 1 and the list [p1, p2, tile]. Slot 0
            // is refreshed and two items are reported inserted from slot 1. mData must hold at
            // least one entry here.
            int posstion = mData.size();
            PhotoEntity photoEntity2 = mData.get(mData.size() - 1);
            mData.remove(photoEntity2);
            for (PhotoEntity photoEntity : photoEntities) {
                mData.add(photoEntity);
            }
            mData.add(photoEntity2);
            mPhotoAdapter.notifyItemRangeChanged(posstion - 1, 1);
            mPhotoAdapter.notifyItemRangeInserted(posstion, photoEntities.size());
        } else {
            for (PhotoEntity photoEntity : photoEntities) {
                mData.add(photoEntity);
            }
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearAllData() {
        // Removes the add tile as well and sends no adapter notification, so the grid shows stale
        // items until something notifies the adapter.
        mData.clear();
    }

    /**
     * 获取全部数据
     */
    public List<PhotoEntity> getAllData() {

        // Returns the same list the adapter uses, so changes made by callers alter what the grid
        // shows.
        return mData;
    }


    /**
     * 图片接口监听器
     */
    public interface OnPhotoClickListener {

        void onClick(int position);

        void onAdd();

        void onDelete();
    }

    /**
     * 设置答题图片集合
     */
    public void setAnswerAdapter(List<AnswerPicEntity> picList) {
        // Swaps in an adapter for answer pictures. After this, mData and mPhotoAdapter no longer
        // back the view, and touch interception is turned off.
        AnswerPicAdapter mAdapter = new AnswerPicAdapter(mContext,picList,R.layout.item_answer_pic);
        setAdapter(mAdapter);
        setScrollable(false);
    }
}
