/*
 * Shows a fixed three-page, swipeable image guide and, on its last page, a button that leaves the
 * guide. setView must run before setValue, because setValue wires the adapter and indicator into
 * the pager that setView looks up. The adapter and getImgView share the mViews cache, so each
 * page's ImageView is built once and reused. The button's handler checks mOnlyReview, which
 * setValue sets from the launch intent.
 */
package com.melsarel.green.one.guide;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.image.ImageHelper;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.pager.PageIndicator;
import com.melsarel.green.one.R;
import com.melsarel.green.one.user.login.LoginActivity;
import com.melsarel.green.one.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GuideActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = GuideActivity.class.getSimpleName();
    /**
     * Drives the adapter's page count, the last-page check in onPageSelected and the offscreen
     * limit.
     */
    private static final int PAGE_COUNT = 3;
    private ViewPager mViewPager;
    private PageIndicator mIndicator;
    private AppCompatButton mBtnGo;
    private LinearLayout.LayoutParams mParams;
    /**
     * Indexed by page position in getImgView, so it needs at least PAGE_COUNT entries or image
     * loading throws.
     */
    private int[] mPics = new int[] {R.drawable.img_guide_01, R.drawable.img_guide_02,
            R.drawable.img_guide_03};
    /**
     * Holds one view per page position; slots stay null until that page is first requested.
     */
    private List<View> mViews;
    /**
     * When true, the button only closes this screen instead of routing to home or login.
     */
    private boolean mOnlyReview;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void loadLayout() {
        ViewUtil.forceOrientation(this);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void setView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicator = (PageIndicator) findViewById(R.id.indicator);
        mBtnGo = (AppCompatButton) findViewById(R.id.btn_go);
    }

    @Override
    public void setValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, so review mode is on only when the value is exactly
            // 5.
            mOnlyReview = intent.getIntExtra("start_src", 0) == 5;
        }
        mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mViews = new ArrayList<>();
        // A limit of 4 is above the three pages, so every page stays attached and none is
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT + 1);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        // The first-start flag is cleared as soon as the guide is set up, even if the button is
        // never tapped.
        LibSharedPreferenceUtil.setFirstStart(this, false);
    }

    @Override
    public void setListener() {
        mViewPager.addOnPageChangeListener(this);
        // throttleFirst drops further taps for 2 seconds after one is handled, so a quick double
        // tap cannot start two activities.
        RxView.clicks(mBtnGo).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!mOnlyReview) {
                            if (LibSystemUtil.isSvrLoggedOn(GuideActivity.this)) {
                                SystemUtil.startHome(GuideActivity.this);
                            } else {
                                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                                intent.putExtra("from_guide", true);
                                StartActivityUtil.startActivity(GuideActivity.this, intent);
                            }
                        }
                        // Runs in every branch, so the guide never stays on the back stack.
                        finish();
                    }
                });
    }

    /**
     * Pads the list with nulls up to the position and then fills that slot. For example, position
     * 2 on an empty list adds three nulls, then builds and stores the view at index 2.
     */
    private View getImgView(int position) {
        View view;
        // Views are cached at their page position, so pages may be requested in any order.
        while (mViews.size() < position + 1) {
            mViews.add(null);
        }
        view = mViews.get(position);
        if (view == null) {
            ImageView imageView = new ImageView(this);
            view = imageView;
            imageView.setLayoutParams(mParams);
            ImageHelper.init().with(this).load(mPics[position]).show(imageView);
            mViews.set(position, view);
        }
        return view;
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            View view = getImgView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guards against positions that were never instantiated and so have no cached slot.
            if (position >= 0 && position < mViews.size()) {
                // The view is only detached; it stays in mViews for reuse.
                container.removeView(mViews.get(position));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pages, index 2 swaps the indicator for the button, and swiping back restores
        // the indicator.
        if (position == PAGE_COUNT - 1) {
            mIndicator.setVisibility(View.GONE);
            mBtnGo.setVisibility(View.VISIBLE);
        } else {
            mBtnGo.setVisibility(View.GONE);
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
