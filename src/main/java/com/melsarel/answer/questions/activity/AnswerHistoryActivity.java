/*
 * Hosts two history lists in one frame, network image-search answers and teacher answers, and
 * switches between them with a two-button radio group. The intent extra showTeacherFragment picks
 * which list is created first. The other list is created only when its tab is first chosen, and
 * later switches hide and show the existing fragments instead of replacing them. While the
 * activity lives, a listener registered with TeacherReplyReceiver reloads the teacher history
 * through AnswerHistoryControl. The result arrives in mLoadQuestionInterface, is stored in the
 * shared AnswerHistoryUtil, and is then shown by telling the teacher fragment to refresh.
 */
package com.melsarel.answer.questions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.control.AnswerHistoryControl;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.fragment.NetworkAnswerHistoryFragment;
import com.melsarel.answer.questions.fragment.TeacherAnswerHistoryFragment;
import com.melsarel.answer.questions.receiver.TeacherReplyReceiver;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.FileUtil;

import java.util.List;

/**
 * 答题历史Activity
 */
public class AnswerHistoryActivity extends BaseCompatActivity {

	RadioGroup rbHistorys;
	FrameLayout frame;
	RadioButton rbSearchImage;
	RadioButton rbTeacherAnswer;
	NetworkAnswerHistoryFragment networkAnswerHistoryFragment;
	TeacherAnswerHistoryFragment teacherAnswerHistoryFragment;
	//收到老师答疑后的回调
	TeacherReplyReceiver.TeacherReplyListener teacherReplyListener = new TeacherReplyReceiver.TeacherReplyListener() {
		@Override
		public void teacherReplyReveicedListener(final Context context, Intent intent) {
				if(teacherAnswerHistoryFragment!=null){
					AnswerHistoryControl answerHistoryControl= new AnswerHistoryControl();
					// The loaded list is not returned here; it is delivered to
					// mLoadQuestionInterface, so the refresh happens in that callback.
					answerHistoryControl.getTeacherAnswerHistory(context,mLoadQuestionInterface,0L,false);
				}
		}
	};
	/**
	 * Callback for the teacher history load. On success the shared list in AnswerHistoryUtil is
	 * replaced before refreshData is called. On failure nothing changes, and the fragment keeps
	 * what it already showed.
	 */
	LoadQuestionInterface mLoadQuestionInterface = new LoadQuestionInterface() {
		@Override
		public void loadQuestionSuccessed(List<SearchHistoryResultEntity> mListSearchHistoryResultEntity) {
			if(teacherAnswerHistoryFragment!=null){
				AnswerHistoryUtil answerHistoryUtil = AnswerHistoryUtil.getInstance();
				answerHistoryUtil.setmAllSearchHistoryResultEntity(mListSearchHistoryResultEntity);
				teacherAnswerHistoryFragment.refreshData();
			}
		}

		@Override
		public void loadQuestionFailed() {

		}
	};
	/**
	 * Copied from the intent in setValue; true opens the teacher tab first.
	 */
	private boolean showTeacherFragment;

	public interface LoadQuestionInterface {
		public void loadQuestionSuccessed(List<SearchHistoryResultEntity> mListSearchHistoryResultEntity);

