/*
 * Lets the user pick a grade and a subject for an image search, then checks their answer points
 * before submitting the question. Both choices live in one RequestParams object, which also
 * carries the search id. The grade starts from the grade name stored in preferences, and the
 * subject starts as math. The visible subjects depend on the grade. The help button fetches the
 * available points through SelectTeacherForHelpControl. Its callback caches them as JSON and takes
 * one point, from the general pool first and then from the pool for the chosen grade band. It then
 * either submits with the reduced counts or shows the no-point dialog.
 */
package com.melsarel.answer.questions.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.control.SelectTeacherForHelpControl;
import com.melsarel.answer.questions.entity.AvailPointEntity;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.view.FlowRadioGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectTeacherForHelpActivity extends BaseCompatActivity{
	
	/**
	 * Intent extra keys that SearchNetWorkActivity also uses to pass the search id and image path.
	 */
	public final static String IMAGE_SEARCH_ID = "image_search_id";
	public final static String IMAGE_PATH = "image_path";
	
	private FlowRadioGroup rgGradeSelect;
	private FlowRadioGroup rgCourseSelect;
	private Button btnHelp;
	
	/**
	 * Maps a stored grade name to {radio button id, grade value sent as "grade"}; for grades seven
	 * to nine the key and the sent value come from different string resources.
	 */
	private Map<String, Object[]> map = new HashMap<String, Object[]>();
	/**
	 * Radio button id to the subject value sent as "subject".
	 */
	private Map<Integer,String> subjectMap = new HashMap<Integer,String>();
	
	private RequestParams params;
	
	private WidgetOnCheckedChangeListener listener;
	
	private long imageSearchId;
	
	/**
	 * Grade name read from preferences; used only to choose the initially checked grade.
	 */
	String grade;
	
	/**
	 * Grade value currently placed in params; showSubject compares it to decide which subjects to
	 * hide.
	 */
	String gradeSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_teacher);
		
		setView();
		setValue();
		setListener();

	}

	private void setView() {
		
		rgGradeSelect = (FlowRadioGroup) findViewById(R.id.rg_grade_section);
		rgCourseSelect = (FlowRadioGroup) findViewById(R.id.rg_course_section);
		btnHelp = (Button) findViewById(R.id.btn_help);
		
	}

	private void setValue() {
		initToolbar();

        setTransparentStatusBar();

        setTopTitle(R.string.str_search_help_from_teacher);
		grade = AnswerSharePrefrenceUtils.getGradeName(this);
		params = new RequestParams();
		gradeSelected = getString(R.string.str_school_primary);//默认小学
		params.put("grade", gradeSelected);
		params.put("subject", getString(R.string.str_math));//默认数学
		
		// initGradeMap must come before showSubject because it sets gradeSelected. Listeners are
		// attached only after setValue, so the setChecked call inside it fires no change callback.
		initGradeMap();
		showSubject();
		initSubjectMap();
		imageSearchId = getIntent().getLongExtra(IMAGE_SEARCH_ID, 0);
		params.put("image_search_id", imageSearchId);
		
	}

	private void setListener() {
		listener = new WidgetOnCheckedChangeListener();
		rgGradeSelect.setOnCheckedChangeListener(listener);
		rgCourseSelect.setOnCheckedChangeListener(listener);
		btnHelp.setOnClickListener(new WidgetOnClickListener());
	}
	
	/**
	 * 
	 * 初始化年级Map
	 */
	private void initGradeMap() {
		map.put(getString(R.string.str_school_primary), new Object[]{R.id.rb_grade_primary,getString(R.string.str_school_primary)});
		
		map.put(getString(R.string.str_school_seven_other), new Object[]{R.id.rb_grade_seven,getString(R.string.str_school_seven)});
		map.put(getString(R.string.str_school_eight_other), new Object[]{R.id.rb_grade_eight,getString(R.string.str_school_eight)});
		map.put(getString(R.string.str_school_nine_other), new Object[]{R.id.rb_grade_nine,getString(R.string.str_school_nine)});
		
		map.put(getString(R.string.str_school_high_one), new Object[]{R.id.rb_grade_high_one,getString(R.string.str_school_high_one)});
		map.put(getString(R.string.str_school_high_two), new Object[]{R.id.rb_grade_high_two,getString(R.string.str_school_high_two)});
		map.put(getString(R.string.str_school_high_three), new Object[]{R.id.rb_grade_high_three,getString(R.string.str_school_high_three)});
		
		Object[] os = null;
		// Any stored name that is not an exact key, including null, falls back to the primary
		// entry.
		if(map.containsKey(grade)) {
			os = map.get(grade);
		} else {
			//	如果没有全匹配，就做缺省处理，默认小学
			os = map.get(getString(R.string.str_school_primary));
		}
		// Element 0 holds a boxed resource id, converted back to an int here.
		int identify = Integer.valueOf(os[0].toString());
		((RadioButton)findViewById(identify)).setChecked(true);
		gradeSelected = (String)os[1];
		params.put("grade", gradeSelected);
	}
	
	/**
	 * 设置对应rb->subject
	 */
	private void initSubjectMap() {
		subjectMap.put(R.id.rb_math, getString(R.string.str_math));
		subjectMap.put(R.id.rb_chinese, getString(R.string.str_chinese));
		subjectMap.put(R.id.rb_english, getString(R.string.str_english));
		subjectMap.put(R.id.rb_physics, getString(R.string.str_physics));
		subjectMap.put(R.id.rb_chemistry, getString(R.string.str_chemistry));
		subjectMap.put(R.id.rb_biology, getString(R.string.str_biology));
		subjectMap.put(R.id.rb_polity, getString(R.string.str_polity));
		subjectMap.put(R.id.rb_history, getString(R.string.str_history));
		subjectMap.put(R.id.rb_geogryphy, getString(R.string.str_geogryphy));
	}
	
	/**
	 * 
	 * 通过年级来显示科目
	 */
	private void showSubject() {
		
		// Everything is made visible first so that switching to a later grade shows subjects an
		// earlier grade hid.
		showAllSubject();
		
		// Primary keeps only math, Chinese and English; eight hides chemistry; seven hides physics
		// and chemistry; every other grade shows all nine.
		if(gradeSelected.equals(getString(R.string.str_school_primary))) {
			findViewById(R.id.rb_physics).setVisibility(View.GONE);
			findViewById(R.id.rb_chemistry).setVisibility(View.GONE);
			findViewById(R.id.rb_biology).setVisibility(View.GONE);
			findViewById(R.id.rb_polity).setVisibility(View.GONE);
			findViewById(R.id.rb_history).setVisibility(View.GONE);
			findViewById(R.id.rb_geogryphy).setVisibility(View.GONE);
		} else if(gradeSelected.equals(getString(R.string.str_school_eight))) {
			findViewById(R.id.rb_chemistry).setVisibility(View.GONE);
		} else if(gradeSelected.equals(getString(R.string.str_school_seven))) {
			findViewById(R.id.rb_physics).setVisibility(View.GONE);
			findViewById(R.id.rb_chemistry).setVisibility(View.GONE);
		}
		// Asks the flow group to lay out again now that children have changed visibility.
		rgCourseSelect.requestLayout();
	}
	
	/**
	 * 显示所有科目
	 */
	private void showAllSubject() {
		findViewById(R.id.rb_math).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_chinese).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_english).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_biology).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_polity).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_history).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_geogryphy).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_physics).setVisibility(View.VISIBLE);
		findViewById(R.id.rb_chemistry).setVisibility(View.VISIBLE);
	}
	
	//	查询当前可用点数
	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each tap starts a fresh points query; submission happens only in the
			// mGetPointSuccess callback.
			new SelectTeacherForHelpControl().getAvailPoint(SelectTeacherForHelpActivity.this, mGetPointSuccess);
		}
		
	}
	
	//	选择科目和年级的监听事件
	private class WidgetOnCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			if(group.getId() == R.id.rg_grade_section) {
				// Scans the seven grade entries for the one whose radio id was checked and stops
				// at the first match.
				for (Iterator<Map.Entry<String, Object[]>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<String, Object[]> entry = iterator.next();
					int resId = Integer.valueOf(entry.getValue()[0].toString());
					if(checkedId == resId) {
						gradeSelected = (String)entry.getValue()[1];
						params.put("grade", gradeSelected);
						showSubject();
						int courseId = rgCourseSelect.getCheckedRadioButtonId();
						// If the checked subject is now hidden, math is selected instead, e.g.
						// with chemistry checked, choosing grade seven checks math and puts math
						// into params; -1 means no subject is checked.
						if(courseId != -1 && findViewById(courseId).getVisibility() == View.GONE) {
							((RadioButton)findViewById(R.id.rb_math)).setChecked(true);
							params.put("subject", getString(R.string.str_math));
						}
						break;
					}
				}
			}
			
			// A separate check, not an else, so each group's events are handled by their own
			// branch.
			if(group.getId() == R.id.rg_course_section) {
				if(subjectMap.containsKey(checkedId)) {
					params.put("subject", subjectMap.get(checkedId));
				}
			}
			
		}
		
	}
	
	/**
	 * 获取可用点成功之后刷新视图
	 */
	private GetPointSuccess mGetPointSuccess = new GetPointSuccess() {

		@Override
		public void getPointSuccessed(AvailPointEntity count) {
			//	可用点缓存
			String available_point = new Gson().toJson(count);
			// The counts are cached as the server sent them, before any point is deducted below.
			AnswerSharePrefrenceUtils.setAvablePoint(SelectTeacherForHelpActivity.this, available_point);
			boolean isHavePoint = false;
			
			//首先看就的可用点是否还剩余
			if(count.getSet_answer_remain() >= 1) {
				isHavePoint = true;
				count.setSet_answer_remain(count.getSet_answer_remain() - 1);
			} else {
				// The band is decided from the checked grade radio button, not from gradeSelected.
				int chkId = rgGradeSelect.getCheckedRadioButtonId();
				if(chkId == R.id.rb_grade_primary && count.getPrimary_answer_remain() >= 1) {
					
					isHavePoint = true;
					count.setPrimary_answer_remain(count.getPrimary_answer_remain() - 1);
				} else if((chkId == R.id.rb_grade_seven || chkId == R.id.rb_grade_eight || chkId == R.id.rb_grade_nine)
						&& count.getMiddle_answer_remain() >= 1) {
					
					isHavePoint = true;
					count.setMiddle_answer_remain(count.getMiddle_answer_remain() - 1);
				} else if(count.getHigh_answer_remain() >= 1
						&& (chkId == R.id.rb_grade_high_one || chkId == R.id.rb_grade_high_two || chkId == R.id.rb_grade_high_three)) {
					
					isHavePoint = true;
					count.setHigh_answer_remain(count.getHigh_answer_remain() - 1);
				}
			}	
			if(isHavePoint) {
				// Submits with the counts already reduced by the point taken above.
				new SelectTeacherForHelpControl().submitQuestion(SelectTeacherForHelpActivity.this, params, count);
			} else {
				new SelectTeacherForHelpControl().showNoPointDialog(SelectTeacherForHelpActivity.this);
			}
		}

		@Override
		public void getPointFailed() {
			ToastUtil.ToastLengthLong(SelectTeacherForHelpActivity.this,getString(R.string.str_common_loading_failed));
		}
		
	};
	
	/**
	 * 可用点获取之后的回调
	 */
	public interface GetPointSuccess {
		void getPointSuccessed(AvailPointEntity count);
		void getPointFailed();
	}
	
}
