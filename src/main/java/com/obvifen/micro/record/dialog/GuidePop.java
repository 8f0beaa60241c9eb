/*
 * Shows a full-screen step-by-step guide in a PopupWindow over a parent view and moves it one step
 * forward per click. show() inflates the layout, wires both buttons in init(), displays the popup
 * and then captures the layout params of the icon and the guide background, which setState()
 * changes on every later click. The step field drives a fixed sequence SURE, PEN, COLOR, PIC,
 * SKIN, NEXT, CLEAN; each step swaps the icon and text images and places them relative to the
 * screen width, and the CLEAN step dismisses the popup, which fires the listener given to show().
 */
package com.obvifen.micro.record.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvifen.micro.record.R;
import com.obvifen.micro.record.util.ScreenUtil;

/**
 * 新手引导
 */

public class GuidePop implements View.OnClickListener {
    private Context context;
    private View mBtnSure; //已知晓
    private View mBtnNext;//下一步
    private PopupWindow mPop;
    private View mImgDefault; //默认背景
    private View mBgGuide;
    private ImageView mImgIcon; //指导地图标
    private ImageView mImgBg; //指导背景图
    private ImageView mImgNext; //指导下一步按钮
    /**
     * Current step; setState() reads it to choose what to display, then stores the step the next
     * click will show.
     */
    private int step = STEP_SURE;

    private final static int STEP_SURE = 0;
    private final static int STEP_SUBJECT = 1;
    private final static int STEP_PEN = 2;
    private final static int STEP_COLOR = 3;
    private final static int STEP_PIC = 4;
    private final static int STEP_SKIN = 5;
    private final static int STEP_NEXT = 6;
    private final static int STEP_CLEAN = 7;

    /**
     * Widths in dp used in the margin arithmetic: each step moves the icon by multiples of
     * WIDTH_ICON, and WIDTH_PAGE / 3 gives the next button's right margin in the PIC step.
     */
    private static final int WIDTH_PAGE = 90;
    private static final int WIDTH_ICON = 52;

    /**
     * Captured once in show() and reused across steps, so rules and margins set in one step carry
     * into the next.
     */
    private RelativeLayout.LayoutParams mGuideParams;
    private RelativeLayout.LayoutParams mIconParams;

    public GuidePop(Context context) {
        this.context = context;
    }

    /**
     * Must run before any click is handled: the buttons exist only in the view inflated here, and
     * the layout params are captured before this returns, so setState() never sees them null.
     */
    public void show(View parentView, PopupWindow.OnDismissListener listener) {
        LayoutInflater listViews = LayoutInflater.from(context);
        View popView = listViews.inflate(R.layout.pop_record_guide, null);

        init(popView);

        // Sized by ScreenUtil's screen width and height and placed at the parent's top-left
        // corner; focusable, so it takes input focus while shown.
        mPop = new PopupWindow(popView, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        mPop.setFocusable(true);
        mPop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        mIconParams = (RelativeLayout.LayoutParams) mImgIcon.getLayoutParams();
        mGuideParams = (RelativeLayout.LayoutParams) mBgGuide.getLayoutParams();

        mPop.setOnDismissListener(listener);
    }

    private void init(View view) {
        mImgDefault = view.findViewById(R.id.img_default);
        mBgGuide = view.findViewById(R.id.rl_guide_bg);
        mBtnSure = view.findViewById(R.id.img_sure);
        mBtnNext = view.findViewById(R.id.img_next);
        mImgBg = (ImageView) view.findViewById(R.id.img_bg);
        mImgIcon = (ImageView) view.findViewById(R.id.img_icon);
        mImgNext = (ImageView) view.findViewById(R.id.img_icon_next);

        mBtnSure.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    /**
     * Both registered buttons lead to the same step advance, so either one moves the guide
     * forward.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_sure) {
            setState();
        } else {
            setState();
        }
    }


    /**
     * Icon left margins are measured back from the right edge as screen width minus dp(506 - k *
     * 52). For example, at density 2 on a 1920 px wide screen, the first step puts the icon at
     * 1920 - 1012 = 908 px and the guide at 1920 - dp(480) = 960 px, 26 dp to its right.
     */
    private void setState() {
        switch (step) {
            case STEP_SURE:
                step = STEP_PEN;
                mImgDefault.setVisibility(View.GONE);
                mBtnSure.setVisibility(View.GONE);
                mBgGuide.setVisibility(View.VISIBLE);
                mImgIcon.setVisibility(View.VISIBLE);
                mImgBg.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
                mImgIcon.setImageResource(R.drawable.rd_guide_tool_i_pen);
                mImgBg.setImageResource(R.drawable.rd_guide_txt_pen);

                //引导背景相对图标偏移半个图标宽度
                mIconParams.leftMargin = getScreenWidth(context) - dp2px(context, 506);
                mImgIcon.setLayoutParams(mIconParams);

                mGuideParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - WIDTH_ICON / 2);
                mBgGuide.setLayoutParams(mGuideParams);

                break;
            case STEP_PEN:
                step = STEP_COLOR;
                mImgIcon.setImageResource(R.drawable.rd_guide_tool_i_color);
                mImgBg.setImageResource(R.drawable.rd_guide_txt_color);

                // Second position, k = 1: icon at width minus dp(454), guide at width minus
                // dp(428).
                mIconParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - WIDTH_ICON);
                mImgIcon.setLayoutParams(mIconParams);

                mGuideParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - WIDTH_ICON - WIDTH_ICON / 2);
                mBgGuide.setLayoutParams(mGuideParams);
                break;

            case STEP_COLOR:
                step = STEP_PIC;
                mImgIcon.setImageResource(R.drawable.rd_guide_tool_i_subject);
                mImgBg.setImageResource(R.drawable.rd_guide_txtl_subject);

                // Jumps to k = 3, two icon widths further right.
                mIconParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - 3 * WIDTH_ICON);
                mImgIcon.setLayoutParams(mIconParams);

                mGuideParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - 3 * WIDTH_ICON - WIDTH_ICON / 2);
                mBgGuide.setLayoutParams(mGuideParams);
                break;

            case STEP_PIC:
                step = STEP_SKIN;
                mImgIcon.setImageResource(R.drawable.rd_guide_tool_i_skin);
                mImgBg.setImageResource(R.drawable.rd_guide_txt_skin);

                mIconParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - 4 * WIDTH_ICON);
                mImgIcon.setLayoutParams(mIconParams);

                // From here the guide is anchored to the right edge instead: leftMargin is cleared
                // and rightMargin becomes dp(506 - 208 - 26) = dp(272). The rule stays on the
                // shared params, so later steps only change rightMargin.
                mGuideParams.leftMargin = 0;
                mGuideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                mGuideParams.rightMargin = dp2px(context, 506 - 4 * WIDTH_ICON - WIDTH_ICON / 2);
                mBgGuide.setLayoutParams(mGuideParams);

                // The next button also moves to the right edge, dp(90 / 3) = dp(30) in from it.
                RelativeLayout.LayoutParams mNextParams = (RelativeLayout.LayoutParams) mBtnNext.getLayoutParams();
                mNextParams.leftMargin = 0;
                mNextParams.rightMargin = dp2px(context, WIDTH_PAGE / 3);
                mBtnNext.setLayoutParams(mNextParams);
                break;

            case STEP_SKIN:
                step = STEP_NEXT;
                mImgIcon.setImageResource(R.drawable.rd_guide_tool_i_last);
                mImgBg.setImageResource(R.drawable.rd_guide_txt_last_next);

                mIconParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - 5 * WIDTH_ICON);
                mImgIcon.setLayoutParams(mIconParams);

                // The extra next image is shown only in this step and hidden again in the
                // following one.
                mImgNext.setVisibility(View.VISIBLE);

                mGuideParams.rightMargin = dp2px(context, 506 - 5 * WIDTH_ICON - WIDTH_ICON / 2);
                mBgGuide.setLayoutParams(mGuideParams);
                break;

            case STEP_NEXT:
                step = STEP_CLEAN;
                mImgIcon.setImageResource(R.drawable.rd_guide_tool_i_clear);
                mImgBg.setImageResource(R.drawable.rd_guide_txt_i_clear);

                // Uses k = 7: icon at width minus dp(142), guide dp(506 - 364 - 26) = dp(116) from
                // the right edge.
                mIconParams.leftMargin = getScreenWidth(context) - dp2px(context, 506 - 7 * WIDTH_ICON);
                mImgIcon.setLayoutParams(mIconParams);

                mImgNext.setVisibility(View.GONE);

                mGuideParams.rightMargin = dp2px(context, 506 - 7 * WIDTH_ICON - WIDTH_ICON / 2);
                mBgGuide.setLayoutParams(mGuideParams);
                break;

            case STEP_CLEAN:
                mPop.dismiss();
                break;
        }
    }

    /**
     * Reads the default display's current width in pixels on every call, so margins follow any
     * width change between steps.
     */
    public static int getScreenWidth(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero, e.g. 25 dp at
     * density 1.5 gives 37 px (37.5 truncated).
     */
    public static int dp2px(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

}
