/*
 * Bottom popup with three single-choice columns for province, city and district, backed by one
 * flat list of areas. setData groups areas by parent id and treats any area whose parent is absent
 * from the list, or is itself, as a province. Picking a row refills the columns to its right and
 * selects their first row. OK hands the three selected areas to the listener and closes the popup;
 * position and getDistrict find nothing until setData has run.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melsarel.green.one.entity.db.AreasModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从底部弹出的省、市、区三列选择；数据是全部地区（各自带父 id），确定后把选中的省市区交给监听。
 * 没有下一级的地区，下一级就是它自己
 */
public class AreaSelectPopupWindow extends PopupWindow {

	/** 选好省市区的监听 */
	public interface OnAreaSelectListener {
		void areaSelectDone(AreasModel province, AreasModel city, AreasModel district);
	}

	/** setData 已把地区排成省市区 */
	public boolean initCompleted;

	private OnAreaSelectListener mListener;

	private final List<AreasModel> mProvinces = new ArrayList<AreasModel>();

	/**
	 * Parent id to its direct children, in input order.
	 */
	private final Map<Integer, List<AreasModel>> mChildren = new HashMap<Integer, List<AreasModel>>();

	/**
	 * Rows shown in the city column, refilled in place on each province choice.
	 */
	private final List<AreasModel> mCities = new ArrayList<AreasModel>();

	/**
	 * Rows shown in the district column, refilled in place on each city choice.
	 */
	private final List<AreasModel> mDistricts = new ArrayList<AreasModel>();

	private final ListView mProvinceList;

	private final ListView mCityList;

	private final ListView mDistrictList;

	/**
	 * Indexes of the current choice in mProvinces, mCities and mDistricts, read when OK is tapped.
	 */
	private int mProvince;

	private int mCity;

	private int mDistrict;

	public AreaSelectPopupWindow(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(context);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Provinces are empty before setData or with no data; otherwise cities and
				// districts always have a row, because childrenOf returns at least the area
				// itself.
				if (mListener != null && !mProvinces.isEmpty()) {
					mListener.areaSelectDone(mProvinces.get(mProvince), mCities.get(mCity), mDistricts.get(mDistrict));
				}
				dismiss();
			}
		});
		LinearLayout columns = new LinearLayout(context);
		mProvinceList = column(context, columns);
		mCityList = column(context, columns);
		mDistrictList = column(context, columns);
		root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDisplayMetrics().heightPixels / 3));
		mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectProvince(position);
			}
		});
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(position);
			}
		});
		mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A district has nothing below it, so a tap only records the index.
				mDistrict = position;
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	private static ListView column(Context context, LinearLayout columns) {
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Zero width with weight 1 splits the row into three equal columns.
		columns.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return list;
	}

	public void setOnAreaSelectListener(OnAreaSelectListener listener) {
		mListener = listener;
	}

	/** 全部地区：父 id 找不到的是省 */
	public void setData(List<AreasModel> areas) {
		// Clearing lets setData be called again with new data.
		mProvinces.clear();
		mChildren.clear();
		Map<Integer, AreasModel> byId = new HashMap<Integer, AreasModel>();
		for (AreasModel area : areas) {
			// Areas sharing an id keep only the last one in byId, but each is still placed below.
			byId.put(area.getId(), area);
		}
		for (AreasModel area : areas) {
			// E.g. ids 1, 10, 100 with parents 0, 1, 10 and no id 0: 1 is a province, 10 goes
			// under 1, 100 under 10; an area that is its own parent counts as a province, so it
			// never lists itself as a child.
			if (byId.containsKey(area.getParentId()) && area.getParentId() != area.getId()) {
				List<AreasModel> children = mChildren.get(area.getParentId());
				if (children == null) {
					children = new ArrayList<AreasModel>();
					mChildren.put(area.getParentId(), children);
				}
				children.add(area);
			} else {
				mProvinces.add(area);
			}
		}
		mProvinceList.setAdapter(adapter(mProvinces));
		if (!mProvinces.isEmpty()) {
			selectProvince(0);
		}
		initCompleted = true;
	}

	private ArrayAdapter<String> adapter(List<AreasModel> areas) {
		List<String> names = new ArrayList<String>();
		for (AreasModel area : areas) {
			names.add(area.getName());
		}
		// Takes its context from the content view, which the constructor sets before any call
		// reaches here.
		return new ArrayAdapter<String>(getContentView().getContext(), android.R.layout.simple_list_item_single_choice, names);
	}

	private List<AreasModel> childrenOf(AreasModel area) {
		List<AreasModel> children = mChildren.get(area.getId());
		List<AreasModel> result = new ArrayList<AreasModel>();
		// A leaf becomes its own only child, e.g. a province without cities shows itself in the
		// city and district columns, and OK then returns it three times.
		if (children == null || children.isEmpty()) {
			result.add(area);
		} else {
			result.addAll(children);
		}
		return result;
	}

	private void selectProvince(int position) {
		mProvince = position;
		mProvinceList.setItemChecked(position, true);
		mCities.clear();
		// childrenOf returns a new list, so clearing mCities never empties an entry of mChildren.
		mCities.addAll(childrenOf(mProvinces.get(position)));
		mCityList.setAdapter(adapter(mCities));
		// Resets the city to the first row, which in turn resets the district to the first row.
		selectCity(0);
	}

	private void selectCity(int position) {
		mCity = position;
		mCityList.setItemChecked(position, true);
		mDistricts.clear();
		mDistricts.addAll(childrenOf(mCities.get(position)));
		mDistrictList.setAdapter(adapter(mDistricts));
		mDistrict = 0;
		// Checked after the adapter is set so the highlight matches mDistrict.
		mDistrictList.setItemChecked(0, true);
	}

	private static int indexOf(List<AreasModel> areas, String name) {
		for (int i = 0; i < areas.size(); i++) {
			// Exact match only; the first area with the name wins.
			if (areas.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** 选中按名称给出的省市区（找不到的一级不动） */
	public void position(String province, String city, String district) {
		int p = indexOf(mProvinces, province);
		if (p < 0) {
			return;
		}
		selectProvince(p);
		int c = indexOf(mCities, city);
		if (c < 0) {
			return;
		}
		selectCity(c);
		int d = indexOf(mDistricts, district);
		if (d >= 0) {
			mDistrict = d;
			mDistrictList.setItemChecked(d, true);
		}
	}

	/** 按名称找到区；任一级找不到时为 null */
	public AreasModel getDistrict(String province, String city, String district) {
		// Looks up by name through childrenOf without changing the selection in the columns.
		int p = indexOf(mProvinces, province);
		if (p < 0) {
			return null;
		}
		List<AreasModel> cities = childrenOf(mProvinces.get(p));
		int c = indexOf(cities, city);
		if (c < 0) {
			return null;
		}
		List<AreasModel> districts = childrenOf(cities.get(c));
		int d = indexOf(districts, district);
		// For a leaf province the city list is the province itself, so city must equal the
		// province name.
		return d < 0 ? null : districts.get(d);
	}

	/** 在 parent 所在窗口的底部弹出 */
	public void showAtBottom(View parent, int x, int y) {
		// x and y are offsets from the bottom of the parent's window.
		showAtLocation(parent, Gravity.BOTTOM, x, y);
	}
}
