// Stands in for the newer screens' HTTPS API (com.obvifen.lib RemoteDataSource / LibHttpHelper):
// https://host:port/api/..., answers {"status":"OK"|"FAIL","error":"...","content":...}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.Store.num;
import static stubs.server.Store.str;
import static stubs.server.StubServer.arr;

class NewApi {
    static final String PREFIX = "/api";
    private final StubServer s;
    private final Store db;

    NewApi(StubServer s) { this.s = s; this.db = s.store; }

    static JsonObject ok(Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("error", "");
        o.add("content", content == null ? com.google.gson.JsonNull.INSTANCE : StubServer.toJson(content));
        return o;
    }

    /** error "missingToken" / "staleToken" makes LibHttpHelper log the user out. */
    static JsonObject fail(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAIL");
        o.addProperty("error", error);
        // LibHttpHelper reads the token errors from "content"
        if (error.equals("missingToken") || error.equals("staleToken")) o.addProperty("content", error);
        else o.add("content", com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    interface Authed { Object handle(StubServer.Req r, JsonObject me) throws Exception; }

    private void on(String path, StubServer.Route r) { s.route(PREFIX + path, r); }

    /** A call that needs the login token in the "token" header. */
    private void authed(String path, Authed a) {
        on(path, r -> {
            if (r.token == null || r.token.isEmpty()) return fail("missingToken");
            JsonObject me = db.userByToken(r.token);
            return me == null ? fail("staleToken") : a.handle(r, me);
        });
    }

    void register() {
        on("/auth/login", r -> {
            String name = r.p("username"), pwd = r.p("password");
            if (name == null || pwd == null) return fail("请输入账号和密码");
            JsonObject u = db.userByName(name);
            if (u == null) return fail("账号不存在");
            if (!pwd.equals(str(u, "password"))) return fail("密码错误");
            JsonObject c = new JsonObject();
            c.addProperty("token", db.issueToken(u));
            return ok(c);
        });
        // /auth/passtoken/{clientType}/{token}/ZXK: a token of the older server for one of this API
        on("/auth/passtoken/*", r -> {
            String[] p = r.path.substring((PREFIX + "/auth/passtoken/").length()).split("/");
            JsonObject u = p.length > 1 ? db.userByToken(p[1]) : null;
            if (u == null) return fail("staleToken");
            JsonObject c = new JsonObject();
            c.addProperty("token", db.issueToken(u));
            return ok(c);
        });
        authed("/user/info", (r, me) -> ok(Users.old(db, me)));
        authed("/user/contact/info", (r, me) -> {
            JsonObject u = db.user(r.i("userId", r.i("id", -1)));
            return u == null ? fail("用户不存在") : ok(Users.forViewer(db, u, me));
        });
        authed("/user/head/photo", (r, me) -> {
            String path = r.p("filePath");
            if (path == null || !db.files.containsKey(path)) return fail("头像文件不存在");
            me.addProperty("avatarPath", path);
            me.addProperty("figureUrl", s.httpBase() + "/im/file/" + java.net.URLEncoder.encode(path, "UTF-8"));
            return ok(Users.old(db, me));
        });
        authed("/teacher/getClzs", (r, me) -> {
            JsonArray ctl = new JsonArray(), tch = new JsonArray();
            for (JsonObject c : db.table("classes")) {
                if (num(c, "masterId", 0) == num(me, "userId", -1)) ctl.add(str(c, "id"));
                if (Store.ints(c, "teacherIds").contains(num(me, "userId", -1))) tch.add(str(c, "id"));
            }
            JsonObject o = new JsonObject();
            o.add("ctl", ctl);
            o.add("tch", tch);
            return ok(o);
        });
        authed("/teacher/businessInfo", (r, me) -> {
            JsonObject o = new JsonObject();
            o.addProperty("locationRight", str(me, "locationRight") == null ? "" : str(me, "locationRight"));
            o.addProperty("lockedScreenRight", str(me, "lockedScreenRight") == null ? "" : str(me, "lockedScreenRight"));
            return ok(o);
        });
        authed("/user/password/check", (r, me) -> String.valueOf(r.p("password")).equals(str(me, "password")) ? ok(null) : fail("密码错误"));
        authed("/user/password/update", (r, me) -> {
            if (!String.valueOf(r.p("oldPassword")).equals(str(me, "password"))) return fail("原密码错误");
            if (r.p("newPassword") == null || r.p("newPassword").isEmpty()) return fail("请输入新密码");
            me.addProperty("password", r.p("newPassword"));
            return ok(null);
        });
        authed("/user/config/all", (r, me) -> ok(config(me)));
        authed("/user/config/val/set", (r, me) -> {
            String key = r.p("key"), val = r.p("val");
            if (key == null || val == null) return fail("缺少参数");
            JsonObject cfg = me.has("config") ? me.getAsJsonObject("config") : new JsonObject();
            cfg.addProperty(key, val);
            if (key.endsWith(".top")) me.addProperty("topTime." + key, System.currentTimeMillis());
            me.add("config", cfg);
            me.addProperty("configTime", System.currentTimeMillis());
            JsonObject c = new JsonObject();
            c.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
            return ok(c);
        });

        // ---- files (the resource and download servers) ----
        authed("/files/upload", (r, me) -> {
            if (r.files.isEmpty()) return fail("没有上传文件");
            StubServer.Upload u = r.files.values().iterator().next();
            String key = db.putFile(u.filename, u.data, u.contentType);
            JsonObject o = new JsonObject();
            o.addProperty("status", "OK");
            o.addProperty("error", "");
            JsonObject m = new JsonObject();
            m.addProperty("path", key);
            m.addProperty("url", fileUrl(key));
            o.add("msg", m);
            o.add("message", m); // what the avatar upload of my zone reads
            o.add("content", m);
            return o;
        });
        // a lesson's video (zvk's WeikeRemoteTask): stored, content = its file id, which addWeike names as weikeFileId
        authed("/CourseApi/uploadFile", (r, me) -> {
            if (r.files.isEmpty()) return fail("没有上传文件");
            StubServer.Upload u = r.files.values().iterator().next();
            JsonObject f = new JsonObject();
            f.addProperty("userId", num(me, "userId", 0));
            f.addProperty("fileName", u.filename);
            f.addProperty("key", db.putFile(u.filename, u.data, u.contentType));
            f.addProperty("size", u.data.length);
            return ok(str(db.insert("files", "fileId", f), "fileId"));
        });
        // the lesson itself, into the teacher's personal resources; content = its id
        authed("/resource/person/addWeike", (r, me) -> {
            if (db.byId("files", "fileId", r.p("weikeFileId")) == null) return fail("微课文件不存在");
            JsonObject w = OldApi.paramsObj(r);
            w.addProperty("userId", num(me, "userId", 0));
            w.addProperty("time", System.currentTimeMillis());
            return ok(str(db.insert("personalResources", "id", w), "id"));
        });
        on("/files/download", r -> {
            byte[] data = db.files.get(r.p("path", ""));
            if (data == null) { r.status = 404; return fail("文件不存在"); }
            return new StubServer.Raw(db.fileTypes.get(r.p("path")), data);
        });

        // ---- groups ----
        authed("/group/list", (r, me) -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject g : Groups.of(db, num(me, "userId", 0))) out.add(Groups.old(db, g));
            return ok(arr(out));
        });
        authed("/group/info", (r, me) -> withGroup(r, g -> ok(Groups.old(db, g))));
        authed("/group/create", (r, me) -> {
            List<Integer> m = new ArrayList<>();
            m.add(num(me, "userId", 0));
            m.addAll(OldApi.ids(r.p("teacherIds")));
            m.addAll(OldApi.ids(r.p("studentIds")));
            if (m.size() < 2) return fail("请选择群成员");
            String name = r.p("groupName", str(me, "fullname") + "的群");
            return ok(Groups.old(db, Groups.create(db, name, "", num(me, "userId", 0), m)));
        });
        authed("/group/destroy", (r, me) -> withGroup(r, g -> {
            if (num(g, "createUserId", 0) != num(me, "userId", -1)) return fail("只有群主可以解散群");
            Groups.destroy(db, g);
            return ok(null);
        }));
        authed("/group/member/exit", (r, me) -> withGroup(r, g -> {
            Groups.removeMembers(db, g, OldApi.ids(str(me, "userId")));
            return ok(null);
        }));
        authed("/group/member/add", (r, me) -> withGroup(r, g -> {
            List<Integer> m = OldApi.ids(r.p("teacherIds"));
            m.addAll(OldApi.ids(r.p("studentIds")));
            Groups.addMembers(db, g, m);
            return ok(Groups.old(db, g));
        }));
        authed("/group/member/remove", (r, me) -> withGroup(r, g -> {
            if (num(g, "createUserId", 0) != num(me, "userId", -1)) return fail("只有群主可以移除成员");
            List<Integer> m = OldApi.ids(r.p("teacherIds"));
            m.addAll(OldApi.ids(r.p("studentIds")));
            Groups.removeMembers(db, g, m);
            return ok(Groups.old(db, g));
        }));
        // groupId may name several groups ("1,2,3"): the members of each, keyed by the id asked for
        StubServer.Route memberLists = r -> {
            JsonObject me = db.userByToken(r.token);
            if (me == null) return fail("missingToken");
            JsonObject c = new JsonObject();
            for (String id : r.p("groupId", "").split(",")) {
                JsonObject g = db.first("groups", x -> id.equals(str(x, "groupId")) || id.equals(str(x, "huanxinId")));
                if (g == null) return fail("群不存在");
                c.add(id, members(g, me));
            }
            return ok(c);
        };
        on("/group/member/list", memberLists);
        on("/group/member/list2", memberLists);
        authed("/group/member/search", (r, me) -> {
            String k = r.p("keyword", "");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject u : db.table("users"))
                if (!k.isEmpty() && (contains(u, "fullname", k) || contains(u, "userName", k))) out.add(Users.forViewer(db, u, me));
            return ok(arr(out));
        });
        authed("/group/name/set", (r, me) -> withGroup(r, g -> {
            if (r.p("groupName") == null || r.p("groupName").isEmpty()) return fail("请输入群名称");
            g.addProperty("groupName", r.p("groupName"));
            return ok(Groups.old(db, g));
        }));
        authed("/group/status/set", (r, me) -> withGroup(r, g -> {
            g.addProperty("status", r.p("status", r.p("groupStatus", "0")));
            return ok(Groups.old(db, g));
        }));

