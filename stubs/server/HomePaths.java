/*
 * Part of the stand-in backend (see StandInServer): the paths of home screens and tabs, push, the activity popup and centre, app upgrade, downloads.
 * The recommended lists (hyun/product/getRecommendList) are CoursePaths'. Data: "appVersions"
 * (AppUpdateInfo JSON plus clientPackage; remark is the apk's URL), "pushMessages" (QQMessageBean
 * JSON, newest last) and "optLogs" (the usage log written here). An activity's topic is one of
 * ClassDynamicPaths' "events", under the topic product's id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomePaths {
    private HomePaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/auth/checkVersion", HomePaths::checkVersion);
        s.add("hyun/log/saveOptLogInfo", HomePaths::saveOptLogInfo);
        s.add("hyun/auth/getLatestPushInfo", HomePaths::getLatestPushInfo);
        s.add("hyun/event/getClassBigEventById", HomePaths::getClassBigEventById);
    }

    /** The newest version of the asking package, under "result". */
    static JsonObject checkVersion(StandInServer s, Map<String, String> p) {
        JsonObject newest = null;
        for (JsonElement e : s.list("appVersions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("clientPackage").getAsString().equals(p.getOrDefault("clientPackage", ""))) newest = o;
        }
        if (newest == null) return StandInServer.fail("没有该应用的版本信息");
        JsonObject answer = StandInServer.ok("查询成功");
        answer.add("result", newest);
        return answer;
    }

    static JsonObject saveOptLogInfo(StandInServer s, Map<String, String> p) {
        JsonObject log = new JsonObject();
        for (String field : new String[]{"userId", "actionCode", "objectId", "objectType", "duration"}) {
            if (p.containsKey(field)) log.addProperty(field, p.get(field));
        }
        log.addProperty("time", System.currentTimeMillis());
        s.list("optLogs").add(log);
        return StandInServer.ok("保存成功");
    }

    /** The newest push message, under "result" (where GetLatestPushInfo reads it). */
    static JsonObject getLatestPushInfo(StandInServer s, Map<String, String> p) {
        JsonArray messages = s.list("pushMessages");
        JsonObject answer = StandInServer.ok("查询成功");
        if (messages.size() > 0) answer.add("result", messages.get(messages.size() - 1));
        return answer;
    }

    /** One class event (an activity's topic), with its author's avatar. */
    static JsonObject getClassBigEventById(StandInServer s, Map<String, String> p) {
        JsonObject e = s.find("events", "id", p.getOrDefault("eventId", ""));
        if (e == null) return StandInServer.fail("该活动不存在");
        JsonObject copy = e.deepCopy();
        JsonObject author = s.find("users", "userId", e.has("userId") ? e.get("userId").getAsString() : "");
        if (author != null && author.has("logoUrl")) copy.add("logoUrl", author.get("logoUrl"));
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", copy);
        return answer;
    }
}
