// Stand-in for the NetEase player (native engine): hands on to android.media.MediaPlayer. The
// NetEase log level, buffer strategy and decoder choice have no counterpart there.
package com.netease.neliveplayer;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class NEMediaPlayer implements NELivePlayer {

    private MediaPlayer mediaPlayer;

    /** The MediaPlayer is made on the first playback call, not for every player object. */
    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * Empty in this stub, so no level is set; the NetEase player uses this call to set how much
     * its own engine logs.
     */
    public void setLogLevel(int level) {
    }

    /**
     * Ignored in this stub, so MediaPlayer keeps its own buffering; the NetEase player changes how
     * it buffers a stream by this value.
     */
    @Override
    public void setBufferStrategy(int bufferStrategy) {
    }

    /**
     * Ignored in this stub, so MediaPlayer chooses the decoder itself; the NetEase player turns
     * hardware decoding on or off by this flag.
     */
    @Override
    public void setHardwareDecoder(boolean hardware) {
    }

    /**
     * A fixed text in this stub, where the NetEase player returns the version of its SDK.
     */
    public String getVersion() {
        return "android.media.MediaPlayer";
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player().setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player().setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        player().prepareAsync();
    }

    @Override
    public void start() {
        player().start();
    }

    @Override
    public void pause() {
        player().pause();
    }

    @Override
    public void stop() {
        player().stop();
    }

    @Override
    public void reset() {
        player().reset();
    }

    @Override
    public void release() {
        player().release();
    }

    @Override
    public void seekTo(long msec) {
        player().seekTo((int) msec);
    }

    @Override
    public long getDuration() {
        return player().getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player().getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player().isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return player().getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player().getVideoHeight();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player().setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player().setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(NEMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player().setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(NEMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player().setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(NEMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player().setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(NEMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player().setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(NEMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player().setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(NEMediaPlayer.this, width, height);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player().setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(NEMediaPlayer.this);
            }
        });
    }
}
