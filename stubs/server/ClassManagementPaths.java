/*
 * Part of the stand-in backend (see StandInServer): the paths of class management, regions and schools, invite codes.
 * Data: "activeClasses" {classId, className, activeCode, joinStatus, grade, classNum, schoolId}; "classUsers"
 * {classId, userId, userType, auditStuatus, disciplineList[{disciplineCode}]} (who is in which class); "regionAreas"
 * {id, regionName, pid, firstLetter} (the districts under a city's region_id); "schools" {id, schoolName, regionId}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class ClassManagementPaths {
    private static final String[] GRADES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};
    private static final Random RANDOM = new Random();

    private ClassManagementPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/school/getActiveCode", ClassManagementPaths::getActiveCode);
        s.add("hyun/school/getClassUsersByActiveCode", ClassManagementPaths::getClassUsersByActiveCode);
        s.add("hyun/school/removeActiveClassUser", ClassManagementPaths::removeActiveClassUser);
        s.add("hyun/school/updateJoinStatus", ClassManagementPaths::updateJoinStatus);
        s.add("hyun/school/activeCodeToClassInfo", ClassManagementPaths::activeCodeToClassInfo);
        s.add("hyun/school/getRegionInfoListByPid", ClassManagementPaths::getRegionInfoListByPid);
        s.add("hyun/school/getSchoolListByRegionId", ClassManagementPaths::getSchoolListByRegionId);
        s.add("hyun/school/createActiveCode", ClassManagementPaths::createActiveCode);
    }

    /** The membership of a user in a class, or null. */
    private static JsonObject member(StandInServer s, String classId, String userId) {
        for (JsonElement e : s.list("classUsers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("classId").getAsString().equals(classId) && m.get("userId").getAsString().equals(userId)) return m;
        }
        return null;
    }

    private static JsonArray disciplines(JsonArray codes) {
        JsonArray list = new JsonArray();
        for (JsonElement code : codes) {
            JsonObject d = new JsonObject();
            d.addProperty("disciplineCode", code.getAsString());
            list.add(d);
        }
        return list;
    }

    /** The classes a teacher is in, each with its invite code and the teacher's subjects there. */
    static JsonObject getActiveCode(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        JsonArray data = new JsonArray();
        for (JsonElement e : s.list("classUsers")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("userId").getAsString().equals(userId)) continue;
            JsonObject c = s.find("activeClasses", "classId", m.get("classId").getAsString());
            if (c == null) continue;
            JsonObject item = c.deepCopy();
            item.add("disciplineList", m.has("disciplineList") ? m.get("disciplineList").deepCopy() : new JsonArray());
            data.add(item);
        }
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    static JsonObject getClassUsersByActiveCode(StandInServer s, Map<String, String> p) {
        JsonObject c = s.find("activeClasses", "activeCode", p.getOrDefault("activeCode", ""));
        if (c == null) return StandInServer.fail("邀请码不存在");
        JsonArray teachers = new JsonArray();
        JsonArray students = new JsonArray();
        for (JsonElement e : s.list("classUsers")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("classId").getAsString().equals(c.get("classId").getAsString())) continue;
            JsonObject u = s.find("users", "userId", m.get("userId").getAsString());
            JsonObject item = new JsonObject();
            item.add("userId", m.get("userId"));
            item.addProperty("userName", u != null && u.has("userName") ? u.get("userName").getAsString() : "");
            item.addProperty("logoUrl", u != null && u.has("logoUrl") ? u.get("logoUrl").getAsString() : "");
            item.add("auditStuatus", m.get("auditStuatus"));
            ("teacher".equals(m.get("userType").getAsString()) ? teachers : students).add(item);
        }
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("teacherList", teachers);
        answer.add("studentList", students);
        return answer;
    }

    static JsonObject removeActiveClassUser(StandInServer s, Map<String, String> p) {
        String classId = p.getOrDefault("classId", "");
        JsonObject teacher = member(s, classId, p.getOrDefault("teacherId", ""));
        if (teacher == null || !"teacher".equals(teacher.get("userType").getAsString())) {
            return StandInServer.fail("您不是该班级的老师");
        }
        JsonObject m = member(s, classId, p.getOrDefault("userId", ""));
        if (m == null) return StandInServer.fail("该成员不在班级中");
        s.list("classUsers").remove(m);
        return StandInServer.ok("删除成功");
    }

    static JsonObject updateJoinStatus(StandInServer s, Map<String, String> p) {
        JsonObject c = s.find("activeClasses", "classId", p.getOrDefault("classId", ""));
        if (c == null) return StandInServer.fail("班级不存在");
        c.addProperty("joinStatus", Integer.parseInt(p.getOrDefault("joinStatus", "0")));
        return StandInServer.ok("操作成功");
    }

    /** Joins the user to the class of the code; the user's class becomes that one. */
    static JsonObject activeCodeToClassInfo(StandInServer s, Map<String, String> p) {
        JsonObject c = s.find("activeClasses", "activeCode", p.getOrDefault("activeCode", "").trim());
        if (c == null) return StandInServer.fail("邀请码无效");
        if (c.get("joinStatus").getAsInt() != 1) return StandInServer.fail("该班级暂不允许加入");
        JsonObject u = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (u == null) return StandInServer.fail("用户不存在");
        String classId = c.get("classId").getAsString();
        JsonObject m = member(s, classId, u.get("userId").getAsString());
        if (m == null) {
            m = new JsonObject();
            m.add("classId", c.get("classId"));
            m.add("userId", u.get("userId"));
            m.add("userType", u.get("userType"));
            m.addProperty("auditStuatus", 1);
            s.list("classUsers").add(m);
        } else if (!"teacher".equals(u.get("userType").getAsString())) {
            return StandInServer.fail("您已在该班级中");
        }
        String codes = p.getOrDefault("disciplineCode", "");
        if (!codes.isEmpty()) m.add("disciplineList", disciplines(JsonParser.parseString(codes).getAsJsonArray()));
        u.add("classId", c.get("classId"));
        u.add("className", c.get("className"));
        u.add("grade", c.get("grade"));
        JsonObject school = s.find("schools", "id", c.get("schoolId").getAsString());
        u.add("schoolId", c.get("schoolId"));
        if (school != null) u.add("schoolName", school.get("schoolName"));
        return StandInServer.ok("加入班级成功");
    }

    /** The districts under a city, grouped by first letter. */
    static JsonObject getRegionInfoListByPid(StandInServer s, Map<String, String> p) {
        String pid = p.getOrDefault("pid", "");
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonElement e : s.list("regionAreas")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("pid").getAsString().equals(pid)) continue;
            JsonObject area = new JsonObject();
            area.add("id", a.get("id"));
            area.add("regionName", a.get("regionName"));
            byLetter.computeIfAbsent(a.get("firstLetter").getAsString(), k -> new JsonArray()).add(area);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> group : byLetter.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("firstLetter", group.getKey());
            g.add("regionList", group.getValue());
            data.add(g);
        }
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    static JsonObject getSchoolListByRegionId(StandInServer s, Map<String, String> p) {
        String regionId = p.getOrDefault("regionId", "");
        JsonArray data = new JsonArray();
        for (JsonElement e : s.list("schools")) {
            JsonObject school = e.getAsJsonObject();
            if (!school.get("regionId").getAsString().equals(regionId)) continue;
            JsonObject item = new JsonObject();
            item.add("id", school.get("id"));
            item.add("schoolName", school.get("schoolName"));
            data.add(item);
        }
        JsonObject answer = StandInServer.ok(data.size() == 0 ? "无数据" : "获取成功");
        answer.add("data", data);
        return answer;
    }

    /**
     * Makes the classes of the params ([{grade, className "(n)班", classId n, disciplineCode[...]}]) in the school,
     * each with an invite code unless it exists, and puts the teacher in them with those subjects.
     */
    static JsonObject createActiveCode(StandInServer s, Map<String, String> p) {
        JsonObject u = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (u == null) return StandInServer.fail("用户不存在");
        String schoolId = p.getOrDefault("schoolId", "");
        if (s.find("schools", "id", schoolId) == null) return StandInServer.fail("请先选择学校");
        JsonArray params = JsonParser.parseString(p.getOrDefault("params", "[]")).getAsJsonArray();
        if (params.size() == 0) return StandInServer.fail("请先选择班级信息");
        for (JsonElement e : params) {
            JsonObject item = e.getAsJsonObject();
            int grade = item.get("grade").getAsInt();
            int classNum = item.get("classId").getAsInt();
            JsonObject c = null;
            for (JsonElement ce : s.list("activeClasses")) {
                JsonObject o = ce.getAsJsonObject();
                if (o.get("schoolId").getAsString().equals(schoolId) && o.get("grade").getAsInt() == grade
                        && o.get("classNum").getAsInt() == classNum) c = o;
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("classId", s.nextId("activeClasses", "classId"));
                c.addProperty("className", GRADES[grade] + item.get("className").getAsString());
                c.addProperty("activeCode", newActiveCode(s));
                c.addProperty("joinStatus", 1);
                c.addProperty("grade", grade);
                c.addProperty("classNum", classNum);
                c.addProperty("schoolId", Integer.parseInt(schoolId));
                s.list("activeClasses").add(c);
            }
            String classId = c.get("classId").getAsString();
            JsonObject m = member(s, classId, u.get("userId").getAsString());
            if (m == null) {
                m = new JsonObject();
                m.add("classId", c.get("classId"));
                m.add("userId", u.get("userId"));
                m.add("userType", u.get("userType"));
                m.addProperty("auditStuatus", 1);
                s.list("classUsers").add(m);
            }
            m.add("disciplineList", disciplines(item.getAsJsonArray("disciplineCode")));
        }
        return StandInServer.ok("创建成功");
    }

    private static String newActiveCode(StandInServer s) {
        String code;
        do {
            code = String.format("%06d", RANDOM.nextInt(1000000));
        } while (s.find("activeClasses", "activeCode", code) != null);
        return code;
    }
}
