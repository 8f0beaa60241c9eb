// Datings (appointments) of the older screens (/sns/*): made by one user, joined by invitation
// or by application that the owner confirms, read back as AppointmentModel.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.num;
import static stubs.server.Store.str;
import static stubs.server.StubServer.arr;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class Datings {
    private final Store db;

    Datings(Store db) { this.db = db; }

    interface Op { Object run(JsonObject d, int me) throws Exception; }

    void register(StubServer s) {
        on(s, "/sns/dating-create", r -> {
            JsonObject u = db.userByToken(r.token);
            if (u == null) return fail("请先登录");
            if (r.p("datingTime") == null || r.p("site") == null) return fail("请填写时间和地点");
            JsonObject d = OldApi.paramsObj(r);
            d.remove("members");
            d.addProperty("ownerId", num(u, "userId", 0));
            d.addProperty("datingStatus", 1); // 1: in progress (the dating list shows 0 as ended)
            d.add("memberIds", Store.intArray(List.of(num(u, "userId", 0))));
            d.add("invited", Store.intArray(OldApi.ids(r.p("members"))));
            d.add("applicants", new JsonArray());
            db.insert("datings", "datingId", d);
            return ok(model(d, num(u, "userId", 0)));
        });
        on(s, "/sns/datings", r -> {
            JsonObject u = db.userByToken(r.token);
            if (u == null) return fail("请先登录");
            int me = num(u, "userId", 0);
            List<JsonElement> all = new ArrayList<>();
            for (JsonObject d : db.where("datings", d -> Store.ints(d, "memberIds").contains(me) || Store.ints(d, "invited").contains(me)))
                all.add(model(d, me));
            int size = r.i("pageSize", all.size() == 0 ? 1 : all.size()), page = r.i("pageIndex", 1);
            JsonObject c = new JsonObject();
            c.addProperty("count", all.size());
            c.add("data", arr(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
            return ok(c);
        });
        op(s, "/sns/dating/detail", (d, me) -> ok(model(d, me)));
        op(s, "/sns/dating-remove", (d, me) -> {
            if (num(d, "ownerId", 0) != me) return fail("只有发起人可以取消");
            db.remove("datings", x -> x == d);
            return ok(null);
        });
        op(s, "/sns/dating-apply", (d, me) -> { move(d, me, null, "applicants"); return ok(model(d, me)); });
        op(s, "/sns/dating-invite/confirm", (d, me) -> {
            if (!Store.ints(d, "invited").contains(me)) return fail("没有收到邀请");
            move(d, me, "invited", "memberIds");
            return ok(model(d, me));
        });
        op(s, "/sns/dating-quit", (d, me) -> { move(d, me, "memberIds", null); return ok(null); });
        on(s, "/sns/dating-apply/confirm", r -> withOwned(r, (d, me) -> {
            int who = r.i("userId", -1);
            if (!Store.ints(d, "applicants").contains(who)) return fail("没有该申请");
            move(d, who, "applicants", "memberIds");
            return ok(model(d, me));
        }));
        on(s, "/sns/dating-invite", r -> withOwned(r, (d, me) -> {
            for (Integer id : OldApi.ids(r.p("members", r.p("userIds")))) move(d, id, null, "invited");
            return ok(model(d, me));
        }));
        on(s, "/sns/dating-member/remove", r -> withOwned(r, (d, me) -> {
            for (Integer id : OldApi.ids(r.p("members", r.p("userIds")))) move(d, id, "memberIds", null);
            return ok(model(d, me));
        }));
        on(s, "/sns/dating-remind", r -> {
            JsonObject u = db.userByToken(r.token);
            if (u == null) return fail("请先登录");
            JsonObject d = db.byId("datings", "datingId", r.p("datingId"));
            if (d == null) return fail("约会不存在");
            d.addProperty("remind_" + num(u, "userId", 0), r.p("remindSetting"));
            return ok(model(d, num(u, "userId", 0)));
        });
        on(s, "/sns/dating-group/create", r -> withOwned(r, (d, me) -> {
            JsonObject g = Groups.create(db, str(d, "site"), str(d, "datingDesc"), me, Store.ints(d, "memberIds"));
            d.addProperty("groupId", str(g, "huanxinId"));
            return ok(Groups.old(db, g));
        }));
    }

    private void on(StubServer s, String path, StubServer.Route r) { s.route("/im" + path, r); }

    private void op(StubServer s, String path, Op op) {
        on(s, path, r -> {
            JsonObject u = db.userByToken(r.token);
            if (u == null) return fail("请先登录");
            JsonObject d = db.byId("datings", "datingId", r.p("datingId"));
            return d == null ? fail("约会不存在") : op.run(d, num(u, "userId", 0));
        });
    }

    private Object withOwned(StubServer.Req r, Op op) throws Exception {
        JsonObject u = db.userByToken(r.token);
        if (u == null) return fail("请先登录");
        JsonObject d = db.byId("datings", "datingId", r.p("datingId"));
        if (d == null) return fail("约会不存在");
        if (num(d, "ownerId", 0) != num(u, "userId", 0)) return fail("只有发起人可以操作");
        return op.run(d, num(u, "userId", 0));
    }

    private static void move(JsonObject d, int user, String from, String to) {
        if (from != null) { List<Integer> l = Store.ints(d, from); l.remove(Integer.valueOf(user)); d.add(from, Store.intArray(l)); }
        if (to != null) { List<Integer> l = Store.ints(d, to); if (!l.contains(user)) l.add(user); d.add(to, Store.intArray(l)); }
    }

    /** The dating as AppointmentModel reads it, seen by user me. */
    private JsonObject model(JsonObject d, int me) {
        JsonObject m = d.deepCopy();
        m.addProperty("isOwner", num(d, "ownerId", 0) == me ? 1 : 0);
        m.addProperty("isJoined", Store.ints(d, "memberIds").contains(me) ? 1 : Store.ints(d, "invited").contains(me) ? 0 : -1); // -1: not invited
        m.addProperty("remindSetting", str(d, "remind_" + me));
        JsonObject members = new JsonObject();
        List<JsonElement> list = new ArrayList<>();
        for (Integer id : Store.ints(d, "memberIds")) list.add(Users.old(db, db.user(id)));
        members.addProperty("count", list.size());
        members.add("data", arr(list));
        m.add("members", members);
        return m;
    }
}
