/*
 * Draws avatars as circles. A single bitmap set through setImageBitmap is center-cropped to a
 * circle. setImageBitmaps tiles up to four bitmaps on a 240-pixel square canvas, writes an
 * optional label over each tile, crops the result to a circle and stores it in ImageCache under
 * the given key. Both paths use toCircle, and the tiled path bypasses the overridden
 * setImageBitmap so the image is not cropped twice.
 */
package com.obvifen.lib.view.circularImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obvifen.lib.util.ImageCache;

import java.util.List;

/**
 * 圆形头像：单人头像裁成圆形；群头像由最多四个成员头像拼成（没有头像的成员画上名字），
 * 拼好的图按会话 id 放进 ImageCache
 */
public class CircularImageView extends AppCompatImageView {
    /** 拼图的边长（像素） */
    private static final int COMPOSE_SIZE = 240;

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap clears the image instead of being cropped.
        super.setImageBitmap(bm == null ? null : toCircle(bm));
    }

    /**
     * 拼出群头像：1 张铺满，2 张左右各半，3 张左半和右边上下两格，4 张四格。
     * desps 依次是前几张（默认头像）上要写的名字。
     *
     * @param key 缓存拼图用的会话 id
     */
    public void setImageBitmaps(List<Bitmap> bitmaps, List<String> desps, String key) {
        // Bitmaps beyond the fourth are ignored. An empty list leaves the current image untouched.
        int n = Math.min(4, bitmaps.size());
        if (n == 0) {
            return;
        }
        Bitmap composed = Bitmap.createBitmap(COMPOSE_SIZE, COMPOSE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composed);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int half = COMPOSE_SIZE / 2;
        for (int i = 0; i < n; i++) {
            Rect dst;
            if (n == 1) {
                dst = new Rect(0, 0, COMPOSE_SIZE, COMPOSE_SIZE);
            } else if (n == 2) {
                dst = new Rect(i * half, 0, (i + 1) * half, COMPOSE_SIZE);
            } else if (n == 3) {
                // With three tiles (half = 120), i=0 takes the left column (0,0,120,240), i=1 the
                // top right (120,0,240,120) and i=2 the bottom right (120,120,240,240).
                dst = i == 0 ? new Rect(0, 0, half, COMPOSE_SIZE) : new Rect(half, (i - 1) * half, COMPOSE_SIZE, i * half);
            } else {
                // Row-major 2x2 grid: i % 2 picks the column and i / 2 the row, so i=3 gives
                // (120,120,240,240).
                dst = new Rect((i % 2) * half, (i / 2) * half, (i % 2 + 1) * half, (i / 2 + 1) * half);
            }
            Bitmap bitmap = bitmaps.get(i);
            // A missing or recycled bitmap leaves its tile transparent, but its label below is
            // still drawn.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
            if (desps != null && i < desps.size() && desps.get(i) != null) {
                // Text height is a third of the tile's short side: 80 px for a single tile, and 40
                // px for both the 120-wide halves and the 120x120 quadrants.
                textPaint.setTextSize(Math.min(dst.width(), dst.height()) / 3f);
                // ascent is negative and descent positive, so subtracting half their sum moves the
                // baseline down until the glyphs sit vertically centered on the tile.
                canvas.drawText(desps.get(i), dst.exactCenterX(), dst.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }
        Bitmap circle = toCircle(composed);
        if (key != null) {
            ImageCache.getInstance().put(key, circle);
        }
        // super is used because this class's setImageBitmap would run toCircle a second time.
        super.setImageBitmap(circle);
    }

    /**
     * 清除拼好的头像（之后显示背景）
     */
    public void cleanBmps() {
        setImageDrawable(null);
    }

    /**
     * Center-crops src to its shorter side. For a 300x200 bitmap, size is 200 and the canvas
     * shifts left by 50. The circle of radius 100 drawn at the source center (150,100) then lands
     * at (100,100) in the 200x200 output. The CLAMP shader paints source pixels at their own
     * coordinates, so the circle shows the middle of the image.
     */
    private static Bitmap toCircle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.translate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        canvas.drawCircle(src.getWidth() / 2f, src.getHeight() / 2f, size / 2f, paint);
        return out;
    }
}
