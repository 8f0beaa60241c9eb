/*
 * Singleton contact service that queries and registers points over HTTP. Each public request
 * method checks the server on the caller's thread, then does the request on a new thread. It reads
 * the JSON envelope's reason and data, maps each entry to a GMPoint (id to id, nn to desc, di to
 * domainId) and passes the list to the callback.
 */
package com.green.messenger.core.service.point.impl;

import com.green.framework.util.net.http.WebService;
import com.green.framework.util.security.MD5;
import com.green.framework.util.share.ShareUtil;
import com.green.framework.util.share.StringUtil;
import com.green.messenger.core.service.event.PointCallback;
import com.green.messenger.core.service.point.CloudPointService;
import com.green.messenger.core.service.util.GMService;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.Point;
import com.green.messenger.model.impl.GMPoint;
import com.green.messenger.util.GMCode;
import com.green.messenger.util.Messenger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是终端点服务实现类。
 *
 */
public class GMPointService extends GMService implements CloudPointService {
	/**
	 * Created eagerly when the class loads and returned by getInstance.
	 */
	private static CloudPointService instance = new GMPointService();

	/**
	 * 返回终端点服务单实例。
	 * 
	 * @return 终端点服务单实例。
	 */
	public static CloudPointService getInstance() {
		return instance;
	}

	@Override
	public Messenger.PointState getState() {
		return null;
	}

	@Override
	public List<Point> getPointState(List<String> pointIds) {
		return null;
	}

	@Override
	public void getPoints(final PointCallback callback) {
		// When the server check fails, the error is reported at once on the caller's thread with
		// code 4.
		if (!checkServer(false)) {
			callback.error(4,
					GMCode.getMessage(4));
			return;
		}

		final WebService ws = new WebService(getAuthorizationHead());
		final CloudServer server = getServer();
		final PointCallback cb = callback;

		// Callbacks fire on this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// access to web service
				String url = WebService
						.buildUrl(
								server,
								"/roster/contact/query/mycontact?getdetail=0&time=&dt="
										+ getDeviceType());
				// The query sends getdetail=0 with an empty time value, plus the device type from
				// the inherited getDeviceType.
				String strResult = ws.get(url);

				// handle response
				if (strResult == null) {
					cb.error(2,
							GMCode.getMessage(2));
				} else {
					try {
						JSONObject js = new JSONObject(strResult);

						JSONObject reason = ShareUtil.getObject(js, "reason");
						JSONArray data = ShareUtil.getArray(js, "data");

						if (reason != null) {
							String code = ShareUtil.getValue(reason, "code");
							// A non-200 code is reported as 405 with the message and code, for
							// example "denied(403)".
							if (!code.equals("200")) {
								cb.error(405, ShareUtil
										.getValue(reason, "message")
										+ "("
										+ code
										+ ")");
								return;
							}
						}

						// A response with no data array, or an empty one, yields success with an
						// empty list.
						List<Point> ps = new ArrayList<Point>();

						if (data != null) {
							for (int i = 0; i < data.length(); i++) {
								// An element that is not a JSON object throws JSONException, which
								// is caught below and reported as code 2.
								JSONObject object = data.getJSONObject(i);
								Point point = new GMPoint();
								point.setId(ShareUtil.getValue(object, "id"));
								point.setDesc(ShareUtil.getValue(object, "nn"));
								point.setDomainId(ShareUtil
										.getValue(object, "di"));
								ps.add(point);
							}
						}
						cb.success(ps);
					} catch (JSONException e) {
						e.printStackTrace();
						cb.error(2,
								GMCode.getMessage(2));
					}
				}
			}
		}).start();
	}

	@Override
	public void register(final Point newPoint, final PointCallback callback) {
		if (!checkServer(false)) {
			callback.error(4,
					GMCode.getMessage(4));
			return;
		}

		// This request is built without the authorization header that getPoints uses.
		final WebService ws = new WebService();
		final CloudServer server = getServer();
		final PointCallback cb = callback;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// access to web service
				String url = WebService.buildUrl(server,
						"/roster/contact/register");
				// The body starts with empty email and number fields and sex set to 1;
				// setFieldValue then adds id, name, domainid and key in turn.
				String body = "email=&number=&sex=" + 1;
				body = StringUtil.setFieldValue(body, "id", newPoint.getId());
				body = StringUtil
						.setFieldValue(body, "name", newPoint.getDesc());
				body = StringUtil.setFieldValue(body, "domainid",
						newPoint.getDomainId());
				// The key is sent as the MD5 encoding of the point's key, not the raw value.
				body = StringUtil.setFieldValue(body, "key",
						MD5.encode(newPoint.getKey()));

				String strResult = ws.post(url, body);

				// handle response
				if (strResult == null) {
					cb.error(2,
							GMCode.getMessage(2));
				} else {
					try {
						JSONObject js = new JSONObject(strResult);

						JSONObject reason = ShareUtil.getObject(js, "reason");
						JSONObject data = ShareUtil.getObject(js, "data");

						if (reason != null) {
							String code = ShareUtil.getValue(reason, "code");
							if (!code.equals("200")) {
								// A failed registration is reported with code 1, not the 405 that
								// getPoints uses.
								cb.error(1, ShareUtil
										.getValue(reason, "message")
										+ "("
										+ code
										+ ")");
								return;
							}
						}

						// The list holds at most one point; when data is absent, success receives
						// an empty list.
						List<Point> ps = new ArrayList<Point>();
						Point point = new GMPoint();

						if (data != null) {
							point.setId(ShareUtil.getValue(data, "id"));
							point.setDesc(ShareUtil.getValue(data, "nn"));
							point.setDomainId(ShareUtil.getValue(data, "di"));
							ps.add(point);
						}
						cb.success(ps);
					} catch (JSONException e) {
						e.printStackTrace();
						cb.error(2,
								GMCode.getMessage(2));
					}
				}
			}
		}).start();
	}

	@Override
	public String getServerGroupName() {
		// Names the server group that the inherited server lookup uses for this service, the same
		// group as the message service.
		return "webservers";
	}

}
