/*
 * Drives hold-to-talk recording in the chat screen from touch events on the button. A press stops
 * any voice playback and starts recording, and dragging above the button's top edge switches the
 * hint to release-to-cancel. Releasing above the top discards the recording; releasing anywhere
 * else stops it and sends the file when the returned length is positive. The recorder only
 * supplies the voice file path, while starting, stopping, discarding and sending all go through
 * the IMChatActivity.
 */
package com.melsarel.green.one.listener;

import android.view.MotionEvent;
import android.view.View;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.common.control.ChatVoiceRecorder;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.plugin.im.VoicePlayClickListener;

/**
 * 按住说话listener
 */
public class PressToSpeakListen implements View.OnTouchListener {
    private ChatVoiceRecorder mVoiceRecorder;
    private VoicePlayClickListener mVoicePlayClickListener;
    private CustomToast mCustomToast;
    private IMChatActivity imChat;

    public PressToSpeakListen(VoicePlayClickListener voicePlayClickListener, ChatVoiceRecorder voiceRecorder,
            IMChatActivity imChat) {
        mVoicePlayClickListener = voicePlayClickListener;
        mVoiceRecorder = voiceRecorder;
        mCustomToast = new CustomToast();
        this.imChat = imChat;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Playback is stopped through the static current player, so recording does not
                    // start over a playing clip.
                    if (VoicePlayClickListener.isPlaying) {
                        VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    }
                    v.setPressed(true);
                    imChat.startRecording();
                    
                } catch (Exception e) {
                    // If starting fails, the button is unpressed, but the event is still consumed
                    // so later move and up events reach this listener.
                    v.setPressed(false);
                    
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so a negative value means the finger is above its
                // top edge.
                if (event.getY() < 0) {
                	imChat.showReleaseToCancelHint();
                } else {
                	imChat.showMoveUpToCancelHint();
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    // discard the recorded audio.
                	imChat.discardRecording();
                    
                } else {
                    // stop recording and send voice file
                    try {
                        // The return value encodes the outcome: a positive length is sent, -1011
                        // means no recording permission, and zero or any other value is reported
                        // as too short.
                        int length = imChat.stopRecoding();
                        if (length > 0) {
                        	imChat.sendVoice(mVoiceRecorder.getVoiceFilePath(), length);
                        } else if (length == -1011) {
                            mCustomToast.showShort(R.string.str_recording_without_permission);
                        } else {
                            mCustomToast.showShort(R.string.str_recording_time_too_short);
                        }

                    } catch (Exception e) {
                		e.printStackTrace();
                        mCustomToast.showShort(R.string.str_voice_send_failure);
                        
                    }

                }
                return true;
            default:
            	// Any other action, such as a cancel, discards the recording and returns false.
            	imChat.discardRecording();
                return false;
        }
    }

}
