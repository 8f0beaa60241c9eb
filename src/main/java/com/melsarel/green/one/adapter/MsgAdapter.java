/*
 * Shows conversation rows with the following parts: a highlight for the chosen conversation, an
 * avatar and title that depend on chat type and on custom chats, pin state, last message time, a
 * preview with a red @-mention or draft prefix, mute and unread indicators, and swipe-menu
 * buttons. The delete and pin buttons pass the bound row position to IActionConversationCallback.
 * preOpenPos follows the row whose swipe menu last finished opening, and notifyItem rebinds that
 * row.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.SMessageConstantUtils;
import com.obvifen.lib.view.interfaces.IActionConversationCallback;
import com.obvifen.lib.view.recycler.swipeRecycler.SwipeMenuLayout;
import com.obvifen.lib.view.recycler.swipeRecycler.interfaces.SwipeSwitchListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.MsgViewHolder;
import com.melsarel.green.one.util.UserAvatarUtil;

import java.util.List;

/**
 * 消息对话列表
 */
public class MsgAdapter extends BaseAdapter<SConversation, MsgViewHolder> {

    private static final String TAG = MsgAdapter.class.getSimpleName();

    /**
     * Unread counts above this are shown as "99+".
     */
    private static final int LIMIT_NUM = 99;
    /**
     * -1 means no swipe menu is recorded as open.
     */
    private int preOpenPos = -1;

    private IActionConversationCallback mIActionConversationCallback;

    public MsgAdapter(Context context, List<SConversation> datas, int itemViewResId) {
        super(context, datas, itemViewResId);
    }

    /**
     * Must be set before a delete or pin button is clicked, because the click handlers call it
     * without a null check.
     */
    public void setIActionConversationCallback(IActionConversationCallback IActionConversationCallback) {
        this.mIActionConversationCallback = IActionConversationCallback;
    }

