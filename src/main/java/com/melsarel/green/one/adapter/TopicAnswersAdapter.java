/*
 * Shows a list of answer images, one per URL, loading each through Universal Image Loader with the
 * application's shared display options. The constructor copies the URLs into the adapter's own
 * list, so later changes to the caller's list do not reach the adapter. When a bitmap arrives, the
 * listener resizes the ImageView's height to keep the bitmap's aspect ratio at the view's measured
 * width, and only then sets the bitmap.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.lib.util.LLog;

import java.util.ArrayList;
import java.util.List;

public class TopicAnswersAdapter extends BaseAdapter {

    private List<String> answers = new ArrayList<String>();

    private Context mContext;

    public TopicAnswersAdapter(Context context, List<String> answers) {
        mContext = context;
        this.answers.addAll(answers);
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        String url = answers.get(position);

        if (convertView == null) {
            view = View.inflate(mContext, R.layout.adapter_topic_answers_item, null);
            holder = new ViewHolder();
            holder.ivAnswer = (ImageView) view.findViewById(R.id.iv_answer);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A load starts on every call, recycled rows included. The callback captures this call's
        // holder and sets the bitmap itself after resizing.
        ImageLoader.getInstance().displayImage(url, holder.ivAnswer, BaseApplication.commonOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The view height is scaled to the bitmap's aspect ratio. For example, a measured
                // width of 600 and a 300x450 bitmap give 600*450/300 = 900. Integer division
                // truncates. A view that has not been measured yet has width 0, so the sizing
                // waits until just before the view is drawn.
                int bwidth = loadedImage.getWidth();
                int bHeight = loadedImage.getHeight();
                int width = holder.ivAnswer.getMeasuredWidth();
                LLog.e("TAG", width + "------------------");
                if (width == 0) {
                    holder.ivAnswer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so it runs at most once for this
                            // load. It retries the sizing, by calling onLoadingComplete again with
                            // the same arguments, only once the view has a width.
                            holder.ivAnswer.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (holder.ivAnswer.getMeasuredWidth() > 0) {
                                onLoadingComplete(imageUri, view, loadedImage);
                            }
                            // Returning true lets the current draw pass go ahead.
                            return true;
                        }
                    });
                    // Returning early defers both the resize and the setting of the bitmap to the
                    // pre-draw retry.
                    return;
                }

                // 按图片宽高比例调整控件高度
                int height = width * bHeight / bwidth;
                ViewGroup.LayoutParams params = holder.ivAnswer.getLayoutParams();
                // Only the height is changed; the width in the layout params is kept.
                params.height = height;
                holder.ivAnswer.setLayoutParams(params);

                holder.ivAnswer.setImageBitmap(loadedImage);
            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView ivAnswer;
    }
}
