package com.obvifen.lib.view.recycler.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表的适配器：每组依次是组头、组内各项、（可选的）组尾，位置按此顺序连续排列
 *
 * @param <H>  组头的 ViewHolder
 * @param <VH> 组内项的 ViewHolder
 * @param <F>  组尾的 ViewHolder
 */
public abstract class SectionAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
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

    private int sectionSize(int section) {
        return 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
    }

    /**
     * 组头所在的位置
     */
    public int getPositionForSection(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += sectionSize(i);
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return getPositionForSection(getSectionCount());
    }

    @Override
    public int getItemViewType(int position) {
        int[] where = locate(position);
        int offset = where[1];
        if (offset == 0) {
            return TYPE_HEADER;
        }
        return offset > getItemCountForSection(where[0]) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateSectionHeaderViewHolder(parent, viewType);
            case TYPE_FOOTER:
                return onCreateSectionFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] where = locate(position);
        int section = where[0], offset = where[1];
        if (offset == 0) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (offset > getItemCountForSection(section)) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, offset - 1);
        }
    }

    /**
     * 位置所在的组，以及在组内的偏移（0 为组头）
     */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = sectionSize(section);
            if (position < start + size) {
                return new int[]{section, position - start};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }
}
