/*
 * Drawing-board ImageView whose touches become strokes drawn into a mutable bitmap, with a nested
 * PaintStack keeping the elements for undo, redo, delete and full redraw. Each touch event first
 * goes to a GestureDetector: onDown selects the element under the finger, deleting or filling it
 * in eraser or fill mode, and onLongPress arms dragging it. A drag moves that element; otherwise
 * the event reaches onTouchEvent, which builds a new stroke. Strokes go through mCanvas into
 * tempBitmap, a copy of mBitmap made on the first size change and remade on each rebuild. onDraw
 * shows tempBitmap plus the stroke in progress, and save writes tempBitmap as JPEG.
 */
package com.obvifen.wisdom.classroom.view.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.obvifen.wisdom.classroom.view.graffiti.domain.Tuyuan;
import com.obvifen.wisdom.classroom.view.graffiti.graphics.Free;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p><b>Package:</b> com.obvifen.wisdom.classroom.view.graffiti </p>
 * <p><b>Classname:</b> GraffitiView </p>
 * <p><b>Description:</b> 绘画板View组件。 </>
 */
public class GraffitiView extends ImageView implements GestureDetector.OnGestureListener {

    private static final String TAG = "GraffitiView";

    // 作为背景画布的bitmap对象
    private Bitmap background_pic;
    // 记录画板大小
    private int canvas_width;
    private int canvas_height;
    int color_2;
    Context context;

    // 画板
    private Canvas mCanvas = null;
    // 存放当前正在绘画或操作的Tuyuan对象
    private Tuyuan mCurrentPaint = null;
    // 当前的画笔颜色和大小
    private int mPenColor = 0xFF000000;
    private int mPenSize = 4;
    // 画笔的透明度
    private int mPenAlpha = 0;

    // 在画板上绘画的bitmap
    private Bitmap mBitmap = null;
    /**
     * Mutable copy of mBitmap that mCanvas draws into and onDraw shows. It is null before the
     * first size change and after bitmapRecycle or clearAll's recycle, and while it is null onDraw
     * paints nothing.
     */
    private Bitmap tempBitmap = null;
    /**
     * Used only by onDraw to paint tempBitmap onto the screen canvas.
     */
    private Paint mPaint = null;

    // 记录画笔类型
    private int mPaintMode = -1;

    // 记录view的宽高
    private int mBitmapWidth = 0;
    /**
     * Set on every size change, but createCanvasBitmap ignores these values: the copy always takes
     * mBitmap's own size.
     */
    private int mBitmapHeight = 0;

    // 保存图元的栈
    public PaintStack mPaintStack = null;

    // 标识是否第一次绘制
    private boolean isFirstCreated = true;
    // 标识是否在TOUCH_UP状态
    private boolean isTouchUp = false;
    // 绘画样式
    private int paintStyleValue = -1;
    // 标记是否当前时机已经撤销一次了
    private boolean isShaked = false;

    // 存放最后一次DOWN事件的坐标
    private float srcX;
    private float srcY;

    // 声明GestureDetector引用
    private GestureDetector mGestureDetector = null;
    // 经过check()方法验证后该存放到这个临时变量里
    private Tuyuan checkedElement = null;
    // 在图元拖动模式下，true为可拖动，false反之
    private boolean shouldDrag = false;
    // 橡皮擦标记，true: 点击删除图元，不能画。 false: 能画
    private boolean eraserMode = false;
    // 是否小橡皮模式
    private boolean smallEraserMode = false;
    // 填充标记
    private boolean fillMode = false;

    // 存放被复制的图元
    private Tuyuan copedTuyuan = null;
    // 粘帖标记
    private boolean pasteFlag = false;
    // 放大/缩小的特殊判断标记
    private boolean zoomMode = false;
    // 旋转的特殊判断标记
    private boolean rotateMode = false;

    // 保存图片的文件
    private File file;

    public GraffitiView(Context context) {
        super(context);

        // The file name comes from the construction time, so every save of the same view
        // overwrites this one file.
        file = new File(FileManager.getInstance(context).getClassRoomDirectory("image"),System.currentTimeMillis() + ".jpg");
        // context must be assigned before initGraffitiView, because the GestureDetector created
        // there takes this field.
        this.context = context;
        initGraffitiView();
        initComponent();
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        file = new File(FileManager.getInstance(context).getClassRoomDirectory("image"),System.currentTimeMillis() + ".jpg");
        this.context = context;
        initGraffitiView();
        initComponent();
    }

