/*
 * Static helpers for the screen recorder: capturing the activity window as a bitmap, drawing text
 * and image watermarks onto a copy, converting ARGB bitmaps into YUV420sp bytes for the encoder,
 * and reading duration and frames from video files. Screen width and height are cached in static
 * fields on first lookup. The location-based watermark overload reads those cached fields
 * directly, so getScreenRecorderWidth and getScreenRecorderHeight must have run first for its
 * positions to use the real screen size. The recording path chains getScreenShot, writeWatermark
 * and Bitmap2YUV420sp, and the conversion recycles the bitmap it receives.
 */
package com.synovan.videorecorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderUtil {
	
	/**
	 * Cached display size, where zero means not yet read. Only the two getters fill these fields,
	 * and the location-based watermark reads them.
	 */
	private static int screenWidth = 0,screenHeight = 0;
	/**
	 * 将位图转换为YUV420sp格式的字节数组,转换后回收位图
	 * @param width 位图宽度
	 * @param height 位图高度
	 * @param bitmap 要转换的位图
	 * @return YUV420sp数据
	 */
	public static byte[] Bitmap2YUV420sp(int width, int height, Bitmap bitmap) {
		// width and height must fit inside the bitmap or getPixels throws. The output holds
		// width·height luma bytes plus half as many chroma bytes, e.g. 720x1280 gives 921600 +
		// 460800 = 1382400.
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] yuv = new byte[width * height * 3 / 2];
		encodeYuv420sp(yuv, argb, width, height);
		// The bitmap is recycled here, so callers must not draw or read it afterwards.
		bitmap.recycle();
		return yuv;
	}
	
	/**
	 * 将位图转换为YUV420sp格式的字节数组,转换后回收位图
	 * @param bitmap 要转换的位图
	 * @return YUV420sp数据
	 */
	public static byte[] Bitmap2YUV420sp(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Same conversion as the sized overload, with the dimensions taken from the bitmap itself.
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] yuv = new byte[width * height * 3 / 2];
		encodeYuv420sp(yuv, argb, width, height);
		bitmap.recycle();
		return yuv;
	}

	/**
	 * 将ARGB像素转换为YUV420sp(先V后U交错)数据
	 * @param yuv420sp 输出数组
	 * @param argb 像素数组
	 * @param width 宽度
	 * @param height 高度
	 */
	private static void encodeYuv420sp(byte[] yuv420sp, int[] argb, int width, int height) {
		// Luma fills the first frameSize bytes. Interleaved V,U byte pairs start right after it,
		// one pair for each 2x2 block of pixels (NV21 order).
		final int frameSize = width * height;
		int yIndex = 0, uvIndex = frameSize, index = 0;
		int a, R, G, B, Y, U, V;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				a = (argb[index] & 0xff000000) >> 24;
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff);
				index++;
				// Integer BT.601 coefficients scaled by 256, with offsets 16 and 128. Pure white
				// (255,255,255) gives Y = ((220·255 + 128) >> 8) + 16 = 235 and U = V = 128.
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
				// Clamping to 0..255 before the byte casts means the stored bytes map back to that
				// unsigned range.
				Y = Math.max(0, Math.min(Y, 255));
				U = Math.max(0, Math.min(U, 255));
				V = Math.max(0, Math.min(V, 255));
				yuv420sp[yIndex++] = (byte) Y;
				// Chroma is taken only at even rows and even columns, i.e. from the top-left pixel
				// of each 2x2 block, without averaging.
				if (j % 2 == 0 && i % 2 == 0) {
					// This guard ends the whole conversion, luma included, once a V,U pair would
					// not fit. That only happens with odd dimensions, where the even-indexed
					// pixels need more pairs than the chroma area holds: 3x3 needs 4 pairs but has
					// room for 2.
					if (uvIndex + 1 >= yuv420sp.length)
						return;
					yuv420sp[uvIndex++] = (byte) V;
					yuv420sp[uvIndex++] = (byte) U;
				}
			}
		}
	}

	/**
	 * dp转化为px
	 */
	public static   int dip2px(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dip * scale + 0.5f);
    }
	
	/**
	 * 获取屏幕高度,视频录制区域高度<br>
	 * 首次获取后缓存
	 */
    public static int getScreenRecorderHeight(Activity activity){
    	// The assignment inside the expression stores the first lookup. Nothing in this class
    	// resets it, so the first reported height is kept from then on.
    	return screenHeight != 0 ? screenHeight : (screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight());
    }
    
    /**
     * 获取屏幕宽度,视频录制宽度<br>
     * 首次获取后缓存
   	 */
    public static int getScreenRecorderWidth(Activity activity){
    	return screenWidth != 0 ? screenWidth : (screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth());
    }
	
    /**
     * 截图
     * @param activity
     * @return
     */
    public static Bitmap getScreenShot(Activity activity){
    	// Builds the decor view's drawing cache to get a bitmap of the window. The crop is capped
    	// at the cache size so createBitmap stays in bounds, and the cache is destroyed after
    	// copying so the next capture rebuilds it.
    	View view = activity.getWindow().getDecorView();
    	view.buildDrawingCache();
    	view.setDrawingCacheEnabled(true);
    	//获取屏幕
    	Bitmap cache = view.getDrawingCache();
    	Bitmap bmp = Bitmap.createBitmap(cache, 0, 0, Math.min(getScreenRecorderWidth(activity), cache.getWidth()), Math.min(getScreenRecorderHeight(activity), cache.getHeight()));
    	view.destroyDrawingCache();
    	return bmp ;
    }
    
    /**
     * 截图,截去底部dp高度的区域后缩放到屏幕大小
     * @param activity
     * @param dp 底部截去的高度(dp)
     * @return
     */
    public static Bitmap getScreenShot(Activity activity,int dp){
    	// Crops dp of height off the bottom, then the three-argument overload stretches the rest
    	// back to full screen size. For example, a screen 1920 pixels high with 48dp at density 3
    	// keeps 1776 rows and stretches them to 1920.
    	return getScreenShot(activity, getScreenRecorderWidth(activity), getScreenRecorderHeight(activity) - dip2px(activity, dp));
    }
    
    /**
     * 截取左上角指定大小的区域,并缩放到屏幕大小
     * @param activity
     * @param widthPixels 截取宽度
     * @param heightPixels 截取高度
     * @return
     */
	public static Bitmap getScreenShot(Activity activity,int widthPixels,int heightPixels){
    	View view = activity.getWindow().getDecorView();
    	view.buildDrawingCache();
    	view.setDrawingCacheEnabled(true);
    	//截图
    	Bitmap cache = view.getDrawingCache();
    	// The crop always starts at the top-left corner. zoomImage then stretches it to the cached
    	// screen size, so a crop with a different aspect ratio is scaled unevenly.
    	Bitmap bmp = Bitmap.createBitmap(cache, 0, 0, Math.min(widthPixels, cache.getWidth()), Math.min(heightPixels, cache.getHeight()));
    	bmp = zoomImage(bmp,getScreenRecorderWidth(activity), getScreenRecorderHeight(activity));
    	view.destroyDrawingCache();
    	return bmp;
    }
    
	/**
	 * 文字的宽度,中文宽度固定，而英文、数字、空格、中文括号则不固定
	 * 
	 * @param paint
	 * @param str
	 * @return
	 */
	public static int getTextWidth(Paint paint, String str) {
		// Each character's width is rounded up before summing, so the total can be larger than the
		// paint's measurement of the whole string. A null or empty string gives 0.
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);// 上取整
			}
		}
		return iRet;
	}
	
	/**
	 * 获取一个视频文件的时长(毫秒)
	 * @param videoPath
	 * @return
	 * @throws IOException
	 */
	public static long getVideoDuration(String videoPath) throws IOException { 
        // Returns 0 when the source cannot be opened or has no duration; a failed parse is a
        // RuntimeException and is caught. The retriever is released on every path.
        long duration = 0; 
        MediaMetadataRetriever retriever = new MediaMetadataRetriever(); 
        try { 
            retriever.setDataSource(videoPath);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));      // ms 
         } catch (IllegalArgumentException ex) { 
             ex.printStackTrace(); 
         } catch(RuntimeException ex){ 
             ex.printStackTrace(); 
         } finally { 
             try { 
                 retriever.release(); 
             } catch (RuntimeException ex) { 
                 ex.printStackTrace(); 
          } 
  } 
    return duration;       
 }
	
	/**
	 * 获取视频最后一帧的截图<br>
	 * 作为整个视频的缩略图
	 * @param videoPath
	 * @return
	 */
	public static Bitmap getVideoLastThumbnail(String videoPath){
        Bitmap image = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so the millisecond duration is multiplied by
            // 1000. This single-argument form picks the closest sync frame to that time.
            image = retriever.getFrameAtTime(Long.parseLong(
            		retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch(RuntimeException e){
        	e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return image;
	}
	
	/**
	 * 获取视频文件截图
	 * @param videoPath 视频文件的路径
	 * @param nanosecond 截图的时间点
	 * @return Bitmap 返回获取的Bitmap
	 * @throws IOException 
	 */
	public static Bitmap getVideoThumbnail(String videoPath, long nanosecond) throws IOException {   
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {   
			retriever.setDataSource(videoPath);
			// getFrameAtTime reads this value as microseconds. Any failure leaves the result null.
			bitmap = retriever.getFrameAtTime(nanosecond);   
		} catch (IllegalArgumentException e) {   
			e.printStackTrace();
	 	} catch(RuntimeException e){
	 	     e.printStackTrace(); 
        } finally {   
            try {
            	retriever.release(); 
            } 
            catch (RuntimeException e) {
                e.printStackTrace(); 
            }
        }
		return bitmap;
	}
    
    /**   
     *   以JPEG格式保存图片到指定目录,保存后回收图片   
     *   @param bm   
     *   @param   path
     *   @param   fileName   
     */    
    public static void saveBitmap(Bitmap bm,String path,String fileName) {
    	// Nothing is written for a null bitmap or a null or empty path. An existing file with the
    	// same name is deleted first.
    	if(bm == null || path == null || path.equals("")) return;
    	File myCaptureFile = new File(path,fileName);
        if(myCaptureFile.exists()){myCaptureFile.delete();}
        FileOutputStream  bos = null;
        try {
        	bos = new FileOutputStream(myCaptureFile);
            // 100 is the highest JPEG quality. The bitmap is recycled only after a successful
            // write, so after a failure it is still usable by the caller.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            bm.recycle();
      } catch (FileNotFoundException e) {
            e.printStackTrace();
      } catch (IOException e) {
            e.printStackTrace();
      } finally {
            // Closing in finally covers the case where compress or flush threw. After success this
            // is a second close, which has no effect on a FileOutputStream.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
      }
 }
    
    /**
     * 加水印
     * @param bmp 截图
     * @param paint 文字paint
     * @param content 文字水印
     * @return
     */
    public static Bitmap writeWatermark(Bitmap bmp,Paint paint,String content) {
		int bmpWidth = bmp.getWidth();// 获得图片的宽
		int bmpHeight = bmp.getHeight();// 获得图片的高
		// Draws onto a new ARGB_8888 bitmap of the same size, so the input bitmap is left
		// unchanged and is not recycled here.
		Bitmap bmpRet = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);// 创建图片
		Canvas canvas = new Canvas(bmpRet);
		Paint photoPaint = new Paint(); 
		photoPaint.setDither(true); 
		photoPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bmpWidth, bmpHeight); 
		Rect dst = new Rect(0, 0, bmpWidth, bmpHeight); 
		canvas.drawBitmap(bmp, src, dst, photoPaint);
		
		// Default text style when no paint is given: 20px serif in red.
		if(paint == null){
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(20);
			paint.setTypeface(Typeface.SERIF);   
			paint.setColor(Color.RED); 
		}
		// The y value is the text baseline, so (25,38) places the text near the top-left corner.
		canvas.drawText(content, 25, 38,paint );
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bmpRet;
	}
    
    /**
     * 加水印
     * @param bmp
     * @param paint
     * @param content
     * @param x 为-1时使用默认位置
     * @param y 为-1时使用默认位置
     * @return
     */
    public static Bitmap writeWatermark(Bitmap bmp,Paint paint,String content,float x,float y ) {
		int bmpWidth = bmp.getWidth();// 获得图片的宽
		int bmpHeight = bmp.getHeight();// 获得图片的高
		Bitmap bmpRet = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);// 创建图片
		Canvas canvas = new Canvas(bmpRet);
		Paint photoPaint = new Paint(); 
		photoPaint.setDither(true); 
		photoPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bmpWidth, bmpHeight); 
		Rect dst = new Rect(0, 0, bmpWidth, bmpHeight); 
		canvas.drawBitmap(bmp, src, dst, photoPaint);
		
		if(paint == null){
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(20);
			paint.setTypeface(Typeface.SERIF);   
			paint.setColor(Color.RED); 
		}
		// Null or empty text draws nothing. A value of -1 in either coordinate selects the default
		// baseline (25,38).
		if(content != null && !content.equals("")){
			if(x != -1 && y != -1){
				canvas.drawText(content, x, y,paint );
			}else{
				canvas.drawText(content, 25, 38,paint );
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bmpRet;
	}
    
    /**
     * 加文字和图片水印,位置按屏幕大小计算;位置为null时使用坐标,坐标为-1时使用默认位置
     * @param bmp
     * @param paint
     * @param content
     * @param watermark
     * @param textX
     * @param textY
     * @param imageX
     * @param imageY
     * @param textLocation
     * @param imageLocation
     * @return
     */
    public static Bitmap writeWatermark(Bitmap bmp,Paint paint,String content,Bitmap watermark,float textX,float textY,float imageX,float imageY,WaterMarkLocation textLocation,WaterMarkLocation imageLocation ) {
		int bmpWidth = bmp.getWidth();// 获得图片的宽
		int bmpHeight = bmp.getHeight();// 获得图片的高
		Bitmap bmpRet = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);// 创建图片
		
		Canvas canvas = new Canvas(bmpRet);
		Paint photoPaint = new Paint(); 
		photoPaint.setDither(true); 
		photoPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bmpWidth, bmpHeight); 
		Rect dst = new Rect(0, 0, bmpWidth, bmpHeight); 
		canvas.drawBitmap(bmp, src, dst, photoPaint);
		
		if(paint == null){
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(20);
			paint.setTypeface(Typeface.SERIF);   
			paint.setColor(Color.RED);
			
		}
		
		if(content != null && !content.equals("")){
			// A location takes precedence over the coordinates. Positions come from the cached
			// screen size, not the bitmap's size, so they line up only when the screenshot matches
			// the screen.
			if(textLocation != null){
				Rect bounds = new Rect();
				paint.getTextBounds(content, 0, content.length(), bounds);
				// The measured bounds set the offsets from the right and bottom edges. For
				// SOUTHEAST on a 1080x1920 screen with text measuring 200x24, the baseline goes at
				// (1080-200-50, 1920-24-50) = (830, 1846).
				final int tw = bounds.width();
				final int th = bounds.height();
				final int bw = screenWidth; 
				final int bh = screenHeight;
				final int space = 50;
				
				switch (textLocation) {
				case NOTHWEST:
					canvas.drawText(content, space, space ,paint );
					break;
				case NOTHEAST:
					canvas.drawText(content,bw - tw - space,space,paint);
					break;
				case SOUTHWEST:
					canvas.drawText(content, space, bh - th - space,paint);
					break;
				case SOUTHEAST:
					canvas.drawText(content, bw - tw - space, bh - th - space,paint);
					break;
				case CENTER:
					canvas.drawText(content,bw/2 - tw/2,bh/2 - th/2,paint);
					break;
				// DEFAULT lands here and is placed like NOTHWEST.
				default:
					canvas.drawText(content, space, space ,paint ); 
					break;
				}
			}else{
				if(textX != -1 && textY != -1){
					canvas.drawText(content, textX, textY ,paint );
				}else{
					// With neither a location nor coordinates, the text goes at (50,50), not the
					// (25,38) used by the shorter overloads.
					canvas.drawText(content, 50, 50,paint );
				}
			}
		}
		if(watermark != null){
			final int iw = watermark.getWidth();
			final int ih = watermark.getHeight();
			final int space = 50;
			Paint imgPaint = new Paint(); // 建立画笔
			// An alpha of 90 out of 255 draws the image at about 35% opacity.
			imgPaint.setAlpha(90); 
			
			// The image follows the same placement rules as the text, but drawBitmap positions its
			// top-left corner. NOTHEAST with a 100px-wide image on a 1080 screen puts its left
			// edge at 1080-50-100 = 930.
			if(imageLocation != null){
				switch (imageLocation) {
				case NOTHWEST:
					canvas.drawBitmap(watermark, space, space, imgPaint);
					break;
				case NOTHEAST:
					canvas.drawBitmap(watermark, screenWidth - space - iw, space, imgPaint);
					break;
				case SOUTHWEST:
					canvas.drawBitmap(watermark,space, screenHeight - space - ih, imgPaint);
					break;
				case SOUTHEAST:
					canvas.drawBitmap(watermark, screenWidth - space - iw, screenHeight - space - ih, imgPaint);
					break;
				case CENTER:
					canvas.drawBitmap(watermark,screenWidth/2 - iw/2, screenHeight/2 - ih/2,imgPaint);
					break;
				default:
					canvas.drawBitmap(watermark, space, space, imgPaint);
					break;
				}
			}else{
				if(imageX != -1 && imageY != -1){
					canvas.drawBitmap(watermark,imageX,imageY, imgPaint);
				}else{
					canvas.drawBitmap(watermark, 50, 50, imgPaint);
				}
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bmpRet;
	}
    
	/**
	 * 对指定位图进行加水印的操作
	 * 
	 * @param bmp
	 *            要加水印的位图文件
	 * @param content
	 *            要加入的文字
	 * @return Bitmap
	 */
	public static Bitmap writeWatermark(Bitmap bmp,String content) {
		int bmpWidth = bmp.getWidth();// 获得图片的宽
		int bmpHeight = bmp.getHeight();// 获得图片的高
		Bitmap bmpRet = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);// 创建图片
		Canvas canvas = new Canvas(bmpRet);
		Paint photoPaint = new Paint(); 
		photoPaint.setDither(true); // 获取更清晰的图像采样
		photoPaint.setFilterBitmap(true);// 过滤一些
		Rect src = new Rect(0, 0, bmpWidth, bmpHeight); // 创建一个指定的新矩形的坐标
		Rect dst = new Rect(0, 0, bmpWidth, bmpHeight); // 创建一个指定的新矩形的坐标
		canvas.drawBitmap(bmp, src, dst, photoPaint);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(20);
		textPaint.setTypeface(Typeface.SERIF);   
		textPaint.setColor(Color.RED); 
		// This overload always uses a fixed 20px red serif style at (25,38), with no paint or
		// position options.
		canvas.drawText(content, 25, 38,textPaint );
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bmpRet;
	}
	
	// 将图片缩放到指定大小
	public static Bitmap zoomImage(Bitmap bgImage, double newWidth,double newHeight) {
		// 获取这个图片的宽和高
		float width = bgImage.getWidth();
		float height = bgImage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Scales the whole source by the matrix, with filtering on for smoothing. The aspect ratio
		// changes whenever the two factors differ: 720x1200 to 720x1280 stretches only the height,
		// by about 1.067.
		Bitmap bitmap = Bitmap.createBitmap(bgImage, 0, 0, (int) width,(int) height, matrix, true);
		return bitmap;
	}

}
