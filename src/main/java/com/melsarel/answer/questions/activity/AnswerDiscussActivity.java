/*
 * Shows the discussion thread for one question and lets the student reply with text or a photo,
 * copy a message, or accept the teacher's latest answer. The thread comes from the shared
 * AnswerHistoryUtil comment holder, and each local or teacher comment is appended and then written
 * back to that holder. Text replies are sent from the send button. Photo replies arrive as a
 * TakeCameraActivity broadcast carrying the image path, and both kinds finish in
 * mSubmitCommentCompleted. Teacher replies come in through a TeacherReplyReceiver listener, which
 * is removed in onPause and added again in onResume.
 */
package com.melsarel.answer.questions.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.adapter.AnswerDiscussAdapter;
import com.melsarel.answer.questions.base.BaseFragmentActivity;
import com.melsarel.answer.questions.control.AnswerAcceptControl;
import com.melsarel.answer.questions.control.SubmitCommentControl;
import com.melsarel.answer.questions.entity.AllComment;
import com.melsarel.answer.questions.entity.Comment;
import com.melsarel.answer.questions.entity.SubmitAnswerResponseEntity;
import com.melsarel.answer.questions.entity.TeacherReplyEntity;
import com.melsarel.answer.questions.receiver.TeacherReplyReceiver;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.obvifen.lib.view.XEditText;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class AnswerDiscussActivity extends BaseFragmentActivity
{
	
	
	
	private XListView						listHistory;							// 历史回答
	private ImageView						imgCamera;								// 拍照按钮
	private TextView						tvDiscuss;								// 讨论按钮
	private XEditText						editMessage;							// 讨论内容
	private TextView						tvAccept;								// 采纳答案
	private RelativeLayout					lly_bottom;

	
	/**
	 * Inflated once in setView and holds the accept button; setFooter attaches it to the list or
	 * removes it.
	 */
	private View							footerView;								// 采纳答案按钮的footerView

	/**
	 * Rebuilt for each submission by either the send button or the photo broadcast, so the two
	 * paths share this field.
	 */
	private RequestParams					params;
	
	/**
	 * While non-empty, the submit callback records the comment as a local image instead of the
	 * typed text; it is cleared after each successful submit.
	 */
	private String							realPath;								// 存储照片在手机的路径
	/**
	 * Passed to startActivityForResult, but onActivityResult only calls super, so the photo itself
	 * is delivered by broadcast.
	 */
	public static final int					REQUESTCODE	= 101;						// 相机的请求码
	
	private AnswerDiscussAdapter			adapter;								// Adapter

	
	private AllComment						entity;									// 所有讨论内容	
	private List<Comment>					list;									// 回答页面的数据
	/**
	 * Comes from the "post_id" extra and is 0 when that extra is missing; it is sent as
	 * reply_post_id and used to filter teacher replies.
	 */
	private long							postId;									// 问题ID

	TextView								tvTitleBarLeft;
	private WidgetOnClickListener			listener;
	
	/**
	 * Extra key under which the photo broadcast carries the file path.
	 */
	public static final String				IMAGE_PATH = "IMAGE_PATH";
	
	/**
	 * Every message scrolls to the last comment, whatever its what value; with an empty thread the
	 * index passed is -1.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			listHistory.setSelection(entity.getComments().size() - 1);
		}
	};

	/**
	 * The custom title must be requested before setContentView and the title layout set after it.
	 * setView must run first because setValue and setListener use the views it finds.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.answer_discuss);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.answer_title_bar_main);
		
		setView();
		setValue();
		setListener();
	}

	private void setView()
	{
		listHistory = (XListView) findViewById(R.id.list_history);
		imgCamera = (ImageView) findViewById(R.id.img_camera);
		tvDiscuss = (TextView) findViewById(R.id.tv_discuss);
		editMessage = (XEditText) findViewById(R.id.et_edit_message);
		// Inflated without a parent so that it can later be added to the list as a footer.
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
		tvAccept = (TextView) footerView.findViewById(R.id.tv_accept);
		lly_bottom = (RelativeLayout) findViewById(R.id.lly_bottom);
		tvTitleBarLeft = (TextView) findViewById(R.id.tv_title_bar_left);
		
		// Long-press copy menu; its two items are looked up on the dialog, not on the activity.
		mDialog = new Dialog(this, R.style.customDialog);
		mDialog.setContentView(R.layout.answer_discuss_menu);
		tv_answer_discuss_menu_copy = (TextView) mDialog.findViewById(R.id.tv_answer_discuss_menu_copy);
		tv_answer_discuss_menu_copytext = (TextView) mDialog.findViewById(R.id.tv_answer_discuss_menu_copytext);
	}

	private void setValue()
	{
		registerBroadCastReceiver();
		
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_normal), null, null, null);
		tvTitleBarLeft.setText(R.string.str_answer_details);
		
		// Same remove-then-add pair as onResume, so the listener is not stacked on top of an
		// earlier registration.
		TeacherReplyReceiver.removeListener(teacherReplyListener);
		TeacherReplyReceiver.addListener(teacherReplyListener);
		
		// The returned instance is discarded; the thread is read through the static getter.
		AnswerHistoryUtil.getInstance();
		entity = AnswerHistoryUtil.getmAllComment();
		
		postId = getIntent().getLongExtra("post_id", 0);

		list = entity.getComments();

		// Runs before setAdapter, because on older Android versions a ListView accepts footers
		// only before its adapter is set.
		setFooter(list);

		adapter = new AnswerDiscussAdapter(this, entity);
		listHistory.setAdapter(adapter);
		// Opens at the newest comment; with no comments the index is -1.
		listHistory.setSelection(entity.getComments().size() - 1);
		listHistory.setPullRefreshEnable(false);
		listHistory.setPullLoadEnable(false);
	}

	private void setListener()
	{
		listener = new WidgetOnClickListener();
		imgCamera.setOnClickListener(listener);
		tvDiscuss.setOnClickListener(listener);
		tvAccept.setOnClickListener(listener);
		tvTitleBarLeft.setOnClickListener(listener);
		editMessage.setOnClickListener(listener);
		tv_answer_discuss_menu_copy.setOnClickListener(listener);
		tv_answer_discuss_menu_copytext.setOnClickListener(listener);
		
		// 长按弹出复制菜单（position 含列表头部，需减一）
		listHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Remembered for the copy items, which read it after the dialog is shown.
				copyEntity = list.get(position - 1);
				
				// Comments without an image URL show the copy item and comments with one show the
				// copytext item; both items copy getComment() text.
				if (StringUtil.isEmpty(list.get(position - 1).getComment_image_url()))
				{
					tv_answer_discuss_menu_copy.setVisibility(View.VISIBLE);
					tv_answer_discuss_menu_copytext.setVisibility(View.GONE);
				}
				else
				{
					tv_answer_discuss_menu_copy.setVisibility(View.GONE);
					tv_answer_discuss_menu_copytext.setVisibility(View.VISIBLE);
				}
				
				mDialog.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Dispatches on view id for every view wired in setListener, including the two dialog items.
	 */
	private class WidgetOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.img_camera)
			{
				CommonUtils.setStartCameraActivityFrom(AnswerDiscussActivity.this, 1);
				
				Intent intent = new Intent();
				intent.setClass(AnswerDiscussActivity.this, TakeCameraActivity.class);
				// The photo does not come back here; TakeCameraActivity reports it through the
				// ACTION_SEND_PIC broadcast handled by mReceiver.
				startActivityForResult(intent, REQUESTCODE);
				
			}
			else if (v.getId() == R.id.tv_discuss)
			{
				params = new RequestParams();
				// Latest teacher comment id, or -1 when the teacher has not replied yet.
				params.put("reply_comment_id", getLastTeacherComment(list));
				params.put("reply_post_id", postId);

				// Empty text only shows a toast and sends nothing.
				if (!TextUtils.isEmpty(editMessage.getText().toString()))
				{
					params.put("comment", editMessage.getText().toString());
					new SubmitCommentControl().submitComment(AnswerDiscussActivity.this, params, mSubmitCommentCompleted);
				} else
				{
					ToastUtil.ToastLengthLong(AnswerDiscussActivity.this, getString(R.string.str_no_content));
				}
			}
			else if (v.getId() == R.id.tv_accept)
			{
				new AnswerAcceptControl().showAcceptDialog(AnswerDiscussActivity.this, getLastTeacherComment(list), mAcceptAnswerCompleteed);
			}
			else if(v.getId() == R.id.tv_title_bar_left)
			{
				AnswerDiscussActivity.this.finish();
			}
			else if(v.getId() == R.id.et_edit_message)
			{
				// Scrolls to the last comment 500 ms after the edit box is tapped; mHandler does
				// not read the what value 1000.
				mHandler.sendEmptyMessageDelayed(1000, 500);
			}
			else if(v.getId() == R.id.tv_answer_discuss_menu_copy || v.getId() == R.id.tv_answer_discuss_menu_copytext)
			{
				ClipboardManager myClipboard;      
				myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				
				ClipData myClip;       
				// Both menu items copy the text of the long-pressed comment under the label
				// "text".
				myClip = ClipData.newPlainText("text", copyEntity.getComment());
				
				myClipboard.setPrimaryClip(myClip);     
				mDialog.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	public interface AcceptAnswerCompleteed
	{
		
		void acceptAnswerSuccessed();
	}

	/**
	 * Called once accepting succeeds; it saves the accepted id and locks the reply controls.
	 */
	public AcceptAnswerCompleteed mAcceptAnswerCompleteed = new AcceptAnswerCompleteed()
	{


		@Override
		public void acceptAnswerSuccessed()
		{
			// Storing the accepted id makes the non-zero check in setFooter lock the screen again
			// on later refreshes.
			AnswerHistoryUtil.getmSearchHistoryResultEntity().setAdopted_comment_id(getLastTeacherComment(list));
			
			acceptAlready();
		}
	};
	
	/**
	 * Greys out and disables accept, send, camera and the edit box; nothing in this class enables
	 * them again.
	 */
	public void acceptAlready()
	{
		tvAccept.setBackgroundResource(R.drawable.btn_gray_unfousable);
		tvDiscuss.setBackgroundResource(R.drawable.btn_gray_unfousable);
		
		
		tvAccept.setText(getString(R.string.str_accept_already));
		tvAccept.setEnabled(false);
		imgCamera.setEnabled(false);
		editMessage.setEnabled(false);
		tvDiscuss.setEnabled(false);
	}
	

	public interface SubmitCommentCompleted
	{
		void submitCommentSuccessed(SubmitAnswerResponseEntity.SubmitAnswerEntity submitAnswerEntity);
	}

	// 评论提交成功
	public SubmitCommentCompleted mSubmitCommentCompleted = new SubmitCommentCompleted()
	{

		@Override
		public void submitCommentSuccessed(SubmitAnswerResponseEntity.SubmitAnswerEntity submitAnswerEntity)
		{
			Comment comment = new Comment();
			comment.setComment_id(submitAnswerEntity.getComment_id());

			// Text is recorded only for a text submit. During a photo submit realPath is set, so
			// the comment gets the local image path and the edit box keeps its text.
			if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(editMessage.getText().toString()))
			{
				comment.setComment(editMessage.getText().toString());
			}

			if (!TextUtils.isEmpty(realPath))
			{
				comment.setComment_image_url_local(realPath);
			}
			comment.setIs_student_comment(1);
			comment.setComment_timestamp(System.currentTimeMillis());
			if (TextUtils.isEmpty(realPath))
			{
				editMessage.setText("");
			}
			// Cleared so that the next text submit is not treated as a photo.
			realPath = "";
			
			// Appended to the thread and then written back to the shared holder, so other screens
			// reading it see the new comment.
			entity.getComments().add(comment);
			
			AnswerHistoryUtil.getInstance();
			AnswerHistoryUtil.setmAllComment(entity);
			
			adapter.refreshData(entity.getComments());
			listHistory.setSelection(entity.getComments().size() - 1);
		}
	};
	
	/**
	 * Handles replies only for this postId. A reply is appended only when its name matches the
	 * thread's name and its id is new, but the holder, adapter and footer are refreshed either
	 * way.
	 */
	TeacherReplyReceiver.TeacherReplyListener teacherReplyListener = new TeacherReplyReceiver.TeacherReplyListener()
	{

		@Override
		public void teacherReplyReveicedListener(Context context, Intent intent)
		{
			// This local shadows the thread field, which is why the code below reaches the thread
			// as AnswerDiscussActivity.this.entity.
			TeacherReplyEntity entity = (TeacherReplyEntity) intent.getSerializableExtra("receiver_teacher_reply_entity");
			
			if(entity.getPost_id() == postId)
			{
				Comment comment = new Comment();
				comment.setComment_id(entity.getComment_id());
				comment.setComment(entity.getComment());
				comment.setComment_image_url(entity.getImagePath());
				comment.setIs_student_comment(0);
				// The timestamp is the time of receipt on this device.
				comment.setComment_timestamp(System.currentTimeMillis());
				
				if(entity.getName().equals(AnswerDiscussActivity.this.entity.getName()) && !isContains(list, comment))
				{
					list.add(comment);
				}
				
				AnswerHistoryUtil.getInstance();
				AnswerHistoryUtil.setmAllComment(AnswerDiscussActivity.this.entity);
				
				adapter.refreshData(AnswerDiscussActivity.this.entity.getComments());
				// A new teacher comment can make the accept footer appear, or lock it if the
				// answer was already adopted.
				setFooter(list);
				listHistory.setSelection(AnswerDiscussActivity.this.entity.getComments().size() - 1);
			}
		}
	}; 
	
	// 设置采纳答案的布局
	private void setFooter(List<Comment> list)
	{
		// Removing first keeps repeated calls from stacking footers; the footer is re-added only
		// when some teacher comment exists.
		listHistory.removeFooterView(footerView);
		if (getLastTeacherComment(list) != -1)
		{
			listHistory.addFooterView(footerView);
		}
		
		// A non-zero adopted id means an answer was already accepted, so the controls are locked.
		if(AnswerHistoryUtil.getmSearchHistoryResultEntity().getAdopted_comment_id() != 0)
		{
			acceptAlready();
		}
	}

	/**
	 * Scans from the end for the last comment with is_student_comment 0 and returns its id, or -1
	 * if there is none. For example, flags [0,1,0,1] with ids [3,4,7,8] give 7.
	 */
	private long getLastTeacherComment(List<Comment> list)
	{
		long id = -1;

		for (int i = list.size() - 1; i >= 0; i--)
		{
			if (list.get(i).getIs_student_comment() == 0)
			{
				id = list.get(i).getComment_id();
				break;
			}
		}

		return id;
	}
	
	/**
	 * Matches by comment id only, so a teacher reply that is already listed is not added twice.
	 */
	private boolean isContains(List<Comment> entities, Comment entity)
	{
		for (int i = entities.size() - 1; i >= 0; i--)
		{
			if(entities.get(i).getComment_id() == entity.getComment_id())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Handles the photo broadcast by storing the path in realPath and, if that path is non-empty,
	 * sending a photo comment that replies to the latest teacher comment. If the file is missing
	 * or cannot be opened, the request is still sent, without an image part.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				realPath = intent.getStringExtra(IMAGE_PATH);
				
				Log.i("zxk", "realPath ==== " + realPath);

				if (!TextUtils.isEmpty(realPath))
				{
					params = new RequestParams();

					params.put("reply_comment_id", getLastTeacherComment(list));
					params.put("reply_post_id", postId);

					File iconFile = new File(realPath);
					if (iconFile.exists())
					{
						try
						{
							FileInputStream inputStream = new FileInputStream(iconFile);
							params.put("image", inputStream);
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					
					new SubmitCommentControl().submitComment(context, params, mSubmitCommentCompleted);

				}

			}
		}
	};
	
	/**
	 * Undoes the receiver registration made in setValue and drops the teacher-reply listener.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterBroadCastReceiver();
		TeacherReplyReceiver.removeListener(teacherReplyListener);
	}
	
	/**
	 * Teacher replies are ignored while the screen is in the background; onResume adds the
	 * listener again.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		TeacherReplyReceiver.removeListener(teacherReplyListener);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		TeacherReplyReceiver.removeListener(teacherReplyListener);
		TeacherReplyReceiver.addListener(teacherReplyListener);
	}
	
	/**
	 * Failures are printed and swallowed, so the activity still opens even if the photo broadcast
	 * cannot be received.
	 */
	private void registerBroadCastReceiver()
	{
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(TakeCameraActivity.ACTION_SEND_PIC);
			registerReceiver(mReceiver, filter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that exception is caught here.
	 */
	private void unRegisterBroadCastReceiver()
	{
		try
		{
			unregisterReceiver(mReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Set by the long-press handler and read by the copy items; it is null until the first long
	 * press.
	 */
	private Comment copyEntity;
	
	/**
	 * Copy menu built in setView and shown on long press; each copy item dismisses it.
	 */
	private Dialog mDialog;
	private TextView tv_answer_discuss_menu_copy;
	private TextView tv_answer_discuss_menu_copytext;
}
