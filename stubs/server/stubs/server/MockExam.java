// The SingSound mock exam (com.ixnevel.mockexam's MoldTestRSManager, http://127.0.0.1:18080/mockexam/...):
// the exams a teacher published to a class, their papers, and the answers a student submits part by part.
// The access_token is the English login token that /english/getToken hands out. Answers: {"code","message","data"}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubs.server.Store.num;
import static stubs.server.Store.str;

class MockExam {
    private final Store db;

    MockExam(Store db) { this.db = db; }

    static JsonObject answer(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", StubServer.toJson(data));
        return o;
    }

    interface Op { Object run(StubServer.Req r, JsonObject me) throws Exception; }

    private void on(StubServer s, String path, Op op) {
        s.route(path, r -> {
            JsonObject me = db.userByToken(r.p("access_token"));
            return me == null ? answer(401, "请先登录", null) : op.run(r, me);
        });
    }

    /** The task of task_id if it was published to the caller's class (or by the caller). */
    private JsonObject task(StubServer.Req r, JsonObject me) {
        JsonObject t = db.byId("mockexamTasks", "taskId", r.p("task_id"));
        return t != null && visible(t, me) ? t : null;
    }

    private static boolean visible(JsonObject t, JsonObject me) {
        return num(t, "classId", -1) == num(me, "classId", -2) || num(t, "teacherId", -1) == num(me, "userId", -2);
    }

    void register(StubServer s) {
        // the exams published to the caller's class, as PublishEntity
        on(s, "/mockexam/publishList", (r, me) -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : db.where("mockexamTasks", t -> visible(t, me))) {
                JsonObject p = new JsonObject();
                p.addProperty("taskId", str(t, "taskId"));
                p.addProperty("name", str(t, "name"));
                p.addProperty("totalTime", num(t, "totalTime", 0));
                p.addProperty("endTime", str(t, "endTime"));
                out.add(p);
            }
            return answer(0, "", out);
        });
        // the questions of the task's paper, as TestPaperEntity
        on(s, "/mockexam/testPaper", (r, me) -> {
            JsonObject t = task(r, me);
            if (t == null) return answer(404, "考试不存在", null);
            JsonObject paper = db.byId("mockexamPapers", "paperId", str(t, "paperId"));
            return paper == null ? answer(404, "试卷不存在", null) : answer(0, "", paper.get("questions"));
        });
        // a part of the answers: answers[i][problem_id] / answers[i][result], the remaining time,
        // completed "1" on the last part; kept per task and student, data = the answers held so far
        on(s, "/mockexam/startTestTask", (r, me) -> {
            JsonObject t = task(r, me);
            if (t == null) return answer(404, "考试不存在", null);
            if (r.p("time") == null || r.p("completed") == null) return answer(400, "参数错误", null);
            int userId = num(me, "userId", 0);
            JsonObject result;
            synchronized (db) {
                result = db.first("mockexamResults", x -> str(x, "taskId").equals(str(t, "taskId")) && num(x, "userId", 0) == userId);
                if (result == null) {
                    result = new JsonObject();
                    result.addProperty("taskId", str(t, "taskId"));
                    result.addProperty("userId", userId);
                    result.add("answers", new JsonObject());
                    db.insert("mockexamResults", "resultId", result);
                }
            }
            if ("1".equals(str(result, "completed"))) return answer(409, "已交卷", null);
            JsonObject answers = result.getAsJsonObject("answers");
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith("answers[") || !k.endsWith("[problem_id]")) continue;
                String i = k.substring(8, k.indexOf(']'));
                answers.addProperty(e.getValue(), r.p("answers[" + i + "][result]", ""));
            }
            result.addProperty("time", r.p("time"));
            result.addProperty("completed", r.p("completed"));
            return answer(0, "", answers.toString());
        });
    }
}