		public void loadQuestionFailed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_history);
		FileUtil.FileLogUtil.writeLogtoSdcard("AnswerHistoryActivity","AnswerHistoryActivity",true);
		setView();
		setValue();
		setListener();
		 
	}

	private void setView() {
		rbHistorys = (RadioGroup) findViewById(R.id.rg_historys);
		  frame = (FrameLayout) findViewById(R.id.frame);
		  rbSearchImage = (RadioButton) findViewById(R.id.rb_search_image);
	    rbTeacherAnswer = (RadioButton) findViewById(R.id.rb_teacher_answer);

		// Each tab button is sized to half the screen width using integer division, so 1080 px
		// gives 540 each and 1081 px also gives 540.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp1 = rbSearchImage.getLayoutParams();
		lp1.width = dm.widthPixels/2;
		Log.d("LayoutParams","rbAnswer:"+lp1.width);
		rbSearchImage.setLayoutParams(lp1);

		ViewGroup.LayoutParams lp2 = rbTeacherAnswer.getLayoutParams();
		lp2.width = dm.widthPixels/2;
		Log.d("LayoutParams","rbTeacherAnswer:"+lp2.width);
		rbTeacherAnswer.setLayoutParams(lp2);

	}

	private void setValue() {
		initToolbar();
		setTransparentStatusBar();
		setTopTitle(R.string.str_answer_history);
		//注册老师答疑回调
		TeacherReplyReceiver.removeListener(teacherReplyListener);
		TeacherReplyReceiver.addListener(teacherReplyListener);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// In onCreate both fragment fields are still null, so this hides nothing; it keeps the
		// same hide-then-add order as the tab listener.
		hideFragment(fragmentTransaction);
		showTeacherFragment = getIntent().getBooleanExtra("showTeacherFragment", false);
		if(showTeacherFragment){
			// setSelected only changes the buttons' selected drawable state; it does not change
			// which button the RadioGroup has checked.
			rbSearchImage.setSelected(false);
			rbTeacherAnswer.setSelected(true);
			teacherAnswerHistoryFragment = new TeacherAnswerHistoryFragment();
			fragmentTransaction.add(R.id.frame, teacherAnswerHistoryFragment);
			fragmentTransaction.commit();
		}else {
			rbSearchImage.setSelected(true);
			rbTeacherAnswer.setSelected(false);
			networkAnswerHistoryFragment = new NetworkAnswerHistoryFragment();
			fragmentTransaction.add(R.id.frame, networkAnswerHistoryFragment);
			fragmentTransaction.commit();
		}

	}

	private void setListener() {

		// Hides whichever fragments exist, then adds the chosen one on first use or shows the kept
		// instance, so each list keeps its state across tab switches. Any checked id other than
		// rb_search_image is treated as the teacher tab.
		rbHistorys.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				hideFragment(fragmentTransaction);
				if (checkedId == R.id.rb_search_image) {
					rbSearchImage.setSelected(true);
					rbTeacherAnswer.setSelected(false);
					//网络搜题答疑
					if (networkAnswerHistoryFragment == null) {
						 networkAnswerHistoryFragment = new NetworkAnswerHistoryFragment();
						fragmentTransaction.add(R.id.frame, networkAnswerHistoryFragment);
					} else {
						fragmentTransaction.show(networkAnswerHistoryFragment);
					}
					fragmentTransaction.commit();
				} else {
					rbSearchImage.setSelected(false);
					rbTeacherAnswer.setSelected(true);
					//老师答疑
					if (teacherAnswerHistoryFragment == null) {
						teacherAnswerHistoryFragment = new TeacherAnswerHistoryFragment();
						fragmentTransaction.add(R.id.frame, teacherAnswerHistoryFragment);
					} else {
						fragmentTransaction.show(teacherAnswerHistoryFragment);
					}
					fragmentTransaction.commit();
				}

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on each resume. The listener stays registered while paused, because
		// onPause does not remove it.
		TeacherReplyReceiver.removeListener(teacherReplyListener);
		TeacherReplyReceiver.addListener(teacherReplyListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TeacherReplyReceiver.removeListener(teacherReplyListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Hides each fragment that has been created; a null one has never been added, so it is
	 * skipped.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (networkAnswerHistoryFragment != null) {
			fragmentTransaction.hide(networkAnswerHistoryFragment);
		}

		if (teacherAnswerHistoryFragment != null) {
			fragmentTransaction.hide(teacherAnswerHistoryFragment);
		}
	}

	@Override
	protected void onBack() {
		// Back always opens AnswerQuestionMainActivity and closes this screen before the base
		// class's own back handling runs.
		StartActivityUtil.startActivity(this, AnswerQuestionMainActivity.class);
		finish();
		super.onBack();
	}

}
