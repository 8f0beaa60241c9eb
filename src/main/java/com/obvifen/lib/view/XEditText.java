/*
 * An edit text that rejects inserted text containing characters outside an allowed set, such as
 * the surrogate halves used by emoji, and reports taps on its left and right compound drawables. A
 * TextWatcher saves the text before each change and checks each insertion of two or more
 * characters. On a match it restores the saved text, moves the cursor to the end, and either
 * notifies OnInputListener or shows a toast. resetText suppresses the check for the one change
 * caused by that restore. After each change the trimmed length goes to OnInputListener unless
 * hiddenAnimeFlag is set.
 */
package com.obvifen.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.R;

/**
 * 重写edittext 支持 左右点击事件监听 过滤表情符号
 */
public class XEditText extends TextInputEditText {
    /**
     * Indexes into getCompoundDrawables, which orders drawables as left, top, right, bottom.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    /**
     * Package-private so that SearchBar can set it. While true, afterTextChanged skips
     * inputLength.
     */
    boolean hiddenAnimeFlag = false;
    private DrawableLeftListener mLeftListener;
    private DrawableRightListener mRightListener;

    private Context mContext;// 上下文
    private int cursorPos, lastPos; // 光标开始位置, 输入结束位置
    /**
     * Text saved before the current change; it is put back when a rejected character is found.
     */
    private String inputAfterText; // 改变之前的内容
    /**
     * Set just before the restoring setText and cleared by that setText's own onTextChanged.
     */
    private boolean resetText; // 是否满足表情符号的条件
    private int length;
    public OnInputListener mOnInputListener;// 输入监听

    public XEditText(Context context) {
        super(context);
        initEditText(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText(context);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEditText(context);
    }

    /**
     * 设置输入监听器
     */
    public void setOnInputListener(OnInputListener listener) {
        this.mOnInputListener = listener;
    }

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        mLeftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP the right drawable is tested before the left, and a hit consumes the event.
        // The hit area is the drawable's width measured from the view edge, ignoring padding. For
        // example, a width of 300 and a 40px right drawable match x >= 260.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mRightListener != null) {
                    Drawable rightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
                    if (rightDrawable != null && event.getX() >= (getWidth() - rightDrawable.getBounds().width())) {
                        mRightListener.onDrawableRightClick(this);
                        return true;
                    }
                }

                if (mLeftListener != null) {
                    Drawable leftDrawable = getCompoundDrawables()[DRAWABLE_LEFT];
                    if (leftDrawable != null && event.getX() <= leftDrawable.getBounds().width()) {
                        mLeftListener.onDrawableLeftClick(this);
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 过滤表情符号
     */
    private void initEditText(Context context) {
        this.mContext = context;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                length = s.length();
                // Skipping the snapshot during a restore keeps the saved text from being replaced
                // by the text being undone.
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    // Only insertions of two or more chars are checked, such as pastes or a
                    // surrogate pair, so a single typed char is never checked.
                    if (count >= 2) {
                        try {
                            // The end is clamped to the new length. For example, with a start at
                            // 2 and 3 chars inserted, chars 2 to 5 are checked.
                            lastPos = Math.min(start + count, s.length());
                            CharSequence input = s.subSequence(start, lastPos);
                            boolean emoji = XEditText.containsEmoji(input.toString());
                            if (emoji) {
                                resetText = true;
                                if (mOnInputListener != null) {
                                    mOnInputListener.inputEmojicon();
                                } else {
                                    ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_not_input_emoji));
                                }

                                // setText re-enters this watcher at once: beforeTextChanged skips
                                // the snapshot and onTextChanged sees resetText and clears it.
                                setText(inputAfterText);
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so "  a " reports a length of 1.
                String newName = editable.toString().trim();
                int len = newName.length();
                if (mOnInputListener != null && !hiddenAnimeFlag) {
                    mOnInputListener.inputLength(len);
                }
            }
        });
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first char that isEmojiCharacter rejects; an empty string returns
        // false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配 则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepted are 0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Other control characters,
        // 0xFFFE, 0xFFFF and the surrogate units 0xD800–0xDFFF are rejected. A supplementary
        // character, as most emoji are, is stored as two such surrogate units.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 监听接口
     */
    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    /**
     * 监听接口
     */
    public interface DrawableLeftListener {
        void onDrawableLeftClick(View view);
    }

    /**
     * inputEmojicon replaces the default toast when a listener is set; inputLength receives the
     * trimmed length after each change.
     */
    public interface OnInputListener {
        void inputEmojicon();

        void inputLength(int length);
    }
}
