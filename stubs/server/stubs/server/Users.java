// User records of the stub server as the older (UserCenterBaseInfosModel / UserDetailInfosModel)
// and newer (User / Member) clients read them: one JSON object carrying both sets of names.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.num;
import static stubs.server.Store.str;

class Users {
    static final String[] ROLE_TYPES = {"", "TEACHER", "STUDENT", "PARENT"};

    static JsonObject old(Store db, JsonObject u) {
        JsonObject o = new JsonObject();
        if (u == null) return o;
        for (Map.Entry<String, JsonElement> e : u.entrySet())
            if (!e.getKey().equals("password") && !e.getKey().equals("accessCode")) o.add(e.getKey(), e.getValue());
        int id = num(u, "userId", 0), role = num(u, "roleId", 2);
        String name = str(u, "userName"), full = str(u, "fullname") != null ? str(u, "fullname") : name;
        String hx = str(u, "huanxinId") != null ? str(u, "huanxinId") : name;
        o.addProperty("id", String.valueOf(id));
        o.addProperty("huanxinId", hx);
        o.addProperty("fullname", full);
        if (!u.has("nickname")) o.addProperty("nickname", full);
        if (!u.has("figureUrl")) o.addProperty("figureUrl", ""); // no picture yet: the older screens compare the url
        JsonObject school = db.byId("schools", "schoolId", str(u, "schoolId"));
        JsonObject grade = db.byId("grades", "id", str(u, "gradeId"));
        JsonObject course = db.byId("courses", "id", str(u, "courseId"));
        JsonObject clazz = db.byId("classes", "id", str(u, "classId"));
        if (school != null) o.addProperty("schoolName", str(school, "schoolName"));
        if (grade != null) o.addProperty("gradeName", str(grade, "name"));
        if (course != null) o.addProperty("courseName", str(course, "name"));
        JsonObject textbook = db.byId("textbooks", "id", str(u, "textbookId"));
        if (textbook != null) o.addProperty("textbookName", str(textbook, "textbkName"));
        if (u.has("organizeId")) o.addProperty("organizeName", str(u, "organizeId") + "班"); // the class the user saved: n of the app's list 1班..50班
        else if (clazz != null) { o.addProperty("organizeId", num(clazz, "id", 0)); o.addProperty("organizeName", str(clazz, "name")); }
        // the newer API's names (User, Member)
        o.addProperty("username", name);
        o.addProperty("realName", full);
        o.addProperty("userType", role < ROLE_TYPES.length ? ROLE_TYPES[role] : "");
        o.addProperty("relType", role < ROLE_TYPES.length ? ROLE_TYPES[role] : "");
        o.addProperty("easeId", hx);
        o.addProperty("easemobNo", hx);
        o.addProperty("sex", num(u, "gender", 1) == 2 ? "F" : "M");
        // the newer client loads the picture from /files/download?path=<avatarPath>
        String avatar = str(u, "avatarPath");
        if (avatar != null) { o.addProperty("avatarUrl", avatar); o.addProperty("portraitUrl", avatar); }
        o.addProperty("avatarColor", id % 6);
        o.addProperty("portraitDefault", id % 6);
        if (!u.has("userCode")) o.addProperty("userCode", String.valueOf(100000 + id));
        if (school != null) {
            o.addProperty("school", str(school, "schoolName"));
            for (String f : new String[]{"provinceName", "cityName", "districtName"}) if (school.has(f)) o.add(f, school.get(f));
        }
        JsonArray classes = new JsonArray(), master = new JsonArray();
        for (JsonObject c : db.table("classes")) {
            boolean in = num(c, "id", 0) == num(u, "classId", -1) || Store.ints(c, "teacherIds").contains(id);
            if (!in) continue;
            JsonObject cj = new JsonObject();
            cj.addProperty("classId", str(c, "id"));
            cj.addProperty("className", str(c, "name"));
            cj.addProperty("classOriName", str(c, "name"));
            cj.addProperty("gradeId", str(c, "gradeId"));
            JsonObject g = db.byId("grades", "id", str(c, "gradeId"));
            if (g != null) { cj.addProperty("gradeName", str(g, "name")); cj.addProperty("stageCode", str(g, "stageCode")); cj.addProperty("stageName", str(g, "stageName")); }
            classes.add(cj);
            if (num(c, "masterId", 0) == id) master.add(str(c, "id")); // class ids: the member list matches them with a class group's dataId
        }
        o.add("classes", classes);
        o.add("masterClzs", master);
        JsonArray subjects = new JsonArray();
        if (course != null) {
            JsonObject sj = new JsonObject();
            sj.addProperty("id", str(course, "id"));
            sj.addProperty("name", str(course, "name"));
            subjects.add(sj);
        }
        o.add("subjects", subjects);
        List<Integer> gids = new ArrayList<>();
        for (JsonObject g : Groups.of(db, id)) gids.add(num(g, "groupId", 0));
        o.addProperty("groupIds", gids.toString().replace("[", "").replace("]", "").replace(" ", ""));
        return o;
    }

    /** A user as another user sees it: with the viewer's remark and whether they are friends. */
    static JsonObject forViewer(Store db, JsonObject u, JsonObject viewer) {
        JsonObject o = old(db, u);
        int me = num(viewer, "userId", -1), other = num(u, "userId", -2);
        JsonObject f = db.first("friends", x -> num(x, "userId", 0) == me && num(x, "friendId", 0) == other);
        o.addProperty("isFriend", f != null ? 1 : 0);
        o.addProperty("relation", f != null ? 1 : 0);
        if (f != null) for (Map.Entry<String, JsonElement> e : f.entrySet())
            if (!e.getKey().equals("userId") && !e.getKey().equals("friendId")) o.add(e.getKey(), e.getValue());
        return o;
    }

    static List<Integer> friendIds(Store db, int userId) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject f : db.where("friends", x -> num(x, "userId", 0) == userId)) out.add(num(f, "friendId", 0));
        return out;
    }

    /** Friendship is kept as one row per direction, so each side has its own remark and settings. */
    static void befriend(Store db, int a, int b) {
        for (int[] p : new int[][]{{a, b}, {b, a}}) {
            if (db.first("friends", x -> num(x, "userId", 0) == p[0] && num(x, "friendId", 0) == p[1]) != null) continue;
            JsonObject f = new JsonObject();
            f.addProperty("userId", p[0]);
            f.addProperty("friendId", p[1]);
            db.table("friends").add(f);
            JsonObject ua = db.user(p[0]), ub = db.user(p[1]);
            ImService.contact(db, str(old(db, ua), "huanxinId"), str(old(db, ub), "huanxinId"), true);
        }
    }
}
