// Stand-in for the robot-pen SDK's whiteboard (cn.renrador, a BLE pen device SDK not served
// anywhere): a background picture under a layer of pen trails. Pen samples are drawn as lines in
// the pen colour and weight that the hosting screen (a WhiteBoardInterface) gives; a snapshot
// saves the whole board as a PNG.
package cn.renrador.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.symbol.DeviceType;

public class WhiteBoardView extends FrameLayout {

    /**
     * The two error events belong to the vendor's device and scene checks, which this stand-in
     * does not make.
     */
    public enum BoardEvent {
        BOARD_AREA_COMPLETE, TRAILS_COMPLETE, ERROR_DEVICE_TYPE, ERROR_SCENE_TYPE
    }

    public interface WhiteBoardInterface {
        DeviceType getDeviceType();

        float getPenWeight();

        int getPenColor();

        float getIsRubber();

        boolean getIsPressure();

        boolean getIsHorizontal();

        long getCurrUserId();

        String getNoteKey();

        String getNewNoteName();

        boolean onEvent(BoardEvent event, Object obj);
    }

    private final ImageView bgView;
    private final TrailView trailView;
    private Bitmap trails;
    private Canvas trailCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DevicePoint devicePoint = new DevicePoint();
    private boolean penDown;
    private float lastX, lastY;
    private boolean isTouchWrite = true;
    private String snapshotDir;

    public WhiteBoardView(Context context) {
        this(context, null);
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgView = new ImageView(context);
        trailView = new TrailView(context);
        addView(bgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(trailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    private WhiteBoardInterface board() {
        return getContext() instanceof WhiteBoardInterface ? (WhiteBoardInterface) getContext() : null;
    }

    public void setBgResource(int resId) {
        bgView.setImageResource(resId);
    }

    public void setBgScaleType(ImageView.ScaleType scaleType) {
        bgView.setScaleType(scaleType);
    }

    public void setBgPhoto(Uri uri) {
        Bitmap bitmap = decode(uri);
        if (bitmap != null) {
            bgView.setImageBitmap(bitmap);
        }
    }

    public void setIsTouchWrite(boolean isTouchWrite) {
        this.isTouchWrite = isTouchWrite;
    }

    public void setDaoSession(DaoSession daoSession) {
    }

    public void setSaveSnapshotDir(String dir) {
        this.snapshotDir = dir;
    }

    /**
     * Sizes the trail layer to the view, then tells the board that the area is ready. Before the
     * view is laid out it waits for the layout.
     */
    public void initDrawArea() {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        initDrawArea();
                    }
                }
            });
            return;
        }
        if (trails == null || trails.getWidth() != getWidth() || trails.getHeight() != getHeight()) {
            Bitmap old = trails;
            trails = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            trailCanvas = new Canvas(trails);
            if (old != null) {
                trailCanvas.drawBitmap(old, 0, 0, null);
            }
        }
        devicePoint.setWindowWidth(getWidth());
        devicePoint.setWindowHeight(getHeight());
        WhiteBoardInterface board = board();
        if (board != null) {
            board.onEvent(BoardEvent.BOARD_AREA_COMPLETE, null);
        }
    }

    /**
     * Starts the note's block; the trails kept for it are on the layer already.
     */
    public void beginBlock() {
        WhiteBoardInterface board = board();
        if (board != null) {
            board.onEvent(BoardEvent.TRAILS_COMPLETE, null);
        }
    }

    public void drawDevicePoint(DeviceType type, int x, int y, int pressure, byte state) {
        WhiteBoardInterface board = board();
        devicePoint.setDeviceType(type);
        devicePoint.setIsHorizontal(board == null || board.getIsHorizontal());
        devicePoint.setOriginalX(x);
        devicePoint.setOriginalY(y);
        devicePoint.setPressureValue((short) pressure);
        devicePoint.setStateValue(state);
        if (!devicePoint.isRoute()) {
            penDown = false;
            return;
        }
        float weight = board == null ? 1F : board.getPenWeight();
        if (board != null && board.getIsPressure()) {
            weight = weight * (0.5F + devicePoint.getPressure());
        }
        lineTo(devicePoint.getWindowX(), devicePoint.getWindowY(), weight,
                board == null ? Color.BLACK : board.getPenColor());
    }

    private void lineTo(float x, float y, float weight, int color) {
        if (trailCanvas == null) {
            return;
        }
        if (penDown) {
            paint.setColor(color);
            paint.setStrokeWidth(weight);
            trailCanvas.drawLine(lastX, lastY, x, y, paint);
            trailView.invalidate();
        }
        penDown = true;
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchWrite) {
            return super.onTouchEvent(event);
        }
        WhiteBoardInterface board = board();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            penDown = false;
        }
        lineTo(event.getX(), event.getY(), board == null ? 1F : board.getPenWeight(),
                board == null ? Color.BLACK : board.getPenColor());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            penDown = false;
        }
        return true;
    }

    public void insertPhoto(Uri uri) {
        Bitmap bitmap = decode(uri);
        if (bitmap != null && trailCanvas != null) {
            float scale = Math.min(1F, Math.min(getWidth() / (float) bitmap.getWidth(),
                    getHeight() / (float) bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            trailCanvas.drawBitmap(scaled, (getWidth() - scaled.getWidth()) / 2F,
                    (getHeight() - scaled.getHeight()) / 2F, null);
            trailView.invalidate();
        }
    }

    public void startPhotoEdit(boolean edit) {
    }

    public void cleanTrail() {
        penDown = false;
        if (trailCanvas != null) {
            trailCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            trailView.invalidate();
        }
    }

    public void cleanScreen() {
        cleanTrail();
    }

    /**
     * Saves the board (background and trails) as a PNG in the snapshot folder; null when it can't.
     */
    public String saveSnapshot() {
        if (getWidth() == 0 || getHeight() == 0 || snapshotDir == null) {
            return null;
        }
        Bitmap shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File dir = new File(snapshotDir);
        dir.mkdirs();
        File file = new File(dir, "snapshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void dispose() {
        if (trails != null) {
            trails.recycle();
            trails = null;
            trailCanvas = null;
        }
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    private class TrailView extends View {
        TrailView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (trails != null) {
                canvas.drawBitmap(trails, 0, 0, null);
            }
        }
    }
}
