/*
 * Singleton image helper. Loading is passed to BaseApplication or the universal image loader.
 * Photos come from the camera or the gallery through startActivityForResult, and the caller's
 * onActivityResult turns the result into a file to compress and save. Two maps keep bitmaps by
 * path and avatar URLs by chat ID in memory for the life of the instance, with no eviction.
 */
package com.melsarel.green.one.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.easemob.util.PathUtil;
import com.melsarel.green.one.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：加载、拍照/相册取图、压缩、旋转、保存，以及图片和头像地址的内存缓存
 */
public class ImageUtils {

	/** 拍照的请求码（onActivityResult 中的 18） */
	public static final int REQUEST_TAKE_PHOTO = 18;
	/** 从相册选图的请求码（onActivityResult 中的 19） */
	public static final int REQUEST_PICK_LOCAL = 19;

	/**
	 * Longest side, in pixels, that compressImage aims for when it picks the sample size.
	 */
	private static final int MAX_SIZE = 800;

	private static ImageUtils instance;

	private final Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	private final Map<String, String> imageUrlCache = new HashMap<String, String>();

	public static synchronized ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}

	public void loadImage(String url, ImageView imageView) {
		BaseApplication.getInstance().loadImage(url, imageView);
	}

	public void loadImage4User(String url, ImageView imageView) {
		BaseApplication.getInstance().loadImage4User(url, imageView);
	}

	/** 原图显示，不做圆角等变换 */
	public void loadImageNoTransformation(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void saveImage2Cache(String path, Bitmap bitmap) {
		imageCache.put(path, bitmap);
	}

	public Bitmap getCacheImage(String path) {
		return imageCache.get(path);
	}

	/** 缓存环信ID对应的头像地址 */
	public void saveImageUrl2Cache(String hxId, String url) {
		imageUrlCache.put(hxId, url);
	}

	public String getImageUrlFromCache(String hxId) {
		return imageUrlCache.get(hxId);
	}

	/**
	 * Creates the image folder under the disk cache on each call, so later writes there have a
	 * parent.
	 */
	private File getImageDir() {
		File dir = BaseApplication.getInstance().getDiskCacheDir("image");
		dir.mkdirs();
		return dir;
	}

	/** 聊天大图在本地的路径（环信下载图片的目录） */
	public String getImagePath(String remoteUrl) {
		// Takes the part after the last slash as the file name, e.g. a remote path ending in
		// /chat/b.jpg maps to b.jpg in the SDK's image folder.
		return new File(PathUtil.getInstance().getImagePath(), remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1)).getAbsolutePath();
	}

	/** 聊天缩略图在本地的路径 */
	public String getThumbnailImagePath(String remoteUrl) {
		// Same name with a th prefix, e.g. b.jpg becomes thb.jpg.
		return new File(PathUtil.getInstance().getImagePath(), "th" + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1)).getAbsolutePath();
	}

	/** 某个用户发来的图片的缩略图路径（按发送者分目录） */
	public String getThumbnailImagePath(String from, String localPath) {
		File dir = new File(getImageDir(), from);
		dir.mkdirs();
		// A null local path gives an empty name, so the result is just th inside the sender's
		// folder.
		return new File(dir, "th" + new File(localPath == null ? "" : localPath).getName()).getAbsolutePath();
	}

	/** 打开相册选图，结果回到 onActivityResult(19) */
	public void getPicByLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK_LOCAL);
	}

	/** 打开相机拍照，照片写到返回的文件，结果回到 onActivityResult(18) */
	public File getPicByTakePhoto(Activity activity) {
		// The time-stamped name keeps each capture apart. The file is returned because the camera
		// writes there through EXTRA_OUTPUT, and the caller must keep it to find the photo in
		// onActivityResult.
		File file = new File(getImageDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		return file;
	}

	/** 相册返回的 Uri 对应的文件路径 */
	public String getRealImagePath(Uri uri) {
		// file URIs already carry the path. Others are looked up in the media store's DATA column,
		// and null comes back when no row matches.
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		String path = null;
		Cursor cursor = BaseApplication.getInstance().getAppContext().getContentResolver()
				.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** 按长边不超过 800 像素压缩为 JPEG，返回压缩后的文件；失败时返回原文件 */
	public File compressImage(File file) {
		if (file == null || !file.exists()) return file;
		// The first decode reads only the bounds, so no pixels are allocated while the sample size
		// is chosen.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		// Doubles the sample until the longest side fits. Example: for 3000 x 2000, 3000/2 is 1500
		// and 3000/4 is 750, so the sample is 4 and the bitmap is about 750 x 500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// A file that cannot be decoded is returned unchanged.
		if (bitmap == null) return file;
		// The result goes to the image folder with a compress_ prefix; if saving fails, the
		// original file is returned instead.
		File out = new File(getImageDir(), "compress_" + file.getName());
		return saveBmp(out.getAbsolutePath(), bitmap) ? out : file;
	}

	/**
	 * Writes JPEG at quality 80, creating parent folders first; any exception is printed and
	 * reported as false.
	 */
	public boolean saveBmp(String path, Bitmap bitmap) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Rotates by angle degrees. createBitmap recomputes the bounds, so a 90 degree turn of 400 x
	 * 300 gives 300 x 400, with filtering on.
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		return com.melsarel.green.one.lib.util.BitmapUtils.resizeImage(bitmap, width, height);
	}

	/** 是否含有表情符号（辅助平面字符） */
	public boolean containsEmoji(String source) {
		for (int i = 0; i < source.length(); i++) {
			if (isEmojiCharacter(source.charAt(i))) return true;
		}
		return false;
	}

	/** 去掉表情符号 */
	public String removeEmoji(String source) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!isEmojiCharacter(c)) sb.append(c);
		}
		return sb.toString();
	}

	private boolean isEmojiCharacter(char c) {
		// Counts any surrogate half and the Miscellaneous Symbols and Dingbats range 0x2600 to
		// 0x27BF. removeEmoji therefore drops both halves of a supplementary-plane character.
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
	}
}
