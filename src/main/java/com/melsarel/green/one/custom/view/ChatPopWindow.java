/*
 * Builds a per-message action popup for a chat message and picks the actions it shows from the
 * message's direction, type, custom "type" attribute and age. setView runs once from the
 * constructor: it hides the options, picks a send or receive background, then reveals options case
 * by case. The four attribute checks read the same "type" string attribute and return false when
 * it is absent or the lookup throws, so copy is offered for ordinary text only.
 */
package com.melsarel.green.one.custom.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.utils.ImageUtils;

public class ChatPopWindow extends CustomPopupWindow {
    private EMMessage mEmessaeg;

    private View contentView;
    private RelativeLayout rlAdd2Emoji;
    private RelativeLayout rlCopyMsg;
    private RelativeLayout rlBackout;
    private RelativeLayout rlTranspond;
    private RelativeLayout rlCollect;
    private LinearLayout llChatPopWin;

    private int msgChat;
    /**
     * Recall window in seconds: two minutes.
     */
    private static final int TIME_OUT = 2 * 60;

    public ChatPopWindow(Activity context, int contentViewId, int width, int height, EMMessage message) {
        super(context, contentViewId, width, height);

        this.mEmessaeg = message;
        setView();
    }

    public ChatPopWindow(Activity context, int contentViewId, EMMessage message) {
        this(context, contentViewId, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                message);
    }

    private void setView() {
        View view = getContentView();
        rlAdd2Emoji = (RelativeLayout) view.findViewById(R.id.rl_add_to_emoji);
        rlCopyMsg = (RelativeLayout) view.findViewById(R.id.rl_copy_msg);
        rlBackout = (RelativeLayout) view.findViewById(R.id.rl_backout);
        rlCollect = (RelativeLayout) view.findViewById(R.id.rl_collect_emoji);
        rlTranspond = (RelativeLayout) view.findViewById(R.id.rl_transpond);

        llChatPopWin = (LinearLayout) view.findViewById(R.id.ll_chap_pop_win);

        // Resets the options to GONE first so only the rules below make them visible; the forward
        // option is not touched and keeps its layout visibility.
        hidenView();

        if (mEmessaeg.direct == EMMessage.Direct.RECEIVE) {
            llChatPopWin.setBackgroundResource(R.drawable.bg_chat_pop_win_receive);
        } else {
            llChatPopWin.setBackgroundResource(R.drawable.bg_chat_pop_win_send);
        }

        if (mEmessaeg.getType() == EMMessage.Type.IMAGE) {
            ImageMessageBody imgBody = (ImageMessageBody) mEmessaeg.getBody();

            String filePath = "";
            // A received image is matched by the locally cached thumbnail path for its thumbnail
            // URL, a sent one by its original local file; add-to-emoji appears only when no
            // favorite emoji is stored under that path.
            if (mEmessaeg.direct == EMMessage.Direct.RECEIVE) {
                filePath = ImageUtils.getInstance().getThumbnailImagePath(imgBody.getThumbnailUrl());
            } else {
                filePath = imgBody.getLocalUrl();
            }

            rlCollect.setVisibility(View.VISIBLE);

            if (IMDaoControl.getInstance().getFavEmojiByPath(filePath) == null) {
                rlAdd2Emoji.setVisibility(View.VISIBLE);
            }
        } else if (mEmessaeg.getType() == EMMessage.Type.TXT) {
            if (!isCardMsg() && !isHomeworkHelpInfos() && !isAppointmentInfos() && !isWeikeInfos()) {
                rlCopyMsg.setVisibility(View.VISIBLE);
            }
        } else if (mEmessaeg.getType() == EMMessage.Type.VOICE) {
            // Voice messages get neither copy nor emoji options; this restates the hidden state.
            rlCopyMsg.setVisibility(View.GONE);
        }

        // Recall is offered only for messages this user sent within TIME_OUT seconds.
        if (!isTimeOut(mEmessaeg.getMsgTime()) && mEmessaeg.direct == EMMessage.Direct.SEND) {
            rlBackout.setVisibility(View.VISIBLE);
        }
    }

    private void hidenView() {
        rlAdd2Emoji.setVisibility(View.GONE);
        rlCopyMsg.setVisibility(View.GONE);
        rlBackout.setVisibility(View.GONE);
        rlCollect.setVisibility(View.GONE);
    }

    /**
     * Compares whole seconds elapsed since msgTime, which is in milliseconds, against TIME_OUT. A
     * message 90 000 ms old gives 90 and is not timed out; 150 000 ms gives 150 and is. Math.abs
     * makes a timestamp more than 120 s in the future count as timed out too.
     */
    private boolean isTimeOut(long msgTime) {
        long c = System.currentTimeMillis();
        boolean isTimeOut = false;
        int times = (int) ((c - msgTime) / 1000);
        if (Math.abs(times) > TIME_OUT) {
            isTimeOut = true;
        }

        return isTimeOut;
    }

    private boolean isCardMsg() {
        boolean isCardMsg = false;

        // equals is called on the literal, so a null attribute yields false; an EaseMobException
        // from the lookup is swallowed and also gives false.
        try {
            EMMessage message = mEmessaeg;
            String key = message.getStringAttribute("type");

            if ("recommend_group".equals(key) || "recommend_person".equals(key)) {
                isCardMsg = true;
            }

        } catch (EaseMobException e) {

        }

        return isCardMsg;
    }

    private boolean isHomeworkHelpInfos() {
        boolean isHomeworkHelpInfos = false;

        try {
            EMMessage message = mEmessaeg;
            String key = message.getStringAttribute("type");

            if ("homeworkHelp".equals(key)) {
                isHomeworkHelpInfos = true;
            }

        } catch (EaseMobException e) {

        }
        return isHomeworkHelpInfos;
    }

    private boolean isAppointmentInfos() {
        boolean isAppointmentInfos = false;

        try {
            EMMessage message = mEmessaeg;
            String key = message.getStringAttribute("type");

            if ("appointment".equals(key)) {
                isAppointmentInfos = true;
            }

        } catch (EaseMobException e) {

        }
        return isAppointmentInfos;
    }

    private boolean isWeikeInfos() {
        boolean isWeikeInfos = false;

        try {
            EMMessage message = mEmessaeg;
            String key = message.getStringAttribute("type");

            if ("weike".equals(key)) {
                isWeikeInfos = true;
            }

        } catch (EaseMobException e) {

        }
        return isWeikeInfos;
    }
}
