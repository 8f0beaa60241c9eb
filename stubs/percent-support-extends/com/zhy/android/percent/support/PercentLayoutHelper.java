// Stand-in for percent-support-extends (com.zhy.android.percent.support, not served by Maven Central): sizes the children of a
// percent layout. A child's layout_widthPercent / layout_heightPercent ("50%", "50%w", "30%h",
// "20%sw", "20%sh": a share of the parent's width or height, or of the screen's) sets its width or
// height before the layout measures it; the sizes written in the layout are put back afterwards.
package com.zhy.android.percent.support;

import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    public static class PercentLayoutInfo {
        float widthPercent = -1f;
        String widthBase = "w";
        float heightPercent = -1f;
        String heightBase = "h";
        int preservedWidth;
        int preservedHeight;
    }

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** The percent sizes written for a child, or null if it has none. */
    public static PercentLayoutInfo getPercentLayoutInfo(AttributeSet attrs) {
        PercentLayoutInfo info = null;
        // Only width and height percents are read, matched by attribute name alone; the library
        // also reads percent margins, padding, text size and min/max sizes through its styleable
        // attributes.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            boolean width = "layout_widthPercent".equals(name);
            if (!width && !"layout_heightPercent".equals(name)) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            int mark = value == null ? -1 : value.indexOf('%');
            if (mark <= 0) {
                continue;
            }
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            float percent = Float.parseFloat(value.substring(0, mark).trim()) / 100f;
            String base = value.substring(mark + 1).trim().toLowerCase();
            if (width) {
                info.widthPercent = percent;
                info.widthBase = base.isEmpty() ? "w" : base;
            } else {
                info.heightPercent = percent;
                info.heightBase = base.isEmpty() ? "h" : base;
            }
        }
        return info;
    }

    private int base(String base, int parentWidth, int parentHeight) {
        DisplayMetrics dm = host.getResources().getDisplayMetrics();
        switch (base) {
            case "h":
                return parentHeight;
            case "sw":
                return dm.widthPixels;
            case "sh":
                return dm.heightPixels;
            // Any base other than "h", "sw" or "sh" counts as the parent's width in this stub,
            // while the library throws on a percent value it cannot parse.
            default:
                return parentWidth;
        }
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            info.preservedWidth = params.width;
            info.preservedHeight = params.height;
            if (info.widthPercent >= 0) {
                params.width = (int) (info.widthPercent * base(info.widthBase, parentWidth, parentHeight));
            }
            if (info.heightPercent >= 0) {
                params.height = (int) (info.heightPercent * base(info.heightBase, parentWidth, parentHeight));
            }
        }
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams && ((PercentLayoutParams) params).getPercentLayoutInfo() != null) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                params.width = info.preservedWidth;
                params.height = info.preservedHeight;
            }
        }
    }
}
