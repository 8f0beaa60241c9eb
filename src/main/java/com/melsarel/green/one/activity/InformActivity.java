/*
 * Lets the user report a message's sender or group by picking one of six reasons and submitting.
 * setValue builds the reason list from the informs string array and shows it through
 * InformAdapter, with the submit button disabled. Tapping a row makes it the only checked entry,
 * stores it in informEntity and enables submit. The title-bar right button then calls accuse,
 * which posts the reason id and a target taken from the msgEntity extra. A successful report
 * closes the screen.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.InformEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class InformActivity extends BaseFragmentActivity {

	private static final String TAG = "InformActivity";
	private ListView mListView;
	private List<InformEntity> informList = new ArrayList<InformEntity>();
	/**
	 * The reason chosen in the list; it stays null until a row is tapped, which is why submit
	 * starts disabled.
	 */
	private InformEntity informEntity;
	private MessageEntity msgEntity;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.grade_select_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		mListView = (ListView) findViewById(R.id.lv_grade_select);
	}

	@Override
	protected void setValue() {
		msgEntity = (MessageEntity) getIntent()
				.getSerializableExtra("msgEntity");
		tvTitleBarLeft.setText(getResources().getString(R.string.str_inform));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.back_normal), null, null, null);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_submit);
		// Kept disabled until a reason is chosen, because accuse reads informEntity's id.
		tvTitleBarRight.setEnabled(false);
		// Ids run from 1 to 6 in array order, so index 0 becomes reason 1; the informs array needs
		// at least six entries.
		for (int i = 0; i < 6; i++) {
			InformEntity inform = new InformEntity();
			inform.setId(i + 1);
			inform.setName(getResources().getStringArray(R.array.informs)[i]);
			informList.add(inform);
		}
		mListView.setAdapter(new InformAdapter());
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void clickTitleBarRight() {
		accuse();
	}

	/**
	 * 举报
	 */
	private void accuse() {
		RequestParams params = new RequestParams();
		params.put("accuseType", String.valueOf(informEntity.getId()));
		// Message type 23 reports the group (target "2", id from getGroupId); every other type
		// reports the user (target "1", id from getUserId).
		params.put("accuseTarget",
				(msgEntity.getMsgType() == 23 ? "2"
						: "1"));
		params.put("accuseId", (msgEntity.getMsgType() == 23 ? String
				.valueOf(msgEntity.getGroupId()) : String.valueOf(msgEntity
				.getUserId())));
		ServerRequest.getInstance().sysAccuse(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						if (baseEntity.getRet() == 0) {
							// Only a successful report closes the screen; a server error or a
							// network failure leaves the choice in place so the user can submit
							// again.
							mCustomToast.showShort(R.string.str_accuse_success);
							finish();
						} else {
							mCustomToast.showShort(baseEntity.getMsg());
						}
					}

					@Override
					public void onFailure(String error) {
						mCustomToast.showShort(R.string.str_request_fail);
					}
				});
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InformActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InformActivity");
		MobclickAgent.onResume(this);
	}

	private class InformAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return informList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Rows are recycled through the ViewHolder tag, so the checkbox state is set from the
			// entity on every call rather than left over from an earlier row.
			final InformEntity inform = informList.get(position);
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = View.inflate(InformActivity.this,
						R.layout.user_center_single_selection_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tvInfo = (TextView) convertView
						.findViewById(R.id.tv_info);
				mViewHolder.cbSelect = (CheckBox) convertView
						.findViewById(R.id.cb_state);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.tvInfo.setText(inform.getName());
			if (inform.isChecked()) {
				mViewHolder.cbSelect.setChecked(true);
			} else {
				mViewHolder.cbSelect.setChecked(false);
			}
			// The listener is set again on each bind, so it always refers to this row's position
			// and entity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clearing every entry before checking the tapped one keeps at most one reason
					// checked; notifyDataSetChanged then redraws all rows.
					for (int i = 0; i < informList.size(); i++) {
						informList.get(i).setChecked(false);
					}
					informList.get(position).setChecked(true);
					InformAdapter.this.notifyDataSetChanged();
					informEntity = inform;
					tvTitleBarRight.setEnabled(true);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView tvInfo;
			private CheckBox cbSelect;
		}
	}
}
