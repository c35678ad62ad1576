// A stand-in for the app's backend, which cannot be had: the me area (profile, health record, control plan, drugs, certification, follows, fans).
package com.fenrarex.diabetes.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

import static com.fenrarex.diabetes.server.StubServer.ok;
import static com.fenrarex.diabetes.server.Store.dbl;
import static com.fenrarex.diabetes.server.Store.num;
import static com.fenrarex.diabetes.server.Store.str;

/**
 * Tables: users (the health record lives in the user's own row: weight, bmi, diagnose_date beside height and the rest),
 * complications, programs, plan_drugs, follows, and the feed's posts and post_collects (FeedApi), glucose and steps
 * (RecordApi; glycemic 0 = no reading), drugs, hospitals.
 */
final class UserApi {
    private UserApi() {}

    static final int PAGE = 10;
    /** User fields that 5005 saves (the rest of its body, e.g. the app's static fields, is ignored). */
    static final String[] PROFILE_STR = {"nickname", "birthday", "province", "city", "name", "position", "job_title",
            "department", "position_title", "organization"};
    static final String[] PROFILE_INT = {"gender", "relation", "hospital"};
    /** Health record fields that 5011 saves besides the signature. */
    static final String[] HEALTH_STR = {"name", "birthday", "province", "city", "weight", "diagnose_date"};
    static final String[] HEALTH_INT = {"gender", "diabetes_type", "height"};
    /** What the profile completion counts. */
    static final String[] COMPLETION = {"avatar", "nickname", "gender", "birthday", "province", "signature", "name",
            "height", "weight", "diagnose_date"};
    static final String[] PROGRAM_NUM = {"sugar", "glycemic_min", "glycemic_before", "glycemic_hour1", "glycemic_hour2"};
    static final String[] PROGRAM_STR = {"eating_sugars", "sports_frequency", "sports_time", "heat"};
    static final String[] PROGRAM_INT = {"monitor", "manage", "sports_mode"};

