/*
 * Part of the stand-in backend (see StandInServer): the paths of class dynamics, notices and replies, the timetable, sharing.
 * Data: "events" (a class's notices and topics: id, classId, userId, userName, logoUrl, eventType, topic, content,
 * createTime, attachUrl), "eventReplies" (replies to a topic: id, eventId, userId, userName, logoUrl, topic,
 * createTime, attachUrl, praiseUserIds), "eventComments" (comments on a reply: id, topicId, userId, userName,
 * replyUserId, replyUserName, content), "topicTipsSeen" (per user, the replies and comments "replies to me" has
 * shown: userId, seen) and "schedules" (per user, the timetable's JSON: userId, content).
 */
package server;

import static server.StandInServer.page;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves a class's notices and topics, the replies and comments under them, praise, a reply digest
 * and a per-user timetable, all read from and written to the shared lists of StandInServer. Lists
 * keep insertion order, so reads that reverse them give newest first, and new items take their id
 * from nextId. Reply reads add praise and comment counts and the author's current logo, with
 * isPraise depending on the viewer.
 */
final class ClassDynamicPaths {
    private ClassDynamicPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/event/getClassBigEvent", ClassDynamicPaths::getClassBigEvent);
        s.add("hyun/event/getTopicTipList", ClassDynamicPaths::getTopicTipList);
        s.add("hyun/user/getStudentsByClassId", ClassDynamicPaths::getStudentsByClassId);
        s.add("hyun/event/getClassBigEventTopic", ClassDynamicPaths::getClassBigEventTopic);
        s.add("hyun/user/getUserById", ClassDynamicPaths::getUserById);
        s.add("hyun/event/saveTopicPraise", ClassDynamicPaths::saveTopicPraise);
        s.add("hyun/event/saveTopicReply", ClassDynamicPaths::saveTopicReply);
        s.add("hyun/event/deleteBigEventTopic", ClassDynamicPaths::deleteBigEventTopic);
        s.add("hyun/event/deleteTopicReply", ClassDynamicPaths::deleteTopicReply);
        s.add("hyun/event/saveClassBigEventTopic", ClassDynamicPaths::saveClassBigEventTopic);
        s.add("hyun/event/saveClassBigEvent", ClassDynamicPaths::saveClassBigEvent);
        s.add("hyun/user/getClassSchedule", ClassDynamicPaths::getClassSchedule);
        s.add("hyun/user/saveClassSchedule", ClassDynamicPaths::saveClassSchedule);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The items of a collection whose field equals the value, last added first. */
    private static List<JsonObject> newestWhere(StandInServer s, String name, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list(name)) {
            JsonObject o = e.getAsJsonObject();
            // Inserting at the front reverses the list's insertion order, so the newest item comes
            // first.
            if (str(o, field).equals(value)) found.add(0, o);
        }
        return found;
    }

    private static boolean remove(StandInServer s, String name, JsonObject item) {
        for (Iterator<JsonElement> it = s.list(name).iterator(); it.hasNext(); ) {
            if (it.next() == item) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The class events of every class the user is in, newest first, paged. */
    static JsonObject getClassBigEvent(StandInServer s, Map<String, String> p) {
        JsonObject u = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (u == null) return StandInServer.fail("用户不存在");
        Set<String> classes = new HashSet<>();
        // The class on the user record counts too, besides every classUsers membership.
        classes.add(str(u, "classId"));
        for (JsonElement e : s.list("classUsers")) {
            if (str(e.getAsJsonObject(), "userId").equals(str(u, "userId"))) classes.add(str(e.getAsJsonObject(), "classId"));
        }
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : s.list("events")) {
            JsonObject e = element.getAsJsonObject();
            if (!classes.contains(str(e, "classId"))) continue;
            JsonObject copy = e.deepCopy();
            JsonObject author = s.find("users", "userId", str(e, "userId"));
            if (author != null && author.has("logoUrl")) copy.addProperty("logoUrl", str(author, "logoUrl"));
            events.add(0, copy);
        }
        JsonObject answer = StandInServer.ok("获取成功");
        // Page size is read from the key "paseSize", default 20, and the page from "pageNo",
        // default 1.
        answer.add("data", page(events, StandInServer.num(p, "pageNo", 1), StandInServer.num(p, "paseSize", 20)));
        return answer;
    }

    /** A reply as the app reads it (EventReplyBean), seen by the given user. */
    private static JsonObject replyJson(StandInServer s, JsonObject r, String userId) {
        JsonObject copy = r.deepCopy();
        copy.remove("praiseUserIds");
        JsonArray praised = r.has("praiseUserIds") ? r.getAsJsonArray("praiseUserIds") : new JsonArray();
        boolean mine = false;
        for (JsonElement e : praised) mine |= e.getAsString().equals(userId);
        copy.addProperty("isPraise", mine ? 1 : 0);
        copy.addProperty("praiseCount", praised.size());
        JsonArray comments = new JsonArray();
        for (JsonElement e : s.list("eventComments")) {
            if (str(e.getAsJsonObject(), "topicId").equals(str(r, "id"))) comments.add(e.getAsJsonObject().deepCopy());
        }
        copy.add("replyList", comments);
        copy.addProperty("replyCount", comments.size());
        JsonObject author = s.find("users", "userId", str(r, "userId"));
        if (author != null && author.has("logoUrl")) copy.addProperty("logoUrl", str(author, "logoUrl"));
        return copy;
    }

    /** The replies of a topic, newest first, paged; "-2" past the last page. */
    static JsonObject getClassBigEventTopic(StandInServer s, Map<String, String> p) {
        if (s.find("events", "id", p.getOrDefault("eventId", "")) == null) return StandInServer.fail("该动态已不存在");
        String userId = p.getOrDefault("userId", "");
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject r : newestWhere(s, "eventReplies", "eventId", p.get("eventId"))) replies.add(replyJson(s, r, userId));
        int pageNo = StandInServer.num(p, "pageNo", 1);
        JsonObject data = page(replies, pageNo, StandInServer.num(p, "paseSize", 20));
        // Only past the first page does an empty page become the "-2" answer; an empty first page
        // returns normally with no records.
        if (pageNo > 1 && data.getAsJsonArray("records").size() == 0) {
            JsonObject last = StandInServer.ok("没有更多回复");
            last.addProperty("resultCode", "-2");
            return last;
        }
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    /**
     * The replies that concern the user, newest first: others' replies to the user's topics, and replies
     * with others' comments on the user's reply or addressed to the user. Keys "r<id>"/"c<id>" name each.
     */
    private static List<String> tipKeys(StandInServer s, String userId, List<JsonObject> replies) {
        List<String> keys = new ArrayList<>();
        for (JsonElement e : s.list("eventReplies")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject event = s.find("events", "id", str(r, "eventId"));
            boolean concerns = false;
            if (event != null && str(event, "userId").equals(userId) && !str(r, "userId").equals(userId)) {
                keys.add("r" + str(r, "id"));
                concerns = true;
            }
            for (JsonElement c : s.list("eventComments")) {
                JsonObject comment = c.getAsJsonObject();
                if (!str(comment, "topicId").equals(str(r, "id")) || str(comment, "userId").equals(userId)) continue;
                if (str(comment, "replyUserId").equals(userId)
                        || (num(str(comment, "replyUserId")) < 0 && str(r, "userId").equals(userId))) {
                    keys.add("c" + str(comment, "id"));
                    concerns = true;
                }
            }
            // A reply joins the list once however many keys it yields, and at the front, so the
            // newest reply comes first.
            if (concerns) replies.add(0, r);
        }
        return keys;
    }

    /** type 1: how many replies and comments to the user are new; type 2: those replies (then all are seen). */
    static JsonObject getTopicTipList(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        List<JsonObject> replies = new ArrayList<>();
        List<String> keys = tipKeys(s, userId, replies);
        JsonObject seen = s.find("topicTipsSeen", "userId", userId);
        if (seen == null) {
            seen = new JsonObject();
            seen.addProperty("userId", userId);
            seen.add("seen", new JsonArray());
            s.list("topicTipsSeen").add(seen);
        }
        JsonArray seenKeys = seen.getAsJsonArray("seen");
        JsonObject answer = StandInServer.ok("获取成功");
        // Counting leaves the seen set unchanged; only the listing below marks keys as seen.
        if ("1".equals(p.get("type"))) {
            int fresh = 0;
            for (String k : keys) {
                boolean known = false;
                for (JsonElement e : seenKeys) known |= e.getAsString().equals(k);
                if (!known) fresh++;
            }
            answer.addProperty("data", fresh);
            return answer;
        }
        JsonArray all = new JsonArray();
        for (String k : keys) all.add(k);
        // Replaces the seen set with the current keys, so keys of deleted items drop out.
        seen.add("seen", all);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : replies) list.add(replyJson(s, r, userId));
        // All replies fit one page; the max keeps the page size at 1 when there are none.
        answer.add("data", page(list, 1, Math.max(1, list.size())));
        return answer;
    }

    /** The students of a class (StudentBean). */
    static JsonObject getStudentsByClassId(StandInServer s, Map<String, String> p) {
        JsonArray students = new JsonArray();
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "classId").equals(p.getOrDefault("classId", "")) && str(u, "userType").equals("student")) {
                JsonObject st = new JsonObject();
                st.addProperty("userId", u.get("userId").getAsInt());
                st.addProperty("userName", str(u, "userName"));
                st.addProperty("className", str(u, "className"));
                st.addProperty("logoUrl", str(u, "logoUrl"));
                students.add(st);
            }
        }
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", students);
        return answer;
    }

    static JsonObject getUserById(StandInServer s, Map<String, String> p) {
        JsonObject u = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (u == null) return StandInServer.fail("用户不存在");
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", AuthPaths.userJson(u));
        return answer;
    }

    /** Praises the reply for the user, or takes the praise back when given. */
    static JsonObject saveTopicPraise(StandInServer s, Map<String, String> p) {
        JsonObject r = s.find("eventReplies", "id", p.getOrDefault("topicId", ""));
        if (r == null) return StandInServer.fail("该回复已不存在");
        if (!r.has("praiseUserIds")) r.add("praiseUserIds", new JsonArray());
        JsonArray praised = r.getAsJsonArray("praiseUserIds");
        String userId = p.getOrDefault("userId", "");
        // A second praise by the same user removes it, so the path toggles.
        for (Iterator<JsonElement> it = praised.iterator(); it.hasNext(); ) {
            if (it.next().getAsString().equals(userId)) {
                it.remove();
                return StandInServer.ok("已取消点赞");
            }
        }
        praised.add(Integer.parseInt(userId));
        return StandInServer.ok("点赞成功");
    }

    /** A comment on a reply, answered under "result" as the app reads it (EventCommentBean). */
    static JsonObject saveTopicReply(StandInServer s, Map<String, String> p) {
        if (s.find("eventReplies", "id", p.getOrDefault("topicId", "")) == null) return StandInServer.fail("该回复已不存在");
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("eventComments", "id"));
        c.addProperty("topicId", Integer.parseInt(p.get("topicId")));
        c.addProperty("userId", Integer.parseInt(p.getOrDefault("userId", "0")));
        c.addProperty("userName", p.getOrDefault("userName", ""));
        String replyUserId = p.getOrDefault("replyUserId", "");
        c.addProperty("replyUserId", replyUserId.isEmpty() ? -1 : Integer.parseInt(replyUserId));
        c.addProperty("replyUserName", p.getOrDefault("replyUserName", ""));
        c.addProperty("content", p.getOrDefault("content", ""));
        s.list("eventComments").add(c);
        JsonObject answer = StandInServer.ok("评论成功");
        answer.add("result", c.deepCopy());
        return answer;
    }

    /** Deletes the user's own reply and its comments. */
    static JsonObject deleteBigEventTopic(StandInServer s, Map<String, String> p) {
        JsonObject r = s.find("eventReplies", "id", p.getOrDefault("id", ""));
        if (r == null) return StandInServer.fail("该回复已不存在");
        if (!str(r, "userId").equals(p.getOrDefault("userId", ""))) return StandInServer.fail("只能删除自己的回复");
        remove(s, "eventReplies", r);
        for (Iterator<JsonElement> it = s.list("eventComments").iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), "topicId").equals(str(r, "id"))) it.remove();
        }
        return StandInServer.ok("删除成功");
    }

    /** Deletes the user's own comment. */
    static JsonObject deleteTopicReply(StandInServer s, Map<String, String> p) {
        JsonObject c = s.find("eventComments", "id", p.getOrDefault("id", ""));
        if (c == null) return StandInServer.fail("该评论已不存在");
        if (!str(c, "userId").equals(p.getOrDefault("userId", ""))) return StandInServer.fail("只能删除自己的评论");
        remove(s, "eventComments", c);
        return StandInServer.ok("删除成功");
    }

    /** A reply to a topic, with its attachments' JSON as sent. */
    static JsonObject saveClassBigEventTopic(StandInServer s, Map<String, String> p) {
        if (s.find("events", "id", p.getOrDefault("eventId", "")) == null) return StandInServer.fail("该动态已不存在");
        JsonObject u = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (u == null) return StandInServer.fail("用户不存在");
        JsonObject r = new JsonObject();
        r.addProperty("id", s.nextId("eventReplies", "id"));
        r.addProperty("eventId", Integer.parseInt(p.get("eventId")));
        r.addProperty("userId", u.get("userId").getAsInt());
        r.addProperty("userName", str(u, "userName"));
        r.addProperty("topic", p.getOrDefault("topic", ""));
        r.addProperty("createTime", now());
        r.addProperty("attachUrl", p.getOrDefault("attachUrl", ""));
        r.add("praiseUserIds", new JsonArray());
        s.list("eventReplies").add(r);
        return StandInServer.ok("回复成功");
    }

    /** A notice or topic posted to a class. */
    static JsonObject saveClassBigEvent(StandInServer s, Map<String, String> p) {
        if (p.getOrDefault("classId", "").isEmpty()) return StandInServer.fail("请选择班级");
        JsonObject e = new JsonObject();
        e.addProperty("id", s.nextId("events", "id"));
        e.addProperty("classId", Integer.parseInt(p.get("classId")));
        e.addProperty("userId", Integer.parseInt(p.getOrDefault("userId", "0")));
        e.addProperty("userName", p.getOrDefault("userName", ""));
        e.addProperty("eventType", p.getOrDefault("eventType", "normal"));
        e.addProperty("topic", p.getOrDefault("topic", ""));
        e.addProperty("content", p.getOrDefault("content", ""));
        e.addProperty("createTime", now());
        e.addProperty("attachUrl", p.getOrDefault("attachUrl", ""));
        s.list("events").add(e);
        return StandInServer.ok("发布成功");
    }

    /** The user's timetable (ScheduleBean): content is the JSON the app saved, "" when none. */
    static JsonObject getClassSchedule(StandInServer s, Map<String, String> p) {
        JsonObject found = s.find("schedules", "userId", p.getOrDefault("userId", ""));
        JsonObject data = new JsonObject();
        data.addProperty("content", found == null ? "" : str(found, "content"));
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    static JsonObject saveClassSchedule(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (s.find("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JsonObject found = s.find("schedules", "userId", userId);
        if (found == null) {
            found = new JsonObject();
            found.addProperty("userId", Integer.parseInt(userId));
            s.list("schedules").add(found);
        }
        found.addProperty("content", p.getOrDefault("content", ""));
        return StandInServer.ok("保存成功");
    }
}
