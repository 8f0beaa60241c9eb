/*
 * Screen shown for a newly created group, built from a group name, a group id and a serialized
 * GroupsModel passed in the starting intent. It shows the group code, which can be copied by a
 * long press, and a description whose leading group name is styled larger and green. It also shows
 * a square QR code that encodes the group's details with the group avatar drawn in. One button
 * shares a group link through ShareSDK, and the other stores the group in UserCenterControl and
 * opens a friend chooser; returning from that chooser opens the group chat. The back key and left
 * title item go to MainActivity, while the right "finished" item opens the group chat directly.
 */
package com.melsarel.green.one.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.ShareEntity;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.ScanQrCodeUtil;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.listener.ZXKShareListener;
import com.melsarel.green.one.utils.ShareSDKUtil;
import com.umeng.analytics.MobclickAgent;

public class ShareCreateGroupActivity extends BaseFragmentActivity {
	/**
	 * Intent extra key for the new group's name, which is used to build the description text.
	 */
	public static final String NEW_GROUP_NAME = "newGroupName";
	private static final int DEFAULT_NULL = -1;
	/**
	 * Request code for ChooseFriendsActivity; onActivityResult answers it by opening the group
	 * chat.
	 */
	private static final int REQUEST_INVITE_FRIEND = 2;
	private String mGroupName;
	private Button btShareNewGroup;
	private Button btnInviteJoin;
	private GroupsModel group;
	/**
	 * Read from the "groupId" extra with -1 as the default. It is used in the QR payload and the
	 * invite intent, while the share URL uses group.getGroupId().
	 */
	private int groupId;
	private static final String TAG = "ShareCreateGroupActivity";
	private TextView tvGroupCode;
	private TextView tvDescription;
	private ImageView ivGroupQr;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Android requires the custom title feature to be requested before setContentView;
		// setFeatureInt then puts title_bar_main into that title area.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.share_create_group_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		btShareNewGroup = (Button) findViewById(R.id.bt_share_new_group);
		btnInviteJoin = (Button) findViewById(R.id.bt_invite_join);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), // left
				null, // top
				null, // right
				null); // bottom
		tvGroupCode = (TextView) findViewById(R.id.tv_group_code);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		ivGroupQr = (ImageView) findViewById(R.id.iv_group_qr);
	}

	@Override
	protected void setValue() {
		// Initializes ShareSDK before the share button can be used.
		ShareSDK.initSDK(this);
		tvTitleBarLeft.setText(getString(R.string.str_go_back));

		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, // left
				null, // top
				null, // right
				null); // bottom
		tvTitleBarRight.setText(getString(R.string.str_finished));

		Intent intent = getIntent();
		// The group and NEW_GROUP_NAME extras are dereferenced directly here, so any caller must
		// supply both.
		if (intent != null) {
			mGroupName = intent.getStringExtra(NEW_GROUP_NAME);
			groupId = intent.getIntExtra("groupId", -1);
			group = (GroupsModel) intent.getSerializableExtra("group");
			tvGroupCode.setText(group.getGroupCode());
			String allText = String.format(this.getResources().getString(R.string.str_group_description), mGroupName);
			// The span covers the first mGroupName.length() characters, which assumes the
			// formatted description begins with the name. For example, the name "Hikers" styles
			// characters 0 to 5.
			int length = mGroupName.length();
			ColorStateList csl = ColorStateList.valueOf(this.getResources().getColor(R.color.green));
			// Converts 28sp into pixels, because TextAppearanceSpan takes its text size in pixels.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources()
					.getDisplayMetrics());
			SpannableStringBuilder ssb = new SpannableStringBuilder(allText);
			ssb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, size, csl, null), 0, length,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tvDescription.setText(ssb);
			// The QR view is a square half the screen width; a 1080 px screen gives 540 x 540.
			final int width = ScreenUtil.getScreenWidth(this) * 1 / 2;
			final int height = width;
			ivGroupQr.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			((RelativeLayout) findViewById(R.id.rl_qr)).setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			// QR payload; for example, group id 7 gives "type=group&id=7&url=<avatar
			// url>&createId=<creator id>".
			final String data = "type=group" + "&id=" + groupId + "&url=" + group.getGroupFigureUrl() + "&createId=" + group.getCreateUserId();
			// Loads the avatar into the view first. When loading completes, the QR code is built
			// from data at width x height with the avatar embedded, and it replaces the avatar.
			// When loading fails, default_group_image is embedded instead. A WriterException is
			// only printed, and the view keeps whatever it showed.
			ImageLoader.getInstance().displayImage(group.getGroupFigureUrl(),
					ivGroupQr, BaseApplication.roundGroupOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage != null){
								try {
									Bitmap QrBitmap = ScanQrCodeUtil.cretaeBitmap(data, width, height, loadedImage);
									ivGroupQr.setImageBitmap(QrBitmap);
								} catch (WriterException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							try {
								Bitmap QrBitmap = ScanQrCodeUtil.cretaeBitmap(data, width, height,BitmapFactory.decodeResource(getResources(), R.drawable.default_group_image));
								ivGroupQr.setImageBitmap(QrBitmap);
							} catch (WriterException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	protected void setListener() {
		WidgetClickListener listener = new WidgetClickListener();
		btShareNewGroup.setOnClickListener(listener);
		btnInviteJoin.setOnClickListener(listener);
		tvGroupCode.setOnLongClickListener(new WidgetOnLongClickListener());
	}

	/**
	 * Puts the trimmed text on the clipboard and confirms with a short toast.
	 */
	public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		mCustomToast.showShort(R.string.str_group_code_copyed);
	}

	private class WidgetOnLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.tv_group_code:
				copy(tvGroupCode.getText().toString(), ShareCreateGroupActivity.this);
				break;
			default:
				break;
			}
			// Returning true consumes the long press for every view, including ones that match no
			// case.
			return true;
		}
	}

	private class WidgetClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_share_new_group:
				Bitmap shareImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				String imagePath = FileUtil.saveBitmapFile(shareImage, "zxk", ShareCreateGroupActivity.this);
				// The link is SERVER_M_IP followed by "?type=group&id=<group id>&code=<group
				// code>". The type 23 set below is the same value the chat entities use as their
				// message type.
				String group_url = ServerRequest.SERVER_M_IP + "?type=group" + "&id=" + group.getGroupId() + "&code="+group.getGroupCode();
				String group_text = ShareCreateGroupActivity.this.getString(R.string.str_share_group_text, group.getGroupCode());
				ShareEntity shareEntity = new ShareEntity();
				shareEntity.setTitle(ShareCreateGroupActivity.this.getString(R.string.str_app_name));
				shareEntity.setText(group_text);
				shareEntity.setUrl(group_url);
				shareEntity.setImagePath(imagePath);
				shareEntity.setType(23);
				ShareSDKUtil.share(ShareCreateGroupActivity.this, shareEntity, new ZXKShareListener(group, ShareCreateGroupActivity.this));
				break;
			case R.id.bt_invite_join:
				// The group is stored in UserCenterControl before the chooser starts; the chooser
				// itself receives only groupId and the "inviteJoinGroup" choose type.
				UserCenterControl.getInstance().setGroupsModel(group);
				// 跳转到选择好友界面
				Intent intent = new Intent(ShareCreateGroupActivity.this, ChooseFriendsActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("chooseType", "inviteJoinGroup");
				startActivityForResult(intent, REQUEST_INVITE_FRIEND);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void clickTitleBarLeft() {
		openMainActivity();
	}

	@Override
	protected void clickTitleBarRight() {
		openGroupChat();
		// 发起群聊
	}

	/**
	 * The back key is always consumed and leads to MainActivity; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			openMainActivity();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	/**
	 * Any return from the friend chooser opens the group chat, whatever its resultCode, and this
	 * screen then finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_INVITE_FRIEND:
			//跳转到群聊界面
			MessageEntity entity = new MessageEntity();
			entity.setHuanxinId(group.getHuanxinId());
			entity.setMsgTitle(group.getGroupName());
			entity.setMsgType(23);
			entity.setUserId(group.getGroupId());
			entity.setGroupId(group.getGroupId());
			entity.setCreateUserId(group.getCreateUserId());
			Intent intent = new Intent(ShareCreateGroupActivity.this, IMChatActivity.class);
			intent.putExtra("msgEntity", entity);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Builds the chat entity from the group, with both userId and groupId set to the group id and
	 * type 23. It passes the entity as "msgEntity" and finishes this screen so back does not
	 * return here.
	 */
	private void openGroupChat(){
		Intent intent = new Intent(ShareCreateGroupActivity.this, IMChatActivity.class);
		MessageEntity entity = new MessageEntity();
		entity.setHuanxinId(group.getHuanxinId());
		entity.setMsgTitle(group.getGroupName());
		entity.setMsgType(23);
		entity.setUserId(group.getGroupId());
		entity.setGroupId(group.getGroupId());
		entity.setCreateUserId(group.getCreateUserId());
		intent.putExtra("msgEntity", entity);
		startActivity(intent);
		ShareCreateGroupActivity.this.finish();
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the task,
	 * so going back lands on the main screen.
	 */
	private void openMainActivity(){

		Intent intent = new Intent(ShareCreateGroupActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}
	
	/**
	 * Umeng page timing for TAG, paired with the calls in onResume.
	 */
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
