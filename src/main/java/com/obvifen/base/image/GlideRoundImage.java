/*
 * Glide transformation that redraws a bitmap inside a rounded rectangle. The radius is given in dp
 * and converted to pixels once, in the constructor.
 */
package com.obvifen.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片变换，圆角半径以 dp 计
 */
public class GlideRoundImage extends BitmapTransformation {
    private final float mRadius;

    public GlideRoundImage(Context context, int radiusDp) {
        super(context);
        // For example, 8 dp on a screen of density 2.0 gives a radius of 16 pixels.
        mRadius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source bitmap's size and ignores outWidth and outHeight. A bitmap
        // from the pool is reused when one is available.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filling the rounded rectangle with a shader of the source draws the source pixels only
        // inside the rounded outline.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes the radius rounded to whole pixels, so Glide caches results for
        // different radii under different keys.
        return getClass().getName() + Math.round(mRadius);
    }
}