    private void initGraffitiView() {
        mCanvas = new Canvas();
        mPaint = new Paint(Paint.DITHER_FLAG);
        // paintStyleValue is set first because createNewTuyuan reads it when building the initial
        // Free, which keeps mCurrentPaint non-null before the first touch.
        paintStyleValue = 1;
        this.setCurrentTuyuanType(1);
        // The stack keeps a reference to this view and redraws through its mCanvas and tempBitmap.
        mPaintStack = new PaintStack(this);

        // 新建一个手势监听的实例
        mGestureDetector = new GestureDetector(context, this);
    }

    private void initComponent() {
        // For example, a screen 1080 px wide gives a background 270 px wide.
        canvas_width =  ScreenUtil.getScreenWidth(context)/4;
        canvas_height = ScreenUtil.dip2px(context,200);
        Log.d(TAG, "canvas_width === "+canvas_width+" canvas_height ====   "+canvas_height);
        background_pic = Bitmap.createBitmap(canvas_width, canvas_height, Bitmap.Config.ARGB_8888);
        // The background starts fully transparent.
        background_pic.eraseColor(0);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Through the override below, this only stores background_pic as mBitmap, the source that
        // later copies are made from.
        this.setImageBitmap(background_pic);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // super is not called, so the bitmap is not handed to ImageView. It only becomes the
        // source for createCanvasBitmap, and it shows on screen only after the next rebuild or
        // first size change.
        mBitmap = bitmap;
        postInvalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        postInvalidate();
    }

    // 画板下笔、落笔的监听者接口对象
    private OnPaintListener onPaintListener;

    public void setOnPaintListener(OnPaintListener listener) {
        onPaintListener = listener;
    }

    // 接口定义
    public interface OnPaintListener {
        /**
         * paintStart is called on every dispatched event, on each touch DOWN and around eraser
         * deletions. paintEnd is called after a finished stroke and after an eraser deletion.
         */
        void paintEnd();

        void paintStart();

        void clear();
    }

    /**
     * The gesture detector sees every event first, so onDown and onLongPress have already updated
     * checkedElement and shouldDrag before the branch below runs. Its return value is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        boolean result = false;
        if (onPaintListener != null) {
            onPaintListener.paintStart();
        }
        // In eraser mode the result stays false and super is never called, so onTouchEvent never
        // draws. When DOWN returns false, the parent sends this view no more events from that
        // gesture, so erasing works only through onDown.
        if (!eraserMode) {
            if (shouldDrag) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each MOVE removes the element and rebuilds the bitmap from the rest,
                        // which also parks the element in redoStack until push takes it back out.
                        // The element then shifts by the delta since the last point: from (100,50)
                        // to (110,45) it translates by (10,-5).
                        deleteTuyuan(checkedElement);
                        checkedElement.translate(ev.getX() - srcX, ev.getY() - srcY);
                        srcX = ev.getX();
                        srcY = ev.getY();
                        invalidate();
                        Log.i(TAG, "=================MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (shouldDrag) {
                            shouldDrag = false;
                            // On release the moved element is drawn into the bitmap and appended
                            // back to undoStack, so it ends up drawn on top.
                            checkedElement.draw(mCanvas);
                            mPaintStack.push(checkedElement);
                            invalidate();
                        }
                        break;
                }
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        }
        return result;
    }

    private void deleteTuyuan(Tuyuan c) {
        mPaintStack.deleteCommand(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchForDraw(event);
    }


    /**
     * While a stroke is in progress isTouchUp is false, so onDraw paints mCurrentPaint live over
     * tempBitmap. On UP the stroke is drawn into the bitmap once and pushed.
     */
    private boolean handleTouchForDraw(MotionEvent event) {
        Log.i(TAG, "handleTouchForDraw");
        float x = event.getX();
        float y = event.getY();
        isTouchUp = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (onPaintListener != null) {
                    onPaintListener.paintStart();
                }
                srcX = event.getX();
                srcY = event.getY();

                // A new element is built on every DOWN, so pen color, size, alpha and style
                // changes apply from the next stroke. Only mode 1 yields an element here.
                mCurrentPaint = createNewTuyuan(mPaintMode);
                mCurrentPaint.touchDown(x, y);

                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mCurrentPaint.touchMove(x, y);
                // The small eraser paints each segment straight into the bitmap as it moves, which
                // is why onDraw and the UP branch skip drawing it again.
                if (isSmallEraserMode()) {
                    mCurrentPaint.draw(mCanvas);
                }
                isShaked = false;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!isSmallEraserMode()) {
                    mCurrentPaint.touchUp(x, y);
                    mCurrentPaint.draw(mCanvas);
                }
                // Only strokes that report having drawn something enter undoStack, so a bare tap
                // adds no history entry.
                if (mCurrentPaint.hasDraw())
                    mPaintStack.push(mCurrentPaint);

