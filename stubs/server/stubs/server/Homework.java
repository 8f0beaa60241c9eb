// Homework and points rules of the stub server.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.num;
import static stubs.server.Store.str;

class Homework {
    /**
     * The homework a student gets: that whose targetObject names one of the student's groups or
     * class, with status 1 once the student has submitted an answer to it.
     */
    static List<JsonObject> forStudent(Store db, int studentId) {
        JsonObject u = db.user(studentId);
        List<String> targets = new ArrayList<>();
        for (JsonObject g : Groups.of(db, studentId)) { targets.add(str(g, "groupId")); targets.add(str(g, "huanxinId")); }
        if (u != null && str(u, "classId") != null) targets.add("c" + str(u, "classId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : db.table("homeworks")) {
            String to = str(h, "targetObject");
            if (to == null) continue;
            boolean mine = false;
            for (String t : to.replace("[", "").replace("]", "").replace("\"", "").split(",")) if (targets.contains(t.trim())) mine = true;
            if (!mine) continue;
            JsonObject c = h.deepCopy();
            boolean done = db.first("answers", a -> num(a, "studentId", 0) == studentId
                    && str(a, "homeworkId") != null && str(a, "homeworkId").equals(str(h, "homeworkId"))) != null;
            c.addProperty("status", done ? 1 : 0);
            c.addProperty("homeworkId", num(h, "homeworkId", 0));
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

/** Photo-answer points: free set answers first, then the packs of the user's stage. */
class Answers {
    static JsonObject points(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String f : new String[]{"primary_answer_remain", "middle_answer_remain", "high_answer_remain", "set_answer_remain"})
            c.addProperty(f, num(u, f, 0));
        return c;
    }

    static synchronized boolean take(JsonObject u) {
        for (String f : new String[]{"set_answer_remain", "primary_answer_remain", "middle_answer_remain", "high_answer_remain"}) {
            int n = num(u, f, 0);
            if (n > 0) { u.addProperty(f, n - 1); return true; }
        }
        return false;
    }
}
