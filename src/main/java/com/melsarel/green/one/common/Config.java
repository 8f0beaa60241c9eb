/*
 * Holds the settings for a phone-number location lookup and runs that lookup away from the calling
 * thread. checkPhoneNumAttribute calls the listener's onLoadStart right away, then submits a task
 * that fetches the response through request. The task reads errNum and retMsg, turns them into a
 * result code and a message, and passes both to onLoadEnd. request builds the URL by appending the
 * encoded number to the base URL, and returns the body text or null on any exception.
 */
package com.melsarel.green.one.common;

import com.melsarel.green.one.entity.PhoneNumInfoResponseEntity;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Config {
    
    /** 连接超时 */
    private static final int CONNECT_TIME_OUT = 4000;
    /** 百度开放云 查询手机号归属地 URL */
    public static final String PHONE_HOME_OWNER_SHIP_URL = "http://apis.baidu.com/apistore/mobilenumber/mobilenumber?phone=";
    /** 百度开放云 apikey */
    public static final String API_KEY = "YOUR_API_KEY";
    /** 标记手机号归属地请求 成功 */
    public static final int REQUEST_RESULT_SUCCESS = 0;
    /** 标记手机号归属地请求 失败 */
    public static final int REQUEST_RESULT_FAILD = -1;
    public static final int QQ_MIN_LENGHT = 5; //QQ 最小长度
    // 11 数字为手机号码
    public static final int PHONE_NUM_LENGHT = 11;
    
    /**
     * 手机号归属地查询回调<br>
     * <br>
     * a: 加载开始，负责去除焦点控件等处理，ui处理。 <br>
     * b: 加载结束，完成耗时操作后的ui处理操作。 <br>
     */
    public interface  ILoadListener{
        /**
         * Called synchronously on the caller's thread, before the task is queued.
         */
        void onLoadStart();
        /**
         * resultCode is REQUEST_RESULT_SUCCESS with "province city" as msg, or a failure code with
         * the server message or a network-error text.
         */
        void onLoadEnd(int resultCode, String msg);
    }
    
    public static void checkPhoneNumAttribute(final String phoneNum, final ILoadListener listener) {
        if(null != listener){
            listener.onLoadStart();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Stays at -1 unless a branch below overwrites it, so a null body or an unparsable
                // response reports -1.
                int resultCode = REQUEST_RESULT_FAILD; //请求状态码
                StringBuffer sb = new StringBuffer();
                String jsonResult = request(PHONE_HOME_OWNER_SHIP_URL, phoneNum);
                if (null != jsonResult) {
                    String errNum = JsonUtils.getJsonValue(jsonResult, "errNum");
                    String retMsg = JsonUtils.getJsonValue(jsonResult, "retMsg");
                    // An errNum of "-1" is handled from the raw fields without parsing the entity,
                    // giving resultCode -1 and retMsg as the message.
                    if("-1".equals(errNum)) {
                        resultCode = Integer.valueOf(errNum);
                        sb.append(retMsg);
                    } else {
                        PhoneNumInfoResponseEntity userInfo = (PhoneNumInfoResponseEntity) JsonUtils
                                .parseJson2Obj(jsonResult, PhoneNumInfoResponseEntity.class);
                        if (null != userInfo && null != userInfo.getRetData()) {
                            // Only errNum 0 counts as success; for example, province "A" and city
                            // "B" give the message "A B".
                            if (userInfo.getErrNum() == 0) {
                                resultCode = REQUEST_RESULT_SUCCESS;
                                sb.append(userInfo.getRetData().getProvince());
                                sb.append(" ");
                                sb.append(userInfo.getRetData().getCity());
                            } else {
                                // A non-zero server code is passed through as the result code, so
                                // callers can see codes other than 0 and -1.
                                resultCode = userInfo.getErrNum();
                                sb.append(userInfo.getRetMsg());
                            }
                        } else {
                            // Reached when parsing gives null or the entity has no retData, even
                            // though a body arrived.
                            sb.append("网络异常！");
                        }
                    }
                } else {
                    sb.append("网络异常！");
                }
                if(null != listener){
                    listener.onLoadEnd(resultCode, sb.toString());
                }
            }
        };
        // onLoadEnd is invoked from inside the submitted task, so it runs on whatever thread the
        // pool uses for it.
        IMThreadPoolUtil.getInstance().submit(runnable);
    }
    
    /**
     * 根据手机号码查询归属地
     * @param httpUrl    URL 请求路径
     * @param httpArg    ARG 手机号码, 参数 
     * @return 归属地信息
     */
    private static String request(String httpUrl, String httpArg) {
        String result = null;
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        HttpURLConnection connection = null;
        try {
            // The number is URL-encoded as UTF-8 and appended directly, because the base URL ends
            // in "phone=".
            String httpUrlStr = httpUrl + URLEncoder.encode(httpArg, "UTF-8");
            URL url = new URL(httpUrlStr);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");

            // 填入apikey到HTTP header
            connection.setRequestProperty("apikey", API_KEY);
            connection.setConnectTimeout(CONNECT_TIME_OUT); //设置连接超时时间
            connection.connect();

            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Lines are re-joined with CRLF, so the returned string ends with a line break and any
            // original line endings are normalised.
            while (true) {
                String strRead = reader.readLine();
                if (strRead == null) {
                    break;
                }
                sbf.append(strRead);
                sbf.append("\r\n");
            }
            reader.close();
            result = sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers the exception path; closing a BufferedReader again after the close in the try
            // block has no effect.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
