/*
 * Sends GET, POST and file-upload requests to several server URLs, adding the stored crypt key and
 * server token to most POSTs and the extra headers set through initHeader to every request. Each
 * call resolves its URL through LibSystemInfo, records the call tag in mHttpTag, and passes the
 * response to checkResp. checkResp posts a sticky logout event when the server content is a stale
 * or missing token. For async calls, setHttpRespListener keeps the caller's listener and registers
 * mTransitHttpRespListener with the base class; the mIsInTransit flag decides whether the next
 * notifySuccess or notifyError goes to the transit listener or to the caller's listener.
 */
package com.obvifen.lib.util;

import android.content.Context;

import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.http.HttpHelper;
import com.obvifen.base.http.HttpRespListener;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.OkHttpReqBody;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.R;
import com.obvifen.lib.event.UserEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;

/**
 * Each instance keeps per-call state (mHttpTag, mIsInTransit, listeners), so a new call on the
 * same instance overwrites the state of the previous call.
 */
public class LibHttpHelper extends HttpHelper {

    public static final int HTTP_CREATED = 201;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;

    public static final int SERVICE_RESULT_NO_INTERFACE = 9;
    
    /**
     * checkResp compares the server content with this value and with MSG_STALE_TOKEN; a match on
     * either posts the logout event.
     */
    public static final String MSG_MISSING_TOKEN = "missingToken";
    public static final String MSG_STALE_TOKEN = "staleToken";
    
    private String mHttpTag;

    private HashMap<String, ArrayList<String>> mHeaders;
    private HttpRespListener mHttpRespListener;
    private HttpRespStatus mRespParser;
    /**
     * True means the next notification goes to mTransitHttpRespListener. checkResp and the transit
     * onError clear it, and notifySuccess and notifyError set it back to true.
     */
    private boolean mIsInTransit = true;
    private boolean mIsRespInAsync = true;

    public LibHttpHelper(Context context) {
        super(context);
        // The three timeout values are passed to the base class once, when the helper is built.
        setTimeout(10000, 15000, 15000);
    }

