/*
 * Shows a set of pictures full screen in a swipeable pager, with rotation and an optional delete
 * confirmation. setView reads the PhotosDTO extra, builds one RotationPhotoView per path with
 * Glide and opens the pager at the chosen index. setListener wires the controls and returns early
 * when the extra was missing. The rotate button reloads the current picture through
 * RotateTransformation, and each page's rotation index is kept in saveRotateAngle so that swiping
 * back to a page restores it. A confirmed delete returns RESULT_OK with no data, back returns
 * RESULT_CANCELED, and a tap on the root layout, the end of class or a DialogCloseEvent with
 * finishFlag closes the screen.
 */
package com.obvifen.wisdom.classroom.student;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.RotationPhotoView;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示大图
 *
 */
public class ShowBigImageActivity extends BaseInClassActivity {
    /**
     * Index of the page on screen; the rotate button uses it to pick both the path and the view to
     * reload.
     */
    private int curShowIndex = 0;
    public static final String INTENT_PHOTO_DTO = "photoDTO";

    private PhotosDTO photosDTO;


    private ImageView btnTurnAround;
    /**
     * Angles in degrees chosen by curRotateIndex; index 0 is only the unrotated start state,
     * because clicks cycle through 1 to 4.
     */
    int[] rotateArr = {0, 90, 180, 270, 360};
    int curRotateIndex = 0;
    /**
     * Saved rotation index for each page, read back when a page is selected.
     */
    int[] saveRotateAngle = new int[5];
    private ViewPager PhotoVp;
    /**
     * One view per picture, reused by the adapter, so a loaded or rotated image stays on its view
     * when its page is detached and attached again.
     */
    private List<RotationPhotoView> imageList;
    private AppCompatImageView mDelete;

    @Override
    public void loadLayout() {
        if (isTablet()) {
            // Tablets are locked to landscape and phones to portrait, with the sensor choosing
            // which side is up.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            setContentView(R.layout.activity_photoview_view_pager);
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            setContentView(R.layout.phone_activity_photoview_view_pager);
        }
    }

    @Override
    protected void onDestroy() {
        if (imageList != null) {
            imageList.clear();
        }
        super.onDestroy();
    }

    @Override
    public void setView() {
        photosDTO = (PhotosDTO) getIntent().getSerializableExtra(INTENT_PHOTO_DTO);

        // When the extra is missing the screen closes and the views stay unset, which is why
        // setListener checks photosDTO first.
        if (photosDTO == null) {
            ToastUtil.ToastLengthShort(ShowBigImageActivity.this, "无法显示图片");
            finish();
        } else {
            mDelete = (AppCompatImageView) findViewById(R.id.delete_iv);
            if (photosDTO.getDelete()) {
                mDelete.setVisibility(View.VISIBLE);
            }
            btnTurnAround = (ImageView) findViewById(R.id.btn_turn_around);
            PhotoVp = (ViewPager) findViewById(R.id.photo_vp);

            imageList = new ArrayList<RotationPhotoView>();
            // One spare slot, because onPageScrolled can store at position + 1 of the last page.
            saveRotateAngle = new int[photosDTO.getImgsPathList().size() + 1];
            for (int i = 0; i < photosDTO.getImgsPathList().size(); i++) {
                final RotationPhotoView image = new RotationPhotoView(this);
                // A picture that fails to load shows the default placeholder drawable instead.
                Glide.with(this).load(photosDTO.getImgsPathList().get(i)).
                        error(R.drawable.discuss_pic_default).into(image);
                imageList.add(image);
            }

            curShowIndex = photosDTO.getSelectPosition();

            // Keeps up to 4 pages on each side attached, so nearby pictures stay loaded while
            // swiping.
            PhotoVp.setOffscreenPageLimit(4);
            PhotoVp.setAdapter(new VpAdapter());
            PhotoVp.setCurrentItem(curShowIndex);
        }
    }

    @Override
    public void setValue() {
    }

