/*
 * Builds a search bar from an inflated layout: a cover view that shows a hint on the left or in
 * the middle, an XEditText for typing, a clear button and an action button. Taps on the cover or
 * the action button, and the keyboard's search action, all go through goSearch. goSearch opens the
 * input panel, closes it, or passes the typed keywords to the OnAction callback. The action
 * button's tag holds 0 or 1, and inputLength keeps it in step with the text: 1 means there is text
 * to search and 0 means the button cancels. Only switchSearchPanel changes mInSearchMode. It also
 * clears the text and opens or closes the keyboard, unless XEditText's hiddenAnimeFlag is set.
 */
package com.obvifen.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.R;

/**
 * 搜索框
 */
public class SearchBar extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener, XEditText.OnInputListener {
    public static final int HINT_TYPE_LEFT = 10001;
    public static final int HINT_TYPE_MIDDLE = 10002;
    public static final int HINT_TYPE_RIGHT = 10003;
    private View mViewSearchCover;
    private AppCompatTextView mTvHintLeft;
    private AppCompatTextView mTvHintMiddle;
    private XEditText mAtvSearchBar;
    private AppCompatButton mBtnSearch;
    private AppCompatImageButton mBtnClear;
    /**
     * True while the input panel is shown and the cover is hidden; goSearch reads it to decide
     * whether to open the panel or act on the text.
     */
    private boolean mInSearchMode;
    private int mHintType;
    private int mTextPadding;
    private int mTextColor;
    private int mHintColor;

    private CharSequence mHint;
    private OnAction mActionCallback;

