/*
 * Part of the stand-in backend (see StandInServer): the paths of teacher homework: post, choose topics, check, correct.
 * Data: "tasks" (a task as HomeworkTaskInfoBean reads it, plus userId of the teacher and isDraft), "taskRecords"
 * (one per task and student: id, taskId, userId, userName, logoUrl, classId, className, grade, schoolId,
 * recordStatus 0 not done, 1 submitted, 2 to revise, 3 done; correctRate, content, attachUrl, modelList and
 * teacherCorrectInfo {id, score, content, attachUrl}) and "exercises" (topics as TopicBean reads them, each with
 * catalogId, catalogName, bookId, bookName, modelType and modelName). Students come from "users" by classId;
 * the teacher's classes are the classInfoList of the teacher's user. A task's detail (hyun/homework/getTaskDetail,
 * which the student's screens call too) is answered by StudentHomeworkPaths.
 */
package server;

import static server.StandInServer.num;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TeacherHomeworkPaths {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private TeacherHomeworkPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/homework/getTeacherTaskInfoList", TeacherHomeworkPaths::getTeacherTaskInfoList);
        s.add("hyun/homework/deleteTaskInfo", TeacherHomeworkPaths::deleteTaskInfo);
        s.add("hyun/user/queryStudentsByTeacherId", TeacherHomeworkPaths::queryStudentsByTeacherId);
        s.add("hyun/homework/saveTaskInfo", TeacherHomeworkPaths::saveTaskInfo);
        s.add("hyun/homework/saveCorrectInfo", TeacherHomeworkPaths::saveCorrectInfo);
        s.add("hyun/homework/queryTaskItemCorrectRate", TeacherHomeworkPaths::queryTaskItemCorrectRate);
        s.add("hyun/product/getExerciseListByCatalogId", TeacherHomeworkPaths::getExerciseListByCatalogId);
    }

    private static List<JsonObject> records(StandInServer s, int taskId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("taskRecords")) {
            if (num(e.getAsJsonObject(), "taskId") == taskId) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The task as the list shows it: its fields, the counts of its records by state and whether all are done. */
    private static JsonObject listItem(StandInServer s, JsonObject task) {
        JsonObject item = task.deepCopy();
        int finish = 0, submit = 0, nodo = 0;
        List<JsonObject> records = records(s, num(task, "id"));
        for (JsonObject r : records) {
            int status = num(r, "recordStatus");
            if (status == 3) finish++;
            if (status == 1) submit++;
            if (status == 0) nodo++;
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("finishNum", finish);
        vo.addProperty("submitNum", submit);
        vo.addProperty("nodoNum", nodo);
        item.add("recordStatusVO", vo);
        item.addProperty("taskStatus", !records.isEmpty() && finish == records.size() ? 1 : 0);
        return item;
    }

    static JsonObject getTeacherTaskInfoList(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        String isDraft = p.getOrDefault("isDraft", "0");
        String dataNum = p.getOrDefault("dataNum", "");
        Date day = p.getOrDefault("searchDate", "").isEmpty() ? null : parse("yyyy-M-d", p.get("searchDate"));
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "userId").equals(userId) || !(str(t, "isDraft").isEmpty() ? "0" : str(t, "isDraft")).equals(isDraft)) continue;
            Date created = parse(TIME, str(t, "createTime"));
            if (!dataNum.isEmpty() && (created == null || now - created.getTime() > Long.parseLong(dataNum) * 86400000L)) continue;
            if (day != null && (created == null || !new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(created)
                    .equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day)))) continue;
            found.add(t);
        }
        found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return page(s, found, p);
    }

    private static JsonObject page(StandInServer s, List<JsonObject> found, Map<String, String> p) {
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "20")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject task : found) items.add(listItem(s, task));
        JsonObject answer = StandInServer.ok("成功");
        answer.add("data", StandInServer.page(items, pageNo, pageSize));
        return answer;
    }

    static JsonObject deleteTaskInfo(StandInServer s, Map<String, String> p) {
        JsonObject task = s.find("tasks", "id", p.getOrDefault("taskId", ""));
        if (task == null || !str(task, "userId").equals(p.getOrDefault("userId", ""))) return StandInServer.fail("任务不存在");
        s.list("tasks").remove(task);
        for (JsonObject r : records(s, num(task, "id"))) s.list("taskRecords").remove(r);
        return StandInServer.ok("删除成功");
    }

    static JsonObject queryStudentsByTeacherId(StandInServer s, Map<String, String> p) {
        JsonObject teacher = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (teacher == null) return StandInServer.fail("用户不存在");
        JsonArray classes = new JsonArray();
        List<String> seen = new ArrayList<>();
        JsonArray taught = teacher.has("classInfoList") ? teacher.getAsJsonArray("classInfoList") : new JsonArray();
        for (JsonElement e : taught) {
            JsonObject c = e.getAsJsonObject();
            // An empty grade or dicCode (the class picker of C33) asks for every class.
            if (!p.getOrDefault("grade", "").isEmpty() && !str(c, "grade").equals(p.get("grade"))
                    || !p.getOrDefault("dicCode", "").isEmpty() && !str(c, "disciplineCode").equals(p.get("dicCode"))
                    || seen.contains(str(c, "classId"))) continue;
            seen.add(str(c, "classId"));
            JsonObject out = c.deepCopy();
            JsonArray students = new JsonArray();
            for (JsonElement u : s.list("users")) {
                JsonObject user = u.getAsJsonObject();
                if (!"student".equals(str(user, "userType")) || !str(user, "classId").equals(str(c, "classId"))) continue;
                JsonObject st = new JsonObject();
                st.addProperty("userId", num(user, "userId"));
                st.addProperty("userName", str(user, "userName"));
                st.addProperty("logoUrl", str(user, "logoUrl"));
                students.add(st);
            }
            out.add("studentList", students);
            classes.add(out);
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.add("data", classes);
        return answer;
    }

    /** The posted items [{modelName, modelType, itemIds:[{id,...}]}] as a modelList of the stored exercises. */
    private static JsonArray modelList(StandInServer s, String items) {
        JsonArray models = new JsonArray();
        if (items.isEmpty()) return models;
        for (JsonElement e : JsonParser.parseString(items).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject model = new JsonObject();
            model.addProperty("modelName", str(m, "modelName"));
            model.addProperty("modelType", str(m, "modelType"));
            JsonArray topics = new JsonArray();
            for (JsonElement id : m.getAsJsonArray("itemIds")) {
                JsonObject exercise = s.find("exercises", "id", str(id.getAsJsonObject(), "id"));
                if (exercise != null) topics.add(exercise.deepCopy());
            }
            model.add("itemlist", topics);
            models.add(model);
        }
        return models;
    }

    static JsonObject saveTaskInfo(StandInServer s, Map<String, String> p) {
        JsonObject teacher = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (teacher == null) return StandInServer.fail("用户不存在");
        JsonArray students = JsonParser.parseString(p.getOrDefault("studentJson", "[]")).getAsJsonArray();
        if (students.size() == 0) return StandInServer.fail("没有选择学生");
        int id = s.nextId("tasks", "id");
        JsonObject task = new JsonObject();
        task.addProperty("id", id);
        task.addProperty("userId", num(teacher, "userId"));
        task.addProperty("userName", str(teacher, "userName"));
        task.addProperty("schoolId", num(teacher, "schoolId"));
        for (String f : new String[]{"title", "content", "attachUrl", "taskType", "gradeName", "disciplineCode", "disciplineName", "isDraft"}) {
            task.addProperty(f, p.getOrDefault(f, ""));
        }
        task.addProperty("grade", Integer.parseInt(p.getOrDefault("grade", "0")));
        Date finish = parse("yyyy-M-d", p.getOrDefault("finishDate", ""));
        task.addProperty("finishDate", finish == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(finish));
        task.addProperty("createTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date()));
        task.add("modelList", modelList(s, p.getOrDefault("items", "")));
        s.list("tasks").add(task);
        for (JsonElement e : students) {
            JsonObject user = s.find("users", "userId", str(e.getAsJsonObject(), "userId"));
            if (user == null) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", s.nextId("taskRecords", "id"));
            r.addProperty("taskId", id);
            r.addProperty("userId", num(user, "userId"));
            r.addProperty("userName", str(user, "userName"));
            r.addProperty("logoUrl", str(user, "logoUrl"));
            r.addProperty("classId", num(user, "classId"));
            r.addProperty("className", str(user, "className"));
            r.addProperty("grade", num(user, "grade"));
            r.addProperty("schoolId", num(user, "schoolId"));
            r.addProperty("recordStatus", 0);
            r.addProperty("correctRate", 0);
            s.list("taskRecords").add(r);
        }
        return StandInServer.ok("发布成功");
    }

    /** The teacher's correction of one record: comment, attachments, score; the record takes the state given. */
    static JsonObject saveCorrectInfo(StandInServer s, Map<String, String> p) {
        JsonObject record = s.find("taskRecords", "id", p.getOrDefault("recordId", ""));
        if (record == null || !str(record, "taskId").equals(p.getOrDefault("taskId", ""))) return StandInServer.fail("记录不存在");
        JsonObject correct = record.has("teacherCorrectInfo") ? record.getAsJsonObject("teacherCorrectInfo") : new JsonObject();
        if (!correct.has("id")) {
            int max = 0;
            for (JsonElement e : s.list("taskRecords")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("teacherCorrectInfo")) max = Math.max(max, num(o.getAsJsonObject("teacherCorrectInfo"), "id"));
            }
            correct.addProperty("id", max + 1);
        }
        correct.addProperty("userId", num(record, "userId"));
        correct.addProperty("teacherId", p.getOrDefault("userId", ""));
        correct.addProperty("teacherName", p.getOrDefault("userName", ""));
        correct.addProperty("score", p.getOrDefault("score", ""));
        correct.addProperty("content", p.getOrDefault("content", ""));
        correct.addProperty("attachUrl", p.getOrDefault("attachUrl", ""));
        correct.addProperty("createTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date()));
        record.add("teacherCorrectInfo", correct);
        record.addProperty("recordStatus", Integer.parseInt(p.getOrDefault("recordStatus", "3")));
        return StandInServer.ok("批改成功");
    }

    /** Whether a choice or judgement topic's studentAnswer is right; null for the types not judged here. */
    private static Boolean right(JsonObject topic) {
        String type = str(topic, "itemType");
        String answer = str(topic.getAsJsonObject("studentAnswer"), "answer");
        JsonArray options = topic.has("optionList") ? topic.getAsJsonArray("optionList") : new JsonArray();
        if (type.equals("judgement")) {
            JsonArray given = JsonParser.parseString(answer).getAsJsonArray();
            for (int i = 0; i < options.size(); i++) {
                if (i >= given.size() || !given.get(i).getAsString().equals(str(options.get(i).getAsJsonObject(), "isCorrect"))) return false;
            }
            return true;
        }
        if (!type.equals("singleChoice") && !type.equals("multipleChoice")) return null;
        List<String> checked = java.util.Arrays.asList(answer.split(","));
        for (JsonElement e : options) {
            JsonObject o = e.getAsJsonObject();
            if (checked.contains(str(o, "optionId")) != "1".equals(str(o, "isCorrect"))) return false;
        }
        return true;
    }

    /**
     * The share of right answers of each topic of the task over the students who answered it, in the task's
     * order, and of all its answers; the whole answer is the statistic (the entry parses the body).
     */
    static JsonObject queryTaskItemCorrectRate(StandInServer s, Map<String, String> p) {
        JsonObject task = s.find("tasks", "id", p.getOrDefault("taskId", ""));
        if (task == null) return StandInServer.fail("任务不存在");
        List<JsonObject> records = records(s, num(task, "id"));
        JsonArray models = task.has("modelList") ? task.getAsJsonArray("modelList").deepCopy() : new JsonArray();
        int allRight = 0, allJudged = 0;
        for (JsonElement m : models) {
            for (JsonElement t : m.getAsJsonObject().getAsJsonArray("itemlist")) {
                JsonObject topic = t.getAsJsonObject();
                int rightNum = 0, judged = 0;
                for (JsonObject r : records) {
                    if (!r.has("modelList")) continue;
                    for (JsonElement rm : r.getAsJsonArray("modelList")) {
                        for (JsonElement rt : rm.getAsJsonObject().getAsJsonArray("itemlist")) {
                            JsonObject answered = rt.getAsJsonObject();
                            if (!str(answered, "id").equals(str(topic, "id")) || !answered.has("studentAnswer")) continue;
                            Boolean ok = right(answered);
                            if (ok == null) continue;
                            judged++;
                            if (ok) rightNum++;
                        }
                    }
                }
                topic.addProperty("correctRate", judged == 0 ? 0 : (double) rightNum / judged);
                allRight += rightNum;
                allJudged += judged;
            }
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.addProperty("correctRate", allJudged == 0 ? 0 : (double) allRight / allJudged);
        answer.add("modelList", models);
        return answer;
    }

    /** The exercises of a catalog, grouped by their modelType in the order met. */
    static JsonObject getExerciseListByCatalogId(StandInServer s, Map<String, String> p) {
        String catalogId = p.getOrDefault("catalogId", "");
        JsonArray models = new JsonArray();
        for (JsonElement e : s.list("exercises")) {
            JsonObject exercise = e.getAsJsonObject();
            if (!str(exercise, "catalogId").equals(catalogId)) continue;
            JsonObject model = null;
            for (JsonElement m : models) {
                if (str(m.getAsJsonObject(), "modelType").equals(str(exercise, "modelType"))) model = m.getAsJsonObject();
            }
            if (model == null) {
                model = new JsonObject();
                model.addProperty("modelType", str(exercise, "modelType"));
                model.addProperty("modelName", str(exercise, "modelName"));
                model.addProperty("catalogId", num(exercise, "catalogId"));
                model.add("itemlist", new JsonArray());
                models.add(model);
            }
            model.getAsJsonArray("itemlist").add(exercise.deepCopy());
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.add("data", models);
        return answer;
    }
}
