/*
 * Builds the HTTPS address of the web resource page for one child id. It uses the host from a
 * string resource, fixed query values, and the school id and token stored in preferences.
 */
package com.obvifen.zvk.util;

import android.content.Context;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.lib.R;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

public class ZvkUtil {

    /**
     * 获取媒体文件资源列表
     * @param mContext
     * @param childrenId
     * @return
     */
    public static String getResourceUrl(Context mContext,String childrenId) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://")
                .append(mContext.getString(R.string.h5_address))
                .append("/school-base-resources/index.html?");
        sb.append("roleType=").append("1")
                .append("&platformType=");
            // platformType is 2 on tablets and 1 on phones; on a phone with childrenId "7" the URL
            // ends "...&platformType=1&intoType=0&...&rootIndex=0&childrenId=7".
            if (DeviceUtil.isTablet(mContext)) {
                sb.append("2");
            } else {
                sb.append("1");
            }
            sb.append("&intoType=").append("0")
                    .append("&schoolId=").append(LibSharedPreferenceUtil.getSchoolId(mContext))
                    .append("&token=").append(LibSharedPreferenceUtil.getServerToken(mContext))
                    .append("&isAndroid=").append("1")
                    .append("&titleIndex=").append("1")
                    .append("&rootIndex=").append("0")
            .append("&childrenId=" + childrenId);
        return sb.toString();
    }
}
