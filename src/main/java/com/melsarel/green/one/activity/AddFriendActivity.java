/*
 * Builds the add-friend screen as a list with a header and option rows. The header holds a search
 * bar and a "my code" entry that opens a dialog with the user's QR data. fillData builds the
 * option list, which holds one address-book row. It then posts a Handler message, and the handler
 * attaches the adapter to the list. Row taps are dispatched by each entity's type; header taps are
 * handled in onClick by view id.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AddFriendAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.ShowQrDialog;
import com.melsarel.green.one.entity.AddFriendEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         添加好友主界面
 */
public class AddFriendActivity extends BaseFragmentActivity implements android.view.View.OnClickListener {

	private static final String TAG = "AddFriendActivity";
	private ListView lvFriend;
	private AddFriendAdapter mAdapter;
	private List<AddFriendEntity> entitys = new ArrayList<AddFriendEntity>();

	/**
	 * These values act as row types stored in AddFriendEntity and checked in onItemClick;
	 * ADD_BY_PHONE_NUM also serves as the message code that makes the handler attach the adapter.
	 */
	private final int ADD_BY_PHONE_NUM = 1;
	private final int ADD_BY_CONTACT = 2;
	private final int ADD_BY_QR_CODE = 3;

	/**
	 * Created with the activity on the main thread, so the adapter is set on the UI thread after
	 * the current setValue call returns.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_BY_PHONE_NUM:
				mAdapter = new AddFriendAdapter(AddFriendActivity.this, entitys);
				lvFriend.setAdapter(mAdapter);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void loadLayout(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.add_friend_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.bg_back), null, null, null);
		lvFriend = (ListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getResources().getString(R.string.str_add_friend));
		// The header is added before the adapter is set, which older ListView versions require for
		// addHeaderView.
		addHeader();
		fillData();
	}

	private void addHeader() {
		View header = View.inflate(this, R.layout.add_friend_search_header, null);
		header.findViewById(R.id.tv_search_bar).setOnClickListener(this);
		TextView qrcode = (TextView) header.findViewById(R.id.tv_my_qrcode);
		qrcode.setText(getResources().getString(R.string.str_my_zxk_code,UserCenterControl.getInstance().getUserCenterEntity().getUserCode()));
		qrcode.setOnClickListener(this);
		lvFriend.addHeaderView(header);
	}

	private void fillData() {

		// Clearing first keeps a repeated fillData from adding a second address-book row.
		entitys.clear();
		entitys.add(new AddFriendEntity(getResources().getDrawable(R.drawable.add_by_address_book),
				getResources().getString(R.string.str_by_address_book),
				ADD_BY_CONTACT));

		mHandler.sendEmptyMessage(ADD_BY_PHONE_NUM);
	}

	@Override
	protected void setListener() {
		lvFriend.setOnItemClickListener(new LvOnItemClickListener());
	}

	/** listview的条目点击事件监听类 */
	private class LvOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parentView, View view,
				int position, long id) {
			// Position 0 is the header view, which has no AddFriendEntity behind it, so it is
			// skipped.
			if (position != 0) {
				AddFriendEntity item = (AddFriendEntity) parentView
						.getItemAtPosition(position);
				// Of the three types, only ADD_BY_CONTACT does anything: it opens ContactActivity.
				switch (item.getType()) {
				case ADD_BY_PHONE_NUM:// 手机号
					break;
				case ADD_BY_CONTACT:// 通讯录
					StartActivityUtil.startActivity(AddFriendActivity.this, ContactActivity.class);
					break;
				case ADD_BY_QR_CODE:// 二维码
					break;
				default:
					break;
				}

			}
		}

	}

	private void showQrCodeDialog() {

		UserCenterBaseInfosModel userEntity = UserCenterControl.getInstance().getUserCenterEntity();
		String userId = String.valueOf(userEntity.getUserId());

		if (!userId.isEmpty()) {
			Bundle bundle = new Bundle();
			// The QR text is SERVER_M_IP followed by type=user, the user id, the role id and the
			// user code as query parameters.
			bundle.putString("data", ServerRequest.SERVER_M_IP + "?type=user&" + "id=" + userId + "&identity=" + userEntity.getRoleId()
					+ "&identityCode=" + userEntity.getUserCode());
			// The whole user entity is passed as Serializable so the dialog can show the user's
			// details next to the code.
			bundle.putSerializable("info", userEntity);
			ShowQrDialog cover = new ShowQrDialog(this, bundle, true);
			cover.show();
		}
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarMiddle() {

	}

	@Override
	protected void clickTitleBarRight() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_bar:
			Intent intent = new Intent(this,SearchActivity.class);
			// SearchActivity receives search_data_source set to 18.
			intent.putExtra("search_data_source", 18);
			startActivity(intent);
			break;
		case R.id.tv_my_qrcode:
			showQrCodeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

}