    static void register(StubServer s) {
        s.on("5001", r -> {
            JsonObject me = r.me();
            JsonObject v = r.store.userView(me, num(me, "user_id"));
            int id = num(me, "user_id"), filled = 0;
            for (String k : COMPLETION) if (!str(me, k).isEmpty() && !str(me, k).equals("0")) filled++;
            v.addProperty("completion", filled * 100 / COMPLETION.length);
            v.addProperty("shared", r.store.where("posts", "user_id", id).size());
            v.addProperty("collection", r.store.where("post_collects", "user_id", id).size());
            return ok(v);
        });
        s.on("5004", r -> ok(r.store.userView(r.me(), r.meId())));
        s.on("6004", r -> ok(r.store.userView(other(r), r.meId())));
        s.on("5005", UserApi::saveProfile);
        s.on("5010", UserApi::health);
        s.on("5011", UserApi::saveHealth);
        s.on("5012", r -> {
            JsonObject me = r.me();
            if (str(r.data, "type").isEmpty()) throw new StubServer.ApiError(1, "请选择并发症");
            String date = r.str("diagnose_date");
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new StubServer.ApiError(2, "请选择确诊日期");
            JsonObject c = new JsonObject();
            c.addProperty("user_id", num(me, "user_id"));
            c.addProperty("type", String.valueOf((int) dbl(r.data.get("type"), 0)));
            c.addProperty("diagnose_date", date);
            r.store.insert("complications", "cid", c);
            return done("保存成功");
        });
        s.on("5013", r -> {
            JsonObject c = r.store.find("complications", "cid", r.num("cid"));
            if (c == null || num(c, "user_id") != num(r.me(), "user_id")) throw new StubServer.ApiError(1, "并发症不存在");
            r.store.table("complications").remove(c);
            return done("删除成功");
        });
        s.on("5020", r -> ok(programView(r.store, num(r.me(), "user_id"))));
        s.on("5028", r -> {
            int manage = r.num("manage");
            if (manage < 1 || manage > 5) throw new StubServer.ApiError(1, "请选择方案类型");
            program(r).addProperty("manage", manage);
            return done("修改成功");
        });
        s.on("5021", r -> {
            int monitor = r.num("monitor");
            if (monitor < 1 || monitor > 8) throw new StubServer.ApiError(1, "请选择监测方案");
            program(r).addProperty("monitor", monitor);
            return done("保存成功");
        });
        s.on("5022", r -> {
            double min = r.dbl("glycemic_min"), sugar = r.dbl("sugar");
            for (String k : new String[]{"glycemic_before", "glycemic_hour1", "glycemic_hour2"})
                if (r.dbl(k) <= min) throw new StubServer.ApiError(1, "高限须高于低限");
            if (min <= 0 || sugar <= 0 || sugar >= 20) throw new StubServer.ApiError(2, "目标值超出范围");
            JsonObject p = program(r);
            for (String k : PROGRAM_NUM) p.addProperty(k, r.dbl(k));
            return done("保存成功");
        });
        s.on("5023", r -> {
            for (String k : new String[]{"heat", "eating_sugars"})
                if (!r.str(k).matches("\\d{1,5}(\\.\\d+)?")) throw new StubServer.ApiError(1, "请输入数字");
            JsonObject p = program(r);
            p.addProperty("heat", r.str("heat"));
            p.addProperty("eating_sugars", r.str("eating_sugars"));
            return done("保存成功");
        });
        s.on("5024", r -> {
            int mode = r.num("sports_mode"), time = r.num("sports_time"), days = r.num("sports_frequency");
            if (mode < 1 || mode > 4) throw new StubServer.ApiError(1, "请选择运动强度");
            if (time < 1 || time > 500) throw new StubServer.ApiError(2, "运动时长为1-500分钟");
            if (days < 1 || days > 7) throw new StubServer.ApiError(3, "每周天数为1-7天");
            JsonObject p = program(r);
            p.addProperty("sports_mode", mode);
            p.addProperty("sports_time", String.valueOf(time));
            p.addProperty("sports_frequency", String.valueOf(days));
            return done("保存成功");
        });
        s.on("5025", r -> {
            int type = r.num("drug_type");
            JsonArray list = new JsonArray();
            for (JsonObject d : r.store.where("plan_drugs", "user_id", num(r.me(), "user_id")))
                if (type != 1 && type != 2 || num(d, "drug_type") == type) list.add(drugView(r.store, d));
            return ok(list);
        });
        s.on("5026", r -> {
            JsonObject d = r.store.find("plan_drugs", "id", r.num("id"));
            if (d == null || num(d, "user_id") != num(r.me(), "user_id")) throw new StubServer.ApiError(1, "药品不在方案中");
            r.store.table("plan_drugs").remove(d);
            return done("删除成功");
        });
        s.on("5027", r -> {
            int me = num(r.me(), "user_id"), type = r.num("drug_type");
            if (r.store.find("drugs", "id", r.num("drug_id")) == null) throw new StubServer.ApiError(1, "药品不存在");
            if (type != 1 && type != 2) throw new StubServer.ApiError(2, "药品类型错误");
            if (dbl(r.data.get("dosage"), 0) <= 0) throw new StubServer.ApiError(3, "请设置用量");
            JsonObject d = null;
            for (JsonObject x : r.store.where("plan_drugs", "user_id", me))
                if (num(x, "drug_id") == r.num("drug_id") && num(x, "drug_type") == type) d = x;
            if (d == null) {
                d = new JsonObject();
                d.addProperty("user_id", me);
                d.addProperty("drug_id", r.num("drug_id"));
                d.addProperty("drug_type", type);
                r.store.insert("plan_drugs", "id", d);
            }
            d.addProperty("dosage", r.str("dosage"));
            return done("添加成功");
        });
        s.on("0020", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject h : r.store.table("hospitals"))
                if (str(h, "name").contains(r.str("key").trim())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(h, "id"));
                    o.addProperty("name", str(h, "name"));
                    list.add(o);
                }
            return ok(list);
        });
        s.on("5002", UserApi::certificate);
        s.on("5003", r -> {
            JsonObject me = r.me();
            if (num(me, "certified") == 2) throw new StubServer.ApiError(1, "认证审核中，请勿重复提交");
            int role = num(me, "user_role");
            if (role == 3 || role == 5) {
                if (str(me, "id_photo").isEmpty()) throw new StubServer.ApiError(2, "请上传证件照");
            } else {
                int title = r.num("certified_title");
                if (title < 1 || title > 7) throw new StubServer.ApiError(3, "请选择认证称号");
                me.addProperty("certified_title_id", title);
            }
            me.addProperty("certified", 2);
            return done("提交成功，请等待审核");
        });
        s.on("5014", r -> {
            String url = r.fileUrl("file");
            if (url == null) throw new StubServer.ApiError(1, "请选择图片");
            r.me().addProperty("id_photo", url);
            return done("上传成功");
        });
        s.on("5030", r -> follows(r, r.meId(), "user_id", "uid"));
        s.on("6002", r -> follows(r, num(other(r), "user_id"), "user_id", "uid"));
        s.on("5031", r -> follows(r, r.meId(), "uid", "user_id"));
        s.on("6001", r -> follows(r, num(other(r), "user_id"), "uid", "user_id"));
        s.on("6011", r -> {
            int me = num(r.me(), "user_id"), uid = r.num("uid");
            JsonObject f = null;
            for (JsonObject x : r.store.where("follows", "user_id", me)) if (num(x, "uid") == uid) f = x;
            if (f == null) throw new StubServer.ApiError(1, "尚未关注该用户");
            r.store.table("follows").remove(f);
            JsonObject d = new JsonObject();
            d.addProperty("uid", String.valueOf(uid));
            return ok(d);
        });
        s.on("6000", UserApi::userPage);
    }

    static JsonObject done(String msg) {
        return StubServer.said(msg, ok());
    }

    /** The user named by uid (-1 or absent: the caller). */
    static JsonObject other(Req r) {
        JsonObject me = r.me();
        int uid = r.num("uid");
        if (uid <= 0 || uid == num(me, "user_id")) return me;
        JsonObject u = r.store.user(uid);
        if (u == null) throw new StubServer.ApiError(2, "用户不存在");
        return u;
    }

    static int page(Req r) { return Math.max(1, r.num("page")); }

    static JsonObject saveProfile(Req r) {
        JsonObject me = r.me();
        if (r.has("nickname") && r.str("nickname").trim().isEmpty()) throw new StubServer.ApiError(1, "昵称不能为空");
        for (String k : PROFILE_STR) if (r.has(k)) me.addProperty(k, r.str(k).trim());
        for (String k : PROFILE_INT) if (r.has(k)) me.addProperty(k, r.num(k));
        JsonObject h = r.store.find("hospitals", "id", num(me, "hospital"));
        if (h != null) me.addProperty("hospital_name", str(h, "name"));
        if (r.fileUrl("file") != null) me.addProperty("avatar", r.fileUrl("file"));
        return done("保存成功");
    }

    static JsonObject health(Req r) {
        JsonObject me = r.me(), h = new JsonObject();
        for (String k : new String[]{"name", "birthday", "province", "city", "weight", "diagnose_date", "nickname"})
            h.addProperty(k, str(me, k));
        for (String k : new String[]{"gender", "diabetes_type", "user_id", "user_role"}) h.addProperty(k, num(me, k));
        h.addProperty("height", num(me, "height") == 0 ? "" : String.valueOf(num(me, "height")));
        h.addProperty("bmi", dbl(me.get("bmi"), 0));
        JsonArray list = new JsonArray();
        for (JsonObject c : r.store.where("complications", "user_id", num(me, "user_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("cid", num(c, "cid"));
            o.addProperty("type", str(c, "type"));
            o.addProperty("diagnose_date", str(c, "diagnose_date"));
            list.add(o);
        }
        h.add("complications", list);
        return ok(h);
    }

    /** The whole health record, or (from the me tab) the signature alone. */
    static JsonObject saveHealth(Req r) {
        JsonObject me = r.me();
        if (r.has("signature")) {
            if (r.str("signature").length() > 20) throw new StubServer.ApiError(1, "个人签名长度为20");
            me.addProperty("signature", r.str("signature"));
            return done("修改成功");
        }
        for (String k : new String[]{"height", "weight"})
            if (r.has(k) && !r.str(k).matches("(\\d{1,3}(\\.\\d+)?)?")) throw new StubServer.ApiError(2, "请输入正确的身高体重");
        for (String k : HEALTH_STR) if (r.has(k)) me.addProperty(k, r.str(k).trim());
        for (String k : HEALTH_INT) if (r.has(k)) me.addProperty(k, r.num(k));
        double height = num(me, "height") / 100.0, weight = dbl(me.get("weight"), 0);
        if (height > 0 && weight > 0) me.addProperty("bmi", Math.round(weight / (height * height) * 100) / 100.0);
        return done("保存成功");
    }

    /** The user's plan row, made on first use. */
    static JsonObject program(Req r) {
        int me = num(r.me(), "user_id");
        JsonObject p = r.store.find("programs", "user_id", me);
        if (p != null) return p;
        p = new JsonObject();
        p.addProperty("user_id", me);
        for (String k : PROGRAM_NUM) p.addProperty(k, 0.0);
        for (String k : PROGRAM_STR) p.addProperty(k, "");
        for (String k : PROGRAM_INT) p.addProperty(k, 0);
        return r.store.insert("programs", null, p);
    }

    static JsonObject programView(Store store, int me) {
        JsonObject p = store.find("programs", "user_id", me), v = new JsonObject();
        for (String k : PROGRAM_NUM) v.addProperty(k, dbl(p == null ? null : p.get(k), 0));
        for (String k : PROGRAM_STR) v.addProperty(k, str(p, k));
        for (String k : PROGRAM_INT) v.addProperty(k, num(p, k));
        int insulins = 0, doses = 0;
        for (JsonObject d : store.where("plan_drugs", "user_id", me)) if (num(d, "drug_type") == 1) insulins++; else doses++;
        v.addProperty("insulins", insulins);
        v.addProperty("doses", doses);
        // Daily steps of the sport plan: minutes * 80 / the intensity's unit, 37 steps each.
        int[] unit = {5, 30, 20, 10, 5};
        int mode = num(p, "sports_mode"), time = num(p, "sports_time");
        v.addProperty("steps", time == 0 ? "" : String.valueOf(time * 80 / unit[mode >= 1 && mode <= 4 ? mode : 0] * 37));
        return v;
    }

    static JsonObject drugView(Store store, JsonObject d) {
        JsonObject drug = store.find("drugs", "id", num(d, "drug_id")), v = new JsonObject();
        v.addProperty("id", num(d, "id"));
        v.addProperty("drug_id", num(d, "drug_id"));
        v.addProperty("type", num(d, "drug_type"));
        v.addProperty("dosage", str(d, "dosage"));
        v.addProperty("drug_name", str(drug, "name"));
        v.addProperty("gg", str(drug, "dosage"));
        v.addProperty("fptp", str(drug, "image"));
        return v;
    }

    /** Certification progress from the user's own record, plan, readings, follows, fans and posts. */
    static JsonObject certificate(Req r) {
        JsonObject me = r.me(), c = new JsonObject();
        int id = num(me, "user_id"), role = num(me, "user_role");
        for (String k : new String[]{"user_id", "certified", "user_role"}) c.addProperty(k, num(me, k));
        c.addProperty("certified_title", num(me, "certified_title_id"));
        for (String k : new String[]{"name", "avatar", "id_photo", "position", "position_title", "organization",
                "hospital_name", "department", "job_title"}) c.addProperty(k, str(me, k));
        c.addProperty("hospital", str(me, "hospital"));
        int filled = 0;
        for (String k : new String[]{"name", "gender", "birthday", "province", "diabetes_type", "height", "weight", "diagnose_date"})
            if (!str(me, k).isEmpty() && !str(me, k).equals("0")) filled++;
        c.addProperty("heath", filled * 100 / 8);
        JsonObject p = r.store.find("programs", "user_id", id);
        int parts = 0;
        if (p != null) {
            if (dbl(p.get("glycemic_before"), 0) > 0) parts++;
            if (num(p, "monitor") > 0) parts++;
            if (!str(p, "heat").isEmpty()) parts++;
            if (num(p, "sports_mode") > 0) parts++;
        }
        c.addProperty("scheme", parts * 100 / 4);
        Set<String> days = new HashSet<>();
        String since = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 29 * 86400000L));
        List<JsonObject> glucose = new ArrayList<>();
        for (JsonObject g : r.store.where("glucose", "user_id", id)) if (dbl(g.get("glycemic"), 0) > 0) glucose.add(g);
        for (JsonObject g : glucose) if (str(g, "record_time").compareTo(since) >= 0) days.add(str(g, "record_time").substring(0, 10));
        c.addProperty("glycemic_day", days.size());
        c.addProperty("glycemic_count", glucose.size());
        c.addProperty("glycemic_requirement", 100);
        c.addProperty("attention_count", r.store.where("follows", "user_id", id).size());
        c.addProperty("attention_requirement", role == 3 || role == 5 ? 30 : 100);
        c.addProperty("fans_count", r.store.where("follows", "uid", id).size());
        c.addProperty("fans_requirement", 100);
        c.addProperty("share_count", r.store.where("posts", "user_id", id).size());
        c.addProperty("share_requirement", 10);
        return ok(c);
    }

    /** Followed users (key user_id, listed uid) or fans (key uid, listed user_id) of user id, a page at a time. */
    static JsonObject follows(Req r, int id, String key, String listed) {
        List<JsonObject> rows = r.store.where("follows", key, id);
        int from = (page(r) - 1) * PAGE;
        JsonArray users = new JsonArray();
        for (JsonObject f : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()))) {
            JsonObject u = r.store.user(num(f, listed));
            if (u != null) users.add(r.store.userView(u, r.meId()));
        }
        JsonObject d = new JsonObject();
        d.addProperty("more", from + PAGE < rows.size() ? 1 : 0);
        d.add("user_list", users);
        return ok(d);
    }

    /** Another user's page: header, 30 days of glucose and steps, and their posts a page at a time. */
    static JsonObject userPage(Req r) {
        JsonObject u = other(r), v = r.store.userView(u, r.meId());
        int id = num(u, "user_id");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long start = System.currentTimeMillis() - 29 * 86400000L;
        JsonArray gl = new JsonArray(), st = new JsonArray();
        double gSum = 0;
        int gN = 0, sSum = 0, sDays = 0;
        for (int i = 0; i < 30; i++) {
            String date = day.format(new Date(start + i * 86400000L));
            double g = 0;
            int n = 0, steps = 0;
            for (JsonObject x : r.store.where("glucose", "user_id", id))
                if (str(x, "record_time").startsWith(date) && dbl(x.get("glycemic"), 0) > 0) { g += dbl(x.get("glycemic"), 0); n++; }
            for (JsonObject x : r.store.where("steps", "user_id", id))
                if (str(x, "record_time").startsWith(date)) steps += num(x, "steps");
            gSum += g;
            gN += n;
            sSum += steps;
            if (steps > 0) sDays++;
            JsonObject gi = new JsonObject(), si = new JsonObject();
            gi.addProperty("glycemic", n == 0 ? 0f : (float) (Math.round(g / n * 10) / 10.0));
            gi.addProperty("record_time", "");
            gi.addProperty("index", i);
            gi.addProperty("record_date", date);
            si.addProperty("step", steps);
            si.addProperty("record_time", "");
            si.addProperty("record_date", date);
            gl.add(gi);
            st.add(si);
        }
        v.addProperty("glycemic", gN == 0 ? "" : String.format(Locale.US, "%.1f", gSum / gN));
        v.add("glycemic_list", gl);
        v.addProperty("step", sDays == 0 ? "" : String.valueOf(sSum / sDays));
        v.add("step_list", st);
        v.addProperty("step_goal", 10000);
        List<JsonObject> shares = new ArrayList<>();
        for (JsonObject p : FeedApi.newestFirst(r.store.where("posts", "user_id", id), "record_id"))
            if (FeedApi.canSee(r.store, p, r.meId())) shares.add(p);
        int page = page(r), total = Math.max(1, (shares.size() + PAGE - 1) / PAGE), from = (page - 1) * PAGE;
        JsonArray list = new JsonArray();
        for (JsonObject x : shares.subList(Math.min(from, shares.size()), Math.min(from + PAGE, shares.size())))
            list.add(FeedApi.view(r.store, x, r.meId()));
        v.add("all_share", list);
        v.add("hot_share", new JsonArray());
        v.addProperty("curr_page", page);
        v.addProperty("total_page", total);
        v.addProperty("share_count", shares.size());
        return ok(v);
    }
}
