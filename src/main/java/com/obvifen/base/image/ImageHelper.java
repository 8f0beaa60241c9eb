/*
 * Wraps Glide behind one shared instance whose calls chain like a builder. with(...) stores a
 * RequestManager tied to a context's lifecycle, load(...) stores a pending request, and a
 * show(...) overload finishes it through into, onto an ImageView or a SimpleTarget. Because this
 * state lives in instance fields, each chain must run with, then load, then show, and chains
 * started from different places overwrite each other's manager and request. The batch load reports
 * many URLs to one MultiLoadTarget without touching that state, and the static helpers extract or
 * recycle bitmaps from drawables.
 */
package com.obvifen.base.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.obvifen.base.log.LogMan;

import java.io.File;
import java.util.List;

/**
 * 图片操作辅助
 */
public class ImageHelper {
	
	/**
	 * Also returned as the default transformation's ID.
	 */
	public static final String TAG = ImageHelper.class.getSimpleName();

	/**低优先级*/
	public static final Priority PRIORITY_LOW = Priority.LOW;
	/**正常优先级*/
	public static final Priority PRIORITY_NORMAL = Priority.NORMAL;
	/**高优先级*/
	public static final Priority PRIORITY_HIGH = Priority.HIGH;
	/**立即优先级*/
	public static final Priority PRIORITY_IMMEDIATE = Priority.IMMEDIATE;

	private static final boolean TRANS_ENABLE = false;


	/**
	 * Set by the most recent load and kept afterwards, so calling show again displays the same
	 * source.
	 */
	private DrawableTypeRequest mGlideRequest;
	/**
	 * Null until a with overload runs; until then load leaves the request unchanged.
	 */
	private RequestManager mGlider = null;
	private static volatile ImageHelper sInstance = null;
	private ImageHelper() {
	}

	/**
	 * Creates the single instance with double-checked locking; it does not configure Glide, so a
	 * with call still has to follow.
	 */
	public static ImageHelper init() {
		if(sInstance == null) {
			synchronized (ImageHelper.class) {
				if (sInstance == null)
					sInstance = new ImageHelper();
			}
		}
		return sInstance;
	}

	/**
	 * 从图片转换成bitmap
	 * @param source 原图片
	 * @return 转换的bitmap
     */
	public static Bitmap getBmpFromDrawable(Drawable source)  {
		// Returns the underlying bitmap for the two bitmap-backed drawable kinds, and null for any
		// other drawable or null input.
		if(source instanceof GlideBitmapDrawable){
			return  ((GlideBitmapDrawable) source).getBitmap();
		}else if(source instanceof BitmapDrawable){
			return  ((BitmapDrawable) source).getBitmap();
		}
		return null;
	}

	/**
	 * 回收内存
	 * @param drawableRess
	 */
	public static void recycle(Drawable[] drawableRess){
		// An empty array returns before any garbage collection is triggered.
		if(drawableRess.length <= 0){
			return ;
		}
		// Collecting before and after makes the logged figure the change in total heap size across
		// recycling. It can be zero or negative: a heap of 64 MB before and 60 MB after logs about
		// -4 MB.
		System.gc();
		long recycleSize = Runtime.getRuntime().totalMemory();
		for (Drawable drawable:drawableRess){
			// Null entries and drawables that are not BitmapDrawable are skipped.
			if(drawable != null && drawable instanceof BitmapDrawable){
				recycleDrawable((BitmapDrawable)drawable);
			}
		}
		System.gc();
		recycleSize = Runtime.getRuntime().totalMemory() - recycleSize;
		LogMan.d(TAG,"Recycle size: "+recycleSize);
	}
	/**
	 * 回收内存
	 * @param drawableRes
	 */
	public static void recycle(Drawable drawableRes){
		if(drawableRes == null || !(drawableRes instanceof BitmapDrawable)){
			return ;
		}
		System.gc();
		long recycleSize = Runtime.getRuntime().totalMemory();
		recycleDrawable((BitmapDrawable)drawableRes);
		System.gc();
		recycleSize = Runtime.getRuntime().totalMemory() - recycleSize;
		LogMan.d(TAG,"Recycle size: "+recycleSize);
	}

	/**
	 * Clearing the callback detaches the drawable from its view before its bitmap is recycled;
	 * drawing a recycled bitmap afterwards throws on Android.
	 */
	public static void recycleDrawable(BitmapDrawable bitmapDrawable){
		if(bitmapDrawable != null){
			bitmapDrawable.setCallback(null);
			bitmapDrawable.getBitmap().recycle();
		}
	}

	//加载过程中的事件监听
	private RequestListener<Object, GlideDrawable> mRequestListener = new RequestListener<Object, GlideDrawable>() {
		// Returning false lets Glide carry on with its own handling, such as showing the error
		// image.
		@Override
		public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
			return false;
		}

