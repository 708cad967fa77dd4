/*
 * Part of the stand-in backend (see StandInServer): the account paths of login, register and reset.
 * Users live in the data's "users" list as the user JSON the app stores, plus "pwd", the MD5 of the
 * password (a seed may give "password" in plain text instead; it is hashed on first use).
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Answers the account requests against the shared "users" list: login finds the account as
 * userCode, then mobile, then userName, and compares the stored pwd with the sent password
 * ignoring case; register and reset proceed only when checkCode accepts the code for that mobile
 * and purpose.
 */
final class AuthPaths {
    private AuthPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/auth/login", AuthPaths::login);
        s.add("hyun/auth/getCode", AuthPaths::getCode);
        s.add("hyun/auth/mobileRegister", AuthPaths::mobileRegister);
        s.add("hyun/auth/resetPwdByAccount", AuthPaths::resetPwdByAccount);
    }

    /** The user whose account (userCode, mobile or userName) is the given one. */
    static JsonObject user(StandInServer s, String account) {
        for (String field : new String[]{"userCode", "mobile", "userName"}) {
            JsonObject u = s.find("users", field, account);
            if (u != null) return u;
        }
        return null;
    }

    /** The user JSON as the app gets it: everything but the password. */
    static JsonObject userJson(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("pwd");
        copy.remove("password");
        return copy;
    }

    /**
     * Replaces a seeded plain "password" with StandInServer.md5 of it under "pwd"; with neither
     * field it gives "", matched only by an empty or missing password.
     */
    static String pwd(JsonObject u) {
        if (u.has("password")) {
            u.addProperty("pwd", StandInServer.md5(u.get("password").getAsString()));
            u.remove("password");
        }
        return u.has("pwd") ? u.get("pwd").getAsString() : "";
    }

    static JsonObject login(StandInServer s, Map<String, String> p) {
        JsonObject u = user(s, p.getOrDefault("account", ""));
        if (u == null) return StandInServer.fail("账号不存在");
        if (!pwd(u).equalsIgnoreCase(p.getOrDefault("password", ""))) return StandInServer.fail("密码错误");
        JsonObject answer = StandInServer.ok("登录成功");
        answer.add("data", userJson(u));
        return answer;
    }

    static JsonObject getCode(StandInServer s, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String optType = p.getOrDefault("optType", "");
        if (!mobile.matches("1\\d{10}")) return StandInServer.fail("手机号格式不正确");
        boolean known = s.find("users", "mobile", mobile) != null;
        if (optType.equals("register") && known) return StandInServer.fail("该手机号已注册");
        if (optType.equals("reset") && !known) return StandInServer.fail("该手机号未注册");
        JsonObject answer = StandInServer.ok("验证码已发送");
        answer.addProperty("identifier", s.newCode(mobile, optType));
        return answer;
    }

    static JsonObject mobileRegister(StandInServer s, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!s.checkCode(p.get("identifier"), mobile, p.getOrDefault("randCode", ""), "register")) {
            return StandInServer.fail("验证码错误");
        }
        if (s.find("users", "mobile", mobile) != null) return StandInServer.fail("该手机号已注册");
        int userId = s.nextId("users", "userId");
        JsonObject u = new JsonObject();
        u.addProperty("userId", userId);
        u.addProperty("userCode", mobile);
        u.addProperty("userName", p.getOrDefault("userName", ""));
        u.addProperty("mobile", mobile);
        u.addProperty("mobileStatus", 1);
        u.addProperty("userType", p.getOrDefault("userType", "student"));
        u.addProperty("schoolId", -9);
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("pwd", p.getOrDefault("pwd", ""));
        s.list("users").add(u);
        JsonObject answer = StandInServer.ok("注册成功");
        answer.addProperty("userId", userId);
        return answer;
    }

    static JsonObject resetPwdByAccount(StandInServer s, Map<String, String> p) {
        String mobile = p.getOrDefault("account", "");
        if (!s.checkCode(p.get("identifier"), mobile, p.getOrDefault("randCode", ""), "reset")) {
            return StandInServer.fail("验证码错误");
        }
        JsonObject u = s.find("users", "mobile", mobile);
        if (u == null) return StandInServer.fail("该手机号未注册");
        u.remove("password");
        u.addProperty("pwd", p.getOrDefault("newpwd", ""));
        return StandInServer.ok("密码已重置");
    }
}
