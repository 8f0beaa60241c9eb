// Stands in for SingSound's speech-scoring engine (SSound, JNI over a native library that sends the
// recording to SingSound's cloud for scoring). No cloud is rebuilt here: the engine takes the fed
// PCM (16 kHz, mono, 16 bit) and on stop answers through the callback, on a thread of its own as
// the cloud's answer comes, with the start parameters echoed ("params") and a "result" whose
// "overall" compares the voiced length with the time the reference text (refText, else the first
// answer of "lm") takes to read (0.4 s a word); with nothing fed, an error.
package com.tt;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SSound {

    public static final int SSOUND_MESSAGE_TYPE_JSON = 1;

    public interface ssound_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final class Session {
        ssound_callback callback;
        String param;
        byte[] id;
        long fed;
        long voiced;
    }

    private static final Map<Long, Session> engines = new HashMap<Long, Session>();
    private static long nextHandle = 1;

    public static synchronized long ssound_new(String cfg, Context context) {
        long handle = nextHandle++;
        engines.put(handle, new Session());
        return handle;
    }

    public static synchronized int ssound_start(long engine, String param, byte[] id, ssound_callback callback, Context context) {
        Session s = engines.get(engine);
        if (s == null) {
            return -1;
        }
        s.callback = callback;
        s.param = param;
        s.fed = 0;
        s.voiced = 0;
        s.id = ("" + System.currentTimeMillis()).getBytes();
        System.arraycopy(s.id, 0, id, 0, Math.min(s.id.length, id.length));
        return 0;
    }

    /** Takes 16-bit samples; those louder than 1024 count as voiced. */
    public static synchronized int ssound_feed(long engine, byte[] data, int size) {
        Session s = engines.get(engine);
        if (s == null || s.callback == null) {
            return -1;
        }
        s.fed += size;
        for (int i = 0; i + 1 < size; i += 2) {
            if (Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))) > 1024) {
                s.voiced++;
            }
        }
        return 0;
    }

    public static int ssound_stop(long engine) {
        final Session s;
        final ssound_callback cb;
        synchronized (SSound.class) {
            s = engines.get(engine);
            if (s == null || s.callback == null) {
                return -1;
            }
            cb = s.callback;
            s.callback = null;
        }
        final byte[] msg = message(s).getBytes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                cb.run(s.id, SSOUND_MESSAGE_TYPE_JSON, msg, msg.length);
            }
        }).start();
        return 0;
    }

    public static synchronized int ssound_cancel(long engine) {
        Session s = engines.get(engine);
        if (s == null) {
            return -1;
        }
        s.callback = null;
        return 0;
    }

    private static String message(Session s) {
        if (s.fed == 0) {
            return "{\"errId\":20009,\"error\":\"no audio recorded\"}";
        }
        try {
            JSONObject params = new JSONObject(s.param);
            JSONObject request = params.optJSONObject("request");
            String ref = request == null ? "" : request.optString("refText");
            JSONArray lm = request == null ? null : request.optJSONArray("lm");
            if (ref.isEmpty() && lm != null && lm.optJSONObject(0) != null) {
                ref = lm.optJSONObject(0).optString("text"); // the first expected answer
            }
            ref = ref.trim();
            double said = s.voiced / 16000.0;
            double expected = ref.isEmpty() ? 0 : ref.split("\\s+").length * 0.4;
            long overall = said == 0 || expected == 0 ? 0 : Math.round(100 * Math.min(said, expected) / Math.max(said, expected));
            return new JSONObject().put("tokenId", new String(s.id)).put("params", params).put("eof", 1)
                    .put("result", new JSONObject().put("overall", overall).put("wavetime", s.fed / 32)).toString();
        } catch (JSONException e) {
            return "{\"errId\":20001,\"error\":\"bad parameters\"}";
        }
    }
}
