/*
 * Pages a list of ready-made views in a ViewPager, each page object being the view itself, so
 * isViewFromObject compares by identity. refresh swaps the list contents and asks the pager to
 * rebuild its pages.
 */
package com.melsarel.green.one.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 表情分页
 */
public class ExpressionPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> views;
    
    public ExpressionPagerAdapter(List<T> views) {
        this.views = views;
    }
    
    @Override
    public int getCount() {
        return views.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
    
    @Override
    public Object instantiateItem(View parent, int position) {
        ((ViewPager) parent).addView(views.get(position));
        return views.get(position);
    }
    
    @Override
    public void destroyItem(View parent, int position, Object obj) {
        // Removes the page object itself, since refresh may have replaced or shrunk the list.
        ((ViewPager) parent).removeView((View) obj);
    }
    
    /*
     * 刷新分页视图
     */
    public void refresh(List<T> dataSource) {
        // Clears and refills the same list object rather than replacing the reference, so the list
        // handed to the constructor changes too.
        this.views.clear();
        this.views.addAll(dataSource);
        this.notifyDataSetChanged();
    }
}
