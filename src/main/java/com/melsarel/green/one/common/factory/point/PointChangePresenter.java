/*
 * Builds the ticket choice for the points exchange screen. Each ticket becomes a radio button
 * showing its name and price. A listener on the group keeps mSelectEntity equal to the checked
 * ticket, and a button below hands clicks to the caller. It also builds the plain text view used
 * in the payment dialog.
 */
package com.melsarel.green.one.common.factory.point;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.AccumulatePointTicketEntity;

import java.util.List;

/**
 * 积分兑换页面的充值券视图：每张券一个单选项（名称和所需积分，默认选中第一张），下面是兑换按钮，
 * 点击时交给页面的监听；另做支付对话框里的文字。
 */
public class PointChangePresenter {

	private AccumulatePointTicketEntity mSelectEntity;

	public View makeContent(Context context, String type, final List<AccumulatePointTicketEntity> list,
			View.OnClickListener listener) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		RadioGroup group = new RadioGroup(context);
		for (int i = 0; i < list.size(); i++) {
			RadioButton ticket = new RadioButton(context);
			// Ids start at 1, so checkedId - 1 is the ticket's index in the list, for example id 3
			// is list.get(2).
			ticket.setId(i + 1);
			ticket.setText(list.get(i).getName() + "  " + list.get(i).getPrice());
			group.addView(ticket);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mSelectEntity = list.get(checkedId - 1);
			}
		});
		// Checking id 1 fires the listener, so the first ticket is selected before the view is
		// returned.
		group.check(1);
		Button change = new Button(context);
		change.setText(R.string.str_point_change_title);
		change.setOnClickListener(listener);
		root.addView(group);
		root.addView(change);
		return root;
	}

	public View makeDialogContent(Context context, String content) {
		TextView text = new TextView(context);
		text.setText(content);
		return text;
	}

	public AccumulatePointTicketEntity getSelectEntity() {
		return mSelectEntity;
	}
}
