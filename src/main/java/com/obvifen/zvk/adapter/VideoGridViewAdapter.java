/*
 * Feeds a GridView with one cell per VideoInfoEntity, showing its title, size and a thumbnail.
 * Cells are recycled through a ViewHolder kept as the view's tag. Each bind tags the ImageView
 * with the video path, so a thumbnail that arrives later from NativeVedioImageLoader is applied
 * only if the cell still shows that path. A thumbnail the loader returns at once is set directly.
 */
package com.obvifen.zvk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.zvk.R;
import com.obvifen.zvk.entity.VideoInfoEntity;
import com.melsarel.green.one.utils.NativeVedioImageLoader;

import java.util.ArrayList;

/**
 * 视频GridViewAdapter
 *
 */
public class VideoGridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so positions here match the caller's list.
     */
    private ArrayList<VideoInfoEntity> bitmaps;
    public static final String CLICK_BEAN_VIDEO_PATH = "click_bean_video_path";
    int bottom;
    int left;
    int right;
    int top;
    private int gridColumns;
    //图片缩放后的宽度
    private int imgRealWidth = 0;
    //指定图像缩放后宽高
    private Point mPoint = new Point(0, 0);

    /**
     * Leaves gridColumns and imgRealWidth at 0.
     */
    public VideoGridViewAdapter(Context context, ArrayList<VideoInfoEntity> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    /**
     * Needs an Activity context for the cast. Example: a 1080 px wide screen minus 20 gives 1060,
     * and over 2 columns gives 530 per image; zero columns throws ArithmeticException.
     */
    public VideoGridViewAdapter(Context context, ArrayList<VideoInfoEntity> bitmaps, int gridColumns) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.gridColumns = gridColumns;
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels - 20;
        //图片真实宽度
        imgRealWidth = screenWidth / gridColumns;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps == null ? null : bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new cell inflates its layout and caches its child views in a holder; a recycled cell
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid_view, parent, false);
            holder = new ViewHolder();
            holder.img_video = (ImageView) convertView.findViewById(R.id.item_img_video);
            holder.tv_videoTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_videoSize = (TextView) convertView.findViewById(R.id.tv_size);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String videoPath = bitmaps.get(position).getVideoPath();
        // Tagging with the path lets the callback below detect that the cell was recycled for
        // another video.
        holder.img_video.setTag(videoPath);
        // Clears the recycled cell's old thumbnail until the new one loads.
        holder.img_video.setImageBitmap(null);
        holder.tv_videoTitle.setText(bitmaps.get(position).getVideoTitle());
        holder.tv_videoSize.setText(bitmaps.get(position).getVideoSize());

        Bitmap mbitmap = NativeVedioImageLoader.getInstance().loadNativeImage(videoPath, mPoint, new NativeVedioImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap bitmap, String path) {

                // Skips the bitmap if the cell now shows a different path.
                if (bitmap != null && holder.img_video.getTag().equals(path)) {
                    holder.img_video.setImageBitmap(bitmap);
                }
            }
        });
        // A non-null return is set at once rather than waiting for the callback.
        if (mbitmap != null && holder.img_video.getTag().equals(videoPath)) {
            holder.img_video.setImageBitmap(mbitmap);
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView img_video;
        private TextView tv_videoTitle;
        private TextView tv_videoSize;
    }
}
