/*
 * Records a handwritten lesson with voice. The user draws on up to five canvas pages, either by
 * touch or with a Bluetooth smart pen, while a presenter captures strokes and audio. Each page
 * owns one PathNode in pathNodeList and one stroke stack in PaintStackMap, keyed by its 1-based
 * number. Switching pages stores the old stack before loading the new one. Stopping a recording
 * opens an options dialog, routed through mHandle to preview, save, continue or clear. Saving runs
 * SaveTask, which zips the recording off the UI thread and then hands the Weike to a save or
 * playback screen.
 */
package com.obvifen.micro.record.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetia.txtw.theme.deepblack.MicroPlayActivity;
import com.lanveno.nasdk.control.BluetoothControl;
import com.lanveno.nasdk.entity.PenStatusEntity;
import com.lanveno.nasdk.entity.PwdResetEntity;
import com.obvifen.base.SingleTouchView;
import com.obvifen.commons.SPUtil;
import com.obvifen.commons.ToastUtil;
import com.obvifen.commons.ToastUtils;
import com.obvifen.micro.record.R;
import com.obvifen.micro.record.adapter.ImagePopupGridViewAdapter;
import com.obvifen.micro.record.adapter.PopGridAdapter;
import com.obvifen.micro.record.control.BreakPointQueueControl;
import com.obvifen.micro.record.control.LDialog;
import com.obvifen.micro.record.dialog.GuidePop;
import com.obvifen.micro.record.dialog.LoadingDialog;
import com.obvifen.micro.record.dialog.PasswordInputDialog;
import com.obvifen.micro.record.graffiti.domain.ItemEntity;
import com.obvifen.micro.record.graffiti.util.BitmapUtils;
import com.lanveno.weike.graffiti.util.PaintStackMap;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.obvifen.micro.record.graffiti.util.TimeBack;
import com.obvifen.micro.record.graffiti.util.TimeTask;
import com.obvifen.micro.record.image.DownLoadImage;
import com.obvifen.micro.record.manager.PenListener;
import com.obvifen.micro.record.manager.PenManager;
import com.obvifen.micro.record.model.HtcAnswerEntity;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.paint.PaintView;
import com.obvifen.micro.record.paint.PathNode;
import com.obvifen.micro.record.paint.UserInfo;
import com.obvifen.micro.record.presenter.IMicroRecord;
import com.obvifen.micro.record.presenter.impl.MicroRecordImpl;
import com.obvifen.micro.record.util.DateTimeUtil;
import com.obvifen.micro.record.util.FileUtil;
import com.obvifen.micro.record.util.ImageUtils;
import com.obvifen.micro.record.util.MicroSystemInfo;
import com.obvifen.micro.record.util.NetWrokUtil;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;
import com.obvifen.micro.record.util.VideoRecorderHelper;
import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the presenter's view, as the click handler for every toolbar button, and as the listener
 * for the image overlay's confirm and cancel buttons.
 */
