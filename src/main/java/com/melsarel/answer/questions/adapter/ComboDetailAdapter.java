/*
 * Shows combo purchase records, one row per ComboDetailModel with the weekday and day of its
 * creation time, the purchase label with the price name, and the amount as a charge. refreshData
 * replaces the list and redraws.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.entity.ComboDetailModel;
import com.melsarel.answer.questions.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class ComboDetailAdapter extends IMBaseAdapter {

	public ComboDetailAdapter(Context context, List<ComboDetailModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_combo_detail_item, null);
			// The ViewHolder constructor finds the four text views and stores itself as the view's
			// tag, so the new instance need not be kept.
			new ViewHolder(convertView);
		}
		ComboDetailModel mEntity = (ComboDetailModel) getItem(position); 
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// getCreateTime is passed to Date unscaled, so it is taken as milliseconds.
		Date date = new Date(mEntity.getCreateTime());
		holder.tvWeek.setText(DateUtil.getWeekString(date, "\u5468"));
		holder.tvDate.setText(DateUtil.getDay(date));
		holder.tvComboBuy.setText(mContext.getString(R.string.str_combo_buy_item)+" "+mEntity.getPriceName());
		// The amount gets a leading minus sign and a fixed suffix.
		holder.tvComboMoney.setText("-"+mEntity.getAmount()+"\u5143");
		return convertView;
	}

	class ViewHolder {
		TextView tvWeek;
		TextView tvDate;
		TextView tvComboBuy;
		TextView tvComboMoney;

		public ViewHolder(View view) {
			tvWeek = (TextView) view.findViewById(R.id.tv_week);
			tvDate = (TextView) view.findViewById(R.id.tv_date);
			tvComboMoney = (TextView) view.findViewById(R.id.tv_combo_money);
			tvComboBuy = (TextView) view.findViewById(R.id.tv_combo_buy);
			view.setTag(this);
		}

	}

	public void refreshData(List<ComboDetailModel> dataList){
		this.list = dataList;
		this.notifyDataSetChanged();
	}
}
