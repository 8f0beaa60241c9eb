// Stands in for SingSound's speech-scoring engine (SSound, JNI over a native library that sends the
// recording to SingSound's cloud for scoring). No cloud is rebuilt here: it hands on to the lanvatia
// engine's stand-in (stubs/lanvatia-aiengine AIEngine), which scores the fed PCM (16 kHz, mono,
// 16 bit) and echoes the request, and answers on a thread of its own, as the cloud's answer comes.
package com.tt;

import android.content.Context;

import com.lanvatia.AIEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SSound {

    public static final int SSOUND_MESSAGE_TYPE_JSON = AIEngine.AIENGINE_MESSAGE_TYPE_JSON;

    public interface ssound_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    /** Each engine's current request's callback; a cancelled request has none. */
    private static final Map<Long, ssound_callback> callbacks = new ConcurrentHashMap<Long, ssound_callback>();

    public static long ssound_new(String cfg, Context context) {
        return AIEngine.aiengine_new(cfg, context);
    }

    public static int ssound_start(final long engine, String param, byte[] id, final ssound_callback callback, Context context) {
        callbacks.put(engine, callback);
        return AIEngine.aiengine_start(engine, param, id, new AIEngine.aiengine_callback() {
            @Override
            public int run(byte[] i, int type, byte[] data, int size) {
                return callbacks.remove(engine, callback) ? callback.run(i, type, data, size) : 0;
            }
        }, null);
    }

    public static int ssound_feed(long engine, byte[] data, int size) {
        return AIEngine.aiengine_feed(engine, data, size);
    }

    public static int ssound_stop(final long engine) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AIEngine.aiengine_stop(engine);
            }
        }).start();
        return 0;
    }

    public static int ssound_cancel(long engine) {
        callbacks.remove(engine);
        return 0;
    }
}