        // ---- apps, upgrade, feedback ----
        authed("/app/list", (r, me) -> {
            String device = r.p("deviceType", "APHONE");
            String role = Users.old(db, me).get("userType").getAsString();
            return ok(arr(db.where("apps", a -> (str(a, "deviceType") == null || str(a, "deviceType").contains(device))
                    && (str(a, "roles") == null || str(a, "roles").contains(role)))));
        });
        on("/system/upgrade/check", r -> {
            int have = r.i("version", 0);
            String type = r.p("appType", "APHONE");
            JsonObject best = null;
            for (JsonObject v : db.table("versions"))
                if ((str(v, "appType") == null || type.equals(str(v, "appType"))) && num(v, "version", 0) > have
                        && (best == null || num(v, "version", 0) > num(best, "version", 0))) best = v;
            JsonObject c = new JsonObject();
            c.addProperty("hasNew", best != null);
            if (best != null) {
                c.addProperty("version", str(best, "version"));
                c.addProperty("versionName", str(best, "versionName"));
                c.addProperty("url", str(best, "fullPath"));
                c.addProperty("desc", str(best, "description"));
                c.addProperty("force", num(best, "mustUpgrade", 0) == 1);
            }
            return ok(c);
        });
        authed("/system/opinion/feedback", (r, me) -> {
            if (r.p("opinion") == null || r.p("opinion").isEmpty()) return fail("请输入反馈内容");
            JsonObject f = OldApi.paramsObj(r);
            f.addProperty("userId", num(me, "userId", 0));
            return ok(db.insert("feedback", "id", f));
        });
        // ---- leave permits ----
        authed("/leavepermits", (r, me) -> {
            if (r.method.equals("POST")) {
                if (r.p("lpType") == null || r.p("startDate") == null || r.p("endDate") == null) return fail("请填写请假类型和时间");
                JsonObject l = OldApi.paramsObj(r);
                JsonObject student = db.user(r.i("userId", num(me, "userId", 0)));
                if (student == null) return fail("用户不存在");
                l.addProperty("userId", str(student, "userId"));
                l.addProperty("studentName", str(student, "fullname"));
                JsonObject clazz = db.byId("classes", "id", str(student, "classId"));
                if (clazz != null) { l.addProperty("className", str(clazz, "name")); l.addProperty("checkUserId", str(clazz, "masterId")); }
                l.addProperty("lpState", "00B");
                l.addProperty("createTime", System.currentTimeMillis());
                db.insert("leaves", "lpId", l);
                l.addProperty("lpId", str(l, "lpId"));
                return ok(l);
            }
            String states = r.p("lpState"), id = r.p("lpId"), kw = r.p("keyword");
            int uid = num(me, "userId", 0);
            // the search's createTime ("yyyy-MM-dd[ HH:mm:ss]"): the requests made since that day
            long since = r.p("createTime") == null ? 0 : new java.text.SimpleDateFormat("yyyy-MM-dd").parse(r.p("createTime")).getTime();
            List<JsonObject> out = db.where("leaves", l -> (id == null || id.equals(str(l, "lpId"))) && l.get("createTime").getAsLong() >= since
                    && (String.valueOf(uid).equals(str(l, "userId")) || String.valueOf(uid).equals(str(l, "checkUserId")))
                    && (states == null || states.contains(str(l, "lpState")))
                    && (kw == null || contains(l, "studentName", kw) || contains(l, "lpReason", kw)));
            int size = r.i("pageSize", 0), index = r.i("pageIndex", 1);
            if (size > 0) out = out.subList(Math.min(out.size(), (index - 1) * size), Math.min(out.size(), index * size));
            return ok(arr(out));
        });
        authed("/leavepermits/*", (r, me) -> {
            JsonObject l = db.byId("leaves", "lpId", r.path.substring(r.path.lastIndexOf('/') + 1));
            if (l == null) return fail("请假单不存在");
            boolean checker = String.valueOf(num(me, "userId", 0)).equals(str(l, "checkUserId"));
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                // the student may only (re)submit or withdraw (00X) his own request
                boolean own = String.valueOf(num(me, "userId", 0)).equals(str(l, "userId")) && "00X".equals(e.getValue());
                if (e.getKey().equals("lpState") && !checker && !own && !"00B".equals(e.getValue())) return fail("无权审批");
                if (!e.getKey().equals("lpId")) l.addProperty(e.getKey(), e.getValue());
            }
            return ok(l);
        });

        // ---- QR-code login of the web client ----
        // A code (uuid of 32 letters and digits, made by the web page) goes through the states the
        // scanning app sets: 0 waiting (or refused), 2 scanned, 1 confirmed with the password; the
        // web page then reads the confirmed code's token.
        authed("/qrcodeLogin/setUserAuth", (r, me) -> {
            JsonObject q = qrCode(r.p("uuid"));
            if (q == null) return fail("uuid参数错误或二维码已超时");
            int state = r.i("state", -1);
            if (state != 0 && state != 1 && state != 2) return fail("状态错误");
            if (state == 1 && !String.valueOf(r.p("password")).equals(str(me, "password"))) return fail("密码错误");
            q.addProperty("state", state);
            q.addProperty("username", str(me, "userName"));
            q.addProperty("userId", num(me, "userId", 0));
            if (state == 1) q.addProperty("token", db.issueToken(me));
            else q.remove("token");
            return ok(q);
        });
        on("/qrcodeLogin/getUserAuthByUUID", r -> {
            JsonObject q = qrCode(r.p("uuid"));
            return q == null ? fail("uuid参数错误或二维码已超时") : ok(q);
        });
        // ---- the server's messages of the modules (homework, notices ...): unread ones oldest first ----
        authed("/message/getUnReadList", (r, me) -> {
            // the modules' messages (not the teachers' WeChat messages to parents kept in the same table)
            List<String> modules = java.util.Arrays.asList("HOMEWORK", "WEIKE", "NOTICE", "CLASS", "NOTICE_PAY");
            List<JsonObject> l = db.where("messages", m -> str(me, "userId").equals(str(m, "toUserId")) && num(m, "read", 0) == 0
                    && modules.contains(String.valueOf(str(m, "moduleCode")).toUpperCase()));
            l.sort((a, b) -> Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : l) {
                JsonObject o = m.deepCopy();
                o.addProperty("id", "msg" + str(m, "id"));
                o.addProperty("moduleCode", String.valueOf(str(m, "moduleCode")).toUpperCase());
                out.add(o);
            }
            return ok(arr(out));
        });
        // the messages up to createTime are read
        authed("/message/readByCreateTime", (r, me) -> {
            long t = Long.parseLong(r.p("createTime", "0"));
            for (JsonObject m : db.where("messages", m -> str(me, "userId").equals(str(m, "toUserId"))))
                if (m.get("createTime").getAsLong() <= t) m.addProperty("read", 1);
            return ok(null);
        });

        // ---- steps, English, statistics, logs, products ----
        // a student's days of steps (stuUserId, else the caller's): newest first, by pages before lastTime
        authed("/sportStep/getHistory", (r, me) -> {
            long last = Long.parseLong(r.p("lastTime", "0"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject d : stepDays(r.i("stuUserId", num(me, "userId", 0))))
                if ((last <= 0 || d.get("sportDate").getAsLong() < last) && out.size() < r.i("pageSize", 20)) out.add(d);
            JsonObject c = new JsonObject();
            c.add("list", arr(out));
            return ok(c);
        });
        // steps by day for the WEEK (7 days) or MONTH (30 days) up to "now", or by month for the YEAR
        authed("/sportStep/getChartData", (r, me) -> {
            String key = r.p("searchKey", "");
            if (!key.equals("WEEK") && !key.equals("MONTH") && !key.equals("YEAR")) return fail("searchKey错误");
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(day.parse(r.p("now", day.format(new java.util.Date()))));
            boolean year = key.equals("YEAR");
            int n = year ? 12 : key.equals("WEEK") ? 7 : 30;
            if (year) cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
            cal.add(year ? java.util.Calendar.MONTH : java.util.Calendar.DAY_OF_MONTH, 1 - n);
            List<JsonObject> days = stepDays(r.i("stuUserId", num(me, "userId", 0)));
            List<JsonElement> out = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                String label = day.format(cal.getTime());
                String prefix = year ? label.substring(0, 7) : label;
                int sum = 0;
                for (JsonObject d : days) if (str(d, "time").startsWith(prefix)) sum += num(d, "sportStepNum", 0);
                JsonObject o = new JsonObject();
                o.addProperty("time", year ? label : label + " 00:00:00");
                o.addProperty("stepNum", sum);
                out.add(o);
                cal.add(year ? java.util.Calendar.MONTH : java.util.Calendar.DAY_OF_MONTH, 1);
            }
            JsonObject c = new JsonObject();
            c.add("list", arr(out));
            return ok(c);
        });
        Authed english = (r, me) -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "OK");
            o.addProperty("appId", "local");
            o.addProperty("loginToken", db.issueToken(me));
            o.addProperty("accessToken", UUID.randomUUID().toString());
            o.addProperty("message", "");
            return o;
        };
        authed("/english/getToken", english);
        // the homework server (zuoye_server_api_type "im") serves the English token too
        s.route("/im/english/getToken", r -> {
            JsonObject me = db.userByToken(r.token);
            return me == null ? fail("missingToken") : english.handle(r, me);
        });
        StubServer.Route log = r -> {
            JsonObject l = OldApi.paramsObj(r);
            for (StubServer.Upload u : r.files.values()) l.addProperty(u.field, db.putFile(u.filename, u.data, u.contentType));
            db.insert("logs", "id", l);
            return ok(null);
        };
        // the zipped logs of a day: stored, content = the path that /LogApi/uploadLog then names
        on("/LogApi/uploadLogFile", r -> {
            if (r.files.isEmpty()) return fail("没有上传文件");
            StubServer.Upload u = r.files.values().iterator().next();
            return ok(db.putFile(u.filename, u.data, u.contentType));
        });
        on("/LogApi/uploadLog", r -> {
            if (r.p("logId") == null || !db.files.containsKey(r.p("path", ""))) return fail("日志文件不存在");
            return log.handle(r);
        });
        on("/statistics/*", log);
        // what the user has of a product (ProductInfoVo); nothing is bought or tried here
        authed("/product/info", (r, me) -> {
            String id = r.p("dataId", r.p("productId"));
            JsonObject p = db.first("products", x -> String.valueOf(id).equals(str(x, "productId")));
            return p == null ? fail("产品不存在") : ok(p);
        });
        authed("/userProduct/register", (r, me) -> fail("试用服务不可用"));
        // commands pushed to the students' devices (LibSystemInfo.getCmdPushUrl), kept for them to read
        s.route("/school/zxk/push", r -> {
            if (r.p("content") == null) return fail("缺少命令");
            JsonObject c = OldApi.paramsObj(r);
            c.addProperty("time", System.currentTimeMillis());
            return ok(db.insert("pushCommands", "id", c));
        });
        // usage statistics (Base64 of gzip JSON {app_id, ..., detail:[records]}, no token): one row per record
        on("/zhixike", r -> {
            byte[] zipped = java.util.Base64.getDecoder().decode(new String(r.body, "UTF-8").trim());
            String json = new String(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(zipped)).readAllBytes(), "UTF-8");
            JsonObject st = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            for (JsonElement d : st.getAsJsonArray("detail")) db.insert("statistics", "id", d.getAsJsonObject());
            return ok(null);
        });
    }

    /** A message of a module (moduleCode as the older screens name it, e.g. "homework") to a user. */
    static void message(Store db, int toUserId, String module, String title, String content, String param) {
        JsonObject m = new JsonObject();
        m.addProperty("toUserId", String.valueOf(toUserId));
        m.addProperty("moduleCode", module);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("param", param);
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("read", 0);
        db.insert("messages", "id", m);
    }

    /** The code of this uuid; a well-formed one not seen before is a new code of the web page. */
    private JsonObject qrCode(String uuid) {
        if (uuid == null || !uuid.matches("[0-9A-Za-z]{32}")) return null;
        JsonObject q = db.first("qrLogins", x -> uuid.equals(str(x, "uuid")));
        if (q != null) return q;
        q = new JsonObject();
        q.addProperty("uuid", uuid);
        q.addProperty("state", 0);
        db.table("qrLogins").add(q);
        return q;
    }

    /** A user's days of steps, newest first, each with its day as "time" (yyyy-MM-dd). */
    private List<JsonObject> stepDays(int userId) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : db.where("steps", x -> num(x, "userId", 0) == userId)) {
            JsonObject o = d.deepCopy();
            o.addProperty("time", day.format(new java.util.Date(d.get("sportDate").getAsLong())));
            out.add(o);
        }
        out.sort((a, b) -> Long.compare(b.get("sportDate").getAsLong(), a.get("sportDate").getAsLong()));
        return out;
    }

    private JsonArray members(JsonObject g, JsonObject me) {
        List<JsonElement> out = new ArrayList<>();
        for (Integer id : Store.ints(g, "members")) out.add(Users.forViewer(db, db.user(id), me));
        return arr(out);
    }

    interface GroupAction { Object run(JsonObject g) throws Exception; }

    private Object withGroup(StubServer.Req r, GroupAction a) throws Exception {
        String id = r.p("groupId");
        JsonObject g = db.first("groups", x -> id != null && (id.equals(str(x, "groupId")) || id.equals(str(x, "huanxinId"))));
        return g == null ? fail("群不存在") : a.run(g);
    }

    private static boolean contains(JsonObject o, String f, String k) {
        return str(o, f) != null && str(o, f).contains(k);
    }

    /**
     * The user's settings in the shape GroupJsonParse.config reads: keys set as "system.sound",
     * "contact.<id>.top", "group.<id>.forbid_alert" come back as nested system/contact/group maps,
     * a "top" switch with its "top_time".
     */
    private static JsonObject config(JsonObject me) {
        JsonObject cfg = me.has("config") ? me.getAsJsonObject("config") : new JsonObject();
        JsonObject c = new JsonObject(), sys = new JsonObject();
        sys.addProperty("receive_msg", "Y");
        sys.addProperty("sound", "Y");
        c.add("system", sys);
        c.add("contact", new JsonObject());
        c.add("group", new JsonObject());
        for (Map.Entry<String, JsonElement> e : cfg.entrySet()) {
            String[] k = e.getKey().split("\\.");
            if (k.length == 2 && k[0].equals("system")) sys.add(k[1], e.getValue());
            if (k.length != 3 || !c.has(k[0])) continue;
            JsonObject kind = c.getAsJsonObject(k[0]);
            if (!kind.has(k[1])) kind.add(k[1], new JsonObject());
            kind.getAsJsonObject(k[1]).add(k[2], e.getValue());
            if (k[2].equals("top") && me.has("topTime." + e.getKey()))
                kind.getAsJsonObject(k[1]).add("top_time", me.get("topTime." + e.getKey()));
        }
        c.addProperty("updateTime", String.valueOf(me.has("configTime") ? me.get("configTime").getAsLong() : 0));
        return c;
    }

    private String fileUrl(String key) throws java.io.UnsupportedEncodingException {
        return "https://" + StubServer.HOST + ":" + s.httpsPort + PREFIX + "/files/download?path=" + java.net.URLEncoder.encode(key, "UTF-8");
    }
}
