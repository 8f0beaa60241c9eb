/*
 * Lists student questions, each with the child's avatar, the question text and a support button.
 * The button's look depends on the support count and on whether the question is marked as
 * supported. A tap on the button hands the question to the listener set with setPraiseListener.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.QuestionEntity;

import java.util.List;

public class QuestionForStudentAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionEntity> questionList;
	/**
	 * May be null; taps on the support button are then ignored.
	 */
	private OnQuestionSupportListener supportListener;

	public QuestionForStudentAdapter(Context context, List<QuestionEntity> questionList) {
		this.context = context;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return questionList != null ? questionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Taken before row recycling so the final reference can be captured by the click listener
		// below.
		final QuestionEntity question = questionList.get(position);
		ViewHolder mViewHolder = null;
		
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_student_question_item, null);
			mViewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_student_icon);
			mViewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_question_content);
			mViewHolder.tvPraise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.tvContent.setText(question.getContent());
		
		// With zero supports, the button shows the normal style and a fixed label instead of a
		// count.
		if (question.getSupportings() == 0) {
			mViewHolder.tvPraise.setBackgroundResource(R.drawable.bg_question_support_normal);
			mViewHolder.tvPraise.setText("顶");
			mViewHolder.tvPraise
					.setCompoundDrawablesWithIntrinsicBounds(
							context.getResources().getDrawable(
									R.drawable.i_content_praise_normal), null,
							null, null);
			mViewHolder.tvPraise.setTextColor(0xffa3a3a3);
		} else {
			// A supported value of 0 gives the normal grey style; any other value gives the
			// pressed style and colour.
			if (question.getSupported() == 0) {
				mViewHolder.tvPraise.setBackgroundResource(R.drawable.bg_question_support_normal);
				mViewHolder.tvPraise
						.setCompoundDrawablesWithIntrinsicBounds(
								context.getResources().getDrawable(
										R.drawable.i_content_praise_normal),
								null, null, null);
				mViewHolder.tvPraise.setTextColor(0xffa3a3a3);
				
			} else {
				mViewHolder.tvPraise.setBackgroundResource(R.drawable.bg_question_support_pressed);
				mViewHolder.tvPraise
						.setCompoundDrawablesWithIntrinsicBounds(
								context.getResources().getDrawable(
										R.drawable.i_content_praise_pressed),
								null, null, null);
				mViewHolder.tvPraise.setTextColor(0xfff86735);
			}
			// Concatenation turns the count into text; passing the int alone would call
			// setText(int) and look up a string resource.
			mViewHolder.tvPraise.setText("" + question.getSupportings());
		}

		// The avatar comes from the figure URL of the question's child entity.
		BaseApplication.getInstance().loadImage4User(
				question.getChildren().getFigureUrl(), mViewHolder.ivIcon);
		
		// A new listener is set on every bind so a recycled row reports its current question, not
		// an earlier one.
		mViewHolder.tvPraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(supportListener !=null){
					supportListener.questionSupport(question);
				}
			}
		});
		
		return convertView;
	}
	
	 static class ViewHolder {
		ImageView ivIcon;
		TextView tvContent;
		TextView tvPraise;
	}
	
	
	public interface OnQuestionSupportListener{
		void questionSupport(QuestionEntity entity);
	}
	
	/**
	 * Replaces any earlier listener; passing null turns the taps off.
	 */
	public void setPraiseListener(OnQuestionSupportListener praiseListener){
		this.supportListener = praiseListener;
	}

}