                invalidate();
                isTouchUp = true;
                if (onPaintListener != null) {
                    onPaintListener.paintEnd();
                }
                break;
            }
        }
        // Returning true keeps MOVE and UP events coming to this view.
        return true;
    }

    /**
     * Selects the earliest-pushed element containing the point, as PaintStack.check scans from the
     * oldest. In eraser mode that element is deleted and the selection cleared; in fill mode it is
     * filled with the pen color and the whole stack is redrawn.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        Log.i(TAG, "onDown");
        shouldDrag = false;
        float x = event.getX();
        float y = event.getY();
        Tuyuan c = mPaintStack.check(x, y);
        if (c != null) {
            checkedElement = c;
            if (eraserMode) {
                if (onPaintListener != null) {
                    onPaintListener.paintStart();
                }
                deleteTuyuan(c);
                checkedElement = null;

                if (onPaintListener != null) {
                    onPaintListener.paintEnd();
                }
            }
            if (fillMode) {
                checkedElement.fill(mPenColor);
                mPaintStack.reDraw();
            }
        } else {
            checkedElement = null;
        }
        invalidate();
        // The return value has no effect, because dispatchTouchEvent ignores the detector's
        // result.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        shouldDrag(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Dragging is armed only when the long-pressed element is the same one onDown selected. After
     * an eraser deletion checkedElement is null, so no drag starts.
     */
    private void shouldDrag(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Tuyuan c = mPaintStack.check(x, y);
        if ((c != null) && (checkedElement != null)
                && (c.equals(checkedElement))) {
            shouldDrag = true;
        } else {
            shouldDrag = false;
        }
        invalidate();
    }

    // 复写的用于绘制的方法
    protected void onDraw(Canvas canvas) {
        // super.onDraw paints the ImageView content first, then tempBitmap at the origin. The
        // in-progress stroke is skipped after UP and for the small eraser, whose segments are
        // already in the bitmap.
        if (tempBitmap != null) {
            super.onDraw(canvas);
            canvas.drawBitmap(tempBitmap, 0, 0, mPaint);
            if (!isTouchUp && !smallEraserMode)
                mCurrentPaint.draw(canvas);
        }

        if (pasteFlag) {
            if (copedTuyuan != null) {
                Log.i(TAG, "=======ONDRAW_PASTE=======");
                // The pasted element is drawn into the backing bitmap, not the screen canvas, so
                // it appears on the next frame. copedTuyuan is then cleared, so each copy can be
                // pasted once.
                copedTuyuan.draw(mCanvas);
                copedTuyuan = null;
                pasteFlag = false;
            }
        }
    }

    /**
     * The bitmap is created only on the first size change. Later changes keep the existing
     * tempBitmap unless setFirstCreated(true) was called beforehand.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mBitmapWidth = w;
        mBitmapHeight = h;

        if (isFirstCreated)
        {
            createCanvasBitmap(mBitmapWidth, mBitmapHeight);
            isFirstCreated = false;
        }
    }

    // 修改这个字段
    public void setFirstCreated(boolean flag) {
        isFirstCreated = flag;
    }

    // 创建所传入类型的Tuyuan对象
    public Tuyuan createNewTuyuan(int paintMode) {
        // Only mode 1 builds an element, a Free with the current pen settings. Any other mode
        // returns null but is still recorded in mPaintMode.
        Tuyuan tool = null;
        switch (paintMode) {
            case 1:
                tool = new Free(mPenSize, mPenColor, mPenAlpha, new PaintStyle(paintStyleValue));
        }
        mPaintMode = paintMode;
        return tool;
    }

    public boolean isShaked() {
        return isShaked;
    }

    public void setShaked(boolean isShaked) {
        this.isShaked = isShaked;
    }

    public boolean isSmallEraserMode() {
        return smallEraserMode;
    }

    public void setSmallEraserMode(boolean smallEraserMode) {
        this.smallEraserMode = smallEraserMode;
    }

    public void setEraserMode(boolean eraserMode) {
        // Switching eraser mode always turns fill mode off, and setFillMode turns eraser mode off,
        // so the two are never on together.
        this.eraserMode = eraserMode;
        if (this.fillMode) {
            this.fillMode = false;
        }
    }

    public boolean getEraserMode() {
        return eraserMode;
    }

    public boolean isFillMode() {
        return fillMode;
    }

    /**
     * 保存方法
     *
     * @return 保存的文件路径
     */
    public String save(){

            // Any old file is deleted, and tempBitmap is written as JPEG at quality 100. The cache
            // entry for the path is dropped so later loads read the new image. Exceptions are only
            // printed, so the path is returned in every case.
            FileOutputStream os = null;
            try {
                if(file.exists()){
                    file.delete();
                }

                os = new FileOutputStream(file);
                getDrawData().compress(Bitmap.CompressFormat.JPEG, 100, os);
                ImageCache.getInstance().remove(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return file.getAbsolutePath();
    }

    public void setFillMode(boolean fillMode) {
        this.fillMode = fillMode;
        if (eraserMode) {
            eraserMode = false;
        }
    }

    // 复制
    public boolean copyTuyuan() {
        // Copies the element onDown last selected; returns false when nothing is selected.
        boolean isRet = false;
        if (checkedElement != null) {
            Log.i(TAG, "copedTuyuan");
            copedTuyuan = checkedElement.copy();
            isRet = true;
        }
        return isRet;
    }

    // 粘贴
    public boolean pasteTuyuan() {
        // The copy is pushed here, and onDraw draws it into the bitmap on the next frame via
        // pasteFlag. Pasting again returns false until copyTuyuan runs again.
        boolean isRet = false;
        if ((mPaintStack != null) && (copedTuyuan != null)) {
            Log.i(TAG, "PASTE Tuyuan......");
            mPaintStack.push(copedTuyuan);
            invalidate();
            pasteFlag = true;
            isRet = true;
        }
        return isRet;
    }

    // 放大
    public void enlarge() {
        // 1.1倍
        if (checkedElement != null) {
            // The element is removed, scaled and pushed back, so it moves to the end of undoStack.
            // It is then drawn last on every rebuild, but check finds it after any older element
            // at the same point.
            zoomMode = true;
            mPaintStack.deleteCommand(checkedElement);
            checkedElement.scale(1.1f, 1.1f);
            mPaintStack.push(checkedElement);
            checkedElement.draw(mCanvas);
            invalidate();
        }
    }

    // 缩小
    public void shrink() {
        // 0.9倍
        if (checkedElement != null) {
            // Same remove, transform, push and draw order as enlarge, with a factor of 0.9.
            zoomMode = true;
            mPaintStack.deleteCommand(checkedElement);
            checkedElement.scale(0.9f, 0.9f);
            mPaintStack.push(checkedElement);
            checkedElement.draw(mCanvas);
            invalidate();
        }
    }

    // 向左旋转
    public void rotateLeft() {
        // Same remove, transform, push and draw order as enlarge; rotateRight differs only in the
        // sign of the angle.
        if (checkedElement != null) {
            rotateMode = true;
            mPaintStack.deleteCommand(checkedElement);
            // 逆时针旋转30度
            checkedElement.rotate(30);
            mPaintStack.push(checkedElement);
            checkedElement.draw(mCanvas);
            invalidate();
        }
    }

    // 向右旋转
    public void rotateRight() {
        if (checkedElement != null) {
            rotateMode = true;
            mPaintStack.deleteCommand(checkedElement);
            // 顺时针旋转30度
            checkedElement.rotate(-30);
            mPaintStack.push(checkedElement);
            checkedElement.draw(mCanvas);
            invalidate();
        }
    }

    // 设置画笔类型
    public void setPaintStyle(int styleValue) {
        paintStyleValue = styleValue;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void setPenSize(int size) {
        mPenSize = size;
    }

    public void setPenAlpha(int alpha) {
        mPenAlpha = alpha;
    }

    /**
     * Replaces the current element so the new mode and pen settings take effect at once; the next
     * DOWN builds another one anyway.
     */
    public void setCurrentTuyuanType(int type) {
        mCurrentPaint = createNewTuyuan(type);
        mPaintMode = type;
    }

    public int getPenAlpha() {
        return mPenAlpha;
    }

    public int getPenSize() {
        return mPenSize;
    }

    public int getPenColor() {
        return mPenColor;
    }

    public int getPaintStyle() {
        return paintStyleValue;
    }


    public int getTuyuanStyle() {
        return mPaintMode;
    }

    public int getCurrentTuyuanMode() {
        return mPaintMode;
    }

    /**
     * Requires mBitmap to be set and not recycled. mCanvas is re-pointed at the fresh copy, so
     * every later draw goes into it.
     */
    private void createCanvasBitmap(int bitmap_w, int bitmap_h) {
        tempBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas.setBitmap(tempBitmap);
    }

    public void undo() {
        // The selection is cleared because the undone element may no longer be on the board.
        checkedElement = null;
        if (mPaintStack != null) {
            mPaintStack.undo();
        }
    }

    public void redo() {
        if (mPaintStack != null) {
            mPaintStack.redo();
        }
    }

    public void setOnDestroy() {
        // background_pic is the bitmap initComponent passed to setImageBitmap, so this also
        // recycles the source that createCanvasBitmap copies.
        if (background_pic != null) {
            background_pic.recycle();
            background_pic = null;
        }
    }

    public PaintStack createPaintStack() {
        return new PaintStack(this);
    }

    public void setPaintStack(PaintStack paintStack) {
        // A given stack is adopted and its elements redrawn. reDraw works on the view stored
        // inside the stack, so it should be one this view created. null starts an empty stack on a
        // blank copy.
        if (paintStack != null) {
            mPaintStack = paintStack;
            mPaintStack.reDraw();
        } else {
            mPaintStack = new PaintStack(this);
            createCanvasBitmap(mBitmapWidth, mBitmapHeight);
            postInvalidate();
        }
    }

    public void bitmapRecycle() {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            // 回收并置空
            tempBitmap.recycle();
            tempBitmap = null;
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            // 回收并置空
            mBitmap.recycle();
            mBitmap = null;
        }

        // Asks the VM to collect after both bitmaps are released; after this onDraw paints
        // nothing.
        System.gc();
    }

    public void clearAll() {
        // Does nothing when undoStack is empty. Otherwise it replaces the stack, dropping redo
        // history too, and starts from a blank copy of mBitmap.
        if (hasData()) {
            checkedElement = null;
            shouldDrag = false;

            if (tempBitmap != null && !tempBitmap.isRecycled()) {
                // 回收并置空
                tempBitmap.recycle();
                tempBitmap = null;
            }

            mPaintStack = createPaintStack();
            createCanvasBitmap(mBitmapWidth, mBitmapHeight);
            invalidate();
        }
    }

    public void clearPaintStackFist() {
        if (mPaintStack != null) {
            // Empties both lists, then rebuilds, leaving a blank copy of mBitmap.
            mPaintStack.clearFist();
            mPaintStack.reDraw();
        }
    }

    public boolean hasData() {
        // Looks only at undoStack; elements waiting in redoStack do not count.
        return !mPaintStack.undoStack.isEmpty();
    }

    public boolean hasFistData() {
        return mPaintStack.hasFistData();
    }

    public Bitmap getDrawData() {
        // Returns the live bitmap, not a copy. It is null before the first size change or after a
        // recycle.
        return tempBitmap;
    }

    public void setSmallEraserStyle() {
        // The small eraser paints with the common_white color at size 12 and style 6. Its strokes
        // are stored like any other stroke, so undo removes them. setCurrentTuyuanType runs last
        // so the new element picks up these values.
        setSmallEraserMode(true);
        setPaintStyle(6);
        setPenColor(getResources().getColor(R.color.common_white));
        setPenAlpha(0);
        setPenSize(12);
        setCurrentTuyuanType(1);
    }

    public void setPenTuyuanStyle() {
        // Restores the same color, size and style that the field initializers and initGraffitiView
        // start with; alpha is left as it is.
        setSmallEraserMode(false);
        setPaintStyle(1);
        setPenColor(0xFF000000);
        setPenSize(4);
        setCurrentTuyuanType(1);
    }

    /**
     * undoStack holds the elements currently on the board in drawing order. redoStack holds
     * removed elements, the most recently removed last. Every method that rebuilds recycles
     * tempBitmap and copies mBitmap afresh before redrawing.
     */
    public class PaintStack {
        private GraffitiView view = null;

        // 存放图元的栈
        public List<Tuyuan> undoStack = new LinkedList<Tuyuan>();
        public List<Tuyuan> redoStack = new LinkedList<Tuyuan>();

        public PaintStack(GraffitiView _view) {
            this.view = _view;
        }

        /**
         * 重画
         */
        public void reDraw() {
            // Rebuilds the bitmap by drawing every element, oldest first, so later elements cover
            // earlier ones.
            if (view.tempBitmap != null && !view.tempBitmap.isRecycled()) {
                // 回收并置空
                view.tempBitmap.recycle();
                view.tempBitmap = null;
            }

            view.createCanvasBitmap(view.mBitmapWidth, view.mBitmapHeight);
            Canvas c = view.mCanvas;
            if (undoStack != null && undoStack.size() > 0) {
                for (Tuyuan t : undoStack) {
                    t.draw(c);
                }
            }
            view.invalidate();
        }

        /**
         * redo
         */
        public void redo() {
            // Moves the last removed element back and draws it over the current bitmap without a
            // rebuild, since it belongs on top anyway.
            Canvas c = view.mCanvas;
            if (redoStack != null && redoStack.size() > 0) {
                // 从重做的队列中取出最后一个图元
                Tuyuan _tool = redoStack
                        .remove(redoStack.size() - 1);
                undoStack.add(_tool);
                _tool.draw(c);
            }
            view.invalidate();
        }

        /**
         * undo操作
         */
        public void undo() {
            // Removes the newest element and rebuilds from the rest. On an empty stack it still
            // leaves a blank copy.
            if (view.tempBitmap != null && !view.tempBitmap.isRecycled()) {
                // 回收并置空
                view.tempBitmap.recycle();
                view.tempBitmap = null;
            }
            view.createCanvasBitmap(view.mBitmapWidth, view.mBitmapHeight);

            Canvas c = view.mCanvas;
            if (undoStack != null && undoStack.size() > 0) {
                // 从撤销的队列中删除最后一个图元
                Tuyuan _tool = undoStack
                        .remove(undoStack.size() - 1);
                redoStack.add(_tool);
                for (Tuyuan t : undoStack) {
                    t.draw(c);
                }
            }

            view.invalidate();
        }

        /**
         * check操作
         */
        public Tuyuan check(float x, float y) {
            // First match in push order wins: if A was pushed before B and both contain the point,
            // A is returned even though B is drawn over it.
            for (Tuyuan t : undoStack) {
                if (t.contains(x, y)) {
                    return t;
                }
            }
            return null;
        }

        /**
         * deleteCommand操作
         */
        public void deleteCommand(Tuyuan command) {
            // Runs on every drag MOVE, so each move rebuilds the whole bitmap from the remaining
            // elements. If the element is not in undoStack, only the rebuild happens.
            if (view.tempBitmap != null && !view.tempBitmap.isRecycled()) {
                // 回收并置空
                view.tempBitmap.recycle();
                view.tempBitmap = null;
            }

            view.createCanvasBitmap(view.mBitmapWidth, view.mBitmapHeight);

            Canvas c = view.mCanvas;
            if (undoStack != null && undoStack.size() > 0) {
                // The removed element goes to redoStack, so redo can bring back a deleted
                // element; a dragged, zoomed or rotated one leaves it again when it is pushed.
                if (undoStack.remove(command)) {
                    redoStack.add(command);
                }
                for (Tuyuan t : undoStack) {
                    t.draw(c);
                }
            }
            view.invalidate();
        }

        /**
         * 为PaintStack的undoStack添加元素
         *
         * @param _tool 图元对象
         */
        public void push(Tuyuan _tool) {
            if (undoStack != null) {
                // push only drops the pushed element itself from redoStack and from its earlier
                // place in undoStack, so redo after new strokes still restores earlier undone
                // elements.
                redoStack.remove(_tool);
                undoStack.remove(_tool);
                // push does not draw; each caller draws the element into mCanvas itself, or leaves
                // it to onDraw for a paste.
                undoStack.add(_tool);
            }
        }

        /**
         * 删除操作的Stack中的所有图元
         */
        public void clear() {
            // Empties both lists without redrawing, so tempBitmap keeps its pixels until the next
            // rebuild.
            if (undoStack != null && redoStack != null) {
                undoStack.clear();
                redoStack.clear();
            }
        }

        // 清除预置的笔迹
        public void clearFist() {
            // Removes every undo element from the last index down to zero, then drops all redo
            // entries.
            if (undoStack != null && undoStack.size() > 0) {
                int i = undoStack.size() - 1;
                for (; i >= 0; i--) {
                    undoStack.remove(i);
                }
            }
            if (redoStack != null) {
                redoStack.clear();
            }
        }

        // 判断是否预置的笔迹
        public boolean hasFistData() {
            // Returns true exactly when undoStack has at least one element, the same test as
            // hasData.
            if (undoStack != null && undoStack.size() > 0) {
                int i = undoStack.size() - 1;
                if (i >= 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
