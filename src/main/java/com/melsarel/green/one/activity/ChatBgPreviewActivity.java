/*
 * Shows the large preview of a chat background passed in the "msgDefault" extra. Commit broadcasts
 * the selected-background action with that entry's image id, sets RESULT_OK and closes; cancel
 * only closes.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.entity.ChatBgEntity;

public class ChatBgPreviewActivity extends BaseFragmentActivity implements View.OnClickListener{

	
	private ImageView mBgIV;
	
	private ChatBgEntity mEntity;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat_bg_preview_main);
	}

	@Override
	protected void setView() {
		mBgIV = (ImageView) findViewById(R.id.bg_view);
	}

	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if (intent != null) {
			// Under this key the launching intent carries the whole serializable entity. The
			// broadcast reuses the key for just the int image id.
			mEntity = (ChatBgEntity) intent.getExtras().getSerializable("msgDefault");
			if (mEntity != null) {
				mBgIV.setImageResource(mEntity.getPreViewImgId());
			}
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.bt_commit : {
				Intent intent = new Intent("com.melsarel.green.one.ACTION_SELECTED_CHAT_BG");
				// The broadcast carries getImgId, not the preview image id shown on this screen.
				intent.putExtra("msgDefault", mEntity.getImgId());
				sendBroadcast(intent);
				setResult(RESULT_OK);
				finish();
				break;
			}
			case R.id.bt_cancel : {
				finish();
				break;
			}
			default :
				break;
		}
	}

}
