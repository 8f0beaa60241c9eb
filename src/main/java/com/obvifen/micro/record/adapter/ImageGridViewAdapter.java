/*
 * Shows a grid of local image files, lets the user tick them, and tracks which positions are
 * ticked. The constructor seeds map with false for every path index, and getView reads it to show
 * or hide the check marks. Clicks go through setCheckItem, which keeps map and the ordered list
 * state in step and reports the count to a PictureSelectActivity host. getCheckItemIds hands out
 * that same list. Positions whose image failed to load are collected in failPosition and cannot be
 * ticked.
 */
package com.obvifen.micro.record.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvifen.commons.ToastUtil;
import com.obvifen.micro.record.R;
import com.obvifen.micro.record.view.PictureSelectActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridViewAdapter extends BaseAdapter {

	private static final String TAG = ImageGridViewAdapter.class.getSimpleName();
	//文件的id
	public static String imageID = "imageID";
	//文件的显示名称
	public static String imageName = "imageName";
	//文件的内容
	public static String imageInfo = "imageInfo";
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<String> filePaths;//文件路径
	private DisplayImageOptions options;
	/**
	 * Number of images already counted elsewhere; the click handler subtracts it from the limit of
	 * five.
	 */
	int hasSize;
	
	/**
	 * Check flag per grid position. getView unboxes it, so every position below getCount needs an
	 * entry, which the constructor supplies.
	 */
	private Map<Integer, Boolean> map;
	/**
	 * Ticked positions in the order they were ticked, with no duplicates.
	 */
	private List<Integer> state;
	/**
	 * Filled by the loader's failure callback and read by isFailPosition; a position can be added
	 * again if it fails again.
	 */
	private List<Integer> failPosition = new ArrayList<Integer>();
	private boolean isSingleChoice = false;
	private final static int MAXIMAGECOUNT = 10;
	
	public ImageGridViewAdapter(Context context, List<String> filePaths, boolean isSingleChoice, int hasSize) {
		super();

		this.mContext = context;		
		this.hasSize = hasSize;
		inflater = LayoutInflater.from(context);
		this.filePaths = filePaths;
		this.isSingleChoice = isSingleChoice;
		map = new HashMap<Integer, Boolean>();//存放选中图片状态
		state = new ArrayList<Integer>();//存放选中的图片
		for(int i=0; i< filePaths.size(); i++){
			map.put(i, false);
		}
		//显示图片的配置
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.common_ic_empty)
		.showImageOnFail(R.drawable.common_ic_error)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放方式
		.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
	}

	/**
	 * The position is removed first, so a repeated call with true does not add it twice, and a
	 * call with false just drops it. The cast to Integer makes remove delete by value rather than
	 * by index: position 3 removes the entry 3, not the fourth element.
	 */
	public void setCheckItem(int position, Boolean value) {
		map.put(position, value);
		if (state.contains(position)) {
			state.remove((Integer) position);
		}
		if (value)
			state.add(position);
		if(mContext instanceof PictureSelectActivity)
			((PictureSelectActivity)mContext).setBtnConfirm(state == null ? 0 : state.size());
	}

	/**
	 * Returns the live list rather than a copy, so later setCheckItem calls change what the caller
	 * holds.
	 */
	public List<Integer> getCheckItemIds() {
		return state;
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
		
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.common_item_image_gridview, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled view may still show the marks of
		// its previous position.
		if(map.get(position)){
			holder.ivChecked.setVisibility(View.VISIBLE);
			holder.flyChecked.setVisibility(View.VISIBLE);
		}else{
			holder.ivChecked.setVisibility(View.GONE);
			holder.flyChecked.setVisibility(View.GONE);
		}
		//加载图片
		ImageLoader.getInstance().displayImage("file://"+filePaths.get(position), holder.imgContent, options, new SimpleImageLoadingListener(){
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									Log.v(TAG,"失败图片的地址："+imageUri+"。 failReason="+failReason.toString());
									// position is the final parameter captured by this listener,
									// so the failure is recorded against the cell that was being
									// bound.
									failPosition.add(position);
								}
								@Override
								public void onLoadingComplete(String imageUri, View view,
															  Bitmap loadedImage) {
								}
							});		
		
		final ViewHolder clickHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The visible check mark, not map, decides whether this click unticks or
						// ticks.
						if(clickHolder.ivChecked.getVisibility() == View.VISIBLE){
							clickHolder.ivChecked.setVisibility(View.GONE);
							clickHolder.flyChecked.setVisibility(View.GONE);
							setCheckItem(position, false);
						}else{
							// With hasSize 2, a tick is allowed while state holds 2 (2 < 3) and
							// refused with a toast once it holds 3.
							if(state.size() >= 5 - hasSize){
								ToastUtil.ToastLengthShort(mContext, "最多可选择5张图片");
								return;
							}
							// Failed images are never ticked; because this comes after the limit
							// check, a full selection still shows the toast.
							if(isFailPosition(position)) return;
							clickHolder.ivChecked.setVisibility(View.VISIBLE);
							clickHolder.flyChecked.setVisibility(View.VISIBLE);
							setCheckItem(position, true);
							// In single-choice mode every other ticked position is cleared, the
							// host is told to finish with 1, and the grid is redrawn so cleared
							// cells lose their marks. The cast requires the context to be a
							// PictureSelectActivity here.
							if(isSingleChoice){
								for (int i = 0; i < getCheckItemIds().size(); i++) {
									if(getCheckItemIds().get(i) != position)
										setCheckItem(getCheckItemIds().get(i), false);
								}	
								((PictureSelectActivity)mContext).singleChoiceFinish(1);
								notifyDataSetChanged();
							}
						}
					}
				});
		return convertView;
	}
	
	/**
	 * Scans failPosition and returns true on the first match.
	 */
	private boolean isFailPosition(int position){
		for (int i : failPosition) {
			if(position == i) return true;
		}
		return false;
	}
	
	/**
	 * Holds the three child views, looked up once per inflated cell and reused through the view
	 * tag.
	 */
	public class ViewHolder {
		ImageView imgContent;
		FrameLayout flyChecked;
		ImageView ivChecked;

		public ViewHolder(View view) {
			this.imgContent = (ImageView) view.findViewById(R.id.img_content);
			this.flyChecked = (FrameLayout) view.findViewById(R.id.fly_checked);
			this.ivChecked = (ImageView) view.findViewById(R.id.iv_checked);
		}
	}

}
