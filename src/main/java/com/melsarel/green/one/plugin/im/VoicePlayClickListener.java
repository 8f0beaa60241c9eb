/*
 * Plays a voice message's local audio file when its bubble is clicked, and stops it on a second
 * click or when the clip ends. Static isPlaying and currentPlayListener are shared by every
 * instance, so a click on any bubble first stops whatever is playing. The chat activity's
 * playMsgId records which message is playing and decides whether the click hit that same message.
 * Playing a received message that has not been heard marks it listened and read, hides its unread
 * dot and sends a read acknowledgement.
 */
package com.melsarel.green.one.plugin.im;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.lib.util.LLog;

import java.io.File;

/**
 * 点击语音消息：播放或停止，播放时显示动画；同一时间只播放一条
 */
public class VoicePlayClickListener implements View.OnClickListener {

	private static final String TAG = "VoicePlayClickListener";

	/**
	 * Shared by all instances: true from a successful start until the next stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private EMMessage message;
	private ImageView voiceIconView;
	private ImageView iv_read_status;
	private BaseAdapter adapter;
	private Activity activity;
	private String username;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable voiceAnimation;

	public VoicePlayClickListener(Activity activity) {
		this.activity = activity;
	}

	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter, Activity activity, String username) {
		this.message = message;
		this.voiceIconView = v;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
		this.username = username;
	}

	/**
	 * Puts back the still icon for the message's direction, stops and frees the player, clears the
	 * shared flag and playMsgId, then refreshes the adapter so the other rows redraw.
	 */
	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		if (voiceIconView != null) {
			voiceIconView.setImageResource(message != null && message.direct == EMMessage.Direct.RECEIVE
					? R.drawable.i_receive_voice_normal : R.drawable.i_send_voice_normal);
		}
		if (mediaPlayer != null) {
			// stop throws IllegalStateException when the player never reached a started state, as
			// on the failure path from playVoice; release still runs after the catch.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				LLog.e(TAG, "stop voice fail: " + e);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		if (activity instanceof IMChatActivity) {
			((IMChatActivity) activity).playMsgId = null;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void playVoice(String filePath) {
		// A null path or a missing file returns before any state changes, so the message is not
		// marked as heard.
		if (filePath == null || !new File(filePath).exists()) {
			return;
		}
		if (activity instanceof IMChatActivity) {
			((IMChatActivity) activity).playMsgId = message.getMsgId();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			// When the clip ends, the same cleanup as a manual stop runs.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();
			// 收到的语音第一次播放后标为已读
			if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
				message.setListened(true);
				message.setUnread(false);
				if (iv_read_status != null) {
					iv_read_status.setVisibility(View.INVISIBLE);
				}
				// A failed acknowledgement is only logged; the message stays marked listened
				// locally.
				try {
					EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
				} catch (Exception e) {
					LLog.e(TAG, "ack message read fail: " + e);
				}
			}
		} catch (Exception e) {
			// Any failure while preparing or starting is logged and undone by stopPlayVoice, so
			// isPlaying and playMsgId do not stay set.
			LLog.e(TAG, "play voice fail: " + e);
			stopPlayVoice();
		}
	}

	private void showAnimation() {
		if (voiceIconView == null) return;
		// The animated resource is chosen by direction; the animation starts only if the view's
		// drawable turns out to be an AnimationDrawable.
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon : R.anim.voice_to_icon);
		if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
			voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
			voiceAnimation.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// same must be computed before stopping, because stopPlayVoice clears playMsgId.
			// Example: if A is playing, clicking A stops it and returns; clicking B stops A and
			// then plays B. Outside IMChatActivity same is false, so the click always goes on to
			// play.
			boolean same = message.getMsgId().equals(activity instanceof IMChatActivity ? ((IMChatActivity) activity).playMsgId : null);
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		playVoice(((VoiceMessageBody) message.getBody()).getLocalUrl());
	}
}
