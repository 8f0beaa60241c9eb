/*
 * Shows a paged, searchable list of practice papers loaded from the server. The user can tick
 * papers to assign, open a paper's edit or preview page, or, when the activity is started with the
 * from_weike extra, pick a paper for that flow instead. The lifecycle hooks lay out the views,
 * build the adapter, send the first request and then attach the listeners. getExercise is the only
 * loader: refresh, load-more, search and the screening result each set page and isLoadMore before
 * calling it, and its callback then replaces or appends mExerciseList. Broadcasts and activity
 * results from the screens it opens either reload the list or pass a broadcast on and finish.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.IMBaseAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.custom.view.CustomPopupWindow.PopWindowItemClickListener;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity.ExerciseList.ExerciseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.lib.xlistview.XListView.IXListViewListener;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 练习卷列表页
 */
public class ExerciseActivity extends BaseFragmentActivity implements IXListViewListener, OnEditorActionListener, OnClickListener{
	
	private static final String TAG = "ExerciseActivity";

	/**
	 * Page number of the latest request, starting at 1. Refresh and search reset it, load-more
	 * advances it, and a failed load-more steps it back.
	 */
	private int page = 1;
	
	/**
	 * Tells the response callback whether to append to mExerciseList (true) or to replace it and
	 * clear the selection (false).
	 */
	private boolean isLoadMore;
	
	/**
	 * Last submitted search text. It stays null until a search is made, and refresh and load-more
	 * reuse it.
	 */
	private String keyword;
	
	/**
	 * A single popup shared by all rows for edit and preview; each opening replaces its item
	 * listener.
	 */
	private CustomPopupWindow mPopupWindow;
	
	private XListView xlvExercise;
	
	private View vNullResult;
	
	private ExerciseAdapter mExerciseAdapter;
	
	private EditText etExerciseSearch;
	
	private Button btnAddExercise;
	
	/**
	 * Entries ticked in the default mode. The assign action hands them to AssignHomeworkActivity,
	 * and the list is emptied whenever the loaded list is replaced.
	 */
	private List<ExerciseEntity> selectedList = new ArrayList<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>();
	
	/**
	 * Backing list shared with the adapter through its constructor; getView reads rows from it by
	 * position.
	 */
	private List<ExerciseEntity> mExerciseList = new ArrayList<ExerciseEntity>();
	
	private static final String EXERCISE = "exercise";
	
	private static final int ADD_EXERCISE_REQUEST_CODE = 10;
	
	private static final int ASSIGN_HOMEWORK_REQUEST_CODE = 11;
	
	private static final int SCREENING_REQUEST_CODE = 12;
	
	private RefreshBroadcast mRefreshBroadcast;
	
	public static final int FLAG_ADD_ATTACH_EXERCISE = 2;
	
	/**
	 * Mode read from the from_weike extra: FROM_WEIKE, FROM_WEIKE_ASSIGN, or -1 when the extra is
	 * absent, which means the default selection mode.
	 */
	private int fromWeike;
	
	public static final int FROM_WEIKE= 1;
	
	public static final int FROM_WEIKE_ASSIGN= 2;
	
	private String webviewUrl;
	
	/**
	 * Name of the chosen paper. It comes from the intent or from a row click in FROM_WEIKE_ASSIGN
	 * mode and is forwarded in the choose-exercise broadcast.
	 */
	private String practiceName;
	
	/**
	 * These keys are used both to read the incoming topics broadcast and to write the outgoing
	 * one.
	 */
	public static final String PRACTICEID = "practiceId";
	
	public static final String TOPICIDS = "topicIds";
	
	public static final String PRACTICENAME = "practiceName";
	
