/*
 * Shows the points mall: the user's point total and one tappable card per exchange item fetched
 * from the server. The total starts as the score passed in the launch intent. Each resume asks the
 * server for the current total and also stores it in UserCenterControl. The item list is loaded
 * once in setValue; makeContentView turns it into cards. Each card carries the item id as its view
 * id and the item code as its tag. onClick uses that tag to route both the fixed header buttons
 * and the cards to their target screens.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.AccumulatePointMallEntity;
import com.melsarel.green.one.entity.AccumulatePointMallResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.UserPointNumberInfoResponseEntity;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.DensityUtil;

import java.util.List;

/**
 * 积分商城
 * 
 */
public class AccumulatePointMallActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Both are looked up in setView; setValue and the point callback write to mPointTV, so they
	 * rely on setView having run.
	 */
	private TextView mPointTV,mPointDetailTV;
	/**
	 * The two tag constants mark the fixed buttons so onClick can tell them apart from cards,
	 * whose tags are item codes such as "fee".
	 */
	private static final String TAG_POINT_DETAIL = "point_detail";
	private static final String TAG_LOTTERY = "lottery";
	private ImageView mRotteryBtn;
	private ViewGroup mTicketsContentView;
	private static final String INTENT_BUNDLE_MSG_DEFAULT = "msgDefault";
	/**
	 * Set only by a successful, non-empty mall response; makeContentView iterates it and would
	 * throw if it were still null.
	 */
	private List<AccumulatePointMallEntity> entitys;
	/**
	 * Holds the last known point total: first the intent value, then the server's totalAmount.
	 */
	private int mScore;
	
	/**
	 * Passes the caller's known score so the header shows a number at once, before the server
	 * total arrives.
	 */
	public static void openAccumulatePointMallActivity(Context context, int score) {
		Intent intent = new Intent(context, AccumulatePointMallActivity.class);
		intent.putExtra(INTENT_BUNDLE_MSG_DEFAULT, score);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_accumulate_point_mall);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_point_mall_title);

		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitleBarRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvTitleBarRight.setTextColor(getResources().getColor(R.color.white));
		tvTitleBarRight.setText(R.string.str_point_rule_tip);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		
		mPointTV = (TextView) findViewById(R.id.tv_user_point);
		mPointDetailTV = (TextView) findViewById(R.id.tv_point_detail);
		mPointDetailTV.setTag(TAG_POINT_DETAIL);
		mRotteryBtn = (ImageView) findViewById(R.id.iv_lottery);
		mRotteryBtn.setTag(AccumulatePointMallActivity.TAG_LOTTERY);
		
		mTicketsContentView = (LinearLayout)findViewById(R.id.rl_mall_ticket_root);
		
	}

	@Override
	protected void setValue() {
		// Defaults to 0 when the activity is started without the score extra.
		mScore = getIntent().getIntExtra(INTENT_BUNDLE_MSG_DEFAULT, 0);
		// The int is turned into a String because TextView.setText(int) would treat the number as
		// a string resource id.
		mPointTV.setText(mScore+"");
		loadAccumulatePointChangeItems();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the total on every resume, so points spent on a screen opened from here show
		// up on return.
		getUserPointInfo();
	}

	private void makeContentView(){
		// Clears old cards first so a second load does not append duplicates.
		mTicketsContentView.removeAllViews();
		for(AccumulatePointMallEntity entity : entitys){
			View childView = LayoutInflater.from(this).inflate(R.layout.item_point_change_mall, null);
			// An unknown code maps to 0, which leaves the card with no background.
			childView.setBackgroundResource(getBackgroundResourceIdByType(entity.getCode()));
			childView.setVisibility(View.VISIBLE);
			// The item id travels on the view id; onClick reads it back with v.getId() and
			// forwards it to the exchange screen.
			childView.setId(entity.getId());
			// The code tag drives dispatch in onClick; a card with an unrecognised code does
			// nothing when tapped.
			childView.setTag(entity.getCode());
			childView.setOnClickListener(this);
			TextView typeTV = (TextView)childView.findViewById(R.id.tv_item_type);
			TextView desTV = (TextView)childView.findViewById(R.id.tv_item_des);
			typeTV.setText(entity.getName());
			int desId = getDesIdByType(entity.getCode());
			// Codes with no description string get 0 and keep whatever text the item layout holds.
			if(desId != 0){
				desTV.setText(desId);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        lp.gravity = Gravity.CENTER_VERTICAL;
	        // Adds 20dp of space below each card, converted to pixels for the current screen
	        // density.
	        lp.setMargins(0,0,0, DensityUtil.dip2px(this, 20));
			childView.setLayoutParams(lp);
			mTicketsContentView.addView(childView);
		}
	}
	
	private int getBackgroundResourceIdByType(String code){
		// Calling equals on the literal makes a null code fall through to 0 instead of throwing;
		// for example "flow" gives bg_flow.
		return ("fee").equals(code)?R.drawable.bg_bill:
			("flow").equals(code)?R.drawable.bg_flow:
				("qq").equals(code)?R.drawable.bg_qq:0;
	}
	
	private int getDesIdByType(String code){
		return ("fee").equals(code)?R.string.str_phone_fees_detail_tip:
			("flow").equals(code)?R.string.str_phone_flow_package_detail_tip:
				("qq").equals(code)?R.string.str_phone_qq_series_detail_tip:0;
	}

	@Override
	protected void setListener() {
		mPointDetailTV.setOnClickListener(this);
		mRotteryBtn.setOnClickListener(this);
	}
	
	@Override
	protected void clickTitleBarLeft() {
		super.clickTitleBarLeft();
		finish();
	}

	@Override
	protected void clickTitleBarRight() {
		super.clickTitleBarRight();
		Intent integralIntent = new Intent(this, WebViewActivity.class);
		integralIntent.putExtra("webviewUrl", ServerRequest.POINT_DESCRIPTION);
		startActivity(integralIntent);
	}

	@Override
	public void onClick(View v) {
		// Every tag set in this activity is a String; a view with no tag yields null and matches
		// no branch.
		String tag = (String)v.getTag();
		if(TAG_POINT_DETAIL.equals(tag)){
			AccumulatePointDetailActivity.openAccumulatePointDetailActivity(this);
		}else if(TAG_LOTTERY.equals(tag)){
			Intent integralIntent = new Intent(this, WebViewActivity.class);
			integralIntent.putExtra("webviewUrl", ServerRequest.LOTTERY_DRAW_URL);
			startActivity(integralIntent);
		}else if("fee".equals(tag)){
			// Each card code maps to a fixed exchange-type string, so "fee" opens the phone-fee
			// exchange for the tapped item's id.
			AccumulatePointChangeActivity.openAccumulatePointChangeActivity(this, v.getId(),"POINT_CHANGE_TYPE_PHONE_FEES");
		}else if("flow".equals(tag)){
			AccumulatePointChangeActivity.openAccumulatePointChangeActivity(this, v.getId(),"POINT_CHANGE_TYPE_FLOW_PACKAGE");
		}else if("qq".equals(tag)){
			AccumulatePointChangeActivity.openAccumulatePointChangeActivity(this, v.getId(),"POINT_CHANGE_TYPE_TENCENT_SERISE");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void loadAccumulatePointChangeItems(){
		// The dialog is dismissed in both callbacks, so it closes on success and on failure.
		mLoadingDialog.show(R.string.str_loading_tip);
		ServerRequest.getInstance().getPointChangeMall(null,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						mLoadingDialog.dismiss();
						// A ret of 0 marks success; any other value shows the same failure toast
						// as a network error.
						if(baseEntity.getRet() == 0){
							AccumulatePointMallResponseEntity entity = 
								JsonUtils.parseJson2Obj(content, AccumulatePointMallResponseEntity.class);
							// An empty item list is treated as a failure, so entitys and the cards
							// keep their previous state.
							if(entity != null && entity.getContent() != null && entity.getContent().size() > 0){
								entitys = entity.getContent();
								makeContentView();
							}else{
								mCustomToast.showShort(R.string.str_request_fail);
							}
						}else{
							mCustomToast.showShort(R.string.str_request_fail);
						}
					}

					@Override
					public void onFailure(String error) {
						mLoadingDialog.dismiss();
						mCustomToast.showShort(R.string.str_request_fail);
					}
				});
	}
	
	/**
	 * Failures are ignored, so the header keeps showing the intent score or the last fetched
	 * total.
	 */
	private synchronized void getUserPointInfo(){
		ServerRequest.getInstance().getUserPointNumber(null,
				new AsyncHttpResponseControl() {
					
					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						if(baseEntity.getRet() == 0){
							UserPointNumberInfoResponseEntity resEntity = 
									JsonUtils.parseJson2Obj(content, UserPointNumberInfoResponseEntity.class);
							if (resEntity != null && resEntity.getContent() != null) {
								mScore = resEntity.getContent().getTotalAmount();
								// Shares the new total with UserCenterControl so other screens
								// read the same number as this header.
								UserCenterControl.getInstance().setUserPoint(mScore);
								mPointTV.setText(resEntity.getContent().getTotalAmount()+"");
							}
						}
					}
					
					@Override
					public void onFailure(String error) {
					}
				});
	}

}
