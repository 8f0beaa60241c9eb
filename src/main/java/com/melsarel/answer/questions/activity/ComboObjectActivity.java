/*
 * Lets the user pay for a priced package, either through WeChat Pay or by asking a linked parent
 * to pay. onCreate binds the views, reads price_type and amount from the launching intent, starts
 * loading the related-parent list, and then wires the click listener and a payment broadcast
 * receiver. On the WeChat path, a preCharge request to the app server yields order data. That data
 * goes to a second request, which returns signed pay fields, and those are sent to the WeChat app
 * as a PayReq. PayReceiver then gets the outcome, and on success it sets RESULT_OK and closes. On
 * the parent path, the adapter's selected parent is posted, a toast is shown and the screen
 * closes. dataList is shared between the list fetch and the adapter.
 */
package com.melsarel.answer.questions.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.adapter.ComboParentPayAdapter;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.answer.questions.entity.ComboParentPayModel;
import com.melsarel.answer.questions.entity.ComboParentPayResponseEntity;
import com.melsarel.answer.questions.entity.ComboPayInfoResponseEntity;
import com.melsarel.answer.questions.entity.ComboPreChargeResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.DialogUtil;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class ComboObjectActivity extends BaseCompatActivity {

	/**
	 * Read from the "price_type" extra with -1 as the default, and sent to both the preCharge and
	 * askParentToPay requests.
	 */
	private int priceType;
	/**
	 * Read from the "amount" extra; in the shown code it is only used to display the price.
	 */
	private double amount;
	/**
	 * Set while the relatedList request is pending, so that getComboObjectFromServer returns at
	 * once if it is called again; every branch resets it.
	 */
	private boolean isLoading;
	private PayReceiver mReceiver;
	/**
	 * Created in setValue only when both extras are present; the confirm handler and pay() both
	 * dereference it.
	 */
	private IWXAPI api;

	private WidgetOnClcikListener listener;

	private RelativeLayout rlyWebchat;
	private ImageView ivWebchatSelect; 	// 微信选中
	private RelativeLayout rlyParentPay;	// 家长支付点击区域
	private ImageView ivIcon;				// 下拉图标
	private TextView tvConfirm;				// 确定按钮
	private TextView tvComboMoneyCount;		// 需支付的金额
	private LinearLayout llyComboParent;	// 家长列表区域
	private ListView lvComboParent;			// 家长列表
	private ComboParentPayAdapter mAdapter;	// 家长列表适配器
	/**
	 * The same list instance is handed to the adapter and filled by the relatedList response;
	 * entries are only appended.
	 */
	private List<ComboParentPayModel> dataList = new ArrayList<ComboParentPayModel>(); // 家长列表数据

	private View rlyNoNetState;		// 空状态布局
	private TextView tvDataStateIcon; 	// 图标
	private TextView tvDataStateMsg; 	// 提示信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combo_object);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		initToolbar();
		rlyWebchat = (RelativeLayout)findViewById(R.id.rly_webchat);
		ivWebchatSelect = (ImageView)findViewById(R.id.iv_webchat_select);
		rlyParentPay = (RelativeLayout)findViewById(R.id.rly_parent_pay);
		ivIcon = (ImageView)findViewById(R.id.iv_icon);
		tvConfirm = (TextView)findViewById(R.id.tv_confirm);
		tvComboMoneyCount = (TextView)findViewById(R.id.tv_combo_money_count);
		llyComboParent = (LinearLayout)findViewById(R.id.lly_combo_parent);
		lvComboParent = (ListView) findViewById(R.id.lv_combo_parent);

		rlyNoNetState = (View) findViewById(R.id.rly_data_state_ref);
		tvDataStateIcon = (TextView) findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg = (TextView) findViewById(R.id.tv_data_state_msg);

		// Without a network, the no-network overlay appears before any request is tried.
		if(NetWorkUtil.checkNetWork(this)) {
			rlyNoNetState.setVisibility(View.GONE);
		} else {
			showNoNetStateView();
		}

	}

	private void setValue() {
		setTopTitle(R.string.str_combo_object_title);
		mAdapter = new ComboParentPayAdapter(this, dataList);
		lvComboParent.setAdapter(mAdapter);
		priceType = getIntent().getIntExtra("price_type", -1);
		amount = getIntent().getDoubleExtra("amount", -1);
		// Both extras default to -1, so a missing extra closes the screen. finish() only schedules
		// the close, so onCreate still runs setListener, which registers the receiver that
		// onDestroy unregisters.
		if(priceType == -1 || amount == -1) {
			finish();
		} else {
			// String.valueOf on a double always shows a decimal part; for example, 30 becomes
			// "30.0" inside the formatted string.
			tvComboMoneyCount.setText(getString(R.string.str_combo_pay_money, String.valueOf(amount)));
			api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
			getComboObjectFromServer();
		}
	}

	private void setListener() {
		listener = new WidgetOnClcikListener();
		rlyParentPay.setOnClickListener(listener);
		rlyWebchat.setOnClickListener(listener);
		tvConfirm.setOnClickListener(listener);
		// The receiver is registered here and unregistered unconditionally in onDestroy, so this
		// call must keep running on every onCreate.
		registreReceiver();
	}

	private void registreReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.melsarel.green.one.ACTION_WEIXIN_PAY_SUCCESS");
		mReceiver = new PayReceiver();
		ComboObjectActivity.this.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ComboObjectActivity.this.unregisterReceiver(mReceiver);
	}

	/**
	 * First step of the WeChat path. The dialog cannot be cancelled, which blocks further taps
	 * until a callback dismisses it. A null body or a ret other than 0 just closes the dialog,
	 * with no message.
	 */
	private void getPreChargeFromServer() {
		final Dialog mDialog = DialogUtil.getProgressDialog(this, "获取订单中...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("priceType", priceType);
		params.put("tradePlatform", "1");
		params.put("orderType", "20");
		AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/preCharge", params, ComboPreChargeResponseEntity.class
				, new HttpResponseHandler<ComboPreChargeResponseEntity>()  {

			@Override
			public void onSuccess(int httpCode, final ComboPreChargeResponseEntity obj) {
				DialogUtil.dismissProgressDialog(ComboObjectActivity.this, mDialog);
				if(null == obj) {
					return;
				}
				if(obj.getRet() == 0) {
					ComboObjectActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Posting to the UI thread ensures the next step's dialog is created
							// there, whatever thread delivers this callback.
							getOrderDataFromServer(obj.getContent());
						}
					});
				}

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int httpCode, String resultMsg) {
				DialogUtil.dismissProgressDialog(ComboObjectActivity.this, mDialog);
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * Second step. The preCharge order's id, name and amount are forwarded, and the reply's fields
	 * are copied one-to-one into a PayReq.
	 */
	private void getOrderDataFromServer(ComboPreChargeResponseEntity.ComboPreChargeModel mEntity) {
		final Dialog mDialog = DialogUtil.getProgressDialog(this, "获取订单中...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("orderId", mEntity.getOrderId());
		params.put("priceName", mEntity.getPriceName());
		params.put("amount", mEntity.getAmount());
		params.put("type",
				"1");
		AnswerAsyncHttpUtils.weixinPost("/parentpay/app_order", params, ComboPayInfoResponseEntity.class, new HttpResponseHandler<ComboPayInfoResponseEntity>() {
			@Override
			public void onSuccess(int httpCode, final ComboPayInfoResponseEntity obj) {
				DialogUtil.dismissProgressDialog(ComboObjectActivity.this, mDialog);
				if(null == obj) {
					return;
				}
				if(obj.getRet() == 0) {
					// This local shadows the mEntity parameter, so from here on it refers to the
					// pay info, not the preCharge order.
					ComboPayInfoResponseEntity.ComboPayInfoModel mEntity = obj.getContent();
					//调起微信支付
					final PayReq req = new PayReq();
					req.appId = mEntity.getAppid();
					req.partnerId = mEntity.getPartnerid();
					req.prepayId = mEntity.getPrepayid();
					req.nonceStr = mEntity.getNoncestr();
					req.timeStamp = mEntity.getTimestamp();
					req.packageValue = mEntity.getPackagevalue();
					req.sign = mEntity.getSign();
					req.extData = "app data";
					ComboObjectActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pay(req);
						}
					});
				}
			}

			@Override
			public void onFailure(int httpCode, String resultMsg) {
				DialogUtil.dismissProgressDialog(ComboObjectActivity.this, mDialog);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * The app is registered with the API before the request is sent. Any exception is logged and
	 * toasted. The payment outcome does not return here; it arrives later through PayReceiver.
	 */
	private void pay(PayReq req) {
		try {
			api.registerApp("YOUR_WEIXIN_APP_ID");
			api.sendReq(req);
		} catch (Exception e) {
			Log.e(
					"PAY_GET",
					"异常："
							+ e.getMessage());
			Toast.makeText(ComboObjectActivity.this,
					"异常：" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parent path: the adapter's currently selected parent is sent, with priceType as a string
	 * here, unlike the int used in preCharge.
	 */
	private void sendParentPayToserver() {
		final Dialog mDialog = DialogUtil.getProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
		ComboParentPayModel mEntity = mAdapter.getSelectParent();
		RequestParams params = new RequestParams();
		params.put("parentId",mEntity.getParentId());
		params.put("priceType", priceType + "");
		AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/askParentToPay", params,
				BaseResponseEntity.class
				, new HttpResponseHandler<BaseResponseEntity>()  {

			@Override
			public void onSuccess(int httpCode, final BaseResponseEntity obj) {
				DialogUtil.dismissProgressDialog(ComboObjectActivity.this, mDialog);
				if(null == obj) {
					return;
				}
				if(obj.getRet() == 0) {
					ComboObjectActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastLengthShort(ComboObjectActivity.this, getString(R.string.str_combo_request_parent_success));
							ComboObjectActivity.this.finish();
						}
					});
				}

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int httpCode, String resultMsg) {
				DialogUtil.dismissProgressDialog(ComboObjectActivity.this, mDialog);
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * Sets the WeChat option's mark to isSelect but always marks confirm as selected, and onClick
	 * acts on confirm only while it is selected.
	 */
	public void setSelect(boolean isSelect) {
		ivWebchatSelect.setSelected(isSelect);
		tvConfirm.setSelected(true);
	}

	/**
	 * Called once from setValue. It loads the parents linked to this account and picks which state
	 * overlay to show.
	 */
	private void getComboObjectFromServer() {
		if(isLoading) {
			return;
		}
        isLoading = true;

		if(NetWorkUtil.checkNetWork(this)){
			rlyNoNetState.setVisibility(View.GONE);
			// The loading overlay is shown only when nothing is displayed yet, so existing rows
			// are not hidden behind it.
			if(null != dataList && dataList.size() == 0) {
				showDataLoadingStateView();
			}
			AnswerAsyncHttpUtils.get(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/relatedList", null,
					ComboParentPayResponseEntity.class, new HttpResponseHandler<ComboParentPayResponseEntity>() {
				@Override
				public void onSuccess(int httpCode, final ComboParentPayResponseEntity obj) {
					// A null body, a nonzero ret or an empty list leaves dataList unchanged;
					// updateUiData then shows the no-parent state.
					if (null != obj && obj.getRet() == 0) {
						List<ComboParentPayModel> mConboList = obj.getContent();
						if (null != mConboList && mConboList.size() > 0){
							dataList.addAll(mConboList);
						}
					}
					isLoading = false;
					updateUiData();
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(int httpCode, String resultMsg) {
					isLoading = false;
					if(!NetWorkUtil.checkNetWork(ComboObjectActivity.this)) {
						showNoNetStateView();
					} else {
						if(dataList.size() == 0) {
							showNoDataStateView();
						} else {
							rlyNoNetState.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onStart() {

				}
			});
		}else{
			showNoNetStateView();
			isLoading = false;
		}
	}

	/*************************** 视图操作 ***************************************/

	protected void updateUiData() {
		// The adapter is refreshed first, and then one overlay is chosen: the no-network overlay
		// takes priority over the empty state, and otherwise the overlay is hidden.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter.refreshData(dataList);
				if(!NetWorkUtil.checkNetWork(ComboObjectActivity.this)) {
					showNoNetStateView();
				} else {
					if(dataList.size() == 0) {
						showNoDataStateView();
					} else {
						rlyNoNetState.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void showDataLoadingStateView() {
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.GONE);
		tvDataStateIcon.setText(getString(R.string.str_data_loading_state_title));
	}

	private void showNoNetStateView() {
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(getString(R.string.str_no_net_state_title));
		tvDataStateMsg.setText("");
	}

	private void showNoDataStateView() {
		// Only this state hides the list, and none of the other state methods shows it again.
		lvComboParent.setVisibility(View.GONE);
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(getString(R.string.str_combo_no_parent));
		tvDataStateMsg.setText("");
	}

	/*************************** 内部类及事件 ***************************************/

	private class WidgetOnClcikListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.rly_parent_pay) {
				// The arrow's selected flag tracks whether the parent list is open. On the first
				// tap, the flag is false, so the list becomes VISIBLE and the flag flips to true;
				// the next tap hides it.
				llyComboParent.setVisibility(ivIcon.isSelected() ? View.GONE : View.VISIBLE);
				ivIcon.setSelected(!ivIcon.isSelected());
			} else if(v.getId() == R.id.rly_webchat) {
				mAdapter.setSelect(-1);
			}
			// This is a separate if, not part of the chain above, so a confirm tap is handled on
			// its own.
			if(v.getId() == R.id.tv_confirm) {
				if(tvConfirm.isSelected()) {
					if (ivWebchatSelect.isSelected()) {
						// A value of 0 is treated as WeChat not being installed. A nonzero value
						// below PAY_SUPPORTED_SDK_INT fails silently.
						if (api.getWXAppSupportAPI() == 0) {
							Toast.makeText(ComboObjectActivity.this,
									"未安装微信",
									Toast.LENGTH_SHORT).show();
						} else {
							final boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;
							if (isPaySupported) {
								getPreChargeFromServer();
							}
						}
					} else {
						sendParentPayToserver();
					}
				}
			}
		}

	}

	private class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while the screen is closing are ignored.
			if (isFinishing()) {
				return;
			}
			if (null == intent) {
				return;
			}
			// Only 0 counts as success. A missing extra gives -1 and is reported as failure, and
			// the screen then stays open so the user can try again.
			int result = intent.getIntExtra("resp_code", -1);
			Log.d("Pay", "onPayFinish, errCode = " + result);
			if (result == 0) {
				ToastUtil.ToastLengthShort(ComboObjectActivity.this, "支付成功。");
				// The launching intent is returned as the result data, together with RESULT_OK.
				ComboObjectActivity.this.setResult(RESULT_OK, getIntent());
				finish();
			} else {
				ToastUtil.ToastLengthShort(ComboObjectActivity.this, "支付失败。");
			}
		}
	}
}
