/*
 * Lists map point-of-interest search results. Each row shows a place title and a detail line built
 * from the city, district and snippet. The adapter keeps its own dataSources reference next to the
 * list given to IMBaseAdapter, and getView, refreshData and getCurrentPoiItem all use dataSources.
 * setSelect records which row was chosen, and getCurrentPoiItem returns the item at that row.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.melsarel.green.one.R;

import java.util.List;

/**
 * @Description 约会地图搜索内容适配器
 */
public class AppointmentMapSearchContentAdapter extends IMBaseAdapter {
	
	private List<PoiItem> dataSources;

	/**
	 * -1 means no selection has been made yet.
	 */
	private int selectIndex = -1;

	public AppointmentMapSearchContentAdapter(Context mContext, List<PoiItem> poiList) {
		super(mContext, poiList);
		this.dataSources = poiList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			convertView = View.inflate(mContext, R.layout.adapter_appointment_map_search_content_item, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem poiItem = dataSources.get(position);
		holder.tvAddress.setText(poiItem.getTitle());
		// The three parts are joined with no separator; for example, a city, a district and a
		// street snippet run together as one string.
		holder.tvDetailAddress.setText(poiItem.getCityName()+poiItem.getAdName()+poiItem.getSnippet());
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout llySerachContent;
		TextView tvAddress;
		TextView tvDetailAddress;
		public ViewHolder(View view){
			this.llySerachContent=(LinearLayout) view.findViewById(R.id.lly_serach_content);
			this.tvAddress=(TextView) view.findViewById(R.id.tv_address);
			this.tvDetailAddress=(TextView) view.findViewById(R.id.tv_detail_address);
			view.setTag(this);
		}
	}
	
	/**
	 * 刷新数据并重绘listview
	 * @param pNewsMessages 新数据
	 */
	public void refreshData(List<PoiItem> pNewsMessages) {
		// Only dataSources is replaced; selectIndex is kept, so an earlier index now points at the
		// same position in the new list.
		this.dataSources = pNewsMessages;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Records the index without redrawing, because the selection is only read back by
	 * getCurrentPoiItem.
	 */
	public void setSelect(int index){
		this.selectIndex=index;
	}
	
	public PoiItem getCurrentPoiItem(){
		PoiItem poiItem = null;
		// Returns null when nothing is selected or the list is null or empty; otherwise
		// selectIndex must be a valid index into the current list.
		if(selectIndex!=-1&&dataSources!=null&&dataSources.size()>0){
			poiItem = dataSources.get(selectIndex);
		}
		return poiItem;
	}

}
