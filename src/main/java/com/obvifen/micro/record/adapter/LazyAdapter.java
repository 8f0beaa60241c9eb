/*
 * List adapter over a List that sets itself on the given view when that view is an AdapterView.
 * getView inflates layoutId for each new row, builds the holder once and stores it as the row's
 * tag, then reuses the tag for recycled rows before deal fills in the data. createHolder reads the
 * VH type from the subclass's generic superclass and constructs it, passing this for a non-static
 * inner class. It then fills each View field with the view whose id name matches the field name.
 */
package com.obvifen.micro.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * 列表适配器基类：构造时把自己设给列表；每项用布局 layoutId，
 * ViewHolder（子类的内部类 VH）的 View 字段按字段名找布局中同名 id 的控件，
 * 子类在 deal 中填数据
 */
public abstract class LazyAdapter<T, VH> extends BaseAdapter {

	protected Context mContext;
	protected List<T> dataList;
	private final int layoutId;

	@SuppressWarnings("unchecked")
	public LazyAdapter(View listView, List<T> dataList, int layoutId) {
		this.mContext = listView.getContext();
		this.dataList = dataList;
		this.layoutId = layoutId;
		// Any other view only supplies the Context; no adapter is set on it.
		if (listView instanceof AdapterView) {
			((AdapterView<android.widget.Adapter>) listView).setAdapter(this);
		}
	}

	public abstract void deal(T data, VH viewHolder, int position, View convertView);

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VH holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VH) convertView.getTag();
		}
		deal(dataList.get(position), holder, position, convertView);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	private VH createHolder(View itemView) {
		try {
			// Index 1 is VH, found only when the runtime class directly extends LazyAdapter with
			// concrete type arguments, e.g. class A extends LazyAdapter<Item, A.Holder>; otherwise
			// the cast throws, and the exception is wrapped below.
			Class<VH> type = (Class<VH>) ((ParameterizedType) getClass().getGenericSuperclass())
					.getActualTypeArguments()[1];
			VH holder;
			Constructor<VH> ctor;
			// A non-static inner class constructor takes the enclosing instance as a hidden first
			// parameter, which is why this is passed.
			if (type.getEnclosingClass() != null && !java.lang.reflect.Modifier.isStatic(type.getModifiers())) {
				ctor = type.getDeclaredConstructor(type.getEnclosingClass());
				ctor.setAccessible(true);
				holder = ctor.newInstance(this);
			} else {
				ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				holder = ctor.newInstance();
			}
			for (Field field : type.getDeclaredFields()) {
				if (View.class.isAssignableFrom(field.getType())) {
					// A field named tvName is matched with the id named tvName; id 0 means no such
					// id, and the field stays unset. Only fields declared by VH itself are looked
					// at.
					int id = mContext.getResources().getIdentifier(field.getName(), "id", mContext.getPackageName());
					if (id != 0) {
						field.setAccessible(true);
						field.set(holder, itemView.findViewById(id));
					}
				}
			}
			return holder;
		} catch (Exception e) {
			// Any reflection failure comes out as one IllegalStateException that names the adapter
			// class.
			throw new IllegalStateException("ViewHolder of " + getClass().getName() + " cannot be built", e);
		}
	}
}
