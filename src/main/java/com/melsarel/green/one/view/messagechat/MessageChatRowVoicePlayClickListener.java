/*
 * Plays the voice file of one chat message on click and stops any other playback first. Three
 * static fields, shared by every instance, record whether something is playing, which message id
 * it is, and which listener owns the player. playVoice creates and starts a MediaPlayer, swaps the
 * icon for an animation and marks received messages as listened. stopPlayVoice runs on completion,
 * on error or on the next click. It releases the player, restores the still icon and clears the
 * shared state.
 */
package com.melsarel.green.one.view.messagechat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MsgChatAdapter;
import com.obvifen.im.model.SMessage;

import java.io.File;

/**
 * 点击聊天中的语音消息：播放或停止（同一时间只播放一条），播放时显示动画，收到的语音播放后标为已听
 */
public class MessageChatRowVoicePlayClickListener implements View.OnClickListener {

	/**
	 * Set to true just before start and reset only by stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	public static String playMsgId;
	public static MessageChatRowVoicePlayClickListener currentPlayListener = null;

	private final SMessage message;
	private final ImageView voiceIconView;
	private final ImageView iv_read_status;
	private final MsgChatAdapter adapter;
	private final Activity activity;
	/**
	 * Holds a player only while this instance is playing; stopPlayVoice releases it and sets it
	 * back to null.
	 */
	private MediaPlayer mediaPlayer;
	private AnimationDrawable voiceAnimation;

	public MessageChatRowVoicePlayClickListener(SMessage message, ImageView v, ImageView iv_read_status, MsgChatAdapter adapter, Activity activity) {
		this.message = message;
		this.voiceIconView = v;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
	}

	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		if (voiceIconView != null) {
			// Resets the icon to the non-animated image that matches the message direction.
			voiceIconView.setImageResource(message.getDirect() == SMessage.RECEIVE
					? R.drawable.img_voice_received_03 : R.drawable.img_voice_sent_03);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		playMsgId = null;
		if (adapter != null) {
			adapter.refresh();
		}
	}

	public void playVoice(String filePath) {
		// A null or missing file returns at once and changes no state, so a player stopped by
		// onClick stays stopped.
		if (filePath == null || !new File(filePath).exists()) {
			return;
		}
		// Set before prepare so onClick can match this message. If prepare or start throws, the
		// stopPlayVoice call in the catch clears it again.
		playMsgId = message.getId();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare is synchronous, so the file is read before start, and any failure lands in
			// the catch.
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			if (voiceIconView != null) {
				voiceIconView.setImageResource(message.getDirect() == SMessage.RECEIVE
						? R.drawable.voice_received_icon : R.drawable.voice_sent_icon);
				// The icon is animated only if the resource turns out to be an AnimationDrawable;
				// otherwise only the image changes.
				if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
					voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
					voiceAnimation.start();
				}
			}
			// Runs only the first time a received message is played. It marks both this model and
			// the message returned by getEmMsg, and hides the unread mark.
			if (message.getDirect() == SMessage.RECEIVE && !message.isListened()) {
				message.setListened(true);
				message.getEmMsg().setListened(true);
				if (iv_read_status != null) {
					iv_read_status.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopPlayVoice();
		}
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// Computed before stopping, because stopPlayVoice clears playMsgId. A click on the
			// message that is already playing only stops it. A click on any other message stops
			// the current one and then plays this one.
			boolean same = message.getId() != null && message.getId().equals(playMsgId);
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		playVoice(message.getMediaFilePath());
	}
}
