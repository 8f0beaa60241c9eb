/*
 * Runs a teacher's marking screen: each answer image id from the topic in the intent gets a page
 * holding the image and a ScrawlView overlay, shown in a ViewPager with a row of thumbnails.
 * Toolbar buttons switch between pen and eraser and pick widths by writing static fields on
 * ScrawlView, and rotate, zoom or reload the current page. Tapping the title bar's right side
 * renders every page whose ScrawlView is marked isScrawled to a PNG file, uploads those files,
 * swaps the returned file ids into answerIds and commits the whole id list for the topic. After a
 * successful commit the comma-joined list goes back as the activity result. setValue reads views
 * found in setView, so setView has to run first, and onDestroy resets the shared ScrawlView
 * statics so the next screen starts from defaults.
 */
package com.melsarel.green.one.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.easemob.chat.FileMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.ScrawlView;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CorrectTopicListResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.lib.photoview.PhotoView;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 老师批改涂鸦界面
 *
 */
public class CorrectAnswersActivity extends BaseFragmentActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "CorrectAnswersActivity";

    private CheckBox cbBrushSize;
    private CheckBox cbEraserSize;

    private ImageButton ibtnUndo;
    private ImageButton ibtnBrush;

    private RadioButton rbBrush_0;
    private RadioButton rbBrush_1;
    private RadioButton rbBrush_2;
    private RadioButton rbBrush_3;
    private RadioButton rbBrush_4;

    private RadioButton rbEraser_0;
    private RadioButton rbEraser_1;
    private RadioButton rbEraser_2;
    private RadioButton rbEraser_3;
    private RadioButton rbEraser_4;

    private LinearLayout llBrushSize;
    private LinearLayout llEraserSize;

    protected ViewPager vpAnswers;
    protected GridView gvAnswersThumb;
    private ImageButton ibtnRotate;
    private ImageButton ibtnEnlarge;
    private ImageButton ibtnNarrow;

    private Button btnCorrect;

    private Button btnCorrect_weike;
    
    protected RelativeLayout rlCorrect;
    /**
     * Size buttons in index order, filled by handleBrushSize; each button's tag holds the stroke
     * width it selects.
     */
    private List<RadioButton> brushSize = new ArrayList<RadioButton>();
    private List<RadioButton> eraserSize = new ArrayList<RadioButton>();

    protected String roleId;

    protected String token;

    /**
     * File id shown on each page, indexed like answerIds' pages and thumbnails; handleCorrectFile
     * overwrites entries with the ids of uploaded marked files.
     */
    protected String[] answerIds;

    /**
     * Always split from htcAnswer, so undo can reload the unmarked image even after answerIds has
     * been replaced by corrected file ids.
     */
    protected String[] originalIds;

    protected String fileServer;

    /**
     * Page to open first, from the "position" extra; it also decides which thumbnail starts
     * highlighted.
     */
    protected int currentItem;

    /**
     * One inflated page per answer id, tagged with that id; the pager adapter and every toolbar
     * action reuse these same views by index.
     */
    protected List<View> answerViews = new ArrayList<View>();

    /**
     * Saved marked pages for the current submit; each body's secret carries the page's answer id,
     * which becomes the upload field name.
     */
    private List<FileMessageBody> scrawlPaths = new ArrayList<FileMessageBody>();

    private DisplayImageOptions options;

    protected CorrectTopicListResponseEntity.CorrectTopicListContent.Topic mTopic;

    /**
     * Message code sent once every marked page has been saved locally; mHandler answers it by
     * starting the upload.
     */
    private static final int SAVE_SCRAWL_TO_LOCAL_SUCCESS = 1;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        this.setContentView(R.layout.correct_answers_main);
    }

    @Override
    protected void setView() {
        cbBrushSize = (CheckBox) generateFindViewById(R.id.cb_brush_size);
        cbEraserSize = (CheckBox) generateFindViewById(R.id.cb_eraser_size);
        ibtnUndo = (ImageButton) generateFindViewById(R.id.ibtn_undo);
        ibtnBrush = (ImageButton) generateFindViewById(R.id.ibtn_eraser_brush);
        rbBrush_0 = (RadioButton) generateFindViewById(R.id.rb_brush_size_0);
        rbBrush_1 = (RadioButton) generateFindViewById(R.id.rb_brush_size_1);
        rbBrush_2 = (RadioButton) generateFindViewById(R.id.rb_brush_size_2);
        rbBrush_3 = (RadioButton) generateFindViewById(R.id.rb_brush_size_3);
        rbBrush_4 = (RadioButton) generateFindViewById(R.id.rb_brush_size_4);

        rbEraser_0 = (RadioButton) generateFindViewById(R.id.rb_eraser_size_0);
        rbEraser_1 = (RadioButton) generateFindViewById(R.id.rb_eraser_size_1);
        rbEraser_2 = (RadioButton) generateFindViewById(R.id.rb_eraser_size_2);
        rbEraser_3 = (RadioButton) generateFindViewById(R.id.rb_eraser_size_3);
        rbEraser_4 = (RadioButton) generateFindViewById(R.id.rb_eraser_size_4);

        llBrushSize = (LinearLayout) generateFindViewById(R.id.ll_brush_size);
        llEraserSize = (LinearLayout) generateFindViewById(R.id.ll_eraser_size);

        vpAnswers = (ViewPager) generateFindViewById(R.id.vp_answers);
        gvAnswersThumb = (GridView) generateFindViewById(R.id.gv_answers);
        ibtnRotate = (ImageButton) generateFindViewById(R.id.ibtn_rotate);
        ibtnEnlarge = (ImageButton) generateFindViewById(R.id.ibtn_enlarge);
        ibtnNarrow = (ImageButton) generateFindViewById(R.id.ibtn_narrow);

        btnCorrect = (Button) generateFindViewById(R.id.btn_correct);
        btnCorrect_weike = (Button) generateFindViewById(R.id.btn_correct_weike);
        rlCorrect = (RelativeLayout) generateFindViewById(R.id.rl_correct);
    }

    @Override
    protected void setValue() {
        // Adding "" turns the role id into a String whether getRoleId returns a primitive or an
        // object.
        roleId = UserCenterControl.getInstance().getUserCenterEntity()
                .getRoleId()
                + "";
        token = SharedPreferenceUtil.getString(this, "token", "");
        initOptions();
        handleBrushSize();
        handleEraserSize();
        mTopic = (CorrectTopicListResponseEntity.CorrectTopicListContent.Topic) getIntent()
                .getSerializableExtra("topic");
        fileServer = getIntent().getStringExtra("fileServer");
        // The unmarked ids; a topic answer of "a,b,c" gives three pages.
        originalIds = mTopic.getHtcAnswer().split(",");
        String position = getIntent().getStringExtra("position");
        // A missing extra opens page 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        currentItem = position == null ? 0 : Integer.valueOf(position);
        // Pages show the corrected files when the topic already has some, so earlier marking is
        // shown and marked further; otherwise they show the raw answers.
        if (StringUtil.isEmpty(mTopic.getHtcCorrectFiles())) {
            answerIds = mTopic.getHtcAnswer().split(",");
        } else {
            answerIds = mTopic.getHtcCorrectFiles().split(",");
        }

        for (int i = 0; i < answerIds.length; i++) {
            View view = View.inflate(this, R.layout.scrawl_answer_item, null);
            // The tag id is read back later as the saved file's name suffix and as the upload
            // field name.
            view.setTag(answerIds[i]);
            final FrameLayout fl = (FrameLayout) view
                    .findViewById(R.id.fl_scrawl_layout);
            final PhotoView imageView = (PhotoView) view
                    .findViewById(R.id.iv_answer);
            // Starts with pinch zoom off so touches reach the ScrawlView instead of panning the
            // image.
            imageView.setZoomable(false);
            final ScrawlView scrawlView = (ScrawlView) view
                    .findViewById(R.id.sv_scrawl);
            final View pb = view.findViewById(R.id.pb);
            // URL pattern is fileServer/id/width/height with the display size, for example
            // ".../abc/1080/1920" on a 1080 by 1920 screen.
            ImageLoader.getInstance().displayImage(
                    fileServer + "/" + answerIds[i] + "/"
                            + BaseApplication.getInstance().getDisplayWidth()
                            + "/"
                            + BaseApplication.getInstance().getDisplayHeight(),
                    imageView, options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            // Drawing is enabled only once the image has arrived, and the frame
                            // holding image and strokes is sized to a square whose side is the
                            // display width.
                            pb.setVisibility(View.GONE);
                            scrawlView.canScrawl = true;
                            imageView.setRotationBy(0);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl
                                    .getLayoutParams();
                            params.width = BaseApplication.getInstance()
                                    .getDisplayWidth();
                            // Height also uses the display width, not the height, which keeps the
                            // frame square.
                            params.height = BaseApplication.getInstance()
                                    .getDisplayWidth();
                            fl.setLayoutParams(params);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            pb.setVisibility(View.GONE);
                            // A failed or cancelled load leaves canScrawl false, so that page
                            // cannot be drawn on.
                            scrawlView.canScrawl = false;
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                            super.onLoadingCancelled(imageUri, view);
                            pb.setVisibility(View.GONE);
                            scrawlView.canScrawl = false;
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            // Drawing stays off while loading so no strokes go onto a blank page.
                            scrawlView.canScrawl = false;
                            pb.setVisibility(View.VISIBLE);
                        }
                    });
            answerViews.add(view);
        }
        vpAnswers.setAdapter(new MyPagerAdapter());
        // Setting the offscreen limit to the page count keeps every page attached, so strokes on
        // pages the user has swiped away stay live in their views.
        vpAnswers.setOffscreenPageLimit(answerIds.length);
        // false jumps to the starting page without the swipe animation.
        vpAnswers.setCurrentItem(currentItem, false);
        setGridView();
    }

    private void initOptions() {
        // Images are cached on disk only, follow their EXIF orientation and are decoded to the
        // exact target size in full 32-bit colour.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Scales the bitmap to the display width and keeps its aspect ratio, giving the scrawl layer
     * the same size so strokes line up: an 800 by 600 bitmap on a 1080-wide screen gives 1080 by
     * 1080*600/800 = 810. A bitmap of width zero would divide by zero.
     */
    private void resetView(Bitmap bitmap, ImageView imageView,
            ScrawlView scrawlView) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int w = BaseApplication.getInstance().getDisplayWidth();
        int h = w * height / width;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
                .getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrawlView.getLayoutParams();
        params.width = w;
        params.height = h;
        scrawlView.setLayoutParams(params);
    }

    private void setGridView() {
        // Lays the thumbnails out as one row with one column per page. Each takes 100 dp plus 4
        // dp, so 3 pages at density 2 give a grid 3*104*2 = 624 px wide with 200 px columns, and
        // the grid scrolls inside its parent.
        int size = answerViews.size();
        int length = 100;
        float density = ScreenUtil.getScreenDensity(this);
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gvAnswersThumb.setLayoutParams(params);
        gvAnswersThumb.setColumnWidth(itemWidth);
        // The spacing of 5 is in raw pixels, not scaled by density.
        gvAnswersThumb.setHorizontalSpacing(5);
        gvAnswersThumb.setStretchMode(GridView.NO_STRETCH);
        gvAnswersThumb.setNumColumns(size);
        MyGridViewAdapter adapter = new MyGridViewAdapter();
        gvAnswersThumb.setAdapter(adapter);
    }

    /**
     * 画笔大小处理
     */
    private void handleBrushSize() {
        // Tags 1, 3, 5, 7 and 9 are the stroke widths that hanleBrushSizeCheckState copies into
        // ScrawlView.srokeWidth.
        rbBrush_0.setTag(1);
        brushSize.add(rbBrush_0);
        rbBrush_1.setTag(3);
        brushSize.add(rbBrush_1);
        rbBrush_2.setTag(5);
        brushSize.add(rbBrush_2);
        rbBrush_3.setTag(7);
        brushSize.add(rbBrush_3);
        rbBrush_4.setTag(9);
        brushSize.add(rbBrush_4);
    }

    /**
     * 橡皮大小事件处理
     */
    private void handleEraserSize() {
        // Same widths as the brush sizes; hanleEraserSizeCheckState copies them into
        // ScrawlView.eraserWidth.
        rbEraser_0.setTag(1);
        eraserSize.add(rbEraser_0);
        rbEraser_1.setTag(3);
        eraserSize.add(rbEraser_1);
        rbEraser_2.setTag(5);
        eraserSize.add(rbEraser_2);
        rbEraser_3.setTag(7);
        eraserSize.add(rbEraser_3);
        rbEraser_4.setTag(9);
        eraserSize.add(rbEraser_4);
    }

    @Override
    protected void setListener() {
        rbBrush_0.setOnClickListener(this);
        rbBrush_1.setOnClickListener(this);
        rbBrush_2.setOnClickListener(this);
        rbBrush_3.setOnClickListener(this);
        rbBrush_4.setOnClickListener(this);

        rbEraser_0.setOnClickListener(this);
        rbEraser_1.setOnClickListener(this);
        rbEraser_2.setOnClickListener(this);
        rbEraser_3.setOnClickListener(this);
        rbEraser_4.setOnClickListener(this);
        ibtnBrush.setOnClickListener(this);
        ibtnUndo.setOnClickListener(this);


        // These check boxes only show or hide their size panels through onCheckedChanged; they
        // pick no width.
        cbBrushSize.setOnCheckedChangeListener(this);
        cbEraserSize.setOnCheckedChangeListener(this);
        ibtnRotate.setOnClickListener(this);
        ibtnEnlarge.setOnClickListener(this);
        ibtnNarrow.setOnClickListener(this);
        
        btnCorrect.setOnClickListener(this);
        btnCorrect_weike.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each toolbar tap; any id without a case here is ignored.
        switch (v.getId()) {
            case R.id.ibtn_undo:
                recoverOriginalImage();
                break;
            case R.id.ibtn_rotate:
                rotateImage();
                break;
            case R.id.ibtn_eraser_brush:
                handleBrushEraser();
                break;
            case R.id.ibtn_enlarge:
                zoomIn();
                break;
            case R.id.ibtn_narrow:
                zoomOut();
                break;
            case R.id.rb_brush_size_0:
            case R.id.rb_brush_size_1:
            case R.id.rb_brush_size_2:
            case R.id.rb_brush_size_3:
            case R.id.rb_brush_size_4:
                // All five size buttons go through one handler, which checks the tapped one and
                // unchecks the rest by hand.
                hanleBrushSizeCheckState(v.getId());
                break;
            case R.id.rb_eraser_size_0:
            case R.id.rb_eraser_size_1:
            case R.id.rb_eraser_size_2:
            case R.id.rb_eraser_size_3:
            case R.id.rb_eraser_size_4:
                hanleEraserSizeCheckState(v.getId());
                break;
            case R.id.btn_correct:
            	// Hides the rl_correct layout.
            	rlCorrect.setVisibility(View.GONE);
            	break;
        }
    }

    /**
     * @describe 旋转图片
     * 
     */
    private void rotateImage() {
        // Rotates the current page a quarter turn clockwise, going 0 to 90 to 180 to 270 and back
        // to 0. The ScrawlView's angle picks the case, and image and overlay turn together so the
        // strokes stay on the image. An angle that is not one of these four matches no case and
        // nothing turns.
        View view = answerViews.get(vpAnswers.getCurrentItem());
        PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_answer);
        ScrawlView scrawlView = (ScrawlView) view.findViewById(R.id.sv_scrawl);
        switch (((int) scrawlView.getRotation())) {
            case 0:
                scrawlView.setRotation(90);
                imageView.setRotation(90);
                break;
            case 90:
                scrawlView.setRotation(180);
                imageView.setRotation(180);
                break;
            case 180:
                scrawlView.setRotation(270);
                imageView.setRotation(270);
                break;
            case 270:
                scrawlView.setRotation(0);
                imageView.setRotation(0);
                break;
        }
    }

    /**
     * @describe 放大图片
     * 
     */
    private void zoomIn() {
        // Steps the zoom up with animation: a scale below 1.5 goes to 1.5, any other scale goes to
        // 2.0, so taps from 1.0 give 1.5, then 2.0, then stay at 2.0.
        View view = answerViews.get(vpAnswers.getCurrentItem());
        PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_answer);
        if (imageView.getScale() < 1.5F) {
            imageView.setScale(1.5F, true);
        } else {
            imageView.setScale(2.0F, true);
        }
    }

    /**
     * @describe 缩小图片
     * 
     */
    private void zoomOut() {
        // Steps the zoom down: above 1.5 goes to 1.5, anything else to 1.0, so from 2.0 taps give
        // 1.5, then 1.0.
        View view = answerViews.get(vpAnswers.getCurrentItem());
        PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_answer);
        if (imageView.getScale() > 1.5F) {
            imageView.setScale(1.5F, true);
        } else {
            imageView.setScale(1.0F, true);
        }
    }

    /**
     * @describe 恢复原图
     * 
     */
    private void recoverOriginalImage() {
        // Puts the current page back to its unmarked state: rotation 0, zoom off, the original
        // image reloaded from originalIds and the strokes undone.
        View view = answerViews.get(vpAnswers.getCurrentItem());
        final PhotoView imageView = (PhotoView) view
                .findViewById(R.id.iv_answer);
        imageView.setRotation(0);
        imageView.setZoomable(false);
        final ScrawlView scrawlView = (ScrawlView) view
                .findViewById(R.id.sv_scrawl);
        scrawlView.setRotation(0);
        final View pb = view.findViewById(R.id.pb);
        if (!StringUtil.isEmpty(answerIds[vpAnswers.getCurrentItem()])) {
            ImageLoader.getInstance().displayImage(
                    fileServer
                            + "/"
                            + originalIds[vpAnswers.getCurrentItem()]
                            + "/"
                            + BaseApplication.getInstance().getDisplayWidth()
                            + "/"
                            + BaseApplication.getInstance().getDisplayHeight(),
                    imageView, options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            pb.setVisibility(View.GONE);
                            scrawlView.canScrawl = true;
                            // Marking the page as scrawled after the reload means the next submit
                            // saves and uploads this plain image in place of any earlier corrected
                            // file.
                            scrawlView.isScrawled = true;
                            imageView.setRotationBy(0);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            pb.setVisibility(View.GONE);
                            scrawlView.canScrawl = false;
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                            super.onLoadingCancelled(imageUri, view);
                            scrawlView.canScrawl = false;
                            pb.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            scrawlView.canScrawl = false;
                            pb.setVisibility(View.VISIBLE);
                        }
                    });
            // undo runs as soon as the load is requested and does not wait for the image to
            // arrive.
            scrawlView.undo();
        }
    }

    @Override
    protected void clickTitleBarLeft() {
        // Asks for confirmation before leaving if any page is marked scrawled; answerIds and
        // answerViews have the same length, so the loop covers every page.
        boolean isScrawled = false;
        for (int i = 0; i < answerIds.length; i++) {
            ScrawlView s = (ScrawlView) answerViews.get(i)
                    .findViewById(R.id.sv_scrawl);
            if (s.isScrawled) {
                isScrawled = true;
                break;
            }
        }
        if (isScrawled) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.str_attention));
            builder.setMessage("您有修改的涂鸦，确定放弃修改？");
            // Cancel does nothing, so the user stays on the screen with the strokes kept.
            builder.setNegativeButton(R.string.str_cancel,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.setPositiveButton(R.string.str_confirm,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm closes the screen without saving or setting a result.
                            finish();
                        }
                    });
            builder.create().show();
        } else {
            finish();
        }

    }

    @Override
    protected void clickTitleBarRight() {
        // The title bar's right side submits the marking.
        submitScrawel2Server();
    }

    /**
     * @describe 提交涂鸦到服务器
     */
    private void submitScrawel2Server() {
        // The loading dialog shown here is dismissed on each path that ends the upload or the
        // commit, or by finish when nothing needed uploading.
        mLoadingDialog.show(R.string.str_loading_tip);
        // Collecting the bitmaps is posted to mHandler, which was created on the main thread, so
        // the drawing caches, the upload and every dialog call happen on the UI thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // Clearing first keeps files from an earlier failed submit from being uploaded
                // twice.
                scrawlPaths.clear();
                for (int i = 0; i < answerViews.size(); i++) {
                    final ScrawlView s = (ScrawlView) answerViews.get(i)
                            .findViewById(R.id.sv_scrawl);
                    if (s.isScrawled) {
                        saveScrawel2Local(answerViews
                                .get(i));
                    }
                }
                // Sent after the loop, so the upload message is handled only after every marked
                // page has been written to a file.
                mHandler.sendEmptyMessage(SAVE_SCRAWL_TO_LOCAL_SUCCESS);
            }
        });
    }

    protected void saveScrawel2Local(View v) {
        // Renders the whole frame, image and strokes together, through its drawing cache and saves
        // the result as a PNG named after the page's answer id. If the cache bitmap comes back
        // null the page is skipped and not uploaded.
        final FrameLayout scrawlLayout = (FrameLayout) v
                .findViewById(R.id.fl_scrawl_layout);
        boolean drawingCacheEnabled = scrawlLayout.isDrawingCacheEnabled();
        if (!drawingCacheEnabled) {
            scrawlLayout.setDrawingCacheEnabled(true);
            scrawlLayout.buildDrawingCache();
        }
        Bitmap bitmap = scrawlLayout.getDrawingCache();
        if (bitmap != null) {
            FileMessageBody messageBody = new NormalFileMessageBody();
            // A page tagged "abc" gives local name "answser_abc", upload name "answser_abc.png"
            // and secret "abc".
            String fileName = "answser_" + v.getTag();
            messageBody.setLocalUrl(FileUtil.saveBitmapFile(bitmap, fileName,
                    this));
            messageBody.setFileName(fileName + ".png");
            messageBody.setSecret((String) v.getTag());
            scrawlPaths.add(messageBody);
        }
        // The cache is freed after the file is written so the large bitmap does not stay in memory
        // for each page.
        scrawlLayout.destroyDrawingCache();
        System.gc();
    }

    private void uploadScrawl2Server() {
        // With nothing marked, the screen closes without setting a result.
        if (scrawlPaths.size() == 0) {
            mLoadingDialog.dismiss();
            this.finish();
        } else {
            RequestParams params = new RequestParams();
            // Each saved file goes in one multipart request under its answer id as the field name;
            // a file that cannot be opened is left out and the rest still go.
            params.put("fileType", "0");
            for (int i = 0; i < scrawlPaths.size(); i++) {
                try {
                    params.put(scrawlPaths.get(i).getSecret(),
                            new FileInputStream(scrawlPaths.get(i)
                                    .getLocalUrl()), scrawlPaths.get(i)
                                    .getFileName());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            LLog.e(TAG, params.toString());
            ServerRequest.getInstance().uploadFile(params,
                    new AsyncHttpResponseControl() {

                        @Override
                        public void onSuccess(BaseResponseEntity baseEntity,
                                String content) {
                            LLog.i(TAG, "上传成功 = " + content);
                            // Only ret 0 counts as success; any other value just ends the loading
                            // dialog and leaves the screen open.
                            if (baseEntity.getRet() == 0) {
                                UpdateFileResponseEntity entity = (UpdateFileResponseEntity) JsonUtils
                                        .parseJson2Obj(content,
                                                UpdateFileResponseEntity.class);
                                handleCorrectFile(entity.getContent());
                            } else {
                                mLoadingDialog.dismiss();
                                LLog.i(TAG, "fail ");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            mLoadingDialog.dismiss();
                            LLog.i(TAG, "fail ");
                        }
                    });
        }

    }

    private void handleCorrectFile(List<UpdateFileResponseEntity.FileEntity> files) {
        // Swaps each uploaded file's new id in for the answer id it was uploaded under. For
        // answerIds [a, b, c] and a response with field name b and file id x, the list becomes [a,
        // x, c]. Only the first matching entry is replaced, and returned files whose field name
        // matches no entry are ignored.
        for (int i = 0; i < files.size(); i++) {
            UpdateFileResponseEntity.FileEntity fileEntity = files.get(i);
            for (int j = 0; j < answerIds.length; j++) {
                if (fileEntity.getFieldName().equals(answerIds[j])) {
                    answerIds[j] = fileEntity.getFileId();
                    break;
                }
            }
        }

        RequestParams params = new RequestParams();
        params.put("htcId", mTopic.getHtcId()+"");
        // The full list goes to the server, including ids of pages that were not marked, so the
        // topic keeps one file per page in page order.
        ArrayList<String> correctfiles = new ArrayList<String>();
        for (int i = 0; i < answerIds.length; i++) {
            correctfiles.add(answerIds[i]);
        }
        params.put("correctFiles", correctfiles);
        ServerRequest.getInstance().postCorrectFilesCommit(params,
                new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity,
                            String content) {
                        mLoadingDialog.dismiss();
                        LLog.i(TAG, "  = " + content);
                        // On ret 0 the ids are joined with commas, for example "a,x,c", and handed
                        // back as the correctFiles result before the screen closes; any other ret
                        // keeps the screen open.
                        if (baseEntity.getRet() == 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int index = 0; index < answerIds.length; index++) {
                                sb.append(answerIds[index]);
                                if (index != answerIds.length - 1) {
                                    sb.append(",");
                                }
                            }
                            Intent data = new Intent();
                            LLog.i(TAG, sb.toString());
                            data.putExtra("correctFiles", sb.toString());
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Created during field set-up with the no-argument Handler constructor, so it runs on the
     * looper of the thread that builds the activity; its only handled message starts the upload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_SCRAWL_TO_LOCAL_SUCCESS:
                    uploadScrawl2Server();
                    break;
            }
        }
    };

    /**
     * @describe 画笔橡皮处理
     * 
     */
    private void handleBrushEraser() {
        // Switches between pen and eraser. The mode, colour and widths are static fields on
        // ScrawlView, so the switch applies to every page at once. Eraser mode draws in
        // transparent colour. Only the matching size check box is shown, and its panel opens only
        // if that box is already checked.
        if (ScrawlView.eraser) {
            ScrawlView.eraser = false;
            ScrawlView.color = ScrawlView.getDefaultPaintColor();
            ibtnBrush.setImageResource(R.drawable.i_pen_concent_normal);
            cbBrushSize.setVisibility(View.VISIBLE);
            cbEraserSize.setVisibility(View.INVISIBLE);
            if (cbBrushSize.isChecked()) {
                llBrushSize.setVisibility(View.VISIBLE);
                llEraserSize.setVisibility(View.INVISIBLE);
            } else {
                llBrushSize.setVisibility(View.INVISIBLE);
                llEraserSize.setVisibility(View.INVISIBLE);
            }
        } else {
            ScrawlView.eraser = true;
            ScrawlView.color = Color.TRANSPARENT;
            ibtnBrush.setImageResource(R.drawable.i_er_concent_normal);
            cbBrushSize.setVisibility(View.INVISIBLE);
            cbEraserSize.setVisibility(View.VISIBLE);
            if (cbEraserSize.isChecked()) {
                llEraserSize.setVisibility(View.VISIBLE);
                llBrushSize.setVisibility(View.INVISIBLE);
            } else {
                llBrushSize.setVisibility(View.INVISIBLE);
                llEraserSize.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @param id
     *            描述改变画笔的宽度
     */
    private void hanleBrushSizeCheckState(int id) {
        // Sets the stroke width from the tag of the button whose id matches, so rb_brush_size_2
        // gives 5, and leaves only that button checked.
        for (int i = 0; i < brushSize.size(); i++) {
            if (brushSize.get(i).getId() == id) {
                ScrawlView.srokeWidth = (Integer) brushSize.get(i).getTag();
                brushSize.get(i).setChecked(true);
            } else {
                brushSize.get(i).setChecked(false);
            }
        }
    }

    /**
     * @param id
     *            描述改变橡皮的宽度
     */
    private void hanleEraserSizeCheckState(int id) {
        // Works like the brush version but sets ScrawlView.eraserWidth.
        for (int i = 0; i < eraserSize.size(); i++) {
            if (eraserSize.get(i).getId() == id) {
                ScrawlView.eraserWidth = (Integer) eraserSize.get(i).getTag();
                eraserSize.get(i).setChecked(true);
            } else {
                eraserSize.get(i).setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shows or hides the matching size panel; a change from any other button is ignored.
        if (buttonView.getId() == R.id.cb_brush_size) {
            if (isChecked) {
                llBrushSize.setVisibility(View.VISIBLE);
            } else {
                llBrushSize.setVisibility(View.INVISIBLE);
            }
        } else if (buttonView.getId() == R.id.cb_eraser_size) {
            if (isChecked) {
                llEraserSize.setVisibility(View.VISIBLE);
            } else {
                llEraserSize.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Serves the prebuilt answerViews, compared by identity. destroyItem only detaches a view from
     * the pager, and the view stays in the list, so instantiateItem can attach the same view again
     * with its strokes intact.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return answerViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(answerViews.get(position));
            return answerViews.get(position);
        }

    }

    private class MyGridViewAdapter extends BaseAdapter {

        /**
         * Which thumbnail positions are highlighted; exactly one is true after construction or a
         * tap.
         */
        private SparseBooleanArray checked = new SparseBooleanArray();

        /**
         * Highlights the starting page; a currentItem outside the page range leaves none
         * highlighted.
         */
        public MyGridViewAdapter() {
            for (int i = 0; i < answerViews.size(); i++) {
                if (i == currentItem) {
                    checked.put(i, true);
                } else {
                    checked.put(i, false);
                }
            }
        }

        @Override
        public int getCount() {
            // Same count as answerViews, since one page was inflated for each id.
            return answerIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = View.inflate(CorrectAnswersActivity.this,
                        R.layout.answer_thumb_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.ivAnswerThumb = (ImageView) convertView
                        .findViewById(R.id.iv_answer_thumb);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The checked background marks the thumbnail of the page selected from this strip.
            if (checked.get(position)) {
                mViewHolder.ivAnswerThumb
                        .setBackgroundResource(R.drawable.bg_correct_brush_size_checked);
            } else {
                mViewHolder.ivAnswerThumb
                        .setBackgroundResource(R.drawable.bg_answer_thumb_normal);
            }
            // Thumbnails ask the server for a fixed 100 by 100 image of the page's current id.
            ImageLoader.getInstance().displayImage(
                    fileServer + "/" + answerIds[position] + "/" + 100 + "/"
                            + 100, mViewHolder.ivAnswerThumb, options);

            // The listener is set again on every bind, so a recycled view always points at the
            // position it now shows.
            mViewHolder.ivAnswerThumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Moves the highlight to the tapped thumbnail, redraws the strip and turns the
                    // pager to that page with animation.
                    for (int i = 0; i < answerViews.size(); i++) {
                        if (i == position) {
                            checked.put(i, true);
                        } else {
                            checked.put(i, false);
                        }
                    }
                    notifyDataSetChanged();
                    vpAnswers.setCurrentItem(position);
                }

            });

            return convertView;
        }

        class ViewHolder {
            ImageView ivAnswerThumb;
        }

    }

    @Override
    protected void onDestroy() {
        // Puts the shared ScrawlView statics back to pen mode, width 5 for both brush and eraser,
        // and the default colour, then recycles each page's ScrawlView.
        super.onDestroy();
        ScrawlView.eraser = false;
        ScrawlView.srokeWidth = 5;
        ScrawlView.eraserWidth = 5;
        ScrawlView.color = ScrawlView.getDefaultPaintColor();
        for (int i = 0; i < answerViews.size(); i++) {
            final ScrawlView s = (ScrawlView) answerViews.get(i)
                    .findViewById(R.id.sv_scrawl);
            s.recycle();
            System.gc();
        }
    }

    /**
     * @describe 设置图片居中
     * 
     */
    private void setImageToCenter() {
        View view = answerViews.get(vpAnswers.getCurrentItem());
        PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_answer);
        ScrawlView scrawlView = (ScrawlView) view.findViewById(R.id.sv_scrawl);
    }
    
    
}
