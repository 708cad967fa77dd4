/*
 * Part of the stand-in backend (see StandInServer): the paths of student homework and the topic types.
 * Data as TeacherHomeworkPaths keeps it: "tasks" and "taskRecords" (one per task and student). A record's
 * modelList is the task's, copied on the first answer; each answered topic holds studentAnswer {id, itemType,
 * answer}, the answer as the app parses it (choice: option ids joined by ","; the other types: JSON array text).
 * The answers are judged here by the correct answers the topics carry, for the correct rate and the wrong counts.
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StudentHomeworkPaths {
    private StudentHomeworkPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/homework/getStudentTaskInfoList", StudentHomeworkPaths::getStudentTaskInfoList);
        s.add("hyun/homework/getTaskDetail", StudentHomeworkPaths::getTaskDetail);
        s.add("hyun/homework/saveRecordItemInfo", StudentHomeworkPaths::saveRecordItemInfo);
        s.add("hyun/homework/queryOptionChoiceStat", StudentHomeworkPaths::queryOptionChoiceStat);
        s.add("hyun/homework/getMistakeItemStatList", StudentHomeworkPaths::getMistakeItemStatList);
        s.add("hyun/homework/saveRecordInfo", StudentHomeworkPaths::saveRecordInfo);
    }

    private static JsonArray array(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The record of a task and student, or null. */
    private static JsonObject record(StandInServer s, String taskId, String userId) {
        for (JsonElement e : s.list("taskRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "taskId").equals(taskId) && str(r, "userId").equals(userId)) return r;
        }
        return null;
    }

    /** The tasks the student has a record of, newest first, filtered by a day range or a day, one page. */
    static JsonObject getStudentTaskInfoList(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        String dataNum = p.getOrDefault("dataNum", "");
        Date day = p.getOrDefault("searchDate", "").isEmpty() ? null : parse("yyyy-M-d", p.get("searchDate"));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject r = record(s, str(t, "id"), userId);
            if (r == null || "1".equals(str(t, "isDraft"))) continue;
            Date created = parse("yyyy-MM-dd HH:mm:ss", str(t, "createTime"));
            if (!dataNum.isEmpty() && (created == null || now - created.getTime() > Long.parseLong(dataNum) * 86400000L)) continue;
            if (day != null && (created == null || !dayFormat.format(created).equals(dayFormat.format(day)))) continue;
            JsonObject item = t.deepCopy();
            item.remove("modelList");
            item.addProperty("recordStatus", num(r, "recordStatus"));
            found.add(item);
        }
        found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "20")));
        JsonObject answer = StandInServer.ok("成功");
        answer.add("data", StandInServer.page(found, pageNo, pageSize));
        return answer;
    }

    /**
     * The task with its classes and their students' states; with a studentId, that student's record as
     * studentRecordInfo (its modelList the task's until the student answers) and its state as recordStatus.
     */
    static JsonObject getTaskDetail(StandInServer s, Map<String, String> p) {
        JsonObject task = s.find("tasks", "id", p.getOrDefault("taskId", ""));
        if (task == null) return StandInServer.fail("任务不存在");
        JsonObject data = task.deepCopy();
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : s.list("taskRecords")) {
            if (str(e.getAsJsonObject(), "taskId").equals(str(task, "id"))) records.add(e.getAsJsonObject());
        }
        int finish = 0, submit = 0, nodo = 0;
        JsonArray classes = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject r : records) {
            int status = num(r, "recordStatus");
            if (status == 3) finish++;
            if (status == 1) submit++;
            if (status == 0) nodo++;
            if (seen.contains(str(r, "classId"))) continue;
            seen.add(str(r, "classId"));
            JsonObject c = new JsonObject();
            c.addProperty("classId", num(r, "classId"));
            c.addProperty("className", str(r, "className"));
            JsonArray students = new JsonArray();
            for (JsonObject o : records) {
                if (!str(o, "classId").equals(str(r, "classId"))) continue;
                JsonObject st = new JsonObject();
                st.addProperty("userId", num(o, "userId"));
                st.addProperty("userName", str(o, "userName"));
                st.addProperty("logoUrl", str(o, "logoUrl"));
                st.addProperty("recordStatus", num(o, "recordStatus"));
                st.addProperty("correctRate", o.has("correctRate") ? o.get("correctRate").getAsDouble() : 0);
                students.add(st);
            }
            c.add("studentList", students);
            classes.add(c);
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("finishNum", finish);
        vo.addProperty("submitNum", submit);
        vo.addProperty("nodoNum", nodo);
        data.add("recordStatusVO", vo);
        data.addProperty("taskStatus", !records.isEmpty() && finish == records.size() ? 1 : 0);
        data.add("classList", classes);
        String studentId = p.getOrDefault("studentId", "");
        JsonObject r = studentId.isEmpty() ? null : record(s, str(task, "id"), studentId);
        if (r != null) {
            JsonObject info = r.deepCopy();
            if (!info.has("modelList")) info.add("modelList", array(task, "modelList").deepCopy());
            if (num(r, "recordStatus") == 3) {
                // a done record's models each with their share of right answers, as the record's (saveRecordItemInfo)
                for (JsonElement m : array(info, "modelList")) {
                    m.getAsJsonObject().addProperty("correctRate", correctRate(items(m.getAsJsonObject())));
                }
            }
            data.add("studentRecordInfo", info);
            data.addProperty("recordStatus", num(r, "recordStatus"));
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.add("data", data);
        return answer;
    }

    /** The student's record of the task, made when there is none yet. */
    private static JsonObject recordFor(StandInServer s, JsonObject task, String recordId, String userId) {
        JsonObject r = recordId.isEmpty() ? null : s.find("taskRecords", "id", recordId);
        if (r == null) r = record(s, str(task, "id"), userId);
        if (r != null) return str(r, "userId").equals(userId) && str(r, "taskId").equals(str(task, "id")) ? r : null;
        JsonObject user = s.find("users", "userId", userId);
        if (user == null) return null;
        r = new JsonObject();
        r.addProperty("id", s.nextId("taskRecords", "id"));
        r.addProperty("taskId", num(task, "id"));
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
        return r;
    }

    /**
     * Answers of one model's topics: kept on the record's topics. When every topic of the task is answered
     * the record is done (3) with the share of right answers as correctRate.
     */
    static JsonObject saveRecordItemInfo(StandInServer s, Map<String, String> p) {
        JsonObject task = s.find("tasks", "id", p.getOrDefault("taskId", ""));
        if (task == null) return StandInServer.fail("任务不存在");
        JsonObject r = recordFor(s, task, p.getOrDefault("recordId", ""), p.getOrDefault("userId", ""));
        if (r == null) return StandInServer.fail("记录不存在");
        JsonArray items = JsonParser.parseString(p.getOrDefault("items", "[]")).getAsJsonArray();
        if (items.size() == 0) return StandInServer.fail("没有答案");
        if (!r.has("modelList")) r.add("modelList", array(task, "modelList").deepCopy());
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonElement answer = item.get("answer");
            for (JsonObject topic : topics(r)) {
                if (!str(topic, "id").equals(str(item, "itemId"))) continue;
                JsonObject studentAnswer = new JsonObject();
                studentAnswer.addProperty("id", num(topic, "id"));
                studentAnswer.addProperty("itemType", str(topic, "itemType"));
                studentAnswer.addProperty("answer", answer.isJsonPrimitive() ? answer.getAsString() : answer.toString());
                topic.add("studentAnswer", studentAnswer);
            }
        }
        int answered = 0;
        List<JsonObject> all = topics(r);
        for (JsonObject topic : all) {
            if (topic.has("studentAnswer")) answered++;
        }
        if (answered == all.size()) {
            r.addProperty("recordStatus", 3);
            r.addProperty("correctRate", correctRate(all));
        }
        return StandInServer.ok("已保存");
    }

    /** The share of right answers among the topics' judged answers; 1 when none is judged (spoken only). */
    private static double correctRate(List<JsonObject> topics) {
        int judged = 0, right = 0;
        for (JsonObject topic : topics) {
            Boolean ok = topic.has("studentAnswer") ? judge(topic) : null;
            if (ok != null) {
                judged++;
                if (ok) right++;
            }
        }
        return judged == 0 ? 1.0 : (double) right / judged;
    }

    private static List<JsonObject> topics(JsonObject record) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : array(record, "modelList")) list.addAll(items(m.getAsJsonObject()));
        return list;
    }

    /** One model's topics. */
    private static List<JsonObject> items(JsonObject model) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement t : array(model, "itemlist")) list.add(t.getAsJsonObject());
        return list;
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.isJsonPrimitive() ? e.getAsString().trim() : e.toString());
        return list;
    }

    /** Whether the topic's studentAnswer is right; null for spoken topics, which are scored, not judged. */
    private static Boolean judge(JsonObject topic) {
        String type = str(topic, "itemType");
        String answer = str(topic.getAsJsonObject("studentAnswer"), "answer");
        JsonArray options = array(topic, "optionList");
        if (type.startsWith("oral") && !type.equals("oralMath")) return null;
        switch (type) {
            case "judgement": {
                List<String> given = strings(JsonParser.parseString(answer).getAsJsonArray());
                for (int i = 0; i < options.size(); i++) {
                    if (i >= given.size() || !given.get(i).equals(str(options.get(i).getAsJsonObject(), "isCorrect"))) return false;
                }
                return true;
            }
            case "fillBlank":
            case "axisFillBlank":
            case "selectFillBlank": {
                List<String> given = strings(JsonParser.parseString(answer).getAsJsonArray());
                JsonArray data = array(topic.has("fillBlankCorrectBean") ? topic.getAsJsonObject("fillBlankCorrectBean") : null, "data");
                String field = type.equals("selectFillBlank") ? "answerText" : "answerContent";
                for (int i = 0; i < data.size(); i++) {
                    JsonObject blank = data.get(i).getAsJsonObject();
                    boolean ok = false;
                    for (int j = 0; j < data.size() && !ok; j++) {
                        JsonObject other = data.get(j).getAsJsonObject();
                        if (j == i || ("true".equals(str(blank, "isUnsort")) && "true".equals(str(other, "isUnsort")))) {
                            ok = i < given.size() && strings(array(other, field)).contains(given.get(i));
                        }
                    }
                    if (!ok) return false;
                }
                return true;
            }
            case "oralMath": {
                JsonArray given = JsonParser.parseString(answer).getAsJsonArray();
                for (int i = 0; i < options.size(); i++) {
                    List<String> blanks = i < given.size() ? strings(given.get(i).getAsJsonArray()) : new ArrayList<String>();
                    if (!blanks.equals(strings(array(options.get(i).getAsJsonObject(), "answer")))) return false;
                }
                return true;
            }
            case "classify": {
                Map<String, Set<String>> placed = new java.util.HashMap<>();
                for (JsonElement e : JsonParser.parseString(answer).getAsJsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    placed.computeIfAbsent(str(c, "classId"), k -> new HashSet<>()).addAll(strings(array(c, "optionId")));
                }
                for (JsonElement e : array(topic, "classifyCorrectBeanList")) {
                    Map<String, Set<String>> expected = new java.util.HashMap<>();
                    for (JsonElement c : array(e.getAsJsonObject(), "answerContent")) {
                        expected.computeIfAbsent(str(c.getAsJsonObject(), "classId"), k -> new HashSet<>())
                                .addAll(strings(array(c.getAsJsonObject(), "optionId")));
                    }
                    placed.values().removeIf(Set::isEmpty);
                    if (placed.equals(expected)) return true;
                }
                return false;
            }
            case "match": {
                Set<String> given = new HashSet<>();
                for (JsonElement e : JsonParser.parseString(answer).getAsJsonArray()) {
                    given.add(str(e.getAsJsonObject(), "source") + ">" + str(e.getAsJsonObject(), "target"));
                }
                Set<String> expected = new HashSet<>();
                for (JsonElement e : array(topic, "matchCorrectBeanList")) {
                    expected.add(str(e.getAsJsonObject(), "source") + ">" + str(e.getAsJsonObject(), "target"));
                }
                return given.equals(expected);
            }
            case "drag": {
                List<String> expected = new ArrayList<>();
                for (JsonElement e : array(topic, "dragCorrectAnswerList")) expected.add(str(e.getAsJsonObject(), "target"));
                return strings(JsonParser.parseString(answer).getAsJsonArray()).equals(expected);
            }
            default: {
                Set<String> checked = new HashSet<>(Arrays.asList(answer.split(",")));
                for (JsonElement e : options) {
                    JsonObject o = e.getAsJsonObject();
                    if (checked.contains(str(o, "optionId")) != "1".equals(str(o, "isCorrect"))) return false;
                }
                return true;
            }
        }
    }

    /** For each choice topic asked, each option with the students of the class who chose it. */
    static JsonObject queryOptionChoiceStat(StandInServer s, Map<String, String> p) {
        String classId = p.getOrDefault("classId", "");
        JsonArray list = new JsonArray();
        for (String itemId : strings(JsonParser.parseString(p.getOrDefault("itemIds", "[]")).getAsJsonArray())) {
            JsonObject stat = new JsonObject();
            stat.addProperty("itemId", Integer.parseInt(itemId));
            JsonArray optionStats = new JsonArray();
            JsonObject first = null;
            List<JsonObject[]> answers = new ArrayList<>();
            for (JsonElement e : s.list("taskRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (!classId.isEmpty() && !str(r, "classId").equals(classId)) continue;
                for (JsonObject topic : topics(r)) {
                    if (!str(topic, "id").equals(itemId)) continue;
                    if (first == null) first = topic;
                    if (topic.has("studentAnswer")) answers.add(new JsonObject[]{r, topic});
                }
            }
            for (JsonElement e : array(first, "optionList")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject os = new JsonObject();
                os.addProperty("optionId", num(o, "optionId"));
                os.addProperty("optionChar", str(o, "position"));
                JsonArray users = new JsonArray();
                for (JsonObject[] a : answers) {
                    String given = str(a[1].getAsJsonObject("studentAnswer"), "answer");
                    if (!Arrays.asList(given.split(",")).contains(str(o, "optionId"))) continue;
                    JsonObject u = new JsonObject();
                    u.addProperty("userId", num(a[0], "userId"));
                    u.addProperty("userName", str(a[0], "userName"));
                    users.add(u);
                }
                os.add("userList", users);
                optionStats.add(os);
            }
            stat.add("optionList", optionStats);
            list.add(stat);
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.add("list", list);
        return answer;
    }

    /** Per exercise: how often it was answered and wrong, in all, by the student, the class and the grade. */
    static JsonObject getMistakeItemStatList(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        String classId = p.getOrDefault("classId", "");
        String grade = p.getOrDefault("grade", "");
        String schoolId = p.getOrDefault("schoolId", "");
        JsonArray data = new JsonArray();
        for (String exerciseId : strings(JsonParser.parseString(p.getOrDefault("exerciseIds", "[]")).getAsJsonArray())) {
            if (exerciseId.isEmpty()) continue;
            int[] n = new int[8];
            for (JsonElement e : s.list("taskRecords")) {
                JsonObject r = e.getAsJsonObject();
                for (JsonObject topic : topics(r)) {
                    if (!str(topic, "exerciseId").equals(exerciseId) || !topic.has("studentAnswer")) continue;
                    Boolean ok = judge(topic);
                    if (ok == null) continue;
                    int wrong = ok ? 0 : 1;
                    n[0] += wrong;
                    n[1]++;
                    if (str(r, "userId").equals(userId)) {
                        n[2] += wrong;
                        n[3]++;
                    }
                    if (str(r, "grade").equals(grade) && str(r, "schoolId").equals(schoolId)) {
                        n[4] += wrong;
                        n[5]++;
                    }
                    if (str(r, "classId").equals(classId)) {
                        n[6] += wrong;
                        n[7]++;
                    }
                }
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("exerciseId", Integer.parseInt(exerciseId));
            String[] names = {"wrongTime", "totalTime", "selfWrongTime", "selfTotalTime", "wrongTimeg", "totalTimeg", "wrongTimec", "totalTimec"};
            for (int i = 0; i < names.length; i++) stat.addProperty(names[i], n[i]);
            data.add(stat);
        }
        JsonObject answer = StandInServer.ok("成功");
        answer.add("data", data);
        return answer;
    }

    /** An oral or written submission (first or again after a revise): the text and attachments, to be corrected (1). */
    static JsonObject saveRecordInfo(StandInServer s, Map<String, String> p) {
        JsonObject task = s.find("tasks", "id", p.getOrDefault("taskId", ""));
        if (task == null) return StandInServer.fail("任务不存在");
        JsonObject r = recordFor(s, task, p.getOrDefault("id", ""), p.getOrDefault("userId", ""));
        if (r == null) return StandInServer.fail("记录不存在");
        r.addProperty("content", p.getOrDefault("content", ""));
        r.addProperty("attachUrl", p.getOrDefault("attachUrl", ""));
        r.addProperty("recordStatus", 1);
        r.addProperty("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return StandInServer.ok("提交成功");
    }
}
