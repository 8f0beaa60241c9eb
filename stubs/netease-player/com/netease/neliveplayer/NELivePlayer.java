// Stand-in for the NetEase live/VOD player interface: the playback calls and callbacks that a
// video view drives, as android.media.MediaPlayer has them.
package com.netease.neliveplayer;

import android.view.SurfaceHolder;

import java.io.IOException;

public interface NELivePlayer {

    interface OnPreparedListener {
        void onPrepared(NELivePlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(NELivePlayer mp);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(NELivePlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NELivePlayer mp, int width, int height);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(NELivePlayer mp);
    }

    void setDataSource(String path) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    void setScreenOnWhilePlaying(boolean screenOn);

    void setBufferStrategy(int bufferStrategy);

    void setHardwareDecoder(boolean hardware);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
}
