/*
 * Text message row: after base binding it takes the text body, or a digest wrapped as text for
 * other body types. Messages from "homework" highlight their title attribute via HTML. Other
 * custom messages highlight two fixed phrases when the param JSON's busType is "leave" and
 * otherwise show Java-unescaped text, while ordinary messages get emoji spans from SmileUtils.
 * handleTextMessage then shows progress or status for sent messages.
 */
package com.melsarel.green.one.adapter.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.util.LibCommonUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.view.messagechat.utils.SmileUtils;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatTxtViewHolder extends ChatBaseViewHolder {

    public void setLeaveItemClickListener(LeaveItemClickListener leaveItemClickListener) {
        this.leaveItemClickListener = leaveItemClickListener;
    }

    private LeaveItemClickListener leaveItemClickListener;
    public ChatTxtViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        this.tvChatContent = (AppCompatTextView) itemView.findViewById(R.id.tv_chatcontent);
    }

    public void onBindHolder(final Context ct, final SMessage mList, int position) {
        super.onBindHolder(ct, mList, position);
        LogMan.d(TAG, "txt-onBindHolder->" + position);
        // A message of another content type (file, location) shows its digest, as the message list does.
        EMTextMessageBody txtBody = mList.getEmMsg().getBody() instanceof EMTextMessageBody ? (EMTextMessageBody) mList.getEmMsg().getBody()
                : new EMTextMessageBody(LibCommonUtil.getMessageDigest(mList, ct));
        // Reset to visible on every bind, since a recycled row may have been hidden.
        this.tvChatContent.setVisibility(View.VISIBLE);
        if (mList.isCustomMsg()) {
            // Custom messages are told apart by the sender id.
            switch (mList.getChatFrom()){
                case "homework":
                    try {
                        String title = mList.getEmMsg().getStringAttribute("title");
                        String titleFont = "<font color=\"#355D9A\">" + title + "</font>";
                        // Every occurrence of the title in the message is wrapped in a colored
                        // font tag, which Html.fromHtml then renders.
                        String description =   txtBody.getMessage().replace(title, titleFont);
                        this.tvChatContent.setText(Html.fromHtml(description));
                    } catch (HyphenateException e) {
                        this.tvChatContent.setText(txtBody.getMessage());
                    }
                    break;
                default:
                    // Stays true unless the leave branch sets the text, so a missing or empty
                    // param, bad JSON or any other busType falls back to the unescaped message.
                    boolean bsetText = true;
                    try {
                        String strLeaveMsg = mList.getEmMsg().getStringAttribute("param");
                        if (!StringUtil.isEmpty(strLeaveMsg)) {
                            final JsonObject jsonObject = JsonUtil.getJsonObj(strLeaveMsg);
                            if (jsonObject != null) {
                                JsonElement element = jsonObject.get("busType");
                                if (element != null && !element.isJsonNull()) {
                                    String busType;
                                    // A primitive gives its string value; objects or arrays give
                                    // their JSON text, which never equals "leave".
                                    if (element.isJsonPrimitive()) {
                                        busType = element.getAsString();
                                    } else {
                                        busType = element.toString();
                                    }
                                    LogMan.writeToSdCard("msgdebug", busType + " " + mList.getContent());
                                    if ("leave".equals(busType)) {
                                        bsetText = false;
                                        // Wraps each of the two fixed phrases in a blue font tag
                                        // before rendering as HTML.
                                        String content = txtBody.getMessage().replace("马上去审批", "<font color=\"#008aff\">" + "马上去审批" + "</font>").replace("马上审批", "<font color=\"#008aff\">" + "马上审批" + "</font>");
                                        this.tvChatContent.setText(Html.fromHtml(content));
                                    }
                                }
                            }
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    if(bsetText) {
                        // unescapeJava turns escape sequences written in the text, such as a
                        // backslash followed by n, into the real characters.
                        this.tvChatContent.setText(StringEscapeUtils.unescapeJava(txtBody.getMessage()));
                    }
                    break;
            }
        } else {
            SmileUtils.getInstance(ct);
            // BufferType.SPANNABLE keeps the emoji spans from getSmiledText.
            this.tvChatContent.setText(SmileUtils.getSmiledText(ct, txtBody.getMessage()), TextView.BufferType.SPANNABLE);
        }
        handleTextMessage(mList);
    }

    protected void handleTextMessage(SMessage mList) {
        // Only direction 1 rows change the views; received rows keep them as they are.
        if (mList.getDirect() == 1) {
            // 0 hides progress and status, 1 and 3 show the status icon, 2 shows progress, and any
            // other value leaves both views as they were.
            switch (mList.getStatus()) {
                case 0:
                    this.progressBar.setVisibility(View.GONE);
                    this.statusView.setVisibility(View.GONE);
                    break;
                case 1:
                    this.progressBar.setVisibility(View.GONE);
                    this.statusView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.statusView.setVisibility(View.GONE);
                    break;
                case 3:
                    this.progressBar.setVisibility(View.GONE);
                    this.statusView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One-method callback for bubble clicks on text rows, given the holder and the message.
     */
    public interface LeaveItemClickListener{
        boolean onBubbleClick(ChatTxtViewHolder chatTxtViewHolder, SMessage _msg) ;
    }


}
