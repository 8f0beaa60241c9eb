// Stands in for the lanvatia speech-scoring SDK's native engine (AIEngine, JNI over a native
// library that sends the recording to the vendor's cloud for scoring). No cloud is rebuilt here:
// the engine takes the fed PCM (16 kHz, mono, 16 bit) and on stop answers through the callback
// with the start parameters echoed ("params") and a "result" whose "overall" compares the voiced
// length with the time the reference text (refText, else the first answer of "lm") takes to read
// (0.4 s a word); with nothing fed, an error.
package com.lanvatia;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final class Session {
        aiengine_callback callback;
        String param;
        byte[] id;
        long fed;
        long voiced;
    }

    private static final Map<Long, Session> engines = new HashMap<Long, Session>();
    private static long nextHandle = 1;

    /** Writes this device's id (ANDROID_ID, or "unknown") into the buffer. */
    public static int aiengine_get_device_id(byte[] buffer, Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        byte[] b = (id == null ? "unknown" : id).getBytes();
        System.arraycopy(b, 0, buffer, 0, Math.min(b.length, buffer.length));
        return 0;
    }

    public static synchronized long aiengine_new(String cfg, Context context) {
        long handle = nextHandle++;
        engines.put(handle, new Session());
        return handle;
    }

    public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Object usrdata) {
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
    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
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

    /** Ends the request: the callback gets its result. */
    public static int aiengine_stop(long engine) {
        Session s;
        aiengine_callback cb;
        synchronized (AIEngine.class) {
            s = engines.get(engine);
            if (s == null || s.callback == null) {
                return -1;
            }
            cb = s.callback;
            s.callback = null;
        }
        byte[] msg = message(s).getBytes();
        cb.run(s.id, AIENGINE_MESSAGE_TYPE_JSON, msg, msg.length);
        return 0;
    }

    public static synchronized int aiengine_delete(long engine) {
        return engines.remove(engine) == null ? -1 : 0;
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
                ref = lm.optJSONObject(0).optString("text"); // the first expected answer (SSound's requests)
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
