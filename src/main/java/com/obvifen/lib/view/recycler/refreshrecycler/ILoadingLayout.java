/*
 * Declares how a pull-to-refresh loading indicator gets its pull, refreshing, release and
 * last-updated labels, its drawable and its typeface.
 */
package com.obvifen.lib.view.recycler.refreshrecycler;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout{
   public void setPullLabel(CharSequence pullLabel);

   public void setRefreshingLabel(CharSequence refreshingLabel);

   public void setReleaseLabel(CharSequence releaseLabel);

   public void setLoadingDrawable(Drawable drawable);

   public void setTextTypeface(Typeface tf);

   void setLastUpdatedLabel(CharSequence label);
}
