/*
 * Profile card for a user that fetches their details from the server and fills in the avatar, the
 * name with a sex icon, distinct class names, the school and the subjects. It also offers a button
 * to start a chat. The bundle supplies the user id and the avatar URL the caller last knew. After
 * a successful fetch, a changed avatar URL clears the shared image cache and posts an update
 * event. mCurUser stays null until that fetch succeeds, and the send button checks it. Starting a
 * chat takes one of three paths, depending on which collaborators the caller set.
 */
package com.melsarel.green.one.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.UpdateAvatarEvent;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.homepage.myzone.presenter.MyZonePresenterImpl;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.BaseDialog;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.util.UserAvatarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDetailDialog extends BaseDialog {

	/**
	 * Bundle key: user id
	 */
	public static final String KEY_USER = "user";

	/**
	 * Bundle key for the avatar URL the caller last showed; it is compared with the fetched URL to
	 * detect a change.
	 */
	public static final String KEY_AVATAR_URL = "avatar_url";

	/**
	 * Set only by refreshView after a successful fetch; null means the details have not loaded or
	 * the fetch failed.
	 */
	private User mCurUser;


	private AppCompatImageView imgHead;
	private AppCompatTextView tvName;
	private AppCompatTextView tvClass;
	private AppCompatTextView tvSchool;
	private AppCompatTextView tvSubject;
	private AppCompatButton btnSend;

	private IActionCallback iActionCallback;
	private IMessageContract.Presenter mPresenter;
	/**
	 * When true, the send button is always hidden, whatever the user types are.
	 */
	private boolean hideSubmit;

	private String userId;
	private String avatarUrl;

	/**
	 * Delegates with hideSubmit false, so the send button follows the user-type rules in
	 * refreshView.
	 */
	public UserDetailDialog(Context context, int themeResId, Bundle bundle, boolean isNecessary) {
		this(context, themeResId, bundle, isNecessary, false);
	}

	public UserDetailDialog(Context context, int themeResId, Bundle bundle, boolean isNecessary, boolean hideSubmit) {
		super(context, themeResId, bundle, isNecessary);
		this.hideSubmit = hideSubmit;
		// Fixes the content width at 315 dp and lets the height wrap the content; contentView
		// comes from the base dialog.
		setContentView(contentView, new ViewGroup.LayoutParams(ScreenUtil.dip2px(getContext(), 315.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setActionCallback(IActionCallback iActionCallback) {
		this.iActionCallback = iActionCallback;
	}

	/**
	 * Used only when no action callback is set; it lets the message screen switch its open chat
	 * instead of launching a new one.
	 */
	public void setPresenter(IMessageContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	@Override
	protected int loadLayout() {
		return R.layout.dialog_user_detail;
	}

	@Override
	protected void setView(View view) {
		imgHead = (AppCompatImageView)view.findViewById(R.id.iv_head);
		tvName = (AppCompatTextView)view.findViewById(R.id.tv_name);
		tvClass = (AppCompatTextView)view.findViewById(R.id.tv_class);
		tvSchool = (AppCompatTextView)view.findViewById(R.id.tv_school);
		tvSubject = (AppCompatTextView)view.findViewById(R.id.tv_subject);
		btnSend = (AppCompatButton)view.findViewById(R.id.btn_send);
	}

	@Override
	protected void setValue(Bundle bundle) {

		// Without a bundle nothing is fetched, mCurUser stays null, and the send button only shows
		// the error tip.
		if (bundle != null) {
			userId = bundle.getString(KEY_USER);
			avatarUrl = bundle.getString(KEY_AVATAR_URL);

			// 获取用户信息
			MyZonePresenterImpl.bind((BaseActivity) mContext).getUserInfoById(userId, new DataTransactionListener() {
				@Override
				public void onSuccess(Object result) {
					// A successful result must be a Map whose "content" entry holds the User.
					User detailUser = (User) ((Map) result).get("content");

					// 更新头像
					ChatUserUtils.updateMemberAvatar(detailUser);

					refreshView(detailUser);

					// Only a non-empty caller URL that differs from the fetched one triggers
					// invalidation. For example, caller "a.png" and fetched "b.png" clears
					// ImageCache and posts UpdateAvatarEvent, while an empty caller URL never
					// does.
					if (!StringUtil.isEmpty(avatarUrl) && !avatarUrl.equals(detailUser.getAvatarUrl())) {
						ImageCache.getInstance().clear();
						EventBusUtil.post(UpdateAvatarEvent.build());
					}
				}

				@Override
				public void onFailure(int resultCode, String msg) {
					// On failure the fields keep their layout defaults and mCurUser stays null.
					showTip(mContext.getString(R.string.tips_user_info_get_error));
				}
			});
		}

	}

	@Override
	protected void setListener() {
		btnSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Handles taps that come before the fetch completes or after it failed.
						if (mCurUser == null) {
							showTip(mContext.getString(R.string.tips_user_info_get_error));
						} else {
								// The member looked up by the bundle's id must still be valid in
								// the local Realm store; otherwise the deleted-member tip is
								// shown.
								Member member = ChatUserUtils.getMemberById(userId);
								if(RealmMan.isValid(member)) {
									Member chatToMember = ChatUserUtils.getMemberById(mCurUser.getId());
									// An action callback takes priority. Otherwise a presenter
									// switches the chat in place. With neither set, a chat
									// activity is started and the host activity is finished.
									if (iActionCallback != null) {
										iActionCallback.chatTo(null, chatToMember);
									}else{
										if(mPresenter != null){
											mPresenter.setChatToMember(chatToMember);
											mPresenter.getChatList(true);
										}else{
											SystemUtil.startChat((Activity) mContext, chatToMember.getEaseId(), 1, chatToMember.getUsername());
											((Activity)mContext).finish();
										}
									}
									// Dismissed only when a chat was started; on the
									// deleted-member path the dialog stays open.
									dismiss();
								}else{
									showTip(mContext.getString(R.string.str_member_deleted));
								}
						}

					}
				}
		);
	}



	/**
	 * A null user is ignored, leaving mCurUser and the views unchanged.
	 */
	private void refreshView(User user) {
		if (user != null) {
			mCurUser = user;
			UserAvatarUtil.setCircularAvatar(mContext, imgHead, user.getAvatarUrl());
			
			String username = ChatUserUtils.getNickName(user);
			tvName.setText(username);
			if(!TextUtils.isEmpty(user.getSex())){
				Drawable sexDrawable;
				// Only "F" selects the female icon; any other non-empty value shows the male icon,
				// and an empty value shows no icon.
				if(user.getSex().equals("F")) {
					sexDrawable = getContext().getResources().getDrawable(R.drawable.img_sex_female);
				}else{
					sexDrawable = getContext().getResources().getDrawable(R.drawable.img_sex_male);
				}
				// setCompoundDrawables uses the bounds set on the drawable, so they are set here
				// to its minimum width and height.
				sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
				tvName.setCompoundDrawables(null, null, sexDrawable, null);
			}

			// Class names are de-duplicated in first-seen order, so classes A, B, A are shown as
			// "A,B".
			List<String> listClass = new ArrayList<>();
			for(UserClass userClass : user.getClassList()){
				if(!listClass.contains(userClass.getClassName())) {
					listClass.add(userClass.getClassName());
				}
			}
			tvClass.setText(StringUtil.convertListToString(listClass, ","));
			tvSchool.setText(user.getSchoolName());
			// Subjects are joined in order without de-duplication.
			List<String> listSubject = new ArrayList<>();
			for (Subject subject : user.getSubjects()) {
				listSubject.add(subject.getName());
			}
			tvSubject.setText(StringUtil.convertListToString(listSubject,","));
			if (hideSubmit) {
				btnSend.setVisibility(View.GONE);
			} else {
				// A student viewer cannot message another student: the button is hidden for
				// student targets and shown for all others. Non-student viewers see it for
				// everyone except themselves.
				if(LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("STUDENT")) {
					btnSend.setVisibility(user.getUserType().equals("STUDENT") ? View.GONE : View.VISIBLE);
				}else{
					btnSend.setVisibility(LibSystemUtil.isMyself(mContext, mCurUser.getId()) ? View.GONE : View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows the tip as a short toast on the dialog's context.
	 */
	private void showTip(String tip) {
		CustomToast customToast = new CustomToast(mContext);
		customToast.showShort(tip);
	}

}
