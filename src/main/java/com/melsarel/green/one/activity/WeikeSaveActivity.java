/*
 * Collects a micro-lesson's name, chapter, knowledge point and agreement consent, and passes them
 * back through a broadcast, an activity result or a queued edit. setValue reads the intent extras
 * isSave, come_from and weikeId, which decide the title bar, which rows show, and whether an
 * existing record is fetched into mWeikeModel. The chapter and knowledge pickers return ids and
 * names through onActivityResult. A TextWatcher caps the name length and undoes pasted input that
 * contains characters outside its allowed ranges. checkData gates every save or upload path.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.micro.record.control.BreakPointQueueControl;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.DateTimeUtil;
import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.WeikeAgreementShowResponseEntity;
import com.melsarel.green.one.entity.WeikeDetailResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;

import java.io.UnsupportedEncodingException;

public class WeikeSaveActivity extends BaseFragmentActivity implements View.OnClickListener{
	private static final String TAG = WeikeSaveActivity.class.getSimpleName();
	private Button btn_upload_weike;
	private EditText edt_weike_name;
	private EditText tv_chapter,tv_knowledge;
	private ImageView img_chapter, img_knowledge;
	private CheckBox ckb_user_agreement;
	private TextView tv_user_agreement;
	private TextView tv_reset_upload;
	private LinearLayout ll_upload_weike;
	private RelativeLayout rll_user_agreement;
	private static final String WEIKE_USER_AGREEMENT = "WEIKE_USER_AGREEMENT";
	/**
	 * Defaults to true when the ISSAVE extra is absent. When true, leaving the screen asks for
	 * confirmation and the upload row stays hidden.
	 */
	private boolean isSave;
	private int chapterId;
	private int knowledgeId;
	/**
	 * Limit in GBK bytes passed to substring, so 40 ASCII characters or 20 Chinese characters.
	 */
	private final int MAXLEN = 40;
	private String fullNodePathName = "";
	/**
	 * The three request codes are matched in onActivityResult. Only the chapter and knowledge
	 * codes have cases, so the agreement screen's result is ignored.
	 */
	public static final int CHAPTER_REQUEST_CODE = 1;
	public static final int KNOWLEDGE_REQUEST_CODE = 2;
	public static final int AGREEMENT_REQUEST_CODE = 3;
	public static final String ISSAVE = "issave";
	/**
	 * 微课搜索参数 gradeId(年级id)、textbookId(教材id)
	 */
	private String gradeId;
	/**
	 * Both ids are set only from the chapter picker's result and are parsed to int when saving,
	 * falling back to 0 when null or unparsable.
	 */
	private String textbookId;
	/**
	 * 从哪里进入
	 */
	private int come;
	/**
	 * 微课名称
	 */
	private TextView tv_weike_name;
	/**
	 * 修改微课
	 */
	protected static final int requestCode = 99;
	/***
	 * 编辑微课
	 */
	public final static int weikeEmploy = 99;
	/**
	 * 微课
	 */
	protected WeikeModel mWeikeModel ;
	/**
	 * requestWindowFeature has to run before setContentView, and setFeatureInt after it, or the
	 * custom title bar is not applied.
	 */
	@Override
	protected void loadLayout(Bundle saveInstanceState) {
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
	    setContentView(R.layout.activity_weike_save);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);  
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarRight.setCompoundDrawables(null, null, null, null);
		img_chapter = (ImageView) findViewById(R.id.img_chapter);
		img_knowledge = (ImageView) findViewById(R.id.img_knowledge);
		tv_chapter = (EditText) findViewById(R.id.et_chapter);
		tv_knowledge = (EditText) findViewById(R.id.et_knowledge);
		edt_weike_name = (EditText) findViewById(R.id.edt_weike_name);
		tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
		tv_weike_name = (TextView) findViewById(R.id.tv_weike_name);
		tv_reset_upload = (TextView) findViewById(R.id.tv_reset_upload);
		ckb_user_agreement = (CheckBox) findViewById(R.id.ckb_user_agreement);
		ll_upload_weike = (LinearLayout) findViewById(R.id.ll_upload_weike);
		btn_upload_weike = (Button) findViewById(R.id.btn_upload_weike);
		rll_user_agreement = (RelativeLayout) findViewById(R.id.rll_user_agreement);
	}

	@Override
	protected void setValue() {
		// In upload mode the name is shown from the "wkName" extra, and the upload button returns
		// the entered data as this activity's result.
		isSave = getIntent().getBooleanExtra(ISSAVE,true);
		if(isSave){
			tvTitleBarLeft.setText(getString(R.string.weike_save_titlebar_title));
			tvTitleBarRight.setText(getString(R.string.str_save));
			ll_upload_weike.setVisibility(View.GONE);
			btn_upload_weike.setVisibility(View.GONE);
		}else{
			tv_weike_name.setText(getIntent().getStringExtra("wkName"));
			tvTitleBarLeft.setText(getString(R.string.str_weike_upload));
			ll_upload_weike.setVisibility(View.VISIBLE);
			btn_upload_weike.setVisibility(View.VISIBLE);
		}
		tvTitleBarRight.setVisibility(View.VISIBLE);
		getAgreementShow();
		/** 微课从哪里进入 */
		come = getIntent().getIntExtra("come_from", 0);
		// Entry points 11 and 12 hide the chapter and knowledge row, and checkData then skips the
		// chapter and agreement checks for them.
		if(come == 11 || come == 12){
			findViewById(R.id.ll_chapter_and_knowledge).setVisibility(View.INVISIBLE);
		}
		// weikeEmploy (99) means editing an existing lesson. Its detail is fetched so that
		// clickTitleBarRight can copy topic, video type, object and file ids from mWeikeModel.
		if(come ==  weikeEmploy){
			int weikId = getIntent().getIntExtra("weikeId", 0);
			getWeikeDetailFromServer(weikId);
		}
	}

	@Override
	protected void setListener() {
		img_chapter.setOnClickListener(this);
		img_knowledge.setOnClickListener(this);
		tv_chapter.setOnClickListener(this);
		tv_knowledge.setOnClickListener(this);
		tv_user_agreement.setOnClickListener(this);
		ckb_user_agreement.setOnClickListener(this);
		tv_reset_upload.setOnClickListener(this);
		btn_upload_weike.setOnClickListener(this);
		initTextWatcher();
		edt_weike_name.addTextChangedListener(mTextWatcher);
	}

	/** 获取是否显示用户协议 */
	private void getAgreementShow() {
		ServerRequest.getInstance().getAgreementShow(null, new AsyncHttpResponseControl(){
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// The agreement row is hidden only when the request succeeds with ret 0 and
				// agreementShow is non-zero. Any other response or failure keeps it visible so
				// consent can still be given.
				if(null != baseEntity && baseEntity.getRet() == 0){
					WeikeAgreementShowResponseEntity entity = (WeikeAgreementShowResponseEntity) JsonUtils.parseJson2Obj(content,
							WeikeAgreementShowResponseEntity.class);
					rll_user_agreement.setVisibility(null != entity && null != entity.getContent()
							&& entity.getContent().getAgreementShow() != 0 ? View.GONE : View.VISIBLE);
				}else{
					rll_user_agreement.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(String error) {
				rll_user_agreement.setVisibility(View.VISIBLE);
			}
		});;
	}
	//~=========== 不能输入表情符号部分 start ================
	private TextWatcher mTextWatcher;
	/**
	 * Snapshot taken in beforeTextChanged, restored when newly entered text is rejected.
	 */
	private String inputAfterText; // 输入前的文本内容
	private int cursorPos;// 输入前的光标位置
	private int lastPos;	// 新输入内容的结束位置
	/**
	 * Set before the restoring setText so that the nested callbacks from that call neither
	 * overwrite the snapshot nor re-check. The nested onTextChanged clears it again.
	 */
	private boolean resetText; // 是否重置了EditText的内容
	/**
	 * 初始化输入框
	 */
	private void initTextWatcher() {
		mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// length counts chars below 0x80 as 1 and others as 2. For example, 20 Chinese
				// characters give 40 and trigger truncation, and substring then keeps all 20
				// because each takes 2 GBK bytes.
				if (!resetText) {
					// 获取EditText内容
					Editable editable = edt_weike_name.getText();
					// 获取输入字符数
					int len = length(editable.toString());
					// 截取指定字符串后的内容
					if (40 <= len) {
						String str = editable.toString();
						String newStr = substring(str, MAXLEN);
						// The watcher is detached around setText so that the truncating change
						// does not re-enter this callback.
						edt_weike_name.removeTextChangedListener(mTextWatcher);
						edt_weike_name.setText(newStr);
						edt_weike_name.addTextChangedListener(mTextWatcher);
						editable = edt_weike_name.getText();
						// 获取新输入内容长度
						len = editable.length();
						// 设置新的光标所在位置
						Selection.setSelection(editable, len);
					}
					// count 为新输入的字符数
					if (count >= 2) {// 表情符号的字符长度最小为2
						try {
							// 截取新输入的内容
							lastPos = cursorPos + count > s.length() ? s
									.length() : cursorPos + count;
							CharSequence input = s.subSequence(cursorPos,
									lastPos);
							boolean emojiChat = containsEmoji(input.toString());
							if (emojiChat) {
								resetText = true;
								edt_weike_name.setText(inputAfterText);
								CharSequence text = edt_weike_name.getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText,
											text.length());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!resetText) {
					// 获取光标的位置
					cursorPos = edt_weike_name.getSelectionEnd();
					// 保存改变前的文本
					inputAfterText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}
	//~=========== 不能输入表情符号部分 end=================
	
	@Override
	protected void clickTitleBarLeft() {
	    // In save mode the user is asked before leaving; in upload mode the screen just closes.
	    if(isSave){
	    	showSaveDialog();
	    }else{
	    	finish();
	    }
	}

	/**
	 * Only the positive button closes the activity; the negative handler does nothing itself.
	 */
	private void showSaveDialog() {
	    new CustomDialog.Builder(this).setTitle("温馨提示")
		.setMessage("保存微课信息将便于您的微课资源管理，您尚未保存，确定放弃吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();;
	}
	
	@Override
	public void onBackPressed() {
	    // Back is routed through the same path as the left title button, so the confirmation also
	    // appears here.
	    clickTitleBarLeft();
	}
	
	@Override
	protected void clickTitleBarRight() {
		int come = getIntent().getIntExtra("come_from", 0);
		Weike weiKe = new Weike();
		// 从备存页面、反复练习进入
		weiKe = (Weike) getIntent().getSerializableExtra("weike");
		if (null == weiKe) {
			weiKe = new Weike();
			weiKe.setWeikecreatetime(DateTimeUtil.getDateTimeByFormat("yyyyMMddHHmmss"));
		}
		weiKe.setWeikechapterid(chapterId);
		weiKe.setWeikeknowledgepointid(knowledgeId);
		weiKe.setWeikesubjectid(UserCenterControl.getInstance().getUserCenterEntity().getCourseId());
		weiKe.setWeikesectionid(StringUtil.stringToInt(gradeId, 0));
		weiKe.setWeikematerialsid(StringUtil.stringToInt(textbookId, 0));
		weiKe.setWeikename(edt_weike_name.getText().toString());
		// Entry points 11 and 12 broadcast the upload action including come_from. The edit path
		// needs mWeikeModel loaded; if the detail fetch never filled it, control falls to the last
		// branch.
		if ((come == 11 || come == 12)) {
			if (checkData()) {
				Intent data2 = new Intent("com.obvifen.micro.record.receive.upload");
				data2.putExtra("come_from", come);
				data2.putExtra("weike", weiKe);
				data2.putExtra("is_save", true);
				sendBroadcast(data2);
				finish();
			}
		} else if(come == weikeEmploy && null != mWeikeModel ){
			if (checkData()) {
				weiKe.setTopicId(mWeikeModel.getTopicId());
				weiKe.setVideoType(mWeikeModel.getVideoType());
				weiKe.setWeikeobjectid(mWeikeModel.getObjectId());
				weiKe.setWeikeImageId(mWeikeModel.getFileId());
				// The edited record is queued through BreakPointQueueControl and also returned to
				// the caller as RESULT_OK with is_save set.
				BreakPointQueueControl.getInstance().weikeEmploy(weiKe);
				Intent data = new Intent();
				data.putExtra("come_from", come);
				data.putExtra("weike", weiKe);
				data.putExtra("is_save", true);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		} else {
			// An intent extra type of 1 blocks saving here even when checkData passes. Entry
			// points 5, 6 and 13 send the upload broadcast with come_from; all others send the
			// main-save broadcast without it.
			if (checkData() && getIntent().getIntExtra("type", 0) != 1) {
				Intent data = null;
				if(come == 6 || come == 5 || come == 13){
					data = new Intent("com.obvifen.micro.record.receive.upload");
					data.putExtra("come_from", come);
				}
				else {
					data = new Intent("com.melsarel.green.one.ACTION_WEIKEMAIN_SAVE_WEIKE");
				}
				data.putExtra("weike", weiKe);
				data.putExtra("is_save", true);
				sendBroadcast(data);
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the previous selection. A missing EXTRA_CHECKID stores -1.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHAPTER_REQUEST_CODE:
				chapterId = data.getIntExtra("EXTRA_CHECKID", -1);
				fullNodePathName = data.getStringExtra("EXTRA_FULLNODEPATHNAME");
				tv_chapter.setText(fullNodePathName);
				// gradeId from the chapter choice is later sent to the knowledge picker, so it is
				// null if a knowledge point is picked before any chapter.
				gradeId = data.getStringExtra("gradeId");
				textbookId = data.getStringExtra("textbookId");
	
				break;
			case KNOWLEDGE_REQUEST_CODE:
				knowledgeId = data.getIntExtra("EXTRA_CHECKID", -1);
				fullNodePathName = data.getStringExtra("EXTRA_FULLNODEPATHNAME");
				tv_knowledge.setText(fullNodePathName);
				
				break;

			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_reset_upload:
			finish();
			break;
		case R.id.et_chapter:
		case R.id.img_chapter:
			intent.setClass(this, ChapterSelectActivity.class);
			intent.putExtra("EXTRA_NAME_TYPE", 0);
			intent.putExtra("EXTRA_NAME_PARAMS", "");
			startActivityForResult(intent, CHAPTER_REQUEST_CODE);
			break;
		case R.id.et_knowledge:
		case R.id.img_knowledge:
			intent.setClass(this, ChapterSelectActivity.class);
			intent.putExtra("EXTRA_NAME_TYPE", 1);
			intent.putExtra("EXTRA_NAME_PARAMS", gradeId);
			startActivityForResult(intent, KNOWLEDGE_REQUEST_CODE);
			break;
		case R.id.ckb_user_agreement:
			if(ckb_user_agreement.isChecked()){
				// The preference is only ever set to true here; unchecking the box does not clear
				// it.
				SharedPreferenceUtil.setBooleanValue(this, WEIKE_USER_AGREEMENT, true);
			}
			break;
		case R.id.tv_user_agreement:
			//用户协议
			String webviewUrl = "http://" + getString(R.string.str_m_server_ip) + "/m/weike/user-agreement";
			intent.setClass(this, StudentWeikeViewActivity.class);
			intent.putExtra("webviewUrl", webviewUrl);
			intent.putExtra("web_type", 9);
			startActivityForResult(intent, AGREEMENT_REQUEST_CODE);
			break;
		case R.id.btn_upload_weike:
			// Upload mode returns the raw selections, with gradeId and textbookId kept as strings,
			// instead of building a Weike.
			if(checkData()){
				Intent data = new Intent();
				data.putExtra("wkName", edt_weike_name.getText().toString());
				data.putExtra("chapterId", chapterId);
				data.putExtra("knowledgeId", knowledgeId);
				// 年级id
				data.putExtra("gradeId", gradeId);
				// 教材id
				data.putExtra("textbookId", textbookId);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order: non-blank name, allowed characters, entry point, chapter text,
	 * agreement checkbox. The first failure shows its toast and returns false.
	 */
	private boolean checkData() {
		String strValue = edt_weike_name.getText().toString().trim();
		if (StringUtil.isEmpty(strValue)) {
			mCustomToast.showShort("请输入微课名称");
			return false;
		}
		// The pattern accepts only CJK unified ideographs, ASCII letters and digits, so spaces or
		// punctuation inside the name fail. checkNickName additionally rejects five look-alike
		// characters.
		if(!strValue.matches("^[\u4e00-\u9fa5a-zA-Z0-9]+$") || checkNickName(strValue)){
			mCustomToast.showShort(getString(R.string.str_input_normal));
			return false;
		}
		if (come == 11 || come == 12) {
			return true;
		}else{
			if (StringUtil.isEmpty(tv_chapter.getText().toString().trim())) {
				mCustomToast.showShort("请选择章节");
				return false;
			}
		}
		
		// The checkbox must be ticked even when the agreement row was hidden by getAgreementShow.
		if(!ckb_user_agreement.isChecked()){
			mCustomToast.showShort(getString(R.string.str_select_cb_tip));
			return false;
		}
		
		return true;
	}
	
	/**
	 * 判断是否包含表情
	 * 
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		// Returns true as soon as one char falls outside isEmojiCharacter's ranges, for example a
		// surrogate half of a supplementary character or a control char other than tab, LF or CR.
		// An empty string returns false.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断是否为非表情的普通字符
	 * 
	 * @param codePoint
	 * @return
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// A Java char never exceeds 0xFFFF, so the last range never matches. 0xD800 to 0xDFFF,
		// 0xFFFE and 0xFFFF therefore return false.
		return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA
				|| codePoint == 0xD || codePoint >= 0x20
				&& codePoint <= 0xD7FF || codePoint >= 0xE000
				&& codePoint <= 0xFFFD || codePoint >= 0x10000
				&& codePoint <= 0x10FFFF;
	}
	
	private boolean checkNickName(String input){
		boolean illegal = false;
		// Any one of these characters in the name makes the result true and stops the scan.
		String[] strMatcher = new String[]{"⼀","⼁","⼃","乛","⼂"} ;
	    for(int i = 0;i<strMatcher.length;i++){
	    	if(input.contains(strMatcher[i])){
	    		illegal = true;
	    		break;
	    	}
	    }
	    return illegal;
	}
	/** 根据unicode编码来判断一个字符是半角,还是全角字符 */
	private boolean isLetter(char c) {
		int k = 0x80;
		// Integer division by 0x80 is zero only for chars below 0x80, e.g. 'a' (0x61) gives 0,
		// while '中' gives a non-zero quotient.
		return c / k == 0;
	}

	/** 按Unicode规范,用0x80作为半角和全角的分界线 , 半角字符算1个长度 ,全角字符算2个长度 */
	private int length(String str) {
		if (str == null)
			return 0;
		char[] c = str.toCharArray();
		int len = 0;
		for (int i = 0; i < c.length; i++) {
			// Each char adds 1 and a non-ASCII char adds one more, so "ab中" measures 4.
			len++;
			if (!isLetter(c[i])) {
				len++;
			}
		}
		return len;
	}

	public String substring(String text, int length) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int currentLength = 0;
		for (char c : text.toCharArray()) {
			try {
				// Sums GBK byte lengths and stops before the first char that would exceed the
				// limit. For example, "ab中" with limit 3 reaches 1, 2, then 4, so "ab" is
				// returned. A null input returns null.
				currentLength += String.valueOf(c).getBytes("GBK").length;
			}catch (UnsupportedEncodingException e) {
				// 中文的，则按两个长度计算
				currentLength += 2;
			}
			if (currentLength > length) {
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * 根据id 获取微课 详情
	 * 
	 * @param weikeId
	 */
	private void getWeikeDetailFromServer(int weikeId) {
		// Without a network only a dialog is shown and mWeikeModel stays null, so saving then
		// takes the last branch of clickTitleBarRight.
		boolean hasNet = WeikeCommonUtils.checkNetworkState(this);
		if (!hasNet) {
			WeikeCommonUtils.initNoNetworkDialog(this, getString(R.string.weike_network_not_network));
		} else {
			mLoadingDialog.show(R.string.str_loading_tip);
			RequestParams params = new RequestParams();
			params.put("id", "" + weikeId);
			ServerRequest.getInstance().getWeikeDetail(weikeId, params, new AsyncHttpResponseControl() {

				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					// The loading dialog is dismissed first in both callbacks. Any response other
					// than ret 0 with content, and any failure, closes the screen because there is
					// nothing to edit.
					DialogUtil.dismissProgressDialog(WeikeSaveActivity.this, mLoadingDialog);
					if (null != baseEntity && baseEntity.getRet() == 0){
						WeikeDetailResponseEntity weikeDetail = (WeikeDetailResponseEntity) JsonUtils
								.parseJson2Obj(content, WeikeDetailResponseEntity.class);
						mWeikeModel = weikeDetail.getContent();
						if(null == mWeikeModel ){
							mCustomToast.showShort(baseEntity.getMsg());
							finish();
						}
					}else{
						if (null != baseEntity) {
							mCustomToast.showShort(baseEntity.getMsg());
						}
						finish();
					}
				}

				@Override
				public void onFailure(String error) {
					DialogUtil.dismissProgressDialog(WeikeSaveActivity.this, mLoadingDialog);
					finish();
				}
			});
		}
	}
}
