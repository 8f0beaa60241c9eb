/*
 * Long-press popup for a chat message offering copy, forward and delete entries. The
 * BasePopupWindow hooks inflate the layout, bind the five views and attach click listeners, while
 * setLongClickMessage stores the message and reruns setValue to choose which entries show for it.
 * A click dismisses the popup and then reports the chosen action to the MsgLongClickListener.
 * Because dismiss reports onDismiss first whenever a listener is set, the listener sees onDismiss
 * before onClickCopy, onClickForward or onClickDelete.
 */
package com.melsarel.green.one.view.messagechat;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;

import com.obvifen.im.model.SMessage;
import com.obvifen.lib.view.popupWindow.BasePopupWindow;
import com.melsarel.green.one.R;
import com.melsarel.green.one.view.messagechat.interfaces.MsgLongClickListener;

/**
 * 聊天消息长按弹出气泡
 */
public class MsgLongClickPopup extends BasePopupWindow implements View.OnClickListener{

    private MsgLongClickListener mMsgLongClickListener;
    private AppCompatTextView tvCopy;
    private View lineCopy;
    private AppCompatTextView tvForward;
    private View lineForward;
    private AppCompatTextView tvDelete;
    /**
     * The message last passed to setLongClickMessage; its id is what a forward click reports.
     */
    private SMessage msg;

    public MsgLongClickPopup(Activity activity, int dialogWidth, int dialogHeight) {
        super(activity, dialogWidth, dialogHeight, false);
    }

    public void setMsgLongClickListener(MsgLongClickListener listener){
        mMsgLongClickListener = listener;
    }

    @Override
    protected View loadLayout() {
        return LayoutInflater.from(mActivity).inflate(
                R.layout.popup_msg_long_click, null);
    }

    /**
     * 每次弹出气泡都需要更新气泡内容
     */
    public void setLongClickMessage(SMessage message){
        // A null message leaves the views as they were, because setValue returns early.
        msg = message;
        setValue();
    }

    @Override
    protected void setView(View view) {
        tvCopy = (AppCompatTextView) view.findViewById(R.id.tv_copy);
        lineCopy = view.findViewById(R.id.line_copy);
        tvForward = (AppCompatTextView) view.findViewById(R.id.tv_forward);
        lineForward = view.findViewById(R.id.line_forward);
        tvDelete = (AppCompatTextView) view.findViewById(R.id.tv_delete);
    }

    /**
     * This method shows the copy item again, then hides views according to the message type,
     * so a popup reused for different messages does not keep what an earlier message hid.
     */
    @Override
    protected void setValue() {
        if (msg == null){ // 未设置消息时不处理
            return;
        }
        tvCopy.setVisibility(View.VISIBLE);
        // Types outside 1 to 6 match no case, so only the copy item's reset to visible applies.
        switch (msg.getType()) {
            case 1:
                // A call record loses copy and forward; a big expression then also loses copy.
                if (msg.isVideoCall() || msg.isVoiceCall()) { // 音视频通话不需要复制和转发
                    tvCopy.setVisibility(View.GONE);
                    lineCopy.setVisibility(View.GONE);
                    tvForward.setVisibility(View.GONE);
                    lineForward.setVisibility(View.GONE);
                }
                if (msg.isBigExpression()) { // 大表情不需要复制内容
                    tvCopy.setVisibility(View.GONE);
                    lineCopy.setVisibility(View.GONE);
                }
                break;
            case 2:
                tvCopy.setVisibility(View.GONE);
                lineCopy.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                tvCopy.setVisibility(View.GONE);
                lineCopy.setVisibility(View.GONE);
                tvForward.setVisibility(View.GONE);
                lineForward.setVisibility(View.GONE);
                break;
        }

        // 任何类型消息都隐藏转发和删除
        lineCopy.setVisibility(View.GONE);
        // Combined with the switch, copy is the only entry that can stay visible: a type 1 plain
        // message shows copy alone, while types 2 to 6, calls and big expressions show no entry.
        tvForward.setVisibility(View.GONE);
        lineForward.setVisibility(View.GONE);

        tvDelete.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        tvCopy.setOnClickListener(this);
        tvForward.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_copy:
                // dismiss runs before the action, so onDismiss reaches the listener first.
                dismiss();
                if (mMsgLongClickListener != null){
                    mMsgLongClickListener.onClickCopy();
                }
                break;
            case R.id.tv_forward:
                dismiss();
                if (mMsgLongClickListener != null){
                    // Reads msg, so a forward click expects setLongClickMessage to have run with a
                    // non-null message.
                    mMsgLongClickListener.onClickForward(msg.getId());
                }
                break;
            case R.id.tv_delete:
                dismiss();
                if (mMsgLongClickListener != null){
                    mMsgLongClickListener.onClickDelete();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // The listener is told before the base class closes the window.
        if (mMsgLongClickListener != null){
            mMsgLongClickListener.onDismiss();
        }
        super.dismiss();
    }
}
