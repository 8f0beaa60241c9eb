/*
 * Singleton helper that gathers unrelated conversions: splitting a URL query string into a map,
 * copying a user detail record into a friend record, joining ids with commas, reading a stream
 * into text and loading the device's phone contacts. Chat messages are first mapped by
 * getMsgTypeByDirect to an int code from their "type" attribute, body type and direction, and
 * getMessageDigest turns that code into a short preview string. getPhoneContacts calls
 * hanzi2Pinyin on each contact name to get an uppercase sort letter. The class keeps no mutable
 * state.
 */
package com.melsarel.green.one.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.NewFriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataFilterUtil {

    private static final String TAG = "FilterData";
    /**
     * The index constants below must match the column order of this projection: 0 name, 1 number,
     * 2 photo id, 3 contact id.
     */
    private static final String[] PHONES_PROJECTION = new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID,
            Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * 头像ID
     */
    private static final int PHONES_PHOTO_ID_INDEX = 2;

    /**
     * 联系人的ID
     */
    private static final int PHONES_CONTACT_ID_INDEX = 3;


    private DataFilterUtil() {
    }

    /**
     * Holder class: the JVM initializes it once, on the first getInstance call, so every caller
     * gets the same instance.
     */
    private static class Singleton {
        private static DataFilterUtil instance = new DataFilterUtil();
    }

    public static DataFilterUtil getInstance() {
        return Singleton.instance;
    }

    /**
     * Takes the text after the first '?' (or the whole string if there is none), splits it on '&',
     * then splits each piece on '='. For "p?id=7&flag&&a=b=c" the result is {id=7, flag="", a=b}:
     * a bare name maps to "", an empty piece is skipped, and anything after a second '=' is
     * dropped. A repeated name keeps its last value. An empty url, or one ending in '?', gives an
     * empty map.
     */
    public Map<String, String> dataRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        if (!StringUtil.isEmpty(url)) {
            String urlParam;
            if (url.contains("?")) {
                int indexStart = url.indexOf("?") + 1;
                urlParam = url.substring(indexStart, url.length());
            } else {
                urlParam = url;
            }
            if (!StringUtil.isEmpty(urlParam)) {
                // The query part is logged at error level on every call.
                LLog.e(TAG, urlParam);
                String[] arrSplit = null;
                arrSplit = urlParam.split("[&]");
                for (String strSplit : arrSplit) {
                    String[] arrSplitEqual = null;
                    arrSplitEqual = strSplit.split("[=]");

                    if (arrSplitEqual.length > 1) {
                        mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                    } else {
                        if (!"".equals(arrSplitEqual[0])) {
                            mapRequest.put(arrSplitEqual[0], "");
                        }
                    }
                }
            }
        }
        return mapRequest;
    }

    /**
     * Copies the fields one by one into a new FriendsModel; the detail record's update date goes
     * into the friend's update time. A null detailInfos throws.
     */
    public FriendsModel getFriendFromDetailInfos(UserDetailInfosModel detailInfos) {
        FriendsModel friend = new FriendsModel();
        friend.setHuanxinId(detailInfos.getHuanxinId());
        friend.setFigureUrl(detailInfos.getFigureUrl());
        friend.setNickname(detailInfos.getNickname());
        friend.setNoteName(detailInfos.getNoteName());
        friend.setSignature(detailInfos.getSignature());
        friend.setUserId(detailInfos.getUserId());
        friend.setImBackgroundUrl(detailInfos.getImBackgroundUrl());
        friend.setRoleId(detailInfos.getRoleId());
        friend.setGender(detailInfos.getGender());
        friend.setSchoolName(detailInfos.getSchoolName());
        friend.setGradeName(detailInfos.getGradeName());
        friend.setUserCode(detailInfos.getUserCode());
        friend.setUserName(detailInfos.getUserName());
        friend.setCourseName(detailInfos.getCourseName());
        friend.setUpdateTime(detailInfos.getUpdateDate());
        friend.setOrganizeName(detailInfos.getOrganizeName());
        return friend;
    }

    /**
     * 用逗号拼接成员ID
     * 
     * @param params 成员ID
     * @return
     */
    public String getFormatIdsStr(final String[] params) {
        StringBuffer paramBuffer = new StringBuffer();
        if (params.length > 0) {
            // The flag puts a comma before every element except the first, so there is no leading
            // or trailing comma.
            boolean mNeedSeperate = false;
            for (String param : params) {
                if (mNeedSeperate) {
                    paramBuffer.append(",");
                }
                paramBuffer.append(param);
                mNeedSeperate = true;
            }
        }
        return paramBuffer.toString();
    }


    /**
     * Builds a preview string from the code returned by getMsgTypeByDirect. Codes 29, 43 and 44
     * are read as text bodies; image, file, voice, person card and group card codes each give a
     * fixed bracketed label. Code 34 (tips), -1 and any other code reach the default branch and
     * return "".
     */
    public String getMessageDigest(EMMessage message) {
        String digest = "";
        switch (getMsgTypeByDirect(message)) {
            case 29:
            case 43:
            case 44:
                // Matches an emoticon path with exactly three digits, so a text such as "hi
                // face/png/f_static_012.png" gets the emoticon label instead of its raw text.
                Pattern pattern = Pattern.compile("(face/png/f_static_)\\d{3}(.png)");
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                Matcher matcher = pattern.matcher(txtBody.getMessage());
                if (matcher.find()) {
                    digest = "[表情]";
                } else {
                    digest = txtBody.getMessage();
                }
                break;
            case 30:
            case 40:
                digest = "[图片]";
                break;
            case 31:
            case 41:
                digest = "[文件]";
                break;
            case 32:
            case 42:
                digest = "[语音]";
                break;
            case 33:
            case 38:
                digest = "[个人名片]";
                break;
            case 37:
            case 39:
                digest = "[群组名片]";
                break;
            default:
                System.err.println("error, unknow type");
                break;
        }
        return digest;
    }

    /**
     * Prefers the "type" string attribute. Known values return a code, and the person and group
     * card values are also split by direction. If the attribute exists but is not recognised, the
     * method skips the body check and returns -1. Only when reading the attribute throws does it
     * fall back to body type and direction. A null message, or a body other than image, file,
     * voice or text, also returns -1.
     */
    public int getMsgTypeByDirect(EMMessage eMessage) {
        if (null != eMessage) {
            EMMessage.Direct direct = eMessage.direct;
            try {
                String tipType = eMessage.getStringAttribute("type");

                // All three tip values share code 34, which getMessageDigest does not handle.
                if ("friendAddedTip".equals(tipType) || "tip".equals(tipType)
                        || "groupAccepted".equals(tipType))
                    return 34;
                if ("recommend_person".equals(tipType) && EMMessage.Direct.RECEIVE == direct)
                    return 33;
                if ("recommend_person".equals(tipType) && EMMessage.Direct.SEND == direct)
                    return 38;
                if ("recommend_group".equals(tipType) && EMMessage.Direct.RECEIVE == direct)
                    return 37;
                if ("recommend_group".equals(tipType) && EMMessage.Direct.SEND == direct)
                    return 39;
                // Code 44 is handled as a text body by getMessageDigest.
                if ("messageReturnTip".equals(tipType))
                    return 44;
            } catch (EaseMobException e) {
                // 没有 type 扩展属性时按消息体类型区分
                switch (eMessage.getType()) {
                    // The direction mapping is not uniform: sent images give 40 and received ones
                    // 30, while files, voice and text use the lower code for sent (31, 32, 29) and
                    // the higher for received (41, 42, 43).
                    case IMAGE:
                        return EMMessage.Direct.SEND == direct ? 40
                                : 30;
                    case FILE:
                        return EMMessage.Direct.SEND == direct ? 31
                                : 41;
                    case VOICE:
                        return EMMessage.Direct.SEND == direct ? 32
                                : 42;
                    case TXT:
                        return EMMessage.Direct.SEND == direct ? 29
                                : 43;
                    default:
                        break;
                }

            }
        }
        
        return -1;
    }

    /**
     * 汉字转换成拼音
     * 
     * @param hanzi
     * @return
     */
    public String hanzi2Pinyin(String hanzi) {
        String pinyin = "";
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(hanzi);
        if (tokens != null && tokens.size() > 0) {
            pinyin = tokens.get(0).target;
        }
        return pinyin;
    }

    /**
     * Reads with a 16384-char buffer and the platform default charset, adding "\n" after every
     * line, so "\r\n" line endings come out as "\n" and a non-empty result always ends with a
     * newline. If a read fails, the text read so far is returned. The stream is closed in every
     * case.
     */
    public String stream2String(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 16384);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Queries the phone-number table, so a contact with two numbers yields two entries. Rows with
     * an empty number, or whose name gives no pinyin, are skipped. The sort letter is the
     * uppercased first pinyin letter if it is A–Z, otherwise "#"; a pinyin starting "zhang" gives
     * "Z". If the query returns no cursor, the list is empty.
     */
    public List<NewFriendsModel> getPhoneContacts(Context mContext) {
        NewFriendsModel c = null;
        String phoneNumber = "";
        String sortString = "";
        Long photoid = null;
        Long contactid = null;
        List<NewFriendsModel> tempDataSource = new ArrayList<NewFriendsModel>();

        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                c = new NewFriendsModel();
                c.setPhone(phoneCursor.getString(PHONES_NUMBER_INDEX));
                String name = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                c.setName(name);

                // 将中文转化成拼音
                String pingyin = DataFilterUtil.getInstance().hanzi2Pinyin(phoneCursor.getString(0));
                if (pingyin.length() < 1) {
                    continue;
                }
                sortString = pingyin.substring(0, 1).toUpperCase();

                // 正则表达式判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    c.setSortLetters(sortString.toUpperCase());
                } else {
                    c.setSortLetters("#");
                }

                // 获取联系人的id
                contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                // 获取联系人的头像id
                photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                tempDataSource.add(c);
            }
            phoneCursor.close();
        }
        return tempDataSource;
    }

    
    public List<MessageEntity> verifyData(List<MessageEntity> localDataSource,
            MessageComparator mComparator) {
        
        return null;
    }
    
    
}
