/*
 * Shows the three built-in chat backgrounds in a grid, plus a row that opens the device gallery.
 * The caller passes the id string of the background now in use, and setValue marks the matching
 * entry. setValue relies on setView having already created mAdapter. Tapping a grid entry opens
 * ChatBgPreviewActivity for result. Picking a gallery photo instead broadcasts the photo path with
 * ACTION_SELECTED_CHAT_BG. Both routes end with RESULT_OK and finish, and the result intent
 * carries no data.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ChatBgAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.entity.ChatBgEntity;
import com.melsarel.green.one.lib.mutiphotochoser.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatBgSelectActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	//自定义传入参数key值
	public static final String EXTRA_NAME_CHECK_IMG = "EXTRA_NAME_CHECK_IMG";
	
	//默认选中的背景图片
	public static final int DEFAULT_IMG_BG = 0; 
	
	//gridview适配器
	private ChatBgAdapter mAdapter;
	//聊天背景图片列表
	private List<ChatBgEntity> imgs = new ArrayList<ChatBgEntity>();
	
	private GridView mChatBgGV;
	
	//图片个数常量
	private static final int IMG_COUNT = 3;
	
	//REQUEST CODE 
	private static final int REQUEST_IMG_SELETED = 16;
	private static final int REQUEST_PICK_PHOTO = 19;
	
	//图片id
	private static final int[] imgIds = {
		DEFAULT_IMG_BG,
		R.drawable.chat_bg_desert,
		R.drawable.chat_bg_monster
	};
	
	/**
	 * Index i of imgIds, preImgIds and imgNameIds describes the same background.
	 */
	private static final int[] preImgIds = {
		R.drawable.chat_bg_default_preview,
		R.drawable.chat_bg_desert_preview,
		R.drawable.chat_bg_monster_preview
	};
	
	//图片名称id
	private static final int[] imgNameIds = {
		R.string.str_chat_bg_name_default,
		R.string.str_chat_bg_name_desert,
		R.string.str_chat_bg_name_monster
	};
	
	/**
	 * imgUri is the id string of the background in use; null or empty leaves every entry unmarked.
	 */
	public static void openChatBgSelectActivity(Activity context, String imgUri, int reqCode) {
		Intent intent = new Intent(context, ChatBgSelectActivity.class);
		intent.putExtra(EXTRA_NAME_CHECK_IMG, imgUri);
		context.startActivityForResult(intent, reqCode);
	}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title bar to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chat_bg_select_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_group_chat_bg));		
		
		mChatBgGV = (GridView)findViewById(R.id.gv_chat_bg);
		// The adapter wraps the imgs list itself, which is still empty here; setValue fills it
		// later.
		mAdapter = new ChatBgAdapter(this, imgs);
		mChatBgGV.setAdapter(mAdapter);
	}

	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if(intent != null) {
			String imgUri = intent.getExtras().getString(EXTRA_NAME_CHECK_IMG);
			buildImgs(imgUri);
			// Needed because entries were added after the adapter was attached.
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void setListener() {
		mChatBgGV.setOnItemClickListener(this);
		// This row is the only view given this listener, so onClick does not check the view id.
		findViewById(R.id.ll_show_system_img).setOnClickListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		super.clickTitleBarLeft();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		showSysImg();
	}
	
	/**
	 * @Title: showSysImg
	 * @Description: 选择系统图片，启动图片预览界面
	 */
	private void showSysImg() {
		Intent intent = new Intent("com.melsarel.green.one.lib.action.CHOSE_PHOTOS");
        intent.setClass(this, GalleryActivity.class);
        // A limit of 1 lets the gallery return a single photo.
        intent.putExtra("txtw.green.one.lib.extra.PHOTO_LIMIT", 1);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_PICK_PHOTO) {
			 if (resultCode == Activity.RESULT_OK) {
		          ArrayList<String> imagePaths = data.getStringArrayListExtra("txtw.green.one.lib.extra.PHOTO_PATHS");
		          
		          //广播恢复或更新聊天背景
		          Intent intent = new Intent("com.melsarel.green.one.ACTION_SELECTED_CHAT_BG");
		          // Only the first returned path is used; receivers of the broadcast apply it, and
		          // the result set below carries no data.
		          intent.putExtra("msgDefault", imagePaths.get(0));
		          sendBroadcast(intent);
		          
		          setResult(Activity.RESULT_OK);
		          finish();
		      }
		}else if(requestCode == REQUEST_IMG_SELETED && resultCode == Activity.RESULT_OK) {
			// The preview screen reported the background was chosen, so this selector closes too
			// and passes OK back to its caller.
			setResult(Activity.RESULT_OK);
			finish();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		//跳转到图片预览界面
		if(position <0 || position > IMG_COUNT)
			return;
		//聊天背景图片预览
		Intent intent = new Intent(this, ChatBgPreviewActivity.class);
		// The entity itself is sent as an extra, so ChatBgEntity must be Serializable or
		// Parcelable.
		intent.putExtra("msgDefault", imgs.get(position));
		startActivityForResult(intent, REQUEST_IMG_SELETED);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * @Title: buildImgs
	 * @Description: 构建聊天背景图片数据
	 * @param imgUri 传入图片id
	 */
	private void buildImgs(String imgUri) {
		for(int i=0;i<IMG_COUNT;i++) {
			ChatBgEntity model = new ChatBgEntity(); 
			model.setImgId(imgIds[i]+"");
			model.setPreViewImgId(preImgIds[i]);
			model.setImgName(imgNameIds[i]);
			// For example, if imgUri is "0", the default entry is marked used and the other two
			// are not; if imgUri is empty, none is marked.
			model.setUsed(!TextUtils.isEmpty(imgUri) && model.getImgId().equals(imgUri));
			imgs.add(model);
		}
	}

}
