/*
 * Adapts a generic list to a recycler view on top of BaseUltraAdapter, holding the backing list,
 * an item layout resource id, optional click listeners and highlight state. Each list change is
 * followed by a notification shifted by getHeaderCount(), so data index 0 lands after any header
 * rows. highLight tracks current and previous highlighted rows, and checkChoice compares tags
 * against the stored choice.
 */
package com.obvifen.lib.adapter;

import android.content.Context;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.view.recycler.BaseUltraAdapter;
import com.obvifen.lib.view.recycler.BaseViewHolder;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter<T, VH extends BaseViewHolder> extends BaseUltraAdapter<VH> {

    protected Context iContext;
    protected List<T> iDatas;

    protected int iItemViewResId;

    protected BaseViewHolder.OnItemClick iItemClick;
    protected BaseViewHolder.OnItemLongClick iItemLongClick;

    protected int iHighlightPos;
    protected int preHighlightPos;
    protected Object iChoiceTag = null;

    public BaseAdapter(Context context, List<T> list, int resId) {
        iContext = context;
        // A null list becomes an empty ArrayList, so later size and add calls never meet null.
        iDatas = list == null ? new ArrayList<>() : list;
        iItemViewResId = resId;
    }

    public void setItemClick(BaseViewHolder.OnItemClick iItemClick) {
        this.iItemClick = iItemClick;
    }

    public void setItemLongClick(BaseViewHolder.OnItemLongClick iItemLongClick) {
        this.iItemLongClick = iItemLongClick;
    }

    public void clearList() {
        iDatas = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void refreshList(List<T> list) {
        if (iDatas == null) {
            iDatas = new ArrayList<>();
        }
        iDatas = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        iDatas.add(item);
        // The appended item sits at the last data index; with 1 header and 3 items after the add,
        // row 1 + 3 - 1 = 3 is inserted.
        notifyItemInserted(getHeaderCount() + getCount() - 1);
    }

    public void insertItem(int pos, T item) {
        iDatas.add(pos, item);
        notifyItemInserted(getHeaderCount() + pos);
    }

    public void removeItem(int position) {
        iDatas.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
    }

    public void removeItem(T item) {
        // indexOf matches by equals, so only the first equal item is removed and an absent item
        // changes nothing.
        int position = iDatas.indexOf(item);
        if (position > -1) {
            removeItem(position);
        }
    }

    /**
     * 高亮
     */
    public void highLight(int position, Object choiceTag) {
        // Positions outside 0..getCount()-1 keep the old highlight, which becomes preHighlightPos
        // only if it was in range; e.g. highlighting 2 and then 5 with 1 header refreshes rows 6
        // and 3.
        if (position > -1 && position < getCount()) {
            if (iHighlightPos > -1 && iHighlightPos < getCount()) {
                preHighlightPos = iHighlightPos;
            }
            iHighlightPos = position;
        }
        setChoice(choiceTag);
        if (position == -1) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(iHighlightPos + getHeaderCount());
            notifyItemChanged(preHighlightPos + getHeaderCount());
        }
    }

    /**
     * set choice tag
     */
    public void setChoice(Object tag) {
        iChoiceTag = tag;
    }

    protected boolean checkChoice(Object tag) {
        // The tag passed in must be non-null whenever a choice is set, because equals is called on
        // it.
        return iChoiceTag != null && tag.equals(iChoiceTag);
    }

    /**
     * get item
     */
    public T getItem(int position) {
        return iDatas.get(position);
    }

    @Override
    public int getCount() {
        // A RealmList that RealmMan.isValid rejects counts as empty, so the adapter shows no rows
        // for it.
        return iDatas == null ? 0 : (iDatas instanceof RealmList && !RealmMan.isValid((RealmList) iDatas) ? 0 : iDatas.size());
    }
}
