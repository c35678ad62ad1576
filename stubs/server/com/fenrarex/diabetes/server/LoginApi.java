// A stand-in for the app's backend, which cannot be had: login, sign-up, logout, recommended users, follow.
package com.fenrarex.diabetes.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

import static com.fenrarex.diabetes.server.StubServer.ok;
import static com.fenrarex.diabetes.server.StubServer.said;
import static com.fenrarex.diabetes.server.Store.num;
import static com.fenrarex.diabetes.server.Store.str;

final class LoginApi {
    private LoginApi() {}

    static void register(StubServer s) {
        s.on("1001", LoginApi::login);
        s.on("1002", LoginApi::signUp);
        s.on("1003", r -> {
            String mobile = r.str("mobile").trim();
            if (!mobile.matches("1\\d{10}")) throw new StubServer.ApiError(1, "手机号码格式错误");
            r.store.smsCodes.put(mobile, String.format(Locale.US, "%06d", r.server.random.nextInt(1000000)));
            return ok();
        });
        s.on("1004", r -> {
            JsonObject u = r.me();
            String url = r.fileUrl("file");
            if (url == null) throw new StubServer.ApiError(1, "请选择图片");
            u.addProperty("avatar", url);
            JsonObject d = new JsonObject();
            d.addProperty("avatar", url);
            return said("上传成功", ok(d));
        });
        s.on("1005", LoginApi::recommend);
        s.on("1007", r -> {
            String token = r.header("token");
            if (token != null && !token.isEmpty()) r.store.tokens.remove(token);
            else r.store.tokens.values().removeAll(Collections.singleton(r.num("user_id")));
            return ok();
        });
        s.on("6010", r -> {
            int me = Store.num(r.me(), "user_id"), uid = r.num("uid");
            if (r.store.user(uid) == null) throw new StubServer.ApiError(2, "用户不存在");
            if (uid == me) throw new StubServer.ApiError(3, "不能关注自己");
            if (!r.store.follows(me, uid)) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", me);
                f.addProperty("uid", uid);
                f.addProperty("create_time", Store.now());
                r.store.insert("follows", null, f);
            }
            return said("关注成功", ok());
        });
    }

    /** Log in, or register on first use, by account_id + account_type (1 phone + captcha, 2 WeChat, 3 QQ). */
    static JsonObject login(Req r) {
        String id = r.str("account_id").trim(), type = r.str("account_type").trim();
        if (id.isEmpty() || !type.matches("[123]")) throw new StubServer.ApiError(1, "账号信息错误");
        if (type.equals("1") && !r.str("captcha").trim().equals(r.store.smsCodes.get(id)))
            throw new StubServer.ApiError(2, "验证码错误");
        Integer uid = r.store.accounts.get(type + ":" + id);
        JsonObject u = uid == null ? null : r.store.user(uid);
        if (u == null) {
            u = r.store.insert("users", "user_id", r.store.newUser());
            r.store.accounts.put(type + ":" + id, num(u, "user_id"));
            if (type.equals("1")) u.addProperty("phone", id);
            if (!r.str("avatar").isEmpty()) u.addProperty("avatar", r.str("avatar"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        r.store.tokens.put(token, num(u, "user_id"));
        JsonObject v = r.store.userView(u, num(u, "user_id"));
        v.addProperty("token", token);
        return ok(v);
    }

    /** Finish sign-up: name, gender, user_role 1..4, diabetes_type, relation (role 3: the position tag id). */
    static JsonObject signUp(Req r) {
        JsonObject u = r.me();
        int role = r.num("user_role");
        if (role < 1 || role > 4) throw new StubServer.ApiError(1, "请选择身份");
        if (r.str("name").trim().isEmpty()) throw new StubServer.ApiError(2, "请输入昵称");
        u.addProperty("name", r.str("name").trim());
        u.addProperty("nickname", r.str("name").trim());
        u.addProperty("user_role", role);
        for (String k : new String[]{"gender", "diabetes_type"}) if (r.has(k)) u.addProperty(k, r.num(k));
        if (role == 3) u.addProperty("position", r.str("relation"));
        else if (r.has("relation")) u.addProperty("relation", r.num("relation"));
        if (r.has("avatar")) u.addProperty("avatar", r.str("avatar"));
        return said("注册成功", ok("注册成功"));
    }

    /** Other signed-up users with glucose readings, most followed first, each with its latest readings. */
    static JsonObject recommend(Req r) {
        int me = r.meId();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : r.store.table("users")) {
            int id = num(u, "user_id");
            List<JsonObject> gl = r.store.where("glucose", "user_id", id);
            if (id == me || num(u, "user_role") == 0 || gl.isEmpty()) continue;
            gl.sort((a, b) -> str(b, "record_time").compareTo(str(a, "record_time")));
            JsonArray readings = new JsonArray();
            double sum = 0;
            for (JsonObject g : gl.subList(0, Math.min(7, gl.size()))) {
                JsonObject x = new JsonObject();
                x.addProperty("glycemic", (float) Store.dbl(g.get("glycemic"), 0));
                x.addProperty("record_time", str(g, "record_time"));
                readings.add(x);
                sum += Store.dbl(g.get("glycemic"), 0);
            }
            JsonObject v = r.store.userView(u, me), m = new JsonObject();
            m.addProperty("user_id", String.valueOf(id));
            for (String k : new String[]{"signature", "avatar", "nickname", "certified_title"}) m.addProperty(k, str(v, k));
            for (String k : new String[]{"certified", "user_role", "diabetes_type"}) m.addProperty(k, num(v, k));
            m.addProperty("fans", str(v, "fans"));
            m.addProperty("glycemic", String.format(Locale.US, "%.1f", sum / readings.size()));
            m.add("glycemic_list", readings);
            for (String k : new String[]{"share_id", "share_hot", "share_image", "share_content", "share_comment"}) m.addProperty(k, "");
            list.add(m);
        }
        list.sort((a, b) -> num(b, "fans") - num(a, "fans"));
        if (list.isEmpty()) throw new StubServer.ApiError(3, "暂无推荐用户");
        JsonObject d = new JsonObject();
        d.add("user_list", StubServer.tree(list));
        return ok(d);
    }
}
