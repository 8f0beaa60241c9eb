/*
 * Collects a name and a five-level classification (grade, course, textbook, chapter, knowledge
 * point) for a recorded video and its thumbnail, then stores them as a Weike record through
 * DBHelper's LiteOrm. Grade, course and textbook come from server lists shown in popup grids, each
 * request fed by the ids already picked; choosing a textbook loads chapters into a grid, and
 * choosing a chapter loads knowledge points. Picking an upper level blanks the names of every
 * level beneath it, and saveWeike checks only those names. setValue uses views found in setView,
 * so setView must run first. Leaving without saving asks for confirmation and then deletes both
 * files.
 */
package com.lanveno.weike.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.weike.R;
import com.lanveno.weike.adapter.WeikeSaveSelectGridAdapter;
import com.lanveno.weike.base.BaseActivity;
import com.lanveno.weike.entity.ChapterEntity;
import com.lanveno.weike.entity.CourseEntity;
import com.lanveno.weike.entity.GradeEntity;
import com.lanveno.weike.entity.KnowPointEntity;
import com.lanveno.weike.entity.TextBookEntity;
import com.lanveno.weike.model.Item;
import com.lanveno.weike.model.Weike;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.FileUtil;
import com.obvifen.micro.record.util.StringUtil;
import com.lanveno.weike.util.WeikeCommonUtils;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.lanveno.weike.view.CustomDialog;
import com.lanveno.weike.view.CustomPopGridView;
import com.lanveno.weike.view.MatchGridView;
import com.loopj.android.http.RequestParams;
import com.synovan.videorecorder.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WeikeSaveActivity extends BaseActivity {

	private ImageView ivTitleBarLeft, ivTitleBarRight;
	private TextView tvTitleBarTitle;
	private EditText edtWeikeName;
	private RelativeLayout llGrade, llCourse, llVersion;
	private LinearLayout llSaveWeike, llChapter;
	private TextView tvGrade, tvCourse, tvVersion;
	private ImageView ivOpenChapter, ivOpenKnowledge;
	private MatchGridView gvChapter, gvChapterMore;
	private MatchGridView gvKnowledge, gvKnowledgeMore;
	private WeikeSaveSelectGridAdapter chapterAdapter, knowledgeAdapter;
	/**
	 * These two lists are handed to the grid adapters in setValue, so the request callbacks refill
	 * them in place and then redraw through the adapters.
	 */
	private List<Item> chapterItems = new ArrayList<Item>();
	private List<Item> knowpointItems = new ArrayList<Item>();

	/**
	 * Ids start at 0, which the click handler reads as nothing chosen yet. Names are set to ""
	 * when a higher level changes, while the matching ids keep their old values; saveWeike
	 * therefore tests the names, not the ids.
	 */
	private int selectGradeId, selectCourseId, selectTextBookId, selectChapterId, selectKnowpointId;
	private String selectGradeName, selectCourseName, selectTextBookName, selectChapterName,
			selectKnowpointName;
	/**
	 * Both paths come from the launching intent; they are written into the saved record or deleted
	 * when the user discards.
	 */
	private String videoPath, lastFrameNamePath;

	private DBHelper mDbHelper;
	/**
	 * Built once in setValue and reused: shown before the grade, course and textbook requests and
	 * dismissed in their callbacks.
	 */
	private Dialog loadingDialog;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.weike_save_activity);
	}

	@Override
	protected void setView() {
		ivTitleBarLeft = (ImageView) findViewById(R.id.iv_titlebar_left);
		tvTitleBarTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		ivTitleBarRight = (ImageView) findViewById(R.id.iv_titlebar_right);
		edtWeikeName = (EditText) findViewById(R.id.edt_weike_name);
		llGrade = (RelativeLayout) findViewById(R.id.ll_grade);
		llCourse = (RelativeLayout) findViewById(R.id.ll_course);
		llVersion = (RelativeLayout) findViewById(R.id.ll_version);
		llSaveWeike = (LinearLayout) findViewById(R.id.ll_save_weike);
		tvGrade = (TextView) findViewById(R.id.tv_grade);
		tvCourse = (TextView) findViewById(R.id.tv_course);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		ivOpenChapter = (ImageView) findViewById(R.id.iv_open_chapter);
		ivOpenKnowledge = (ImageView) findViewById(R.id.iv_open_knowleage);
		gvChapter = (MatchGridView) findViewById(R.id.gv_chapter);
		gvChapterMore = (MatchGridView) findViewById(R.id.gv_chapter_more);
		gvKnowledge = (MatchGridView) findViewById(R.id.gv_knowleage);
		gvKnowledgeMore = (MatchGridView) findViewById(R.id.gv_knowleage_more);
		llChapter = (LinearLayout) findViewById(R.id.ll_chapter);

	}

	@Override
	protected void setValue() {
		// Either extra may be absent, in which case the field stays null and is stored or passed
		// on as null.
		videoPath = getIntent().getStringExtra("intent_video_path");
		lastFrameNamePath = getIntent().getStringExtra("intent_image_path");

		tvTitleBarTitle.setText(R.string.weike_save_titlebar_title);
		ivTitleBarLeft.setVisibility(View.VISIBLE);
		ivTitleBarRight.setVisibility(View.VISIBLE);

		ivTitleBarRight.setBackgroundResource(R.drawable.weike_save_titlebar_right_icon);
		ivOpenChapter.setBackgroundResource(R.drawable.weike_save_content_open);
		ivOpenKnowledge.setBackgroundResource(R.drawable.weike_save_content_open);

		// Each adapter wraps the same list object held in the field, so clearing or adding to
		// chapterItems or knowpointItems changes what the grid shows after notifyDataSetChanged.
		chapterAdapter = new WeikeSaveSelectGridAdapter(this, chapterItems);
		gvChapter.setAdapter(chapterAdapter);
		chapterAdapter.setOnGrideItemSelectedListener(chapterItemSelected);
		knowledgeAdapter = new WeikeSaveSelectGridAdapter(this, knowpointItems);
		gvKnowledge.setAdapter(knowledgeAdapter);
		knowledgeAdapter.setOnGrideItemSelectedListener(knowpointItemSelected);

		mDbHelper = DBHelper.getInstance();
		// Only creates the dialog; nothing is shown until a list request starts.
		loadingDialog = showLoadingDialog();
	}

	/**
	 * Returns a spinner-style ProgressDialog without showing it, leaving show and dismiss to the
	 * callers.
	 */
	public Dialog showLoadingDialog() {

		ProgressDialog loadingDialog = new ProgressDialog(this, R.style.common_TransparentDialogTheme);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("加载中...");

		return loadingDialog;
	}

	@Override
	protected void setListener() {
		ivTitleBarLeft.setOnClickListener(onClickListener);
		ivTitleBarRight.setOnClickListener(onClickListener);

		llGrade.setOnClickListener(onClickListener);
		llCourse.setOnClickListener(onClickListener);
		llVersion.setOnClickListener(onClickListener);

		ivOpenChapter.setOnClickListener(onClickListener);
		ivOpenKnowledge.setOnClickListener(onClickListener);

		// Returning false lets the touch event go on to the EditText, so typing still works; the
		// clearFocus calls only move focus away from the save area and both grids.
		edtWeikeName.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llSaveWeike.clearFocus();
				gvChapter.clearFocus();
				gvKnowledge.clearFocus();
				return false;
			}
		});
	}

	/**
	 * Routes every click by comparing the view reference with the stored fields; views not matched
	 * here do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == llGrade) {
				// The request is made only when NotDoubleClick returns false for the view.
				if (!WeikeCommonUtils.NotDoubleClick(v)) {
					String weikeName = edtWeikeName.getText().toString().trim();
					// A name must be typed before the grade list is fetched; an empty or blank
					// name only shows a toast.
					if (StringUtil.isEmpty(weikeName)) {
						Toast.makeText(getApplicationContext(), "请先输入微课名称", Toast.LENGTH_SHORT).show();
					} else {
						loadingDialog.show();
						getGradeData();
					}
				}
			} else if (v == llCourse) {
				if (!WeikeCommonUtils.NotDoubleClick(v)) {
					// A grade id of 0 means no grade picked, so no course request is sent.
					if (selectGradeId == 0) {
						Toast.makeText(getApplicationContext(), "请先选择年段", Toast.LENGTH_SHORT).show();
					} else {
						loadingDialog.show();
						getCourseData(selectGradeId);
					}

				}
			} else if (v == llVersion) {
				if (!WeikeCommonUtils.NotDoubleClick(v)) {
					// Both ids must be 0 to hit this branch. With grade 3 picked and no course,
					// selectGradeId is 3, so the test fails and the empty course name check below
					// is what stops the request.
					if (selectGradeId == 0 && selectCourseId == 0) {
						Toast.makeText(getApplicationContext(), "请先选择年段", Toast.LENGTH_SHORT).show();
					} else if (StringUtil.isEmpty(selectCourseName)) {
						Toast.makeText(getApplicationContext(), "请先选择科目", Toast.LENGTH_SHORT).show();
					} else {
						loadingDialog.show();
						getTextBookData(selectGradeId, selectCourseId);
					}
				}
			} else if (v == ivTitleBarLeft) {
				// The title bar back icon goes through the same discard confirmation as the system
				// back key.
				initSaveDialog();
			} else if (v == ivTitleBarRight) {
				saveWeike();
			} else if (v == ivOpenChapter) {

			} else if (v == ivOpenKnowledge) {

			}
		}
	};

	/**
	 * Overridden so the back key never closes the screen directly; it always opens the discard
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		initSaveDialog();
	}

	/**
	 * Checks the name and then the five selection names in hierarchy order; the first empty one
	 * shows its toast and nothing is saved.
	 */
	public void saveWeike() {
		String weikeName = edtWeikeName.getText().toString().trim();
		if (StringUtil.isEmpty(weikeName)) {
			Toast.makeText(getApplicationContext(), "请输入微课名称", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(selectGradeName)) {
			Toast.makeText(getApplicationContext(), "请选择年段", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(selectCourseName)) {
			Toast.makeText(getApplicationContext(), "请选择科目", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(selectTextBookName)) {
			Toast.makeText(getApplicationContext(), "请选择教材", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(selectChapterName)) {
			Toast.makeText(getApplicationContext(), "请选择章节", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(selectKnowpointName)) {
			Toast.makeText(getApplicationContext(), "请选择知识点", Toast.LENGTH_SHORT).show();
		} else {
			Weike weike = new Weike();
			weike.setWeikename(weikeName);
			weike.setWeikethumbnailpath(lastFrameNamePath);
			weike.setWeikevideopath(videoPath);
			// The creation time is stamped at save time from DateTimeUtil, not taken from the
			// recording.
			weike.setWeikecreatetime(DateTimeUtil.getSimpleDate());
			// The grade id and name are stored as the section fields, the course as subject and
			// the textbook as materials.
			weike.setWeikesectionid(selectGradeId);
			weike.setWeikesection(selectGradeName);
			weike.setWeikesubjectid(selectCourseId);
			weike.setWeikesubject(selectCourseName);
			weike.setWeikematerialsid(selectTextBookId);
			weike.setWeikematerials(selectTextBookName);
			weike.setWeikechapterid(selectChapterId);
			weike.setWeikechapter(selectChapterName);
			weike.setWeikeknowledgepointid(selectKnowpointId);
			weike.setWeikeknowledgepoint(selectKnowpointName);
			// After storing the record the activity finishes, which skips the discard dialog and
			// so keeps the video and image files.
			mDbHelper.getLiteOrm().save(weike);
			Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Selecting a chapter requests its knowledge points using the grade, course and textbook ids
	 * chosen earlier; deselecting empties the knowledge point grid and blanks both names.
	 */
	private WeikeSaveSelectGridAdapter.OnGrideItemSelectedListener chapterItemSelected = new WeikeSaveSelectGridAdapter.OnGrideItemSelectedListener() {

		@Override
		public void onSelect(boolean isSelected, int position, int id, String name) {
			if (isSelected) {
				selectChapterId = id;
				selectChapterName = name;

				// Blanking the point name makes a point picked under the previous chapter fail
				// saveWeike until a new one is chosen.
				selectKnowpointName = "";
				getKnowpointData(selectGradeId, selectCourseId, selectTextBookId, id);
			} else {
				knowpointItems.clear();
				selectChapterName = "";
				selectKnowpointName = "";
				knowledgeAdapter.reset();
				knowledgeAdapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Tracks the single chosen knowledge point; deselecting blanks only the name, leaving the id
	 * as it was.
	 */
	private WeikeSaveSelectGridAdapter.OnGrideItemSelectedListener knowpointItemSelected = new WeikeSaveSelectGridAdapter.OnGrideItemSelectedListener() {

		@Override
		public void onSelect(boolean isSelected, int position, int id, String name) {
			if (isSelected) {
				selectKnowpointId = id;
				selectKnowpointName = name;
			} else {
				selectKnowpointName = "";
			}

		}
	};

	/**
	 * Message 0 shows the network failure toast; other codes are ignored. The Handler is created
	 * while the activity is constructed, so it posts to that thread's looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取年级列表
	 */
	private void getGradeData() {
		// Sent with no parameters. A ret of 0 opens the grade popup; any other ret, like a failed
		// request, shows the failure toast through mHandler.
		AsyncHttpUtil.post("/weike/gradelist", null, GradeEntity.class,
				new HttpResponseHandler<GradeEntity>() {

					@Override
					public void onSuccess(int statusCode, GradeEntity obj) {
						loadingDialog.dismiss();
						if (obj.getRet() == 0) {
							initGradePopWindow(obj.getContent());
						} else {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorInfo) {
						loadingDialog.dismiss();
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 获取课程列表
	 */
	private void getCourseData(int gradeId) {
		RequestParams params = new RequestParams();
		params.put("gradeId", gradeId);
		// Sends the chosen grade id; only a ret of 0 opens the course popup.
		AsyncHttpUtil.post("/weike/courselist", params, CourseEntity.class,
				new HttpResponseHandler<CourseEntity>() {

					@Override
					public void onSuccess(int statusCode, CourseEntity obj) {
						loadingDialog.dismiss();
						if (obj.getRet() == 0) {
							initCoursePopWindow(obj.getContent());
						}
					}

					@Override
					public void onFailure(int statusCode, String errorInfo) {
						loadingDialog.dismiss();
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 获取教材列表
	 */
	private void getTextBookData(int gradeId, int courseId) {
		RequestParams params = new RequestParams();
		params.put("gradeId", gradeId);
		params.put("courseId", courseId);
		// Sends grade and course ids; only a ret of 0 opens the textbook popup.
		AsyncHttpUtil.post("/weike/textbooklist", params, TextBookEntity.class,
				new HttpResponseHandler<TextBookEntity>() {

					@Override
					public void onSuccess(int statusCode, TextBookEntity obj) {
						loadingDialog.dismiss();
						if (obj.getRet() == 0) {
							initVersionPopWindow(obj.getContent());
						}
					}

					@Override
					public void onFailure(int statusCode, String errorInfo) {
						loadingDialog.dismiss();
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 获取章节列表
	 */
	private void getChapterData(int gradeId, int courseId, int textbkId) {
		RequestParams params = new RequestParams();
		params.put("gradeId", gradeId);
		params.put("courseId", courseId);
		params.put("textbkId", textbkId);
		// Called from the textbook popup rather than a click, and does not use the loading dialog.
		AsyncHttpUtil.post("/weike/chapterlist", params, ChapterEntity.class,
				new HttpResponseHandler<ChapterEntity>() {

					@Override
					public void onSuccess(int statusCode, ChapterEntity obj) {
						if (obj.getRet() == 0) {
							// The old chapters are cleared before the new ones are added, so
							// repeated requests replace the list rather than appending to it.
							chapterItems.clear();
							List<ChapterEntity.Chapter> chapterList = obj.getContent();
							for (ChapterEntity.Chapter chapter : chapterList) {
								Item entity = new Item();
								entity.setId(chapter.getChapterId());
								entity.setName(chapter.getChapterName());
								chapterItems.add(entity);
							}
							// reset is called on the adapter before each redraw that follows a
							// change to its list.
							chapterAdapter.reset();
							chapterAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, String errorInfo) {
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 获取知识点列表
	 */
	private void getKnowpointData(int gradeId, int courseId, int textbkId, int chapterId) {
		RequestParams params = new RequestParams();
		params.put("gradeId", gradeId);
		params.put("courseId", courseId);
		params.put("textbkId", textbkId);
		params.put("chapterId", chapterId);
		// Sends all four ids; a ret of 0 replaces the knowledge point list in the same way the
		// chapter list is replaced.
		AsyncHttpUtil.post("/weike/knowpointlist", params, KnowPointEntity.class,
				new HttpResponseHandler<KnowPointEntity>() {

					@Override
					public void onSuccess(int statusCode, KnowPointEntity obj) {
						if (obj.getRet() == 0) {
							knowpointItems.clear();
							List<KnowPointEntity.KnowPoint> knowPointList = obj
									.getContent();
							for (KnowPointEntity.KnowPoint knowPoint : knowPointList) {
								Item entity = new Item();
								entity.setId(knowPoint.getKpointId());
								entity.setName(knowPoint.getKpointName());
								knowpointItems.add(entity);
							}
							knowledgeAdapter.reset();
							knowledgeAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, String errorInfo) {
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 初始化年级selectPopWindow
	 */
	public void initGradePopWindow(final List<GradeEntity.Grade> gradeList) {
		// contents is parallel to gradeList, so one position indexes both the shown name and the
		// matching id.
		final String[] contents = new String[gradeList.size()];
		for (int i = 0; i < gradeList.size(); i++) {
			contents[i] = gradeList.get(i).getName();
		}

		final CustomPopGridView popGridView = new CustomPopGridView(this);
		popGridView.initPopGridView(contents, R.drawable.common_popup_bg);
		popGridView.setTvCustomTitle("选择年级：");
		popGridView.show(llGrade);
		popGridView.setOnSelectedClickListener(new CustomPopGridView.OnSelectedClickListener() {

			@Override
			public void OnSelectedClick(int position) {
				// Tapping position 2 takes the id from gradeList element 2 and the name from
				// contents[2].
				selectGradeId = gradeList.get(position).getId();
				selectGradeName = contents[position];
				tvGrade.setText(selectGradeName);

				// A new grade blanks the course and textbook names and labels and empties both
				// grids, so every lower level must be chosen again.
				selectCourseName = "";
				tvCourse.setText("");
				selectTextBookName = "";
				tvVersion.setText("");
				selectChapterName = "";
				chapterItems.clear();
				chapterAdapter.reset();
				chapterAdapter.notifyDataSetChanged();
				selectKnowpointName = "";
				knowpointItems.clear();
				knowledgeAdapter.reset();
				knowledgeAdapter.notifyDataSetChanged();

				popGridView.dismiss();
			}
		});
	}

	/**
	 * 初始化科目selectPopWindow
	 */
	public void initCoursePopWindow(final List<CourseEntity.Course> courseList) {
		// Built the same way as the grade popup, from course names in list order.
		final String[] contents = new String[courseList.size()];
		for (int i = 0; i < courseList.size(); i++) {
			contents[i] = courseList.get(i).getCourseName();
		}

		final CustomPopGridView popGridView = new CustomPopGridView(this);
		popGridView.initPopGridView(contents, R.drawable.common_popup_bg1);
		popGridView.setTvCustomTitle("选择科目：");
		popGridView.show(llGrade);
		popGridView.setOnSelectedClickListener(new CustomPopGridView.OnSelectedClickListener() {

			@Override
			public void OnSelectedClick(int position) {
				// A new course keeps the grade but blanks the textbook and everything below it.
				selectCourseId = courseList.get(position).getCourseId();
				selectCourseName = contents[position];
				tvCourse.setText(selectCourseName);

				selectTextBookName = "";
				tvVersion.setText("");
				selectChapterName = "";
				chapterItems.clear();
				chapterAdapter.reset();
				chapterAdapter.notifyDataSetChanged();
				selectKnowpointName = "";
				knowpointItems.clear();
				knowledgeAdapter.reset();
				knowledgeAdapter.notifyDataSetChanged();

				popGridView.dismiss();
			}
		});
	}

	/**
	 * 初始化版本selectPopWindow
	 */
	public void initVersionPopWindow(final List<TextBookEntity.TextBook> textBookList) {
		// Built the same way as the other popups, from textbook names in list order.
		final String[] contents = new String[textBookList.size()];
		for (int i = 0; i < textBookList.size(); i++) {
			contents[i] = textBookList.get(i).getTextbkName();
		}

		final CustomPopGridView popGridView = new CustomPopGridView(this);
		popGridView.initPopGridView(contents, R.drawable.common_popup_bg2);
		popGridView.setTvCustomTitle("选择版本：");
		popGridView.show(llGrade);
		popGridView.setOnSelectedClickListener(new CustomPopGridView.OnSelectedClickListener() {

			@Override
			public void OnSelectedClick(int position) {
				// The new textbook id is stored before getChapterData reads it.
				selectTextBookId = textBookList.get(position).getTextbkId();
				selectTextBookName = contents[position];
				tvVersion.setText(selectTextBookName);

				selectChapterName = "";
				chapterItems.clear();
				chapterAdapter.reset();
				chapterAdapter.notifyDataSetChanged();

				// The chapter request runs asynchronously, so the knowledge point grid is emptied
				// at once while the chapter grid fills later in the callback.
				getChapterData(selectGradeId, selectCourseId, selectTextBookId);
				knowpointItems.clear();
				knowledgeAdapter.reset();
				knowledgeAdapter.notifyDataSetChanged();

				popGridView.dismiss();
			}
		});
	}

	/**
	 * Builds a two-button dialog each time it is called: the left button only closes it, and the
	 * right button deletes the video and thumbnail and leaves the screen.
	 */
	public void initSaveDialog() {
		CustomDialog.CustomEntity customEntity = new CustomDialog.CustomEntity();
		customEntity.setTitle("温馨提示");
		customEntity.setContent("保存微信信息将便于您的微课资源管理，您尚未保存，确定放弃吗？");
		customEntity.setLeftButtonText("取消");
		customEntity.setRightButtonText("放弃");
		final CustomDialog customDialog = new CustomDialog(WeikeSaveActivity.this, customEntity);
		customDialog.setOnClickListenerInterface(new CustomDialog.OnClickListenerInterface() {

			@Override
			public void doRight() {
				// Deletes the files before finishing, so a discarded recording leaves no video or
				// image behind.
				FileUtil.delFiles(videoPath, lastFrameNamePath);
				customDialog.dismiss();
				WeikeSaveActivity.this.finish();
			}

			@Override
			public void doLeft() {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

}
