/*
 * Keeps unsent chat drafts in memory, keyed by easeId, behind a lazily created singleton. The map
 * is static, so every instance and caller shares one set of drafts until clear is called or the
 * process ends.
 */
package com.obvifen.lib.util;

import java.util.HashMap;
import java.util.Map;

public class SMessageConstantUtils {
    private final static String TAG = SMessageConstantUtils.class.getSimpleName();
    private static SMessageConstantUtils instances;

    private static Map<String, String> draftMaps = new HashMap<>();

    public static synchronized SMessageConstantUtils getInstance() {
        if (instances == null) {
            synchronized (TAG) {
                if (instances == null) {
                    instances = new SMessageConstantUtils();
                }
            }
        }
        return instances;
    }

    public void addDraftMessage(String easeId, String draft) {
        // A second draft for the same easeId replaces the first; getDraftMessage returns null for
        // an id that has none.
        draftMaps.put(easeId, draft);
    }

    public String getDraftMessage(String easeId) {
        return draftMaps == null ? null : draftMaps.get(easeId);
    }

    public void removeDraftMessage(String easeId) {
        if(draftMaps != null){
            draftMaps.remove(easeId);
        }
    }

    public void clear(){
        draftMaps.clear();
    }
}
