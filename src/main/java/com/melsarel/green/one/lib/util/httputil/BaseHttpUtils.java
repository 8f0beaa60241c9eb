/*
 * Sends one HTTP request and returns its outcome as a RetObj, making up to three attempts.
 * baseConn stores the caller's crypt key and token in thread-local slots, checks the network and
 * opens a connection through NetWorkUtil. setRequestProperty then picks the headers and builds the
 * body for the chosen content type, and baseConn writes that body. A 200 response is read fully
 * and passed to dataParsing. RetObj state codes: 0 success, 2 no network, 3 non-200 status, 4
 * socket error, 5 empty body, 6 other error, 7 when dataParsing returned null.
 */
package com.melsarel.green.one.lib.util.httputil;

import android.content.Context;
import android.util.Log;

import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.rsautil.RSACoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 此类提供http访问的基础方法.
 */
public class BaseHttpUtils {
    public static final String POST = "POST";
    public static final String GET = "GET";
    private static final String Encode = "utf-8";
    /**
     * Equals the RetObj state that baseConn sets on success.
     */
    public static final int HTTP_CONNECT_OK = 0;
    /**
     * Selectors for the switch in setRequestProperty; any other value sends no headers and no
     * body.
     */
    public static final int rsaContentType = 0;
    public static final int xcryptoContentType = 1;
    public static final int jsonContentType = 2;
    public static final int jsonContentTypeNoToken = 3;
    public static String CErrorStart = "Error:";
    public static String CSucessStart = "OK:";
    /**
     * Every baseConn call overwrites these static values. setRequestProperty and dataParsing read
     * the calling thread's own values from threadCryptkey and threadToken.
     */
    public static String passwordCryptkey = "";
    public static String token = "";
    private static final ThreadLocal<String> threadCryptkey = new ThreadLocal<String>();
    private static final ThreadLocal<String> threadToken = new ThreadLocal<String>();
    /**
     * rsaJson is sent for rsaContentType and json for the other three selectors; cryptoJson is
     * only matched against response headers in dataParsing.
     */
    private static String rsaJson = "application/rsa-json";
    private static String cryptoJson = "application/crypto-json";
    private static String xcryptoJson = "application/x-crypto-json";
    private static String json = "application/json";