		@Override
		public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
			return false;
		}
	};

	//默认转换器
	private Transformation<Bitmap> mDefaultTransformation = new Transformation<Bitmap>(){
		// Identity transformation: the resource passes through unchanged, and its ID goes into
		// Glide's cache key.
		@Override
		public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
			return resource;
		}

		@Override
		public String getId() {
			return TAG;
		}
	};

	/**
	 * 设置图片加载控制对象,用于设置配置参数
	 * @param context 控制范围为当前Context环境,所以传入的context决定了它的生命周期
	 * 			由于内部控制范围与Context的生命周期相关,意味Context被销毁或生命周期结束后,不必担心图片会被一直在内在中加载
	 *
	 */
	public ImageHelper with(Context context) {
		// Replaces the manager for every later load on the shared instance, not only for this
		// caller.
		mGlider = Glide.with(context);
		return sInstance;
	}

	public ImageHelper with(Activity activity) {
		mGlider = Glide.with(activity);
		return sInstance;
	}

	public ImageHelper with(Fragment fragment) {
		mGlider = Glide.with(fragment);
		return sInstance;
	}

	public ImageHelper with(android.support.v4.app.Fragment fragment) {
		mGlider = Glide.with(fragment);
		return sInstance;
	}

	/**
	 * Without a prior with, the stored request is left as it was, so show would display the
	 * previous source.
	 */
	public ImageHelper load(String url) {
		if(mGlider != null){
			mGlideRequest = mGlider.load(url);
		}
		return sInstance;
	}

	public ImageHelper load(File file) {
		if(mGlider != null){
			mGlideRequest = mGlider.load(file);
		}
		return sInstance;
	}

	public ImageHelper load(Uri uri) {
		if(mGlider != null){
			mGlideRequest = mGlider.load(uri);
		}
		return sInstance;
	}

	public ImageHelper load(Integer resId) {
		if(mGlider != null){
			mGlideRequest = mGlider.load(resId);
		}
		return sInstance;
	}

	/**
	 * 同时加载多个图片
	 * @param context 上下文对象
	 * @param urls 图片所在地址
	 * @param target 监听事件
     */
	public void load(final Context context, final List<String> urls, final MultiLoadTarget target) {
		// Resets the counter before any load starts, so a callback cannot arrive against stale
		// counts. An empty list triggers no load, so onResReady is never called.
		target.setTarget(urls.size());
		int loadCount = 0;
		for(final String url:urls){
			// Positions start at 1: three URLs get 1, 2 and 3, and onResReady fires when the third
			// result arrives in any order.
			final int position = loadCount = loadCount+1;
			loadOneByOne(context,position,url,target);
		}
	}

	/** 显示图片 */
	public void show(ImageView imageview){
		// Passes 0 for both the loading and error resources.
		show(imageview, 0, 0);
	}

	public void  show(ImageView imageview, int placeRes) {
		// placeRes is passed as the error image, while the loading image is 0.
		show(imageview, 0, placeRes);
	}
	/**
	 * 显示图片Drawable
	 * @param imageview 目标控件
	 * @param loadingRes 加载过程显示图片
     * @param errorRes 加载失败显示图片
     */
	public void  show(ImageView imageview, int loadingRes, int errorRes) {
		// trans is false, so the default transformation is not applied.
		show(imageview, loadingRes, errorRes, false, mDefaultTransformation);
	}

	public void  show(ImageView imageview, int loadingRes, int errorRes, boolean trans, Transformation<Bitmap>... transformations){
		show(imageview, loadingRes, errorRes, PRIORITY_NORMAL, trans, transformations);
	}

	public void  show(ImageView imageview, int loadingRes, int errorRes, Priority priority) {
		show(imageview, loadingRes, errorRes, priority, false, mDefaultTransformation);
	}

	public void  show(ImageView imageview,int loadingRes, int errorRes, Priority priority, boolean trans, Transformation<Bitmap>... transformations){
		// Passes -1 for the animation, so into never calls animate.
		into(imageview, null, loadingRes, errorRes, priority, -1, trans, transformations);
	}


	/**
	 * 显示图片Drawable
	 * @param target 目标对象
	 */
	public void show(SimpleTarget target){
		show(target,0,0);
	}
	public void show(SimpleTarget target, int loadingRes, int errorRes){
		show(target,loadingRes,errorRes,PRIORITY_NORMAL);
	}

	public void show(SimpleTarget target, int loadingRes, int errorRes, Priority priority) {
		into(null, target, loadingRes, errorRes, priority, -1, false, mDefaultTransformation);
	}

	/**
	 * Returns the manager set by the last with, or null if none has been set.
	 */
	public RequestManager getGlider() {
		return mGlider == null ? null:mGlider;
	}

	/**
	 * 一个个加载.主要时为了监听事件，知道每一个加载进度
	 * @param context  上下文对象
	 * @param position 图片的位置
     * @param url 图片的地址
     * @param target 监听
     */
	private void loadOneByOne(final Context context, final int position, final String url, final MultiLoadTarget target){
		// Each URL gets its own bitmap request on a fresh manager, so the shared request is left
		// alone. Success reports the bitmap and failure reports null, so every URL advances the
		// count either way.
		Glide.with(context)
				.load(url)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						target.add(position,url,resource);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						target.add(position,url,null);
					}
				});
	}

	private void into(ImageView imageView, SimpleTarget target, int loadingRes, int errorRes, 
                      Priority priority, int anim, boolean trans, Transformation<Bitmap>... transformations){
		// Does nothing when no load has produced a request.
		if(mGlideRequest != null){
			DrawableRequestBuilder builder = mGlideRequest
					.placeholder(loadingRes)//加载过程的显示
					.error(errorRes)//设置加载失败的显示
					.crossFade()//设置显示过渡动画
					.priority(priority)//加载优先级
					.listener(mRequestListener);//监听过程

			// Transformations apply only when trans is true and at least one is given.
			if(trans && transformations.length > 0){
				builder.bitmapTransform(transformations);  //图形转换显示，如圆角式
			}
			if(anim > 0) builder.animate(anim);
			// The ImageView wins when both targets are given; with neither, the built request is
			// never started.
			if (imageView != null) {
				builder.into(imageView);
			}else if(target != null){
				builder.into(target);
			}
		}
	}
}
