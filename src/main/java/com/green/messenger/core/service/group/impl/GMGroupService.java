/*
 * Implements the group service over HTTP. Each public method runs the GMService server check,
 * builds a WebService with the authorization header, captures the current server on the caller's
 * thread, and then sends its request on a new background thread. Responses are JSON objects with
 * an optional "reason" object and a "data" part. A null response or unparsable JSON reports code
 * 2, a reason code other than "200" reports 405, and otherwise the result goes to the callback. A
 * failed server check reports code 4 before any thread starts, so callbacks can arrive on the
 * caller's thread or on a worker thread.
 */
package com.green.messenger.core.service.group.impl;

import com.green.framework.util.net.http.WebService;
import com.green.framework.util.share.ShareUtil;
import com.green.framework.util.share.StringUtil;
import com.green.messenger.core.service.auth.impl.GMAuthService;
import com.green.messenger.core.service.event.GroupCallback;
import com.green.messenger.core.service.event.GroupChangeCallback;
import com.green.messenger.core.service.group.CloudGroupService;
import com.green.messenger.core.service.util.GMService;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.Group;
import com.green.messenger.model.Point;
import com.green.messenger.model.impl.GMGroup;
import com.green.messenger.model.impl.GMPoint;
import com.green.messenger.util.GMCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on GMService for checkServer, getServer, getAuthorizationHead and getDeviceType, which
 * every request below uses in the same order.
 */
public class GMGroupService extends GMService implements CloudGroupService {

    // Singleton group service
    private static CloudGroupService instance = new GMGroupService();

    /**
     * 描述：获取单例对象
     * @return 群组服务
     */
    public static CloudGroupService getInstance() {
        // The instance is created when the class loads, so every caller shares one object and no
        // lazy initialisation or locking is involved.
        return instance;
    }

    /**
     * Constant server group name; no method in this class reads it itself.
     */
    public String getServerGroupName() {
        return "webservers";
    }

