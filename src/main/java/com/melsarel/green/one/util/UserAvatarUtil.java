/*
 * Loads avatar and icon images into image views and shows them as circles. Two methods go through
 * Glide from the application context: they decode to a bitmap, center-crop it and wrap the result
 * in a circular RoundedBitmapDrawable before setting it on the view. The third decodes a resource
 * synchronously and hands the raw bitmap to a CircularImageView.
 */
package com.melsarel.green.one.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.circularImageView.CircularImageView;
import com.melsarel.green.one.R;

public class UserAvatarUtil {
	
	/**
	 * 设置圆形头像
	 */
	public static void setCircularAvatar(Context mContext,ImageView imageView,String imgUrl){
		// An empty URL, or one under the server's "/SYS_PARAM/img/" path, counts as having no
		// personal avatar, so the bundled default drawable is loaded instead of a remote file.
		boolean defaultAvatar = false;
		if(StringUtil.isEmpty(imgUrl)||imgUrl.contains("/SYS_PARAM/img/")){
			defaultAvatar = true;
		}
		// The request is bound to the application context rather than mContext, so it does not
		// follow an activity's lifecycle. The relative URL is expanded to a full server file URL,
		// and SOURCE disk caching keeps the original download.
		Glide.with(AppCoreSprite.getApp().getApplicationContext()).load(defaultAvatar ? R.drawable.default_avatar:LibSystemInfo.getServerFileUrl(mContext, imgUrl)).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(imageView) {  
		      // Overriding setResource replaces the target's default of setting the plain bitmap,
		      // so a loaded image reaches the view only as a circular drawable.
		      protected void setResource(Bitmap mBitmap) {
		    	// 创建RoundedBitmapDrawable对象  
		    	RoundedBitmapDrawable circularBitmapDrawable =  
		         RoundedBitmapDrawableFactory.create(mContext.getResources(), mBitmap);  
		    	circularBitmapDrawable.setCircular(true);  
		    	imageView.setImageDrawable(circularBitmapDrawable); 
		      }  
		});
	}

	/**
	 * 设置自定义消息类型的圆形头像
	 */
	public static void setCustomMsgAvatar(final Context context, final ImageView imageView, int iconResId){
		Glide.with(AppCoreSprite.getApp().getApplicationContext())
				.load(iconResId)
				.asBitmap()
				.centerCrop()
				.error(R.drawable.default_avatar)
				.into(new BitmapImageViewTarget(imageView) {
					protected void setResource(Bitmap mBitmap) {
						// 创建RoundedBitmapDrawable对象
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), mBitmap);
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

	/**
	 * 设置自定义消息类型的图标
	 */
	public static void setCustomMsgIcon(Context mContext, CircularImageView circularImageView, int iconResId){
		// Decodes on the calling thread with no scaling or caching, unlike the two Glide-based
		// methods.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconResId);
		circularImageView.setImageBitmap(bitmap);
	}
	
}
