/*
 * Binds a voice chat message to its row after the parent bind. It shows the clip length and picks
 * an animated or still speaker icon, depending on whether the shared player state names this
 * message as playing. For direction 0 it then shows the listened dot and download progress; any
 * other direction is handed to handleSendMessage.
 */
package com.melsarel.green.one.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;
import com.melsarel.green.one.view.messagechat.MessageChatRowVoicePlayClickListener;

/**
 * Note：聊天-音频视图Holder
 */

public class ChatVoiceViewHolder extends ChatBaseViewHolder {

    /**
     * percentageView may stay null when the inflated layout lacks that id, which is why
     * handleSendMessage checks it before each use.
     */
    public ChatVoiceViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        voiceImageView = (AppCompatImageView) itemView.findViewById(R.id.iv_voice);
        voiceLengthView = (AppCompatTextView) itemView.findViewById(R.id.tv_length);
        readStatusView = (AppCompatImageView) itemView.findViewById(R.id.iv_unread_voice);
        percentageView = (AppCompatTextView) itemView.findViewById(R.id.percentage);
    }


    @Override
    public void onBindHolder(Context context, SMessage _message, int position) {
        super.onBindHolder(context, _message, position);

        LogMan.d(TAG, "voice-onBindHolder->" + position);

        // The cast assumes only voice messages are bound to this holder; any other body type
        // throws ClassCastException here.
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) _message.getBody();

        int len = voiceBody.getLength();
        // A length of 5 shows the text 5 followed by a double quote; zero or less hides the label
        // with INVISIBLE, so it keeps its place in the row.
        if (len > 0) {
            voiceLengthView.setText(voiceBody.getLength() + "\"");
            voiceLengthView.setVisibility(View.VISIBLE);
        } else {
            voiceLengthView.setVisibility(View.INVISIBLE);
        }

        // 0 表示接收的消息
        if (MessageChatRowVoicePlayClickListener.playMsgId != null
                && MessageChatRowVoicePlayClickListener.playMsgId.equals(_message.getId())
                && MessageChatRowVoicePlayClickListener.isPlaying) {

            // Because playMsgId and isPlaying are static on the listener, every bound row checks
            // against one shared playing message, and only that row gets the animated drawable.
            if (_message.getDirect() == 0) {
                voiceImageView.setImageResource(R.drawable.voice_received_icon);
            } else {
                voiceImageView.setImageResource(R.drawable.voice_sent_icon);
            }

            // The drawable just set is expected to be an animation list; start() begins its
            // frames.
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceImageView.getDrawable();
            voiceAnimation.start();
        } else {
            // The static frame also clears a recycled holder that was last bound to the playing
            // message.
            if (_message.getDirect() == 0) {
                voiceImageView.setImageResource(R.drawable.img_voice_received_03);
            } else {
                voiceImageView.setImageResource(R.drawable.img_voice_sent_03);
            }
        }

        if (_message.getDirect() == 0) {
            if (_message.isListened()) {
                readStatusView.setVisibility(View.GONE);
            } else {
                readStatusView.setVisibility(View.VISIBLE);
            }
            // Pending or downloading shows the progress bar and calls setMessageReceiveCallback;
            // any other download status hides the bar.
            if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                progressBar.setVisibility(View.VISIBLE);
                setMessageReceiveCallback();
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            handleSendMessage(_message);
        }
    }

    /**
     * 判断发送状态
     *
     * @param message
     */
    protected void handleSendMessage(final SMessage message) {
        // Status 0 hides progress, percentage and status; 1 and unknown values show only
        // statusView; 2 shows progress with the percentage, so a progress of 40 reads 40%.
        switch (message.getStatus()) {
            case 0:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                statusView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                statusView.setVisibility(View.VISIBLE);
                break;
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    percentageView.setText(message.getProgress() + "%");
                }
                statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                statusView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
