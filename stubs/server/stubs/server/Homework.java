// Homework and points rules of the stub server.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.num;
import static stubs.server.Store.str;

class Homework {
    /**
     * The students a homework goes to: the student members of the groups that its groups (the ids the
     * older screens send) or targetObject (or "c"+class) name, and the students of its childrens.
     */
    static List<Integer> students(Store db, JsonObject h) {
        List<Integer> out = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        for (Integer g : Store.ints(h, "groups")) targets.add(String.valueOf(g));
        String to = str(h, "targetObject");
        if (to != null) for (String t : to.replace("[", "").replace("]", "").replace("\"", "").split(",")) targets.add(t.trim());
        for (Integer c : Store.ints(h, "childrens")) if (num(db.user(c), "roleId", 0) == 2 && !out.contains(c)) out.add(c);
        for (String id : targets) {
            List<Integer> members = new ArrayList<>();
            JsonObject g = db.first("groups", x -> id.equals(str(x, "groupId")) || id.equals(str(x, "huanxinId")));
            if (g != null) members.addAll(Store.ints(g, "members"));
            if (id.startsWith("c")) for (JsonObject u : db.where("users", u -> id.substring(1).equals(str(u, "classId")))) members.add(num(u, "userId", 0));
            for (Integer m : members) if (num(db.user(m), "roleId", 0) == 2 && !out.contains(m)) out.add(m);
        }
        return out;
    }

    /** A homework as the lists show it: its parts as counts, with the class state for its teacher. */
    static JsonObject summary(Store db, JsonObject h) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"title", "content", "homeworkType", "endTime", "releaseTime", "targetObject"})
            if (h.has(f)) o.add(f, h.get(f));
        int id = num(h, "homeworkId", 0);
        o.addProperty("id", id);
        o.addProperty("homeworkId", id);
        o.addProperty("addTime", h.has("createTime") ? h.get("createTime").getAsLong() : h.has("releaseTime") ? h.get("releaseTime").getAsLong() : 0L);
        o.addProperty("attachments", count(h, "attachments"));
        o.addProperty("readalouds", count(h, "readalouds"));
        o.addProperty("practices", count(h, "topics") + count(h, "practices"));
        o.addProperty("weikes", count(h, "weikes"));
        o.addProperty("weikeAmount", count(h, "weikes"));
        o.addProperty("hearings", count(h, "hearings"));
        JsonObject teacher = db.user(num(h, "teacherId", 0));
        o.addProperty("fullName", str(teacher, "fullname"));
        o.addProperty("figureUrl", str(teacher, "figureUrl"));
        JsonObject g = db.first("groups", x -> String.valueOf(str(h, "targetObject")).equals(str(x, "groupId")));
        o.addProperty("groupName", g == null ? "" : str(g, "groupName"));
        List<Integer> students = students(db, h), submitted = new ArrayList<>();
        int corrected = 0;
        for (JsonObject a : db.where("answers", a -> String.valueOf(id).equals(str(a, "homeworkId")))) {
            if (!submitted.contains(num(a, "studentId", 0))) submitted.add(num(a, "studentId", 0));
            if (a.has("correction")) corrected++;
        }
        o.addProperty("childrenCount", students.size());
        o.addProperty("submitCount", submitted.size());
        o.addProperty("correctCount", corrected);
        o.addProperty("status", submitted.size() >= students.size() && !students.isEmpty() ? 1 : 0);
        o.addProperty("isNew", 0);
        return o;
    }

    private static int count(JsonObject h, String f) {
        return h.has(f) && h.get(f).isJsonArray() ? h.getAsJsonArray(f).size() : 0;
    }

    /**
     * The homework a student gets: that whose targetObject names one of the student's groups or
     * class, with status 1 once the student has submitted an answer to it.
     */
    static List<JsonObject> forStudent(Store db, int studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : db.table("homeworks")) {
            if (!students(db, h).contains(studentId)) continue; // the students it is for, as the reminders go
            String to = String.valueOf(str(h, "targetObject"));
            JsonObject c = summary(db, h);
            JsonObject answer = db.first("answers", a -> num(a, "studentId", 0) == studentId
                    && str(a, "homeworkId") != null && str(a, "homeworkId").equals(str(h, "homeworkId")));
            boolean done = answer != null;
            // 1 done, 3 done and corrected (as the student's list marks them)
            c.addProperty("status", !done ? 0 : answer.has("correction") ? 3 : 1);
            c.addProperty("read", done);
            c.addProperty("isRead", done || Store.ints(h, "readBy").contains(studentId) ? "1" : "0"); // handed in, or its page opened
            // the names of the student's groups it was given to
            JsonArray names = new JsonArray();
            for (JsonObject g : Groups.of(db, studentId))
                if (("," + to.replace("[", "").replace("]", "").replace("\"", "").replace(" ", "") + ",").contains("," + str(g, "groupId") + ","))
                    names.add(str(g, "groupName"));
            c.add("groups", names);
            out.add(c);
        }
        return out;
    }
}

class Points {
    static int balance(Store db, int userId) {
        int total = num(db.user(userId), "points", 0);
        for (JsonObject l : db.where("pointLog", x -> num(x, "userId", 0) == userId)) total += num(l, "amount", 0);
        return total;
    }

    static void add(Store db, int userId, int amount, String desc) {
        JsonObject l = new JsonObject();
        l.addProperty("userId", userId);
        l.addProperty("amount", amount);
        l.addProperty("description", desc);
        l.addProperty("createTime", System.currentTimeMillis());
        db.insert("pointLog", "id", l);
    }

    static JsonObject account(Store db, int userId) {
        int income = num(db.user(userId), "points", 0), expend = 0;
        for (JsonObject l : db.where("pointLog", x -> num(x, "userId", 0) == userId)) {
            int a = num(l, "amount", 0);
            if (a > 0) income += a; else expend -= a;
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("totalAmount", income - expend);
        o.addProperty("totalIncome", income);
        o.addProperty("totalExpend", expend);
        return o;
    }
}

/** Photo-answer points: free set answers first, then the packs of the asked grade's stage. */
class Answers {
    static JsonObject points(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String f : new String[]{"primary_answer_remain", "middle_answer_remain", "high_answer_remain", "set_answer_remain"})
            c.addProperty(f, num(u, f, 0));
        return c;
    }

    /** Takes a point for a question of the grade asked (小学, 初一.., 高一..): the set first, then the pack of its stage. */
    static synchronized boolean take(JsonObject u, String grade) {
        String pack = grade.startsWith("高") ? "high_answer_remain" : grade.startsWith("初") ? "middle_answer_remain" : "primary_answer_remain";
        for (String f : new String[]{"set_answer_remain", pack}) {
            int n = num(u, f, 0);
            if (n > 0) { u.addProperty(f, n - 1); return true; }
        }
        return false;
    }
}