	/**
	 * The custom title feature must be requested before setContentView, and the title layout can
	 * only be set once the content view exists.
	 */
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.exercise_main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		
		// The title bar views are inherited from BaseFragmentActivity; the right item opens the
		// screening screen through clickTitleBarRight.
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_attach_exercise));
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_screen_title);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		etExerciseSearch = (EditText)findViewById(R.id.et_exercise_search);
		xlvExercise = (XListView)findViewById(R.id.xlv_exercise);
		vNullResult = generateFindViewById(R.id.rl_exercise_null_result);
		// The add button sits inside the empty-result view, so it is looked up from vNullResult
		// rather than from the activity.
		btnAddExercise = (Button)vNullResult.findViewById(R.id.btn_add);
	}

	@Override
	protected void setValue() {
		mPopupWindow = new CustomPopupWindow(this, R.layout.popuwindow_exercise, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(android.R.style.Widget_Spinner_DropDown);
		fromWeike = getIntent().getIntExtra("from_weike", -1);
		// Both weike modes hide the screening entry and the bottom action bar, because ticking and
		// assigning papers are not offered there.
		if (fromWeike == FROM_WEIKE || fromWeike == FROM_WEIKE_ASSIGN) {
			tvTitleBarRight.setVisibility(View.GONE);
			findViewById(R.id.action_lay).setVisibility(View.GONE);
		}
		mExerciseAdapter = new ExerciseAdapter();
		xlvExercise.setAdapter(mExerciseAdapter);
		// The first load always asks for page 1 with an empty keyword.
		getExercise(page, getExerciseSource(), "");
		webviewUrl = getIntent().getStringExtra("webviewUrl");
		// In FROM_WEIKE_ASSIGN mode with a URL, a web view opens at once on top of the list. The
		// practice name is kept so that a later topics broadcast can forward it.
		if (fromWeike == FROM_WEIKE_ASSIGN && !StringUtil.isEmpty(webviewUrl)) {
			practiceName = getIntent().getStringExtra("practiceName");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_type", 8);
			intent.putExtra("isEditWeikeAssign", true);
			intent.putExtra("webviewUrl", webviewUrl);
			startActivity(intent);
		}
	}

	@Override
	protected void setListener() {
		xlvExercise.setXListViewListener(this);
		etExerciseSearch.setOnEditorActionListener(this);
		btnAddExercise.setOnClickListener(this);
		// The receiver stays registered for the life of the activity and is removed in onDestroy.
		mRefreshBroadcast = new RefreshBroadcast();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.melsarel.green.one.ACTION_REFRESH_EXERCISES");
		mIntentFilter.addAction("com.lanveno.weike.ACTION_EXERCISE_WEIKE_EX");
		mIntentFilter.addAction("com.lanveno.one.ACTION_TASK_CHOOSE_TOPICS");
		registerReceiver(mRefreshBroadcast, mIntentFilter);
		findViewById(R.id.action_zujuan).setOnClickListener(this);
		findViewById(R.id.action_buzhi).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only unregister when setListener actually created the receiver.
		if (mRefreshBroadcast != null) {
			unregisterReceiver(mRefreshBroadcast);
		}
	}
	
	private class RefreshBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh with type assignHomeWork means the assignment is done, so the activity
			// asks the homework screen to show and closes itself. Any other type reloads from page
			// 1.
			if ("com.melsarel.green.one.ACTION_REFRESH_EXERCISES".equals(intent.getAction())) {
				String type = intent.getStringExtra("type");
				if (!TextUtils.isEmpty(type) && "assignHomeWork".equals(type)) {
					final Intent intentShowHomeWork = new Intent("ACTION_SHOW_HOME_WORK");
					sendBroadcast(intentShowHomeWork);
					finish();
				}else {
					onRefresh();
				}
			} else if ("com.lanveno.weike.ACTION_EXERCISE_WEIKE_EX".equals(intent.getAction())) {
				// Passes the file path and weike object on under a different action, with the
				// read-URI grant flag set, and then closes the picker.
				Intent newIntent = new Intent();
				newIntent.putExtra("filepath", intent.getStringExtra("filepath"));
				newIntent.putExtra("weike", intent.getSerializableExtra("weike"));
			    newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    newIntent.setAction("com.lanveno.weike.ACTION_EXERCISE_WEIKE");
				sendBroadcast(newIntent);
				finish();
			} else if ("com.lanveno.one.ACTION_TASK_CHOOSE_TOPICS".equals(intent.getAction())) {
				// Forwards the practice id (0 when absent), the topic id string and the stored
				// practiceName as a choose-exercise broadcast, then closes.
				Intent newIntent = new Intent("com.lanveno.one.ACTION_TASK_CHOOSE_EXERCISE");
				newIntent.putExtra(PRACTICEID, intent.getIntExtra(PRACTICEID, 0));
				newIntent.putExtra(TOPICIDS, intent.getStringExtra(TOPICIDS));
				newIntent.putExtra(PRACTICENAME, practiceName);
				sendBroadcast(newIntent);
				finish();
			}
		}
	}
	
	/**
	 * Asks for one page of papers for the given source and keyword, sorted by add time with the
	 * newest first, and shows the loading dialog until a callback runs. The parameters shadow the
	 * fields, so the callbacks see this request's values, while ExerciseActivity.this.page refers
	 * to the current field.
	 */
	private void getExercise(final int page, final int sourceId, final String keyword) {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		params.put("order", "addTime");
		params.put("sourceId", String.valueOf(sourceId));
		params.put("orderMode", "DESC");
		ServerRequest.getInstance().getExercise(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				vNullResult.setVisibility(View.GONE);
				mLoadingDialog.dismiss();
				// A ret of 0 is handled as success. Any other value shows the server's message and
				// ends the pull animations.
				if (baseEntity.getRet() == 0) {
					LLog.e(TAG, content);
					GetExerciseResponseEntity entity = (GetExerciseResponseEntity) JsonUtils.parseJson2Obj(content, GetExerciseResponseEntity.class);
					xlvExercise.stopRefresh();
					xlvExercise.stopLoadMore();
					GetExerciseResponseEntity.ExerciseList eList = entity.getContent();
					// A null or empty list goes to the no-result branch, which hides the list
					// view.
					if (eList.getLists() != null && eList.getLists().size() != 0) {
						xlvExercise.setVisibility(View.VISIBLE);
						vNullResult.setVisibility(View.GONE);
						// Refreshes and searches replace the list and drop every tick; load-more
						// appends the new page.
						if (!isLoadMore) {
							mExerciseList.clear();
							selectedList.clear();
						} 
						mExerciseList.addAll(eList.getLists());
						mExerciseAdapter.notifyDataSetChanged();
						// If totalCount is 45 and two pages of 20 are loaded, the list holds 40,
						// so pull-to-load stays on. After the third page it holds 45 and
						// pull-to-load is switched off.
						if (mExerciseList.size() < eList.getTotalCount()) {
							xlvExercise.setPullLoadEnable(true);
						} else {
							xlvExercise.setPullLoadEnable(false);
						}
						
					} else {
						xlvExercise.setVisibility(View.GONE);
						
						// The check uses this request's keyword. With no keyword, the empty view
						// explains the result: the user's own source shows the add prompt and
						// button, and the stored source shows its own tip without the button. With
						// a keyword, only a toast is shown.
						if (StringUtil.isEmpty(keyword)) {
							UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
							int userId = -1;
							if (userInfo != null) {
								userId = userInfo.getUserId();
							}
							int cpSource = ContactSharePreferenceUtils.getExerciseSourceId(getApplicationContext(), userId);
							TextView textView = (TextView)vNullResult.findViewById(R.id.tv_tip);
							if (sourceId == userId) {
								textView.setText(R.string.add_practice);
								btnAddExercise.setVisibility(View.VISIBLE);
							} else if (cpSource == sourceId) {
								textView.setText(R.string.add_practice_cp_null);
								btnAddExercise.setVisibility(View.GONE);
							}
							vNullResult.setVisibility(View.VISIBLE);
						} else {
							mCustomToast.showShort(getString(R.string.practice_no_found));
						}
					}
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
					xlvExercise.stopRefresh();
					xlvExercise.stopLoadMore();
					// Undoes the page advance so the next pull asks for the same page again. If
					// page 2 fails, page goes back to 1 and the next onLoadMore requests 2. The
					// check is skipped when a refresh has since reset the field.
					if (isLoadMore && ExerciseActivity.this.page == page) {
						ExerciseActivity.this.page--;
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				vNullResult.setVisibility(View.GONE);
				mLoadingDialog.dismiss();				
				mCustomToast.showShort(R.string.str_request_fail);
				xlvExercise.stopRefresh();
				xlvExercise.stopLoadMore();
				// Network failures roll the page back the same way the server error branch does.
				if (isLoadMore && ExerciseActivity.this.page == page) {
					ExerciseActivity.this.page--;
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Starts again from page 1 with the current keyword and source; the callback replaces the
		// list.
		isLoadMore = false;
		page = 1;
		getExercise(page, getExerciseSource(), keyword);
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the request; a failure steps it back.
		isLoadMore = true;
		page ++;
		getExercise(page, getExerciseSource(), keyword);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			BaseApplication.getInstance().hideKeyboard(this);
			keyword = etExerciseSearch.getText().toString();
			isLoadMore = false;
			page = 1;
			getExercise(page, getExerciseSource(), keyword);
			break;
		default:
			break;
		}
		return false;
	}

	private class ExerciseAdapter extends IMBaseAdapter{

		public ExerciseAdapter() {
			super(ExerciseActivity.this, mExerciseList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled, so each call sets the checkbox from the entity's checked flag and
			// attaches new listeners that capture this position's exercise.
			final ExerciseEntity exercise = mExerciseList.get(position);
			if (convertView == null) {
				convertView = View.inflate(ExerciseActivity.this, R.layout.adapter_exercise_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.llExerciseAssign = (LinearLayout) convertView.findViewById(R.id.ll_exercise_assign);
				viewHolder.cbExercise = (CheckBox) convertView.findViewById(R.id.cb_exercise_select);
				viewHolder.tvExerciseTitle = (TextView) convertView.findViewById(R.id.tv_exercise_title);
				viewHolder.tvExerciseAssign = (TextView) convertView.findViewById(R.id.tv_exercise_assign);
				viewHolder.ivExercise = (ImageView) convertView.findViewById(R.id.iv_exercise_assign);
				viewHolder.vExercise = convertView.findViewById(R.id.ll_exercise_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The id is stored as a string on the icon so that the popup handler can read it back.
			viewHolder.ivExercise.setTag(exercise.getId() + "");
			viewHolder.cbExercise.setChecked(exercise.isChecked());
			viewHolder.tvExerciseTitle.setText(exercise.getTitle());
			
			// In FROM_WEIKE mode, tapping a row opens that paper's page in a web view, and there
			// are no ticks or popup.
			if (fromWeike == FROM_WEIKE) {
				viewHolder.cbExercise.setVisibility(View.GONE);
				viewHolder.llExerciseAssign.setVisibility(View.GONE);
				viewHolder.ivExercise.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ExerciseActivity.this, WebViewActivity.class);
						intent.putExtra("homeworkId", "");
						intent.putExtra("webviewUrl", ServerRequest.TEACHER_WEIKE_EXERCISE_URL + exercise.getId());
						startActivity(intent);
					}
				});
			} else if (fromWeike == FROM_WEIKE_ASSIGN) {
				viewHolder.cbExercise.setVisibility(View.GONE);
				viewHolder.llExerciseAssign.setVisibility(View.GONE);
				viewHolder.ivExercise.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Keeps the chosen title for the later broadcast. The URL is built from
						// the paper id and an empty second value, with the URI-encoded paper name
						// appended.
						practiceName = exercise.getTitle();
						Intent intent = new Intent(ExerciseActivity.this, WebViewActivity.class);
						intent.putExtra("web_type", 8);
						intent.putExtra("webviewUrl", String.format(ServerRequest.RELATION_TOPICS_URL, exercise.getId() ,"")+"&paperName="+Uri.encode(practiceName));
						startActivity(intent);
					}
				});
			} else {
				// A final copy of the holder lets the listeners reach this row's views.
				final ViewHolder holder = viewHolder;
				viewHolder.vExercise.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggles the box, then copies its state into the entity so the tick
						// survives recycling, and keeps selectedList in step.
						holder.cbExercise.toggle();
						exercise.setChecked(holder.cbExercise.isChecked());
						if (exercise.isChecked()) {
							selectedList.add(exercise);
						} else {
							selectedList.remove(exercise);
						}
					}
				});
				// 指派
				viewHolder.tvExerciseAssign.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A one-item list, so assigning from a row sends only that paper.
						Intent intent = new Intent(ExerciseActivity.this, AssignHomeworkActivity.class);
						List<ExerciseEntity> list = new ArrayList<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>();
						list.add(exercise);
						intent.putExtra(EXERCISE, (ArrayList<ExerciseEntity>)list);
						startActivityForResult(intent, ASSIGN_HOMEWORK_REQUEST_CODE);
					}
				});
				viewHolder.ivExercise.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						final String practiceId = holder.ivExercise.getTag().toString().trim();
						UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
						int userId = -1;
						if (userInfo != null) {
							userId = userInfo.getUserId();
						}
						int sourceId = ContactSharePreferenceUtils.getExerciseSourceId(getApplicationContext(), userId);
						mPopupWindow.showAsDropDown(v);
						// Edit is offered only when the paper has no practice status and the
						// stored source is -1 (none chosen) or the user's own id; preview is
						// always offered.
						if (StringUtil.isEmpty(exercise.getPracticeStatus()) && (sourceId == -1 || sourceId == userId)) {
							mPopupWindow.getContentView().findViewById(R.id.btn_pop_edit).setVisibility(View.VISIBLE);
							mPopupWindow.getContentView().findViewById(R.id.v_split).setVisibility(View.VISIBLE);
						} else {
							mPopupWindow.getContentView().findViewById(R.id.btn_pop_edit).setVisibility(View.GONE);
							mPopupWindow.getContentView().findViewById(R.id.v_split).setVisibility(View.GONE);
						}
						// The listener is replaced on each opening so it captures this row's
						// practiceId. The popup closes after any item is clicked.
						mPopupWindow.setOnPopWindowItemClickListener(new PopWindowItemClickListener() {
							
							@Override
							public void itemClicker(View view) {
								switch (view.getId()) {
								case R.id.btn_pop_edit:
									LLog.e(TAG, "popupwidnow click " + position + " edit");
									Intent edit = new Intent(ExerciseActivity.this, WebViewActivity.class);
									edit.putExtra("webviewUrl", ServerRequest.TEACHER_EXERCISE_EDIT_DETAIL_URL + practiceId);
									edit.putExtra("EXTRA_NAME_SUBJECT", "TYPE_TEST_BASKET");
									startActivity(edit);
									break;
								case R.id.btn_pop_preview:
									LLog.e(TAG, "popupwidnow click " + position + " preview");
									Intent preview = new Intent(ExerciseActivity.this, WebViewActivity.class);
									preview.putExtra("webviewUrl", ServerRequest.TEACHER_EXERCISE_PRVIEW_DETAIL_URL + practiceId);
									startActivity(preview);
									break;
								default:
									break;
								}
								mPopupWindow.dismiss();
							}
						});
					}
				});
			}
			return convertView;
		}
		
		class ViewHolder {
			LinearLayout llExerciseAssign;
			CheckBox cbExercise;
			TextView tvExerciseTitle;
			TextView tvExerciseAssign;
			ImageView ivExercise;
			View vExercise;
		}
		
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarRight() {
		TestScreeningActivity.openScreeningActivityForResult(this, SCREENING_REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_zujuan:
			LLog.e(TAG, "添加练习卷");
			Intent intent3 = new Intent(this, WebViewActivity.class);
			intent3.putExtra("webviewUrl", ServerRequest.TEACHER_TOPIC_LIBRAY_DETAIL_URL);
			intent3.putExtra("EXTRA_NAME_SUBJECT", "TYPE_TEST_BASKET");
			startActivityForResult(intent3, ADD_EXERCISE_REQUEST_CODE);
			break;
		case R.id.action_buzhi:
			// Assigning needs between 1 and 5 ticked papers; outside that range a toast is shown
			// and nothing is opened.
			if (selectedList.size() == 0) {
				mCustomToast.showShort(R.string.str_have_not_selected);
			} else if (selectedList.size() > 5) {
				mCustomToast.showShort(getString(R.string.add_practice_limit , 5));
			} else {
				Intent intent2 = new Intent(this, AssignHomeworkActivity.class);
				intent2.putExtra(EXERCISE, (ArrayList<ExerciseEntity>)selectedList);
				startActivityForResult(intent2, ASSIGN_HOMEWORK_REQUEST_CODE);
			}
			break;
		case R.id.btn_add:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webviewUrl", ServerRequest.TEACHER_TOPIC_LIBRAY_DETAIL_URL);
			intent.putExtra("EXTRA_NAME_SUBJECT", "TYPE_TEST_BASKET");
			startActivityForResult(intent, ADD_EXERCISE_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled screen leaves the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_EXERCISE_REQUEST_CODE:
				onRefresh();
				break;
			case ASSIGN_HOMEWORK_REQUEST_CODE:
				// A finished assignment tells the homework screen to show, then closes this list.
				final Intent intentShowHomeWork = new Intent("ACTION_SHOW_HOME_WORK");
				sendBroadcast(intentShowHomeWork);
				finish();
				break;
			case SCREENING_REQUEST_CODE:
				// After screening, the search is cleared and page 1 is reloaded, with
				// getExerciseSource reading the source again.
				etExerciseSearch.setText("");
				keyword = "";
				isLoadMore = false;
				page = 1;
				getExercise(page, getExerciseSource(), "");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 练习卷数据来源
	 */
	private int getExerciseSource() {
		// Chooses the sourceId for requests. In FROM_WEIKE mode it is the user's own id. Otherwise
		// it is the id stored in preferences for this user, falling back to the user id when the
		// stored value is -1. With no logged-in user, userId is -1, so a missing stored source
		// also yields -1.
		UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
		int userId = -1;
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		int sourceId = -1;
		if (fromWeike == FROM_WEIKE) {
			sourceId = userId;
		} else {
			sourceId = ContactSharePreferenceUtils.getExerciseSourceId(getApplicationContext(), userId);
			if (sourceId == -1) {
				sourceId = userId;
			}
		}
		return sourceId;
	}
	
}
