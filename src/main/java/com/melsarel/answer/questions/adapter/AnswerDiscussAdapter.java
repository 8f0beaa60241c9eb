/*
 * Binds the comments of one discussion thread to a list, using one of two row layouts chosen by
 * each comment's is-student flag. getView reuses a recycled row only when its holder records the
 * same layout type; otherwise it inflates a fresh row through createConvertView. Both
 * setTeacherData and setStudentData run for every row, but each acts only when the holder's type
 * matches its own, so at most one of them fills the row. Teacher avatars come from the thread held
 * in mAllComment and student avatars from the icon URL in AnswerSharePrefrenceUtils. Tapping a
 * comment image opens ImageDetailActivity with the image location in the "image_url" extra.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.ImageDetailActivity;
import com.melsarel.answer.questions.entity.AllComment;
import com.melsarel.answer.questions.entity.Comment;
import com.melsarel.answer.questions.utils.AnswerImageLoaderHelper;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.roundimage.RoundedImageView;

import java.util.List;

public class AnswerDiscussAdapter extends IMBaseAdapter {
	/**
	 * Thread the adapter was built from; only its photo URL is read, for every teacher row, and
	 * refreshData does not replace it.
	 */
	private AllComment mAllComment;
	/**
	 * These are compared against Comment.getIs_student_comment(): 0 picks the teacher layout and 1
	 * the student layout.
	 */
	public static final int TEACHER_ANSWER = 0;
	public static final int STUDENT_ANSWER = 1;
	public AnswerDiscussAdapter(Context ct,AllComment allComment) {
		super(ct, allComment.getComments());
		mAllComment = allComment;
		
	}
	/**
	 * Swaps in a new comment list and redraws; the teacher avatar still comes from the thread
	 * given to the constructor.
	 */
	public void refreshData(List<Comment> mList){
		list = mList;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Comment comment = (Comment) list.get(position);
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = createConvertView(comment,holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// the recycled view has the other layout, so inflate a new one
			if(holder.type != comment.getIs_student_comment()){
				holder = new ViewHolder();
				convertView = createConvertView(comment,holder);
				holder = (ViewHolder)convertView.getTag();
			}
		}
		setTeacherData(comment, holder);
		setStudentData(comment,holder);
		return convertView;
	}
	/**
	 * Inflates the layout for the comment's type and fills only that layout's three views in the
	 * holder. The holder is attached as the view's tag, which getView reads back. Any flag value
	 * other than TEACHER_ANSWER takes the student layout.
	 */
	private View createConvertView(Comment comment,ViewHolder holder){
		View convertView;
		holder.type = comment.getIs_student_comment();
		if(comment.getIs_student_comment() == TEACHER_ANSWER){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_discuss_teacher, null);
			holder.imgTeacherHead = (RoundedImageView)convertView.findViewById(R.id.img_teacher_icon);
			holder.tvTeacherDiscuss = (TextView)convertView.findViewById(R.id.tv_teacher_discuss);
			holder.imgTeacherDiscuss = (ImageView)convertView.findViewById(R.id.img_teacher_discuss);
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_discuss_student, null);
			holder.imgStudentHead = (RoundedImageView)convertView.findViewById(R.id.img_student_icon);
			holder.tvStudentDiscuss = (TextView)convertView.findViewById(R.id.tv_student_discuss);
			holder.imgStudentDiscuss = (ImageView)convertView.findViewById(R.id.img_student_discuss);
		}
		convertView.setTag(holder);
		return convertView;
	}
	private void setStudentData(final Comment comment,ViewHolder holder){
		if(holder.type == STUDENT_ANSWER){
			if(!TextUtils.isEmpty(comment.getComment())){
				holder.tvStudentDiscuss.setVisibility(View.VISIBLE);
				holder.tvStudentDiscuss.setText(comment.getComment());
			}else{
				holder.tvStudentDiscuss.setVisibility(View.GONE);
			}
			// A local file path wins over the remote URL. The local file is decoded synchronously
			// with BitmapFactory, the remote URL goes through the image loader with img_no_photo
			// as placeholder, and with neither the image view is hidden.
			String commentPath = comment.getComment_image_url_local();
			if(!TextUtils.isEmpty(commentPath)){
				holder.imgStudentDiscuss.setVisibility(View.VISIBLE);
				holder.imgStudentDiscuss.setImageBitmap(BitmapFactory.decodeFile(commentPath));
			}else{
				String commentImageUrl = comment.getComment_image_url();
				if(!TextUtils.isEmpty(commentImageUrl)){
					holder.imgStudentDiscuss.setVisibility(View.VISIBLE);
					AnswerImageLoaderHelper.with(mContext).load(commentImageUrl, holder.imgStudentDiscuss, R.drawable.img_no_photo,null);
				}else{
					holder.imgStudentDiscuss.setVisibility(View.GONE);
				}
			}
			// The student avatar is the stored icon URL, so it is the same for every student row;
			// when that URL is empty the avatar view is left unchanged.
			if(!TextUtils.isEmpty(AnswerSharePrefrenceUtils.getIconUrl(mContext))){
				holder.imgStudentHead.setTag(AnswerSharePrefrenceUtils.getIconUrl(mContext));
				AnswerImageLoaderHelper.with(mContext).load(AnswerSharePrefrenceUtils.getIconUrl(mContext), holder.imgStudentHead, R.drawable.img_head_default,null);
			}
			holder.imgStudentDiscuss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The location is re-read at click time in the same local-first order as the
					// bind above, so the opened image matches the one shown.
					String commentPath = comment.getComment_image_url_local();
					if(TextUtils.isEmpty(commentPath)){
						commentPath = comment.getComment_image_url();
					}
					if(!TextUtils.isEmpty(commentPath)){
						Intent intent = new Intent();
						intent.putExtra("image_url", commentPath);
						intent.setClass(mContext, ImageDetailActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}
	private void setTeacherData(Comment comment,ViewHolder holder){
		if(holder.type == TEACHER_ANSWER){
			if(!TextUtils.isEmpty(comment.getComment())){
				holder.tvTeacherDiscuss.setVisibility(View.VISIBLE);
				holder.tvTeacherDiscuss.setText(comment.getComment());
			}else{
				holder.tvTeacherDiscuss.setVisibility(View.GONE);
			}
			// The avatar is the thread's photo, shared by every teacher row; the URL is also put
			// in the view's tag.
			if(!TextUtils.isEmpty(mAllComment.getPhoto_url())){
				holder.imgTeacherHead.setTag(mAllComment.getPhoto_url());
				AnswerImageLoaderHelper.with(mContext).load(mAllComment.getPhoto_url(), holder.imgTeacherHead, R.drawable.img_head_default,null);
			}
			// Teacher comments use only the remote image URL; it is captured as final so the click
			// listener opens the URL bound here.
			final String teacherCommentPath = comment.getComment_image_url();
			if(!TextUtils.isEmpty(teacherCommentPath)){
				holder.imgTeacherDiscuss.setVisibility(View.VISIBLE);
				holder.imgTeacherDiscuss.setTag(teacherCommentPath);
				AnswerImageLoaderHelper.with(mContext).load(teacherCommentPath, holder.imgTeacherDiscuss, R.drawable.img_no_photo,null);
						
			}else{
				holder.imgTeacherDiscuss.setVisibility(View.GONE);
			}
			holder.imgTeacherDiscuss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(teacherCommentPath)){
						Intent intent = new Intent();
						intent.putExtra("image_url", teacherCommentPath);
						intent.setClass(mContext, ImageDetailActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}
	private class ViewHolder{
		/**
		 * Layout type this holder was built for; only the three views of that layout are set, and
		 * the other three stay null.
		 */
		public int type;
		public RoundedImageView imgTeacherHead;
		public TextView tvTeacherDiscuss;
		public ImageView imgTeacherDiscuss;
		
		public RoundedImageView imgStudentHead;
		public TextView tvStudentDiscuss;
		public ImageView imgStudentDiscuss;
		
	}
}
