/*
 * Shows local image files as a grid of thumbnails and keeps track of which cells the user has
 * ticked. Each tick change goes through setCheckItem, which updates two shared structures: the
 * per-position map that getView reads to draw the check overlay, and the ordered state list
 * returned by getCheckItemIds. Thumbnails are loaded through the Universal Image Loader singleton.
 * Positions whose image fails to load are recorded, and clicks on them never tick the cell. A
 * click is refused once the number of ticks reaches five minus hasSize. In single-choice mode the
 * first accepted tick also hands control back to the hosting PictureSelectActivity.
 */
package com.lanveno.weike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanveno.weike.R;
import com.lanveno.weike.activity.PictureSelectActivity;
import com.obvifen.commons.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 功能描述：图片显示Adapter,GridView<br>
 */
public class ImageGridViewAdapter extends BaseAdapter {

    private static final String TAG = ImageGridViewAdapter.class.getSimpleName();

    private static final int MAXIMAGECOUNT = 10;

    public static String imageID = "imageID";
    public static String imageName = "imageName";
    public static String imageInfo = "imageInfo";

    private LayoutInflater inflater;
    private List<String> filePaths;
    /**
     * 选中的图片Map
     */
    private Map<Integer, Boolean> map;

    /**
     * 选中图片的状态<br>
     * 下次勾选时，不需要从头开始遍历map，判断每一个是否选中<br>
     * 只需要记录checkid,
     */
    private List<Integer> state;
    /**
     * Filled from the loader's failure callback with the position captured by that cell. A
     * position can be added again each time its load fails.
     */
    private List<Integer> failPosition = new ArrayList<>();

    private DisplayImageOptions options;

    private Context mContext;
    /**
     * 是否单选
     */
    private boolean isSingleChoice = false;

    /**
     * Number of pictures counted against the five-picture cap before any tick here; with hasSize
     * 2, at most 3 cells can be ticked.
     */
    int hasSize;

    public ImageGridViewAdapter(Context context, List<String> filePaths, boolean isSingleChoice, int hasSize) {
        mContext = context;
        this.hasSize = hasSize;
        inflater = LayoutInflater.from(context);
        this.filePaths = filePaths;
        this.isSingleChoice = isSingleChoice;
        map = new HashMap<>();
        state = new ArrayList<>();
        // Every index present at construction starts unticked; getView unboxes map.get(position),
        // so each position shown needs an entry here.
        for (int i = 0; i < filePaths.size(); i++) {
            map.put(i, false);
        }
        // The view is reset before each load so a recycled cell never shows the previous picture.
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.common_ic_empty)
                .showImageOnFail(R.drawable.common_ic_error).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Removing any earlier copy before appending keeps each position at most once in state,
     * ordered by when it was last ticked. The PictureSelectActivity confirm button then receives
     * the current tick count.
     */
    public void setCheckItem(int position, Boolean value) {
        map.put(position, value);
        if (state.contains(position)) {
            state.remove(Integer.valueOf(position));
        }
        if (value) {
            state.add(position);
        }
        if (mContext instanceof PictureSelectActivity) {
            ((PictureSelectActivity) mContext).setBtnConfirm(state == null ? 0 : state.size());
        }

    }

    /**
     * Returns the adapter's own list, so any change a caller makes to it changes the recorded
     * selection.
     */
    public List<Integer> getCheckItemIds() {
        return state != null ? state : null;
    }

    @Override
    public int getCount() {
        return filePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_item_image_gridview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder1 = holder;
        // Recycled views carry the previous cell's overlay, so both branches must set visibility
        // explicitly.
        if (map.get(position)) {
            holder.ivChecked.setVisibility(View.VISIBLE);
            holder.flyChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivChecked.setVisibility(View.GONE);
            holder.flyChecked.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage("file://" + filePaths.get(position), holder.imgContent, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.v(TAG, "失败图片的地址：" + imageUri + "。 failReason=" + failReason.toString());
                        failPosition.add(position);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });

        // The toggle decides from the overlay's current visibility, not from the map; setCheckItem
        // keeps the map in step.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder1.ivChecked.getVisibility() == View.VISIBLE) {
                    holder1.ivChecked.setVisibility(View.GONE);
                    holder1.flyChecked.setVisibility(View.GONE);
                    setCheckItem(position, false);
                } else {
                    // With hasSize 0, a fifth tick is allowed at size 4 and the sixth is refused
                    // with a toast at size 5.
                    if (state.size() >= 5 - hasSize) {
                        ToastUtil.showToastShort("最多可选择5张图片");
                        return;
                    }
                    // Cells whose image failed are ignored silently.
                    if (!isFailPosition(position)) {
                        holder1.ivChecked.setVisibility(View.VISIBLE);
                        holder1.flyChecked.setVisibility(View.VISIBLE);
                        setCheckItem(position, true);
                        // Unticks every other position, calls singleChoiceFinish(1) on the host,
                        // and redraws so other cells lose their overlay; the context must be a
                        // PictureSelectActivity.
                        if (isSingleChoice) {

                            for (int i = 0; i < getCheckItemIds().size(); i++) {
                                if (getCheckItemIds().get(i) != position) {
                                    setCheckItem(getCheckItemIds().get(i), false);
                                }
                            }

                            ((PictureSelectActivity) mContext).singleChoiceFinish(1);
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Linear scan over every recorded failure; duplicates do not change the answer.
     */
    private boolean isFailPosition(int position) {
        boolean flag = false;
        for (int pos : failPosition) {
            if (position == pos) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Cached in the convertView tag so findViewById runs only when a cell is first inflated.
     */
    public class ViewHolder {
        ImageView imgContent;
        FrameLayout flyChecked;
        ImageView ivChecked;

        public ViewHolder(View view) {
            imgContent = (ImageView) view.findViewById(R.id.img_content);
            flyChecked = (FrameLayout) view.findViewById(R.id.fly_checked);
            ivChecked = (ImageView) view.findViewById(R.id.iv_checked);

        }
    }

}
