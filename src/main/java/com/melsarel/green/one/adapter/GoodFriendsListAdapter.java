/*
 * Builds a contact list with three kinds of rows: one row per group type, then a single Contacts
 * title row, then one row per friend, with a letter header shown above the first friend of each
 * letter. Both lists come from a map under the keys groupTypeData and goodFriendData, and offSet
 * marks where friend rows start. getView picks the row kind from the position, then reuses or
 * inflates a layout by checking which holder type sits in the recycled view's tag. The chat button
 * on each friend row opens IMChatActivity for that friend, and the SectionIndexer methods supply
 * the letter grouping used for the headers.
 */
package com.melsarel.green.one.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.GroupTypeEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodFriendsListAdapter extends BaseAdapter implements SectionIndexer {
    private List<GroupTypeEntity> groupTypeInfos = new ArrayList<GroupTypeEntity>();
    private List<FriendsModel> goodFriendInfos = new ArrayList<FriendsModel>();
    private Context mContext;
    private Map<String, List> allGoodFriendManageData;
    /**
     * Per-call flags set by getView to mark the current row as a group row or a friend row; both
     * are reset at the start of every call.
     */
    private boolean loadGroupTypeData = false;
    private boolean loadGoodFriendData = false;
    private final String GROUP_TYPE_DATA = "groupTypeData";
    private final String GOOD_FRIEND_DATA = "goodFriendData";
    /**
     * Adapter position of the first friend, equal to the number of group rows plus the title row;
     * e.g. 3 groups give 4.
     */
    private int offSet = 0;
    
    public GoodFriendsListAdapter(Context context, Map<String, List> allGoodFriendManageData) {
        mContext = context;
        this.allGoodFriendManageData = allGoodFriendManageData;
        loadGroupData(allGoodFriendManageData);
    }
    
    /**
     * Replaces a list only when its key is present, so a map lacking a key keeps the earlier list;
     * offSet is recomputed every time so it follows the current group count.
     */
    @SuppressWarnings("unchecked")
    public void loadGroupData(Map<String, List> allGoodFriendManageData) {
        if (allGoodFriendManageData.containsKey(GROUP_TYPE_DATA)) {
            groupTypeInfos = allGoodFriendManageData.get(GROUP_TYPE_DATA);
        }
        if (allGoodFriendManageData.containsKey(GOOD_FRIEND_DATA)) {
            goodFriendInfos = allGoodFriendManageData.get(GOOD_FRIEND_DATA);
        }
        //此处+1，是联系人标题行
        offSet = groupTypeInfos.size() + 1;
    }
    
    @Override
    public int getCount() {
        // The title row counts only when there is at least one friend; e.g. 3 groups and 5 friends
        // give 9 rows, while 3 groups and no friends give 3.
        return  groupTypeInfos.size() + goodFriendInfos.size() + (goodFriendInfos.size() == 0 ? 0 : 1);
    }
    
    @Override
    public Object getItem(int position) {
        Object item = null;
        // The position equal to the group count is the title row, which has no item.
        if(position == groupTypeInfos.size()) {
            item = null;
        } else if (position <= groupTypeInfos.size()) {
            // The equal case was taken above, so this branch only sees positions below the group
            // count.
            item = groupTypeInfos.get(position);
        } else {
            // The friend index skips the groups and the title row; e.g. with 3 groups, position 4
            // maps to friend 0.
            int newposition = position - (groupTypeInfos.size()) - 1;
            item =  goodFriendInfos.get(newposition);
        }
        return item;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	GroupTypeEntity groupTypeEntity = null;
    	FriendsModel userEntity = null;
    	GroupViewHolder groupHolder = null;
        GoodFriendViewHolder goodFriendHolder = null;
        loadGroupTypeData = false;
        loadGoodFriendData = false;
        // The title row is a new TextView on every call and is never reused, with fixed text,
        // size, colour and padding.
        if (position == groupTypeInfos.size()) {
        	TextView textView = new TextView(mContext);
            convertView =textView;
            textView.setTextSize(14);
            textView.setTextColor(mContext.getResources().getColor(R.color.light_black));
            textView.setText(mContext.getResources().getString(R.string.str_home_contacts));
            textView.setPadding(ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 5), 0, ScreenUtil.dip2px(mContext, 5));
            textView.setFocusable(true);
            
        } else {
        	if (position <= groupTypeInfos.size()) {
        		groupTypeEntity = (GroupTypeEntity) groupTypeInfos.get(position);
        		loadGroupTypeData = true;
            } else {
                int newposition = position - (groupTypeInfos.size()) - 1;
                userEntity = (FriendsModel) goodFriendInfos.get(newposition);
                loadGoodFriendData = true;
            }
            // Only a recycled RelativeLayout is considered for reuse; any other view, such as the
            // title TextView, goes to the inflating branch below.
            if (convertView != null && convertView instanceof RelativeLayout) {
            		// A recycled view of the other row kind is replaced by a fresh layout of the
            		// needed kind, while a view of the matching kind is kept and only its holder
            		// is read back.
            		if (convertView.getTag() instanceof GroupViewHolder && loadGoodFriendData ) {//重用群holder
            			convertView = inflateGoodFriendView();
            			goodFriendHolder = (GoodFriendViewHolder) convertView.getTag();
            		} else if (convertView.getTag() instanceof GoodFriendViewHolder && loadGroupTypeData) {//重用好友holder
            			convertView = inflateGroupView();
            			groupHolder = (GroupViewHolder) convertView.getTag(); 
            		} else if (convertView.getTag() instanceof GoodFriendViewHolder && loadGoodFriendData) {//重用好友holder
            			goodFriendHolder = (GoodFriendViewHolder) convertView.getTag();
            		} else if (convertView.getTag() instanceof GroupViewHolder && loadGroupTypeData) {//重用群holder
            			groupHolder = (GroupViewHolder) convertView.getTag(); 
            		}
            } else {
                if (loadGroupTypeData) {
                	convertView = inflateGroupView();
                	groupHolder = (GroupViewHolder) convertView.getTag();                    
                } else if (loadGoodFriendData) {
                	convertView = inflateGoodFriendView();
                	goodFriendHolder = (GoodFriendViewHolder) convertView.getTag();                    
                }
            }
            if (loadGroupTypeData) {
                groupHolder.tvTypeItemName.setText(groupTypeEntity.getGroupDescription());
                Drawable groupIcon = groupTypeEntity.getGroupIcon();
                groupHolder.ivTypeItemIcon.setImageDrawable(groupIcon);
            } else if (loadGoodFriendData) {
                //当前实际节的位置
                int section = getSectionForPosition(position);
                //求出当前节在列表中首次出现的位置
                int listposition = getPositionForSection(section);
                // The header letter shows only on the first friend of its letter; e.g. with 2
                // groups and friends sorted A, A, B at positions 3 to 5, position 4 finds the
                // section start 3 and hides its header.
                if (position == listposition) {
                    goodFriendHolder.tvCatalog.setVisibility(View.VISIBLE);
                    goodFriendHolder.tvCatalog.setText(userEntity.getSortLetters());
                } else {
                    goodFriendHolder.tvCatalog.setVisibility(View.GONE);
                }
                // Shows the note name, falling back to the nickname when the note name is null or
                // empty.
                goodFriendHolder.tvNickName.setText(userEntity.getNoteName() == null || "".equals(userEntity.getNoteName()) ? userEntity
                        .getNickname() : userEntity.getNoteName());
                BaseApplication.getInstance().loadImage4User(userEntity.getFigureUrl(), goodFriendHolder.ivUserIcon);
                goodFriendHolder.tvRemark.setText(userEntity.getSignature());
                // The row position goes into the button's tag so the click listener can find the
                // friend again; a new listener is set on every bind.
                goodFriendHolder.btnEnterChatRoom.setTag(position);
                goodFriendHolder.btnEnterChatRoom.setOnClickListener(new WidgetClickListener());
            }
        }
        return convertView;
    }    
    
    /**
     * Inflates a friend row; the holder constructor stores itself as the view's tag, which is how
     * callers get it back.
     */
    private View inflateGoodFriendView() {
    	View view = View.inflate(mContext, R.layout.good_friends_item, null);
         new GoodFriendViewHolder(view);
         return view;
    }
    
    private View inflateGroupView() {
    	View view = View.inflate(mContext, R.layout.group_type_item, null);
        new GroupViewHolder(view);
        return view;
    }
    
    @Override
    public Object[] getSections() {
        return null;
    }
    
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans friends in order and returns the adapter position of the first one whose
        // upper-cased first sort letter equals sectionIndex as a character code ('A' is 65), or -1
        // if none match. Every friend needs a non-empty sort string, or charAt(0) throws.
        int position = -1;
        for (int i = 0; i < goodFriendInfos.size(); i++) {
            FriendsModel entity = (FriendsModel) goodFriendInfos.get(i);
            String sortStr = entity.getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                position = offSet + i;
                return position;
            }
        }
        return position;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        // Takes an adapter position, not a friend index, so it works only for friend rows at
        // offSet or later; it returns the first sort character as it is, with no upper-casing.
        FriendsModel item = (FriendsModel) goodFriendInfos.get(position - offSet);
        return item.getSortLetters().charAt(0);
    }
    
    private class GroupViewHolder {
        View tvGroupDescription;
        ImageView ivTypeItemIcon;
        TextView tvTypeItemName;
        
        public GroupViewHolder(View view) {
            tvGroupDescription = (View) view.findViewById(R.id.tv_common_item);
            ivTypeItemIcon = (ImageView) view.findViewById(R.id.iv_common_item_icon);
            tvTypeItemName = (TextView) view.findViewById(R.id.tv_common_item_name);
            view.setTag(this);
        }
    }
    
    private class GoodFriendViewHolder {
        TextView tvCatalog;
        ImageView ivUserIcon;
        TextView tvNickName;
        TextView tvRemark;
        Button btnEnterChatRoom;
        
        public GoodFriendViewHolder(View view) {
            tvCatalog = (TextView) view.findViewById(R.id.tv_good_friends_catalog);
            ivUserIcon = (ImageView) view.findViewById(R.id.iv_group_or_user_icon);
            tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
            tvRemark = (TextView) view.findViewById(R.id.tv_remark);
            btnEnterChatRoom = (Button) view.findViewById(R.id.btn_enter_chat_room);
            view.setTag(this);
        }
    }
    
    private class WidgetClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView.
            int position = (Integer) v.getTag();
            
            // 如果不是分组类位置才能点击
            if (position >= groupTypeInfos.size() + 1) {
                // The bound checked above is the first friend position, the same value as offSet,
                // so group rows and the title row do nothing.
                FriendsModel userEntity = (FriendsModel) getItem(position);
                if (userEntity != null) {
                    Intent intent = new Intent(mContext, IMChatActivity.class);
                    MessageEntity msgEntity = new MessageEntity();
                    msgEntity.setHuanxinId(userEntity.getHuanxinId());
                    msgEntity.setMsgType(22);
                    msgEntity.setMsgTitle(userEntity.getNoteName() == null || "".equals(userEntity.getNoteName()) ? userEntity
                            .getNickname()
                            : userEntity.getNoteName());
                    msgEntity.setFigureUrl(userEntity.getFigureUrl());
                    msgEntity.setUserId(userEntity.getUserId());
                    // Mute is on only when getIsMute returns exactly 1.
                    msgEntity.setMute(userEntity.getIsMute() == 1);
                    // The entity reaches the chat screen under the extra key msgEntity.
                    intent.putExtra("msgEntity", msgEntity);
                    StartActivityUtil.startActivity(mContext, intent);
                }
            }
        }
    }
}