    /**
     * Lists the groups visible to the authorized user and delivers them as id and desc pairs;
     * success and error are each called at most once per call.
     */
    public void getGroups(final GroupCallback callback) {
        // When the check fails, code 4 is reported synchronously on the calling thread and no
        // request or thread is created.
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            // The header and server are fixed here, before the thread starts, so the request goes
            // to the server chosen at call time even if it changes before run executes.
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    // The keyword is sent empty, and dt carries the device type from GMService.
                    String url = ws.buildUrl(server, "/group/list?keyword=&dt=" + getDeviceType());
                    String strResult = ws.get(url);
                    // A null body from WebService.get is reported as code 2, the same code used
                    // for unparsable JSON below.
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONArray data = ShareUtil.getArray(js, "data");
                            JSONObject object;
                            // A missing reason object counts as success. Only a reason whose code
                            // differs from the string "200" stops here; for example, code "500"
                            // with message "busy" reports 405 and "busy(500)".
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            List<Group> groups = new ArrayList<Group>();
                            // An absent data array still ends in success, with an empty list; each
                            // entry fills only id and desc.
                            if(data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    object = data.getJSONObject(i);
                                    Group group = new GMGroup();
                                    group.setId(ShareUtil.getValue(object, "id"));
                                    group.setDesc(ShareUtil.getValue(object, "desc"));
                                    groups.add(group);
                                }
                            }
                            callback.success(groups);
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches one group with its owner and members, and wraps it in a one-element list so it fits
     * GroupCallback.
     */
    public void getGroupInfo(final String groupID, final GroupCallback callback) {
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    // groupID is inserted into the path as given, and the time parameter is sent
                    // empty.
                    String url = ws.buildUrl(server, "/group/info/" + groupID + "?time=&dt=" + getDeviceType());
                    String strResult = ws.get(url);
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONArray gs = ShareUtil.getArray(js, "data");
                            JSONObject data = null;
                            // Only the first entry of the data array is read, and any further
                            // entries are ignored; a non-object first entry throws and is reported
                            // as code 2.
                            if(gs != null && gs.length() > 0) {
                                data = gs.getJSONObject(0);
                            }
                            // The reason check runs after the first entry is picked, so a failed
                            // parse of that entry reports code 2 even when the reason would have
                            // reported 405.
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            // When data is missing or empty, the list still holds one GMGroup with
                            // no fields set, so success alone does not show that the group was
                            // found.
                            Group group = new GMGroup();
                            if(data != null) {
                                group.setId(ShareUtil.getValue(data, "id"));
                                group.setDesc(ShareUtil.getValue(data, "desc"));
                                group.setOwnerId(ShareUtil.getValue(data, "owner"));
                                List<Point> points = new ArrayList<Point>();
                                // An absent members array leaves the group with an empty member
                                // list rather than none.
                                JSONArray members = ShareUtil.getArray(data, "members");
                                if(members != null) {
                                    JSONObject object;
                                    for (int i = 0; i < members.length(); i++) {
                                        object = members.getJSONObject(i);
                                        Point point = new GMPoint();
                                        point.setId(ShareUtil.getValue(object, "id"));
                                        // The member's display name comes from the "nn" field and
                                        // is stored as the point's desc.
                                        point.setDesc(ShareUtil.getValue(object, "nn"));
                                        points.add(point);
                                    }
                                }
                                group.setMembers(points);
                            }
                            List<Group> groups = new ArrayList<Group>();
                            groups.add(group);
                            callback.success(groups);
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Creates the group on the server and reports success with the caller's own Group object;
     * nothing from the response data is copied into it.
     */
    public void create(final Group group, final GroupCallback callback) {
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            // This changes the passed group before the request is sent: its owner becomes the
            // current point's id, and this same object is what success later returns. A current
            // point must exist at this moment.
            group.setOwnerId(GMAuthService.getInstance().getCurrentPoint().getId());
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    String url = ws.buildUrl(server, "/group/create");
                    // The body starts empty and grows by one setFieldValue call per field; intro
                    // is always sent empty and pte is always "0".
                    String body = "";
                    body = StringUtil.setFieldValue(body, "groupId", group.getId());
                    body = StringUtil.setFieldValue(body, "desc", group.getDesc());
                    body = StringUtil.setFieldValue(body, "intro", "");
                    body = StringUtil.setFieldValue(body, "pte", "0");
                    // The current point is read again on the worker thread, so the owner set above
                    // and the first member listed come from two separate reads.
                    String currentPointID = GMAuthService.getInstance().getCurrentPoint().getId();
                    // The creator always comes first, and listed points whose id matches it
                    // ignoring case are skipped. For example, current "a" with members "A" and "b"
                    // gives "a,b". Other duplicates are kept, and group.getMembers() must not be
                    // null.
                    String members = currentPointID;
                    for(Point point : group.getMembers()) {
                        if(!point.getId().equalsIgnoreCase(currentPointID)) {
                            members += "," + point.getId();
                        }
                    }
                    body = StringUtil.setFieldValue(body, "member", members);
                    String strResult = ws.post(url, body);
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONObject data = ShareUtil.getObject(js, "data");
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            // The response data is parsed but not read; success receives a
                            // one-element list holding the same group instance that was passed in.
                            List<Group> groups = new ArrayList<Group>();
                            groups.add(group);
                            callback.success(groups);
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Adds the listed point ids to the group in one request and reports the server's reason
     * message on success.
     */
    public void addMember(final String groupID, final List<String> members, final GroupChangeCallback callback) {
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    String url = ws.buildUrl(server, "/group/member/add");
                    String body = "";
                    body = StringUtil.setFieldValue(body, "groupId", groupID);
                    // The ids are joined with commas, so "x" and "y" give "x,y". The first-element
                    // test checks whether the string built so far is empty, so a leading empty id
                    // is replaced: "" then "y" gives "y". An empty list sends an empty member
                    // field.
                    String memberList = "";
                    for(String pointID : members) {
                        if(memberList.equalsIgnoreCase("")) {
                            memberList = pointID;
                        }
                        else {
                            memberList += ("," + pointID);
                        }
                    }
                    body = StringUtil.setFieldValue(body, "member", memberList);
                    // The request is a POST of the built body; a null result is reported as code
                    // 2, as in the read methods.
                    String strResult = ws.post(url, body);
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONObject data = ShareUtil.getObject(js, "data");
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            // Success passes back the requested groupID unchanged, together with
                            // the reason message text.
                            callback.success(groupID, ShareUtil.getValue(reason, "message"));
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Mirrors addMember step for step, including how the id list is joined, but posts to the
     * remove path.
     */
    public void removeMember(final String groupID, final List<String> members, final GroupChangeCallback callback) {
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    String url = ws.buildUrl(server, "/group/member/remove");
                    String body = "";
                    body = StringUtil.setFieldValue(body, "groupId", groupID);
                    // The ids are joined as in addMember, so ["x","y"] becomes "x,y" and an empty
                    // list sends an empty field.
                    String memberList = "";
                    for(String pointID : members) {
                        if(memberList.equalsIgnoreCase("")) {
                            memberList = pointID;
                        }
                        else {
                            memberList += ("," + pointID);
                        }
                    }
                    body = StringUtil.setFieldValue(body, "member", memberList);
                    String strResult = ws.post(url, body);
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONObject data = ShareUtil.getObject(js, "data");
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            // As in addMember, success carries the requested id and the server's
                            // reason message.
                            callback.success(groupID, ShareUtil.getValue(reason, "message"));
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Leaves the group as the user named by the authorization header; only groupId is sent, with
     * no member list.
     */
    public void exit(final String groupID, final GroupChangeCallback callback) {
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    String url = ws.buildUrl(server, "/group/exit");
                    String body = "";
                    body = StringUtil.setFieldValue(body, "groupId", groupID);
                    // The outcome follows the shared pattern: null means code 2, a non-"200"
                    // reason means 405, and anything else means success.
                    String strResult = ws.post(url, body);
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONObject data = ShareUtil.getObject(js, "data");
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            // Success reports the id that was passed in, not one read from the
                            // response.
                            callback.success(groupID, ShareUtil.getValue(reason, "message"));
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Asks the server to dissolve the group, posting only groupId; any permission refusal arrives
     * as a non-"200" reason and is reported as 405.
     */
    public void destroy(final String groupID, final GroupChangeCallback callback) {
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    String url = ws.buildUrl(server, "/group/destroy");
                    String body = "";
                    body = StringUtil.setFieldValue(body, "groupId", groupID);
                    // A missing response is reported as code 2 and no retry is attempted.
                    String strResult = ws.post(url, body);
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONObject data = ShareUtil.getObject(js, "data");
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            // On success the callback gets the requested id and the reason
                            // message.
                            callback.success(groupID, ShareUtil.getValue(reason, "message"));
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Renames the group: the new name travels in the desc field, the same field create uses for
     * the group's name.
     */
    public void updateName(final String groupID, final String groupDesc, final GroupChangeCallback callback) {
        if(!checkServer(false)) {
            callback.error(4, GMCode.getMessage(4));
        }
        else {
            final WebService ws = new WebService(getAuthorizationHead());
            final CloudServer server = getServer();
            new Thread(new Runnable() {
                public void run() {
                    String url = ws.buildUrl(server, "/group/name/update");
                    String body = "";
                    body = StringUtil.setFieldValue(body, "groupId", groupID);
                    body = StringUtil.setFieldValue(body, "desc", groupDesc);
                    // Posts groupId and desc together, so a null groupDesc is passed straight to
                    // setFieldValue as it stands.
                    String strResult = ws.post(url, body);
                    if(strResult == null) {
                        callback.error(2, GMCode.getMessage(2));
                    }
                    else {
                        try {
                            JSONObject js = new JSONObject(strResult);
                            JSONObject reason = ShareUtil.getObject(js, "reason");
                            JSONObject data = ShareUtil.getObject(js, "data");
                            if(reason != null) {
                                String code = ShareUtil.getValue(reason, "code");
                                if (!code.equals("200")) {
                                    callback.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
                                    return;
                                }
                            }
                            // The new name is not echoed back; callers receive only the group id
                            // and the server's message.
                            callback.success(groupID, ShareUtil.getValue(reason, "message"));
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.error(2, GMCode.getMessage(2));
                        }
                    }
                }
            }).start();
        }
    }

}
