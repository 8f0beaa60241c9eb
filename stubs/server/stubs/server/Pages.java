// The H5 pages the older screens open in a WebView (http://str_m_server_ip/m/...): each shows the
// records its query names (homework, practice, micro-lesson, topics, file), read from the store;
// a homework's page also shows the reader's uploaded results of its read-aloud items.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.str;

class Pages {
    private static final Map<String, String[]> TABLES = new LinkedHashMap<>();
    static {
        TABLES.put("homeworkId", new String[]{"homeworks", "homeworkId"});
        TABLES.put("practiceId", new String[]{"exercises", "practiceId"});
        TABLES.put("weikeId", new String[]{"weikes", "id"});
        TABLES.put("topicIds", new String[]{"topics", "topicId"});
        TABLES.put("htcId", new String[]{"topics", "topicId"});
        TABLES.put("fileId", new String[]{"files", "fileId"});
        TABLES.put("raiseScheduleId", new String[]{"raiseSchedules", "scheduleId"});
        TABLES.put("id", new String[]{"messages", "id"});
    }

    static void register(StubServer s) {
        StubServer.Route page = r -> page(s.store, r, new ArrayList<>());
        s.route("/m/*", page);
        s.route("/activity/*", page);
        s.route("/topic/*", page);
        s.route("/register/*", page);
        s.route("/weike/detail", page);
        // a student's device page: the places the student's device reported
        s.route("/equipment-control/*", r -> page(s.store, r, s.store.where("locations", l -> String.valueOf(r.p("userId")).equals(str(l, "userId")))));
        s.route("/school-base-resources/*", page);
        s.route("/m/homework/readaloud/upload/details/*", r -> {
            JsonObject o = r.obj();
            o.addProperty("readaloudId", r.path.substring(r.path.lastIndexOf('/') + 1));
            JsonObject u = s.store.userByToken(r.token);
            if (u != null) o.addProperty("userId", str(u, "userId"));
            return StubServer.ok(s.store.insert("readalouds", "id", o));
        });
    }

    private static String page(Store db, StubServer.Req r, List<JsonObject> rows) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(r.path)).append("</title></head><body><h1>").append(esc(r.path)).append("</h1>");
        for (Map.Entry<String, String[]> t : TABLES.entrySet()) {
            String v = r.p(t.getKey());
            if (v == null) continue;
            for (String id : v.split(",")) {
                JsonObject o = db.byId(t.getValue()[0], t.getValue()[1], id.trim());
                if (o != null) rows.add(o);
            }
        }
        JsonObject me = db.userByToken(r.token != null ? r.token : r.p("token"));
        if (me != null && r.path.equals("/m/homework/homework-m-detail")) // a student's page of a homework: read by that student
            for (JsonObject h : rows) {
                List<Integer> rb = Store.ints(h, "readBy");
                if (!rb.contains(Store.num(me, "userId", 0))) rb.add(Store.num(me, "userId", 0));
                h.add("readBy", Store.intArray(rb));
            }
        for (JsonObject h : new ArrayList<>(rows)) // a homework's read-aloud items: the reader's uploaded results
            if (me != null && h.get("readalouds") instanceof JsonArray)
                for (JsonElement a : h.getAsJsonArray("readalouds"))
                    rows.addAll(db.where("readalouds", x -> str(x, "readaloudId").equals(str(a.getAsJsonObject(), "id")) && str(x, "userId").equals(str(me, "userId"))));
        if (rows.isEmpty() && !r.params.isEmpty()) {
            r.status = 404;
            b.append("<p>没有找到内容</p>");
        }
        for (JsonObject o : rows) {
            b.append("<dl>");
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (!e.getKey().equals("password"))
                    b.append("<dt>").append(esc(e.getKey())).append("</dt><dd>").append(esc(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString())).append("</dd>");
            b.append("</dl>");
        }
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
