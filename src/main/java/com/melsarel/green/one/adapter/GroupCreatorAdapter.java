/*
 * Shows members gathered for a new group as avatar tiles with a delete button. Tapping delete
 * reports the position to the item click listener, then removes that member from the adapter's
 * list. setDeleteMode shows or hides the button on rows as they bind.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.util.ChatUserUtils;
import com.melsarel.green.one.adapter.holder.GroupCreatorViewHolder;
import com.melsarel.green.one.util.UserAvatarUtil;

import java.util.List;

public class GroupCreatorAdapter extends BaseAdapter<Member, GroupCreatorViewHolder> {


    public GroupCreatorAdapter(Context context, List<Member> datas, int resId) {
        super(context, datas, resId);
    }

    /**
     * Starts true, so delete buttons show until setDeleteMode(false) and a rebind.
     */
    private boolean isDelete = true;

    public void setDeleteMode(boolean isDel){
        isDelete = isDel;
    }

    /**
     * Returns the adapter's own list object, so the caller sees removals made by the delete
     * button.
     */
    public List<Member> getDatas(){
        return iDatas;
    }

    @Override
    public GroupCreatorViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        final GroupCreatorViewHolder holder = new GroupCreatorViewHolder(view, iItemClick, iItemLongClick);
        holder.imgDeleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives -1 when the holder has no bound position, so such taps
                // are dropped. The listener runs before removeItem, so it still sees the member at
                // pos.
                int pos = holder.getAdapterPosition();
                if (pos > -1) {
                    iItemClick.onItemClick(null, pos);
                    removeItem(pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindHolder(GroupCreatorViewHolder viewHolder, int position) {

        Member member = getItem(position);
        if (RealmMan.isValid(member)) {
            // Ids 100 and 101 take a drawable resource from getAvatarColor instead of loading a
            // URL.
            if (member.getId().equals("101") || member.getId().equals("100")) {

                viewHolder.imgAvatar.setImageResource(member.getAvatarColor());

            } else {
                //设置头像
                UserAvatarUtil.setCircularAvatar(iContext, viewHolder.imgAvatar, member.getAvatarUrl());
            }

            // With no avatar URL, the last two characters of the nickname are shown: ABCD shows
            // CD, and a one- or two-character name shows whole.
            if (StringUtil.isEmpty(member.getAvatarUrl())){
                String userName = ChatUserUtils.getNickName(member);
                if (!StringUtil.isEmpty(userName)) {
                    if (userName.length() > 2)
                        userName = userName.substring(userName.length() - 2, userName.length());
                }
                viewHolder.tvName.setText(StringUtil.isEmpty(userName) ? "" : userName);

                viewHolder.tvName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvName.setVisibility(View.GONE);
            }
        }

        // Set outside the validity check, so every row follows the delete mode.
        viewHolder.imgDeleteUser.setVisibility(isDelete?View.VISIBLE : View.GONE);
    }


}
