/*
 * Shows one or more images full screen in a black popup whose content is a ViewPager, with one
 * zoomable PhotoView page per URL. The static showFullSize overloads check their input, copy the
 * URLs into a new ArrayList and open the popup at the top-left corner of the window that the given
 * view belongs to. The private constructor sizes the popup and installs ImageListAdapter, which
 * loads each page's image through ImageLoader and hides that page's spinner once loading
 * completes. Tapping an image closes the whole popup.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.lib.photoview.PhotoView;
import com.melsarel.green.one.lib.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**在布局中用PopUpWindow展示图片
 */
public class ShowFullSizeImagePW extends PopupWindow{

    public static void showFullSize(Context mContext, List<String> imageurls,
            View view, int position) {
        // Null or empty input returns without showing anything; position is passed on unchecked.
        if (mContext == null || imageurls == null || imageurls.size() == 0) {
            return;
        }
        ArrayList<String> images = new ArrayList<String>();
        images.addAll(imageurls);
        new ShowFullSizeImagePW(mContext, images, position).showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 显示单张图片
     * @param mContext
     * @param imageurl
     * @param view
     */
    public static void showFullSize(Context mContext, String imageurl,
            View view) {
        if (mContext == null || imageurl == null) {
            return;
        }
        // A single URL becomes a one-page list that opens at page 0.
        ArrayList<String> images = new ArrayList<String>();
        images.add(imageurl);
        new ShowFullSizeImagePW(mContext, images, 0).showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }
    
    public static void showFullSize(Context mContext, String[] images,
            View view, int position) {
        if (mContext == null || images == null || images.length == 0) {
            return;
        }
        // Arrays.asList only wraps the array, so it is copied into an ArrayList to match the
        // constructor's parameter type.
        List<String> imgs = Arrays.asList(images);
        new ShowFullSizeImagePW(mContext, new ArrayList<String>(imgs), position).showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }
    
    @SuppressWarnings("deprecation")
    private ShowFullSizeImagePW(Context context, ArrayList<String> imageurls, int position){
        super(context);
        View contentView = View.inflate(context, R.layout.popupwindow_show_full_image, null);
        // The root of the inflated layout must itself be a ViewPager, or this cast fails.
        ViewPager mViewPager = (ViewPager) contentView;
        // Up to five pages on each side of the current one stay attached, so nearby pages are not
        // rebuilt and reloaded when the user swipes back.
        mViewPager.setOffscreenPageLimit(5);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // Opaque black, given as ARGB.
        ColorDrawable dw = new ColorDrawable(0xff000000);
        setBackgroundDrawable(dw);
        mViewPager.setAdapter(new ImageListAdapter(imageurls,context));
        // Page 0 is already the default; any other position is jumped to directly without a scroll
        // animation.
        if(position != 0){
            mViewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Builds a new page view for every position it is asked for, with no reuse. The page view it
     * returns is also the key object, which is why isViewFromObject compares by identity and
     * destroyItem can remove that object directly.
     */
    private class ImageListAdapter extends PagerAdapter {

        private ArrayList<String> imageurls = null;
        private ImageLoader mImageLoader = ImageLoader.getInstance();
        private Context mContext;

        public ImageListAdapter(ArrayList<String> imageurl, Context mContext) {
            this.imageurls = imageurl;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return imageurls == null ? 0 : imageurls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = imageurls.get(position);
            View convertView = View.inflate(mContext, R.layout.item_pager_image, null);
            final PhotoView mPhotoView = (PhotoView) convertView.findViewById(R.id.photoView);
            final ProgressBar mProgressBar = (ProgressBar) convertView.findViewById(R.id.loading);
            mImageLoader.displayImage(url, mPhotoView,BaseApplication.commonOptions, new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    // Only the success callback hides the spinner, so after a failed or cancelled
                    // load it keeps showing.
                    mProgressBar.setVisibility(View.GONE);
                    mPhotoView.setImageBitmap(loadedImage);
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                
                }
            });
            mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap on any page closes the whole popup, not just that page.
                    ShowFullSizeImagePW.this.dismiss();
                }
            });
            container.addView(convertView);
            return convertView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
