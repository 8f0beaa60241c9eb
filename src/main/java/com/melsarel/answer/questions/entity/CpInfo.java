/*
 * Holds a cp id and name and saves or loads them as a small JSON record through
 * AnswerSharePrefrenceUtils, keyed by owner id. saveToPreference writes the keys cpId and cpName
 * and fromPreference reads those same keys back, so the two must change together.
 */
package com.melsarel.answer.questions.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CpInfo {
    private static final String TAG = CpInfo.class.getSimpleName();
    private int cpId = -1;
    private String cpName = "";
    public int getCpId() {
        return cpId;
    }
    public void setCpId(int cpId) {
        this.cpId = cpId;
    }
    public String getCpName() {
        return cpName;
    }
    public void setCpName(String cpName) {
        this.cpName = cpName;
    }
    
    public void saveToPreference(Context context, int ownerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cpId", cpId);
            // JSONObject.put removes the key when cpName is null, so such a record later reads
            // back as null from fromPreference.
            jsonObject.put("cpName", cpName);
            AnswerSharePrefrenceUtils.setCpInfo(context, ownerId, jsonObject.toString());
        } catch (JSONException e) {
            // A JSONException is only logged, and nothing is written; the fallback text is used
            // when the exception has no message.
            Log.w(TAG, TextUtils.isEmpty(e.getMessage()) ? "save cpinfo fail" : e.getMessage());
        }
    }
    
    /**
     * Returns null when nothing is stored for ownerId or the stored text fails to parse or lacks a
     * key; e.g. {"cpId":3,"cpName":"math"} yields a CpInfo with id 3 and name math.
     */
    public static CpInfo fromPreference(Context context, int ownerId) {
        String cpInfo = AnswerSharePrefrenceUtils.getCpInfo(context, ownerId);
        CpInfo result = null;
        if (!TextUtils.isEmpty(cpInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(cpInfo);
                int cpId = jsonObject.getInt("cpId");
                String cpName = jsonObject.getString("cpName");
                
                result = new CpInfo();
                result.setCpId(cpId);
                result.setCpName(cpName);
                
            } catch (JSONException e) {
                Log.w(TAG, TextUtils.isEmpty(e.getMessage()) ? "get cpinfo from preference fail" : e.getMessage());
                
            }
        }
        return result;
    }
    
}
