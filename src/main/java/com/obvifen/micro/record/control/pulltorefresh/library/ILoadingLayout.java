package com.obvifen.micro.record.control.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the text and image of the pull-to-refresh loading indicator; each label belongs to
 * one pull state.
 */
public interface ILoadingLayout
{
    /**
     * Set Label to be used when pulling.
     * 
     * @param pullLabel
     *            - String to use
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set Label to be used when Refreshing.
     * 
     * @param refreshingLabel
     *            - String to use
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set Label to be used when the pull can be released.
     * 
     * @param releaseLabel
     *            - String to use
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Label that shows when the content was last refreshed.
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Typeface applied to the label text.
     */
    public void setTextTypeface(Typeface font);

    /**
     * @param drawable
     *            - Drawable to display as Loading Image
     */
    public void setLoadingDrawable(Drawable drawable);

}
