/*
 * Flattens sections into one position list in which each section takes one header row, its item
 * rows, and a footer row only when hasFooterInSection is true. getItemCount and
 * getPositionForSection add up these section sizes. locate walks the same sizes to turn a position
 * back into a section and an in-section row. getItemViewType uses that row to choose one of three
 * view types, onCreateViewHolder sends the type to the matching abstract factory, and
 * onBindViewHolder casts the holder to H, F or VH before calling the matching bind method. Nothing
 * is cached, so every count is recomputed from the abstract methods on each call.
 */
package com.obvifen.lib.view.recycler.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表的 Adapter：每组依次是组头、组内各行、（可选）组尾
 *
 * @param <H>  组头 ViewHolder
 * @param <VH> 行 ViewHolder
 * @param <F>  组尾 ViewHolder
 */
public abstract class SectionAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view types are negative constants; onCreateViewHolder sends any value other than
     * the header and footer constants to onCreateItemViewHolder.
     */
    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // Section size is header plus items plus optional footer, e.g. sections of 2 items
            // with a footer and 0 items without one give 4 + 1 = 5.
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    /** 组头所在的列表位置 */
    public int getPositionForSection(int section) {
        int position = 0;
        // Adds the sizes of all earlier sections, so passing getSectionCount() returns the same
        // value as getItemCount().
        for (int s = 0; s < section; s++) {
            position += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return position;
    }

    /** 列表位置 → {组, 组内行号}；行号 -1 为组头，等于行数时为组尾 */
    private int[] locate(int position) {
        for (int s = 0; s < getSectionCount(); s++) {
            int size = 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
            // With section sizes 4 and 1, position 3 gives {0, 2}, which equals the item count and
            // so marks the footer, and position 4 becomes {1, -1}, the second header.
            if (position < size) {
                return new int[]{s, position - 1};
            }
            position -= size;
        }
        // Reached only for positions at or beyond the total count.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        int[] p = locate(position);
        if (p[1] < 0) {
            return TYPE_SECTION_HEADER;
        }
        // A row below the item count is an item; the only row left is the footer, whose row equals
        // the item count.
        return p[1] < getItemCountForSection(p[0]) ? TYPE_ITEM : TYPE_SECTION_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] p = locate(position);
        // getItemViewType walks the sections again, so each bind walks them twice.
        int type = getItemViewType(position);
        if (type == TYPE_SECTION_HEADER) {
            // These unchecked casts hold only if each factory returned the holder type matching
            // the view type it was given.
            onBindSectionHeaderViewHolder((H) holder, p[0]);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, p[0]);
        } else {
            onBindItemViewHolder((VH) holder, p[0], p[1]);
        }
    }
}
