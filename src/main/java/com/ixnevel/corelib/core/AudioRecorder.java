/*
 * Plays audio through one shared MediaPlayer from a string path or URL, a FileDescriptor, or a
 * list of strings played in sequence, and reports duration, completion and errors to an optional
 * AudioStateCallback. The onPlay and onPlayList methods reset the player and call prepareAsync.
 * When preparation finishes, the prepared listener starts playback unless mCancel shows a stop was
 * requested meanwhile. The completion listener moves mPlayList_Pos through mPlayingList and
 * signals completion only after the last entry. Because the listeners and public methods share
 * this state, any new onPlay or onPlayList call replaces a running list; register the callback
 * before playing to receive its events.
 */
package com.ixnevel.corelib.core;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixnevel.corelib.utils.LogUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;

/**
 * 音频播放功能类
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecord";

    private String mPlayingUrl = ""; // 记录当前播放过的路径
    private MediaPlayer mPlayer = null; // 语音播放器
    private ArrayList<String> mPlayingList;
    private FileDescriptor mPlayFile;
    /**
     * Index of the mPlayingList entry now playing; onPlayList resets it to 0.
     */
    private int mPlayList_Pos = 0;
    private AudioStateCallback mCallBacks;
    /**
     * Set by a stop request so that a prepareAsync still pending does not start playback once it
     * completes; the next start or the prepared listener clears it.
     */
    private boolean mCancel = false;

    public AudioRecorder() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mp -> {
            // Advances only while the position is before the last index. For a list of 3,
            // finishing entry 0 moves to 1 and finishing 1 moves to 2; at 2 the test 2 < 2 fails,
            // so audioPlayCompelete fires once for the whole list.
            if (mPlayingList != null && mPlayList_Pos < mPlayingList.size() - 1) {
                mPlayList_Pos++;
                startPlaying(mPlayingList.get(mPlayList_Pos));
            } else if (mCallBacks != null) {
                mCallBacks.audioPlayCompelete();
            }
        });
        mPlayer.setOnPreparedListener(mp -> {
            try {
                // Duration is reported only for single-source playback: onPlay (null list) or a
                // list of at most one entry.
                if (mPlayingList == null || mPlayingList.size() <= 1) {
                    long duration = mp.getDuration();
                    if (mCallBacks != null) mCallBacks.audioUrlDuration(duration);
                }
                if (mCancel) {
                    mPlayer.stop();
                    mCancel = false;
                } else {
                    mPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mCallBacks != null) {
                mCallBacks.audioPlayError();
            }
            return true;
        });
    }

    public void regist(AudioStateCallback callbacks) {
        mCallBacks = callbacks;
    }

    public void unregist(AudioStateCallback callbacks) {
        mCallBacks = null;
    }

    // 录音播放
    public void onPlay(boolean start, String url) {
        // Dropping the list stops the completion listener from continuing an earlier onPlayList
        // sequence.
        mPlayingList = null;
        if (start) {
            mCancel = false;
            startPlaying(url);
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    // 录音播放
    public void onPlay(boolean start, FileDescriptor url) {
        mPlayingList = null;
        if (start) {
            mCancel = false;
            startPlaying(url);
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    // 链接播放
    public void onPlayList(boolean start, ArrayList<String> host) {
        // With start true, get(0) throws for an empty list, so host must hold at least one entry.
        mPlayingList = host;
        mPlayList_Pos = 0;
        if (start) {
            mCancel = false;
            startPlaying(mPlayingList.get(mPlayList_Pos));
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    private void startPlaying(FileDescriptor url) {
        if (url != null) {
            try {
                mPlayFile = url;
                // reset returns the player to the idle state, so setDataSource is allowed whatever
                // state the player was in. Synchronous failures are caught here; asynchronous
                // prepare failures arrive through the error listener.
                mPlayer.reset();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(mPlayFile);
                mPlayer.prepareAsync();
            } catch (Exception e) {
                LogUtils.error(TAG, "prepare() failed");
                if (mCallBacks != null) mCallBacks.audioPlayError();
            }
        }
    }

    private void startPlaying(String url) {
        // A null or empty string is ignored without any callback.
        if (url != null && !url.equals("")) {
            try {
                mPlayingUrl = url;
                mPlayer.reset();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(mPlayingUrl);
                mPlayer.prepareAsync();
            } catch (Exception e) {
                LogUtils.error(TAG, "prepare() failed");
                if (mCallBacks != null) mCallBacks.audioPlayError();
            }
        }
    }

    private void stopPlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "prepare() failed");
        }
    }

    public void pausePlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "prepare() failed");
        }
    }

    /**
     * Resumes from the paused position without preparing again; a stopped player needs a new
     * startPlaying instead.
     */
    public void startContinuePlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.start();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "prepare() failed");
        }
    }

    public void seekTo(int msec) {
        try {
            if (mPlayer != null) {
                mPlayer.seekTo(msec);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "prepare() failed");
        }
    }

    /**
     * get common media player
     *
     * @return media player object
     */
    public MediaPlayer getMediaPlayer() {
        // Callers setting their own listeners on this player replace those installed in the
        // constructor, which breaks list advancing and the callbacks.
        return mPlayer;
    }
}
