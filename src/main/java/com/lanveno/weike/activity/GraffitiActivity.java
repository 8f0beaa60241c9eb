/*
 * Hosts a multi-page drawing board laid over an optional question web page, and records the screen
 * and voice while the user draws. setView binds the views and adds a GraffitiView to bgly.
 * setValue reads the intent extras, loads the question page with a token header, checks the local
 * database for an earlier recording of the same topic, and builds the tool popups. Every toolbar
 * tap goes through one click listener. The play button starts, pauses and resumes
 * VideoRecorderManager together with a TimeTask clock, and the choice list shown on pause is
 * handled in handleClick. Pages share the one canvas: strokes are parked in PaintStackMap under
 * "weike_key" plus the page number, and background indexes are kept in sparseArray. Camera and
 * gallery images pass through ImageClipActivity, are positioned in a SingleTouchView, and are then
 * drawn into the canvas.
 */
package com.lanveno.weike.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.weike.R;
import com.lanveno.weike.adapter.ImagePopupGridViewAdapter;
import com.lanveno.weike.adapter.PopGridAdapter;
import com.lanveno.weike.base.BaseActivity;
import com.obvifen.micro.record.util.FileConfig;
import com.lanveno.weike.control.BreakPointQueueControl;
import com.lanveno.weike.graffiti.domain.ItemEntity;
import com.lanveno.weike.graffiti.graphics.GraffitiView;
import com.lanveno.weike.graffiti.util.BitmapUtils;
import com.lanveno.weike.graffiti.util.PaintStackMap;
import com.obvifen.micro.record.graffiti.util.TimeBack;
import com.lanveno.weike.graffiti.util.TimeTask;
import com.lanveno.weike.model.Weike;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.SPUtil;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.micro.record.util.StringUtil;
import com.lanveno.weike.util.WeikeCommonUtils;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.lanveno.weike.videorecorder.VideoRecorderHelper;
import com.lanveno.weike.videorecorder.VideoRecorderManager;
import com.lanveno.weike.view.GuideDialog;
import com.lanveno.weike.view.LDialog;
import com.lanveno.weike.view.LDialog.OnAlertViewClickListener;
import com.lanveno.weike.view.LDialog.OnDilogClickListener;
import com.lanveno.weike.view.LDialog.dialogCancleListener;
import com.lanveno.weike.view.MediaplayerActivityDialog;
import com.lanveno.weike.view.MediaplayerActivityDialog.OnDialogListener;
import com.lanveno.weike.view.SingleTouchView;
import com.lanveno.weike.view.SingleTouchView.TopButtonListener;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.synovan.videorecorder.DateTimeUtil;
import com.synovan.videorecorder.RecorderListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涂鸦录制视频Activity
 */
@SuppressLint("JavascriptInterface")
public class GraffitiActivity extends BaseActivity implements TopButtonListener
{
	/**
	 * Intent key for the watermark text that startPlayer hands to initRecorder; setValue turns a
	 * missing value into an empty string, so initRecorder never receives null.
	 */
	public final static String WATERMASK = "watermask";// 水印
	/**
	 * Intent key for a title that replaces the default recording title in the title bar when it is
	 * not empty.
	 */
	public static final String TITLE = "title";//设置显示标签
	private RelativeLayout rightlly;
	private String title;
	private String waterMask;

	private RelativeLayout rlyTitle;
	private LinearLayout rightly;
	

	/**
	 * Shared recorder obtained from VideoRecorderManager.getInstance(); startPlayer initialises
	 * it, and the pause menu, back dialog and handleClick stop, continue or clear it.
	 */
	private VideoRecorderManager mVideoRecorderManager;

	private TextView tvTitle;

	private ImageView imagePlayer;
	/** 录制时间 */
	private TextView tvtime;
	/**
	 * Canvas for the current page only; strokes of the other pages are held in PaintStackMap until
	 * their page is shown again.
	 */
	public GraffitiView dvCanvas;
	public RelativeLayout bgly;
	public PopupWindow showWindow;
	private View childPop;
	private View leftlly;
	/**
	 * Clock behind the tvtime label; it is stopped on pause, restarted on resume and replaced by a
	 * new instance when the user chooses to record again.
	 */
	TimeTask timeTask;
	
	ImageView imageadd;
	private View imagesubject;

	private TextView tvadd;
	private LinearLayout tvaddviewPop;
	private PopupWindow tvaddpop;
	private View add_item;
	private LinearLayout llPromat;
	private View imageViewcolor;
	View imageViewdelete;
	private View imageViewpen;
	private View imageViewpic;
	private View imageViewtutuan;
	private PopupWindow tutuanWindow;
	private View backly;
	private WebView wvContent;
	private ImageView ivTitleBarBack;
	private String token;
	/**
	 * Header map holding the token; it is sent with the first question page load and with every
	 * later link to the same host.
	 */
	private Map<String, String> tokenMap;

	private LinearLayout llyGuide1;

	private LinearLayout llyGuide2;
	private Weike currentWeiKe;
	private TextView tvremind;
	View imageViewup;
	View imageViewdown;
	private SingleTouchView mSingleTouchView;
	private LinearLayout penPop;
	private LinearLayout pencolorly;
	private LinearLayout pensizely;
	/**
	 * Horizontal offset of the pen popup; it starts at 0 and setSelect changes it to 40 once the
	 * play button is selected.
	 */
	private int penPopX;
	private PopupWindow penWindow;
	private View tuyuanpop;
	private RelativeLayout bottomly;
	private ImageView ivVoice;
	private int screenWidth;


	/** 数据库操作类 */
	private DBHelper mDbHelper;
	/**
	 * 弹出上传图片选择窗体
	 */
	public PopupWindow uploadPopupWindow;

	private ImagePopupGridViewAdapter uploadPopupListAdapter;

	private PopGridAdapter colorAdapter;
	private PopGridAdapter tuyuanAdapter;

	private Context mContext;

	/**
	 * Horizontal offset of the shape popup; nothing in this class changes it after this point.
	 */
	protected int tuyuanpopX = 42;
	/**
	 * Time of the last accepted tap on the add button, used for the 500 ms debounce.
	 */
	private long addCount;


	@Override
	protected void loadLayout()
	{
		setContentView(R.layout.graffiti_activity_main);
	}