    public SearchBar(Context context) {
        super(context);
        init(null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(21)
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * When true, switchSearchPanel leaves the keyboard alone, and XEditText stops calling
     * inputLength, so the clear and action buttons no longer follow the text.
     */
    public void hiddenAnimeFlag(boolean flag) {
        this.mAtvSearchBar.hiddenAnimeFlag = flag;
    }

    /**
     * Inflation must come first so that findViewById finds the children. mViewSearchCover must be
     * assigned before setBackground runs, so that the s_bg drawable goes to the cover and not to
     * this layout.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_search_bar, this);
        TypedArray ar = getContext().obtainStyledAttributes(attrs, R.styleable.SearchBar);
        this.mTextPadding = ar.getDimensionPixelSize(R.styleable.SearchBar_s_textPadding, 0);
        this.mTextColor = ar.getColor(R.styleable.SearchBar_s_textColor, Color.WHITE);
        this.mHintColor = ar.getColor(R.styleable.SearchBar_s_hintColor, Color.WHITE);
        this.mHint = ar.getString(R.styleable.SearchBar_s_hint);
        this.mHintType = ar.getInt(R.styleable.SearchBar_s_hintType, HINT_TYPE_LEFT);

        this.mViewSearchCover = findViewById(R.id.view_search_cover);
        this.mTvHintLeft = (AppCompatTextView) findViewById(R.id.tv_search_hint_left);
        this.mTvHintMiddle = (AppCompatTextView) findViewById(R.id.tv_search_hint_middle);
        this.mAtvSearchBar = (XEditText) findViewById(R.id.tv_search);

        this.mBtnClear = (AppCompatImageButton) findViewById(R.id.btn_clear);
        this.mBtnSearch = (AppCompatButton) findViewById(R.id.btn_action);
        // Tag 0 starts the action button in cancel mode; goSearch compares it against the boxed
        // Integer 0.
        this.mBtnSearch.setTag(0);

        // Because the cover is already found, the overridden setBackground puts this drawable on
        // the cover view.
        this.setBackground(ar.getDrawable(R.styleable.SearchBar_s_bg));
        Drawable clean = ar.getDrawable(R.styleable.SearchBar_s_cleanIcon);
        this.mBtnClear.setImageDrawable(clean);
        Drawable boxBg = ar.getDrawable(R.styleable.SearchBar_s_boxBg);
        this.setBackgroundCompat(this.mAtvSearchBar, boxBg);

        // The right padding leaves room for the clear icon. For example, a padding of 12px and a
        // 24px icon give a right padding of 36px, so the text stops before the clear button.
        this.mAtvSearchBar.setPadding(this.mTextPadding, 0, this.mTextPadding + (clean == null ? 0 : clean.getIntrinsicWidth()), 0);
        this.mAtvSearchBar.setTextColor(this.mTextColor);
        this.mAtvSearchBar.setHint(this.mHint);
        this.mAtvSearchBar.setHintTextColor(this.mHintColor);
        Drawable icon = ar.getDrawable(R.styleable.SearchBar_s_icon);
        this.mAtvSearchBar.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        this.mTvHintLeft.setText(this.mHint);
        this.mTvHintLeft.setTextColor(this.mHintColor);
        this.mTvHintLeft.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        this.mTvHintMiddle.setText(this.mHint);
        this.mTvHintMiddle.setTextColor(this.mHintColor);
        this.mTvHintMiddle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        this.setHintType(mHintType);
        ar.recycle();
        // Listeners are attached last, once every child view has been looked up.
        this.setEvent();
    }

    public boolean inSearchMode() {
        return this.mInSearchMode;
    }

    /**
     * Opens or closes the panel directly and skips the tag and text checks that goSearch makes.
     */
    public void switchSearchMode(boolean flag) {
        this.switchSearchPanel(flag);
    }

    /**
     * The empty text goes through XEditText's watcher to inputLength, which hides the clear button
     * and resets the action button to cancel, unless hiddenAnimeFlag is set.
     */
    public void clearSearchText() {
        this.mAtvSearchBar.setText("");
    }

    public void setSearchText(String text) {
        this.mAtvSearchBar.setText(text);
    }

    /**
     * Only LEFT and MIDDLE are handled. Any other value, including HINT_TYPE_RIGHT, leaves both
     * hint views as they were.
     */
    public void setHintType(int type) {
        switch (type) {
            case HINT_TYPE_LEFT:
                this.mTvHintMiddle.setVisibility(GONE);
                this.mTvHintLeft.setVisibility(VISIBLE);
                break;
            case HINT_TYPE_MIDDLE:
                this.mTvHintLeft.setVisibility(GONE);
                this.mTvHintMiddle.setVisibility(VISIBLE);
                break;
        }
    }

    public void setOnActionCallback(OnAction callback) {
        this.mActionCallback = callback;
    }

    private void setEvent() {
        this.mAtvSearchBar.setOnInputListener(this);
        this.mAtvSearchBar.setOnEditorActionListener(this);
        this.mViewSearchCover.setOnClickListener(this);
        this.mBtnSearch.setOnClickListener(this);
        this.mBtnClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clear button empties the text and then reports onClean. The cover and the action
        // button share goSearch, so one tap can open, close or submit, depending on the mode.
        int id = v.getId();
        if (id == R.id.btn_clear) {
            this.clearSearchText();
            if (this.mActionCallback != null) {
                this.mActionCallback.onClean();
            }
        } else if (id == R.id.btn_action || id == R.id.view_search_cover) {
            this.goSearch();
        }
    }

    @Override
    public void inputEmojicon() {
        ToastUtil.ToastLengthLong(getContext(), getContext().getString(R.string.str_not_input_emoji));
    }

    /**
     * The length argument is not used; the untrimmed text is read again. Text made only of spaces
     * therefore still shows the clear button and sets tag 1, even though the watcher passed a
     * trimmed length of 0.
     */
    @Override
    public void inputLength(int length) {
        String keywords = this.mAtvSearchBar.getText().toString();
        if (TextUtils.isEmpty(keywords)) {
            this.mBtnClear.setVisibility(GONE);
            this.mBtnSearch.setTag(0);
            this.mBtnSearch.setText(R.string.txt_btn_search_cancel);
        } else {
            this.mBtnClear.setVisibility(VISIBLE);
            this.mBtnSearch.setTag(1);
            this.mBtnSearch.setText(R.string.txt_btn_search);
        }
    }

    /**
     * Only calls goSearch, so outside search mode this opens the panel rather than showing cancel.
     */
    public void showCancel() {
        goSearch();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves them to the
        // editor's default handling.
        boolean flag = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                this.goSearch();
                flag = true;
                break;
        }

        return flag;
    }

    /**
     * For example, after typing "tea" and pressing search, the tag is 1, so the keyboard closes,
     * the button turns back to cancel and onSearch("tea") runs. Pressing again sees tag 0 and
     * closes the panel. With no callback set, only the keyboard closes and tag 1 stays.
     */
    private void goSearch() {
        if (this.mInSearchMode) {
            switchKeyboard(false);
            if (this.mAtvSearchBar.length() < 1 || this.mBtnSearch.getTag().equals(0)) {
                this.switchSearchPanel(false);
            } else {
                if (this.mActionCallback != null) {
                    // Resetting the tag before the callback makes the next tap close the panel
                    // instead of searching again.
                    this.mBtnSearch.setTag(0);
                    this.mBtnSearch.setText(R.string.txt_btn_search_cancel);
                    this.mActionCallback.onSearch(this.mAtvSearchBar.getText().toString());
                }
            }
        } else {
            this.switchSearchPanel(true);
        }
    }

    /**
     * 切换键盘状态
     *
     * @param open true 打开键盘, false 关闭键盘
     */
    public void switchKeyboard(boolean open) {
        if (open) {
            ScreenUtil.openKeyboard(this.getContext(), this.mAtvSearchBar);
        } else {
            ScreenUtil.closeKeyboard(this.getContext(), this.mAtvSearchBar);
        }
    }

    /**
     * 切换搜索的显示状态 与是否开启键盘状态
     *
     * @param show 是否显示搜索输入框
     */
    private void switchSearchPanel(boolean show) {
        // Clearing first means opening and closing both start from empty text. The watcher's
        // inputLength call then runs while mInSearchMode still holds the old state.
        this.mAtvSearchBar.setText("");
        if (!this.mAtvSearchBar.hiddenAnimeFlag) {
            this.switchKeyboard(show);
        }
        if (show) {
            this.mViewSearchCover.setVisibility(INVISIBLE);
            this.mAtvSearchBar.setCursorVisible(true);
            this.mAtvSearchBar.setVisibility(VISIBLE);
            this.mAtvSearchBar.requestFocus();
        } else {
            this.mViewSearchCover.setVisibility(VISIBLE);
            this.mAtvSearchBar.setCursorVisible(false);
            this.mAtvSearchBar.setVisibility(GONE);
        }

        // The mode is updated before the callbacks, so a callback that calls inSearchMode sees the
        // new state.
        this.mInSearchMode = show;
        if (this.mActionCallback != null) {
            this.mActionCallback.switchSearch(show);
            // Closing the panel also counts as a clean, just as the clear button does.
            if (!show) {
                this.mActionCallback.onClean();
            }
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Until init has found the cover view, the drawable is set on this layout itself. After
        // that, every background set on the bar goes to the cover.
        if (this.mViewSearchCover == null) {
            super.setBackgroundDrawable(background);
            return;
        }
        this.setBackgroundCompat(this.mViewSearchCover, background);
    }

    public void setBackgroundCompat(View view, Drawable background) {
        // setBackground exists from API 16; older levels fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }

    }

    /**
     * onSearch gets the submitted text. switchSearch fires on every panel change. onClean fires
     * when the clear button is tapped and when the panel closes.
     */
    public interface OnAction {
        void onSearch(CharSequence keywords);

        void switchSearch(boolean inSearch);

        void onClean();
    }
}
