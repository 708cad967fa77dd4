/*
 * Part of the stand-in backend (see StandInServer): the paths of settings, profile, password, logout, uploads, member centre, web pages.
 * Users are those of AuthPaths (the "users" list, with "pwd" the MD5 of the password or "password" in plain text).
 */
package server;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class SettingsPaths {
    private SettingsPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/user/resetPwdByUserId", SettingsPaths::resetPwdByUserId);
        s.add("hyun/user/modifyUserInfo", SettingsPaths::modifyUserInfo);
        s.add("hyun/user/mobileActive", SettingsPaths::mobileActive);
        s.add("hyun/user/mobileCancel", SettingsPaths::mobileCancel);
        s.add("xddfile/getQiNiuAccessToken", SettingsPaths::getQiNiuAccessToken);
        s.page("hyun/auth/about", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>关于我们</title></head>\n<body><h1>关于我们</h1><p>智慧学习：课本点读、作业与自测。</p></body></html>\n");
    }

    private static JsonObject user(StandInServer s, Map<String, String> p) {
        return s.find("users", "userId", p.getOrDefault("userId", ""));
    }

    static JsonObject resetPwdByUserId(StandInServer s, Map<String, String> p) {
        JsonObject u = user(s, p);
        if (u == null) return StandInServer.fail("用户不存在");
        if (!AuthPaths.pwd(u).equalsIgnoreCase(p.getOrDefault("oldpwd", ""))) return StandInServer.fail("旧密码错误");
        u.addProperty("pwd", p.getOrDefault("newpwd", ""));
        return StandInServer.ok("密码修改成功");
    }

    /** Parameters every request carries (BaseEntry), which are not user fields. */
    private static final List<String> NOT_FIELDS = Arrays.asList("userId", "version", "clientVersion", "clientPackage",
            "systemVersion", "appType", "token", "operatorId");

    /** Sets every user field sent on the user; a school also gives its name. */
    static JsonObject modifyUserInfo(StandInServer s, Map<String, String> p) {
        JsonObject u = user(s, p);
        if (u == null) return StandInServer.fail("用户不存在");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (NOT_FIELDS.contains(e.getKey())) continue;
            u.addProperty(e.getKey(), e.getValue());
        }
        JsonObject school = p.containsKey("schoolId") ? s.find("schools", "id", p.get("schoolId")) : null;
        if (school != null) u.add("schoolName", school.get("schoolName"));
        JsonObject answer = StandInServer.ok("修改成功");
        answer.add("userId", u.get("userId"));
        return answer;
    }

    static JsonObject mobileActive(StandInServer s, Map<String, String> p) {
        JsonObject u = user(s, p);
        String mobile = p.getOrDefault("mobile", "");
        if (u == null) return StandInServer.fail("用户不存在");
        if (!s.checkCode(p.get("identifier"), mobile, p.getOrDefault("randCode", ""), "binding")) {
            return StandInServer.fail("验证码错误");
        }
        JsonObject other = s.find("users", "mobile", mobile);
        if (other != null && other != u) return StandInServer.fail("该手机号已被其他账号绑定");
        u.addProperty("mobile", mobile);
        u.addProperty("mobileStatus", 1);
        return StandInServer.ok("绑定成功");
    }

    static JsonObject mobileCancel(StandInServer s, Map<String, String> p) {
        JsonObject u = user(s, p);
        String mobile = p.getOrDefault("mobile", "");
        if (u == null) return StandInServer.fail("用户不存在");
        if (!s.checkCode(p.get("identifier"), mobile, p.getOrDefault("randCode", ""), "cancel")) {
            return StandInServer.fail("验证码错误");
        }
        if (!u.has("mobile") || !u.get("mobile").getAsString().equals(mobile)) return StandInServer.fail("该手机号未绑定此账号");
        u.remove("mobile");
        u.addProperty("mobileStatus", 0);
        return StandInServer.ok("解绑成功");
    }

    /** The upload token, and the domain whose path /key serves what POST /upload stored. */
    static JsonObject getQiNiuAccessToken(StandInServer s, Map<String, String> p) {
        JsonObject answer = StandInServer.ok("获取成功");
        answer.addProperty("accessToken", StandInServer.md5("upload" + System.nanoTime()));
        answer.addProperty("domainUrl", s.url());
        return answer;
    }
}