	@Override
	protected void setView()
	{
		mVideoRecorderManager = VideoRecorderManager.getInstance();
		timeTask = new TimeTask();

		rlyTitle = (RelativeLayout) findViewById(R.id.rly_title);
		tvTitle = (TextView) findViewById(R.id.wisdomcampus_titlebar_tv_hint);
		findViewById(R.id.wisdomcampus_titlebar_tv_title).setVisibility(View.GONE);
		ivTitleBarBack = (ImageView) findViewById(R.id.wisdomcampus_titlebar_iv_back);
		findViewById(R.id.wisdomcampus_titlebar_iv_title_right).setVisibility(View.GONE);

		// 引导布局
		llyGuide1 = (LinearLayout) findViewById(R.id.lly_guide1);
		llyGuide2 = (LinearLayout) findViewById(R.id.lly_guide2);

		bottomly = (RelativeLayout) findViewById(R.id.bottomly);
		imageViewup = (View) findViewById(R.id.imageViewup);
		imageViewdown = (View) findViewById(R.id.imageViewdown);
		imagesubject = (View) findViewById(R.id.imagesubject);
		backly = (View) findViewById(R.id.backly);
		tvremind = (TextView) findViewById(R.id.tvremind);
		llPromat = (LinearLayout) findViewById(R.id.ll_promat);
		leftlly = (View) findViewById(R.id.leftlly);
		imageViewdelete = (View) findViewById(R.id.imageViewdelete);
		imageadd = (ImageView) findViewById(R.id.imageadd);
		tvadd = (TextView) findViewById(R.id.tvadd);
		tvtime = (TextView) findViewById(R.id.tvtime);
		imagePlayer = (ImageView) findViewById(R.id.image_player);
		bgly = (RelativeLayout) findViewById(R.id.bgly);
		wvContent = (WebView) findViewById(R.id.wv_content);
		rightlly = (RelativeLayout) findViewById(R.id.rightlly);
		rightly = (LinearLayout) findViewById(R.id.rightly);
		imageViewcolor = (View) findViewById(R.id.imageViewcolor);
		imageViewpen = (View) findViewById(R.id.imageViewpen);
		imageViewtutuan = (View) findViewById(R.id.imageViewtutuan);
		imageViewpic = (View) findViewById(R.id.imageViewpic);
		mSingleTouchView = (SingleTouchView) findViewById(R.id.stv_bg);

		ivVoice = (ImageView) findViewById(R.id.ivvoice);

		// The canvas is created in code rather than inflated; initPenPop and initTuYuanPop use
		// dvCanvas, so it must exist before setValue builds the popups.
		dvCanvas = new GraffitiView(this);
		
		bgly.addView(dvCanvas);
	}

