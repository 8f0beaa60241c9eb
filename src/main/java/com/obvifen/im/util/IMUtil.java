/*
 * Static helpers that sit between the app and the chat layer. They reload groups and conversations
 * through the helper singletons for the HXIM backend, sort conversation pairs by their timestamp
 * key, import system and custom messages, and convert between EMMessage and the SMessage wrapper.
 * They also configure, start and stop the GM message service, and seed its request parameters. The
 * remaining helpers map the local virtual conversation ids from IMConstant to an icon, a title and
 * a server type id; each uses a String switch whose default case handles unknown ids.
 */
package com.obvifen.im.util;

import android.content.Context;
import android.util.Pair;

import com.green.messenger.core.service.auth.impl.GMAuthService;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.obvifen.im.helper.GroupHelper;
import com.obvifen.im.helper.Helper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.SMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信工具类.
 */

public class IMUtil {

    /**
     * 重新加载内存中的群组和会话
     */
    public static void refreshDataMemory() {
        // Groups are reloaded first and conversations second, both through the HXIM implementation
        // chosen via Helper.
        GroupHelper.INSTANCE.getIGroup(Helper.HXIM).loadAllGroups();
        MessageHelper.INSTANCE.getIMessage(Helper.HXIM).loadAllConversations();
    }

    /**
     * 排序会话
     */
    public static void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts the list in place by the pair's Long key, largest first, so keys 5, 9, 7 end as 9,
        // 7, 5. Comparing longValue values avoids comparing boxed objects by identity, and equal
        // keys return 0, so Collections.sort keeps their order. A null key throws on unboxing.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * 创建系统消息
     * @param msg
     */
    public static void importSysMsg(SMessage msg) {
        // Wraps the single message in a new list so that both overloads share the list-based
        // import.
        List<SMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        importSysMsg(msgs);
    }

    /**
     * 创建系统消息
     * @param msgs
     */
    public static void importSysMsg(List<SMessage> msgs) {
        MessageHelper.INSTANCE.getIMessage(Helper.HXIM).createExtSysMessage(msgs);
    }

    /**
     * 创建自定义会话消息
     * @param myHxId 自己的环信id
     * @param cusMsgVoList
     */
    public static void importCusMsg(String myHxId, List<CusMsgVo> cusMsgVoList) {
        MessageHelper.INSTANCE.getIMessage(Helper.HXIM).createCusMessage(myHxId, cusMsgVoList);
    }

    /**
     * emmessage 转 smessage
     */
    public static List<SMessage> eMsgToSMsg(List<EMMessage> list) {
        // Builds a new list with one SMessage per EMMessage in the same order; an empty input
        // gives an empty list.
        List<SMessage> newList = new ArrayList<>();
        for (EMMessage msg: list) {
            newList.add(new SMessage(msg));
        }

        return newList;
    }

    /**
     * smessage 转 emmessage
     */
    public static List<EMMessage> sMsgToEMsg(List<SMessage> list) {
        List<EMMessage> newList = new ArrayList<>();

        for (SMessage msg: list) {
            // Unwraps each SMessage to the EMMessage returned by getEmMsg, keeping the input
            // order.
            newList.add(msg.getEmMsg());
        }

        return newList;
    }

    /**
     * 设置配置仓库
     */
    public static void setGmfConfig(String gmfServerHost) {
        GMConfig.getInstance().setConfigRepository(gmfServerHost);
    }

    /**
     * 启动消息服务
     */
    public static void startGmfMsgSvr(Context context) {
        // The service receives the application context rather than the caller's, so it does not
        // hold on to the caller's Context.
        GMMessageService.getInstance().start(context.getApplicationContext());
    }

    /**
     * 停止消息服务
     */
    public static void stopGmfMsgSvr(){
        GMMessageService.getInstance().stop();
    }

    /**
     * Returns a new HashMap on each call whose one entry, "from", is the current point's id;
     * callers add their own entries to it.
     */
    public static Map<Object, Object> getBaseGmfParams() {
        Map<Object, Object> params = new HashMap<>();
        params.put("from", GMAuthService.getInstance().getCurrentPoint().getId());
        return params;
    }

    /**
     * 判断id是否是自定义会话
     */
    public static boolean isCustomChat(String id) {
        // A linear scan of CUS_CONV_ID_ARRAY. Because equals is called on the array item, a null
        // id returns false instead of throwing.
        boolean result = false;

        String[] ids = IMConstant.CUS_CONV_ID_ARRAY;
        for (String item: ids) {
            if (item.equals(id)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 根据自定义会话的类型获取对应的icon资源
     */
    public static int getCustomChatIcon(String id) {
        int resId;

        // A String switch throws NullPointerException for a null id, and any unknown id falls back
        // to the default avatar; notice and notice_pay share the notice icon.
        switch (id) {
            case IMConstant.CUS_CONV_ID_HOMEWORK:
                resId = R.drawable.conv_icon_homework;
                break;
            case IMConstant.CUS_CONV_ID_WEIKE:
                resId = R.drawable.conv_icon_weike;
                break;
            case IMConstant.CUS_CONV_ID_NOTICE:
                resId = R.drawable.conv_icon_notice;
                break;
            case IMConstant.CUS_CONV_ID_CLASS:
                resId = R.drawable.conv_icon_class;
                break;
            case IMConstant.CUS_CONV_ID_NOTICE_PAY:
                resId = R.drawable.conv_icon_notice;
                break;
            default:
                resId = R.drawable.ease_default_avatar;
                break;
        }

        return resId;
    }

    /**
     * 根据自定义会话的类型获取对应的title
     */
    public static String getCustomChatTitle(String id) {
        String title;

        // Uses the same cases as getCustomChatIcon: a null id throws, and any unknown id gets the
        // default title.
        switch (id) {
            case IMConstant.CUS_CONV_ID_HOMEWORK:
                title = "作业考试";
                break;
            case IMConstant.CUS_CONV_ID_WEIKE:
                title = "微课";
                break;
            case IMConstant.CUS_CONV_ID_NOTICE:
                title = "通知";
                break;
            case IMConstant.CUS_CONV_ID_CLASS:
                title = "课堂";
                break;
            case IMConstant.CUS_CONV_ID_NOTICE_PAY:
                title = "支付通知";
                break;
            default:
                title = "默认";
                break;
        }

        return title;
    }

    /**
     * 根据虚拟会话 id 获取对应类型的服务端id
     */
    public static String getIdByType(String cusId) {
        String id;

        // Maps a local virtual id back to its server type id, the reverse of CUS_CONV_IDS_MAP, so
        // "weike" gives "WEIKE". Any id without a case here, notice_pay among them, yields "-1",
        // and a null id throws.
        switch (cusId) {
            case IMConstant.CUS_CONV_ID_HOMEWORK:
                id = IMConstant.CUS_SVR_HOMEWORK_ID;
                break;
            case IMConstant.CUS_CONV_ID_WEIKE:
                id = IMConstant.CUS_SVR_WEIKE_ID;
                break;
            case IMConstant.CUS_CONV_ID_NOTICE:
                id = IMConstant.CUS_SVR_NOTICE_ID;
                break;
            case IMConstant.CUS_CONV_ID_CLASS:
                id = IMConstant.CUS_SVR_CLASS_ID;
                break;
            default:
                id = "-1";
                break;
        }

        return id;
    }

}
