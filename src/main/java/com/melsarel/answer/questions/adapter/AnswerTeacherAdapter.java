/*
 * Lists the teacher answer threads attached to one question post, one row per AllComment, and
 * handles opening, discussing and accepting an answer. Each row shows the teacher's name, optional
 * title, avatar and comment count, plus the date, text and image of the thread's first comment,
 * with the image drawn below the text. The three row buttons share a WidgetOnClickListener that
 * remembers the row position. The question view opens ImageDetailActivity, the edit view passes
 * the thread to AnswerDiscussActivity through the AnswerHistoryUtil singleton, and the accept view
 * shows AnswerAcceptControl's dialog. On success the callback records the accepted comment id in
 * the entity and refreshes.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerDiscussActivity;
import com.melsarel.answer.questions.activity.ImageDetailActivity;
import com.melsarel.answer.questions.control.AnswerAcceptControl;
import com.melsarel.answer.questions.entity.AllComment;
import com.melsarel.answer.questions.entity.Comment;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.answer.questions.utils.BitmapUtils;
import com.melsarel.answer.questions.utils.DateTimeUtil;
import com.melsarel.answer.questions.utils.roundimage.RoundedImageView;

import java.util.List;

public class AnswerTeacherAdapter extends IMBaseAdapter {
	/**
	 * Threads read by getView and the click listener; refreshData replaces them together with the
	 * entity and the adopted id.
	 */
	private List<AllComment> mList;
	private WidgetOnClickListener listener;
	/**
	 * Adopted comment id from the entity; any value above 0 marks the question as answered and
	 * disables every accept button.
	 */
	private long accpetPostId;
	private SearchHistoryResultEntity mEntity;
	/**
	 * Thread whose accept button was tapped last; it is set only in the click listener and read by
	 * the accept callback.
	 */
	private AllComment acceptComment;
	/**
	 * Runs after the accept dialog succeeds. It stores acceptComment as the adopted answer.
	 */
	public AnswerDiscussActivity.AcceptAnswerCompleteed AcceptAnswerCompleteed = new AnswerDiscussActivity.AcceptAnswerCompleteed() {
		
		@Override
		public void acceptAnswerSuccessed() {
			// Guards against the callback arriving before any accept tap has set acceptComment.
			if(acceptComment != null){
				holder.imgAccept.setImageResource(R.drawable.img_answer_accept_already);
				holder.imgAccept.setEnabled(false);
				// The adopted id becomes the id of the newest teacher comment in the accepted thread. It is
				// stored in AnswerHistoryUtil, and the refresh then marks every row as accepted.
				mEntity.setAdopted_comment_id(getLastTeacherComment(acceptComment.getComments()));
				AnswerHistoryUtil.getInstance().setmSearchHistoryResultEntity(mEntity);
				refreshData(mEntity);
			}
		}
	};
	
	public AnswerTeacherAdapter(Context context,SearchHistoryResultEntity entity) {
		super(context,entity.getAll_comments());
		mContext = context;
		mEntity = entity;
		mList = mEntity.getAll_comments();
		accpetPostId = mEntity.getAdopted_comment_id();
	}

	public void refreshData(SearchHistoryResultEntity entity) {
		mEntity = entity;
		mList = mEntity.getAll_comments();
		accpetPostId = mEntity.getAdopted_comment_id();
		notifyDataSetChanged();
	}

	/**
	 * Reassigned on every getView call. The load callbacks below read a copy taken at bind time.
	 */
	private ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_teacher_item, null);
			holder = new ViewHolder();
			holder.imgHead = (RoundedImageView)convertView.findViewById(R.id.iv_user_icon);
			holder.username = (TextView)convertView.findViewById(R.id.tv_user_name);
			holder.comment = (TextView)convertView.findViewById(R.id.tv_comment);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.goldTea = (TextView)convertView.findViewById(R.id.tv_gold_teacher);
			holder.imgQuestion = (TextView)convertView.findViewById(R.id.img_question);
			holder.imgEdit = (ImageView)convertView.findViewById(R.id.img_edit);
			holder.imgAccept = (ImageView)convertView.findViewById(R.id.img_accept);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final ViewHolder rowHolder = holder;
		AllComment selectedComments = mList.get(position);
		// The first comment of the thread supplies the row's date and text, so each thread must
		// hold at least one comment.
		Comment comment = selectedComments.getComments().get(0);
		// The timestamp in seconds is scaled by 1000L to milliseconds and shown as year-month-day.
		holder.time.setText(DateTimeUtil.convertMillisTime2StringByFormat(comment.getComment_timestamp()*1000L, "yyyy-MM-dd"));
		
		if(!TextUtils.isEmpty(selectedComments.getTitle())){
			holder.goldTea.setText(selectedComments.getTitle());
			holder.goldTea.setVisibility(View.VISIBLE);
		}else{
			holder.goldTea.setVisibility(View.GONE);
		}
		holder.username.setText(selectedComments.getName());
		// The count argument is the number of comments in the thread, teacher and student alike.
		holder.comment.setText(mContext.getString(R.string.str_comment_size, selectedComments.getComments().size()));
		
		// For example, adopted id 42 shows the accepted icon, disabled, on every row, while
		// adopted id 0 enables the button and tags it with this row's thread.
		if(accpetPostId > 0){
			holder.imgAccept.setImageResource(R.drawable.img_answer_accept_already);
			holder.imgAccept.setEnabled(false);
		}else{
			holder.imgAccept.setImageResource(R.drawable.img_answer_accept);
			holder.imgAccept.setEnabled(true);
			holder.imgAccept.setTag(selectedComments);
		}
		
		if(!TextUtils.isEmpty(selectedComments.getComments().get(0).getComment_image_url())){
			holder.imgQuestion.setTag(selectedComments.getComments().get(0).getComment_image_url());
			ImageLoader.getInstance().loadImage(selectedComments.getComments().get(0).getComment_image_url(), new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// The tag check drops the bitmap when the recycled view has since been bound
					// to another image URL.
					if(imageUri.equals(rowHolder.imgQuestion.getTag())){
						rowHolder.imgQuestion.setCompoundDrawablesWithIntrinsicBounds(null, null, null, BitmapUtils.bitmap2Drawable(loadedImage));
					}
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

				}
			});
		}else{
			// A null tag makes any late load for the previous row fail the check above, and
			// clearing the drawable keeps the old image from lingering.
			holder.imgQuestion.setTag(null);
			holder.imgQuestion.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		String strComment = comment.getComment();
		// The text is cleared when it is empty.
		if(!TextUtils.isEmpty(strComment)){
			holder.imgQuestion.setText(strComment);
		}else{
			holder.imgQuestion.setText("");
		}
		
		holder.imgHead.setTag(selectedComments.getPhoto_url());
		// The avatar is loaded for every row; the tag check in the callback ignores results for a
		// view rebound in the meantime.
		ImageLoader.getInstance().loadImage(selectedComments.getPhoto_url(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				if(rowHolder.imgHead.getTag().equals(imageUri)){
					rowHolder.imgHead.setImageBitmap(loadedImage);
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

			}
		});

		// A new listener per bind captures this row's position; the listener field only holds the
		// latest one.
		listener = new WidgetOnClickListener(position);
		holder.imgEdit.setOnClickListener(listener);
		holder.imgAccept.setOnClickListener(listener);
		holder.imgQuestion.setOnClickListener(listener);
		return convertView;
	}
	
	private class ViewHolder{
		public RoundedImageView imgHead;
		public TextView username;
		public TextView comment;
		public TextView time;
		public TextView goldTea;
		public TextView imgQuestion;
		public ImageView imgEdit;
		public ImageView imgAccept;
	}
	private class WidgetOnClickListener implements View.OnClickListener {
		int position = 0;

		public WidgetOnClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The three views share this listener, so the action is chosen by the clicked view's
			// id.
			if(v.getId() == R.id.img_question){
				String imageUrl = mList.get(position).getComments().get(0).getComment_image_url();
				if(!TextUtils.isEmpty(imageUrl)){
					Intent intent = new Intent();
					intent.putExtra("image_url", imageUrl);
					intent.setClass(mContext, ImageDetailActivity.class);
					mContext.startActivity(intent);
				}
			}else if(v.getId() == R.id.img_edit){
				// The whole thread is handed over through the AnswerHistoryUtil singleton before
				// the activity starts; the intent carries only the post id.
				AnswerHistoryUtil.getInstance().setmAllComment(mList.get(position));
				Intent intent = new Intent();
				intent.putExtra("post_id", mEntity.getPost_id());
				intent.setClass(mContext, AnswerDiscussActivity.class);
				mContext.startActivity(intent);
			}else if(v.getId() == R.id.img_accept){
				acceptComment = mList.get(position);
				// The dialog receives the id of the newest teacher comment in the tapped thread
				// and calls AcceptAnswerCompleteed back on success.
				new AnswerAcceptControl().showAcceptDialog(mContext,getLastTeacherComment(acceptComment.getComments()),AcceptAnswerCompleteed);
			}
		}
		
	}
	// id of the newest teacher comment, or -1 if there is none
	private long getLastTeacherComment(List<Comment> list){
		// Scans from the end, where 0 in the is-student flag marks a teacher comment; for example,
		// flags [0, 1, 0, 1] with ids [5, 6, 7, 8] return 7.
		for(int i=list.size()-1;i>=0;i--){
			if(list.get(i).getIs_student_comment() == 0){
				return list.get(i).getComment_id();
			}
		}
		return -1;
	}
	@SuppressWarnings("unused")
	private boolean isAccepted(List<Comment> comments){
		for(int i=comments.size()-1;i>=0;i--){
			if(comments.get(i).getComment_id() == accpetPostId){
				return true;
			}
		}
		return false;
	}
}
