/*
 * Authenticates a user against the auth server group and keeps the resulting Point as the
 * process-wide current session. login, logout and getServerRealTime each check the server on the
 * calling thread and report that failure synchronously through the callback. They then do the
 * network call on a new thread, so success and later errors arrive on that background thread.
 * login and logout fill a query-string template taken from the server entry and POST it, and their
 * JSON reply replaces the stored Point that getSessionState inspects.
 */
package com.green.messenger.core.service.auth.impl;

import com.green.framework.util.net.http.WebService;
import com.green.framework.util.security.MD5;
import com.green.framework.util.share.DateUtil;
import com.green.framework.util.share.ShareUtil;
import com.green.framework.util.share.StringUtil;
import com.green.messenger.core.service.auth.CloudAuthService;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.AuthCallback;
import com.green.messenger.core.service.event.ServerTimeCallback;
import com.green.messenger.core.service.log.GMLog;
import com.green.messenger.core.service.util.GMService;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.Point;
import com.green.messenger.model.impl.GMPoint;
import com.green.messenger.util.GMCode;
import com.green.messenger.util.Messenger;

import java.io.IOException;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GMAuthService extends GMService implements CloudAuthService
{
	private     static final String 		         TAG 	   = GMAuthService.class.getSimpleName();
	/**
	 * Eagerly created singleton; login and logout write the session through it, so every caller
	 * sees one current Point.
	 */
	private     static  CloudAuthService             instance  = new GMAuthService();
	private                Point                     point     = new GMPoint();

	public static CloudAuthService getInstance()
	{
		return instance;
	}

	/**
	 * Gives the group key GMConfig.AUTH_SERVERS; GMConfig.getServer resolves such a key to the
	 * first server of that group.
	 */
	@Override
	public String getServerGroupName() { return GMConfig.AUTH_SERVERS; }

	//CloudAuthService/////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void login(final String pointId, final String key, final AuthCallback callback)
	{
        // Fails fast on the caller's thread, before any thread is started.
        if(!checkServer(false)){
            callback.error(4, GMCode.getMessage(4));
            return;
        }
		final WebService ws = new WebService();
		final CloudServer server = getServer();
		final AuthCallback cb = callback;

		new Thread(new Runnable() {
			public void run()
			{
                // The server's login entry holds path and body template joined by '?': a value
                // 'p?username=' splits into path 'p' and template 'username=', while a value with
                // no '?' yields one piece and is rejected below. Pieces after a second '?' are
                // ignored.
                String [] params = server.getValue("login").split("[?]");
                if(params.length<2){
                    cb.error(4, GMCode.getMessage(5));
                    return;
                }
                String url = ws.buildUrl(server,params[0]);
                String body = params[1];
                body=StringUtil.setValue(body,"username",pointId);
                body=StringUtil.setValue(body,"password", MD5.encode(key));
                body=StringUtil.setValue(body,"devicetype",getDeviceType());
                body=StringUtil.setValue(body,"pushid","");

                GMLog.d(TAG, "request: \r\nurl -> " + url);

				// Blocking POST; a null result is treated as no response from the server and
				// reported with code 2.
				String strResult = ws.post(url,body);

                if (strResult == null) {
                    GMLog.d(TAG, "server no response.");
                    cb.error(2, GMCode.getMessage(2));
                    return;
                }

				try{
                    GMLog.d(TAG, "response received.");
					
	                JSONObject js = new JSONObject(strResult);
	                JSONObject jsReason = ShareUtil.getObject(js,"reason");
	                JSONObject jsData = ShareUtil.getObject(js,"data");
	                Point point = new GMPoint();
					// An absent reason object is accepted; only a present code other than the
					// string 200 is rejected, with code 405.
					if (jsReason != null) {
						if(!ShareUtil.getValue(jsReason, "code").equals("200")){
							cb.error(405, GMCode.getMessage(405));
							return;
						}
					}
	                if(jsData != null){
	                	point.setDomainId("");
	                	point.setId(ShareUtil.getValue(jsData,"id"));
	                	point.setDesc(ShareUtil.getValue(jsData,"nn"));
	                    point.setToken(ShareUtil.getValue(jsData,"mbtk"));

                        // The Point is stored before its state is set; since the same object is
                        // stored, the stored session also ends up MobileOnline.
                        GMAuthService.getInstance().setCurrentPoint(point);

	                    point.setState(Messenger.PointState.MobileOnline);
	                } else {
	                    // A reply without data counts as failure even when the reason code was
	                    // 200.
	                    cb.error(GMCode.NETWORK_ERROR, GMCode.getMessage(GMCode.NETWORK_ERROR));
	                    return;
	                }
	                cb.success(point);
				}catch(JSONException e){
					// Malformed JSON is reported like a missing response, code 2.
					GMLog.d(TAG, "exception: " + e.getMessage());
                    cb.error(2, GMCode.getMessage(2));
				}
			}
		}).start();
	}

	@Override
	public void logout(final AuthCallback callback)
	{
        if(!checkServer(false)){
            callback.error(4,GMCode.getMessage(4));
            return;
        }

		final WebService ws = new WebService();
		final CloudServer server = getServer();
		final AuthCallback cb = callback;
		new Thread(new Runnable() {
			public void run()
			{
				String [] params = server.getValue("logout").split("[?]");
				Point cp = GMAuthService.getInstance().getCurrentPoint();
                if(params.length<2 || point==null){
                    cb.error(4,GMCode.getMessage(5));
                    return;
                }
                String url = ws.buildUrl(server,params[0]);
                String body = params[1];
                // Identifies the session to end by the stored id and token.
                body=StringUtil.setValue(body,"username",cp.getId());
                body=StringUtil.setValue(body,"token",cp.getToken());
                body=StringUtil.setValue(body,"devicetype",getDeviceType());

                String strResult = ws.post(url,body);

                if (strResult == null) {
                    cb.error(2,GMCode.getMessage(2));
                    return;
                }

				try {
                    JSONObject js = new JSONObject(strResult);
                    JSONObject jsReason = ShareUtil.getObject(js,"reason");
                    JSONObject jsData = ShareUtil.getObject(js,"data");
                    Point point = new GMPoint();
					if (jsReason != null) {
						if(!ShareUtil.getValue(jsReason, "code").equals("200")){
							cb.error(405,GMCode.getMessage(405));
							return;
						}
					}
                    // With or without data in the reply, the stored Point is replaced by one with
                    // an empty token and Offline state, so getSessionState turns false; without
                    // data the previous id is kept and no desc is set.
                    if(jsData != null){
                        point.setDomainId("");
                        point.setId(ShareUtil.getValue(jsData,"id"));
                        point.setDesc(ShareUtil.getValue(jsData,"nn"));
                        point.setToken("");

                        GMAuthService.getInstance().setCurrentPoint(point);

                        point.setState(Messenger.PointState.Offline);
                    } else {
                        point.setDomainId("");
                        point.setId(cp.getId());
                        point.setToken("");

                        GMAuthService.getInstance().setCurrentPoint(point);

                        point.setState(Messenger.PointState.Offline);
                    }
                    cb.success(point);
				}catch (JSONException e) {
					e.printStackTrace();
                    cb.error(2,GMCode.getMessage(2));
				}
			}
		}).start();
	}

	@Override
	public Point getCurrentPoint() { return this.point; }

	@Override
	public void setCurrentPoint(Point point) { this.point = point; }

	/**
	 * True only when a Point is stored and both its token and id are non-empty; the empty token
	 * written by logout is what ends the session here.
	 */
	@Override
	public boolean getSessionState() { return point != null && !point.getToken().equals("") && !point.getId().equals(""); }

	@Override
	public void getServerRealTime(final ServerTimeCallback callback)
	{
		if(!checkServer(false)){
			GMLog.d(TAG, "Get host time error.");
			callback.error(4, GMCode.getMessage(4));
			return;
		}
		// Unlike login and logout, this call sends the inherited authorization headers and fetches
		// with OkHttp directly.
		final WebService ws = new WebService(getAuthorizationHead());
		final CloudServer server = getServer();
		new Thread(new Runnable()
		{
			public void run(){
				String url = ws.buildUrl(server, "/auth/now");
				OkHttpClient client = ws.getHttpClient(5, 10, 10);
				Request request = new Request.Builder().url(url).build();
				try {
					// execute blocks this background thread until the reply arrives or the
					// client's timeouts expire.
					Response response = client.newCall(request).execute();
					byte[] b = response.body().bytes();
					if(b==null){
						GMLog.d(TAG, "获取网络时间错误！");
						callback.error(2, GMCode.getMessage(2));
					}
					String strContent = new String(b, "UTF-8");
					JSONObject josnData = new JSONObject(strContent);
					// getJSONObject and getString throw JSONException when a key is missing, so a
					// reply without data or time ends in the catch below with code 2.
					JSONObject jsData = josnData.getJSONObject("data");
					if(jsData !=null){
						// The time text must match the pattern year-month-day hour:minute:second.
						Date date = DateUtil.getDate(jsData.getString("time"), "yyyy-MM-dd HH:mm:ss");
						callback.success(date);
					}
				} catch (IOException e) {
					e.printStackTrace();
					GMLog.d(TAG, e.getMessage());
					callback.error(2, GMCode.getMessage(2));
				} catch (JSONException e) {
					e.printStackTrace();
					GMLog.d(TAG, e.getMessage());
					callback.error(2, GMCode.getMessage(2));
				}
			}
		}
		).start();
	}
}
