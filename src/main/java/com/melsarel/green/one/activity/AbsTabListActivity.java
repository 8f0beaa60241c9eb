package com.melsarel.green.one.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ExpressionPagerAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.custom.view.CommonViewPager;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with two tabs (left and right), each a paged list. The subclass names the tab titles
 * and background and builds the two tab views into the pager; a tab loads its first page when it
 * is first shown, and more pages as the list is pulled up.
 */
public abstract class AbsTabListActivity<T> extends BaseFragmentActivity {

	protected static final int PAGE_SIZE = 20;

	private CommonViewPager mViewPager;

	private final List<View> mPages = new ArrayList<View>();

	/** Array resource with the titles of the left and the right tab. */
	public abstract int getTabTitleIds();

	public abstract int getContentBackGroundId();

	/** Adds the tab views to the pager, left first. */
	public abstract IBaseContentViewBuilder buildContentView(CommonViewPager viewPager);

	public interface IBaseContentViewBuilder {
		View leftViewBuilder();

		View rightViewBuilder();
	}

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_abs_tab_list);
	}

	@Override
	protected void setView() {
		mViewPager = (CommonViewPager) findViewById(R.id.vp_tab_list);
		mViewPager.setBackgroundResource(getContentBackGroundId());
		String[] titles = getResources().getStringArray(getTabTitleIds());
		((RadioButton) findViewById(R.id.rb_left)).setText(titles[0]);
		((RadioButton) findViewById(R.id.rb_right)).setText(titles[1]);
		buildContentView(mViewPager);
		// A ViewPager lays out only the pages of its adapter: the tab views built above are its pages.
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			mPages.add(mViewPager.getChildAt(i));
		}
		mViewPager.removeAllViews();
		mViewPager.setAdapter(new ExpressionPagerAdapter<View>(mPages));
	}

	@Override
	protected void setValue() {
		((RadioButton) findViewById(R.id.rb_left)).setChecked(true);
		showTab(0);
	}

	@Override
	protected void setListener() {
		((RadioGroup) findViewById(R.id.rg_tab_list)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId == R.id.rb_left ? 0 : 1);
			}
		});
	}

	private void showTab(int index) {
		mViewPager.setCurrentItem(index);
		for (int i = 0; i < mPages.size(); i++) {
			View child = mPages.get(i);
			child.setVisibility(i == index ? View.VISIBLE : View.GONE);
			if (i == index && child instanceof GenerousTabView && !((GenerousTabView<?>) child).loaded) {
				((GenerousTabView<?>) child).loaded = true;
				((GenerousTabView<?>) child).loadDatas(PAGE_SIZE, false);
			}
		}
	}

	/**
	 * One tab: a list over mDatas through the adapter of makeAdapter.
	 */
	public abstract static class GenerousTabView<T> extends LinearLayout implements XListView.IXListViewListener {

		protected List<T> mDatas = new ArrayList<T>();
		protected XListView listView;
		protected BaseAdapter mAdapter;
		private boolean loaded;

		public GenerousTabView(Context context) {
			super(context);
			listView = new XListView(context);
			addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			initListView();
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this);
			mAdapter = makeAdapter();
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if (mDatas.isEmpty()) {
						showEmptyView(false, isLeft());
					}
				}
			});
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list's header takes the first positions.
					position -= listView.getHeaderViewsCount();
					if (position >= 0 && position < mDatas.size()) {
						onItemClicker(parent, view, position, id);
					}
				}
			});
		}

		public abstract boolean isLeft();

		/** Loads the next page of pageSize items into mDatas; loadMore is false for the first. */
		public abstract void loadDatas(int pageSize, boolean loadMore);

		public abstract BaseAdapter makeAdapter();

		protected void initListView() {
		}

		protected void showEmptyView(boolean isRefresh, boolean isLeft) {
		}

		protected void onItemClicker(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			loadDatas(PAGE_SIZE, true);
		}
	}
}
