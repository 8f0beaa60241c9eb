// Stands in for the lanvatia speech-scoring SDK's native engine (AIEngine, JNI over a native
// library that sends the recording to the vendor's cloud for scoring). No engine or cloud is
// reachable here: an engine handle is made and fed, and on stop the callback gets a JSON message
// that says scoring is not available (no "result"), as the real engine reports a failed request.
package com.lanvatia;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final class Session {
        aiengine_callback callback;
        byte[] id;
        long fed;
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
        s.fed = 0;
        s.id = ("" + System.currentTimeMillis()).getBytes();
        System.arraycopy(s.id, 0, id, 0, Math.min(s.id.length, id.length));
        return 0;
    }

    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
        Session s = engines.get(engine);
        if (s == null || s.callback == null) {
            return -1;
        }
        s.fed += size;
        return 0;
    }

    /** Ends the request: the callback hears that no scoring service answered. */
    public static int aiengine_stop(long engine) {
        aiengine_callback cb;
        byte[] id;
        long fed;
        synchronized (AIEngine.class) {
            Session s = engines.get(engine);
            if (s == null || s.callback == null) {
                return -1;
            }
            cb = s.callback;
            id = s.id;
            fed = s.fed;
            s.callback = null;
        }
        byte[] msg = ("{\"errId\":20000,\"error\":\"scoring service unavailable\",\"audioBytes\":" + fed + "}").getBytes();
        cb.run(id, AIENGINE_MESSAGE_TYPE_JSON, msg, msg.length);
        return 0;
    }

    public static synchronized int aiengine_delete(long engine) {
        return engines.remove(engine) == null ? -1 : 0;
    }
}