    @Override
    public MsgViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        return new MsgViewHolder(view, iItemClick, iItemLongClick);
    }

    @Override
    public void onBindHolder(final MsgViewHolder holder, final int position) {
        final SConversation item = getItem(position);

        LogMan.d("MessageSidebarFragment", "onBindHolder START.... ");

        // checkChoice comes from BaseAdapter; a chosen conversation gets the grade-class
        // background color.
        if (checkChoice(item.getId())) {
            holder.setBg(R.color.color_grade_class);
        } else {
            holder.setBg(R.color.common_white);
        }

        // Chat type 1 takes the per-member path: custom chat ids use the icon and title from
        // IMUtil, and the rest use the member's avatar and name. Other types use the group avatar
        // and the conversation nickname.
        if (item.getChatType() == 1) {
            boolean isCustomChat = IMUtil.isCustomChat(item.getId());
            if(isCustomChat){
                UserAvatarUtil.setCustomMsgIcon(iContext, holder.ivGroupHead, IMUtil.getCustomChatIcon(item.getId()));
                holder.tvName.setText(IMUtil.getCustomChatTitle(item.getId()));
            }else{
                ChatUserUtils.setChatMemberAvatar(iContext, holder.ivGroupHead, item.getId());
                holder.tvName.setText(ChatUserUtils.getToChatUserName(item.getId()));
            }
        } else {
            ChatUserUtils.setChatGroupAvatar(iContext, holder.ivGroupHead, item.getId());
            holder.tvName.setText(item.getNickName());
        }

        // Custom chats cannot be pinned, so both pin controls are hidden. A topTime above 0 means
        // pinned, which shows the pin icon and the cancel-pin label.
        if(IMUtil.isCustomChat(item.getId())){
            holder.imgTop.setVisibility(View.GONE);
            holder.btnTop.setVisibility(View.GONE);
        }else{
            holder.btnTop.setVisibility(View.VISIBLE);
            if (item.getTopTime() > 0){
                holder.imgTop.setVisibility(View.VISIBLE);
                holder.btnTop.setText(R.string.str_cancle_top);
            } else {
                holder.imgTop.setVisibility(View.GONE);
                holder.btnTop.setText(R.string.str_top);
            }
        }

        if(item.getLastMsg() != null && item.getLastMsg().getMsgTime() > 0){
            holder.tvDate.setText(DateTimeUtil.getTimestampString(item.getLastMsg().getMsgTime(), null));
            holder.tvDate.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the date's space in the layout.
            holder.tvDate.setVisibility(View.INVISIBLE);
        }
        // Hidden by default; only the unmuted branch below may show it again.
        holder.tvUnread.setVisibility(View.GONE);

        int count = item.getUnreadMsgCount();

        // @我 提醒
        String atMsg = iContext.getResources().getString(R.string.str_at_my);
        // When the digest contains the @-mention text and there are unread messages, red is
        // applied to the first atMsg.length() characters, counted from index 0.
        Spannable span = Spannable.Factory.getInstance().newSpannable(LibCommonUtil.getMessageDigest(item.getLastMsg(), iContext));
        if(span.toString().contains(atMsg)){
            if (count > 0) {
                span.setSpan(new TextAppearanceSpan(iContext, R.style.red_text), 0, atMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tvLastMsg.setText(span);
        }else{
            // A chosen conversation shows the plain digest, without any draft. Otherwise a saved
            // draft replaces the digest, with the draft label in red.
            if(checkChoice(item.getId())){
                String lastMsgClean = LibCommonUtil.getMessageDigest(item.getLastMsg(), iContext);
                holder.tvLastMsg.setText(lastMsgClean);
            }else{
                // 草稿
                String draftMsg = SMessageConstantUtils.getInstance().getDraftMessage(item.getId());
                if(!TextUtils.isEmpty(draftMsg)){
                    String draft = iContext.getString(R.string.str_draft);
                    Spannable spanDraft = Spannable.Factory.getInstance().newSpannable(draft + draftMsg);

                    spanDraft.setSpan(new TextAppearanceSpan(iContext, R.style.red_text), 0, draft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tvLastMsg.setText(spanDraft);
                }else{
                    holder.tvLastMsg.setText(LibCommonUtil.getMessageDigest(item.getLastMsg(), iContext));
                }
            }
        }

        // A block value that is set and not "N" marks the chat as muted: the mute icon shows, the
        // count is hidden and only a reminder dot shows for unread messages. Unmuted rows show the
        // count, e.g. 150 gives "99+" and 5 gives "5".
        if(!TextUtils.isEmpty(item.getBlock()) && (TextUtils.isEmpty(item.getBlock()) || !item.getBlock().equals("N"))){
            holder.imgNoSound.setVisibility(View.VISIBLE);
            holder.tvUnread.setVisibility(View.GONE);

            if (count > 0){
                holder.imgRemind.setVisibility(View.VISIBLE);
            } else {
                holder.imgRemind.setVisibility(View.GONE);
            }
        }else{
            holder.imgNoSound.setVisibility(View.GONE);
            holder.imgRemind.setVisibility(View.GONE);

            holder.tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.tvUnread.setText(count > LIMIT_NUM ? LIMIT_NUM + "+" : count + "");
        }
        LogMan.d("MessageSidebarFragment", "onBindHolder END.... ");

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete and pin clicks use the position captured when the row was bound.
                // Delete closes the menu before calling back; pin calls back first.
                holder.swipeMenuLayout.smoothCloseMenu();
                mIActionConversationCallback.deleteConversation(position);
            }
        });

        holder.btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIActionConversationCallback.switchTopConversation(position);
                holder.swipeMenuLayout.smoothCloseMenu();
            }
        });

        holder.swipeMenuLayout.setSwipeListener(new SwipeSwitchListener() {
            @Override
            public void beginMenuClosed(SwipeMenuLayout swipeMenuLayout) {

            }

            @Override
            public void beginMenuOpened(SwipeMenuLayout swipeMenuLayout) {

            }

            @Override
            public void endMenuClosed(SwipeMenuLayout swipeMenuLayout) {
                // Cleared only when a menu finishes closing, so preOpenPos always names the last
                // row whose menu finished opening.
                preOpenPos = -1;
            }

            @Override
            public void endMenuOpened(SwipeMenuLayout swipeMenuLayout) {
                preOpenPos = position;
            }
        });

    }

    public void notifyItem(){
        // Rebinds only the row recorded as having an open menu; nothing happens when none is
        // recorded.
        if(preOpenPos > -1){
            notifyItemChanged(preOpenPos);
        }
    }
}
