/*
 * Redeems points for a chosen item. The item-type id and a type string arrive as Intent extras,
 * the item list is fetched from the server, and PointChangePresenter turns it into the content
 * view. Each edit of the phone input updates isPhoneNumLegal, and an 11-character valid number
 * starts one attribution lookup at a time. onClick checks the input against rules that depend on
 * the type and opens a pay dialog. When the dialog calls onRecharge, the presenter's selected item
 * id and the trimmed input are posted as a purchase. setValue relies on the views and the
 * presenter that setView creates.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.Config;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.factory.point.PointChangePresenter;
import com.melsarel.green.one.entity.AccumulatePointTicketEntity;
import com.melsarel.green.one.entity.AccumulatePointTicketResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.DialogUtil;

import java.util.List;

/**
 * 
 * @Description 积分商品兑换界面(充话费、流量等)
 *
 */
public class AccumulatePointChangeActivity extends BaseDialogActivity implements TextWatcher, View.OnClickListener, DialogUtil.IRechargeListener {

	/**
	 * Extra key for the item-type id; loadLayout reads it with a default of -1, and it is sent as
	 * itemTypeId.
	 */
	public static final String EXTRA_NAME_ID = "id";

	/**
	 * Extra key for the type string, which is compared against three fixed values to choose the
	 * input rules.
	 */
	public static final String EXTRA_NAME_TYPE = "type";
	
	private int id;
	
	private String mType;
	
	private EditText phoneNumInputET;
	
	private TextView phoneNumAttributeTV;
	
	private PointChangePresenter mPointChangePresenter;
	
	private ViewGroup ticketContentViewRoot;
	
	/**
	 * True only when the input is exactly 11 characters and passes AppUtil.isMobileNO; the
	 * phone-fee and flow types need it before the pay dialog opens.
	 */
	private boolean isPhoneNumLegal;
	
	/**
	 * Set while an attribution lookup is in flight and cleared on the UI thread when that lookup
	 * ends.
	 */
	private boolean isPhoneNumChecking;
	
