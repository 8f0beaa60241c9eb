// Stands in for the IM cloud behind the Easemob/Hyphenate stand-ins: plain HTTP JSON under /imsvc
// (login, send, poll, groups, contacts), the protocol that their ImServiceClient speaks.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.str;

class ImService {
    private final StubServer s;
    private final Store db;

    ImService(StubServer s) { this.s = s; this.db = s.store; }

    private static JsonObject ok() { JsonObject o = new JsonObject(); o.addProperty("ok", true); return o; }
    private static JsonObject err(String e) { JsonObject o = new JsonObject(); o.addProperty("ok", false); o.addProperty("error", e); return o; }

    void register() {
        s.route("/imsvc/login", r -> {
            String user = r.p("user"), pwd = r.p("password");
            if (user == null || user.isEmpty()) return err("missing user");
            JsonObject acc = db.first("imusers", x -> user.equals(str(x, "user")));
            // An account that does not exist yet is created on its first login, with the password
            // sent (or an empty one), so any new IM name can log in here. The Easemob server does
            // not do this: it logs in only users registered beforehand and fails for others.
            if (acc == null) {
                acc = new JsonObject();
                acc.addProperty("user", user);
                acc.addProperty("password", pwd == null ? "" : pwd);
                db.table("imusers").add(acc);
            } else if (pwd != null && !pwd.equals(str(acc, "password"))) {
                return err("wrong password");
            }
            return ok();
        });
        s.route("/imsvc/send", r -> {
            JsonObject m = r.obj();
            String from = str(m, "from"), to = str(m, "to");
            if (from == null || to == null) return err("missing from/to");
            if ("group".equals(str(m, "chatType"))) {
                JsonObject g = group(to);
                if (g == null) return err("no such group");
                for (JsonElement u : g.getAsJsonArray("members"))
                    if (!u.getAsString().equals(from)) queue(u.getAsString()).add(m);
            } else {
                queue(to).add(m);
            }
            return ok();
        });
        s.route("/imsvc/poll", r -> {
            String user = r.p("user");
            if (user == null) return err("missing user");
            JsonArray out = new JsonArray();
            List<JsonObject> q = queue(user);
            synchronized (q) {
                for (JsonObject m : q) out.add(m);
                q.clear();
            }
            return out;
        });
        s.route("/imsvc/group/create", r -> {
            JsonObject b = r.obj();
            if (str(b, "owner") == null) return err("missing owner");
            List<String> members = new ArrayList<>();
            if (b.has("members")) for (JsonElement e : b.getAsJsonArray("members")) members.add(e.getAsString());
            JsonObject g = createGroup(db, str(b, "owner"), str(b, "name"), str(b, "desc"), members);
            JsonObject o = ok();
            o.addProperty("groupId", str(g, "groupId"));
            return o;
        });
        s.route("/imsvc/group/join", r -> join(db, r.p("groupId"), r.p("user")) ? ok() : err("no such group"));
        s.route("/imsvc/group/leave", r -> leave(db, r.p("groupId"), r.p("user")) ? ok() : err("no such group"));
        s.route("/imsvc/group", r -> {
            JsonObject g = group(r.p("groupId"));
            return g == null ? err("no such group") : g;
        });
        s.route("/imsvc/groups", r -> {
            String user = r.p("user");
            JsonArray out = new JsonArray();
            for (JsonObject g : db.table("imgroups"))
                if (user == null) out.add(g);
                else for (JsonElement m : g.getAsJsonArray("members")) if (m.getAsString().equals(user)) { out.add(g); break; }
            return out;
        });
        s.route("/imsvc/contact/add", r -> { contact(db, r.p("user"), r.p("contact"), true); return ok(); });
        s.route("/imsvc/contact/remove", r -> { contact(db, r.p("user"), r.p("contact"), false); return ok(); });
        s.route("/imsvc/contacts", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("imcontacts", x -> String.valueOf(r.p("user")).equals(str(x, "user")))) out.add(str(c, "contact"));
            return out;
        });
    }

    private List<JsonObject> queue(String user) { return queue(db, user); }

    static List<JsonObject> queue(Store db, String user) {
        return db.imQueues.computeIfAbsent(user, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /**
     * A notice of the server to a user's IM (as the app's server sends them): a text message from
     * "system" (or "validate" for requests) whose attributes carry the notice type and its JSON content.
     */
    static void push(Store db, String from, String to, String type, JsonObject content, String text) {
        if (to == null) return;
        JsonObject m = new JsonObject(), body = new JsonObject(), attrs = new JsonObject();
        m.addProperty("msgId", java.util.UUID.randomUUID().toString());
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("chatType", "single");
        m.addProperty("type", "txt");
        body.addProperty("msg", text);
        m.add("body", body);
        content.addProperty("pushTime", System.currentTimeMillis());
        if (!content.has("status")) content.addProperty("status", type);
        attrs.addProperty("type", type);
        attrs.addProperty("content", content.toString());
        m.add("attrs", attrs);
        m.addProperty("time", System.currentTimeMillis());
        queue(db, to).add(m);
    }

    private JsonObject group(String id) {
        return id == null ? null : db.first("imgroups", g -> id.equals(str(g, "groupId")));
    }

    static JsonObject createGroup(Store db, String owner, String name, String desc, List<String> members) {
        JsonObject g = new JsonObject();
        g.addProperty("groupId", String.valueOf(System.nanoTime()));
        g.addProperty("name", name == null ? "" : name);
        g.addProperty("desc", desc == null ? "" : desc);
        g.addProperty("owner", owner);
        JsonArray m = new JsonArray();
        m.add(owner);
        for (String u : members) if (!u.equals(owner)) m.add(u);
        g.add("members", m);
        db.table("imgroups").add(g);
        return g;
    }

    static boolean join(Store db, String groupId, String user) {
        JsonObject g = groupId == null ? null : db.first("imgroups", x -> groupId.equals(str(x, "groupId")));
        if (g == null || user == null) return false;
        for (JsonElement m : g.getAsJsonArray("members")) if (m.getAsString().equals(user)) return true;
        g.getAsJsonArray("members").add(user);
        return true;
    }

    static boolean leave(Store db, String groupId, String user) {
        JsonObject g = groupId == null ? null : db.first("imgroups", x -> groupId.equals(str(x, "groupId")));
        if (g == null) return false;
        JsonArray m = g.getAsJsonArray("members");
        for (int i = m.size() - 1; i >= 0; i--) if (m.get(i).getAsString().equals(user)) m.remove(i);
        return true;
    }

    static void contact(Store db, String user, String contact, boolean add) {
        if (user == null || contact == null) return;
        db.remove("imcontacts", x -> user.equals(str(x, "user")) && contact.equals(str(x, "contact")));
        if (add) {
            JsonObject c = new JsonObject();
            c.addProperty("user", user);
            c.addProperty("contact", contact);
            db.table("imcontacts").add(c);
        }
    }
}
