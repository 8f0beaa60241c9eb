/*
 * Shows the nickname of the baby passed as a serialized "BabyEntity" extra. On a tap of the unbind
 * button it sends that baby's children user id to the server behind a loading dialog. A reply with
 * ret -1 shows the server's message and keeps the screen open. Any other reply shows the success
 * toast and closes it, and a request failure shows a generic error. The back arrow in the title
 * bar just finishes the screen.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BabyEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;

/**
 * 编辑宝贝信息：显示宝贝（"BabyEntity"），可解除与宝贝的绑定。
 */
public class EditBabyInfosActivity extends BaseFragmentActivity implements View.OnClickListener {

	private BabyEntity entity;
	private TextView tvBabyNickname;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_baby_infos);
		entity = (BabyEntity) getIntent().getSerializableExtra("BabyEntity");
	}

	@Override
	protected void setView() {
		tvBabyNickname = (TextView) findViewById(R.id.tv_baby_nickname);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvBabyNickname.setText(entity.getNickname());
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_disbind_baby).setOnClickListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	/**
	 * Only the unbind button is given this listener, so the clicked view is not checked.
	 */
	@Override
	public void onClick(View v) {
		RequestParams params = new RequestParams();
		// The id is sent as its decimal string under "childrenId", for example 42 becomes "42".
		params.put("childrenId", String.valueOf(entity.getChildrenUserId()));
		mLoadingDialog.show(R.string.str_loading_tip);
		ServerRequest.getInstance().getParentChildrenDisbind(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				// Only -1 counts as a refusal; every other ret value is taken as a successful
				// unbind.
				if (baseEntity.getRet() == -1) {
					mCustomToast.showShort(baseEntity.getMsg());
					return;
				}
				mCustomToast.showShort(R.string.str_disbind_success);
				finish();
			}

			@Override
			public void onFailure(String error) {
				// The dialog is dismissed on both paths, so a failed request never leaves the
				// screen blocked.
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
			}
		});
	}
}
