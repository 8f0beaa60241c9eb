package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melsarel.green.one.custom.view.circleindicator.CirclePageIndicator;

/**
 * 聊天表情面板底部的分组标签：每个标签的 tag 是它的表情 ViewPager，点中一个标签只显示它的页，
 * 页码圆点跟随该页
 */
public class EmojiTabManagerView extends LinearLayout {

	private CirclePageIndicator indicator;
	private EmojiTabClickListener listener;

	public interface EmojiTabClickListener {
		void onEmjiTabItemClick(View view);
	}

	public EmojiTabManagerView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public EmojiTabManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setCirclePageIndicator(CirclePageIndicator indicator) {
		this.indicator = indicator;
	}

	public void setOnEmojiTabClickListener(EmojiTabClickListener listener) {
		this.listener = listener;
	}

	/** 给已有的标签挂上点击 */
	public void init() {
		for (int i = 0; i < getChildCount(); i++) {
			bind(getChildAt(i));
		}
	}

	public void addChildView(View tabView) {
		addView(tabView);
		bind(tabView);
	}

	/** 某个表情页的内容换了：页码圆点重新按它计 */
	public void refresh(ViewPager pager) {
		if (indicator != null) {
			indicator.setViewPager(pager);
			indicator.notifyDataSetChanged();
		}
	}

	private void bind(View tab) {
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(v);
				if (listener != null) {
					listener.onEmjiTabItemClick(v);
				}
			}
		});
	}

	private void select(View selected) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(tab == selected);
			if (tab.getTag() instanceof View) {
				((View) tab.getTag()).setVisibility(tab == selected ? VISIBLE : GONE);
			}
		}
		if (selected.getTag() instanceof ViewPager) {
			refresh((ViewPager) selected.getTag());
		}
	}
}
