// Stand-in for android-gif-drawable's GifDrawable. The served library decodes through its own
// native library, which cannot load here, so this one plays the GIF with android.graphics.Movie.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {

    private Movie movie;
    private long startTime;
    private boolean running = true;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        InputStream in = res.openRawResource(id);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            in.close();
        }
        if (movie == null) {
            throw new IOException("cannot decode GIF resource " + id);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Movie m = movie;
        if (m == null || m.width() <= 0 || m.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = m.duration();
        // Playback loops endlessly, each frame picked by elapsed time modulo the duration, unlike
        // the library, which honours the loop count stored in the GIF.
        m.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        Rect b = getBounds();
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale((float) b.width() / m.width(), (float) b.height() / m.height());
        m.draw(canvas, 0, 0);
        canvas.restore();
        if (running && duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie == null ? -1 : movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie == null ? -1 : movie.height();
    }

    /**
     * Alpha and colour filter are both ignored in this stub, unlike the library, which applies
     * them to the paint it draws with.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running && movie != null;
    }

    public void recycle() {
        movie = null;
        running = false;
    }

    public boolean isRecycled() {
        return movie == null;
    }
}