@SuppressLint("NewApi")
public class MicroRecordActivity extends BaseActivity implements IMicroRecord.MicroRecordView
		,View.OnClickListener,SingleTouchView.TopButtonListener{
	private static final String TAG =MicroRecordActivity. class.getSimpleName();
	private ImageView imageadd;
	private View leftlly;
	private View imageViewtutuan;
	private View imageViewpen;
	private SingleTouchView mSingleTouchView ;
	private PaintView paintView;
	private PathNode pathNode;
	private LoadingDialog loadingDialog;
	private View imageViewcolor;
	private LinearLayout pensizely;
	private LinearLayout pencolorly;

	// 获取屏幕的宽
	private int screenWidth;
	private TextView tvtime;
	/**
	 * Time of the last accepted tap, shared by several buttons as a 500 ms debounce. setView
	 * starts it 500 ms in the future, so the first tap is accepted only about one second after
	 * setup.
	 */
	private long addCount;

	private PopGridAdapter tuyuanAdapter;
	private PopGridAdapter colorAdapter;
	/**
	 * Number of canvas pages. addNewPage keeps it between 1 and 5, and initTvaddPop builds one
	 * popup entry per page from it.
	 */
	private int graffitiSize = 1;

	public PopupWindow showWindow;
	private LinearLayout tvaddviewPop;
	private View add_item;
	// tvadd控件的Pop
	private PopupWindow tvaddpop;
	// 控制录制视频播放
	private ImageView imagePlayer;
	public static final String ISSAVE = "issave";
	// 当前页码
	public int graffitiposition = 1;
	// 颜色pop的X轴偏移
	int childPopx = 0;
	// popwindow的X轴坐标
	protected int tuyuanpopX = 42;
	// 页码pop中被点击项的索引
	public Integer tvaddInterger = 0;

	// 关于录制音频
	private String mp3FileName = "_sound";

	// intent的flags
	private int fromFlag = -1;

	private TextView tvadd;
	private ImageView imagePenSelect;
	private View imageViewpic;
	private ImageView ivVoice;
	private boolean isAboveTime;// 判断录制时长是否达到10秒
	private String title;

	private RelativeLayout rightlly;

	private String token;

	private List<ItemEntity> dataListpen = new ArrayList<>();


	public static final int COMEFROM_TM = 1;
	public static final int COMEFROM_TP = 2;
	public static final int COMEFROM_PZ = 3;
	public static final int COMEFROM_CL = 4;
	public static final int COMEFROM_CT = 5;
	public static final int COMEFROM_JT = 6;
	public static final int COMEFROM_STUDENT_JT = 11;
	public static final int COMEFROM_STUDENT = 12;
	public static final int COMEFROM_CORRECTHOMEWORK = 13;


	private LinearLayout penPop;
	private int penPopX;
	private View tuyuanpop;

	private View childPop;
	//随时更改画笔的颜色
	public final int[] colors = {0xFF007ccc,0xFFfca83c,0xFF4cb058,0xFFffffff,0xFFe84848,0xFF000000,0xFF7830e8};

	/**
	 * Parallel to bgColorsName; sparseArray stores an index into both per page, and index 2 is
	 * white, which addPagePaintView gives to each new page.
	 */
	public final int[] bgcolors = {0xFF007ccc,0xFFfca83c,0xFFffffff,0xFFe84848,0xFF545454,0xFF7830e8,0xFF273d3a
			,0xFF663333};

	public final String[] colorsName = {"#007ccc","#fca83c","#4cb058","#ffffff","#e84848","#000000",
			"#7830e8"};

	public final String[] bgColorsName = {"#007ccc","#fca83c","#ffffff","#e84848","#545454",
			"#7830e8","#273d3a","#663333"};
	private List<ItemEntity> dataList = new ArrayList<>();
	/**
	 * Path of the question image; homework mode also uses it as answer page 0.
	 */
	private String tuyuanBgFileName = null;

	// 判断是否是预览进入录制界面
	private boolean isPreview;
	// 是否是继续录制
	private boolean isContinue;
	/**
	 * Maps a 1-based page number to a bgcolors index; pages with no entry are shown white when
	 * selected.
	 */
	public SparseArray<Integer> sparseArray = new SparseArray<>();
	private Weike currentWeiKe;
	int position = 1;

	private TextView tvTitle;
	private boolean flag = false;
	// 关于N2
	private int recordType = 1;//当前录制方式：1、画笔  2、N2
	/**
	 * Passed to the presenter when recording starts; reset and a successful saveRecord set it back
	 * to true.
	 */
	private boolean isNewAudio = true;
	/**
	 * One node per page, in page order, so page n is at index n - 1.
	 */
	private List<PathNode> pathNodeList = new ArrayList<>();
	/**
	 * Uses the N2_ constants below; while it is N2_CONNECTING, onClick refuses every button except
	 * the two back buttons.
	 */
	private int n2ConnectState = 1;//N2连接状态  1：未连接成功  2：正在连接 3：连接成功
	/**
	 * Set to 1 by the retry button, so a second failure in onBTFailure goes to the pen choice
	 * instead of repeating the fail dialog.
	 */
	private int retRryTime = 0;
	private String zipAbsPath;
	private String waterMask;
	private TimeTask timeTask;
	private PenConnectListener mPenConnectListener = new PenConnectListener();
	private Context mContext;
	private static final int N2_CONNECT_FAIL = 1;//N2连接失败
	private static final int N2_CONNECTING = 2;//N2正在连接
	private static final int N2_CONNECT_SUCCESS = 3;//N2连接成功
	private String backgroundFileName;
	private String bgImagepath;
	/**
	 * Name of the blank-canvas snapshot taken by initPathNode; getZipPathList assigns it to pages
	 * that have no background of their own.
	 */
	private String backgroundFileNameDefault;
	private String path;
	private Map<String, String> tokenMap;
	private WeikeReceiver mReceiver;
	private Weike previewWeiKe;
	private ImagePopupGridViewAdapter uploadPopupListAdapter;
	public PopupWindow uploadPopupWindow;
	private int come;
	public static final String COMEFROM = "come_from";
	// 显示题目的RelativeLayout
	private RelativeLayout rlyTitle;
	/**
	 * Page 0 holds the question image and later entries hold answer file names; it is built only
	 * when come is COMEFROM_CORRECTHOMEWORK.
	 */
	private List<HtcAnswerEntity> htcAnswerList;
	/**
	 * Assigned only in setPresenter; every later call through it depends on that callback having
	 * run.
	 */
	private IMicroRecord.Presenter mPresenter;
	private LinearLayout llPromat;
	private ImageView ivTitleBarBack;
	private LinearLayout llyGuide1;
	private HorizontalScrollView llyGuide2;
	private View imageViewdown;
	private View imageViewup;
	private View imagesubject;
	private View imageViewdelete;
	private View backly;
	private View bottomly;
	private TextView tvremind;
	public static final String TITLE = "title";
	public static final String WATERMASK = "watermask";
	public static final String ZIPABSPATH = "zipAbsPath";

	@Override
	public void loadLayout() {
		setContentView(R.layout.micro_record_main);
	}

	@SuppressLint("NewApi")
	@Override
	public void setView() {

		// Example: if setup happens at time T, the debounce check needs now - (T + 500) > 500, so
		// taps before T + 1000 ms are dropped.
		addCount = System.currentTimeMillis() + 500;
		paintView = (PaintView) findViewById(R.id.paintView);

		timeTask = new TimeTask();
		loadingDialog = new LoadingDialog(this );

		rlyTitle = (RelativeLayout) findViewById(R.id.rly_title);
		tvTitle = (TextView) findViewById(R.id.wisdomcampus_titlebar_tv_hint);
		findViewById(R.id.wisdomcampus_titlebar_tv_title).setVisibility(View.GONE);
		ivTitleBarBack = (ImageView) findViewById(R.id.wisdomcampus_titlebar_iv_back);
		findViewById(R.id.wisdomcampus_titlebar_iv_title_right).setVisibility(View.GONE);
		llyGuide1 = (LinearLayout) findViewById(R.id.lly_guide1);
		llyGuide2 = (HorizontalScrollView) findViewById(R.id.lly_guide2);
		imageViewup = findViewById(R.id.imageViewup);
		imageViewdown = findViewById(R.id.imageViewdown);
		imagesubject = findViewById(R.id.imagesubject);
		backly = findViewById(R.id.backly);
		tvremind = (TextView) findViewById(R.id.tvremind);
		// 关于微课导航
		llPromat = (LinearLayout) findViewById(R.id.ll_promat);
		leftlly = findViewById(R.id.leftlly);
		imageViewdelete = findViewById(R.id.imageViewdelete);
		imageadd = (ImageView) findViewById(R.id.imageadd);
		tvadd = (TextView) findViewById(R.id.tvadd);
		tvtime = (TextView) findViewById(R.id.tvtime);
		imagePlayer = (ImageView) findViewById(R.id.image_player);
		imagePenSelect = (ImageView) findViewById(R.id.imageViewpenSelect);
		// 关于动画
		rightlly = (RelativeLayout) findViewById(R.id.rightlly);
		imageViewcolor = findViewById(R.id.imageViewcolor);
		imageViewpen = findViewById(R.id.imageViewpen);
		imageViewtutuan = findViewById(R.id.imageViewtutuan);
		imageViewpic = findViewById(R.id.imageViewpic);
		mSingleTouchView = (SingleTouchView) findViewById(R.id.stv_bg);
		ivVoice = (ImageView) findViewById(R.id.ivvoice);
		bottomly = findViewById(R.id.bottomly);

		// A static callback lets the playback screen ask this activity to confirm, save or delete.
		// onDestroy sets it back to null, so the player stops reaching a destroyed activity.
		MicroPlayActivity.iUploadMicroPlay=new MicroPlayActivity.IUploadMicroPlay(){
			@Override
			public void dialog(Activity ctx) {
				dialogconfirm(ctx);
			}

			@Override
			public void upload() {
				saveWeike();
			}

			@Override
			public void delete() {
				deletePreviewWeikeData();
			}
		};
	}

	// 初始化tuyuanpop
	private void initTuYuanPop() {
		// The list is rebuilt from scratch on each call. Only the first shape starts selected, and
		// the shape button maps the selected index i to paint mode i + 2.
		dataListpen.clear();
		addItem(R.drawable.graffiti_tutuan1, dataListpen, true);
		addItem(R.drawable.graffiti_tutuan2, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan3, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan4, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan5, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan9, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan10, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan11, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan12, dataListpen, false);
		addItem(R.drawable.graffiti_tutuan13, dataListpen, false);

		tuyuanpop = LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_tu, null);
		GridView gridView = (GridView) tuyuanpop.findViewById(R.id.poptuyuan_gird);
		tuyuanAdapter = new PopGridAdapter(gridView, dataListpen,paintView);
		gridView.setAdapter(tuyuanAdapter);
	}


	@Override
	public void setValue() {
		// Order matters here. initPathNode needs the paintView found in setView, and it must run
		// before initBgColorPop, which writes the background colour into pathNode.
		MicroSystemInfo.initRecordFileDir();
		// These defaults match the pen popup's initial selection: width child 0 gives width 2, and
		// colour child 5 is black in colors.
		UserInfo.PaintWidth=2;
		UserInfo.PaintColor=Color.BLACK;
		
		// 注册微课广播接收器
		registerReceiver();

		// 初始化话笔记录路径存储类
		initPathNode();

		// Folder for the thumbnail jpg that saveRecord writes.
		path = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/videoRecord/";
		mContext = this;
		Intent intent = getIntent();
		token = AsyncHttpUtil.getToken();
		// The launch source decides which attach options are offered, whether save forwards it,
		// and whether homework answer pages are built.
		come=getIntent().getIntExtra(COMEFROM,0);
		initExerciseData(intent);
		tvTitle.setVisibility(View.VISIBLE);

		tvTitle.setText(getString(R.string.weike_recoding));
		title = intent.getStringExtra(TITLE);
		waterMask = intent.getStringExtra(WATERMASK);

		if (!StringUtil.isEmpty(title)) {
			tvTitle.setText(title);
		}

		if (StringUtil.isEmpty(waterMask)) {
			waterMask = "";
		}

		screenWidth = ScreenUtil.getScreenHeight(this);
		// The popups are built here once and rebuilt by reset. initTvaddPop relies on graffitiSize
		// and graffitiposition already being 1.
		initBgColorPop();
		initTvaddPop();
		initPenPop();
		initTuYuanPop();
		initExercisePicture(intent);

		// Drops any pen connection left over before initRecordType or the pen dialog starts a new
		// one.
		PenManager.getInstance().disConnect(this);

		// On first launch the guide popup is shown, and the pen choice follows its dismissal; on
		// later launches the stored record type is restored directly.
		boolean first = SPUtil.getBooleanValue("FIRSTINTO");
		if (!first) {
			SPUtil.setValue("FIRSTINTO", true);
			llPromat.setVisibility(View.GONE);
			tvremind.setVisibility(View.GONE);

			showGuidePop();
		} else {
			initRecordType();
			// 设置Title显示
			llPromat.setVisibility(View.GONE);
			tvremind.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化批改作业的答案页
	 */
	private void initHtcAnswerData() {
		// The Weike nickname holds comma-separated answer file names, and each one becomes a page
		// after the question page. For "a,b", page 0 is the question image and pages 1 and 2 are
		// the two answers.
		if (come == COMEFROM_CORRECTHOMEWORK) {
			if (currentWeiKe != null) {
				String strHtcAnswer = currentWeiKe.getNickname();
				if (!StringUtil.isEmpty(strHtcAnswer)) {

					// Blanked as soon as it has been read.
					currentWeiKe.setNickname("");
					String[] answers = strHtcAnswer.split(",");
					htcAnswerList = new ArrayList<>();
					HtcAnswerEntity pageEntity = new HtcAnswerEntity();
					pageEntity.setPageIndex(0);
					pageEntity.setHtcAnswer(tuyuanBgFileName);
					htcAnswerList.add(pageEntity);
					// One page is added here and one per answer except the last, so the total is
					// answers + 1. For "a,b", addPagePaintView runs twice and pathNodeList grows
					// from 1 to 3 nodes.
					addPagePaintView();
					// At most four answers are used, which keeps the total within the five-page
					// limit.
					int maxLen = 4;
					if (answers.length <= maxLen) {
						maxLen = answers.length;
					}

					for (int i = 0; i < maxLen; i++) {
						HtcAnswerEntity entity = new HtcAnswerEntity();
						entity.setPageIndex(i + 1);
						entity.setHtcAnswer(answers[i]);
						htcAnswerList.add(entity);
						if (maxLen != i + 1) {
							addPagePaintView();
						}
					}

					// Rebuilds the page popup and simulates a tap on its last entry. Entries are
					// listed from the highest page down, so child graffitiSize - 1 is page 1 and
					// the user lands back on the question.
					if (htcAnswerList.size() > 1) {
						graffitiSize = htcAnswerList.size();
						tvadd.setText(graffitiposition + "/" + graffitiSize);
						initTvaddPop();
						tvaddviewPop.getChildAt(graffitiSize - 1).callOnClick();
					}
				}
			}
		}
	}

	/**
	 * Converts the 1-based page number into an index into htcAnswerList. If there is no answer
	 * list, or the page's image was already confirmed, the overlay is hidden.
	 */
	private void initHtcAnswerPaintView(int pageIndex) {
		pageIndex -= 1;
		if (htcAnswerList == null || htcAnswerList.get(pageIndex).getIsLoaded()) {

			mSingleTouchView.setVisibility(View.INVISIBLE);
		} else {
			// Painting stays off until the overlay is confirmed or cancelled. The tag tells
			// confirm which page the image belongs to.
			paintView.canPainting(false);
			mSingleTouchView.setTag(pageIndex);
			if (pageIndex == 0) {
				File file = new File(tuyuanBgFileName);
				if (file.exists() || file.length() > 0) {
					mSingleTouchView.setVisibility(View.VISIBLE);
					mSingleTouchView.setImage(file.getAbsolutePath());
				}
			} else {
				// Answer images are downloaded from the server address and port held in string
				// resources; the overlay appears only if a bitmap arrives.
				String path = "http://" + getString(R.string.str_server_ip) + ":" + getString(R.string.str_server_port) + "/im/file/" + htcAnswerList.get(pageIndex).getHtcAnswer();
				DownLoadImage.loadImage(path, new DownLoadImage.OnLoadImageListener() {
					@Override
					public void onLoadImage(Bitmap loadedImage, String imageUrl) {
						if (loadedImage != null) {
							mSingleTouchView.setVisibility(View.VISIBLE);
							mSingleTouchView.setImageBitamp(loadedImage);
						}
					}
				});
			}
		}
	}

	/**
	 * 初始化录制方式：2为N2智能笔，否则为画笔
	 */
	private void initRecordType() {
		// A stored value of 2 means the smart pen, and any other value falls back to touch
		// painting. In pen mode with no saved address, the user is offered the pen choice instead
		// of a connection attempt.
		recordType = SPUtil.getIntValue("RECORDTYPE");

		if(recordType==2){
			setN2Record();

			if(TextUtils.isEmpty(SPUtil.getStringValue("BLUEADDRESS"))){
				showPenSelectDialog();
			}else{
				connect();
			}
		}else{
			setPaintRecord();
		}
	}

	/**
	 * 显示选择笔的提示框
	 */
	private void showPenSelectDialog(){
		// Refused during a recording. Otherwise the pen button stays highlighted while the dialog
		// is open, and the dismiss listener clears the highlight.
		if(!isFinishing()){
			if(imagePlayer.isSelected()){
				ToastUtil.ToastLengthShort(this, getString(R.string.str_recording));
			}else{
				setSelect(imagePenSelect, true);
				View inflate = getLayoutInflater().inflate(R.layout.dialog_pen_select,null);
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				dialog.getWindow().setContentView(inflate);
				inflate.findViewById(R.id.tv_n2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						setN2Record();
						connect();
					}
				});
				inflate.findViewById(R.id.tv_painting).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						setPaintRecord();
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						setSelect(imagePenSelect, false);
					}
				});
			}
		}
	}

	/**
	 * 设置N2智能笔录制
	 */
	protected void setN2Record(){
		// Persisted so initRecordType restores this mode next time; paintView is switched as well.
		recordType = 2;
		SPUtil.setValue("RECORDTYPE", 2);
		imagePenSelect.setImageResource(R.drawable.graffiti_pen_n2_selector);
		paintView.setRecordType(recordType);
	}

	/**
	 * 设置画笔录制
	 */
	protected void setPaintRecord(){
		recordType = 1;
		SPUtil.setValue("RECORDTYPE", 1);
		imagePenSelect.setImageResource(R.drawable.graffiti_pen_paint_selector);
		paintView.setRecordType(recordType);
	}

	/**
	 * 连接笔
	 */
	private void connect(){
		// If Bluetooth is off, the system is asked to enable it, and request code 8 in
		// onActivityResult calls connect again. If already connected, only the mode is set. With
		// no saved address, the pen guide opens under request code 9. Otherwise the state becomes
		// connecting and PenManager reports through mPenConnectListener.
		if(!BluetoothControl.getInstance().isBluetoothOn()){
			openBlueTooth();
		}else{
			if(n2ConnectState == N2_CONNECT_SUCCESS){
				setN2Record();
				ToastUtils.showToast(this, getString(R.string.str_connect_success));
			}else{
				String address = SPUtil.getStringValue("BLUEADDRESS");
				if(TextUtils.isEmpty(address)){
					Intent intent = new Intent();
					intent.setClassName(this, "com.melsarel.green.one.activity.PenGuideActivity");
					startActivityForResult(intent, 9);
				}else{
					ToastUtils.showToast(this, getString(R.string.str_connecting));
					n2ConnectState = N2_CONNECTING;
					PenManager.getInstance().connect(this, address, mPenConnectListener);
				}
			}
		}
	}

	/**
	 * 判断密码是否已超过48小时
	 * */
	protected boolean isOverTime() {
		// Compares the stored timestamp with now. 48 * 60 * 60 * 1000 is 172,800,000 ms, which
		// still fits in an int.
		long lastTimeMillis = SPUtil.getlongValue("PASSWORD_OVERTIME");
		long currentTimeMillis = System.currentTimeMillis();
		if(currentTimeMillis - lastTimeMillis > 48 * 60 * 60 * 1000){
			return true;
		}
		return false;
	}

	/**
	 * 初始化密码的提示框
	 */
	protected void showPenInitializeDialog(final String address) {
		// Both buttons open another screen under request code 9, so their outcome is handled by
		// the same branch of onActivityResult.
		new CustomDialog.Builder(this)
				.setTitle("设置密码")
				.setMessage("您的智能笔未设置密码，请设置密码")
				.setNegativeButton("更换智能笔", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClassName(MicroRecordActivity.this, "com.melsarel.green.one.activity.PenGuideActivity");
						startActivityForResult(intent, 9);
					}
				}).setPositiveButton("好", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClassName(MicroRecordActivity.this, "com.melsarel.green.one.activity.PasswordSettingActivity");
				intent.putExtra("EXTRA_ADDRESS", address);
				startActivityForResult(intent, 9);
			}
		}).create().show();
	}

	/**
	 * 显示连接失败的提示框
	 */
	protected void showConnectFailDialog(){
		// Disconnects before asking, and shows nothing if the screen is finishing or the user has
		// switched to touch painting.
		PenManager.getInstance().disConnect(this);
		if(isFinishing() || recordType == 1){
			return;
		}
		new CustomDialog.Builder(this).setTitle("连接失败").setCancelable(false)
				.setMessage("智能笔连接失败，请确认智能笔开启后重试")
				.setNegativeButton("更换智能笔", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClassName(MicroRecordActivity.this, "com.melsarel.green.one.activity.PenGuideActivity");
						startActivityForResult(intent, 9);
					}
				}).setPositiveButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				retRryTime = 1;
				connect();
			}
		}).create().show();
	}

	/**
	 * 显示密码超时的提示框
	 */
	protected void showPasswordFailDialog(){
		if(!isFinishing()){
			// Choosing to re-enter opens the password dialog; declining drops the connection and
			// offers the pen choice.
			new CustomDialog.Builder(this).setTitle("密码超时").setMessage("您的智能笔密码已登录超时\n请重新输入！").setCancelable(false)
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showPasswordSettingDialog();
						}
					}).setNegativeButton("不了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PenManager.getInstance().disConnect(MicroRecordActivity.this);
					showPenSelectDialog();
				}
			}).create().show();
		}
	}

	/**
	 * 显示输入密码提示框
	 */
	protected void showPasswordSettingDialog(){
		// success repeats the connected branch of onActivityResult code 9: reinstall the listener,
		// mark the pen connected, switch to pen mode and call reqAddUsingNote. fail opens the pen
		// guide under code 9, and cancel only disconnects.
		PasswordInputDialog dialog = new PasswordInputDialog(this);
		dialog.setOnPasswordInputListener(new PasswordInputDialog.PasswordInputListener() {
			@Override
			public void success() {
				PenManager.getInstance().setPenConnectListener(mPenConnectListener);
				n2ConnectState = N2_CONNECT_SUCCESS;
				setN2Record();
				PenManager.getInstance().reqAddUsingNote(MicroRecordActivity.this);
				ToastUtil.ToastLengthShort(MicroRecordActivity.this, getString(R.string.str_connect_success));
			}

			@Override
			public void fail() {
				n2ConnectState = N2_CONNECT_FAIL;
				Intent intent = new Intent();
				intent.setClassName(MicroRecordActivity.this, "com.melsarel.green.one.activity.PenGuideActivity");
				startActivityForResult(intent, 9);
			}

			@Override
			public void cancel() {
				PenManager.getInstance().disConnect(MicroRecordActivity.this);
			}
		});
		dialog.show();
	}

	/**
	 * 智能笔断开后录制提示框
	 */
	protected void showDisconnectDialog(){
		// Recording is halted first: path capture off, button cleared, timer stopped, presenter
		// paused then stopped. Then the user chooses between saving what exists and resetting. The
		// shown start time comes from the current pathNode.
		if(isFinishing()){
			return;
		}
		paintView.setRecordPath(false);
		imagePlayer.setSelected(false);
		timeTask.Stop();
		mPresenter.pauseMicroRecord(paintView);
		mPresenter.stopMicroRecord(paintView,true);
		// Kept in a field so onBTDisconnected can dismiss it if the pen drops again while it is
		// shown.
		mPwdSettingDialog = new CustomDialog.Builder(this)
				.setTitleVisibility(View.GONE)
				.setMessage("由于手机故障\n您" + getTime(pathNode.getBeginRecordTime())+ "录制的微课\n尚未保存，是否需要保存？")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveWeike();
					}
				}).setNegativeButton("不了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						reset();
					}
				}).create();
		mPwdSettingDialog.show();
	}

	private CustomDialog mPwdSettingDialog;//断开连接后的保存提示框

	/**
	 * 设置时间串
	 * @param milliseconds 毫秒
	 * @return	字符串
	 */
	public String getTime(long milliseconds){
		// Formats in the default time zone to minute precision.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
		Date date = new Date(milliseconds);
		return format.format(date);
	}

	/**
	 * 打开蓝牙
	 */
	protected void openBlueTooth(){
		// The user's answer arrives in onActivityResult under request code 8.
		Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(requestBluetoothOn, 8);
	}

	private void showGuidePop() {
		// Waits 500 ms before anchoring the guide to paintView; dismissing the guide leads into
		// the pen choice dialog.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new GuidePop(MicroRecordActivity.this).show(paintView, new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showPenSelectDialog();
					}
				});
			}
		}, 500);
	}

	/**
	 * Adds a fresh node with path recording off, then snapshots the blank canvas as the default
	 * background, using page index -1.
	 */
	private void initPathNode(){
		pathNode = new PathNode();
		pathNode.setMp3FileName(mp3FileName);
		paintView.setRecordPath(false);
		pathNodeList.add(pathNode);
		cutWindowBitmap(-1);//初始化底色为白色的背景
	}

	/**
	 * 添加监听
	 */
	@Override
	public void setListener() {
		//创建Presenter
		new MicroRecordImpl(this);
		// mPresenter is assigned only in setPresenter, so code after this point that uses
		// mPresenter relies on the presenter built above calling back through it.
		imageViewup.setOnClickListener(this);
		imageViewtutuan.setOnClickListener(this);
		imageViewcolor.setOnClickListener(this);
		imageadd.setOnClickListener(this);
		imageViewdown.setOnClickListener(this);
		imagesubject.setOnClickListener(this);
		tvadd.setOnClickListener(this);
		imageViewpen.setOnClickListener(this);
		imageViewpic.setOnClickListener(this);
		imagePlayer.setOnClickListener(this);
		imagePenSelect.setOnClickListener(this);
		imageViewdelete.setOnClickListener(this);
		mSingleTouchView.setTopButtonListener(this);
		backly.setOnClickListener(this);
		ivTitleBarBack.setOnClickListener(this);
	}

	/**
	 * Draws the positioned bitmap into paintView at the overlay's scale, rotation and point, then
	 * hides the overlay and re-enables painting.
	 */
	@Override
	public void confirm(Bitmap bgBitmap, float mScale, float degree, PointF mPoint) {
		if (mSingleTouchView != null && mSingleTouchView.getVisibility() == View.VISIBLE) {
			paintView.leadTuYuanBg(bgBitmap, mScale, degree, mPoint.x, mPoint.y);
			mSingleTouchView.setVisibility(View.GONE);
			paintView.canPainting(true);


			if (come == COMEFROM_CORRECTHOMEWORK && htcAnswerList != null) {
				// Only initHtcAnswerPaintView sets this tag. An image opened any other way has no
				// tag and is treated as page index 0.
				int i;
				if (mSingleTouchView.getTag() == null) {
					i = 0;
				} else {
					i = (Integer) mSingleTouchView.getTag();
				}

				// Marking the page loaded stops the image being offered again when the user
				// returns. The page's background name is cleared, and while recording, 1-based
				// page i + 1 is snapshotted again.
				htcAnswerList.get(i).setIsLoaded(true);
				pathNodeList.get(i).setBackgroundFileName(null);

				if (imagePlayer.isSelected()) {
					cutWindowBitmap(i+1);
				}
			}
		}
	}

	@Override
	public void cancle() {
		if (mSingleTouchView != null && mSingleTouchView.getVisibility() == View.VISIBLE) {
			mSingleTouchView.setVisibility(View.GONE);
		}
		// Painting is re-enabled even when the overlay was already hidden. While recording, the
		// current page is snapshotted again as its background.
		paintView.canPainting(true);
		if (imagePlayer.isSelected()) {
			cutWindowBitmap(graffitiposition);
		}
	}

	@Override
	public void recordResult(boolean result) {
	}

	@Override
	public Activity getMainContext() {
		return this;
	}

	@Override
	public void setPresenter(IMicroRecord.Presenter presenter) {
		// Homework pages are built first; addPagePaintView calls mPresenter, so the field must
		// already be set. The presenter then receives the 0-based page index.
		this.mPresenter = presenter;
		initHtcAnswerData();
		mPresenter.setPageIndex(paintView, graffitiposition - 1, pathNodeList, imagePlayer.isSelected());
	}

	@Override
	public void setPaintMode(int paintMode) {
		// Mode 1 is plain drawing, so the shape button loses its highlight.
		if (paintMode == 1) {
			setSelect(imageViewtutuan,false);
		}
	}

	private void initExerciseData(Intent intent) {
		// tokenMap is built only when both a question URL and a token exist. showHasRecord runs
		// unless the launching intent's flags equal 1.
		currentWeiKe=(Weike)intent.getSerializableExtra("weike");
		if(currentWeiKe!=null){
			String url=currentWeiKe.getQuestionUrl();
			if(!StringUtil.isEmpty(url) && !StringUtil.isEmpty(token)){
				tokenMap=new HashMap<String, String>();
				tokenMap.put("token", token);

				fromFlag=getIntent().getFlags();
				if(fromFlag!=1){
					showHasRecord();
				}
			}
		}
	}

	private void initExercisePicture(Intent intent) {
		// Student launches skip the question image. Other sources show the intent's file in the
		// image overlay, with painting off until confirm or cancel.
		if (intent.hasExtra(COMEFROM)) {
			int from=intent.getIntExtra(COMEFROM,0);
			if (from == COMEFROM_STUDENT) {
				return;
			} else {
				tuyuanBgFileName = intent.getStringExtra("filepath");
				if (!StringUtil.isEmpty(tuyuanBgFileName)) {
					Log.i(TAG, "题目截图:" + tuyuanBgFileName);
					File file = new File(tuyuanBgFileName);
					if (file.exists() || file.length() > 0) {
						paintView.canPainting(false);
						mSingleTouchView.setVisibility(View.VISIBLE);
						mSingleTouchView.setImage(file.getAbsolutePath());
					}
				}
			}
		}
	}

	private void showHasRecord() {
		if(currentWeiKe!=null && currentWeiKe.getTopicId()==0){}
	}

	//设置默认画布的颜色
	private void initBgColorPop() {

		// 背景颜色
		dataList.clear();
		// Only the third background entry starts selected.
		addItem(R.drawable.graffiti_color1, dataList, false);
		addItem(R.drawable.graffiti_color2, dataList, false);
		addItem(R.drawable.graffiti_color4, dataList, true);
		addItem(R.drawable.graffiti_color5, dataList, false);
		addItem(R.drawable.graffiti_color6, dataList, false);
		addItem(R.drawable.graffiti_color7, dataList, false);
		addItem(R.drawable.graffiti_color8, dataList, false);
		addItem(R.drawable.graffiti_color9, dataList, false);

		childPop = LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_bgcolor, null);
		GridView pop_gird = (GridView) childPop.findViewById(R.id.pop_gird);

		colorAdapter = new PopGridAdapter(pop_gird, dataList);
		colorAdapter.setBgly(paintView);
		pop_gird.setAdapter(colorAdapter);

		//最底层背景色的设定
		paintView.setBackgroundColor(0xFFFFFFFF);
		pathNode.setBackgroundColor("#ffffff");
	}


	private void addItem(int i, List<ItemEntity> dataList, boolean b) {
		ItemEntity itemEntity = new ItemEntity();
		itemEntity.setSelect(b);
		itemEntity.setDrawbleId(i);
		dataList.add(itemEntity);
	}

	/**
	 * Clears all toolbar highlights, then highlights one button.
	 */
	protected void setSelect(View childAt) {
		// 先将所有的选中状态变为没选中
		setAllNonSelect();
		setSelect(childAt, true);
	}

	protected void setSelect(View childAt, boolean b) {
		childAt.setSelected(b);

		// While recording, the colour popup and pen popup X offsets both become 40.
		if (imagePlayer.isSelected()) {
			childPopx = 40;
			penPopX = 40;
		}

	}

	// 关于pop消失的监听
	protected void setDissMiss(PopupWindow penWindow, boolean b) {
		penWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAllNonSelect();
			}
		});
	}

	@SuppressLint("NewApi")
	protected void setAllNonSelect() {

		// Child 0 of the tool row keeps its state; every other child is unhighlighted.
		LinearLayout lly = (LinearLayout) llyGuide2.getChildAt(0);
		for (int i = 0; i < lly.getChildCount(); i++) {

			if (i != 0) {
				lly.getChildAt(i).setSelected(false);

			}
		}
	}

	// 初始化tvaddPop
	private void initTvaddPop() {
		// A new view is inflated on every call, so the entries match the current graffitiSize.
		// Child i is labelled graffitiSize - i. With 3 pages and page 1 current, child 3 - 1 = 2
		// starts selected.
		tvaddviewPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_tvadd, null);
		tvaddviewPop.removeAllViews();
		for (int i = 0; i < graffitiSize; i++) {
			add_item = LayoutInflater.from(this).inflate(R.layout.graffiti_add_item, null);
			TextView tvadd_item = (TextView) add_item.findViewById(R.id.tvadd_item);
			tvadd_item.setText("" + (graffitiSize - i));
			tvaddviewPop.addView(add_item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		tvaddviewPop.getChildAt(tvaddviewPop.getChildCount() - graffitiposition).setSelected(true);

		for (int i = 0; i < tvaddviewPop.getChildCount(); i++) {
			final int finalI = i;
			tvaddviewPop.getChildAt(i).setTag(finalI);
			tvaddviewPop.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < tvaddviewPop.getChildCount(); j++) {
						tvaddviewPop.getChildAt(j).setSelected(false);
					}

					tvaddInterger = (Integer) v.getTag();

					tvaddviewPop.getChildAt(tvaddInterger).setSelected(true);

					// The outgoing page's strokes are stored under its own key before
					// graffitiposition changes. Swapping these two steps would store them under
					// the new page.
					PaintStackMap.savePaintStack("weike_key" + graffitiposition, paintView);

					// Converts a child index to a page number: with 3 pages, tapping child 0 opens
					// page 3.
					graffitiposition = graffitiSize - tvaddInterger;

					tvadd.setText(graffitiposition + "/" + graffitiSize);
					if (mPresenter != null) {
						mPresenter.setPageIndex(paintView, graffitiposition - 1, pathNodeList, imagePlayer.isSelected());
					}
					paintView.setPaintStack(PaintStackMap.getPaintStack("weike_key" + graffitiposition));

					// From here on, recording calls use the chosen page's node.
					pathNode = pathNodeList.get(graffitiposition - 1);

					if (tvaddpop != null && tvaddpop.isShowing()) {
						tvaddpop.dismiss();
					}

					//设置背景色的状态
					if (sparseArray.get(graffitiposition) != null) {
						// The stored value indexes bgcolors and bgColorsName together, keeping the
						// view and the node in step.
						Integer colorPosition= sparseArray.get(graffitiposition);
						paintView.setBackgroundColor(bgcolors[colorPosition]);
						pathNode.setBackgroundColor(bgColorsName[colorPosition]);
					} else {
						paintView.setBackgroundColor(0xFFFFFFFF);
						pathNode.setBackgroundColor("#ffffff");
					}

					initHtcAnswerPaintView(graffitiposition);
					// While recording, a page that still has no background file is snapshotted
					// after the switch.
					if (TextUtils.isEmpty(pathNodeList.get(graffitiposition - 1).getBackgroundFileName()) && imagePlayer.isSelected()) {
						cutWindowBitmap(graffitiposition);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver, timer, recorder, pen connection and the static playback callback.
		super.onDestroy();
		unregisterReceiver();
		if (timeTask != null) {
			timeTask.Stop();
		}

		mPresenter.stopMicroRecord(paintView, true);

		PenManager.getInstance().disConnect(this);
		MicroPlayActivity.iUploadMicroPlay = null;
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while the attach popup or the image overlay is showing, including taps
		// on the back buttons.
		if((uploadPopupWindow!=null && uploadPopupWindow.isShowing()) ||
				mSingleTouchView.getVisibility() == View.VISIBLE){
			return;
		}
		if(v.getId()== R.id.wisdomcampus_titlebar_iv_back){
			finish();
		}else if(v.getId()== R.id.backly){
			back(null);
		}else if(n2ConnectState == N2_CONNECTING){
			ToastUtils.showToast(this, getString(R.string.str_connecting));
		}else if (v.getId() == R.id.imageadd) {
			//这里需要判断是否点击过多次
			addNewPage();
		} else if (v.getId() == R.id.image_player) {
			// The record, pen, shape and colour buttons share addCount, so a tap within 500 ms of
			// any accepted one among them is dropped.
			if (System.currentTimeMillis() - addCount > 500) {
				addCount = System.currentTimeMillis();
				//开始/停止录制
				startPlayView();
			}
		} else if (v.getId() == R.id.imageViewpenSelect) {
			// In a shape mode, the first tap only returns to plain drawing. The pen choice opens
			// when plain drawing is already active.
			if(paintView.getCurrentTuyuanMode()!=1){
				paintView.setCurrentTuyuanType(1);
				setSelect(imageViewtutuan,false);
			}else{
				showPenSelectDialog();
			}
		}else if (v.getId() == R.id.imageViewpen) {
			if (System.currentTimeMillis() - addCount > 500) {
				addCount = System.currentTimeMillis();
				setSelect(imageViewpen);

				// Reapplies the popup's selected colour and width; width child j gives (j + 1) *
				// 2. getSelectPosition falls back to 0 when nothing is selected.
				paintView.setColor(colors[getSelectPosition(pencolorly)]);
				paintView.setPenWidth((getSelectPosition(pensizely) + 1) * 2);

				PopupWindow window = BitmapUtils.showWindow(imageViewpen, penPop, 380, 140, Gravity.TOP, -400, 0, bottomly);
				window.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setSelect(imageViewpen, false);
					}
				});
			}
		} else if (v.getId() == R.id.imageViewpic) {
			// Dims the window to half alpha while the attach list is open and restores full alpha
			// when it closes.
			if(uploadPopupWindow==null || !uploadPopupWindow.isShowing()){
				setSelect(imageViewpic, true);
				uploadPopupWindow = openChooseAttachWindow(this);
				uploadPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				WeikeCommonUtils.setWindowBackgroundAlpha(this, 0.5f);
				uploadPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WeikeCommonUtils.setWindowBackgroundAlpha(MicroRecordActivity.this, 1);
						setSelect(imageViewpic, false);
					}
				});
			}
		} else if (v.getId() == R.id.imageViewtutuan) {

			if (System.currentTimeMillis() - addCount > 500) {
				addCount = System.currentTimeMillis();
				setSelect(imageViewtutuan);
				PopupWindow tutuanWindow = BitmapUtils.showWindow(imageViewtutuan, tuyuanpop, 300, 140, Gravity.TOP, tuyuanpopX, 0, bottomly);
				tuyuanAdapter.setmPopupWindow(tutuanWindow);
				// Selected shape index i becomes paint mode i + 2, so the first shape gives mode
				// 2.
				for (int i = 0; i < dataListpen.size(); i++) {
					if (dataListpen.get(i).isSelect()) {
						paintView.setCurrentTuyuanType(i + 2);
					}
				}
			}
		} else if (v.getId() == R.id.imageViewcolor) {
			if (System.currentTimeMillis() - addCount > 500) {
				addCount = System.currentTimeMillis();

				setSelect(imageViewcolor, true);

				showWindow = BitmapUtils.showWindow(imageViewcolor, childPop, 240, 126, Gravity.TOP, childPopx, 0, bottomly);

				colorAdapter.setmPopupWindow(showWindow);

				showWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setSelect(imageViewcolor, false);
					}
				});
			}
		} else if (v.getId() == R.id.imageViewup) {
			paintView.undo();
		} else if (v.getId() == R.id.imageViewdown) {
			paintView.redo();
		} else if (v.getId() == R.id.imageViewdelete) {
			paintView.clearAll();
		} else if (v.getId() == R.id.tvadd) {

			// The popup grows 50 in height per page entry, giving 150 for three pages.
			tvaddpop = BitmapUtils.showWindow(tvadd, tvaddviewPop, 60, tvaddviewPop.getChildCount() * 50, Gravity.TOP, 19, 23, bottomly);

		}
	}

	private void startRecord() {
		// Path capture starts, the current node is cleared and the page is snapshotted. Every node
		// then gets the same start time, the canvas size and the audio name before the presenter
		// receives the whole list.
		paintView.setRecordPath(true);
		pathNode.clearList();
		cutWindowBitmap(graffitiposition);
		for(int i = 0;i < pathNodeList.size();i++){
			PathNode pathNode = pathNodeList.get(i);
			pathNode.setBeginRecordTime(System.currentTimeMillis());
			pathNode.setBackgroundWidth(paintView.getWidth());
			pathNode.setBackgroundHeight(paintView.getHeight());
			pathNode.setMp3FileName(mp3FileName);
		}
		mPresenter.startMicroRecord(paintView, pathNodeList, MicroSystemInfo.recordFileDir, isNewAudio);
		isNewAudio = false;
	}

	private boolean saveRecord(){
		boolean saved = false;
		// The thumbnail file is named from the current time and placed in path.
		String imgPath = VideoRecorderHelper.generateVideoNameByTime() + ".jpg";
		imgPath = path + imgPath;
		// Recording stops before the zip is built from the page nodes and the file list from
		// getZipPathList.
		mPresenter.stopMicroRecord(paintView, true);
		zipAbsPath  = mPresenter.saveMicroRecord(pathNodeList, getZipPathList(pathNodeList), false);
		// The thumbnail is the current page as drawn.
		ImageUtils.getInstance().saveBmp(imgPath, ImageUtils.getInstance().getCurWindowBitmap(paintView));
		Log.e(TAG, "zipAbsPath==" + zipAbsPath);
		// An empty zip path counts as failure, and SaveTask then shows the failure toast.
		if(!TextUtils.isEmpty(zipAbsPath)){
			isNewAudio = true;
			if(currentWeiKe == null){
				currentWeiKe = new Weike();
			}
			//微课类型
			currentWeiKe.setVideoType(1);
			currentWeiKe.setWeikethumbnailpath(imgPath);
			currentWeiKe.setWeikevideopath(zipAbsPath);
			currentWeiKe.setWeikecreatetime(DateTimeUtil.getDateTimeByFormat("yyyyMMddHHmmss"));
			saved = true;
		}
		return saved;
	}

	private String[] getZipPathList(List<PathNode> pathNodeList){
		List<String> tempList = new ArrayList<String>();
		// The list starts with the stroke script and the audio file. The audio name comes from the
		// pathNode field, because the loop below declares its own local.
		String path = FileUtil.getDataPath(this) + File.separator + MicroSystemInfo.recordFileDir + MicroSystemInfo.viewFileDir + "_draw.js";
		tempList.add(path);
		path = FileUtil.getDataPath(this) + File.separator + MicroSystemInfo.recordFileDir + MicroSystemInfo.viewFileDir + pathNode.getMp3FileName() + ".mp3";
		tempList.add(path);
		for(int i = 0;i < pathNodeList.size();i++){
			PathNode pathNode = pathNodeList.get(i);
			// Pages without their own background take the default snapshot. contains() stops a
			// shared file being listed twice, so three such pages add a single jpg.
			if(StringUtil.isEmpty(pathNode.getBackgroundFileName())){
				pathNode.setBackgroundFileName(backgroundFileNameDefault);
			}
			if(!StringUtil.isEmpty(pathNode.getBackgroundFileName())){
				path = FileUtil.getDataPath(this) + File.separator + MicroSystemInfo.recordFileDir + MicroSystemInfo.viewFileDir + pathNode.getBackgroundFileName() + ".jpg";
				if(!tempList.contains(path)){
					tempList.add(path);
				}
			}
		}
		return tempList.toArray(new String[tempList.size()]);
	}

	public void setStartPlayerView() {
		// Switches to the recording toolbar: the picture and colour buttons hide, and the add
		// button hides once 5 pages exist. Volume levels then arrive through volumeHandle.
		imagePlayer.setSelected(true);
		//引导图
		llPromat.setVisibility(View.GONE);
		tvremind.setVisibility(View.GONE);

		rightlly.setVisibility(View.VISIBLE);
		backly.setVisibility(View.VISIBLE);
		leftlly.setVisibility(View.VISIBLE);
		rlyTitle.setVisibility(View.GONE);

		imageViewpic.setVisibility(View.GONE);

		imageViewcolor.setVisibility(View.GONE);

		imageViewdelete.setVisibility(View.VISIBLE);
		imageadd.setVisibility(graffitiSize == 5 ? View.GONE : View.VISIBLE);


		mPresenter.getVolume(volumeHandle);
	}

	private void videoContinueRecorder() {
		// Resumes the timer and path capture and asks the presenter to resume. This is also the
		// response to short recordings and to cancelled dialogs.
		imagePlayer.setSelected(true);

		timeTask.reStart();
		paintView.setRecordPath(true);

		// 继续录制
		mPresenter.resumeMicroRecord(paintView);
	}

	private void reStartRecorderView() {
		// Restores the idle toolbar, with the title and the picture and colour buttons visible
		// again.
		imagePlayer.setSelected(false);
		llPromat.setVisibility(View.GONE);
		tvremind.setVisibility(View.VISIBLE);

		rightlly.setVisibility(View.VISIBLE);
		backly.setVisibility(View.GONE);
		leftlly.setVisibility(View.GONE);

		rlyTitle.setVisibility(View.VISIBLE);
		imageViewpic.setVisibility(View.VISIBLE);

		imageViewcolor.setVisibility(View.VISIBLE);

		imageViewup.setVisibility(View.VISIBLE);
		imageViewdown.setVisibility(View.VISIBLE);
		imageViewdelete.setVisibility(View.VISIBLE);
		imageadd.setVisibility(graffitiSize == 5 ? View.GONE : View.VISIBLE);
	}

	private void startRecordTime() {
		// Counts up from 0, and the callback receives two-digit strings.
		timeTask.Start(0,new TimeBack() {
			@Override
			public void IsReady() {

			}


			@Override
			public void NowTime(String hour, String minutes, String secondclock) {
				// The time is under ten seconds while hour and minutes are "00" and the seconds
				// start with "0". handleClick refuses preview and save until this turns true.
				if("00".equals(hour)&&"00".equals(minutes)&&secondclock.startsWith("0")){
					isAboveTime=false;
				}else{
					isAboveTime=true;
				}

				tvtime.setText(minutes + ":" + secondclock);
				// At 13:00 a toast warns about the length limit; at 15 minutes the timer stops and
				// the lesson is saved automatically.
				if("00".equals(hour)&&"13".equals(minutes)&&"00".equals(secondclock)){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastLengthShort(mContext, getString(R.string.str_mediaplayer_record_max_length));
						}
					});
				}
				if("00".equals(hour)&&"15".equals(minutes)){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// flag makes the automatic save run once; it is cleared again while
							// the minutes read under 15.
							if(!flag) {
								flag = true;
								timeTask.Stop();
								saveWeike();
							}
						}
					});
				}
				if(Integer.valueOf(minutes)<15){
					flag=false;
				}
			}
		});
	}

	// 点击确认后的回调相应
	private void handleClick(int which) {
		// which is the index of the tapped option: 0 preview, 1 save, 2 continue, 3 clear.
		switch (which) {
		case 0:
			// 预览,判断是否有录制声音
			if(!isAboveTime){
				ToastUtil.ToastLengthShort(this, "您录制的视频过短，请继续录制！");
				videoContinueRecorder();
				break;
			}
			if(!isPreview){
				// On the two device models checked here, preview needs the network; without it,
				// the options dialog reopens. Otherwise SaveTask builds the zip and then calls
				// preview.
				if((isModel("EBEN T7S") || isModel("EBEN T7")) && !NetWrokUtil.isNetworkAvailable(this)){
					showChooseDialog();
					ToastUtils.showToast(this, "网络连接不可用，请稍候重试");
				}else{
					new SaveTask(SaveTask.PREVIEW).execute();
				}
			}
			break;
		case 1:
			// 保存 ,判断是否有录制声音
			if(!isAboveTime){
				ToastUtil.ToastLengthShort(this, "您录制的视频过短，请继续录制！");
				videoContinueRecorder();
				break;
			}
			saveWeike();
			isPreview = false;
			break;
		case 2:
			// 继续录制
			imagePlayer.setSelected(true);
			videoContinueRecorder();
			isPreview = false;
			break;
		case 3:
			// 清空
			reset();
			break;
		}
	}

	private void preview() {
		// On those two models the zip is uploaded for a remote preview, and WeikeReceiver later
		// opens the player. Elsewhere the local index.html beside the zip is played: the path's
		// view.zip is replaced by viewFileDir plus index.html.
		if(isModel("EBEN T7S") || isModel("EBEN T7")){
			uploadRecordZip();
		}else{
			mPresenter.stopMicroRecord(paintView,true);
			Intent intentNew = new Intent();
			intentNew.setClassName(this, "com.pelmetia.txtw.theme.deepblack.MicroPlayActivity");
			intentNew.putExtra("is_weike_preview", true);
			intentNew.putExtra("weike", currentWeiKe);
			intentNew.putExtra("intent_video_path", "file://" + currentWeiKe.getWeikevideopath().replace("view.zip", MicroSystemInfo.viewFileDir + "index.html"));
			startActivityForResult(intentNew, 64);
		}
		// Makes a later saveWeike reuse the zip built for the preview instead of running SaveTask
		// again.
		isPreview = true;
	}

	public void save() {
		mPresenter.stopMicroRecord(paintView,true);
		Intent intent = new Intent();
		intent.setClassName(this, "com.melsarel.green.one.activity.WeikeSaveActivity");
		intent.putExtra("issave", true);
		// Only these launch sources are forwarded to the save screen; this activity then finishes.
		if(come == COMEFROM_JT || come == COMEFROM_CT || come ==COMEFROM_CT
				|| come == COMEFROM_STUDENT_JT
				|| come == COMEFROM_STUDENT
				|| come == COMEFROM_CORRECTHOMEWORK
				){
			intent.putExtra(COMEFROM, come);
		}
		intent.putExtra("weike", currentWeiKe);
		intent.putExtra(ZIPABSPATH,zipAbsPath);

		startActivity(intent);

		finish();
	}

	// 关于录制时间的重置
	private void reset() {
		// Stops and replaces the timer, stops then resumes the presenter with path capture off,
		// clears strokes and colours, and adds a new node through initPathNode.
		isNewAudio = true;
		isPreview = false;
		timeTask.setTime(-1);
		timeTask.Stop();
		timeTask = new TimeTask();
		tvtime.setText("00:00");
		paintView.setRecordPath(false);

		mPresenter.clearCurrentDrawer(paintView, pathNodeList);
		mPresenter.stopMicroRecord(paintView,true);
		mPresenter.resumeMicroRecord(paintView);

		// 初始化颜色
		paintView.setBackgroundColor(0xFFFFFFFF);
		PaintStackMap.clearPaintStackMap();

		initPathNode();

		reStartRecorderView();
		graffitiposition = 1;
		graffitiSize = 1;

		tvadd.setText(graffitiposition + "/" + graffitiSize);
		imageadd.setVisibility(View.VISIBLE);
		// Page colours are dropped here. initTvaddPop must run after the page counters are back to
		// 1, because it selects child count - graffitiposition.
		sparseArray.clear();

		// 从新初始化
		initTvaddPop();

		initBgColorPop();

		initPenPop();
	}

	/*选中的pen的color*/
	private void initPenPop() {
		// A new view is inflated on each call, so the selection restarts at colour child 5 (black
		// in colors) and width child 0 (width 2).
		penPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_pen, null);
		pencolorly = (LinearLayout) penPop.findViewById(R.id.pencolorly);
		pensizely = (LinearLayout) penPop.findViewById(R.id.pensizely);

		for (int i = 0; i < pencolorly.getChildCount(); i++) {
			pencolorly.getChildAt(i).setTag(i);
			pencolorly.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer integer = (Integer) v.getTag();
					for (int j = 0; j < pencolorly.getChildCount(); j++) {
						pencolorly.getChildAt(j).setSelected(false);
					}
					pencolorly.getChildAt(integer).setSelected(true);
					// The child index indexes colors directly, so the colour row must have no more
					// children than colors has entries.
					setPenColor(colors[integer]);
				}
			});
		}
		pencolorly.getChildAt(5).setSelected(true);

		paintView.setPenWidth(2);
		for (int i = 0; i < pensizely.getChildCount(); i++) {
			pensizely.getChildAt(i).setTag(i);
			pensizely.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer integer = (Integer) v.getTag();
					for (int j = 0; j < pensizely.getChildCount(); j++) {
						pensizely.getChildAt(j).setSelected(false);
					}
					pensizely.getChildAt(integer).setSelected(true);

					// Child i gives width (i + 1) * 2: child 0 gives 2, and child 2 gives 6.
					setPenWidth((integer + 1) * 2);
				}
			});
		}
		pensizely.getChildAt(0).setSelected(true);
	}

	private void setPenWidth(int i) {
		paintView.setPenWidth(i);

	}

	protected void setPenColor(int i) {
		paintView.setColor(i);

	}

	/**
	 * Returns the first selected child's index, or 0 when none is selected.
	 */
	private int getSelectPosition(LinearLayout lly) {
		for (int j = 0; j < lly.getChildCount(); j++) {
			if (lly.getChildAt(j).isSelected()) {
				return j;
			}
		}

		return 0;
	}

	@SuppressLint("NewApi")
	public PopupWindow openChooseAttachWindow(Activity context) {
		View mVGroup = LayoutInflater.from(context).inflate(R.layout.common_gridview_upload_pic_popup, null);
		ListView lv = (ListView) mVGroup.findViewById(R.id.lv_choose);
		new ArrayList<HashMap<String, Object>>();
		// For student and homework sources, the first icon and string are dropped, leaving the
		// last three.
		int[] icons = new int[]{R.drawable.i_tm_concent_normal, R.drawable.i_pho_concent_normal, R.drawable.i_pic_concent_normal, R.drawable.i_pho_concent_back};
		String[] strs = context.getResources().getStringArray(R.array.strs_upload_pic);
		if(come==COMEFROM_STUDENT_JT||come==COMEFROM_STUDENT||come==COMEFROM_CORRECTHOMEWORK){
			icons = new int[]{R.drawable.i_pho_concent_normal, R.drawable.i_pic_concent_normal, R.drawable.i_pho_concent_back};
			strs = new String[]{strs[1],strs[2],strs[3]};
		}
		uploadPopupListAdapter = new ImagePopupGridViewAdapter(context, icons, strs, null);
		uploadPopupListAdapter.isStudent= (come==COMEFROM_STUDENT_JT||come==COMEFROM_STUDENT||come==COMEFROM_CORRECTHOMEWORK)?1:0;
		lv.setAdapter(uploadPopupListAdapter);
		lv.setSelector(new ColorDrawable(0x00000000));
		// 300 dp wide, not focusable and not closed by outside touches; onClick ignores toolbar
		// taps while it shows.
		PopupWindow pWindow = new PopupWindow(mVGroup, ScreenUtil.getSizeOfDip(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
		pWindow.setOutsideTouchable(false);
		pWindow.setFocusable(false);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		return pWindow;
	}

	public void showGuideOneView() {
		llyGuide1.setBackgroundResource(R.drawable.graffiti_guide_onestep_pressed);
		imagePlayer.setImageResource(R.drawable.graffiti_stop_green);
		tvtime.setTextColor(getResources().getColor(R.color.black));
	}

	public void updateVoiceSize(int voiceSize){
		// Volume is shown in buckets of 20, and values above 100 leave the icon unchanged. Through
		// volumeHandle, an arg1 of 450 becomes 45 and shows the third icon.
		if(voiceSize <= 20){
			ivVoice.setImageResource(R.drawable.graffiti_voice1);
		}else if(voiceSize > 20 && voiceSize <= 40){
			ivVoice.setImageResource(R.drawable.graffiti_voice2);
		}else if(voiceSize > 40 && voiceSize <= 60){
			ivVoice.setImageResource(R.drawable.graffiti_voice3);
		}else if(voiceSize > 60 && voiceSize <= 80){
			ivVoice.setImageResource(R.drawable.graffiti_voice4);
		}else if(voiceSize > 80 && voiceSize <= 100){
			ivVoice.setImageResource(R.drawable.graffiti_voice5);
		}
	}

	// 点击返回事件监听
	public void back(Dialog mDialog) {
		isPreview = false;
		// While recording, capture pauses and the user is asked to leave without saving. Confirm
		// stops and finishes; cancel or dismiss resumes. When idle, the screen just finishes.
		if (imagePlayer.isSelected()) {
			paintView.setRecordPath(false);
			imagePlayer.setSelected(false);
			timeTask.Stop();
			mPresenter.pauseMicroRecord(paintView);
			LDialog.ShowOkCancel(this, getString(R.string.weike_no_save), new LDialog.OnAlertViewClickListener() {

				@Override
				public void confirm(String result, Dialog dialog) {
					dialog.dismiss();

					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mPresenter.stopMicroRecord(paintView,true);
					finish();
				}

				@Override
				public void cancel() {
					videoContinueRecorder();
				}

				@Override
				public void onDismiss() {
					videoContinueRecorder();
				}
			});
		} else {
			finish();
		}
	}

	private void dialogconfirm(final Context ctx) {
		// Called from the playback screen through the static callback. Confirm saves and closes
		// the player; cancel or dismiss closes both screens.
		LDialog.ShowOkCancel(ctx, ctx.getString(R.string.weike_no_save_preview), new LDialog.OnAlertViewClickListener() {

			@Override
			public void confirm(String result, Dialog dialog) {
				dialog.dismiss();
				saveWeike();
				((Activity) ctx).finish();
			}

			@Override
			public void cancel() {
				finish();
				((Activity) ctx).finish();
			}

			@Override
			public void onDismiss() {
				finish();
				((Activity) ctx).finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File mCameraFile;
		Intent intent;
		switch (requestCode) {
		// Codes 0 and 1 carry an image path that goes to ImageClipActivity. Its result returns
		// under 6 (camera, with iscamera set) or 7.
		case 0:
			if (data != null) {
				String filepath = data.getStringExtra("IMAGE_PATH");
				if (!StringUtil.isEmpty(filepath)) {
					mCameraFile = new File(filepath);
				} else {
					mCameraFile = null;
				}

				if (mCameraFile != null && mCameraFile.exists()) {
					intent = new Intent();
					intent.setClass(this, ImageClipActivity.class);
					intent.putExtra("filepath", mCameraFile.getPath());
					intent.putExtra("iscamera", true);
					startActivityForResult(intent, 6);
				}
			}
			break;
		case 1:
			if (data != null) {
				String path = data.getStringExtra("filepath");
				if (!TextUtils.isEmpty(path)) {
					intent = new Intent();
					intent.setClass(this, ImageClipActivity.class);
					intent.putExtra("filepath", path);
					startActivityForResult(intent, 7);
				}
			}
			break;
		case 6:
		case 7:
			if (data != null) {
				// The clipped image is shown in the overlay, with painting off until confirm or
				// cancel.
				tuyuanBgFileName = data.getStringExtra("filepath");

				File file = new File(tuyuanBgFileName);
				if ((file.exists() || (file.length() > 0))) {
					paintView.canPainting(false);
					mSingleTouchView.setVisibility(View.VISIBLE);
					mSingleTouchView.setImage(file.getAbsolutePath());
				}
			}

			break;
			case 8:
				// Bluetooth was enabled, so the connection is attempted again.
				if(resultCode == RESULT_OK){
					connect();
				}
				break;
			case 9:
				// The pen screens succeeded. Either a password is still needed, or the pen counts
				// as connected.
				if(resultCode == RESULT_OK){
					if(data != null && data.getBooleanExtra("passwordRequest", false)){
						showPasswordSettingDialog();
					}else{
						n2ConnectState = N2_CONNECT_SUCCESS;
						PenManager.getInstance().setPenConnectListener(mPenConnectListener);
						setN2Record();
						PenManager.getInstance().reqAddUsingNote(MicroRecordActivity.this);
						ToastUtil.ToastLengthShort(this, getString(R.string.str_connect_success));
					}
				}
				break;
		case 64:
			// Returning from preview deletes the preview data only on the two checked models.
			if(!isModel("EBEN T7S") && !isModel("EBEN T7")){
				break;
			}
			deletePreviewWeikeData();
			break;
		case 60:
			// On save, the chosen chapter, knowledge point, course, grade, textbook and name are
			// copied into the Weike. Otherwise the screen leaves after an automatic 15-minute
			// stop, or recording resumes.
			boolean isSave = data.getBooleanExtra("is_save",false);
			if (isSave) {
				if(currentWeiKe == null){
					currentWeiKe = new Weike();
				}
				currentWeiKe.setWeikechapterid(data.getIntExtra("chapterId", -1));
				currentWeiKe.setWeikeknowledgepointid(data.getIntExtra("knowledgeId",-1));
				currentWeiKe.setWeikesubjectid(data.getIntExtra("courseId",-1));
				currentWeiKe.setWeikesectionid(StringUtil.stringToInt(data.getStringExtra("gradeId"), 0));
				currentWeiKe.setWeikematerialsid(StringUtil.stringToInt(data.getStringExtra("textbookId"), 0));
				currentWeiKe.setWeikename(data.getStringExtra("wkName"));
			}else{
				if(flag){
					back(null);
				}else {
					videoContinueRecorder();
				}
			}
			break;
		}
	}

	private void addNewPage(){
		if(System.currentTimeMillis() - addCount > 500){
			addCount = System.currentTimeMillis();
			// At five pages a further add only shows a notice.
			if (graffitiSize >= 5) {
				LDialog.ShowOkDialogClick(this, getString(R.string.weike_canvas_five_full), new LDialog.OnAlertViewClickListener() {

					@Override
					public void confirm(String result, Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void cancel() {
					}

					@Override
					public void onDismiss() {
					}
				});
			} else {
				addPagePaintView();
				initTvaddPop();

				// While recording, the new page is snapshotted at once.
				if (imagePlayer.isSelected()) {
					cutWindowBitmap(graffitiposition);
				}
			}
		}
	}

	/**
	 * 添加一页画布
	 */
	private void addPagePaintView(){
		try {
			// The new node copies colour, start time, audio name and size from the current one,
			// but not its paths.
			pathNode = copyPathNode(pathNode);
			if(paintView.getTag() != null){
				pathNode.setBackgroundColor(bgColorsName[(Integer)paintView.getTag()]);
			}
			pathNodeList.add(pathNode);
			// -1 is 0xFFFFFFFF, which is white. The old page's strokes are stored under its number
			// before the counters move.
			paintView.setBackgroundColor(-1);
			PaintStackMap.savePaintStack("weike_key" + graffitiposition, paintView);
			Log.e("GraffitiView", "index == " + graffitiposition);
			graffitiSize += 1;
			// The new page becomes both current and last: with 2 pages, size and position both
			// become 3. sparseArray records bgcolors index 2, white, for it.
			graffitiposition = graffitiSize;
			sparseArray.put(graffitiposition, 2);
			mPresenter.setPageIndex(paintView, graffitiposition - 1, pathNodeList, imagePlayer.isSelected());
			tvadd.setText(graffitiposition + "/" + graffitiposition);
			// The new page starts with an empty stroke stack, and the add button hides once 5
			// pages exist.
			paintView.setPaintStack(null);
			imageadd.setVisibility(graffitiSize == 5 ? View.GONE : View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cutWindowBitmap(final int pageIndex){
		// Posted to paintView's queue, so the capture runs on a later turn of the UI thread rather
		// than inside the caller.
		paintView.post(new Runnable() {
			@Override
			public void run() {
				bgImagepath = FileUtil.getDataPath(MicroRecordActivity.this) + File.separator
						+ MicroSystemInfo.recordFileDir + MicroSystemInfo.viewFileDir;
				// Page 2 writes record_page_bg_2.jpg and sets that name on pathNodeList index 1;
				// page -1 writes the default background.
				backgroundFileName = "record_page_bg_" + pageIndex;
				ImageUtils.getInstance().saveBmp(bgImagepath + backgroundFileName + ".jpg", ImageUtils.getInstance().getCurWindowBitmap(paintView));

				if(pageIndex == -1){
					backgroundFileNameDefault = backgroundFileName;
				}else{
					pathNodeList.get(pageIndex - 1).setBackgroundFileName(backgroundFileName);
				}
			}
		});
	}

	private PathNode copyPathNode(PathNode pathNode){
		PathNode mPathNode = new PathNode();
		mPathNode.setBackgroundColor(pathNode.getBackgroundColor());
		mPathNode.setBeginRecordTime(pathNode.getBeginRecordTime());
		mPathNode.setMp3FileName(pathNode.getMp3FileName());
		mPathNode.setBackgroundWidth(pathNode.getBackgroundWidth());
		mPathNode.setBackgroundHeight(pathNode.getBackgroundHeight());
		return mPathNode;
	}

	private void startPlayView(){
		rightlly.setVisibility(View.VISIBLE);
		// Ignored while the image overlay is showing. A running recording pauses and opens the
		// options dialog.
		if(mSingleTouchView != null && mSingleTouchView.getVisibility() == View.VISIBLE){
			return;
		}
		if (imagePlayer.isSelected()) {

			paintView.setRecordPath(false);

			imagePlayer.setSelected(false);
			timeTask.Stop();

			mPresenter.pauseMicroRecord(paintView);

			showChooseDialog();

		} else {
			// A fresh start needs the timer's time to differ from -1, and either isContinue false
			// or flag set by the automatic stop. Any other case resumes.
			if (timeTask.getInTime() != -1 && (!isContinue || flag)) {
				// In pen mode, starting is refused unless the pen is connected.
				if(isN2AndUnConnectSuccess()){
					return;
				}
				isNewAudio = true;
				startRecordTime();
				setStartPlayerView();
				startRecord();
			} else {
				videoContinueRecorder();
			}
		}
	}

	Dialog showChooselist = null;

	private void showChooseDialog() {
		// The tapped index goes through mHandle, which dismisses this dialog and calls
		// handleClick; cancelling resumes recording.
		showChooselist = LDialog.showChooList(this, "", getResources().getStringArray(R.array.strs_record_options), new LDialog.OnDilogClickListener() {
			@Override
			public void Click(int position) {
				mHandle.sendEmptyMessage(position);
			}
		},new LDialog.dialogCancleListener(){
			@Override
			public void continueRecorder() {
				videoContinueRecorder();
			}
		});
	}

	private boolean isN2AndUnConnectSuccess(){
		// In pen mode, a failed or pending connection blocks recording with a toast; a connected
		// pen or paint mode passes.
		if(recordType == 2 && n2ConnectState == N2_CONNECT_FAIL){
			ToastUtils.showToast(this, getString(R.string.str_unconnec));
			return true;
		}else if(recordType == 2 && n2ConnectState == N2_CONNECTING){
			ToastUtils.showToast(this, getString(R.string.str_connecting));
			return true;
		}
		return false;
	}

	Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showChooselist.dismiss();
			handleClick(msg.what);
		}
	};

	private void saveWeike(){
		// Pauses first. SaveTask builds the zip unless a preview already built it.
		mPresenter.pauseMicroRecord(paintView);
		if(!isPreview){
			// 未进入预览状态时
			new SaveTask(SaveTask.SAVE).execute();
		}else{
			save();
		}
	}

	// 解注册
	private void unregisterReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	private void registerReceiver() {
		mReceiver = new WeikeReceiver();
		// Listens for three actions: a question image, a remote preview that is ready, and the end
		// of a preview.
		IntentFilter filter = new IntentFilter("com.lanveno.weike.ACTION_EXERCISE_WEIKE");

		//添加微课预览的事件监听
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_WEIKE_PREVIEW");
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_WEIKE_PREVIEW_FINISH");

		// From Android 13 the receiver is registered as not exported, so it only receives
		// broadcasts from this app; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横向

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			//纵向

		}
	}

	Handler volumeHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 is divided by 10 before bucketing in updateVoiceSize.
			if(msg != null){
				updateVoiceSize(msg.arg1/10);
			}
		}
	};



	/**
	 * One instance handles every connect attempt, so its two flags persist across reconnects.
	 */
	class PenConnectListener extends PenListener{
		private boolean firstInputPassword = true;
		private boolean isShowBatteryToast = false;
		@Override
		public void onBTFailure() {
			super.onBTFailure();
			n2ConnectState = N2_CONNECT_FAIL;
			// The first failure shows the retry dialog. A failure after a retry clears the marker,
			// shows the pen choice and a toast.
			if(retRryTime == 0){
				showConnectFailDialog();
			}else{
				retRryTime = 0;
				showPenSelectDialog();
				ToastUtils.showToast(MicroRecordActivity.this, "连接失败");
			}
		}

		@Override
		public void onBTAuthorized() {
			super.onBTAuthorized();
			// A connection that arrives while the screen is finishing is dropped. Pen mode is
			// entered only if the user has not chosen touch painting.
			if(isFinishing()){
				PenManager.getInstance().disConnect(MicroRecordActivity.this);
			}else{
				n2ConnectState = N2_CONNECT_SUCCESS;
				if(recordType != 1){
					setN2Record();
					PenManager.getInstance().reqAddUsingNote(MicroRecordActivity.this);
					ToastUtils.showToast(MicroRecordActivity.this, getString(R.string.str_connect_success));
				}
			}
		}

		@Override
		public void onBTDisconnected() {
			super.onBTDisconnected();
			if(!isFinishing()){
				n2ConnectState = N2_CONNECT_FAIL;
				ToastUtils.showToast(MicroRecordActivity.this, "智能笔连接已断开");
				// A pending save-after-disconnect dialog is replaced by the pen choice. In pen
				// mode, a recording stops and asks to save, while an idle screen offers the pen
				// choice.
				if(mPwdSettingDialog != null && mPwdSettingDialog.isShowing()){
					mPwdSettingDialog.dismiss();
					showPenSelectDialog();
				}
				if(recordType == 2 && imagePlayer.isSelected()){
					imagePlayer.setSelected(false);
					timeTask.Stop();
					showDisconnectDialog();
				}else if(recordType == 2 && !imagePlayer.isSelected()){
					showPenSelectDialog();
				}
			}
		}

		@Override
		public void onPasswordRequest(PwdResetEntity result) {
			super.onPasswordRequest(result);
			// On the first request: with no stored password, one is entered; with one older than
			// 48 hours, the timeout dialog shows; otherwise the stored password is sent. Any later
			// request shows the timeout dialog.
			n2ConnectState = N2_CONNECT_FAIL;
			if(firstInputPassword){
				firstInputPassword = false;
				if(TextUtils.isEmpty(SPUtil.getStringValue("PASSWORD"))){
					showPasswordSettingDialog();
				}else if(isOverTime()){
					showPasswordFailDialog();
				}else{
					PenManager.getInstance().inputPassword(MicroRecordActivity.this, SPUtil.getStringValue("PASSWORD"), this);
				}
			}else{
				showPasswordFailDialog();
			}
		}

		@Override
		public void onPenStatusResult(PenStatusEntity penStatusEntity) {

			super.onPenStatusResult(penStatusEntity);
			Log.e(TAG, "Battery==>" + penStatusEntity.getBattery());
			// The low-battery toast shows once per listener, at 20 percent or below.
			if(penStatusEntity.getBattery() <= 20 && !isShowBatteryToast){
				isShowBatteryToast = true;
				ToastUtils.showToast(MicroRecordActivity.this, "智能笔电量已不足" + penStatusEntity.getBattery() + "%，请及时充电哦~");
			}
		}
	}

	/**
	 * Callback for the hidden preview upload started in uploadRecordZip.
	 */
	public interface UpLoadListener {
		void success();
		void fail(String result);
	}

	private class WeikeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.lanveno.weike.ACTION_EXERCISE_WEIKE".equals(action)){
				// An existing Weike is kept; only the image path is replaced and shown in the
				// overlay.
				if(currentWeiKe==null){
					currentWeiKe=(Weike) intent.getSerializableExtra("weike");
				}
				tuyuanBgFileName = intent.getStringExtra("filepath");
				File file = new File(tuyuanBgFileName);
				if ((file.exists() || (file.length() > 0))) {
					paintView.canPainting(false);
					mSingleTouchView.setVisibility(View.VISIBLE);
					mSingleTouchView.setImage(file.getAbsolutePath());
				}
			}else if("com.melsarel.green.one.ACTION_REFRESH_WEIKE_PREVIEW".equals(action)){
				previewWeiKe=(Weike)intent.getSerializableExtra("weike");
				if(previewWeiKe!=null){
					Intent intentNew = new Intent();
					intentNew.setClassName(MicroRecordActivity.this,"com.pelmetia.txtw.theme.deepblack.MicroPlayActivity");
					intentNew.putExtra("is_weike_preview",true);
					intentNew.putExtra("weike",currentWeiKe);
					// The player receives the remote URL with the token appended, while the weike
					// extra carries currentWeiKe.
					intentNew.putExtra("intent_video_path", previewWeiKe.getWeikevideourl() + "&token=" + token);
					startActivityForResult(intentNew,64);
				}
			}else if("com.melsarel.green.one.ACTION_REFRESH_WEIKE_PREVIEW_FINISH".equals(action)){
				deletePreviewWeikeData();
			}
		}
	}

	private void uploadRecordZip() {
		// Without network, a toast shows and the options dialog reopens. With network, the zip is
		// queued as a hidden upload named PreviewRecord, and a failure reopens the options.
		if(!NetWrokUtil.isNetworkAvailable(this)){
			ToastUtils.showToast(MicroRecordActivity.this, "网络连接不可用，请稍候重试");
			showChooseDialog();
		}else{
			currentWeiKe.setWeikename("PreviewRecord");
			BreakPointQueueControl.getInstance().addHideUploadTaskForZipPreview(currentWeiKe, new UpLoadListener() {
				@Override
				public void success() {
				}

				@Override
				public void fail(String result) {
					showChooseDialog();
				}
			});
		}
	}

	private void deletePreviewWeikeData() {
	}

	/**
	 * Builds the zip on a worker thread, then goes to preview or save according to type.
	 */
	class SaveTask extends AsyncTask<Void, Void, Boolean>{
		public static final int PREVIEW = 0;
		public static final int SAVE = 1;

		private int type;
		public SaveTask(int type){
			this.type = type;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.e(TAG, "doInBackground");
			// The loading dialog is posted to the UI thread, because doInBackground runs on a
			// worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!isFinishing()){
						loadingDialog.show("正在生成微课，请稍候...");
					}
				}
			});
			return saveRecord();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			Log.e(TAG, "onPostExecute");
			// A null or false result shows the failure toast.
			if(result != null && result == true){
				if(type == PREVIEW){
					preview();
				}else{
					save();
				}
			}else{
				ToastUtils.showToast(MicroRecordActivity.this, "保存微课失败");
			}
		}

	}

	/**
	 * 判断机型
	 */
	public boolean isModel(String model){
		// Matches the device model string, ignoring case.
		return android.os.Build.MODEL.equalsIgnoreCase(model);
	}
}