	public static void openAccumulatePointChangeActivity(Context context,int id,String pointChangeType){
		Intent intent = new Intent(context, AccumulatePointChangeActivity.class);
		intent.putExtra(EXTRA_NAME_ID, id);
		intent.putExtra(EXTRA_NAME_TYPE, pointChangeType);
		context.startActivity(intent);
	}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView; Android throws if it
		// is requested afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_accumulate_point_change);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		id = getIntent().getIntExtra(EXTRA_NAME_ID, -1);
		mType = getIntent().getStringExtra(EXTRA_NAME_TYPE);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_point_change_title);
		phoneNumInputET = (EditText)findViewById(R.id.et_phone_num);
		phoneNumAttributeTV = (TextView)findViewById(R.id.tv_phone_attribution);
		mPointChangePresenter = new PointChangePresenter();
		ticketContentViewRoot = (FrameLayout)findViewById(R.id.rl_ticket_root);
		// Emptied so the root holds only the view built from the server response.
		ticketContentViewRoot.removeAllViews();
	}

	@Override
	protected void setValue() {
		// For this type the input takes a free-form account of up to 20 characters and the
		// attribution label is hidden, and onTextChanged skips phone validation.
		if("POINT_CHANGE_TYPE_TENCENT_SERISE".equals(mType)){
			phoneNumInputET.setHint(getString(R.string.str_phone_qq_input_tip));
			phoneNumInputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			phoneNumAttributeTV.setVisibility(View.GONE);
		}
		loadTicketContent(id);
	}


	/**
	 * The presenter builds the item view for the type and list, and it keeps the selection that
	 * onRecharge later reads through getSelectEntity.
	 */
	private void makeContentView(List<AccumulatePointTicketEntity> list) {
		View contentView = mPointChangePresenter.makeContent(this, mType, list, this);
		ticketContentViewRoot.addView(contentView);
	}

	@Override
	protected void setListener() {
		phoneNumInputET.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog text is the input, then a space and the attribution with its spaces removed,
		// if there is any attribution; e.g. "12345678901" with attribution "A B" gives
		// "12345678901 AB".
		StringBuilder sb = new StringBuilder(phoneNumInputET.getText().toString());
		sb.append(TextUtils.isEmpty(phoneNumAttributeTV.getText().toString()) ? "" : " ");
		sb.append(phoneNumAttributeTV.getText().toString().replaceAll(" ", ""));
		View dialogContentView = mPointChangePresenter.makeDialogContent(AccumulatePointChangeActivity.this,sb.toString());
		// The phone-fee and flow types need a legal number and a network; otherwise the toast
		// tells an empty input apart from an invalid one.
		if("POINT_CHANGE_TYPE_FLOW_PACKAGE".equals(mType) || "POINT_CHANGE_TYPE_PHONE_FEES".equals(mType)){
			if(isPhoneNumLegal){
				if(!NetWorkUtil.isNetworkAvailable(AccumulatePointChangeActivity.this)){
					mCustomToast.showShort(R.string.str_disable_network);
				}else{
					DialogUtil.showPayDialog(this, dialogContentView,this);
				}
			}else{
				if(TextUtils.isEmpty(phoneNumInputET.getText().toString())){
					mCustomToast.showShort(R.string.str_phone_empty_tip);
				}else{
					mCustomToast.showShort(R.string.str_phone_error_tip);
				}
			}
		}else if("POINT_CHANGE_TYPE_TENCENT_SERISE".equals(mType)){
			// This type only needs at least 5 characters and does not check the network here; a
			// type matching none of the three values does nothing on click.
			if(!TextUtils.isEmpty(phoneNumInputET.getText().toString()) && phoneNumInputET.getText().toString().length() >= 5){
				DialogUtil.showPayDialog(this, dialogContentView,this);
			}else{
				mCustomToast.showShort(R.string.str_phone_qq_input_wrong_tip);
			}
		}
	}

	@Override
	public void onRecharge() {
		// If nothing is selected, confirming sends no request.
		AccumulatePointTicketEntity selectEntity = mPointChangePresenter.getSelectEntity();
		if(null != selectEntity){
			int itemId = selectEntity.getId();
			buyPointChangePurchase(itemId , phoneNumInputET.getText().toString().trim());
		}
	}
	
	@Override
	protected void clickTitleBarLeft() {
		super.clickTitleBarLeft();
		finish();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// Only a length of exactly 11 is checked; any other length clears legality and the label,
		// e.g. deleting one digit from an 11-digit number empties the attribution.
		if(!"POINT_CHANGE_TYPE_TENCENT_SERISE".equals(mType)){
			if(!TextUtils.isEmpty(s) && s.toString().length() == 11){
				if(AppUtil.isMobileNO(s.toString())){
					isPhoneNumLegal = true;
					// Only one lookup runs at a time; a new valid number typed while one is
					// running is looked up when that one ends.
					if(!isPhoneNumChecking){
						checkPhoneNoAttribute(s.toString());
					}
				}else{
					// An 11-character string that fails isMobileNO is marked illegal, but the
					// previous attribution text stays.
					isPhoneNumLegal = false;
				}
			}else{
				isPhoneNumLegal = false;
				phoneNumAttributeTV.setText("");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * @Description 获取积分商品充值页面充值券信息
	 * @param id type对应的id
	 */
	private void loadTicketContent(int id){
		// The loading dialog is dismissed in both callbacks.
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("itemTypeId", String.valueOf(id));
		ServerRequest.getInstance().getPointChangeItemInfo(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				// A non-zero ret, or a missing or empty list, leaves the item area empty without
				// any message.
				if(baseEntity.getRet() == 0){
					AccumulatePointTicketResponseEntity entity = (AccumulatePointTicketResponseEntity)JsonUtils.parseJson2Obj(content, AccumulatePointTicketResponseEntity.class);
					if(null != entity && null != entity.getContent() && entity.getContent().size() > 0){
						makeContentView(entity.getContent());
					}
				}
			}

			@Override
			public void onFailure(String reason) {
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
			}
		});
	}
	
	/**
	 * @Description 充值商品,该接口为成功充值具体商品展示对话框 积分不足提示框
	 * @param itemId 充值券id
	 * @param phoneNum 充值手机号
	 */
	private void buyPointChangePurchase(int itemId,String phoneNum){
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("itemId", String.valueOf(itemId));
		// remark carries the trimmed input, which is either a phone number or an account.
		params.put("remark", phoneNum);
		ServerRequest.getInstance().buyPointChangePurchase(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				// ret 0 shows the result dialog and -1 the not-enough-points dialog; any other
				// code only dismisses the loading dialog.
				if(baseEntity.getRet() == 0){
					DialogUtil.showPointChangeResultDialog(AccumulatePointChangeActivity.this);
				}else if(baseEntity.getRet() == -1){
					DialogUtil.showPointNoEnoughDialog(AccumulatePointChangeActivity.this);
				}
			}

			@Override
			public void onFailure(String reason) {
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
			}
		});
	}
	
	/**
	 * @Description 查询手机号对应的归属地
	 * @param phoneNo 手机号
	 */
	private void checkPhoneNoAttribute(String phoneNo){
		// Without a network the lookup is skipped silently and the flag is left unchanged.
		if(NetWorkUtil.isNetworkAvailable(this)){
			isPhoneNumChecking = true;
			// Captured so the result can be matched against whatever the input holds when the
			// lookup ends.
			final String checkedNo = phoneNo;
			Config.checkPhoneNumAttribute(phoneNo, new Config.ILoadListener() {
				@Override
				public void onLoadStart() {
					
				}

				@Override
				public void onLoadEnd(final int resultCode, final String attributeAdress) {
					// runOnUiThread keeps the flag and view updates on the main thread, whichever
					// thread calls onLoadEnd.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isPhoneNumChecking = false;
							String currentNo = phoneNumInputET.getText().toString();
							// A stale result is discarded; e.g. the lookup for A runs, the user
							// types a legal B (skipped while checking), A's result arrives, B
							// differs, so B is looked up now.
							if(!checkedNo.equals(currentNo)){
								if(isPhoneNumLegal){
									checkPhoneNoAttribute(currentNo);
								}
								return;
							}
							phoneNumAttributeTV.setVisibility(View.VISIBLE);
							// On 0 the returned text becomes the label; otherwise it is shown as a
							// toast and the label gets a fixed text.
							if(resultCode == 0){
								phoneNumAttributeTV.setText(attributeAdress);
							}else{
								mCustomToast.showShort(attributeAdress);
								phoneNumAttributeTV.setText("\u672a\u77e5\u5f52\u5c5e\u5730");
							}
						}
					});
				}
			});
		}
	}
	
}
