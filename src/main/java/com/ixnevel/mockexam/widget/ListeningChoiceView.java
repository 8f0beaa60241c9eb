/*
 * Shows a listening question's stem above a single-choice group of radio buttons built from a list
 * of entities, and maps the checked button back to its entity. setChoice rebuilds the buttons and
 * mItems together, so button ids 1..n line up with list positions 0..n-1, and getCurrentItemEntity
 * relies on that match.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力选择题：题干和一组单选的选项；getCurrentItemEntity 为选中的选项（没选时为空的选项）
 */
public class ListeningChoiceView extends LinearLayout {

    private final TextView mTitleView;
    private final RadioGroup mGroup;
    /**
     * Entities in button order; the button with id k shows mItems.get(k - 1).
     */
    private final List<TestPaperEntity> mItems = new ArrayList<TestPaperEntity>();

    public ListeningChoiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        addView(mTitleView);
        mGroup = new RadioGroup(context);
        addView(mGroup);
    }

    /** 题干与选项（选项的 astring 为显示的文字） */
    public void setChoice(String title, List<TestPaperEntity> items) {
        mTitleView.setText(title);
        mGroup.removeAllViews();
        mItems.clear();
        if (items != null) {
            for (TestPaperEntity item : items) {
                RadioButton rb = new RadioButton(getContext());
                // Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is
                // checked; for example, the third option gets id 3.
                rb.setId(mItems.size() + 1);
                rb.setText(item.astring);
                mGroup.addView(rb);
                mItems.add(item);
            }
        }
    }

    public void setChoiceTextColor(int color) {
        mTitleView.setTextColor(color);
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            ((TextView) mGroup.getChildAt(i)).setTextColor(color);
        }
    }

    public TestPaperEntity getCurrentItemEntity() {
        int checked = mGroup.getCheckedRadioButtonId();
        // Any id outside 1..size, including -1 for no selection, yields a new empty entity instead
        // of null.
        return checked > 0 && checked <= mItems.size() ? mItems.get(checked - 1) : new TestPaperEntity();
    }
}
