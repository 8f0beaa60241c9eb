/*
 * Lists phone contacts as rows with a name, an avatar, an action button and a letter header shown
 * above the first row of each letter. The button's look and its click action both follow the
 * entry's status. Status 0 offers an SMS invite, 1 opens the user's profile to add them, and 2
 * shows a grey, non-clickable "already added" label. The button's tag holds the row's entity, so
 * the shared click handler reads the status at click time.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.BaseUserCenterActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.db.NewFriendsModel;

import java.util.List;

/**
 * 通讯录列表适配器
 *
 */
public class ContactAdapter extends IMBaseAdapter implements SectionIndexer{

	private Context mContext;
	
	public ContactAdapter(Context mContext, final List<NewFriendsModel> datas) {
		super(mContext,datas);
		this.mContext = mContext;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<NewFriendsModel> list) {
		// Swaps in the caller's list as is, without copying it, then redraws.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		NewFriendsModel entity = (NewFriendsModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_address_book_title);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.btIcon  = (Button) convertView.findViewById(R.id.bt_state);
			holder.ivIcon  = (ImageView) convertView.findViewById(R.id.iv_address_book_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only statuses 0, 1 and 2 restyle the button.
		switch (entity.getStatus()) {
		case 0://邀请注册
			holder.btIcon.setBackgroundResource(R.drawable.bg_btn_green);
			holder.btIcon.setText(R.string.str_invite);
			holder.btIcon.setClickable(true);
			holder.btIcon.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 1://添加好友
			holder.btIcon.setBackgroundResource(R.drawable.bg_btn_green);
			holder.btIcon.setText(R.string.str_add);
			holder.btIcon.setClickable(true);
			holder.btIcon.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 2://已添加好友
			holder.btIcon.setText(R.string.str_have_added);
			holder.btIcon.setClickable(false);
			holder.btIcon.setTextColor(mContext.getResources().getColor(R.color.a_light_grey));
			// Removes the green background so the label shows as plain grey text.
			holder.btIcon.setBackgroundDrawable(null);
			break;
		default:
			break;
		}
		
		BaseApplication.getInstance().loadImage4User(entity.getFigureUrl(), holder.ivIcon);
		// The entity goes on the button so the click handler needs no position lookup.
		holder.btIcon.setTag(entity);
		holder.btIcon.setOnClickListener(new WidgetOnClickListener());

		// For sort letters A, A, B, position 2 gives section 66 and getPositionForSection(66) is
		// 2, so the B header shows; position 1 gives 65, whose first position is 0, so its header
		// is hidden. This needs the list sorted so that equal letters are adjacent.
		int section = getSectionForPosition(position);
		// 当当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(entity.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.tvTitle.setText(entity.getName());
		
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tvTitle;
		public TextView tvLetter;
		public Button btIcon;
		public ImageView ivIcon;
	}
	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		NewFriendsModel mContent = (NewFriendsModel) getItem(position);
		// Raw char code of the first sort letter, with no case change; the sort string must be
		// non-empty.
		return mContent.getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top that upper-cases each letter before comparing and returns -1
		// for a letter no row has. It runs on every bind, so each row costs up to one pass over
		// the list.
		for (int i = 0; i < getCount(); i++) {
			NewFriendsModel mContent = (NewFriendsModel) getItem(i);
			String sortStr = mContent.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_state:
				NewFriendsModel entity = (NewFriendsModel) v.getTag();
				// Status 2 and any other value fall through with no action.
				switch (entity.getStatus()) {
				case 0://邀请注册
					sendSms(entity);
					
					break;
				case 1://添加好友
					addFriend(entity);
					break;
				}
				break;
			}
		}
		
	}

	/**
	 * 邀请通讯录好友注册
	 * @param entity
	 */
	private void sendSms(NewFriendsModel entity) {
		// An smsto: URI built from the contact's phone opens a message to that number.
		Uri smsToUri = Uri.parse("smsto:" + entity.getPhone());
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		String smsMsg = null;
		// The message text depends on the signed-in user's role; roles other than 1, 2 and 3 leave
		// the body null.
		switch (UserCenterControl.getInstance().getUserCenterEntity().getRoleId()) {
		case 1://教师
			smsMsg = mContext.getResources().getString(R.string.str_teacher_invite_msg);;
			break;
		case 2://学生
			smsMsg = mContext.getResources().getString(R.string.str_student_invite_msg);;
			break;
		case 3://家长
			smsMsg = mContext.getResources().getString(R.string.str_parent_invite_msg);;
			break;
		default:
			break;
		}
		sendIntent.putExtra("sms_body", smsMsg);
		mContext.startActivity(sendIntent);
	}

	/**
	 * 添加通讯录好友
	 * @param entity
	 */
	public void addFriend(NewFriendsModel entity) {
		// Adding goes through the user center for that userId rather than a direct request.
		BaseUserCenterActivity.startUserCenterByUserId(mContext,entity.getUserId());
	}
}
