package com.obvifen.lib.util;

import android.support.v4.util.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.exceptions.HyphenateException;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.homepage.contacts.model.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于临时缓存SConversation 等内存的存储
 */

public class SConvConstantUtil {

    /**
     * The conversation list and the draft map are static and shared class-wide. mapSConversation
     * belongs to the singleton instance.
     */
    private static List<SConversation> mSConversations = new ArrayList<>();
    private Map<String, SConversation> mapSConversation = new ArrayMap<>();
    public static SConvConstantUtil intstance;
    private static Map<String, SConversation> mDraftSConversations = new HashMap<>();

    /**
     * Lazily creates the single instance. The method itself is synchronized, so only one thread
     * can create it.
     */
    public static synchronized SConvConstantUtil getIntstance() {
        if (intstance == null) {
            synchronized (SConvConstantUtil.class) {
                if (intstance == null) {
                    intstance = new SConvConstantUtil();
                }
            }
        }
        return intstance;
    }

    public void putAllSConversations(List<SConversation> sConversations) {
        // Keeps the caller's list by reference, so later removals and clears here also change that
        // list.
        mSConversations = sConversations;
    }

    public List<SConversation> getAllSConversation() {
        return mSConversations;
    }


    public void setMapSConversation(Map<String, SConversation> mapSConversation) {
        this.mapSConversation = mapSConversation;
    }

    public Map<String, SConversation> getMapSConversation() {
        return mapSConversation;
    }

    public void addSConversation(String easeId, SConversation sConversation) {
        // A null map is recreated as a HashMap, since setMapSConversation may store null.
        if (mapSConversation == null) {
            mapSConversation = new HashMap<>();
        }
        mapSConversation.put(easeId, sConversation);
    }

    public SConversation getSConversation(String easeId) {
        return mapSConversation == null ? null : mapSConversation.get(easeId);
    }

    public void removeSConversation(String easeId) {
        if (mapSConversation != null) {
            SConversation sConversation = mapSConversation.get(easeId);
            mapSConversation.remove(easeId);
            // The list entry is removed using the object found in the map. A conversation that is
            // in the list but not in the map stays in the list.
            mSConversations.remove(sConversation);
        }
    }

    public void clear() {
        // Expects mapSConversation to be non-null.
        mapSConversation.clear();
        mSConversations.clear();
        mDraftSConversations.clear();
    }

    public void clearMapConveInfo() {
        mapSConversation.clear();
    }

    //清除缓存中 所有会话的所有内容
    public void clearConvInfo() {
        // Clears the messages of each cached conversation's underlying EM conversation, then
        // empties the list and the map. When the list is empty, the map is left untouched.
        if (mSConversations != null && mSConversations.size() > 0) {
            for (SConversation sc : mSConversations) {
                sc.getEmConversation().clearAllMessages();
            }
            mSConversations.clear();
            mapSConversation.clear();
        }
    }

    //是否有未处理消息
    public boolean hasUnreadMsg() {
        if (mSConversations != null && mSConversations.size() > 0) {
            for (int i = 0; i < mSConversations.size(); i++) {
                SConversation sConversation = mSConversations.get(i);
                if (sConversation.getUnreadMsgCount() > 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 留言提醒
     */
    public boolean hasUnreadLeaveMsg(long lastReadTime) {
        if (mSConversations != null && mSConversations.size() > 0) {
            for (int i = 0; i < mSConversations.size(); i++) {
                SConversation sConversation = mSConversations.get(i);
                LogMan.writeToSdCard("custom_msg", "系统消息getLastMsgTime：+" + sConversation.getLastMsgTime());
                LogMan.writeToSdCard("custom_msg", "lastReadTime：+" + lastReadTime);
                if (sConversation.getLastMsgTime() >= lastReadTime && sConversation.getUnreadMsgCount() > 0) {
                    List<SMessage> messageList = sConversation.getAllMessages();
                    for (SMessage message : messageList) {
                        if (message.isCustomMsg()) {
                            try {
                                String param = message.getEmMsg().getStringAttribute("param");
                                LogMan.writeToSdCard("custom_msg", "param：+" + param);
                                if (!StringUtil.isEmpty(param)) {
                                    JsonObject jsonObject = JsonUtil.getJsonObj(param);
                                    if (jsonObject != null) {
                                        JsonElement jsonElement = jsonObject.get("busType");
                                        String typeName;
                                        // A non-primitive busType is compared by its JSON text, so
                                        // it can never equal "leave".
                                        if (jsonElement.isJsonPrimitive()) {
                                            typeName = jsonElement.getAsString();
                                        } else {
                                            typeName = jsonElement.toString();
                                        }
                                        if ("leave".equals(typeName)) {
                                            return true;
                                        }
                                    }
                                }
                            } catch (HyphenateException e) {
                                LogMan.writeToSdCard("custom_msg", "系统消息：+" + e.getMessage());
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Sums unread counts and returns "99+" as soon as the running total passes 99, e.g. 60 + 50.
     * An empty or null list gives "" rather than "0".
     */
    public String getAllUnreadCount() {
        if (mSConversations != null && mSConversations.size() > 0) {
            int count = 0;
            for (int i = 0; i < mSConversations.size(); i++) {
                SConversation sConversation = mSConversations.get(i);
                count += sConversation.getUnreadMsgCount();
                if (count > 99) {
                    return "99+";
                }
            }
            return  (count + "");
        }
        return  "";
    }

    /**
     * chatType is 1 when userId resolves to a known member, otherwise 2. The draft is stamped with
     * the current time, and a later call for the same userId replaces it.
     */
    public void addDraftSConversation(String userId) {
        int chatType;
        Member member = ChatUserUtils.getMemberByEaseId(userId);
        if (member != null) {
            chatType = 1;
        } else {
            chatType = 2;
        }

        SConversation con = new SConversation();
        con.setChatType(chatType);
        con.setId(userId);
        con.setUsername(userId);
        con.setLastMsgTime(System.currentTimeMillis());
        mDraftSConversations.put(userId, con);
    }

    public SConversation getDraftSconversation(String userId) {
        return mDraftSConversations != null && mDraftSConversations.size() > 0 ? mDraftSConversations.get(userId) : null;
    }

    public void removeDraftSconversation(String userId) {
        if (mDraftSConversations != null && mDraftSConversations.size() > 0) {
            mDraftSConversations.remove(userId);
        }
    }

    public Map<String, SConversation> getAllDraftSconversation() {
        return mDraftSConversations;
    }

}