    /**
     * Returns the same respObj it was given; it only has the side effect of the token check. A
     * null respObj skips everything, including clearing mIsInTransit.
     */
    private RespObj checkResp(RespObj respObj) {
        if (respObj != null) {
            boolean success = true;
            // Sync calls check the body only if the base status check passes; async calls always
            // check it, because isAsyncRequest makes this condition false.
            if(!isAsyncRequest() && !HttpRespStatus.isRespSuccess(respObj)) {
                success = false;
            }
            if (success) {
                if (mRespParser == null) {
                    mRespParser = new HttpRespStatus();
                }
                try {
                    // The parser is created on first use and reused after that. A null code throws
                    // in equals, which the catch below prints and swallows, just like any other
                    // parse failure.
                    String code = mRespParser.getServerContent(respObj);
                    // An expired or missing token means the user has to log in again
                    if (code.equals(MSG_STALE_TOKEN) || code.equals(MSG_MISSING_TOKEN)) {
                        // Posted sticky, so a subscriber that registers after this point still
                        // receives the logout event.
                        EventBusUtil.postSticky(UserEvent.build().logoutBeenKick("").
                                setContent(iContext.getString(R.string.str_token_fail)));
                    }
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
                finally{
                    // Runs even when parsing throws, so the next notification after a checked
                    // response goes to the caller's listener.
                    mIsInTransit = false;
                }
            }
            return respObj;
        }
        return respObj;
    }

    // Intercepts responses first so the token state can be checked before the caller's listener is notified
    private HttpRespListener mTransitHttpRespListener = new HttpRespListener() {

        @Override
        public void onSuccess(RespObj respObj) {
            // The token check runs before notifyResponse, so a logout event is already posted
            // before the caller hears of the result.
            checkResp(respObj);
            notifyResponse(respObj, 0, true);
        }

        @Override
        public void onError(RespObj respObj) {
            // Errors skip the token check and only clear the flag before forwarding.
            mIsInTransit = false;
            notifyResponse(respObj, 1, true);
        }
    };

    @Override
    public void setHttpRespListener(HttpRespListener httpRespListener) {
        this.mHttpRespListener = httpRespListener;
        // The base class only ever sees the transit listener. The caller's listener is reached
        // only through notifySuccess and notifyError.
        super.setHttpRespListener(mTransitHttpRespListener);
    }

    @Override
    public boolean isAsyncRequest() {
        // A request counts as async once a listener has been set. Before that, checkResp applies
        // the sync success check.
        return mHttpRespListener != null;
    }

    @Override
    protected void setHeader(Request.Builder requestBuilder, OkHttpReqBody okHttpReqBody) {
        super.setHeader(requestBuilder, okHttpReqBody);
        if (mHeaders != null) {
            Iterator<Map.Entry<String, ArrayList<String>>> it = mHeaders.entrySet().iterator();
            while (it.hasNext()) {
                // The first value of each key goes through header(), which replaces any value of
                // that name that super.setHeader set; later values are appended with addHeader.
                // For example, {"X": ["a","b"]} gives X: a and X: b. An empty list adds nothing
                // and keeps the base value.
                Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) it.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                if (val != null) {
                    ArrayList<String> valList = (ArrayList<String>) val;
                    int valLen = valList.size();
                    for (int i = 0; i < valLen; i++) {
                        if (i != 0) {
                            requestBuilder.addHeader(key.toString(), valList.get(i));
                        } else {
                            requestBuilder.header(key.toString(), valList.get(i));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean responseInAsync() {
        return mIsRespInAsync;
    }

    @Override
    protected void notifySuccess(RespObj respObj) {
        // The flag is read before it is reset, so the choice of listener reflects what checkResp
        // or onError did last.
        HttpRespListener httpRespListener = mIsInTransit ? mTransitHttpRespListener : mHttpRespListener;
        // Resetting before the call means the next notification begins at the transit listener
        // again, unless the listener clears the flag.
        mIsInTransit = true;
        httpRespListener.onSuccess(respObj);
    }

    @Override
    protected void notifyError(RespObj respObj) {
        HttpRespListener httpRespListener = mIsInTransit ? mTransitHttpRespListener : mHttpRespListener;
        mIsInTransit = true;
        httpRespListener.onError(respObj);
    }

    /**
     * <p>
     * 初始化请求头
     * </p>
     * 
     * @param headers
     */
    public void initHeader(HashMap<String, ArrayList<String>> headers) {
        // The map passed in is kept as it is, not copied, so later changes to it affect the
        // headers of later requests.
        this.mHeaders = headers;
    }

    /***
     * 百链网址，发送GET请求
     * 
     * @param param
     * @param tag
     */
    public RespObj callByGet(String param, String tag) {
        mHttpTag = tag;
        // param is the path that getServerUrl resolves into a full address; callFullUrlByGet takes
        // a complete URL instead.
        String url = LibSystemInfo.getServerUrl(iContext, param);
        return checkResp(sendGetRequest(url, mHttpTag));
    }
    
    /***
     * 百链网址，发送GET请求, 如果服务器已保存token，则发送给服务器
     * @param param
     * @param tag
     * @param serverToken
     */
    public RespObj callByGet(String param, String tag, String serverToken) {
        mHttpTag = tag;
        String url = LibSystemInfo.getServerUrl(iContext, param);
        return checkResp(sendGetRequest(url, mHttpTag, serverToken));
    }
    

    public RespObj callHomeworkByGet(String param, String tag, String serverToken) {
        mHttpTag = tag;
        String url = LibSystemInfo.getHomeworkUrl(iContext, param);
        return checkResp(sendGetRequest(url, mHttpTag, serverToken));
    }

    public RespObj callFullUrlByGet(String url, String tag) {
        mHttpTag = tag;
        return checkResp(sendGetRequest(url, mHttpTag));
    }
    
    public RespObj callHomeworkByPost(String param, String methodName, File[] listData, Map<String, Object> map, ProgressListener listener) {
        // The key and token are read again on each call, so a newly saved token is used at once.
        String cryptKey = LibCommonUtil.getCryptKey(iContext);
        String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
        String url = LibSystemInfo.getHomeworkUrl(iContext, param);
        mHttpTag = methodName;
        return checkResp(sendPostFileRequest(url, mHttpTag, listData, map, listener, cryptKey, serverToken));
    }
    
    public RespObj callHomeworkByPost(String param, String methodName, Map<Object, Object> map, int contentType) {
        final String PRIVATE_KEY = LibCommonUtil.getCryptKey(iContext);
        final String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
        final String serverContent = LibSystemInfo.getHomeworkUrl(iContext, param);
        mHttpTag = methodName;
        return checkResp(sendPostRequest(serverContent, mHttpTag, map, contentType , PRIVATE_KEY, serverToken));
    }

    /***
     * 百链网址，发送POST请求
     * 
     * @param param
     * @param methodName
     * @param map
     * @param contentType
     */
    public RespObj callByPost(String param, String methodName, Map<Object, Object> map, int contentType) {
        final String PRIVATE_KEY = LibCommonUtil.getCryptKey(iContext);
        final String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
        final String serverContent = LibSystemInfo.getServerUrl(iContext, param);
        mHttpTag = methodName;
        return checkResp(sendPostRequest(serverContent, mHttpTag, map, contentType , PRIVATE_KEY, serverToken));
    }
    
    /***
     * 发送消息接口，发送Post请求
     * 
     * @param param
     * @param methodName
     * @param map
     * @param contentType
     */
    public RespObj callCusMessageByPost(String param, String methodName, Map<Object, Object> map, int contentType) {
        final String PRIVATE_KEY = LibCommonUtil.getCryptKey(iContext);
        final String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
        final String serverContent = LibSystemInfo.getCusMessageUrl(iContext, param);
        mHttpTag = methodName;
        return checkResp(sendPostRequest(serverContent, mHttpTag, map, contentType , PRIVATE_KEY, serverToken));
    }
    
    /***
     * 统计，发送POST请求
     * 
     * @param param
     * @param methodName
     * @param params
     * @param contentType
     */
    public RespObj callStatisticsByPost(String param, String methodName, String params, int contentType) {
        String serverContent = LibSystemInfo.getStatisticsUrl(iContext, param);
        mHttpTag = methodName;
        // The body is sent as a plain string, without the crypt key or the server token.
        return checkResp(sendPostRequest(serverContent, mHttpTag, params, contentType));
    }
    
    public RespObj pushCmdByPost(String methodName, Map<Object, Object> map, int contentType){
        String serverContent = LibSystemInfo.getCmdPushUrl(iContext);
        mHttpTag = methodName;
        // Returns the raw result without passing it through checkResp, so token failures here do
        // not post a logout event.
        return sendPostRequestNew(serverContent, mHttpTag, map, contentType);
    }
    

    /***
     * 百链网址，发送POST请求列表文件
     * 
     * @param param
     * @param methodName
     * @param listData
     * @param map
     * @param listener
     */
    public RespObj callByPost(String param, String methodName, File[] listData, Map<String, Object> map, ProgressListener listener) {
        String cryptKey = LibCommonUtil.getCryptKey(iContext);
        String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
        String url = param.startsWith("http") ? param : LibSystemInfo.getServerResUrl(iContext, param);
        mHttpTag = methodName;
        return checkResp(sendPostFileRequest(url, mHttpTag, listData, map, listener, cryptKey, serverToken));
    }

    /***
     * 百链网址，发送POST请求列表文件
     * 
     * @param param
     * @param methodName
     * @param listData
     * @param map
     * @param moduleCode
     * @param listener
     */
    public RespObj callByPost(String param, String methodName, File[] listData, Map<String, Object> map, String moduleCode, ProgressListener listener) {
        String cryptKey = LibCommonUtil.getCryptKey(iContext);
        String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
        // Uses the LAN resource URL and passes moduleCode on to the base upload.
        String url = LibSystemInfo.getLanResUrl(iContext, param);
        mHttpTag = methodName;
        return checkResp(sendPostFileRequest(url, mHttpTag, listData, map, moduleCode, listener, cryptKey, serverToken));
    }
    
    public void setResponseInAsync(boolean respInAsync) {
        // Read by responseInAsync; the default is true.
        mIsRespInAsync = respInAsync;
    }

}