    @Override
    public void setListener() {
        if (photosDTO == null) {
            return;
        }
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWindows(btnTurnAround);
            }
        });

        PhotoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // After a settle starts, only the first six scroll callbacks are sampled: the
                // second gives the start offset and the fifth decides which page keeps the current
                // rotation.
                if (isPageScrolled) {
                    if (pageScrolledCount == 2) {
                        scrolledStart = positionOffsetPixels;
                    }

                    // position is the left page of the pair on screen. Leaving page 3 forward
                    // gives position 3 with a growing offset, so slot 3 is saved. Leaving page 3
                    // backward gives position 2 with a shrinking offset, so slot position + 1 = 3
                    // is saved.
                    if (pageScrolledCount == 5 && isScrolledSuccess) {
                        if ((positionOffsetPixels - scrolledStart) < 0) {
                            saveRotateAngle[position + 1] = curRotateIndex;
                        } else {
                            saveRotateAngle[position] = curRotateIndex;
                        }

                    }
                    pageScrolledCount++;
                    // The counter resets after the sixth callback, and sampling stays off until
                    // the next settle.
                    if (pageScrolledCount > 5) {
                        isPageScrolled = false;
                        pageScrolledCount = 0;

                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // Opens the window in which the fifth scroll callback may save the angle of the
                // page being left.
                isScrolledSuccess = true;

                // The 200 ms delay lets that save run before curRotateIndex is overwritten with
                // the new page's stored value.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        curShowIndex = position;
                        curRotateIndex = saveRotateAngle[position];
                        isScrolledSuccess = false;
                    }
                }, 200);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is ViewPager's settling state, which arms the sampling in
                // onPageScrolled.
                if (state == 2) {
                    isPageScrolled = true;
                }
            }
        });

        btnTurnAround.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks less than 1 s apart are ignored; time is set when the activity is built,
                // so a click in the first second is ignored as well.
                if ((System.currentTimeMillis() - time) >= 1000) {
                    time = System.currentTimeMillis();
                    // The index steps 1 to 4 and then wraps back to 1, for example 3 to 4 (360°)
                    // and then to 1 (90°).
                    if (curRotateIndex == 4) {
                        curRotateIndex = 1;
                    } else {
                        curRotateIndex++;
                    }
                    // The same path is loaded again into the current page's view with the new
                    // angle; getId gives each angle its own key, so cached results of other angles
                    // are not reused.
                    Glide.with(ShowBigImageActivity.this).fromString().
                            load(photosDTO.getImgsPathList().get(curShowIndex)).
                            transform(
                                    new RotateTransformation(ShowBigImageActivity.this, rotateArr[curRotateIndex])).error(R.drawable.discuss_pic_default).
                            into(imageList.get(curShowIndex));
                    // Prompts the pager to ask getItemPosition again for the views it holds.
                    PhotoVp.getAdapter().notifyDataSetChanged();
                }

            }
        });
        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Time of the last accepted rotate click, used for the one-second guard.
     */
    long time = System.currentTimeMillis();

    /**
     * 图片分页适配器
     */
    public class VpAdapter extends PagerAdapter {
        /**
         * A view with a plain tag reports POSITION_NONE when it is the current page and
         * POSITION_UNCHANGED otherwise; any other view uses the default answer.
         */
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            return view.getTag() != null ?
                    ((curShowIndex == (int) view.getTag(R.id.photo_vp)) ? POSITION_NONE
                            : POSITION_UNCHANGED) : super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageList.get(position);
            // Stores the page index on the cached view under the photo_vp key, where
            // getItemPosition compares it with curShowIndex.
            view.setTag(R.id.photo_vp, position);
            container.addView(view, 0);
            return view;
        }
    }

    /**
     * State of the scroll sampler shared by onPageScrolled, onPageSelected and
     * onPageScrollStateChanged.
     */
    boolean isPageScrolled = true;
    boolean isScrolledSuccess = false;
    int scrolledStart = 0;
    int pageScrolledCount = 0;

    /**
     * 课程结束
     */
    @Override
    public void onClassFinish() {
        finish();
    }

    /**
     * 按返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with RESULT_CANCELED and no exit animation; every other key keeps the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows a 500 px wide confirmation popup at the bottom of the window that holds the given
     * view; confirming returns RESULT_OK and closes the screen.
     */
    public void deleteWindows(View view) {
        View layout = LayoutInflater.from(this).inflate(R.layout.delete_popupwindows, null);
        final PopupWindow popupWindow = new PopupWindow(layout, 500, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        AppCompatButton delete = (AppCompatButton) layout.findViewById(R.id.delete);
        AppCompatButton cancel = (AppCompatButton) layout.findViewById(R.id.cancel);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                popupWindow.dismiss();
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // A background drawable is set so that the focusable popup closes when the user taps
        // outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Glide transformation that rotates the whole bitmap by a fixed angle.
     */
    public class RotateTransformation extends BitmapTransformation {

        private float rotateRotationAngle = 0f;

        public RotateTransformation(Context context, float rotateRotationAngle) {
            super(context);
            this.rotateRotationAngle = rotateRotationAngle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateRotationAngle);
            // Output size comes from the rotated source and ignores outWidth and outHeight, so 90°
            // and 270° swap width and height; filtering smooths the rotated pixels.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public String getId() {
            // Part of Glide's cache key, so each angle gets its own cached result.
            return "rotate" + rotateRotationAngle;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogCloseEvent event) {
        if (event.finishFlag) {
            finish();
        }
    }
}