	@Override
	protected void setValue()
	{
		rightlly.setVisibility(View.GONE);
		mContext = this;
		Intent intent = getIntent();
		
		// The question page is loaded only when both this token and the question URL are
		// non-empty.
		token=AsyncHttpUtil.getToken();

		currentWeiKe = (Weike) getIntent().getSerializableExtra("intent_weike");
		if (currentWeiKe != null)
		{
			if (!StringUtil.isEmpty(currentWeiKe.getQuestionUrl()))
			{
				if (!StringUtil.isEmpty(token))
				{
					// The topic id is the text after the last '='; for example "...?id=123" gives
					// "123" and setTopicIds(123). Integer.valueOf throws NumberFormatException if
					// that text is not a number. With no '=', lastIndexOf returns -1 and the whole
					// URL is taken.
					String topicId = currentWeiKe.getQuestionUrl().substring(currentWeiKe.getQuestionUrl().lastIndexOf("=") + 1, currentWeiKe.getQuestionUrl().length());
					currentWeiKe.setTopicIds(Integer.valueOf(topicId));
					tokenMap = new HashMap<String, String>();
					tokenMap.put("token", token);
					WebSettings webSettings = wvContent.getSettings();
					webSettings.setJavaScriptEnabled(true);
					// 打开页面时， 自适应屏幕
					webSettings.setJavaScriptEnabled(true);
					webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
					webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 缩放至屏幕的大小
					webSettings.setDisplayZoomControls(false);
					webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
					wvContent.setHorizontalScrollBarEnabled(false);
					wvContent.setVerticalScrollBarEnabled(false);
					
					wvContent.setWebViewClient(new MyWebViewClient());
					// The two-argument loadUrl sends the map entries as extra HTTP request
					// headers, so the server receives the token as a header.
					wvContent.loadUrl(currentWeiKe.getQuestionUrl(), tokenMap);
					wvContent.setVisibility(View.VISIBLE);
					
					imagesubject.setVisibility(View.VISIBLE);
					imagesubject.setSelected(true);
					
					// Runs only in this branch, after the topic id has been set, because
					// showHasRecord looks records up by that id.
					showHasRecord();
				}
			}
		}
		
		// 用于调整WebView显示内容的显示区域

		setWebViewMargin(53);
		
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.weike_recoding));
		
		title = intent.getStringExtra(TITLE);
		waterMask = intent.getStringExtra(WATERMASK);

		// 如果标题不为空现实指定标题
		if (!StringUtil.isEmpty(title))
		{
			tvTitle.setText(title);
		}

		// 如果水印为空则使用空字符串
		if (StringUtil.isEmpty(waterMask))
		{
			waterMask = "";
		}
		
		screenWidth = ScreenUtil.getScreenHeight(this);
		//如果不是第一次进入，引导信息就不显示啦
		boolean first = SPUtil.getBooleanValue("FIRSTINTO");
		if (!first)
		{
			SPUtil.setValue("FIRSTINTO", true);
			llPromat.setVisibility(View.VISIBLE);
			tvremind.setVisibility(View.VISIBLE);
		}
		else
		{
			llPromat.setVisibility(View.GONE);
			tvremind.setVisibility(View.GONE);
		}
		
		// initBgColorPop resets bgly to white, initPenPop applies the default pen size to
		// dvCanvas, and initTvaddPop relies on graffitiSize and graffitiposition both still being
		// 1.
		initBgColorPop();
		initPenPop();
		initTuYuanPop();
		initTvaddPop();
	}

	/**
	 * Converts the dip value to pixels and changes only the top margin. It assumes the web view's
	 * layout params are RelativeLayout params, because of the cast.
	 */
	private void setWebViewMargin(int margin)
	{
		// 调整WebView显示内容的显示区域
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wvContent.getLayoutParams();
		layoutParams.setMargins(0, ScreenUtil.getSizeOfDip(mContext, margin), 0, 0); // 分别为左、上、右、下边距
		wvContent.setLayoutParams(layoutParams);
	}

	/**
	 * Looks up local Weike rows whose _weiketopicid equals the current topic id. If any exist, it
	 * asks whether to record again. Confirm deletes only the first matching row and its video and
	 * thumbnail files; cancel closes the screen.
	 */
	private void showHasRecord()
	{
		final List<Weike>list;
		// 查询本地数据，查找weike TopicIds， 判断是否已经存在录制数据
		if(currentWeiKe!=null&&currentWeiKe.getTopicIds()!=0){
			//查询本地是否存在录制数据
			mDbHelper = DBHelper.getInstance();

			QueryBuilder qb = new QueryBuilder(Weike.class);
			qb.whereEquals("_weiketopicid", currentWeiKe.getTopicIds());
			
			// mDbHelper is first assigned here. upload later uses it directly, while saveDB
			// obtains it again if it is still null.
			list = mDbHelper.getLiteOrm().query(qb);
			
			// 提示显示内容
			if (list!=null&&list.size() > 0)
			{
				LDialog.ShowOkCancel(this, getString(R.string.weike_wkid_has_exist), new OnAlertViewClickListener()
				{

					@Override
					public void confirm(String result, Dialog dialog)
					{
						// 先删除已经录制的数据，方便重新录制
						dialog.dismiss();
						// 更新数据库
						mDbHelper.getLiteOrm().delete(list.get(0));
						// 删除文件操作
						File deleteVideo = new File(list.get(0).getWeikevideopath());
						File deleteImage = new File(list.get(0).getWeikethumbnailpath());
						if (null != deleteVideo && deleteVideo.exists())
						{
							deleteVideo.delete();
						}
						if (null != deleteImage && deleteImage.exists())
						{
							deleteImage.delete();
						}
					}

					@Override
					public void cancel()
					{
						// 退出录制页面
						finish();
					}

					@Override
					public void onDismiss()
					{
						
					}
				});
			}
		}
	}
	

	@Override
	protected void setListener()
	{
		imageViewup.setOnClickListener(mOnClickListener);
		imageViewtutuan.setOnClickListener(mOnClickListener);
		imageViewcolor.setOnClickListener(mOnClickListener);
		imageadd.setOnClickListener(mOnClickListener);
		imageViewdown.setOnClickListener(mOnClickListener);
		imagesubject.setOnClickListener(mOnClickListener);
		tvadd.setOnClickListener(mOnClickListener);
		imageViewpen.setOnClickListener(mOnClickListener);
		imageViewpic.setOnClickListener(mOnClickListener);
		imagePlayer.setOnClickListener(mOnClickListener);
		imageViewdelete.setOnClickListener(mOnClickListener);
		mSingleTouchView.setTopButtonListener(this);
		backly.setOnClickListener(mOnClickListener);
		ivTitleBarBack.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * One listener serves every toolbar view and tells them apart by object identity, so a new
	 * button needs its own branch here and a registration in setListener.
	 */
	private OnClickListener mOnClickListener=new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (v == ivTitleBarBack)
			{
				finish();
			}
			else if (v == imageViewup)
			{
				// 重做
				dvCanvas.redo();
			}
			else if (v == backly)
			{
				back();
			}
			else if (v == tvadd)
			{
				// The popup height grows by 50 per page entry; for example, 3 pages give a height
				// of 150.
				tvaddpop = BitmapUtils.showWindow(tvadd, tvaddviewPop, 60, tvaddviewPop.getChildCount() * 50, Gravity.TOP, 19, 23);
			}
			else if (v == imageViewtutuan)
			{
				// 涂鸦
				setSelect(imageViewtutuan);
				tutuanWindow = BitmapUtils.showWindow(imageViewtutuan, tuyuanpop, 300, 140, Gravity.TOP, tuyuanpopX, 0);
				tuyuanAdapter.setmPopupWindow(tutuanWindow);
				
				// 根据涂鸦选中的位置，自动选中
				for (int i = 0; i < dataListpen.size(); i++)
				{
					if (dataListpen.get(i).isSelect())
					{
						dvCanvas.setCurrentTuyuanType(i + 2);
					}
				}
				
			}
			else if (v == imageViewdown)
			{
				dvCanvas.undo();
			}
			else if (v == imageadd)
			{
				// Taps that come within 500 ms of the last accepted tap are ignored, which keeps a
				// double tap from adding two pages.
				if (System.currentTimeMillis() - addCount > 500)
				{
					addCount = System.currentTimeMillis();
					// The board allows at most 5 pages; the sixth add only shows a notice.
					if (graffitiSize >= 5)
					{
						LDialog.ShowOkDialogClick(GraffitiActivity.this, getString(R.string.weike_canvas_five_full), new OnAlertViewClickListener()
						{
							
							@Override
							public void onDismiss()
							{
								
							}
							
							@Override
							public void confirm(String result, Dialog dialog)
							{
								dialog.dismiss();
								
							}
							
							@Override
							public void cancel()
							{
								
							}
						});
					}
					else
					{
						// The current page's strokes must be saved before clearAll, otherwise they
						// are lost; for page 2 the key is "weike_key2".
						PaintStackMap.savePaintStack("weike_key" + graffitiposition, dvCanvas);
						dvCanvas.clearAll();
						// 加
						graffitiSize++;
						graffitiposition = graffitiSize;
						// Rebuilds the page picker so that it lists the new page count and marks
						// the new page as selected.
						initTvaddPop();
						// Records background index 2 for the new page, so switching back to it
						// later restores that colour from bgcolors.
						sparseArray.put(graffitiposition, 2);
						bgly.setBackgroundColor(bgcolors[2]);
						
						tvadd.setText(graffitiposition + "/" + graffitiSize);
						// A null stack leaves the new page with no strokes to undo or redo.
						dvCanvas.setPaintStack(null);
					}
				}
				
				
			}
			else if (v == imagePlayer)
			{
				// 显示右侧布局
				rightly.setVisibility(View.VISIBLE);
				rightlly.setVisibility(View.VISIBLE);
				
				// While an image is waiting to be placed in the SingleTouchView, the tap only
				// hides rightlly and does not start or pause recording.
				if (mSingleTouchView != null && mSingleTouchView.getVisibility() == View.VISIBLE)
				{
					rightlly.setVisibility(View.GONE);
				}
				else
				{
					// On the first recording ever, the flag is stored and the four-step guide is
					// shown; startPlayer runs only when the last guide dialog is finished.
					boolean firstRecord = SPUtil.getBooleanValue("FIRSTRECORD");
					if (!firstRecord)
					{
						SPUtil.setValue("FIRSTRECORD", true);
						// 首次录制显示引导
						setStartPlayerView();
						showFirstStepGuideDialog("除了底部操作栏，所有区域均为录制区域哦！");
					}
					else
					{
						// A selected play button means recording is running. The tap stops the
						// clock, pauses the recorder and offers the options list; a choice goes to
						// handleClick and dismissing the list resumes recording.
						if (imagePlayer.isSelected())
						{
							timeTask.Stop();
							mVideoRecorderManager.pauseRecorder();
							LDialog.showChooList(GraffitiActivity.this, "", getResources().getStringArray(R.array.strs_record_options), new OnDilogClickListener()
							{

								@Override
								public void Click(int position)
								{
									handleClick(position);
								}

							}, new dialogCancleListener()
							{
								@Override
								public void continueRecorder()
								{
									// 继续录制
									videoContinueRecorder();
								}
							});
						}
						else
						{
							setStartPlayerView();
							startPlayer();
						}
					}
					
				}
				
			}
			else if (v == imageViewdelete)
			{
				// The clear dialog appears only when hasFistData reports content; otherwise the
				// tap does nothing.
				if (dvCanvas.hasFistData())
				{
					setSelect(imageViewdelete, true);
					LDialog.ShowOkCancel(GraffitiActivity.this, getString(R.string.weike_canvas_clear_sure), new OnAlertViewClickListener()
					{

						@Override
						public void confirm(String result, Dialog dialog)
						{
							dialog.dismiss();
							// Clears the drawing and also calls clearPaintStackFist on the canvas.
							dvCanvas.clearAll();

							dvCanvas.clearPaintStackFist();
							setSelect(imageViewdelete, false);
						}

						@Override
						public void cancel()
						{
							setSelect(imageViewdelete, false);
						}

						@Override
						public void onDismiss()
						{
							setSelect(imageViewdelete, false);
							
						}
					});
				}
				
				
			}
			else if (v == imagesubject)
			{
				// 如果已经存在WebView展示的数据，则消失掉
				if (imagesubject.isSelected())
				{
					// 选中状态进去，切换成非选中状态
					setSelect(imagesubject, false);
					wvContent.setVisibility(View.GONE);
				}
				else
				{
					// 非选中状态进去，切换成选中状态
					// 显示webView数据
					setSelect(imagesubject, true);
					wvContent.setVisibility(View.VISIBLE);
				}
				
			}
			else if (v == imageViewpic)
			{
				// Opens a new picker popup centred on the screen and dims the window to half
				// alpha; its dismiss listener restores full alpha and unselects the button.
				setSelect(imageViewpic, true);
				uploadPopupWindow = openChooseAttachWindow(GraffitiActivity.this);
				uploadPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				WeikeCommonUtils.setWindowBackgroundAlpha(GraffitiActivity.this, 0.5f);
				uploadPopupWindow.setOnDismissListener(new OnDismissListener()
				{
					
					@Override
					public void onDismiss()
					{
						WeikeCommonUtils.setWindowBackgroundAlpha(GraffitiActivity.this, 1.0f);
						setSelect(imageViewpic, false);
					}
				});
			}
			else if (v == imageViewpen)
			{
				// Reapplies the pen colour and size from the selected children of the pen popup;
				// for example, size child 2 gives (2+1)*2 = 6. Type 1 switches the canvas back to
				// freehand drawing.
				setSelect(imageViewpen);
				dvCanvas.setPenColor(colors[getSelectPosition(pencolorly)]);
				dvCanvas.setPenSize((getSelectPosition(pensizely) + 1) * 2);
				dvCanvas.setCurrentTuyuanType(1);
				
				penWindow = BitmapUtils.showWindow(imageViewpen, penPop, 380, 140, Gravity.TOP, penPopX, 0);
			}
			else if (v == imageViewcolor)
			{
				setSelect(imageViewcolor, true);
				// The background popup is re-anchored on every tap, and its adapter gets the
				// window so that it can dismiss it.
				showWindow = BitmapUtils.showWindow(imageViewcolor, childPop, 240, 126, Gravity.TOP, childPopx, 0);
				colorAdapter.setmPopupWindow(showWindow);
				showWindow.setOnDismissListener(new OnDismissListener()
				{
					
					@Override
					public void onDismiss()
					{
						setSelect(imageViewcolor, false);
					}
				});
			}
		}
	};



	/**
	 * Eight background swatches with index 2 preselected, the same index the add handler stores
	 * for new pages.
	 */
	private List<ItemEntity> dataList = new ArrayList<ItemEntity>();
	/**
	 * Ten shape items with index 0 preselected; a selected index i becomes canvas type i+2 in the
	 * shape branch of the click listener.
	 */
	private List<ItemEntity> dataListpen = new ArrayList<ItemEntity>();

	/**
	 * Rebuilds the swatch list, popup view and adapter on each call, and resets bgly to white. It
	 * runs at setup and again when the user records again.
	 */
	private void initBgColorPop()
	{
		dataList.clear();
		addItem(R.drawable.graffiti_color1, dataList, false);
		addItem(R.drawable.graffiti_color2, dataList, false);
		addItem(R.drawable.graffiti_color4, dataList, true);
		addItem(R.drawable.graffiti_color5, dataList, false);
		addItem(R.drawable.graffiti_color6, dataList, false);
		addItem(R.drawable.graffiti_color7, dataList, false);
		addItem(R.drawable.graffiti_color8, dataList, false);
		addItem(R.drawable.graffiti_color9, dataList, false);
		childPop = LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_bgcolor, null);
		GridView popGridView = (GridView) childPop.findViewById(R.id.pop_gird);
		colorAdapter = new PopGridAdapter(popGridView, dataList);
		colorAdapter.setBgly(bgly);
		popGridView.setAdapter(colorAdapter);
		bgly.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Horizontal offset of the background popup; setSelect changes it from 0 to 40 once recording
	 * has started.
	 */
	int childPopx = 0;

	private void addItem(int drawble, List<ItemEntity> dataList, boolean b)
	{
		ItemEntity itemEntity = new ItemEntity();
		itemEntity.setSelect(b);
		itemEntity.setDrawbleId(drawble);
		dataList.add(itemEntity);
	}

	private void initTuYuanPop()
	{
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
		
		// Each call inflates a new popup view and creates a new adapter bound to dvCanvas, so the
		// canvas must already exist.
		tuyuanpop = LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_tu, null);
		GridView tuyuanpopGridView = (GridView) tuyuanpop.findViewById(R.id.poptuyuan_gird);
		tuyuanAdapter = new PopGridAdapter(tuyuanpopGridView, dataListpen, dvCanvas);
		
		tuyuanpopGridView.setAdapter(tuyuanAdapter);
		
	}
	
	private void initPenPop()
	{
		// Each colour and size child is tagged with its own index, so one handler shape serves the
		// whole row and uses the tag to find its entry.
		penPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_pen, null);
		pencolorly = (LinearLayout) penPop.findViewById(R.id.pencolorly);
		pensizely = (LinearLayout) penPop.findViewById(R.id.pensizely);
		for (int i = 0; i < pencolorly.getChildCount(); i++)
		{
			pencolorly.getChildAt(i).setTag(i);
			pencolorly.getChildAt(i).setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The tapped child is the only one left selected, and its index picks from
					// colors, so the colour row must not have more children than colors has
					// entries.
					Integer integer = (Integer) v.getTag();
					for (int i = 0; i < pencolorly.getChildCount(); i++)
					{
						pencolorly.getChildAt(i).setSelected(false);
					}
					pencolorly.getChildAt(integer).setSelected(true);
					dvCanvas.setPenColor(colors[integer]);
					dvCanvas.setCurrentTuyuanType(1);
				}
			});
		}
		// Colour child 5 is the default, so the colour row needs at least six children.
		pencolorly.getChildAt(5).setSelected(true);
		
		// Size 2 matches the default size child 0, since (0+1)*2 = 2.
		dvCanvas.setPenSize(2);
		
		for (int i = 0; i < pensizely.getChildCount(); i++)
		{
			pensizely.getChildAt(i).setTag(i);
			pensizely.getChildAt(i).setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Integer integer = (Integer) v.getTag();
					for (int i = 0; i < pensizely.getChildCount(); i++)
					{
						pensizely.getChildAt(i).setSelected(false);
					}
					pensizely.getChildAt(integer).setSelected(true);
					dvCanvas.setPenSize((integer + 1) * 2);
					dvCanvas.setCurrentTuyuanType(1);
				}
			});
		}
		pensizely.getChildAt(0).setSelected(true);
		// Marks the pen as the active tool; this runs both at setup and when the user records
		// again.
		setSelect(imageViewpen);
	}

	/**
	 * Returns the index of the first selected child, or 0 when none is selected; for example, with
	 * child 3 selected it returns 3.
	 */
	private int getSelectPosition(LinearLayout pencolorly2)
	{
		int i = 0;
		for (i = 0; i < pencolorly2.getChildCount(); i++)
		{
			if (pencolorly2.getChildAt(i).isSelected())
			{
				return i;
			}
		}
		// 没有选中项时默认第一个
		return 0;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Releases the canvas bitmaps and empties the shared page map, so a later instance of this
		// screen does not inherit these pages.
		dvCanvas.bitmapRecycle();
		
		PaintStackMap.clearPaintStackMap();
	}

	/**
	 * Pen colours are indexed by the position of the child in the pen colour row; background
	 * colours are indexed by the values stored in sparseArray.
	 */
	public final int[] colors = { -16745268, -219076, -11751336, -1, -1554360, 0, -8900376 };
	public final int[] bgcolors = { -16745268, -219076, -1, -1554360, -11250604, -8900376, -14205638, -10079437 };
	int position = 1;
	/** 当前涂鸦页码 */
	public int graffitiposition = 1;

	/**
	 * Rebuilds the page picker with the highest page number at the top: for 3 pages the children
	 * read 3, 2, 1, so child i stands for page graffitiSize − i.
	 */
	private void initTvaddPop() {
		// 初始化添加涂鸦Pop
		tvaddviewPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.graffiti_popupwindow_tvadd, null);
		
		tvaddviewPop.removeAllViews();
		for (int i = 0; i < graffitiSize; i++)
		{
			
			add_item = LayoutInflater.from(this).inflate(R.layout.graffiti_add_item, null);
			TextView tvadd_item = (TextView) add_item.findViewById(R.id.tvadd_item);
			tvadd_item.setText("" + (graffitiSize - i));
			tvaddviewPop.addView(add_item, new LinearLayout.LayoutParams(-1, -1, 1.0f));
		}
		// The selected child is childCount − position; for example, 3 pages at position 1 select
		// child 2, which is labelled "1". This requires 1 ≤ graffitiposition ≤ graffitiSize.
		tvaddviewPop.getChildAt((tvaddviewPop.getChildCount() - graffitiposition)).setSelected(true);
		for (int i = 0; i < tvaddviewPop.getChildCount(); i++)
		{
			tvaddviewPop.getChildAt(i).setTag(i);
			tvaddviewPop.getChildAt(i).setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					for (int i = 0; i < tvaddviewPop.getChildCount(); i++)
					{
						tvaddviewPop.getChildAt(i).setSelected(false);
					}
					tvaddInterger = (Integer) v.getTag();
					tvaddviewPop.getChildAt(tvaddInterger).setSelected(true);
					// 保存画笔状态
					PaintStackMap.savePaintStack("weike_key" + graffitiposition, dvCanvas);
					dvCanvas.clearAll();
					// Converts the child index back to a page number; for example, 4 pages and a
					// tap on child 1 give page 3.
					graffitiposition = graffitiSize - tvaddInterger;
					tvadd.setText(graffitiposition + "/" + graffitiSize);
					// 对画笔状态进行恢复
					dvCanvas.setPaintStack(PaintStackMap.getPaintStack("weike_key" + graffitiposition));
					tvaddpop.dismiss();
					// 对背景进行恢复
					if (sparseArray.get(graffitiposition) != null)
					{
						Integer colorPosition = sparseArray.get(graffitiposition);
						bgly.setBackgroundColor(bgcolors[colorPosition]);
						
					}
					else
					{
						bgly.setBackgroundColor(Color.WHITE);
					}

				}
			});
		}

	}

	/** 涂鸦张数 */
	private int graffitiSize = 1;



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Routes the hardware back key to back(), so an active recording asks for confirmation
			// before the screen closes; returning true consumes the key.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		// An open background-colour popup is closed first; otherwise the default back handling
		// runs.
		if (showWindow != null && showWindow.isShowing())
		{
			showWindow.dismiss();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 处理是否退出录制页面
	 */
	public void back()
	{
		// A selected play button marks an active recording. Confirming stops it and calls
		// clearFile before finishing; without a recording the screen simply closes.
		if (imagePlayer.isSelected())
		{
			LDialog.ShowOkCancel(this, getString(R.string.weike_no_save), new OnAlertViewClickListener()
			{

				@Override
				public void onDismiss()
				{
					
				}

				@Override
				public void confirm(String result, Dialog dialog)
				{
					mVideoRecorderManager.stopRecorder();
					mVideoRecorderManager.clearFile();
					dialog.dismiss();
					finish();
				}

				@Override
				public void cancel()
				{

				}
			});
		}
		else
		{
			finish();
		}
	}

	/**
	 * Maps a page number to an index into bgcolors; the add handler writes it and the page picker
	 * reads it.
	 */
	public SparseArray<Integer> sparseArray = new SparseArray<Integer>();
	public Integer tvaddInterger = 0;

	/**
	 * Path of the last clipped image, stored when results 6 or 7 come back and decoded again in
	 * confirm.
	 */
	private String tuyuanBgFileName = null;

	/**
	 *  设置显示开始播放视图
	 */
	public void setStartPlayerView()
	{
		// Putting the play button into the selected state is what later click and back handling
		// read as "recording"; the title bar and the picture button are hidden for the recording.
		imagePlayer.setSelected(true);
		llPromat.setVisibility(View.GONE);
		tvremind.setVisibility(View.GONE);
		rightlly.setVisibility(View.VISIBLE);
		backly.setVisibility(View.VISIBLE);
		leftlly.setVisibility(View.VISIBLE);
		rlyTitle.setVisibility(View.GONE);
		imageViewpic.setVisibility(View.GONE);
		
	}
	
	/**
	 * 开始录制视频
	 */
	public void startPlayer()
	{

		// 用于调整WebView显示内容的显示区域
		setWebViewMargin(0);

		// The same time-based name is passed for both name arguments of initRecorder.
		String videoName = VideoRecorderHelper.generateVideoNameByTime();
		mVideoRecorderManager.initRecorder(this, videoName, videoName, waterMask);
		mVideoRecorderManager.setVideoRecorderManagerListener(new RecorderListener()
		{
			@Override
			public void getAudioValume(int signalEMA)
			{
				updateVoiceSize(signalEMA);
			}
		});

		// 开启录制任务
		mVideoRecorderManager.startRecorder();
		

		// The clock starts from zero and the label shows only minutes and seconds, so hours are
		// not displayed.
		timeTask.Start(0d, new TimeBack()
		{

			@Override
			public void NowTime(String HourVlue, String MinuteVlue, String SecondVlue)
			{
				tvtime.setText(MinuteVlue + ":" + SecondVlue);
			}

			@Override
			public void IsReady()
			{
            
			}
		});
		
	}
	
	/**
	 * 设置语音音量
	 * 
	 * @param signalEMA
	 */
	public void updateVoiceSize(int signalEMA)
	{
		// Maps the level onto five icons in steps of 20; for example, 35 shows voice2 and 100
		// shows voice5. Values of 20 or less, negatives included, show voice1, and values above
		// 100 leave the icon unchanged.
		if (signalEMA <= 20)
		{
			ivVoice.setImageResource(R.drawable.graffiti_voice1);
		}
		else if (20 < signalEMA && signalEMA <= 40)
		{
			ivVoice.setImageResource(R.drawable.graffiti_voice2);
		}
		else if (40 < signalEMA && signalEMA <= 60)
		{
			ivVoice.setImageResource(R.drawable.graffiti_voice3);
		}
		else if (60 < signalEMA && signalEMA <= 80)
		{
			ivVoice.setImageResource(R.drawable.graffiti_voice4);
		}
		else if (80 < signalEMA && signalEMA <= 100)
		{
			ivVoice.setImageResource(R.drawable.graffiti_voice5);
		}

	}
	
	private void changeViewSize()
	{
		// On phones with screenWidth at or below 720, every child of llyGuide2 except the last is
		// given a width of 43 dp.
		if (!DeviceUtil.isTablet(this))
		{
			if (screenWidth <= 720)
			{
				for (int i = 0; i < llyGuide2.getChildCount(); i++)
				{
					// 创建LayoutParams
					if (i != llyGuide2.getChildCount() - 1)
					{
						llyGuide2.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dip2px(this, 43), ViewGroup.LayoutParams.MATCH_PARENT));
					}
					
				}
			}
		}
	}
	
	/**
	 * 处理点击录制结束时，弹出确认框事件
	 * 
	 * @param position
	 */
	private void handleClick(int position)
	{
		// The position is the index of the tapped entry in the options list shown on pause.
		switch (position)
		{
		// Stops the recording and passes the video and last-frame image paths, plus the Weike when
		// there is one, to the preview screen; this screen then closes.
		case 0:
			// 下一步
			mVideoRecorderManager.stopRecorder();
			
			Intent intent = new Intent(this, WeikePreviewActivity.class);
			intent.putExtra("intent_video_path", mVideoRecorderManager.getVideoFilePath());
			intent.putExtra("intent_image_path", mVideoRecorderManager.getVideoLastFrameImagePath());
			if (currentWeiKe != null)
			{
				intent.putExtra("intent_weike", currentWeiKe);
			}
			startActivity(intent);
			finish();
			break;
		// With a Weike, the user is asked for a name, and cancelling resumes recording. Without
		// one, the recording stops and the paths go to the save screen.
		case 1:
			
			if (currentWeiKe != null)
			{
				// 弹出提示框
				new MediaplayerActivityDialog(this, new OnDialogListener()
				{

					@Override
					public void confime(Dialog dialog, EditText edittext)
					{
						
						saveDB(dialog, edittext);
					}
					
					@Override
					public void calcel()
					{
						videoContinueRecorder();
					}
				}, getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_confirm), 4);
			}
			else
			{

				mVideoRecorderManager.stopRecorder();
				Intent mIntent = new Intent(this, WeikeSaveActivity.class);
				mIntent.putExtra("intent_video_path", mVideoRecorderManager.getVideoFilePath());
				mIntent.putExtra("intent_image_path", mVideoRecorderManager.getVideoLastFrameImagePath());
				startActivity(mIntent);
				finish();
			}
			
			
			break;
		case 2:
			// 恢复录制
			videoContinueRecorder();
			break;
		// Records again from scratch. The old clock is stopped and replaced, the canvas and every
		// saved page are cleared, the recorder is stopped, and the pre-recording layout is
		// restored.
		case 3:
			// 重新录制
			timeTask.setTime(-1d);
			timeTask.Stop();
			
			timeTask = new TimeTask();
			tvtime.setText("00:00");
			// 用于调整WebView显示内容的显示区域
			setWebViewMargin(53);
			dvCanvas.clearAll();
			dvCanvas.clearPaintStack();
			PaintStackMap.clearPaintStackMap();
			mVideoRecorderManager.stopRecorder();
			rightlly.setVisibility(View.GONE);
			imagePlayer.setSelected(false);
			llPromat.setVisibility(View.GONE);
			tvremind.setVisibility(View.VISIBLE);
			rightlly.setVisibility(View.GONE);
			backly.setVisibility(View.GONE);
			leftlly.setVisibility(View.GONE);
			rlyTitle.setVisibility(View.VISIBLE);
			imageViewpic.setVisibility(View.VISIBLE);
			
			// The counters must be reset before initTvaddPop, which selects the child at
			// childCount − position.
			graffitiposition = 1;
			graffitiSize = 1;
			tvadd.setText(graffitiposition + "/" + graffitiSize);
			sparseArray.clear();
			initTvaddPop();
			initBgColorPop();
			setSelect(imageViewpen);
			// initPenPop inflates a new pen popup, so the selection returns to colour child 5 and
			// size child 0 before these values are applied to the canvas.
			initPenPop();
			dvCanvas.setPenColor(colors[getSelectPosition(pencolorly)]);
			dvCanvas.setPenSize( (getSelectPosition(pensizely) + 1) * 2);
			dvCanvas.setCurrentTuyuanType(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传微课
	 */
	private void uploadWeike()
	{
		// Both network checks happen up front; the dialog callbacks below decide between uploading
		// and abandoning, and every path ends with finish().
		boolean hasNet = WeikeCommonUtils.checkNetworkState(mContext);
		boolean isWifi = WeikeCommonUtils.checkWifiState(mContext);

		if (!hasNet)
		{
			// 没有网络
			WeikeCommonUtils.initNoNetworkDialog(mContext, getString(R.string.weike_network_not_network_zixike));
			sendFailBroadcast();
			// 退出
			finish();
		}
		else
		{

			// On mobile data, the confirm callback sends the failure broadcast and closes the
			// screen, while the cancel callback queues the upload and closes it.
			if (hasNet && !isWifi)
			{
				// 移动网络
				LDialog.showAlertView(mContext, 0, getString(R.string.weike_network_link_remind), getString(R.string.weike_network_not_wifi_zixike), getString(R.string.weike_upload_goon),
						new String[] { getString(R.string.weike_upload_cancle) }, new LDialog.OnAlertViewClickListener()
						{

							@Override
							public void confirm(String result, Dialog dialog)
							{
								dialog.dismiss();
								sendFailBroadcast();
								finish();
							}

							@Override
							public void cancel()
							{
								upload();
								finish();
							}

							@Override
							public void onDismiss()
							{

							}
						});
			}
			else if (hasNet && isWifi)
			{
				// wifi网络
				upload();
				finish();
			}
		}
	}
	private void sendFailBroadcast()
	{
		// Tells other components that the recorded Weike was not uploaded, carrying its topic id;
		// currentWeiKe must not be null here.
		Intent intent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
		intent.putExtra("type", "updateloadFail");
		intent.putExtra("topicId", currentWeiKe.getTopicIds());
		this.sendBroadcast(intent);
	}

	/**
	 * 做上传微课操作
	 */
	public void upload()
	{
		// Marks the Weike as uploading and saves it before handing it to the background upload
		// queue; this relies on mDbHelper, which saveDB sets beforehand.
		currentWeiKe.setWeikeisupload(1);
		// 更新数据库
		mDbHelper.getLiteOrm().save(currentWeiKe);
		
	    BreakPointQueueControl.getInstance().addHideUploadTask(currentWeiKe);
		
	}

	/**
	 * 保存微课到本地数据库
	 */
	private void saveDB(Dialog dialog, EditText edittext)
	{

		// The recorder is stopped before the name is checked. An empty name only sets a hint and
		// leaves the dialog open.
		mVideoRecorderManager.stopRecorder();
		String name = edittext.getText().toString();

		if (StringUtil.isEmpty(name))
		{
			edittext.setHint(getResources().getString(R.string.str_mediaplayer_edittext_save_hint));
		}
		else
		{
			currentWeiKe.setWeikename(name);
			currentWeiKe.setWeikethumbnailpath(mVideoRecorderManager.getVideoLastFrameImagePath());
			currentWeiKe.setWeikevideopath(mVideoRecorderManager.getVideoFilePath());
			currentWeiKe.setWeikecreatetime(DateTimeUtil.getSimpleDate());
			if (mDbHelper == null)
			{
				mDbHelper = DBHelper.getInstance();
			}
			
			// A return value of -1 means the save failed; in that case a failure toast is shown
			// and no upload is attempted.
			long saveResult = mDbHelper.getLiteOrm().save(currentWeiKe);
			
			if (saveResult != -1)
			{
				// 取消弹框
				dialog.cancel();
				// 提示
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_mediaplayer_save), Toast.LENGTH_LONG).show();
				// 做上传微课操作，判断网络状态
				uploadWeike();
			}
			else
			{
				// 取消弹框
				dialog.cancel();
				// 提示
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_mediaplayer_fail), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void videoContinueRecorder()
	{
		// Restarts the clock and the recorder together so the timer matches the video; resume, the
		// name dialog's cancel and dismissing the pause list all call this.
		timeTask.reStart();
		mVideoRecorderManager.continueRecorder();
	}
	
	// 微课上传Common模块
	/**
	 * 打开选择对话框
	 * 
	 * @param mActivity
	 * @return
	 */
	public PopupWindow openChooseAttachWindow(final Activity mActivity)
	{
		// Builds a new popup on each call with three icon and text rows. The adapter created here
		// also holds fileNameForPicAttach, which the camera result uses to find the photo.
		View mVGroup = (View) LayoutInflater.from(mActivity).inflate(R.layout.common_gridview_upload_pic_popup, null);
		final ListView lv = (ListView) mVGroup.findViewById(R.id.lv_choose);

		// 要显示的图标
		int[] icons = new int[] { R.drawable.common_btn_upload_img_camer, R.drawable.common_btn_upload_img_gallery, R.drawable.common_btn_upload_img_back };

		// 要显示的文字描述
		final String[] strs = mActivity.getResources().getStringArray(R.array.strs_graffiti_upload_pic);

		uploadPopupListAdapter = new ImagePopupGridViewAdapter(mActivity, icons, strs, null);

		lv.setAdapter(uploadPopupListAdapter);
		lv.setSelector(new ColorDrawable(0));

		final PopupWindow pWindow = new PopupWindow(mVGroup, ScreenUtil.getSizeOfDip(mActivity, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touch together with a background drawable lets a tap outside the popup close it,
		// which in turn triggers the dismiss listener that restores the window alpha.
		pWindow.setOutsideTouchable(true);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		
		return pWindow;
	}
	
	/**
	 * Activity返回结果回调函数
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		/**
		 * 拍照、图库及裁剪的activity回调事件
		 */
		onActivityResultCompleteEvent(requestCode, resultCode, data);
	}

	/**
	 * onActivityResult处理事件：拍照、图库及裁剪结果处理
	 * 
	 * @param requestCode
	 *            onActivityResult参数值
	 * @param resultCode
	 *            onActivityResult参数值
	 * @param data
	 *            onActivityResult参数值
	 */
	public void onActivityResultCompleteEvent(final int requestCode, final int resultCode, final Intent data)
	{
		// Codes 0 (camera) and 1 (gallery) forward the image to ImageClipActivity with codes 6 and
		// 7. Those two codes show the clipped file in the SingleTouchView so it can be placed.
		switch (requestCode)
		{
		/***************** ActivityForResult **************/
		// Camera返回
		case 0:
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				File mFile = null;
				// The photo is looked up by the adapter's file name plus ".jpg", so
				// uploadPopupListAdapter must exist from an earlier openChooseAttachWindow call.
				mFile = new File(FileConfig.SDPathCamera, uploadPopupListAdapter.fileNameForPicAttach + ".jpg");

				if (mFile.exists())
				{
					Intent intent = new Intent();
					intent.setClass(this, ImageClipActivity.class);
					intent.putExtra("filepath", mFile.getPath());
					intent.putExtra("iscamera", true);
					startActivityForResult(intent, 6);

					return;
				}
			}
			break;

		// 图库返回
		case 1:

			if (data != null)
			{
				String path = data.getStringExtra("filepath");
				
				Intent intent = new Intent();
				intent.setClass(this, ImageClipActivity.class);
				intent.putExtra("filepath", path);
				startActivityForResult(intent, 7);
			}

			break;

		case 6:
			if (data != null)
			{
				tuyuanBgFileName = data.getStringExtra("filepath");

				File file = new File(tuyuanBgFileName);
				if (file.exists() || file.length() > 0)
				{
					mSingleTouchView.setVisibility(View.VISIBLE);
					mSingleTouchView.setImage(file.getAbsolutePath());
				}

			}
			break;
		case 7:

			if (data != null)
			{
				tuyuanBgFileName = data.getStringExtra("filepath");

				File file = new File(tuyuanBgFileName);
				if (file.exists() || file.length() > 0)
				{
					
					mSingleTouchView.setVisibility(View.VISIBLE);
					mSingleTouchView.setImage(file.getAbsolutePath());
				}

			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void confirm(Bitmap bgBitmap, float mScale, float degree, PointF mPoint)
	{
		if (mSingleTouchView != null && mSingleTouchView.getVisibility() == View.VISIBLE)
		{
			// Decodes the stored file again and draws it into the canvas with the scale, rotation
			// and position chosen in the overlay, then hides the overlay.
			Bitmap decodeFile = BitmapFactory.decodeFile(tuyuanBgFileName);
			dvCanvas.leadTuYuanBg(decodeFile, mScale, degree, mPoint.x, mPoint.y);
			mSingleTouchView.setVisibility(View.GONE);
		}
	}

	@Override
	public void cancle()
	{
		if (mSingleTouchView != null && mSingleTouchView.getVisibility() == View.VISIBLE)
		{
			mSingleTouchView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears the tool selection, keeping child 0 of llyGuide2 selected, and then selects the given
	 * view.
	 */
	protected void setSelect(View selectView)
	{
		setAllNonSelect();
		setSelect(selectView, true);
	}

	protected void setSelect(View selectView, boolean select)
	{
		selectView.setSelected(select);
		// Once recording has started, the background and pen popups use an offset of 40, and
		// nothing here sets them back to 0.
		if (imagePlayer.isSelected())
		{
			childPopx = 40;
			penPopX = 40;
		}
	}

	/**
	 * popupWindow消失，点击背景其他回调
	 * 
	 * @param penWindow2
	 */
	protected void setDissMiss(PopupWindow penWindow2, boolean all)
	{
		// The dismiss listener clears the tool selection when the given popup closes.
		penWindow2.setOnDismissListener(new OnDismissListener()
		{
			
			@Override
			public void onDismiss()
			{
				setAllNonSelect();
			}
		});
	}

	protected void setAllNonSelect()
	{
		// Every child of llyGuide2 except the first is unselected.
		for (int i = 0; i < llyGuide2.getChildCount(); i++)
		{
			// 第一个子视图保持选中状态
			if (i != 0)
			{
				llyGuide2.getChildAt(i).setSelected(false);
			}
		}
	}
	
	/**
	 * 设置背景视图
	 * 
	 * @param mBitmap
	 */
	public void setBitmapCompleted(Bitmap mBitmap)
	{
		imagesubject.setVisibility(View.VISIBLE);
	}

	public void showGuideOneView()
	{
	    // Highlights the timer area in green for the second guide step; exitGuideOneView restores
	    // the grey style.
	    llyGuide1.setBackgroundResource(R.drawable.graffiti_guide_onestep_pressed);
	    imagePlayer.setImageResource(R.drawable.graffiti_stop_green);
	    tvtime.setTextColor(getResources().getColor(R.color.black));
	}
	
    /**
     *  退出第一步提示
     */
	public void exitGuideOneView()
	{
		llyGuide1.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imagePlayer.setImageResource(R.drawable.graffiti_stop);
	    tvtime.setTextColor(getResources().getColor(R.color.white));
	}
	
	public void showGuideSecondView()
	{
		// Highlights the tool bar by selecting every tool; exitGuideSecondView greys them again
		// and leaves only the pen selected.
		llyGuide2.setBackgroundResource(R.drawable.graffiti_guide_onestep_pressed);
		imageViewpen.setBackgroundColor(getResources().getColor(R.color.white));
		imageViewtutuan.setBackgroundColor(getResources().getColor(R.color.white));
		imageViewpic.setBackgroundColor(getResources().getColor(R.color.white));
		imageViewcolor.setBackgroundColor(getResources().getColor(R.color.white));
		imageViewup.setBackgroundColor(getResources().getColor(R.color.white));
		imageViewdown.setBackgroundColor(getResources().getColor(R.color.white));
		imageViewdelete.setBackgroundColor(getResources().getColor(R.color.white));
		imageViewpen.setSelected(true);
		imageViewtutuan.setSelected(true);
		imageViewpic.setSelected(true);
		imageViewcolor.setSelected(true);
		imageViewup.setSelected(true);
		imageViewdown.setSelected(true);
		imageViewdelete.setSelected(true);
	}

	public void exitGuideSecondView()
	{
		llyGuide2.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewpen.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewtutuan.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewpic.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewcolor.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewup.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewdown.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewdelete.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageViewpen.setSelected(true);
		imageViewtutuan.setSelected(false);
		imageViewpic.setSelected(false);
		imageViewcolor.setSelected(false);
		imageViewup.setSelected(false);
		imageViewdown.setSelected(false);
		imageViewdelete.setSelected(false);
	}
	
	public void showGuideThirdView()
	{
		// Highlights the add button and page counter for the last guide step; exitGuideThirdView
		// restores their normal images.
		rightlly.setBackgroundResource(R.drawable.graffiti_guide_onestep_pressed);
	    imageadd.setImageResource(R.drawable.graffiti_add_green);
	    tvadd.setBackgroundResource(R.drawable.graffiti_addbg_green);
	}

	public void exitGuideThirdView()
	{
		rightlly.setBackgroundColor(getResources().getColor(R.color.graffiti_gray));
		imageadd.setImageResource(R.drawable.graffiti_add);
		tvadd.setBackgroundResource(R.drawable.graffiti_addbg);
	}
	public void showFirstStepGuideDialog(String content)
	{
		// Starts the guide chain: each "next" dismisses the current dialog and opens the next
		// step, and the fourth step starts the recording.
		final GuideDialog dialog = new GuideDialog(GraffitiActivity.this,content);
		dialog.show();
		dialog.setNextOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				showSecondStepGuideDialog("您可查看录制时间，录制完成点击暂停按钮选择保存就好啦！");
			}
		});
	}
	
	/**
	 * 提示录制时间
	 * 
	 * @param content
	 */
	public void showSecondStepGuideDialog(String content)
	{
		// 穿透引导状态
		showGuideOneView();
		
		final GuideDialog dialog = new GuideDialog(GraffitiActivity.this, content);
		dialog.show();
		// The dialog window is moved to the bottom and lifted by 60 dp, so the highlighted timer
		// stays visible.
		final Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = ScreenUtil.dip2px(GraffitiActivity.this, 60);
		window.setAttributes(lp);
		dialog.setNextOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// 取消穿透引导状态
				exitGuideOneView();
				// 提示进入第二步引导，创作工具使用
				showThirdStepGuideDialog("想做一个精彩的微课，让这些工具帮助您吧！");
			}
		});
	}
	public void showThirdStepGuideDialog(final String content)
	{
		// 设置穿透状态为状态2
		showGuideSecondView();
		
		final GuideDialog dialog = new GuideDialog(GraffitiActivity.this, content);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = ScreenUtil.dip2px(GraffitiActivity.this, 60);
		window.setAttributes(lp);
		dialog.setNextOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 提示第3步引导，添加画板
				dialog.dismiss();
				// 取消穿透引导
				exitGuideSecondView();
				showForthStepGuideDialog("想添加新页面，点击+就可以啦！还可以自由切换页码哦！");
			}
		});
	}
	
	/**
	 * 提示新建画板
	 * 
	 * @param content
	 */
	public void showForthStepGuideDialog(final String content)
	{
		// 设置穿透状态为状态3
		showGuideThirdView();
		rightlly.setBackgroundResource(R.drawable.graffiti_guide_onestep_pressed);
		
		final GuideDialog dialog = new GuideDialog(GraffitiActivity.this, content);
		dialog.show();
		final Window window = dialog.getWindow();
		// This last step sits at the bottom right near the add button, and its button reads "完成".
		window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = ScreenUtil.dip2px(GraffitiActivity.this, 60);
		window.setAttributes(lp);
		dialog.setNextText("完成");
		dialog.setNextOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 取消穿透引导
				exitGuideThirdView();
				dialog.dismiss();
				//播放录制
				startPlayer();
			}
		});
	}
	public void saveWeike()
	{
		
	}
	
	/**
	 * 两个webview间切换时，不调用系统的浏览器打开新网页
	 */
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (isQuestionHost(url))
			{
				// The token header is sent only to the question page's host, so pages on other
				// hosts are loaded without it.
				tokenMap.put("token", token);
				view.loadUrl(url, tokenMap);
			}
			else
			{
				view.loadUrl(url);
			}
			return true;
		}

		private boolean isQuestionHost(String url)
		{
			if (currentWeiKe == null || url == null || StringUtil.isEmpty(currentWeiKe.getQuestionUrl()))
			{
				return false;
			}
			// Hosts are compared case-insensitively; a null question host, null Weike or empty
			// question URL counts as no match.
			String questionHost = Uri.parse(currentWeiKe.getQuestionUrl()).getHost();
			String targetHost = Uri.parse(url).getHost();
			return questionHost != null && questionHost.equalsIgnoreCase(targetHost);
		}
		
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
		@Override
		public void onLoadResource(WebView view, String url) {
		    super.onLoadResource(view, url);
		}
		
		@Override
		public void onReceivedError( WebView view, int errorCode,
                String description,
                String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
		    
		}
	}
}