    /**
     * 发送http请求，得到响应结果
     * 
     * @param url
     *            ，请求的地址
     * @param params
     *            ，请求的参数
     * @param mContext
     *            ，os相关必要的环境信息
     * @param contentType
     *            ，请求的consentType，比如：rsaContentType，xcryptoContentType，
     *            jsonContentType
     * @param ctimeout
     *            ，连接目标的超市时间
     * @param rtimeout
     *            ，读取目标的超市时间
     * @param requestMethod
     *            ，请求方式，比如：GET或POST
     * @param moduleCryptkey
     *            ，来源的模块是加密解密。如果没有，null即可。
     * @param moduleToken
     *            ，模块的token.如果没有，空字符注明空字符串，null即可。
     * @return
     */
    public static RetObj baseConn(String url, Map<String, Object> params,
            Context mContext, int contentType, int ctimeout, int rtimeout,
            int reCount, String requestMethod, String moduleCryptkey,
            String moduleToken) {
        // These must be stored before the request: setRequestProperty reads threadToken and
        // dataParsing reads threadCryptkey.
        passwordCryptkey = moduleCryptkey;
        token = moduleToken;
        threadCryptkey.set(moduleCryptkey);
        threadToken.set(moduleToken);
        // Attempt counter. It is set to 3 only after a non-empty 200 response, and every other
        // outcome moves on to the next attempt, so the returned RetObj reflects the last attempt
        // made.
        int i = 0;
        RetObj retObj = new RetObj();
        // With no network, no attempt is made and state 2 is returned at once.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            for (; i < 3; i++) {
                HttpURLConnection hc = null;
                OutputStream os = null;
                InputStream is = null;
                ByteArrayOutputStream bos = null;
                try {
                    hc = NetWorkUtil.BestNetConnection(mContext, url);
                    // Only POST sets the method explicitly; any other value leaves the
                    // connection's default method.
                    if (requestMethod.equals(POST)) {
                        hc.setDoInput(true);
                        hc.setDoOutput(true);
                        hc.setRequestMethod(POST);
                        hc.setUseCaches(false);
                    }
                    // A timeout of 0 means 60000 ms here rather than an infinite wait; e.g.
                    // ctimeout 0 gives 60 s, while ctimeout 15000 gives 15 s.
                    hc.setConnectTimeout((ctimeout == 0) ? 60000 : ctimeout);

                    hc.setReadTimeout((rtimeout == 0) ? 60000 : rtimeout);

                    // Headers must be set before getOutputStream or getResponseCode opens the
                    // request, which is why this call precedes the write.
                    byte[] vals = setRequestProperty(mContext, hc, params,
                            contentType);
                    // Null (no params, empty params, unknown selector or an encoding failure)
                    // means no body is written.
                    if (vals != null) {
                        hc.setDoOutput(true);
                        os = hc.getOutputStream();
                        os.write(vals);
                        os.flush();
                    }

                    // getResponseCode sends the request if it is not sent yet; any status other
                    // than 200, including other 2xx codes, gives state 3.
                    if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = hc.getInputStream();
                        bos = new ByteArrayOutputStream();
                        // The whole body is read into memory in 8 KB chunks before parsing.
                        byte[] bss = new byte[8192];
                        int ch = 0;
                        while ((ch = is.read(bss)) != -1) {
                            bos.write(bss, 0, ch);
                        }
                        byte[] dataByte = bos.toByteArray();
                        Object obj = null;
                        if (dataByte != null && dataByte.length > 0) {
                            // The raw bytes are stored in rets even when parsing fails, so they
                            // are still available under state 7.
                            obj = dataParsing(hc, dataByte);
                            if (obj == null) {
                                retObj.setState(7);
                                retObj.setMsg(HttpTipUtil.getMessage(7));
                            } else {
                                retObj.setState(0);
                                retObj.setMsg(HttpTipUtil.getMessage(0));
                            }
                            retObj.setRets(dataByte);
                            retObj.setObj(obj);
                            // Both state 0 and state 7 stop further attempts.
                            i = 3;
                        } else {
                            // An empty 200 body counts as a failure and is retried.
                            retObj.setState(5);
                            retObj.setMsg(HttpTipUtil.getMessage(5));
                            retObj.setRets(null);
                        }
                    } else {
                        retObj.setState(3);
                        retObj.setMsg(HttpTipUtil.getMessage(3));
                        retObj.setRets(null);
                    }
                } catch (SocketTimeoutException e) {
                    // Timeouts and other socket errors both map to state 4 and retry.
                    Log.e("GIMIS", "connection time out");
                    e.printStackTrace();
                    retObj.setState(4);
                    retObj.setMsg(HttpTipUtil.getMessage(4));
                    retObj.setRets(null);
                    System.out.println("*********************************");
                    System.out
                            .println(" socket ：The operation timed out");
                    System.out.println("*********************************");
                    continue;
                } catch (SocketException e) {
                    Log.e("GIMIS", "connection failed");
                    e.printStackTrace();
                    retObj.setState(4);
                    retObj.setMsg(HttpTipUtil.getMessage(4));
                    retObj.setRets(null);
                    System.out.println("*********************************");
                    System.out
                            .println(" socket ：The operation failed");
                    System.out.println("*********************************");
                    continue; 
                } catch (Exception e) {
                    // Any other exception, e.g. an IOException while writing the body, gives state
                    // 6; the loop still goes on to the next attempt.
                    e.printStackTrace();
                    retObj.setState(6);
                    retObj.setMsg(HttpTipUtil.getMessage(6));
                    retObj.setRets(null);
                } finally {
                    // Streams and the connection are released after every attempt, whatever its
                    // outcome, before the next attempt opens a fresh connection.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (hc != null) {
                        hc.disconnect();
                    }
                }
            }
        } else { // 无网络
            Log.e("GIMIS", "no network connection");
            retObj.setState(2);
            retObj.setMsg(HttpTipUtil.getMessage(2));
            retObj.setRets(null);
        }
        return retObj;
    }

    /**
     * 根据参数params的size是否大于0，查看是否要设置RequestProperty。
     * 
     * @param hc
     * @param params
     * @param contentTye
     * @return
     */
    private static byte[] setRequestProperty(Context mContext,
            HttpURLConnection hc, Map<String, Object> params, int contentTye) {
        // Stays null unless params is non-empty and contentTye matches a case; the returned array
        // is written as the request body exactly as it is.
        byte[] bytes = null;
        if (params != null) {
            try {
                if (params.size() > 0) {
                    switch (contentTye) {
                    // The JSON form of params, as UTF-8 bytes, is encrypted with RSACoder's public
                    // key, and no token header is sent.
                    case rsaContentType:
                        hc.setRequestProperty("Content-Type", rsaJson);
                        bytes = RSACoder
                                .encryptByPublicKey(JsonUtils
                                        .parseObj2Json(params).getBytes(Encode));
                        break;
                    // Sends the same headers and body as jsonContentType: this thread's token plus
                    // plain UTF-8 JSON.
                    case xcryptoContentType:
                        hc.setRequestProperty("token", threadToken.get());
                        hc.setRequestProperty("Content-Type", json);
                        bytes = JsonUtils.parseObj2Json(params).getBytes(Encode);
                        break;
                    case jsonContentType:
                        hc.setRequestProperty("token", threadToken.get());
                        hc.setRequestProperty("Content-Type", json);
                        bytes = JsonUtils.parseObj2Json(params).getBytes(Encode);
                        break;
                    // Same JSON body, without a token header.
                    case jsonContentTypeNoToken:
                        hc.setRequestProperty("Content-Type", json);
                        bytes = JsonUtils.parseObj2Json(params).getBytes(Encode);
                        break;
                    default:
                        break;
                    }
                }
                return bytes;
            } catch (Exception e) {
                // Headers set before the failure stay on the connection, and the method returns
                // null, so the request goes out with no body.
                e.printStackTrace();
            }
        }
        return bytes;
    }
    /**
     * 简单的将集合中的参数组织成特定的格式，以便放在RequestProperty中。
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public static String prepareParam(Map<String, Object> params)
            throws Exception {
        // Builds key=value pairs joined by '&' in the map's iteration order, URL-encoding each
        // value as UTF-8 but leaving keys unchanged. For example, {a=1, b=x y} gives a=1&b=x+y,
        // and an empty map gives an empty string. A null value throws NullPointerException to the
        // caller.
        Set<String> keys = params.keySet();
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String keyValue = URLEncoder.encode(params.get(key).toString(),
                    Encode);
            // Adds '&' only once the buffer holds more than one character, which after a first
            // pair such as a=1 it does.
            if (sb.length() > 1) {
                sb.append("&");
            }
            sb.append(key).append("=").append(keyValue);
        }
        return sb.toString();
    }

    /**
     * 根据返回的header值，进行判断。
     * 
     * @param hc
     * @param rets
     * @return
     */
    private static Object dataParsing(HttpURLConnection hc, byte[] rets) {
        // Looks only at the first Content-Type value. If it equals application/crypto-json
        // exactly, the body is decrypted with threadCryptkey and inflated. Otherwise the bytes
        // are decoded with the platform default charset.
        try {
            Object obj = null;
            Map<String, List<String>> map = hc.getHeaderFields();
            // The method returns on the first Content-Type value it finds. The outer loop only
            // repeats the same lookups when that list is empty, and then ends with null.
            for (int i = 0; i < map.size(); i++) {
                List<String> list = map.get("Content-Type");
                // Falls back to the lower-case key. If neither key is present, list is null, the
                // size call throws, and the catch returns null, which baseConn reports as state 7.
                if (list == null || list.size() == 0) {
                    list = map.get("content-type");
                }
                for (int j = 0; j < list.size(); j++) {
                    String contentType = list.get(j);
                    // A value with a parameter, such as application/crypto-json; charset=utf-8, is
                    // not equal to cryptoJson and takes the plain-text branch.
                    if (contentType.equals(cryptoJson)) {
                        obj = new String(CryptUtil.Inflate(CryptUtil.decrypt(
                                rets, threadCryptkey.get())));
                    } else {
                        obj = new String(rets);
                    }
                    return obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
