/*
 * Stand-in for the EaseUI class com.hyphenate.easeui.model.EaseAtMessageHelper, written from the app's
 * callers. A text is an "@" message when it names, after "@", a user picked for it in EaseUI's chat input.
 * This app uses its own input, which picks none, so the list stays empty here.
 */
package com.hyphenate.easeui.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EaseAtMessageHelper {

    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    private final List<String> toAtUserList = new ArrayList<>();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public boolean containsAtUsername(String content) {
        return !getAtMessageUsernames(content).isEmpty();
    }

    public synchronized List<String> getAtMessageUsernames(String content) {
        List<String> names = new ArrayList<>();
        for (String user : toAtUserList) {
            if (content != null && content.contains("@" + user)) names.add(user);
        }
        return names;
    }

    public JSONArray atListToJsonArray(List<String> atList) {
        return new JSONArray(atList);
    }
}
