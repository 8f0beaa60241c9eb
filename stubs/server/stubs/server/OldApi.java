// Stands in for the older screens' server (ServerRequest: http://host:port/im/..., answers
// {"ret":0,"msg":..,"content":..}), the micro-lesson upload service (/weike/*, /file/upload),
// the version check (/sys/upgrade) and the photo-answer module's calls, which use the same /im paths.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.server.Store.num;
import static stubs.server.Store.str;
import static stubs.server.StubServer.arr;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class OldApi {
    private final StubServer s;
    private final Store db;
    /** phone -> last SMS check code sent (the stand-in's SMS inbox). */
    static final Map<String, String> CHECK_CODES = new ConcurrentHashMap<>();
    /** The head picture (a plain grey square) that every user has until an upload replaces its figureUrl. */
    static final String HEAD = "head.png";

    OldApi(StubServer s) { this.s = s; this.db = s.store; }

    private void on(String path, StubServer.Route r) {
        s.route("/im" + path, r);
        s.route(path, r); // the micro-lesson and version-check clients name the paths without /im
    }

    /** The caller, by its login token: the "token" header, or a "token" parameter (the photo-answer module's check). */
    private JsonObject me(StubServer.Req r) { return db.userByToken(r.token != null && !r.token.isEmpty() ? r.token : r.p("token")); }

    void register() throws java.io.IOException {
        db.files.put(HEAD, java.nio.file.Files.readAllBytes(new java.io.File(StubServer.DIR, HEAD).toPath()));
        db.fileTypes.put(HEAD, "image/png");
        for (JsonObject u : db.table("users")) if (!u.has("figureUrl")) u.addProperty("figureUrl", fileUrl(HEAD));
        // ---- login and account ----
        on("/user/login", r -> {
            String name = r.p("username"), pwd = r.p("password");
            if (name == null || pwd == null) return fail("请输入账号和密码");
            JsonObject u = db.userByName(name);
            if (u == null) return fail("账号不存在");
            if (!pwd.equals(str(u, "password"))) return fail("密码错误");
            return ok(loginContent(u, db.issueToken(u)));
        });
        on("/user/checklogin", r -> {
            JsonObject u = me(r);
            return u == null ? fail("登录已失效") : ok(loginContent(u, r.token));
        });
        on("/user/accesslogin", r -> {
            String code = r.p("accessCode");
            JsonObject u = code == null ? null : db.first("users", x -> code.equals(str(x, "accessCode")));
            if (u == null) u = db.userByToken(code);
            return u == null ? fail("授权码无效") : ok(loginContent(u, db.issueToken(u)));
        });
        on("/user/logout", r -> {
            if (r.token != null) db.tokens.remove(r.token);
            return ok(null);
        });
        on("/sys/isRegistered", r -> {
            JsonObject st = new JsonObject();
            st.addProperty("status", db.userByName(r.p("phone", r.p("username"))) == null ? 0 : 1);
            return ok(st);
        });
        on("/sys/phonecheckcode", r -> {
            String phone = r.p("phone", r.p("username"));
            if (phone == null) return fail("请输入手机号");
            String code = String.format("%06d", new Random().nextInt(1000000));
            CHECK_CODES.put(phone, code);
            return ok(null);
        });
        on("/sys/validcheckcode", r -> codeOk(r) ? ok(null) : fail("验证码错误"));
        on("/user/register", r -> {
            String name = r.p("username"), pwd = r.p("password");
            if (name == null || pwd == null) return fail("请输入账号和密码");
            if (db.userByName(name) != null) return fail("该账号已被注册");
            if (!codeOk(r)) return fail("验证码错误");
            JsonObject u = new JsonObject();
            u.addProperty("userName", name);
            u.addProperty("huanxinId", name);
            u.addProperty("bindPhone", name);
            u.addProperty("password", pwd);
            u.addProperty("nickname", r.p("nickname", name));
            u.addProperty("fullname", r.p("nickname", name));
            u.addProperty("roleId", r.i("roleId", 2));
            u.addProperty("figureUrl", fileUrl(HEAD));
            db.insert("users", "userId", u);
            return ok(loginContent(u, db.issueToken(u)));
        });
        on("/user/lostpassword", r -> {
            JsonObject u = db.userByName(r.p("username"));
            if (u == null) return fail("账号不存在");
            if (!codeOk(r)) return fail("验证码错误");
            u.addProperty("password", r.p("password"));
            return ok(loginContent(u, db.issueToken(u))); // ResetPswActivity logs in with it
        });
        on("/user/password", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            if (!String.valueOf(r.p("oldPassword")).equals(str(u, "password"))) return fail("原密码错误");
            if (r.p("password") == null) return fail("请输入新密码");
            u.addProperty("password", r.p("password"));
            return ok(null);
        });
        on("/user/nickname", r -> setField(r, "nickname", "nickname"));
        // the account (phone) change: newusername with the check code sent to it
        on("/user/account", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            String phone = r.p("newusername", r.p("phone"));
            if (phone == null) return fail("请输入手机号");
            if (!String.valueOf(r.p("checkcode", r.p("code"))).equals(CHECK_CODES.get(phone))) return fail("验证码错误");
            JsonObject other = db.userByName(phone);
            if (other != null && other != u) return fail("该手机号已被使用");
            u.addProperty("bindPhone", phone);
            u.addProperty("userName", phone);
            return ok(Users.old(db, u));
        });
        on("/user/info", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            for (String f : new String[]{"areaId", "areaName", "courseId", "gradeId", "gradeIds", "organizeId",
                    "schoolId", "signature", "textbookId", "fullname", "nickname", "gender", "birthday", "nameNumber"})
                if (r.p(f) != null) u.addProperty(f, r.p(f));
            if (r.p("gradeIds") != null) // the names of the saved grades, as the server's grade data has them
                u.addProperty("gradeNames", java.util.Arrays.stream(r.p("gradeIds").split(",")).map(g -> str(db.byId("grades", "id", g), "name"))
                        .filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.joining(",")));
            if (r.p("figureId") != null) {
                JsonObject f = db.byId("files", "fileId", r.p("figureId"));
                if (f == null) return fail("头像文件不存在");
                u.addProperty("figureUrl", fileUrl(r.p("figureId")));
                u.addProperty("avatarPath", str(f, "key"));
            }
            return ok(Users.old(db, u));
        });
        on("/user/editImBackground", r -> setFile(r, "imBackgroundUrl", "backgroundId"));
        on("/user/editCommentImBackground", r -> setFile(r, "imCommentBackgroundUrl", "commentBackgroundId"));
        on("/userDetail/updateExper", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            u.addProperty("androidExper", num(u, "androidExper", 0) + r.i("exper", 1));
            return ok(null);
        });
        on("/user/detail", r -> {
            JsonObject u = db.user(r.i("userId", -1));
            return u == null ? fail("用户不存在") : ok(Users.forViewer(db, u, me(r)));
        });
        on("/user/hx_detail", r -> {
            JsonObject u = db.userByName(r.p("userHuanxinId", r.p("huanxinId")));
            return u == null ? fail("用户不存在") : ok(Users.forViewer(db, u, me(r)));
        });
        on("/user/commentCount", r -> {
            JsonObject u = me(r), c = new JsonObject();
            int id = num(u, "userId", -1);
            c.addProperty("commentCount", db.where("comments", x -> num(x, "userId", 0) == id).size());
            c.addProperty("praiseCount", db.where("praises", x -> num(x, "userId", 0) == id).size());
            return ok(c);
        });

        // ---- dictionaries ----
        on("/sys/grade", r -> ok(list("grades", r, "schoolId")));
        on("/sys/course", r -> ok(list("courses", r, "gradeId")));
        on("/sys/area", r -> ok(list("areas", r, "parentId")));
        on("/sys/school", r -> {
            JsonArray out = new JsonArray(); // the schools of the area, by a part of the name when one is searched
            for (JsonElement e : list("schools", r, "areaId"))
                if (r.p("name") == null || match(e.getAsJsonObject(), r.p("name"), "name", "schoolName")) out.add(e);
            return ok(out);
        });
        on("/sys/organize", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : list("classes", r, "schoolId", "gradeId")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("school_id", num(c, "schoolId", 0));
                c.addProperty("in_year", str(c, "inYear"));
                out.add(c);
            }
            return ok(arr(out));
        });
        on("/sys/textbooknew", r -> ok(list("textbooks", r, "courseId", "gradeId")));
        on("/dict/textbook_chapter", r -> ok(chapterTree(r.p("textbookId"), "0")));
        on("/dict/stage_subject_knowledge", r -> ok(knowledgeTree(r.p("subjectId", r.p("courseId")), "0")));
        on("/homework/topic/find_filter_conditions", r -> {
            JsonObject c = new JsonObject();
            c.add("courses", arr(db.table("courses")));
            c.add("textbooks", arr(db.table("textbooks")));
            c.add("stages", arr(db.table("stages")));
            c.add("materials", arr(db.table("materials")));
            return ok(c);
        });

        // ---- system ----
        on("/sys/systime", r -> ok(System.currentTimeMillis()));
        on("/sys/upgrade", r -> {
            int have = r.i("version", 0), type = r.i("deviceType", 2);
            JsonObject best = null;
            for (JsonObject v : db.table("versions"))
                if (num(v, "deviceType", type) == type && num(v, "version", 0) > have
                        && (best == null || num(v, "version", 0) > num(best, "version", 0))) best = v;
            if (best != null) return ok(best);
            JsonObject none = fail("已是最新版本"); // VersionUpgrade: ret -38, no newer package
            none.addProperty("ret", -38);
            return none;
        });
        on("/sys/feedback", r -> store("feedback", r));
        on("/sys/accuse", r -> store("accusations", r));
        on("/appErrorReportLog/report", r -> store("logs", r));
        on("/sys/config/save", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            for (Map.Entry<String, String> e : r.params.entrySet()) u.addProperty(e.getKey(), e.getValue());
            return ok(null);
        });
        on("/imSetting/isStopTalking", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("isStopTalking", num(me(r), "isStopTalking", 0));
            return ok(c);
        });
        // the hours in which students may not chat: content.timers [{start:"HH:mm", end:"HH:mm"}]
        on("/imSetting/stopTalkConfig", r -> {
            JsonObject c = new JsonObject();
            c.add("timers", arr(db.table("stopTalkTimers")));
            return ok(c);
        });

        // ---- friends ----
        on("/friend/list", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<JsonElement> out = new ArrayList<>();
            for (Integer id : Users.friendIds(db, num(u, "userId", -1))) out.add(Users.forViewer(db, db.user(id), u));
            return ok(arr(out));
        });
        on("/friend/detail", r -> {
            JsonObject u = db.user(r.i("userId", -1));
            return u == null ? fail("用户不存在") : ok(Users.forViewer(db, u, me(r)));
        });
        on("/friend/searchresult", r -> {
            String k = r.p("name", r.p("keyword", r.p("key", r.p("content", ""))));
            JsonObject c = new JsonObject();
            List<JsonElement> us = new ArrayList<>(), gs = new ArrayList<>();
            for (JsonObject u : db.where("users", x -> match(x, k, "userName", "nickname", "fullname", "bindPhone", "userCode")))
                us.add(Users.forViewer(db, u, me(r)));
            for (JsonObject g : db.where("groups", x -> match(x, k, "groupName", "groupCode"))) gs.add(Groups.old(db, g));
            c.add("friends", arr(us));
            c.add("groups", arr(gs));
            return ok(c);
        });
        on("/friend/scanCode", r -> {
            String code = r.p("userCode", r.p("code"));
            JsonObject u = db.first("users", x -> code != null && (code.equals(str(x, "userCode")) || code.equals(str(x, "userId"))));
            return u == null ? fail("用户不存在") : ok(Users.forViewer(db, u, me(r)));
        });
        StubServer.Route request = r -> {
            JsonObject u = me(r), to = db.user(r.i("userId", -1));
            if (u == null) return fail("请先登录");
            if (to == null) return fail("用户不存在");
            if (num(to, "friendValidate", 0) == 0) {
                Users.befriend(db, num(u, "userId", 0), num(to, "userId", 0));
                notice("system", num(to, "userId", 0), "friendAddedTip", u, null, str(u, "fullname") + " 已成为你的好友");
                notice("system", num(u, "userId", 0), "friendAddedTip", to, null, str(to, "fullname") + " 已成为你的好友");
                JsonObject c = new JsonObject(); // validate 0: friends at once, with the new friend's details
                c.addProperty("validate", 0);
                c.add("userDetail", Users.forViewer(db, to, u));
                return ok(c);
            }
            if (r.path.endsWith("/friend/validate")) { // the first ask: validate 1, the asker then writes the request (/friend/add)
                JsonObject c = new JsonObject();
                c.addProperty("validate", 1);
                return ok(c);
            }
            JsonObject q = new JsonObject();
            q.addProperty("fromUserId", num(u, "userId", 0));
            q.addProperty("toUserId", num(to, "userId", 0));
            q.addProperty("validateMsg", r.p("validateMsg", ""));
            db.insert("friendRequests", "id", q);
            JsonObject c = new JsonObject();
            c.addProperty("msgType", "addFriendReq");
            c.add("userDetail", Users.old(db, u));
            c.addProperty("validateMsg", r.p("validateMsg", ""));
            ImService.push(db, "validate", Groups.imName(db, num(to, "userId", 0)), "addFriendReq", c, r.p("validateMsg", ""));
            return ok(q);
        };
        on("/friend/add", request);
        on("/friend/validate", request);
        on("/friend/accept", r -> {
            JsonObject u = me(r), from = db.user(r.i("userId", -1));
            if (u == null || from == null) return fail("用户不存在");
            int me = num(u, "userId", 0), other = num(from, "userId", 0);
            if (!db.remove("friendRequests", q -> num(q, "fromUserId", 0) == other && num(q, "toUserId", 0) == me)) return fail("没有该好友请求");
            Users.befriend(db, me, other);
            notice("system", other, "friendAddedTip", u, null, str(u, "fullname") + " 已成为你的好友");
            return ok(Users.forViewer(db, from, u));
        });
        on("/friend/del", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            int a = num(u, "userId", 0), b = r.i("userId", -1);
            if (!db.remove("friends", f -> pair(f, a, b))) return fail("对方不是你的好友");
            ImService.contact(db, Groups.imName(db, a), Groups.imName(db, b), false);
            ImService.contact(db, Groups.imName(db, b), Groups.imName(db, a), false);
            notice("system", b, "friendDeleted", u, null, "");
            return ok(null);
        });
        on("/friend/remark", r -> friendField(r, "noteName", r.p("notename", r.p("remark", ""))));
        on("/friend/setting", r -> {
            JsonObject f = friendRow(r);
            if (f == null) return fail("对方不是你的好友");
            for (Map.Entry<String, String> e : r.params.entrySet()) if (!e.getKey().equals("userId")) f.addProperty(e.getKey(), e.getValue());
            return ok(null);
        });
        on("/friend/contacts", r -> {
            List<JsonElement> out = new ArrayList<>();
            String phones = r.p("phones", r.p("contacts", ""));
            for (JsonObject u : db.table("users"))
                if (str(u, "bindPhone") != null && phones.contains(str(u, "bindPhone"))) out.add(Users.forViewer(db, u, me(r)));
            return ok(arr(out));
        });

        // ---- groups ----
        on("/group/create", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            if (r.p("groupName") == null) return fail("请输入群名称");
            List<Integer> members = new ArrayList<>();
            members.add(num(u, "userId", 0));
            for (String id : r.p("userIds", "").split(",")) if (!id.trim().isEmpty()) members.add(Integer.parseInt(id.trim()));
            JsonObject g = Groups.create(db, r.p("groupName"), r.p("groupDesc", ""), num(u, "userId", 0), members);
            noticeMembers(g, members, "groupPulledMe", u, str(u, "fullname") + " 邀请你加入了群 " + r.p("groupName"));
            if (r.p("groupFigureId") != null) g.addProperty("groupFigureUrl", s.httpBase() + "/im/file/" + r.p("groupFigureId"));
            return ok(Groups.old(db, g));
        });
        on("/group/list", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject g : Groups.of(db, num(u, "userId", 0))) out.add(Groups.old(db, g));
            JsonObject o = ok(arr(out));
            o.addProperty("updateTime", (int) (System.currentTimeMillis() / 1000));
            return o;
        });
        on("/group/detail", r -> withGroup(r, g -> ok(Groups.old(db, g))));
        on("/group/scanCode", r -> withGroup(r, g -> ok(Groups.old(db, g))));
        StubServer.Route members = r -> withGroup(r, g -> {
            List<JsonElement> out = new ArrayList<>();
            for (Integer id : Store.ints(g, "members")) out.add(Users.forViewer(db, db.user(id), me(r)));
            JsonObject o = ok(arr(out));
            o.addProperty("groupId", num(g, "groupId", 0));
            o.addProperty("hxGroupId", str(g, "huanxinId"));
            return o;
        });
        on("/group/member", members);
        // every group of the caller (or of groupIds) with its members: [{groupId, members:[...]}]
        on("/group/member/all", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<Integer> only = ids(r.p("groupIds", r.p("groupId")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject g : Groups.of(db, num(u, "userId", 0))) {
                if (!only.isEmpty() && !only.contains(num(g, "groupId", 0))) continue;
                JsonObject e = new JsonObject();
                e.addProperty("groupId", num(g, "groupId", 0));
                List<JsonElement> ms = new ArrayList<>();
                for (Integer id : Store.ints(g, "members")) ms.add(Users.forViewer(db, db.user(id), u));
                e.add("members", arr(ms));
                out.add(e);
            }
            return ok(arr(out));
        });
        on("/group/member_add", r -> withGroup(r, g -> {
            List<Integer> add = ids(r.p("userIds"));
            add.removeAll(Store.ints(g, "members"));
            Groups.addMembers(db, g, add);
            noticeMembers(g, add, "groupPulledMe", me(r), str(me(r), "fullname") + " 邀请你加入了群 " + str(g, "groupName"));
            return ok(Groups.old(db, g));
        }));
        on("/group/validate", r -> withGroup(r, g -> { Groups.addMembers(db, g, ids(str(me(r), "userId"))); return ok(Groups.old(db, g)); }));
        on("/group/accept", r -> withGroup(r, g -> { Groups.addMembers(db, g, ids(r.p("userId", str(me(r), "userId")))); return ok(Groups.old(db, g)); }));
        on("/group/join", r -> withGroup(r, g -> {
            List<Integer> before = Store.ints(g, "members");
            Groups.addMembers(db, g, ids(str(me(r), "userId")));
            noticeMembers(g, before, "groupAccepted", me(r), str(me(r), "fullname") + " 加入了群");
            return ok(Groups.old(db, g));
        }));
        on("/group/member_del", r -> withGroup(r, g -> {
            if (num(g, "createUserId", 0) != num(me(r), "userId", -1)) return fail("只有群主可以删除成员");
            List<Integer> del = ids(r.p("userIds"));
            del.retainAll(Store.ints(g, "members"));
            Groups.removeMembers(db, g, del);
            noticeMembers(g, del, "groupDelMember", me(r), "你已被移出群 " + str(g, "groupName"));
            return ok(Groups.old(db, g));
        }));
        on("/group/member_exit", r -> withGroup(r, g -> {
            Groups.removeMembers(db, g, ids(str(me(r), "userId")));
            noticeMembers(g, Store.ints(g, "members"), "memberExitedGroup", me(r), str(me(r), "fullname") + " 退出了群");
            return ok(null);
        }));
        on("/group/disband", r -> withGroup(r, g -> {
            if (num(g, "createUserId", 0) != num(me(r), "userId", -1)) return fail("只有群主可以解散群");
            noticeMembers(g, Store.ints(g, "members"), "groupDestroied", me(r), "群 " + str(g, "groupName") + " 已解散");
            Groups.destroy(db, g);
            return ok(null);
        }));
        on("/group/transfer", r -> withGroup(r, g -> {
            int to = r.i("newGroupManagerId", r.i("userId", -1)); // TransferGroupActivity names the new owner newGroupManagerId
            if (num(g, "createUserId", 0) != num(me(r), "userId", -1)) return fail("只有群主可以转让群");
            if (!Store.ints(g, "members").contains(to)) return fail("该用户不是群成员");
            g.addProperty("createUserId", to);
            return ok(Groups.old(db, g));
        }));
        on("/group/updateGroupName", r -> withGroup(r, g -> {
            if (r.p("groupName") == null) return fail("请输入群名称");
            g.addProperty("groupName", r.p("groupName"));
            return ok(Groups.old(db, g));
        }));
        on("/group/setting", r -> withGroup(r, g -> {
            for (Map.Entry<String, String> e : r.params.entrySet()) if (!e.getKey().equals("groupId")) g.addProperty(e.getKey(), e.getValue());
            return ok(Groups.old(db, g));
        }));
        // 1: the caller may not speak in the group (banished), 0: may speak (IMChatActivity, GroupListActivity)
        on("/group/speakStatus", r -> withGroup(r, g -> ok(Store.ints(g, "banished").contains(num(me(r), "userId", 0)) ? 1 : 0)));
        on("/group/banish", r -> withGroup(r, g -> { banish(g, ids(r.p("userIds", r.p("userId"))), true); return ok(null); }));
        on("/group/unbanish", r -> withGroup(r, g -> { banish(g, ids(r.p("userIds", r.p("userId"))), false); return ok(null); }));

        // ---- parents and children ----
        on("/parent/children", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<JsonElement> out = new ArrayList<>();
            for (Integer id : Store.ints(u, "children")) out.add(baby(u, db.user(id)));
            return ok(arr(out));
        });
        on("/parent/bind/children", r -> {
            JsonObject u = me(r), child = db.userByName(r.p("username", r.p("childName")));
            if (child == null) child = db.user(r.i("childrenId", r.i("userId", -1)));
            String code = r.p("userCode"); // the bind-by-id screen sends the child's user code
            if (child == null && code != null) child = db.first("users", x -> code.equals(str(Users.old(db, x), "userCode")));
            if (u == null || child == null) return fail("孩子账号不存在");
            List<Integer> kids = Store.ints(u, "children");
            if (!kids.contains(num(child, "userId", 0))) kids.add(num(child, "userId", 0));
            u.add("children", Store.intArray(kids));
            return ok(baby(u, child));
        });
        on("/parent/disBind", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<Integer> kids = Store.ints(u, "children");
            if (!kids.remove(Integer.valueOf(r.i("childrenId", r.i("userId", -1))))) return fail("未绑定该孩子");
            u.add("children", Store.intArray(kids));
            return ok(null);
        });

        on("/parent/updateBind", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            if (!Store.ints(u, "children").contains(r.i("childrenUserId", -1))) return fail("未绑定该孩子");
            u.addProperty("topChild", r.i("isTop", 0) == 1 ? r.i("childrenUserId", -1) : -1);
            return ok(null);
        });
        // a child (or the class teacher) answers a parent's binding request: type 1 accepts
        on("/parent/bind/response", r -> {
            JsonObject parent = db.user(r.i("parentUserId", -1)), child = db.user(r.i("userId", num(me(r), "userId", -1)));
            if (parent == null || child == null) return fail("用户不存在");
            if (r.i("type", 0) == 1) {
                List<Integer> kids = Store.ints(parent, "children");
                if (!kids.contains(num(child, "userId", 0))) kids.add(num(child, "userId", 0));
                parent.add("children", Store.intArray(kids));
                JsonObject g = db.byId("groups", "groupId", r.p("groupId"));
                if (g != null) Groups.addMembers(db, g, ids(str(parent, "userId")));
            }
            return ok(Users.old(db, child));
        });

        on("/parent/children/message", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            String child = r.p("childrenUserId");
            if (!Store.ints(u, "children").contains(r.i("childrenUserId", -1))) return fail("未绑定该孩子");
            String type = r.p("msgType");
            List<JsonObject> l = db.where("messages", m -> String.valueOf(child).equals(str(m, "toUserId"))
                    && (type == null || type.isEmpty() || type.equals(str(m, "moduleCode"))));
            int size = r.i("pageSize", Math.max(1, l.size())), page = r.i("page", 1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size))) {
                JsonObject o = m.deepCopy(); // the parent's screen reads msgTime (millis) and msgType (1 location, 2 study, 3/4 phone)
                o.addProperty("msgTime", String.valueOf(m.has("createTime") ? m.get("createTime").getAsLong() : 0));
                o.addProperty("msgType", "location".equals(str(m, "moduleCode")) ? "1" : "phone".equals(str(m, "moduleCode")) ? "3" : "2");
                out.add(o);
            }
            return ok(arr(out));
        });
        // the days of a month (yearMonth "yyyy-MM") on which the child got messages
        on("/children/selectDate", r -> {
            String child = r.p("childrenUserId"), ym = r.p("yearMonth", "");
            JsonArray days = new JsonArray();
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            for (JsonObject m : db.where("messages", m -> String.valueOf(child).equals(str(m, "toUserId")) && m.has("createTime"))) {
                String d = f.format(new java.util.Date(m.get("createTime").getAsLong()));
                if (d.startsWith(ym) && !days.contains(new com.google.gson.JsonPrimitive(d))) days.add(d);
            }
            return ok(days);
        });
        on("/location/children", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<Integer> kids = Store.ints(u, "children");
            return ok(arr(db.where("locations", l -> kids.contains(num(l, "userId", 0)))));
        });
        // the teacher's messages to parents (sent as WeChat messages by the real service)
        on("/wx/pnt/send_msg_to_parent", r -> {
            JsonObject u = me(r), parent = db.user(r.i("parentUserId", -1));
            if (u == null) return fail("请先登录");
            if (parent == null) return fail("家长不存在");
            if (r.p("content") == null || r.p("content").isEmpty()) return fail("请输入内容");
            JsonObject m = new JsonObject();
            m.addProperty("teacherId", num(u, "userId", 0));
            m.addProperty("parentUserId", num(parent, "userId", 0));
            m.addProperty("toUserId", str(parent, "userId"));
            m.addProperty("content", r.p("content"));
            m.addProperty("moduleCode", "wx");
            m.addProperty("createTime", System.currentTimeMillis());
            return ok(db.insert("messages", "id", m));
        });
        on("/wx/pnt/get_teacher_msg_list", r -> {
            int me = num(me(r), "userId", -1);
            List<JsonObject> l = db.where("messages", m -> num(m, "teacherId", -2) == me
                    && (r.p("parentUserId") == null || r.p("parentUserId").equals(str(m, "parentUserId"))));
            int size = r.i("pageSize", Math.max(1, l.size())), page = r.i("page", r.i("pageIndex", 1));
            return ok(arr(l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size))));
        });
        // sign-in through outside accounts is not available here
        on("/user/third-oauth2-login", r -> fail("第三方登录不可用"));
        on("/user/third-oauth2-register", r -> fail("第三方登录不可用"));
        on("/user/binding", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            String phone = r.p("phone");
            if (phone == null || !String.valueOf(r.p("code")).equals(CHECK_CODES.get(phone))) return fail("验证码错误");
            u.addProperty("bindPhone", phone);
            return ok(Users.old(db, u));
        });

        // ---- school cloud disk ----
        on("/yunpan/schools/*", r -> {
            String[] p = r.path.substring(r.path.indexOf("/yunpan/schools/") + 16).split("/");
            String school = p[0];
            if (p.length == 2 && p[1].equals("disks")) {
                List<JsonObject> d = db.where("disks", x -> school.equals(str(x, "schoolId")));
                JsonObject c = new JsonObject();
                c.addProperty("totalCounts", d.size());
                c.add("records", arr(d));
                return ok(c);
            }
            if (p.length == 4 && p[1].equals("disks") && p[3].equals("objects")) {
                // a folder by its path of names (catalog "a/b"), else a search by name, else the top folder
                String disk = p[2], name = r.p("name", "");
                String parent = "0";
                for (String dir : r.p("catalog", "").split("/")) {
                    if (dir.isEmpty()) continue;
                    String up = parent;
                    JsonObject d = db.first("diskObjects", x -> disk.equals(str(x, "diskId")) && up.equals(str(x, "parentId")) && dir.equals(str(x, "name")));
                    if (d == null) return fail("目录不存在");
                    parent = str(d, "id");
                }
                String in = parent;
                boolean search = !name.isEmpty() && r.p("catalog", "").isEmpty();
                List<JsonObject> o = db.where("diskObjects", x -> disk.equals(str(x, "diskId"))
                        && (search ? String.valueOf(str(x, "name")).contains(name) : in.equals(str(x, "parentId"))));
                int start = r.i("start", 0), limit = r.i("limit", Math.max(1, o.size()));
                List<JsonElement> records = new ArrayList<>();
                for (JsonObject x : o.subList(Math.min(o.size(), start), Math.min(o.size(), start + limit))) {
                    JsonObject e = x.deepCopy();
                    e.addProperty("objectId", num(x, "id", 0));
                    e.add("owner", Users.old(db, db.user(num(x, "ownerId", 0))));
                    records.add(e);
                }
                JsonObject c = new JsonObject();
                c.addProperty("totalCounts", o.size());
                c.add("records", arr(records));
                return ok(c);
            }
            return fail("not served: " + r.path);
        });

        // ---- notebooks ----
        on("/notebook/getSub", r -> {
            JsonArray subs = new JsonArray();
            for (JsonObject c : db.table("courses")) {
                JsonObject e = new JsonObject();
                e.addProperty("course_code", str(c, "id"));
                e.addProperty("course_name", str(c, "name"));
                e.addProperty("count", db.where("textbooks", t -> str(c, "id").equals(str(t, "courseId"))).size());
                subs.add(e);
            }
            JsonObject c = new JsonObject();
            c.add("list", subs);
            return ok(c);
        });
        on("/notebook/list-all", r -> {
            int me = num(me(r), "userId", -1);
            JsonObject c = new JsonObject();
            c.add("list", arr(db.where("notebooks", n -> num(n, "userId", 0) == me)));
            return ok(c);
        });
        on("/notebook/add", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            if (r.p("course_code") == null && r.p("courseCode") == null) return fail("请选择科目");
            JsonObject n = paramsObj(r);
            n.addProperty("userId", num(u, "userId", 0));
            db.insert("notebooks", "id", n);
            n.addProperty("bookNid", num(n, "id", 0));
            if (!n.has("totalPage")) n.addProperty("totalPage", 0);
            return ok(n);
        });
        on("/notebook/update", r -> {
            JsonObject n = db.byId("notebooks", "bookNid", r.p("bookNid", r.p("id")));
            if (n == null) return fail("笔记本不存在");
            for (Map.Entry<String, String> e : r.params.entrySet()) n.addProperty(e.getKey(), e.getValue());
            for (StubServer.Upload f : r.files.values()) {
                JsonObject page = new JsonObject();
                page.addProperty("bookNid", num(n, "bookNid", 0));
                page.addProperty("page", r.i("page", db.where("notebookPages", x -> num(x, "bookNid", 0) == num(n, "bookNid", -1)).size() + 1));
                page.addProperty("url", fileUrl(db.putFile(f.filename, f.data, f.contentType)));
                db.insert("notebookPages", "id", page);
            }
            n.addProperty("totalPage", db.where("notebookPages", x -> num(x, "bookNid", 0) == num(n, "bookNid", -1)).size());
            return ok(n);
        });
        on("/notebook/get-all-pages", r -> {
            JsonObject c = new JsonObject();
            c.add("list", arr(db.where("notebookPages", x -> String.valueOf(str(x, "bookNid")).equals(r.p("bookNid", r.p("id"))))));
            return ok(c);
        });
        on("/notebook/validate", r -> db.byId("notebooks", "bookNid", r.p("bookNid", r.p("id"))) == null ? fail("笔记本不存在") : ok(null));

        // ---- study raise (a parent picks the subject areas the child should improve) ----
        on("/raise/type", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<Integer> mine = Store.ints(u, "raiseTypeIds");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject t : db.table("raiseTypes")) {
                JsonObject o = t.deepCopy();
                o.addProperty("isSelected", mine.contains(num(t, "raiseTypeId", 0)) ? 1 : 0);
                out.add(o);
            }
            return ok(arr(out));
        });
        on("/raise/children/add", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<Integer> add = ids(r.p("raiseTypeIds", r.p("raiseTypeId")));
            if (add.isEmpty()) return fail("请选择科目");
            List<Integer> mine = Store.ints(u, "raiseTypeIds");
            for (Integer id : add) {
                if (db.byId("raiseTypes", "raiseTypeId", id) == null) return fail("科目不存在");
                if (!mine.contains(id)) mine.add(id);
            }
            u.add("raiseTypeIds", Store.intArray(mine));
            return ok(null);
        });
        on("/raise/children", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            int child = Store.ints(u, "children").isEmpty() ? num(u, "userId", 0) : Store.ints(u, "children").get(0);
            JsonObject hw = new JsonObject();
            hw.addProperty("name", "作业");
            hw.addProperty("msgNum", (int) Homework.forStudent(db, child).stream().filter(h -> num(h, "status", 0) == 0).count());
            JsonArray raise = new JsonArray();
            for (Integer id : Store.ints(u, "raiseTypeIds")) {
                JsonObject t = db.byId("raiseTypes", "raiseTypeId", id);
                if (t == null) continue;
                JsonObject o = t.deepCopy();
                o.addProperty("msgNum", 0);
                raise.add(o);
            }
            JsonObject c = new JsonObject();
            c.add("homework", hw);
            c.add("raise", raise);
            return ok(c);
        });
        // the study raise schedules of a subject area; a schedule is finished once the child answered it
        on("/raise/cycle/task", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonObject c = new JsonObject();
            c.addProperty("isWeb", false);
            c.addProperty("isAgainChallenge", num(u, "raiseAgain_" + r.p("raiseTypeId"), 0));
            c.add("list", schedules(u, r.p("raiseTypeId")));
            return ok(c);
        });
        // the schedules of the cycle the history names (times), or of the current one
        on("/raise/cycle/timestask", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonObject h = db.first("raiseHistory", x -> num(x, "userId", 0) == num(u, "userId", -1)
                    && String.valueOf(str(x, "raiseTypeId")).equals(r.p("raiseTypeId")) && String.valueOf(str(x, "times")).equals(r.p("times")));
            return ok(h != null ? h.get("schedules") : schedules(u, r.p("raiseTypeId")));
        });
        // the 13 stages of the growth grid: one more is reached (selected 1) with each finished schedule
        on("/raise/cycle/speed", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            int done = 0;
            for (JsonElement e : schedules(u, r.p("raiseTypeId"))) done += num(e.getAsJsonObject(), "finishStatus", 0);
            JsonArray c = new JsonArray();
            for (int i = 0; i < 13; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("selected", i < done ? 1 : 0);
                c.add(o);
            }
            return ok(c);
        });
        // the finished schedules of each cycle (key: its number), for the growth chart
        on("/raise/history/count", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonArray out = new JsonArray();
            for (JsonObject h : cycles(u, r.p("raiseTypeId"))) {
                int done = 0;
                for (JsonElement e : h.getAsJsonArray("schedules")) done += num(e.getAsJsonObject(), "finishStatus", 0);
                JsonObject o = new JsonObject();
                o.addProperty("key", str(h, "times"));
                o.addProperty("value", String.valueOf(done));
                out.add(o);
            }
            return ok(out);
        });
        // the cycles of a subject area: the finished ones (isOver 1) and the one in progress
        on("/raise/history/list", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonArray out = new JsonArray();
            for (JsonObject h : cycles(u, r.p("raiseTypeId"))) {
                JsonObject o = h.deepCopy();
                o.remove("schedules");
                out.add(o);
            }
            return ok(out);
        });
        // challenge again: the finished cycle goes to the history and the schedules start over
        on("/raise/again", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            String type = r.p("raiseTypeId");
            if (db.byId("raiseTypes", "raiseTypeId", type) == null) return fail("科目不存在");
            int times = num(u, "raiseAgain_" + type, 0) + 1;
            JsonObject h = new JsonObject();
            h.addProperty("userId", num(u, "userId", 0));
            h.addProperty("raiseTypeId", type);
            h.addProperty("times", times);
            h.add("schedules", schedules(u, type));
            h.addProperty("endTime", System.currentTimeMillis());
            db.insert("raiseHistory", "id", h);
            u.addProperty("raiseAgain_" + type, times);
            u.addProperty("raiseSince_" + type, System.currentTimeMillis());
            // the new cycle's first schedule, whose evaluation page the app opens (content.id)
            JsonObject first = new JsonObject();
            JsonArray now = schedules(u, type);
            first.addProperty("id", now.size() == 0 ? 0 : num(now.get(0).getAsJsonObject(), "scheduleId", 0));
            return ok(first);
        });
        on("/raise/intr", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject t : db.table("raiseTypes")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(t, "raiseTypeId", 0));
                o.addProperty("courseName", str(t, "courseName"));
                o.addProperty("topicTypeName", str(t, "topicTypeName"));
                out.add(o);
            }
            return ok(arr(out));
        });
        on("/raise/intr/add", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            u.add("interests", Store.intArray(ids(r.p("raiseTypeIds"))));
            if (r.p("other") != null) u.addProperty("otherInterest", r.p("other"));
            return ok(null);
        });

        // ---- homework ----
        on("/homework/new", r -> {
            JsonObject u = me(r), h = r.obj();
            if (u == null) return fail("请先登录");
            if (!h.has("title")) return fail("请输入作业标题");
            h.addProperty("teacherId", num(u, "userId", 0));
            h.addProperty("teacherName", str(u, "fullname"));
            h.addProperty("createTime", System.currentTimeMillis());
            if (h.has("releaseTime") && h.get("releaseTime").getAsLong() > System.currentTimeMillis()) {
                // a timed homework (or one edited while waiting) waits in the timer list until its release time
                db.remove("timerHomeworks", x -> num(h, "id", 0) > 0 && num(x, "homeworkId", 0) == num(h, "id", 0));
                if (num(h, "id", 0) > 0) { h.addProperty("homeworkId", num(h, "id", 0)); db.table("timerHomeworks").add(h); }
                else db.insert("timerHomeworks", "homeworkId", h);
                return ok(h);
            }
            if (num(h, "id", 0) > 0 && db.byId("homeworks", "homeworkId", num(h, "id", 0)) != null) {
                db.remove("homeworks", x -> num(x, "homeworkId", 0) == num(h, "id", 0));
                h.addProperty("homeworkId", num(h, "id", 0));
                db.table("homeworks").add(h);
            } else {
                db.insert("homeworks", "homeworkId", h);
                h.addProperty("id", num(h, "homeworkId", 0));
            }
            for (Integer st : Homework.students(db, h)) {
                JsonObject c = new JsonObject();
                c.addProperty("homeworkId", str(h, "homeworkId"));
                c.add("userDetail", Users.old(db, u));
                ImService.push(db, "system", Groups.imName(db, st), "newHomeworkChildNotice", c, str(u, "fullname") + " 布置了作业 " + str(h, "title"));
                NewApi.message(db, st, "homework", "作业通知", str(u, "fullname") + " 布置了作业 " + str(h, "title"), "{\"homeworkId\":" + str(h, "homeworkId") + "}");
                // the 作业提醒 conversation of the student and its parents: content is a HomeWorkRemindEntity
                JsonObject remind = new JsonObject();
                remind.add("homework", h);
                remind.addProperty("msg", "布置了作业：" + str(h, "title"));
                remind.add("userDetail", Users.old(db, u));
                for (JsonObject to : db.where("users", x -> num(x, "userId", 0) == st || Store.ints(x, "children").contains(st)))
                    ImService.push(db, "homeworkRemind", Groups.imName(db, num(to, "userId", 0)), "homeworkRemind", remind, str(u, "fullname") + " 布置了作业 " + str(h, "title"));
            }
            return ok(h);
        });
        // the teacher's homework, newest first, by page (keyword in the title): content.lists
        on("/app/homework/teacher", r -> {
            int me = num(me(r), "userId", -1);
            String kw = r.p("keyword", "");
            List<JsonObject> l = db.where("homeworks", h -> num(h, "teacherId", 0) == me && String.valueOf(str(h, "title")).contains(kw));
            List<JsonElement> all = new ArrayList<>();
            for (int i = l.size() - 1; i >= 0; i--) all.add(Homework.summary(db, l.get(i)));
            int size = r.i("pageSize", Math.max(1, all.size())), page = r.i("page", 1);
            JsonObject c = new JsonObject();
            c.addProperty("totalCount", all.size());
            c.add("lists", arr(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
            return ok(c);
        });
        on("/homeworklist/children", r -> {
            JsonObject u = me(r);
            int child = r.i("childrenId", num(u, "userId", -1));
            List<JsonElement> out = new ArrayList<>();
            int unfinished = 0;
            List<JsonObject> all = Homework.forStudent(db, child);
            for (int i = all.size() - 1; i >= 0; i--) {
                if (num(all.get(i), "status", 0) == 0) unfinished++;
                else if ("true".equals(r.p("unfinished"))) continue; // the unfinished list: only the rows counted above
                out.add(all.get(i));
            }
            int size = r.i("pageSize", Math.max(1, out.size())), page = r.i("page", 1);
            JsonObject o = ok(arr(out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size))));
            o.addProperty("unfinishedCount", unfinished);
            return o;
        });
        on("/homework/practice/submit", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonObject a = r.json != null && r.json.isJsonObject() ? r.obj() : paramsObj(r);
            a.addProperty("studentId", num(u, "userId", 0));
            a.addProperty("submitTime", System.currentTimeMillis());
            JsonObject h = db.byId("homeworks", "homeworkId", str(a, "homeworkId"));
            if (h == null) return fail("作业不存在");
            // the practice screen sends topicResult, a JSON list of {topicId, answer}: one answers row per topic
            if (a.has("topicResult")) {
                for (JsonElement t : JsonParser.parseString(str(a, "topicResult")).getAsJsonArray()) {
                    JsonObject row = a.deepCopy();
                    row.remove("topicResult");
                    for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) row.add(e.getKey(), e.getValue());
                    db.insert("answers", "answerId", row);
                }
            } else db.insert("answers", "answerId", a);
            JsonObject c = new JsonObject();
            c.addProperty("homeworkId", str(h, "homeworkId"));
            c.add("userDetail", Users.old(db, u));
            ImService.push(db, "system", Groups.imName(db, num(h, "teacherId", 0)), "stuFinishHomework", c, str(u, "fullname") + " 完成了作业");
            return ok(a);
        });
        on("/homework/children/homework-isread-status", r -> {
            int me = num(me(r), "userId", -1);
            JsonObject c = new JsonObject();
            c.addProperty("isRead", Homework.forStudent(db, me).stream().anyMatch(h -> "0".equals(str(h, "isRead"))) ? 1 : 0); // 1: some homework unread (the app shows the dot)
            return ok(c);
        });
        // one homework's topics with one student's answers, for the teacher to correct: the childrenId's,
        // else those of the first student with an answer not yet corrected
        on("/m/homework/correctTopicList", r -> {
            JsonObject h = db.byId("homeworks", "homeworkId", r.p("homeworkId"));
            if (h == null) return fail("作业不存在");
            List<JsonObject> answers = db.where("answers", a -> String.valueOf(str(a, "homeworkId")).equals(str(h, "homeworkId"))
                    && (r.p("practiceId") == null || r.p("practiceId").equals(String.valueOf(str(a, "practiceId")))));
            JsonObject next = answers.stream().filter(a -> !a.has("correction")).findFirst().orElse(answers.isEmpty() ? null : answers.get(0));
            int child = r.i("childrenId", num(next, "studentId", 0));
            JsonObject student = db.user(child);
            JsonObject info = new JsonObject();
            info.addProperty("title", str(h, "title"));
            info.addProperty("name", str(student, "fullname"));
            info.addProperty("figureUrl", str(student, "figureUrl"));
            info.addProperty("endTime", h.has("endTime") ? h.get("endTime").getAsLong() : 0L);
            JsonArray topics = new JsonArray();
            for (JsonObject a : answers) {
                if (num(a, "studentId", 0) != child) continue;
                JsonObject t = new JsonObject();
                t.addProperty("topicId", num(a, "topicId", 0));
                t.addProperty("htcId", num(a, "answerId", 0));
                t.addProperty("status", a.has("correction") ? 1 : 0);
                t.addProperty("htcAnswer", str(a, "answer") == null ? null : str(a, "answer").replaceFirst("^@", "")); // "@" marks a photo answer: its file ids follow
                t.addProperty("childrenId", num(a, "studentId", 0));
                topics.add(t);
            }
            JsonObject ids = new JsonObject();
            ids.addProperty("homeworkId", num(h, "homeworkId", 0));
            ids.addProperty("practiceId", r.i("practiceId", 0));
            ids.addProperty("childrenId", child);
            JsonObject c = new JsonObject();
            c.add("homeworkInfo", info);
            c.add("topicList", topics);
            c.add("ids", ids);
            c.addProperty("fileServer", s.httpBase() + "/im/file/");
            return ok(c);
        });
        // the marks (topics: htcId, status 1 right, 2 wrong, 4 half right) go on the student's answers;
        // the result counts them (an empty answer is given up) and tells whether another student's work waits
        on("/m/homework/correct/commit", r -> {
            JsonObject c = r.json != null && r.json.isJsonObject() ? r.obj() : paramsObj(r);
            c.addProperty("teacherId", num(me(r), "userId", 0));
            db.insert("corrections", "correctionId", c);
            int count = 0, right = 0, error = 0, waive = 0;
            for (JsonElement t : c.has("topics") ? c.getAsJsonArray("topics") : new JsonArray()) {
                JsonObject a = db.byId("answers", "answerId", str(t.getAsJsonObject(), "htcId"));
                if (a == null) continue;
                a.add("correction", c);
                count++;
                if (str(a, "answer") == null || str(a, "answer").isEmpty()) waive++;
                else if (num(t.getAsJsonObject(), "status", 0) == 1) right++;
                else error++;
            }
            JsonObject n = new JsonObject();
            n.addProperty("homeworkId", str(c, "homeworkId"));
            ImService.push(db, "system", Groups.imName(db, num(c, "childrenId", 0)), "homeworkCorrectDone", n, "作业已批改");
            JsonObject res = new JsonObject();
            res.addProperty("count", count);
            res.addProperty("right", String.valueOf(right));
            res.addProperty("error", String.valueOf(error));
            res.addProperty("waive", String.valueOf(waive));
            res.addProperty("hasNext", db.first("answers", a -> String.valueOf(str(a, "homeworkId")).equals(str(c, "homeworkId")) && !a.has("correction")
                    && (num(c, "practiceId", 0) == 0 || num(c, "practiceId", 0) == num(a, "practiceId", 0))) != null ? 1 : 0);
            return ok(res);
        });
        on("/m/homework/correct/files/commit", r -> store("corrections", r));
        on("/m/homework/practice/laud", r -> store("lauds", r));
        on("/homework/practice/topic/callHelp", r -> store("helps", r));
        // the practices of a teacher (sourceId; -1 all), title containing keyword, newest first, 10 a page
        on("/practice", r -> {
            String src = r.p("sourceId", "-1"), kw = r.p("keyword", "");
            List<JsonObject> l = db.where("exercises", x -> (src.equals("-1") || src.equals(str(x, "userId")))
                    && String.valueOf(str(x, "practiceName")).contains(kw));
            List<JsonElement> all = new ArrayList<>();
            for (int i = l.size() - 1; i >= 0; i--) {
                JsonObject o = l.get(i).deepCopy();
                o.addProperty("id", num(l.get(i), "practiceId", 0));
                o.addProperty("title", str(l.get(i), "practiceName"));
                o.addProperty("topicAmount", Store.ints(l.get(i), "topicIds").size());
                all.add(o);
            }
            int page = r.i("page", 1);
            JsonObject c = new JsonObject();
            c.addProperty("totalCount", all.size());
            c.add("lists", arr(all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10))));
            return ok(c);
        });
        on("/homework/timer/new", r -> {
            JsonObject h = r.obj();
            h.addProperty("teacherId", num(me(r), "userId", 0));
            db.insert("timerHomeworks", "homeworkId", h);
            return ok(h);
        });
        on("/homework/timer/list", r -> {
            int me = num(me(r), "userId", -1);
            JsonObject c = new JsonObject();
            List<JsonObject> l = db.where("timerHomeworks", h -> num(h, "teacherId", 0) == me);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject h : l) {
                JsonObject t = new JsonObject();
                t.addProperty("homeworkId", num(h, "homeworkId", 0));
                t.addProperty("title", str(h, "title"));
                t.addProperty("homeworkType", num(h, "homeworkType", 0));
                t.addProperty("endTime", h.has("endTime") ? h.get("endTime").getAsLong() : 0L);
                t.addProperty("releaseTime", h.has("releaseTime") ? h.get("releaseTime").getAsLong() : 0L);
                JsonObject g = db.byId("groups", "groupId", str(h, "targetObject"));
                t.addProperty("groupName", g == null ? str(h, "targetObject") : str(g, "groupName"));
                for (String k : new String[]{"attachments", "readalouds", "practices", "weikes"})
                    t.addProperty(k, h.has(k) && h.get(k).isJsonArray() ? h.getAsJsonArray(k).size() : 0);
                out.add(t);
            }
            c.addProperty("totalCount", l.size());
            c.add("result", arr(out));
            return ok(c);
        });
        on("/homework/timer/get", r -> {
            JsonObject h = db.byId("timerHomeworks", "homeworkId", r.p("homeworkId", r.p("id")));
            return h == null ? fail("作业不存在") : ok(h);
        });
        on("/homework/timer/delete", r -> db.remove("timerHomeworks", h -> str(h, "homeworkId").equals(r.p("homeworkId", r.p("id"))))
                ? ok(null) : fail("作业不存在"));
        on("/homework/timer/update", r -> {
            JsonObject h = r.obj();
            String id = str(h, "homeworkId") != null ? str(h, "homeworkId") : str(h, "id");
            JsonObject old = db.byId("timerHomeworks", "homeworkId", id);
            if (old == null) return fail("作业不存在");
            for (Map.Entry<String, JsonElement> e : h.entrySet()) old.add(e.getKey(), e.getValue());
            return ok(old);
        });
        on("/homework/questions", r -> {
            if (r.method.equals("GET")) {
                List<JsonObject> l = db.where("questions", q -> r.p("homeworkId") == null || r.p("homeworkId").equals(str(q, "homeworkId")));
                JsonObject c = new JsonObject();
                c.addProperty("totalCounts", l.size());
                for (JsonObject q : l) q.add("children", Users.old(db, db.user(num(q, "userId", 0)))); // the asker's card, as the lists show it
                c.add("records", arr(l));
                return ok(c);
            }
            JsonObject q = paramsObj(r);
            if (q.size() == 0) return fail("请输入问题");
            q.addProperty("userId", num(me(r), "userId", 0));
            q.addProperty("createTime", System.currentTimeMillis());
            db.insert("questions", "questionId", q);
            q.addProperty("id", num(q, "questionId", 0));
            q.add("children", Users.old(db, me(r)));
            JsonArray one = new JsonArray();
            one.add(q);
            return ok(one);
        });
        on("/homework/questions/*", r -> {
            String[] parts = r.path.substring(r.path.indexOf("/homework/questions/") + 20).split("/");
            JsonObject q = db.byId("questions", "questionId", parts[0]);
            if (q == null) return fail("问题不存在");
            if (parts.length == 1 && r.method.equals("DELETE")) { db.remove("questions", x -> x == q); return ok(null); }
            List<Integer> sup = Store.ints(q, "supporters");
            int me = num(me(r), "userId", 0);
            if (r.method.equals("POST") && !sup.contains(me)) sup.add(me);
            if (r.method.equals("DELETE")) sup.remove(Integer.valueOf(me));
            q.add("supporters", Store.intArray(sup));
            if (r.method.equals("GET")) {
                List<JsonElement> us = new ArrayList<>();
                for (Integer id : sup) us.add(Users.old(db, db.user(id)));
                return ok(arr(us));
            }
            return ok(q);
        });

        // ---- micro-lessons and files ----
        on("/file/upload", this::upload);
        on("/file/upload/weike/zip", this::upload);
        on("/file/*", r -> download(r, java.net.URLDecoder.decode(r.path.substring(r.path.indexOf("/file/") + 6), "UTF-8")));
        // object storage stand-in (bucket "oss" at this server): PUT stores the body under its key, GET reads it
        s.route("/oss/*", r -> {
            String key = r.path.substring(5);
            if (r.method.equals("PUT") || r.method.equals("POST")) {
                byte[] data = r.files.isEmpty() ? r.body : r.files.values().iterator().next().data;
                db.files.put(key, data);
                db.fileTypes.put(key, r.contentType == null || r.contentType.startsWith("multipart/") ? "application/octet-stream" : r.contentType);
                JsonObject c = new JsonObject();
                c.addProperty("objectKey", key);
                c.addProperty("url", s.httpBase() + "/oss/" + key);
                return ok(c);
            }
            return download(r, key);
        });
        // the caller's lessons and those shared with it, newest first, by page: content.result
        on("/weike/list", r -> {
            int me = num(me(r), "userId", -1);
            List<JsonElement> all = new ArrayList<>();
            List<JsonObject> ws = db.where("weikes", w -> num(w, "userId", 0) == me || sharedWith(w, me));
            for (int i = ws.size() - 1; i >= 0; i--) all.add(weike(ws.get(i)));
            int size = r.i("pageSize", Math.max(1, all.size())), page = r.i("page", 1);
            JsonObject c = new JsonObject();
            c.addProperty("totalCount", all.size());
            c.addProperty("totalCounts", all.size());
            c.add("result", arr(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
            c.add("list", c.get("result"));
            JsonObject o = ok(c);
            o.addProperty("updateTime", System.currentTimeMillis());
            return o;
        });
        on("/weike/detail/*", r -> {
            JsonObject w = db.byId("weikes", "id", r.path.substring(r.path.lastIndexOf('/') + 1));
            return w == null ? fail("微课不存在") : ok(weike(w));
        });
        on("/weike/del/*", r -> {
            String id = r.p("wkId", r.p("weikeId", r.p("id", r.path.substring(r.path.lastIndexOf('/') + 1))));
            return db.remove("weikes", w -> str(w, "id").equals(id)) ? ok(null) : fail("微课不存在");
        });
        on("/weike/del", r -> db.remove("weikes", w -> str(w, "id").equals(r.p("wkId", r.p("weikeId", r.p("id"))))) ? ok(null) : fail("微课不存在"));
        on("/weike/updateViewCount", r -> {
            JsonObject w = db.byId("weikes", "id", r.p("weikeId"));
            if (w == null) return fail("微课不存在");
            w.addProperty("viewCount", num(w, "viewCount", 0) + 1);
            return ok(null);
        });
        on("/weike/addPalyLog", r -> {
            if (db.byId("weikes", "id", r.p("weikeId", r.p("wkId"))) == null) return fail("微课不存在");
            JsonObject l = paramsObj(r);
            l.addProperty("userId", num(me(r), "userId", 0));
            db.insert("weikePlays", "playLogId", l);
            l.addProperty("playLogId", str(l, "playLogId"));
            return ok(l);
        });
        // praise on, or off again when the caller already praised it
        on("/weike/addOrUpdatePraise", r -> {
            JsonObject w = db.byId("weikes", "id", r.p("weikeId", r.p("wkId")));
            if (w == null) return fail("微课不存在");
            List<Integer> p = Store.ints(w, "praisedBy");
            Integer me = num(me(r), "userId", 0);
            if (!p.remove(me)) p.add(me);
            w.add("praisedBy", Store.intArray(p));
            w.addProperty("praiseCount", p.size());
            JsonObject o = ok(null);
            o.addProperty("msg", p.contains(me) ? "点赞成功" : "取消点赞");
            return o;
        });
        on("/weike/social/addSocialInfo", r -> {
            JsonObject sh = paramsObj(r);
            sh.addProperty("userId", num(me(r), "userId", 0));
            db.insert("weikeShares", "shareId", sh);
            return ok(s.httpBase() + "/m/weike/detail?weikeId=" + r.p("weikeId", r.p("wkId", "")));
        });
        on("/resource/person/addWeike", r -> store("personalResources", r));
        on("/CourseApi/uploadFile", this::upload);
        // shares lessons with groups and teachers; each receiver gets a share message
        on("/weike/share", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            List<Integer> wks = ids(r.p("weikeIds", r.p("weikeId")));
            if (wks.isEmpty()) return fail("请选择微课");
            List<Integer> to = new ArrayList<>(ids(r.p("teacherIds")));
            for (Integer gid : ids(r.p("groupIds"))) {
                JsonObject g = db.byId("groups", "groupId", gid);
                if (g != null) for (Integer m : Store.ints(g, "members")) if (!to.contains(m)) to.add(m);
            }
            to.remove(Integer.valueOf(num(u, "userId", 0)));
            JsonObject msg = new JsonObject();
            msg.addProperty("fromUserId", num(u, "userId", 0));
            msg.addProperty("shareName", str(u, "fullname"));
            msg.addProperty("shareCount", wks.size());
            msg.addProperty("pushTime", System.currentTimeMillis());
            msg.add("weikeIds", Store.intArray(wks));
            msg.add("toUserIds", Store.intArray(to));
            msg.add("readBy", new JsonArray());
            db.insert("weikeShareMessages", "messageId", msg);
            for (Integer id : wks) {
                JsonObject w = db.byId("weikes", "id", id);
                if (w == null) return fail("微课不存在");
                List<Integer> sh = Store.ints(w, "sharedWith");
                for (Integer t : to) if (!sh.contains(t)) sh.add(t);
                w.add("sharedWith", Store.intArray(sh));
                JsonObject row = new JsonObject();
                row.addProperty("weikeId", id);
                row.addProperty("userId", num(u, "userId", 0));
                row.addProperty("messageId", num(msg, "messageId", 0));
                db.insert("weikeShares", "shareId", row);
            }
            // each receiver hears of the share in its "system" conversation (type weike_new)
            for (Integer t : to) ImService.push(db, "system", Groups.imName(db, t), "weike_new", msg.deepCopy(), str(u, "fullname") + " 分享了微课");
            return ok(msg);
        });
        // the newest unread share message for the caller: {messageId, shareCount}
        on("/message/shareWeikeMessage", r -> {
            int me = num(me(r), "userId", -1);
            JsonObject last = null;
            for (JsonObject m : db.where("weikeShareMessages", m -> Store.ints(m, "toUserIds").contains(me) && !Store.ints(m, "readBy").contains(me)))
                last = m;
            JsonObject c = new JsonObject();
            c.addProperty("messageId", last == null ? 0 : num(last, "messageId", 0));
            c.addProperty("shareCount", last == null ? 0 : num(last, "shareCount", 0));
            return ok(c);
        });
        on("/message/updateMessageReadStatus", r -> {
            JsonObject m = db.byId("weikeShareMessages", "messageId", r.p("messageId"));
            if (m == null) return fail("消息不存在");
            List<Integer> rb = Store.ints(m, "readBy");
            int me = num(me(r), "userId", -1);
            if (!rb.contains(me)) rb.add(me);
            m.add("readBy", Store.intArray(rb));
            return ok(null);
        });
        on("/weike/listWeikesByMessageId", r -> {
            JsonObject m = db.byId("weikeShareMessages", "messageId", r.p("messageId"));
            if (m == null) return fail("消息不存在");
            // the message's lessons (new) and the lessons shared with the caller before (old)
            int me = num(me(r), "userId", -1);
            List<Integer> ids = Store.ints(m, "weikeIds");
            List<JsonElement> out = new ArrayList<>(), old = new ArrayList<>();
            for (Integer id : ids) { JsonObject w = db.byId("weikes", "id", id); if (w != null) out.add(weike(w)); }
            for (JsonObject w : db.where("weikes", w -> sharedWith(w, me) && !ids.contains(num(w, "id", 0)))) old.add(weike(w));
            JsonObject c = new JsonObject();
            c.addProperty("shareCount", num(m, "shareCount", out.size()));
            c.addProperty("newCount", out.size());
            c.addProperty("oldCount", old.size());
            c.add("weikeNewList", arr(out));
            c.add("weikeOldList", arr(old));
            return ok(c);
        });
        // whether the caller has accepted the lesson agreement (1 hides it)
        on("/weike/getAgreementShow", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonObject c = new JsonObject();
            c.addProperty("agreementShow", num(u, "weikeAgreement", 0));
            return ok(c);
        });
        on("/m/homework/practice/topic/weike/add", r -> {
            if (db.byId("weikes", "id", r.p("weikeId")) == null) return fail("微课不存在");
            JsonObject l = paramsObj(r);
            l.addProperty("userId", num(me(r), "userId", 0));
            return ok(db.insert("topicWeikes", "id", l));
        });
        on("/weike/share/delete/*", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            return db.remove("weikeShares", x -> str(x, "shareId").equals(id)) ? ok(null) : fail("分享不存在");
        });
        on("/weike/gradelist", r -> ok(list("grades", r)));
        on("/weike/courselist", r -> ok(list("courses", r, "gradeId")));
        on("/weike/textbooklist", r -> ok(list("textbooks", r, "courseId", "gradeId")));
        // the chapters of the textbook (textbkId) that the request names with its grade and course
        on("/weike/chapterlist", r -> ok(arr(db.where("chapters", c -> {
            JsonObject t = db.byId("textbooks", "id", str(c, "textbookId"));
            return t != null && str(t, "id").equals(r.p("textbkId")) && str(t, "gradeId").equals(r.p("gradeId")) && str(t, "courseId").equals(r.p("courseId"));
        }))));
        on("/weike/knowpointlist", r -> ok(list("knowledge", r, "courseId", "chapterId")));
        on("/weike/getUploadConfig", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("endpoint", s.httpBase());
            c.addProperty("bucket", "oss");
            c.addProperty("accessKeyId", "local");
            c.addProperty("accessKeySecret", "local");
            return ok(c);
        });
        // a lesson's stored object: its key, name and page
        on("/weike/getObjectKey", r -> {
            JsonObject w = db.byId("weikes", "id", r.p("wkId", r.p("weikeId")));
            if (w == null) return fail("微课不存在");
            JsonObject f = db.byId("files", "fileId", str(w, "objectId"));
            JsonObject c = new JsonObject();
            c.addProperty("objectKey", f == null ? null : str(f, "objectKey"));
            c.addProperty("wkName", str(w, "wkName") != null ? str(w, "wkName") : str(w, "name"));
            c.addProperty("wkRedirectUrl", "/m/weike/detail?weikeId=" + num(w, "id", 0));
            return ok(c);
        });
        // reserves the object a lesson video is uploaded to (OSS stand-in): its key and file id
        on("/weike/initUpload", r -> {
            if (r.p("fileName") == null) return fail("缺少文件名");
            JsonObject f = new JsonObject();
            f.addProperty("userId", num(me(r), "userId", 0));
            f.addProperty("fileName", r.p("fileName"));
            db.insert("files", "fileId", f);
            f.addProperty("objectKey", "weike/" + num(f, "fileId", 0) + "_" + r.p("fileName"));
            f.addProperty("key", str(f, "objectKey"));
            f.addProperty("objectId", num(f, "fileId", 0));
            return ok(f);
        });
        on("/weike/upload", r -> {
            // saves the lesson whose video/zip was uploaded before (objectId = that file's id)
            JsonObject w = db.byId("weikes", "id", r.p("weikeId", r.p("wkId")));
            if (w == null) {
                if (r.p("wkName") == null || r.p("objectId") == null) return fail("缺少微课名称或文件");
                w = new JsonObject();
                w.addProperty("userId", num(me(r), "userId", 0));
                w.addProperty("createTime", System.currentTimeMillis());
                db.insert("weikes", "id", w);
            }
            for (Map.Entry<String, String> e : r.params.entrySet()) w.addProperty(e.getKey(), e.getValue());
            for (StubServer.Upload u : r.files.values()) w.addProperty(u.field + "Url", fileUrl(db.putFile(u.filename, u.data, u.contentType)));
            if (w.has("wkName")) { w.addProperty("name", str(w, "wkName")); w.addProperty("title", str(w, "wkName")); }
            w.addProperty("wkId", num(w, "id", 0));
            w.addProperty("weikeId", num(w, "id", 0));
            w.addProperty("wkRedirectUrl", "/m/weike/detail?weikeId=" + num(w, "id", 0));
            w.addProperty("status", 1);
            return ok(w);
        });
        on("/homework/topic/addwk", r -> relate(r, true));
        on("/homework/topic/delwk", r -> relate(r, false));
        on("/homework/children/weike-play-status", r -> ok(db.first("weikePlays",
                x -> str(x, "weikeId").equals(r.p("weikeId")) && num(x, "userId", 0) == num(me(r), "userId", -1))));
        on("/homework/children/weike-status-update", r -> {
            int me = num(me(r), "userId", -1);
            db.remove("weikePlays", x -> str(x, "weikeId").equals(r.p("weikeId")) && num(x, "userId", 0) == me);
            JsonObject p = paramsObj(r);
            p.addProperty("userId", me);
            db.table("weikePlays").add(p);
            return ok(p);
        });

        // ---- points ----
        on("/integral/item-type", r -> ok(arr(db.table("pointItemTypes"))));
        on("/integral/items", r -> ok(list("pointItems", r, "itemTypeId")));
        on("/integral/user-account", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            return ok(Points.account(db, num(u, "userId", 0)));
        });
        // the income (feeType 1) or expense (0) of the caller's points, newest first, by pages: content.list
        on("/integral/account-detail", r -> {
            int me = num(me(r), "userId", -1), income = r.i("feeType", 1);
            List<JsonElement> all = new ArrayList<>();
            List<JsonObject> l = db.where("pointLog", x -> num(x, "userId", 0) == me && (num(x, "amount", 0) > 0 ? 1 : 0) == income);
            for (int i = l.size() - 1; i >= 0; i--) {
                JsonObject o = new JsonObject();
                o.addProperty("createTime", l.get(i).get("createTime").getAsLong());
                o.addProperty("type", income);
                o.addProperty("point", String.valueOf(Math.abs(num(l.get(i), "amount", 0))));
                o.addProperty("summary", str(l.get(i), "description"));
                all.add(o);
            }
            int size = r.i("pageSize", Math.max(1, all.size())), page = r.i("page", 1);
            JsonObject c = new JsonObject();
            c.add("list", arr(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
            return ok(c);
        });
        on("/integral/item/purchase", r -> {
            JsonObject u = me(r), item = db.byId("pointItems", "id", r.p("itemId", r.p("id")));
            if (u == null) return fail("请先登录");
            if (item == null) return fail("商品不存在");
            int me = num(u, "userId", 0), price = num(item, "price", 0) * r.i("count", 1);
            if (Points.balance(db, me) < price) return fail("积分不足");
            Points.add(db, me, -price, "兑换 " + str(item, "name") + (r.p("remark") == null ? "" : " " + r.p("remark")));
            return ok(Points.account(db, me));
        });
        on("/user/addShareLog", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            Points.add(db, num(u, "userId", 0), 5, "分享");
            return ok(Points.account(db, num(u, "userId", 0)));
        });

        // ---- comments and praise on a user's page (userId = its owner) ----
        on("/comment/add", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            if (r.p("content") == null || r.p("content").isEmpty()) return fail("请输入评论");
            JsonObject c = new JsonObject();
            c.addProperty("userId", r.i("userId", 0));
            c.addProperty("commentUserId", num(u, "userId", 0));
            c.addProperty("content", r.p("content"));
            c.addProperty("addTime", System.currentTimeMillis());
            db.insert("comments", "commentId", c);
            return ok(comment(c));
        });
        on("/comment/list", r -> {
            List<JsonObject> l = db.where("comments", c -> String.valueOf(str(c, "userId")).equals(r.p("userId")));
            List<JsonElement> page = new ArrayList<>();
            int size = r.i("pageSize", Math.max(1, l.size())), p = r.i("page", 1);
            for (JsonObject c : l.subList(Math.min(l.size(), (p - 1) * size), Math.min(l.size(), p * size))) page.add(comment(c));
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", l.size());
            o.add("list", arr(page));
            return ok(o);
        });
        on("/comment/del", r -> {
            int me = num(me(r), "userId", -1);
            return db.remove("comments", c -> String.valueOf(str(c, "commentId")).equals(r.p("commentId"))
                    && (num(c, "commentUserId", 0) == me || num(c, "userId", 0) == me)) ? ok(null) : fail("评论不存在");
        });
        // praise a user's page (again: take it back)
        on("/praise/add", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            int owner = r.i("userId", 0), me = num(u, "userId", 0);
            if (!db.remove("praises", x -> num(x, "userId", 0) == owner && num(x, "praiseUserId", 0) == me)) {
                JsonObject p = new JsonObject();
                p.addProperty("userId", owner);
                p.addProperty("praiseUserId", me);
                p.addProperty("addTime", System.currentTimeMillis());
                db.insert("praises", "praiseId", p);
            }
            JsonObject c = new JsonObject();
            c.addProperty("count", db.where("praises", x -> num(x, "userId", 0) == owner).size());
            return ok(c);
        });
        // the caller's praises by pages: type 1 those who praised him (赞我的), type 0 those he praised (我赞的)
        on("/praise/list", r -> {
            int me = num(me(r), "userId", -1);
            boolean toMe = !"0".equals(r.p("type", "1"));
            List<JsonObject> l = db.where("praises", x -> num(x, toMe ? "userId" : "praiseUserId", 0) == me);
            int size = r.i("pageSize", Math.max(1, l.size())), page = r.i("page", 1);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size))) {
                JsonObject who = db.user(num(p, toMe ? "praiseUserId" : "userId", 0)), e = new JsonObject();
                e.addProperty("userId", num(who, "userId", 0));
                e.addProperty("nickname", str(who, "nickname"));
                e.addProperty("roleId", num(who, "roleId", 0));
                e.addProperty("gender", num(who, "gender", 0));
                e.addProperty("figureUrl", str(who, "figureUrl"));
                e.addProperty("addTime", p.get("addTime").getAsLong());
                e.addProperty("count", l.size());
                out.add(e);
            }
            return ok(arr(out));
        });

        // ---- emoji: the caller's favourites, each an uploaded file ----
        on("/emoji/list", r -> {
            int me = num(me(r), "userId", -1);
            return ok(arr(db.where("favEmoji", x -> num(x, "userId", 0) == me)));
        });
        on("/emoji/fav", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonObject f = db.byId("files", "fileId", r.p("fileId"));
            if (f == null) return fail("文件不存在");
            JsonObject e = new JsonObject();
            e.addProperty("userId", num(u, "userId", 0));
            e.addProperty("fileId", num(f, "fileId", 0));
            e.addProperty("emojiUrl", fileUrl(str(f, "fileId")));
            db.insert("favEmoji", "emojiId", e);
            e.addProperty("id", num(e, "emojiId", 0));
            return ok(e);
        });
        on("/emoji/favDel", r -> {
            int me = num(me(r), "userId", -1);
            List<Integer> del = ids(r.p("fileIds", r.p("ids")));
            db.remove("favEmoji", x -> num(x, "userId", 0) == me && (del.contains(num(x, "emojiId", 0)) || del.contains(num(x, "fileId", 0))));
            return ok(null);
        });
        on("/emoji/packageOnline", r -> ok(arr(db.table("emojiPackages"))));

        // ---- the photo-answer module's own calls ----
        on("/market/aft/availPoint", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            return ok(Answers.points(u));
        });
        // a photo of a question: stored as an image search (refused while the account has no answer point), result.image_search_id
        on("/market/aft/submit_question_image_co", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            if (r.files.isEmpty()) return fail("请上传图片");
            if (Answers.points(u).entrySet().stream().allMatch(e -> e.getValue().getAsInt() == 0)) { JsonObject o = fail("答疑次数不足"); o.addProperty("ret", 307); return o; }
            StubServer.Upload f = r.files.values().iterator().next();
            JsonObject q = new JsonObject();
            q.addProperty("user_id", num(u, "userId", 0));
            q.addProperty("image_url", fileUrl(db.putFile(f.filename, f.data, f.contentType)));
            q.addProperty("add_time", System.currentTimeMillis());
            db.insert("imageSearches", "image_search_id", q);
            JsonObject o = ok(q);
            o.add("result", q);
            return o;
        });
        // what the search found for the photos: no search engine stands behind this stand-in, so no matches
        on("/market/aft/get_image_search_result_co", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (Integer id : ids(r.p("image_search_ids"))) {
                JsonObject q = db.byId("imageSearches", "image_search_id", id);
                if (q == null) continue;
                JsonObject e = q.deepCopy();
                e.add("results", new JsonArray());
                out.add(e);
            }
            return ok(arr(out));
        });
        on("/market/aft/image_search_history_co", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : page(r, "imageSearches", "image_search_id", "last_image_search_id")) {
                JsonObject q = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("image_search_id", num(q, "image_search_id", 0));
                JsonArray urls = new JsonArray();
                urls.add(str(q, "image_url"));
                o.add("image_url", urls);
                o.addProperty("timestamp", q.get("add_time").getAsLong() / 1000);
                out.add(o);
            }
            return ok(out);
        });
        // a question put to the teachers (one answer point of its grade): post_id
        on("/market/aft/submit_post_co", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            if (!Answers.take(u, r.p("grade", ""))) { JsonObject o = fail("答疑次数不足"); o.addProperty("ret", 307); return o; }
            JsonObject q = paramsObj(r);
            q.remove("token");
            q.addProperty("user_id", num(u, "userId", 0));
            q.addProperty("add_time", System.currentTimeMillis());
            db.insert("answerPosts", "post_id", q);
            return ok(q);
        });
        on("/market/aft/answer_history_co", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : page(r, "answerPosts", "post_id", "last_post_id")) out.add(answerPost(e.getAsJsonObject()));
            return ok(out);
        });
        on("/market/aft/postNum", r -> {
            int me = num(me(r), "userId", -1);
            return ok(db.where("answerPosts", p -> num(p, "user_id", 0) == me).size());
        });
        on("/market/aft/answer_detail_co", r -> {
            JsonObject p = db.byId("answerPosts", "post_id", r.p("post_id"));
            return p == null ? fail("问题不存在") : ok(answerPost(p));
        });
        // the asker accepts a teacher's answer
        on("/market/aft/comment_feedback_co", r -> {
            JsonObject c = db.byId("answerComments", "comment_id", r.p("comment_id"));
            if (c == null) return fail("回答不存在");
            JsonObject p = db.byId("answerPosts", "post_id", str(c, "post_id"));
            if (p == null || num(p, "user_id", -1) != num(me(r), "userId", -2)) return fail("只有提问人可以采纳");
            c.addProperty("accepted", 1);
            p.addProperty("adopted_comment_id", num(c, "comment_id", 0));
            return ok(c);
        });
        // a teacher's answer to a question (post_id), or the asker's reply (reply_post_id) in the thread of
        // the teacher's answer it replies to (reply_comment_id); text (comment) or a picture
        on("/market/aft/submit_comment_co", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            JsonObject p = db.byId("answerPosts", "post_id", r.p("reply_post_id", r.p("post_id")));
            if (p == null) return fail("问题不存在");
            boolean student = num(u, "userId", 0) == num(p, "user_id", -1);
            JsonObject replied = db.byId("answerComments", "comment_id", r.p("reply_comment_id"));
            if (student && replied == null) return fail("回答不存在");
            if (!student && num(u, "roleId", 0) != 1) return fail("只有老师可以回答");
            JsonObject c = new JsonObject();
            c.addProperty("post_id", num(p, "post_id", 0));
            c.addProperty("teacherId", student ? num(replied, "teacherId", 0) : num(u, "userId", 0));
            c.addProperty("user_id", num(u, "userId", 0));
            c.addProperty("is_student_comment", student ? 1 : 0);
            c.addProperty("comment", r.p("comment", ""));
            if (!r.files.isEmpty()) {
                StubServer.Upload f = r.files.values().iterator().next();
                c.addProperty("comment_image_url", fileUrl(db.putFile(f.filename, f.data, f.contentType)));
            } else if (r.p("comment", "").isEmpty()) return fail("请输入内容");
            c.addProperty("comment_timestamp", System.currentTimeMillis() / 1000);
            db.insert("answerComments", "comment_id", c);
            if (!student) { // the asker is told of the teacher's answer (the system message "answer_receive")
                JsonObject reply = new JsonObject();
                for (String f : new String[]{"post_id", "comment_id", "comment"}) reply.add(f, c.get(f));
                reply.addProperty("imagePath", str(c, "comment_image_url"));
                reply.addProperty("name", str(u, "fullname"));
                reply.addProperty("photo_url", str(u, "figureUrl"));
                reply.addProperty("userId", num(u, "userId", 0));
                ImService.push(db, "system", Groups.imName(db, num(p, "user_id", 0)), "answer_receive", reply, str(u, "fullname") + " 回答了你的问题");
            }
            return ok(c);
        });
        on("/market/aft/priceTypeList", r -> ok(arr(db.table("answerCombos"))));
        on("/market/aft/relatedList", r -> { // the parents who may pay for the asking child
            int me = num(me(r), "userId", -1);
            JsonArray out = new JsonArray();
            for (JsonObject p : db.where("users", x -> Store.ints(x, "children").contains(me))) {
                JsonObject o = new JsonObject();
                o.addProperty("parentId", num(p, "userId", 0));
                o.addProperty("roleName", str(p, "fullname"));
                o.addProperty("figureUrl", str(p, "figureUrl"));
                out.add(o);
            }
            return ok(out);
        });
        // the caller's purchases by pages: content {total, list}
        on("/market/aft/tradeList", r -> {
            int me = num(me(r), "userId", -1);
            List<JsonObject> l = db.where("answerTrades", t -> num(t, "userId", 0) == me);
            int size = r.i("pageSize", Math.max(1, l.size())), page = r.i("page", 1);
            JsonObject c = new JsonObject();
            c.addProperty("total", l.size());
            c.add("list", arr(l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size))));
            return ok(c);
        });
        // paying is not available here: the order calls are refused, so nothing is bought
        StubServer.Route unpaid = r -> fail("支付服务不可用");
        on("/market/aft/preCharge", unpaid);
        on("/market/aft/askParentToPay", unpaid);
        on("/market/aft/orderInfo4App", unpaid);
        on("/parentpay/app_order", unpaid);
        // 1: the user has photo-answer service (answers left), which shows the answer entry; else 0
        on("/market/aft/userType", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            int left = 0;
            for (Map.Entry<String, JsonElement> e : Answers.points(u).entrySet()) left += e.getValue().getAsInt();
            return ok(left > 0 ? "1" : "0");
        });
        on("/market/current_act", r -> ok(db.first("activities", a -> true)));
    }

    // ---- helpers ----

    /** The user's cycles of a subject area: the finished ones from the history, then the current one. */
    private List<JsonObject> cycles(JsonObject u, String raiseTypeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : db.where("raiseHistory", h -> num(h, "userId", 0) == num(u, "userId", -1)
                && String.valueOf(str(h, "raiseTypeId")).equals(raiseTypeId))) {
            JsonObject o = h.deepCopy();
            o.addProperty("isOver", 1);
            out.add(o);
        }
        JsonObject now = new JsonObject();
        now.addProperty("raiseTypeId", raiseTypeId);
        now.addProperty("times", num(u, "raiseAgain_" + raiseTypeId, 0) + 1);
        now.addProperty("isOver", 0);
        now.add("schedules", schedules(u, raiseTypeId));
        out.add(now);
        return out;
    }

    /** The raise schedules of a subject area for the user's child, each with its finishStatus since the last restart. */
    private JsonArray schedules(JsonObject u, String raiseTypeId) {
        int child = Store.ints(u, "children").isEmpty() ? num(u, "userId", 0) : Store.ints(u, "children").get(0);
        long since = u.has("raiseSince_" + raiseTypeId) ? u.get("raiseSince_" + raiseTypeId).getAsLong() : 0L;
        JsonArray out = new JsonArray();
        for (JsonObject sc : db.where("raiseSchedules", x -> String.valueOf(str(x, "raiseTypeId")).equals(raiseTypeId))) {
            JsonObject o = sc.deepCopy();
            boolean done = db.first("answers", a -> num(a, "studentId", 0) == child
                    && String.valueOf(str(a, "raiseScheduleId")).equals(str(sc, "scheduleId"))
                    && a.has("submitTime") && a.get("submitTime").getAsLong() >= since) != null;
            o.addProperty("finishStatus", done ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** A question put to the teachers as the answer screens read it: the answers grouped by teacher (all_comments). */
    private JsonObject answerPost(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"post_id", "image_search_id", "grade", "subject"}) o.add(f, p.get(f));
        JsonObject q = db.byId("imageSearches", "image_search_id", str(p, "image_search_id"));
        o.addProperty("image_url", q == null ? "" : str(q, "image_url"));
        o.addProperty("post_timestamp", p.get("add_time").getAsLong() / 1000);
        o.addProperty("adopted_comment_id", num(p, "adopted_comment_id", 0));
        Map<Integer, JsonObject> threads = new java.util.LinkedHashMap<>();
        for (JsonObject c : db.where("answerComments", c -> String.valueOf(str(c, "post_id")).equals(str(p, "post_id")))) {
            JsonObject t = threads.get(num(c, "teacherId", 0));
            if (t == null) {
                JsonObject teacher = db.user(num(c, "teacherId", 0));
                t = new JsonObject();
                t.addProperty("name", str(teacher, "fullname"));
                t.addProperty("title", str(teacher, "title") == null ? "" : str(teacher, "title"));
                t.addProperty("photo_url", str(teacher, "figureUrl"));
                t.add("comments", new JsonArray());
                threads.put(num(c, "teacherId", 0), t);
            }
            JsonObject cm = c.deepCopy();
            cm.remove("teacherId");
            t.getAsJsonArray("comments").add(cm);
        }
        o.add("all_comments", arr(threads.values()));
        return o;
    }

    /** The caller's records of a table, newest first, below the id "lastParam" names, num_per_page of them. */
    private JsonArray page(StubServer.Req r, String table, String idField, String lastParam) {
        int me = num(me(r), "userId", -1), last = r.i(lastParam, Integer.MAX_VALUE), n = r.i("num_per_page", 20);
        if (last <= 0) last = Integer.MAX_VALUE;
        List<JsonObject> mine = db.where(table, x -> num(x, "user_id", 0) == me);
        JsonArray out = new JsonArray();
        for (int i = mine.size() - 1; i >= 0 && out.size() < n; i--)
            if (num(mine.get(i), idField, 0) < last) out.add(mine.get(i));
        return out;
    }

    /** A comment as CommentEntity reads it: with the commenter's nickname and picture. */
    private JsonObject comment(JsonObject c) {
        JsonObject o = c.deepCopy(), who = db.user(num(c, "commentUserId", 0));
        o.addProperty("nickname", str(who, "nickname"));
        o.addProperty("figureUrl", str(who, "figureUrl"));
        o.addProperty("id", num(c, "commentId", 0));
        return o;
    }

    /** Chapters of a textbook as a tree (ChapterListResponseEntity.Chapters). */
    private JsonArray chapterTree(String textbookId, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.where("chapters", x -> (textbookId == null || textbookId.equals(str(x, "textbookId"))) && parent.equals(str(x, "parentId")))) {
            JsonObject o = new JsonObject();
            o.addProperty("chapterId", str(c, "id"));
            o.addProperty("textbookId", str(c, "textbookId"));
            o.addProperty("chapterName", str(c, "name"));
            o.addProperty("parentChapterId", parent);
            JsonArray sub = chapterTree(textbookId, str(c, "id"));
            o.addProperty("levelId", parent.equals("0") ? "1" : "2");
            o.addProperty("isLeaf", sub.size() == 0 ? "1" : "0");
            o.add("subChapters", sub);
            out.add(o);
        }
        return out;
    }

    /** Knowledge points of a subject as a tree (KnowlwdgeListResponseEntity.Knowledges). */
    private JsonArray knowledgeTree(String subjectId, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject k : db.where("knowledge", x -> (subjectId == null || subjectId.equals(str(x, "courseId")))
                && parent.equals(x.has("parentId") ? str(x, "parentId") : "0"))) {
            JsonObject o = new JsonObject();
            o.addProperty("pointId", str(k, "id"));
            o.addProperty("pointName", str(k, "name"));
            o.addProperty("subjectId", str(k, "courseId"));
            o.addProperty("stageId", str(k, "stageId") == null ? "1" : str(k, "stageId"));
            o.addProperty("parentPointId", parent);
            JsonArray sub = knowledgeTree(subjectId, str(k, "id"));
            o.addProperty("isLeaf", sub.size() == 0 ? "1" : "0");
            o.add("subKnows", sub);
            out.add(o);
        }
        return out;
    }

    /** Sends the server's IM notice of this type to a user: content carries userDetail (the actor) and imGroup. */
    private void notice(String account, int toUser, String type, JsonObject actor, JsonObject group, String text) {
        JsonObject c = new JsonObject();
        if (actor != null) c.add("userDetail", Users.old(db, actor));
        if (group != null) c.add("imGroup", Groups.old(db, group));
        ImService.push(db, account, Groups.imName(db, toUser), type, c, text);
    }

    private void noticeMembers(JsonObject g, List<Integer> to, String type, JsonObject actor, String text) {
        for (Integer id : to) if (id != num(actor, "userId", -1)) notice("system", id, type, actor, g, text);
    }

    private static boolean sharedWith(JsonObject w, int user) { return Store.ints(w, "sharedWith").contains(user); }

    /** A lesson as the lists read it (WeikeModel): id, name, addTime, video URL, state. */
    private JsonObject weike(JsonObject w) {
        JsonObject o = w.deepCopy();
        o.addProperty("id", num(w, "id", 0));
        o.addProperty("weikeId", num(w, "id", 0));
        if (!o.has("name")) o.addProperty("name", str(w, "wkName") != null ? str(w, "wkName") : "");
        o.addProperty("addTime", w.has("createTime") ? w.get("createTime").getAsLong() : 0L);
        if (!o.has("videoType")) o.addProperty("videoType", 1);
        o.addProperty("viewStatus", num(w, "viewCount", 0) > 0 ? 1 : 0);
        JsonObject f = db.byId("files", "fileId", str(w, "objectId"));
        if (f != null) o.addProperty("videoUrl", fileUrl(str(f, "objectKey") != null ? str(f, "objectKey") : str(f, "fileId")));
        o.addProperty("detailUrl", s.httpBase() + "/m/weike/detail?weikeId=" + num(w, "id", 0));
        return o;
    }

    /** A bound child as the parent's screens read it (BabyEntity): its user with the binding's fields. */
    private JsonObject baby(JsonObject parent, JsonObject child) {
        JsonObject o = Users.old(db, child);
        int id = num(child, "userId", 0);
        o.addProperty("childrenUserId", id);
        o.addProperty("userid", id);
        o.addProperty("figureurl", str(o, "figureUrl"));
        o.addProperty("top", num(parent, "topChild", -1) == id);
        o.addProperty("status", 0);
        for (String f : new String[]{"location", "homework", "score", "mobileusage"}) o.addProperty(f, true);
        return o;
    }

    private JsonObject loginContent(JsonObject u, String token) {
        JsonObject c = Users.old(db, u);
        c.addProperty("mobileToken", token);
        c.addProperty("token", token);
        return c;
    }

    private boolean codeOk(StubServer.Req r) {
        String phone = r.p("phone", r.p("username"));
        String code = r.p("checkcode", r.p("code"));
        return phone != null && code != null && code.equals(CHECK_CODES.get(phone));
    }

    private Object setField(StubServer.Req r, String param, String field) {
        JsonObject u = me(r);
        if (u == null) return fail("请先登录");
        if (r.p(param) == null) return fail("缺少参数 " + param);
        u.addProperty(field, r.p(param));
        return ok(Users.old(db, u));
    }

    /** The caller's picture field set to an uploaded file, or to the stored file that the idParam names. */
    private Object setFile(StubServer.Req r, String field, String idParam) {
        JsonObject u = me(r);
        if (u == null) return fail("请先登录");
        String url = null;
        for (StubServer.Upload f : r.files.values()) url = fileUrl(db.putFile(f.filename, f.data, f.contentType));
        if (url == null && r.p(idParam) != null) url = fileUrl(r.p(idParam));
        if (url == null) return fail("请上传图片");
        u.addProperty(field, url);
        return ok(Users.old(db, u));
    }

    private Object store(String table, StubServer.Req r) {
        JsonObject o = paramsObj(r);
        JsonObject u = me(r);
        if (u != null) o.addProperty("userId", num(u, "userId", 0));
        o.addProperty("time", System.currentTimeMillis());
        for (StubServer.Upload f : r.files.values()) o.addProperty(f.field, fileUrl(db.putFile(f.filename, f.data, f.contentType)));
        return ok(db.insert(table, "id", o));
    }

    static JsonObject paramsObj(StubServer.Req r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /** The records of a table whose named fields equal the request's parameters of the same name (when given). */
    private JsonArray list(String table, StubServer.Req r, String... filters) {
        return arr(db.where(table, o -> {
            for (String f : filters) {
                String want = r.p(f);
                if (want != null && !want.isEmpty() && o.has(f) && !want.equals(str(o, f))) return false;
            }
            return true;
        }));
    }

    private static boolean match(JsonObject o, String k, String... fields) {
        if (k == null || k.isEmpty()) return false;
        for (String f : fields) if (str(o, f) != null && str(o, f).contains(k)) return true;
        return false;
    }

    private static boolean pair(JsonObject f, int a, int b) {
        int x = num(f, "userId", 0), y = num(f, "friendId", 0);
        return (x == a && y == b) || (x == b && y == a);
    }

    private JsonObject friendRow(StubServer.Req r) {
        int me = num(me(r), "userId", -1), other = r.i("userId", -2);
        return db.first("friends", f -> num(f, "userId", 0) == me && num(f, "friendId", 0) == other);
    }

    private Object friendField(StubServer.Req r, String field, String value) {
        JsonObject f = friendRow(r);
        if (f == null) return fail("对方不是你的好友");
        f.addProperty(field, value);
        return ok(null);
    }

    interface GroupAction { Object run(JsonObject g) throws Exception; }

    private Object withGroup(StubServer.Req r, GroupAction a) throws Exception {
        if (me(r) == null) return fail("请先登录");
        String id = r.p("groupId", r.p("groupCode"));
        JsonObject g = db.first("groups", x -> id != null && (id.equals(str(x, "groupId")) || id.equals(str(x, "groupCode")) || id.equals(str(x, "huanxinId"))));
        return g == null ? fail("群不存在") : a.run(g);
    }

    private static void banish(JsonObject g, List<Integer> users, boolean on) {
        List<Integer> b = Store.ints(g, "banished");
        for (Integer u : users) { b.remove(u); if (on) b.add(u); }
        g.add("banished", Store.intArray(b));
    }

    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.replace("[", "").replace("]", "").split(",")) {
            try { out.add(Integer.parseInt(p.trim().replace("\"", ""))); } catch (NumberFormatException ignored) { }
        }
        return out;
    }

    private Object relate(StubServer.Req r, boolean add) {
        // the app ties a lesson to one topic (topicId); a homeworkId ties it to the whole homework
        JsonObject h = r.p("topicId") != null ? topic(r.p("topicId")) : db.byId("homeworks", "homeworkId", r.p("homeworkId"));
        if (h == null) return fail("作业不存在");
        List<Integer> wk = Store.ints(h, "relatedWeikes");
        Integer id = r.i("wkId", r.i("weikeId", -1));
        wk.remove(id);
        if (add) wk.add(id);
        h.add("relatedWeikes", Store.intArray(wk));
        return ok(null);
    }

    /** The topic entry with this id in some homework's topics. */
    private JsonObject topic(String topicId) {
        for (JsonObject h : db.table("homeworks")) {
            if (!h.has("topics") || !h.get("topics").isJsonArray()) continue;
            for (JsonElement t : h.getAsJsonArray("topics")) {
                if (t.isJsonObject() && t.getAsJsonObject().has("topicId")
                        && t.getAsJsonObject().get("topicId").getAsString().equals(topicId)) return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** Stores each uploaded part and answers one entry per file: its field, id, name and URL. */
    private Object upload(StubServer.Req r) {
        if (r.files.isEmpty()) return fail("没有上传文件");
        List<JsonElement> out = new ArrayList<>();
        for (StubServer.Upload u : r.files.values()) {
            // an object-storage upload names its object key; other uploads get a new one
            String key = r.p("key") != null ? r.p("key") : db.putFile(u.filename, u.data, u.contentType);
            if (r.p("key") != null) {
                db.files.put(key, u.data);
                db.fileTypes.put(key, u.contentType == null ? "application/octet-stream" : u.contentType);
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", num(me(r), "userId", 0));
            f.addProperty("fieldName", u.field);
            f.addProperty("fileName", "null".equals(u.filename) ? u.field : u.filename); // a part with no file name: its name (a photo answer's topic id)
            f.addProperty("key", key);
            f.addProperty("objectKey", key);
            f.addProperty("size", u.data.length);
            f.addProperty("url", fileUrl(key));
            db.insert("files", "fileId", f);
            f.addProperty("fileId", str(f, "fileId"));
            f.addProperty("filePath", fileUrl(key));
            out.add(f);
        }
        return ok(arr(out));
    }

    String fileUrl(String keyOrId) {
        try {
            return s.httpBase() + "/im/file/" + java.net.URLEncoder.encode(keyOrId, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object download(StubServer.Req r, String keyOrId) {
        String key = keyOrId;
        JsonObject f = db.byId("files", "fileId", keyOrId);
        if (f != null) key = str(f, "key");
        byte[] data = db.files.get(key);
        if (data == null && keyOrId.contains("/")) return download(r, keyOrId.substring(0, keyOrId.indexOf('/'))); // answer pages: file/width/height
        if (data == null) { r.status = 404; return fail("文件不存在"); }
        return new StubServer.Raw(db.fileTypes.get(key), data);
    }
}
