// Chat groups of the stub server. Each app group has an IM group of the same members (by IM
// name) in the IM service's table, whose id is the group's huanxinId / easemobNo.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.num;
import static stubs.server.Store.str;

class Groups {
    static JsonObject create(Store db, String name, String desc, int owner, List<Integer> members) {
        JsonObject g = new JsonObject();
        g.addProperty("groupName", name);
        g.addProperty("groupDesc", desc);
        g.addProperty("createUserId", owner);
        g.addProperty("regDate", System.currentTimeMillis());
        g.add("members", new JsonArray());
        db.insert("groups", "groupId", g);
        g.addProperty("groupCode", String.valueOf(200000 + num(g, "groupId", 0)));
        List<String> im = new ArrayList<>();
        for (Integer m : members) im.add(imName(db, m));
        JsonObject ig = ImService.createGroup(db, imName(db, owner), name, desc, im);
        g.addProperty("huanxinId", str(ig, "groupId"));
        addMembers(db, g, members);
        return g;
    }

    static String imName(Store db, int userId) {
        JsonObject u = db.user(userId);
        return u == null ? String.valueOf(userId) : str(u, "huanxinId") != null ? str(u, "huanxinId") : str(u, "userName");
    }

    static List<JsonObject> of(Store db, int userId) {
        return db.where("groups", g -> Store.ints(g, "members").contains(userId));
    }

    static void addMembers(Store db, JsonObject g, List<Integer> users) {
        List<Integer> m = Store.ints(g, "members");
        for (Integer u : users) if (db.user(u) != null && !m.contains(u)) {
            m.add(u);
            ImService.join(db, str(g, "huanxinId"), imName(db, u));
        }
        g.add("members", Store.intArray(m));
    }

    static void removeMembers(Store db, JsonObject g, List<Integer> users) {
        List<Integer> m = Store.ints(g, "members");
        for (Integer u : users) if (m.remove(u)) ImService.leave(db, str(g, "huanxinId"), imName(db, u));
        g.add("members", Store.intArray(m));
    }

    static void destroy(Store db, JsonObject g) {
        db.remove("groups", x -> x == g);
        db.remove("imgroups", x -> str(g, "huanxinId").equals(str(x, "groupId")));
    }

    /** The group as the older GroupsModel and the newer Group read it. */
    static JsonObject old(Store db, JsonObject g) {
        JsonObject o = g.deepCopy();
        List<Integer> m = Store.ints(g, "members");
        int teachers = 0;
        for (Integer id : m) if (num(db.user(id), "roleId", 2) == 1) teachers++;
        o.addProperty("memberCount", m.size());
        o.addProperty("id", num(g, "groupId", 0));
        o.addProperty("easemobNo", str(g, "huanxinId"));
        o.addProperty("masterId", imName(db, num(g, "createUserId", 0))); // the owner's IM id: the chat settings compare it with the user's easeId
        o.addProperty("teacherNum", teachers);
        o.addProperty("studentNum", m.size() - teachers);
        if (!o.has("status")) o.addProperty("status", "0");
        if (!o.has("groupType")) o.addProperty("groupType", "COMMON"); // CLASS for a class's own group (seed)
        if (!o.has("dataId")) o.addProperty("dataId", str(g, "groupId")); // a class's group: the class id (seed)
        o.remove("members");
        o.add("memberIds", Store.intArray(m));
        return o;
    }
}
