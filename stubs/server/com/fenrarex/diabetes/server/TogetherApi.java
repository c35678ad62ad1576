// A stand-in for the app's backend, which cannot be had: home (group blood sugar, sports ranks, today's discussion, posting).
package com.fenrarex.diabetes.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

import static com.fenrarex.diabetes.server.StubServer.ok;
import static com.fenrarex.diabetes.server.Store.dbl;
import static com.fenrarex.diabetes.server.Store.num;
import static com.fenrarex.diabetes.server.Store.str;

/**
 * Computed from the users' records (RecordApi's "glucose": id, user_id, glycemic (0 = no reading), record_time
 * "yyyy-MM-dd HH:mm", remark) and steps ("steps": id, user_id, steps, record_time; a day's steps are their sum). Own tables (seed-together.json):
 * <ul>
 * <li>"glucose_praise": {record_id, user_id}; "glucose_comments": {id, record_id, user_id, content, publish_time,
 * comment_id (the answered comment, 0), reply_id (its author, 0)}.</li>
 * <li>"sugar_views": {user_id, record_date, batch} (the day of the last 2002 and the 2001/2005 batch, per user).</li>
 * <li>"rank_praise": {user_id, sports_user, date}.</li>
 * <li>"discuss": {record_id, user_id, content, publish_time}; "discuss_praise": {record_id, user_id};
 * "discuss_topics": {id, title} (one a day, in turn).</li>
 * </ul>
 * Bars use the app's buckets 1.0-3.9, 3.9-4.4, 4.4-6.1, 6.1-7.8, 7.8-13.9, 13.9+ (range 1..6), as % of the readings.
 */
final class TogetherApi {
    static final int BATCH = 6, SUGAR_PAGE = 10, RANK_PAGE = 10, DISCUSS_PAGE = 10, GOAL_STEPS = 10000, MAX_IMAGES = 9;
    static final double[] LIMITS = {3.9, 4.4, 6.1, 7.8, 13.9};

    private TogetherApi() {}

    static void register(StubServer s) {
        s.on("2001", r -> batch(r, true));
        s.on("2005", r -> batch(r, false));
        s.on("2002", TogetherApi::analysis);
        s.on("2003", TogetherApi::more);
        s.on("2004", TogetherApi::likeReading);
        s.on("2006", TogetherApi::comment);
        s.on("2007", r -> {
            JsonObject c = r.store.find("glucose_comments", "id", r.num("comment_id"));
            if (c == null) throw new StubServer.ApiError(2, "评论不存在");
            if (num(c, "user_id") != num(r.me(), "user_id")) throw new StubServer.ApiError(3, "只能删除自己的评论");
            r.store.table("glucose_comments").remove(c);
            return ok();
        });
        s.on("2010", TogetherApi::sports);
        s.on("2011", TogetherApi::rank);
        s.on("2012", r -> {
            int me = num(r.me(), "user_id"), uid = r.num("sports_user");
            if (r.store.user(uid) == null) throw new StubServer.ApiError(2, "用户不存在");
            String today = day(0);
            for (JsonObject p : r.store.where("rank_praise", "sports_user", uid))
                if (num(p, "user_id") == me && str(p, "date").equals(today)) throw new StubServer.ApiError(3, "今天已经赞过了");
            JsonObject p = new JsonObject();
            p.addProperty("user_id", me);
            p.addProperty("sports_user", uid);
            p.addProperty("date", today);
            r.store.insert("rank_praise", null, p);
            return ok();
        });
        s.on("7001", r -> discuss(r, true));
        s.on("7005", r -> discuss(r, false));
        s.on("7002", r -> {
            int me = num(r.me(), "user_id");
            String content = r.str("content").trim();
            if (content.isEmpty()) throw new StubServer.ApiError(1, "请输入内容");
            JsonObject m = new JsonObject();
            m.addProperty("user_id", me);
            m.addProperty("content", content);
            m.addProperty("publish_time", Store.now());
            return ok(message(r.store, r.store.insert("discuss", "record_id", m), me));
        });
        s.on("7004", r -> {
            int me = num(r.me(), "user_id"), id = r.num("record_id");
            if (r.store.find("discuss", "record_id", id) == null) throw new StubServer.ApiError(2, "讨论不存在");
            if (liked(r.store, "discuss_praise", id, me)) throw new StubServer.ApiError(3, "不能重复点赞");
            r.store.insert("discuss_praise", null, praise(id, me));
            return ok();
        });
        s.on("4010", TogetherApi::publish);
    }

    // ---- blood sugar ----

    /** 2001 the day's counts, average, buckets and the first batch of readings; 2005 the next batch. */
    static JsonObject batch(Req r, boolean first) {
        int me = r.meId();
        JsonObject v = view(r.store, me);
        int at = first ? 0 : num(v, "batch") + BATCH;
        List<JsonObject> recent = readings(r.store);
        if (at >= recent.size()) at = 0;
        v.addProperty("batch", at);
        JsonObject d = first ? stats(on(readings(r.store), day(0))) : new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(BATCH, recent.size()); i++) {
            JsonObject g = recent.get((at + i) % recent.size()), u = r.store.user(num(g, "user_id")), x = new JsonObject();
            x.addProperty("avatar", str(u, "avatar"));
            x.addProperty("user_id", num(g, "user_id"));
            x.addProperty("glycemic", dbl(g.get("glycemic"), 0));
            x.addProperty("record_id", num(g, "id"));
            x.addProperty("remark", str(g, "remark"));
            x.addProperty("is_praised", liked(r.store, "glucose_praise", num(g, "id"), me) ? 1 : 0);
            list.add(x);
        }
        d.add("glycemic_list", list);
        return ok(d);
    }

    /** user_count, glycemic (the average, "" for none), range1..6 (% rounded up) of the readings given. */
    static JsonObject stats(List<JsonObject> readings) {
        JsonObject d = new JsonObject();
        Set<Integer> users = new HashSet<>();
        int[] n = new int[6];
        double sum = 0;
        for (JsonObject g : readings) {
            users.add(num(g, "user_id"));
            n[bucket(dbl(g.get("glycemic"), 0))]++;
            sum += dbl(g.get("glycemic"), 0);
        }
        d.addProperty("user_count", users.size());
        d.addProperty("glycemic", readings.isEmpty() ? "" : String.format(Locale.US, "%.1f", sum / readings.size()));
        for (int i = 0; i < 6; i++)
            d.addProperty("range" + (i + 1), readings.isEmpty() ? 0 : (int) Math.ceil(100.0 * n[i] / readings.size()));
        return d;
    }

    /** 2002: one day (record_date, or the day of record_id) and range (1..6; else that of record_id or of the average). */
    static JsonObject analysis(Req r) {
        int me = r.meId();
        JsonObject rec = r.has("record_id") ? r.store.find("glucose", "id", r.num("record_id")) : null;
        if (r.has("record_id") && rec == null) throw new StubServer.ApiError(2, "记录不存在");
        String date = rec != null ? str(rec, "record_time").substring(0, 10) : r.str("record_date");
        if (!date.matches("\\d{4}-\\d\\d-\\d\\d")) throw new StubServer.ApiError(1, "日期格式错误");
        List<JsonObject> dayList = on(readings(r.store), date);
        JsonObject d = stats(dayList);
        int range = r.has("range") ? r.num("range") : rec != null ? bucket(dbl(rec.get("glycemic"), 0)) + 1
                : d.get("glycemic").getAsString().isEmpty() ? 1 : bucket(Double.parseDouble(d.get("glycemic").getAsString())) + 1;
        if (range < 1 || range > 6) throw new StubServer.ApiError(1, "区间错误");
        d.addProperty("glycemic", d.get("glycemic").getAsString().isEmpty() ? 0 : Double.parseDouble(d.get("glycemic").getAsString()));
        JsonObject v = view(r.store, me);
        v.addProperty("record_date", date);
        List<JsonObject> all = inRange(dayList, range), att = followed(r.store, all, me);
        int index = rec == null ? -1 : all.indexOf(rec), page = index < 0 ? 1 : index / SUGAR_PAGE + 1;
        int total = Math.max(1, (all.size() + SUGAR_PAGE - 1) / SUGAR_PAGE);
        d.addProperty("range", range);
        d.addProperty("position", index < 0 ? 0 : index % SUGAR_PAGE + 1);
        d.addProperty("curr_page", page);
        d.addProperty("total_page", total);
        d.addProperty("all_count", all.size());
        d.addProperty("attention_count", att.size());
        d.addProperty("all_more", page < total ? 1 : 0);
        d.addProperty("attention_more", att.size() > SUGAR_PAGE ? 1 : 0);
        d.add("all_list", entries(r.store, page(all, page), me));
        d.add("attention_list", entries(r.store, page(att, 1), me));
        return ok(d);
    }

    /** 2003: a page of the day last shown by 2002, type 0 all / 1 the people one follows. */
    static JsonObject more(Req r) {
        int me = r.meId(), page = r.num("page"), range = r.num("range");
        if (page < 1 || range < 1 || range > 6) throw new StubServer.ApiError(1, "参数错误");
        String date = str(view(r.store, me), "record_date");
        List<JsonObject> all = inRange(on(readings(r.store), date.isEmpty() ? day(0) : date), range);
        if (r.num("type") == 1) all = followed(r.store, all, me);
        JsonObject d = new JsonObject();
        d.addProperty("total", all.size());
        d.addProperty("more", page * SUGAR_PAGE < all.size() ? 1 : 0);
        d.add("user_list", entries(r.store, page(all, page), me));
        return ok(d);
    }

    static JsonObject likeReading(Req r) {
        int me = num(r.me(), "user_id"), id = r.num("record_id");
        JsonObject g = r.store.find("glucose", "id", id);
        if (g == null) throw new StubServer.ApiError(2, "记录不存在");
        if (liked(r.store, "glucose_praise", id, me)) throw new StubServer.ApiError(3, "不能重复点赞");
        r.store.insert("glucose_praise", null, praise(id, me));
        notice(r, num(g, "user_id"), me, 1, id, "赞了你的血糖");
        return StubServer.said("点赞成功", ok());
    }

    /** 2006: a comment on a reading, or a reply to one of its comments (comment_id). */
    static JsonObject comment(Req r) {
        int me = num(r.me(), "user_id"), id = r.num("record_id");
        JsonObject g = r.store.find("glucose", "id", id);
        if (g == null) throw new StubServer.ApiError(2, "记录不存在");
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new StubServer.ApiError(1, "请输入内容");
        JsonObject to = r.num("comment_id") > 0 ? r.store.find("glucose_comments", "id", r.num("comment_id")) : null;
        if (r.num("comment_id") > 0 && (to == null || num(to, "record_id") != id)) throw new StubServer.ApiError(3, "评论不存在");
        JsonObject c = new JsonObject();
        c.addProperty("record_id", id);
        c.addProperty("user_id", me);
        c.addProperty("content", content);
        c.addProperty("publish_time", Store.now());
        c.addProperty("comment_id", to == null ? 0 : num(to, "id"));
        c.addProperty("reply_id", to == null ? 0 : num(to, "user_id"));
        r.store.insert("glucose_comments", "id", c);
        notice(r, to == null ? num(g, "user_id") : num(to, "user_id"), me, 2, id, content);
        return ok(FeedApi.commentView(r.store, c));
    }

    static List<JsonObject> inRange(List<JsonObject> readings, int range) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : readings) if (bucket(dbl(g.get("glycemic"), 0)) == range - 1) l.add(g);
        return l;
    }

    static JsonArray entries(Store s, List<JsonObject> readings, int me) {
        JsonArray a = new JsonArray();
        for (JsonObject g : readings) {
            int id = num(g, "id");
            JsonObject u = s.user(num(g, "user_id")), e = author(s, num(g, "user_id"));
            e.addProperty("record_id", id);
            e.addProperty("glycemic", (float) dbl(g.get("glycemic"), 0));
            e.addProperty("record_time", str(g, "record_time"));
            e.addProperty("publish_time_fmt", str(g, "record_time"));
            e.addProperty("remark", str(g, "remark"));
            e.addProperty("is_praised", liked(s, "glucose_praise", id, me) ? 1 : 0);
            e.addProperty("praised", s.where("glucose_praise", "record_id", id).size());
            e.addProperty("virtual_user", num(u, "virtual_user"));
            JsonArray cl = new JsonArray();
            List<JsonObject> cs = s.where("glucose_comments", "record_id", id);
            cs.sort((x, y) -> num(y, "id") - num(x, "id"));
            for (JsonObject c : cs) cl.add(FeedApi.commentView(s, c));
            e.addProperty("comment_count", cs.size());
            e.add("comment_list", cl);
            a.add(e);
        }
        return a;
    }


    // ---- sports ----

    /** 2010: today's participants, the share at the goal, the podium by days in a row and up to 12 walkers. */
    static JsonObject sports(Req r) {
        int me = r.meId();
        List<JsonObject> walkers = walkers(r.store);
        int reached = 0;
        for (JsonObject w : walkers) if (num(w, "step") >= GOAL_STEPS) reached++;
        JsonObject d = new JsonObject();
        d.addProperty("sport_count", walkers.size());
        d.addProperty("goal", (walkers.isEmpty() ? 0 : Math.round(100f * reached / walkers.size())) + "%");
        List<JsonObject> podium = new ArrayList<>(walkers);
        podium.removeIf(w -> num(w, "day") == 0);
        podium.sort((a, b) -> num(b, "day") != num(a, "day") ? num(b, "day") - num(a, "day") : num(b, "step") - num(a, "step"));
        JsonArray goal = new JsonArray(), users = new JsonArray();
        for (JsonObject w : podium.subList(0, Math.min(3, podium.size()))) goal.add(walker(r.store, w, me));
        for (JsonObject w : walkers.subList(0, Math.min(12, walkers.size()))) users.add(walker(r.store, w, me));
        d.add("goal_list", goal);
        d.add("sport_user", users);
        return ok(d);
    }

    /** 2011: type 1 everyone walking today, type 2 oneself and the people one follows; by days in a row, then steps. */
    static JsonObject rank(Req r) {
        int me = num(r.me(), "user_id"), page = Math.max(1, r.num("page")), type = r.num("type");
        if (type != 1 && type != 2) throw new StubServer.ApiError(1, "参数错误");
        List<JsonObject> list = walkers(r.store);
        if (type == 2) list.removeIf(w -> num(w, "user_id") != me && !r.store.follows(me, num(w, "user_id")));
        list.sort((a, b) -> num(b, "day") != num(a, "day") ? num(b, "day") - num(a, "day") : num(b, "step") - num(a, "step"));
        JsonArray board = new JsonArray();
        JsonObject self = null;
        for (int i = 0; i < list.size(); i++) {
            JsonObject e = rankRow(r.store, list.get(i), i + 1, me);
            if (num(list.get(i), "user_id") == me) self = e;
            if (i >= (page - 1) * RANK_PAGE && i < page * RANK_PAGE) board.add(e);
        }
        if (self == null) {
            JsonObject w = new JsonObject();
            w.addProperty("user_id", me);
            w.addProperty("day", days(r.store, me));
            self = rankRow(r.store, w, 0, me);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", list.size());
        d.addProperty("more", page * RANK_PAGE < list.size() ? 1 : 0);
        if (page == 1) d.add("self", self);
        d.add("board", board);
        return ok(d);
    }

    static JsonObject rankRow(Store s, JsonObject w, int rank, int me) {
        int uid = num(w, "user_id");
        JsonObject e = author(s, uid);
        String today = day(0);
        int praised = 0, mine = 0;
        for (JsonObject p : s.where("rank_praise", "sports_user", uid))
            if (str(p, "date").equals(today)) { praised++; if (num(p, "user_id") == me) mine = 1; }
        e.addProperty("day", num(w, "day"));
        e.addProperty("rank", rank);
        e.addProperty("praised", praised);
        e.addProperty("is_praised", mine);
        e.addProperty("virtual_user", num(s.user(uid), "virtual_user"));
        return e;
    }

    /** Users with steps today, most steps first: {user_id, step, day (days in a row at the goal, up to today)}. */
    static List<JsonObject> walkers(Store s) {
        Map<Integer, Integer> today = new LinkedHashMap<>();
        for (JsonObject st : on(s.table("steps"), day(0))) today.merge(num(st, "user_id"), num(st, "steps"), Integer::sum);
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : today.entrySet()) {
            if (s.user(e.getKey()) == null) continue;
            JsonObject w = new JsonObject();
            w.addProperty("user_id", e.getKey());
            w.addProperty("step", e.getValue());
            w.addProperty("day", days(s, e.getKey()));
            l.add(w);
        }
        l.sort((a, b) -> num(b, "step") - num(a, "step"));
        return l;
    }

    /** Days in a row, ending today (or yesterday when today's goal is not reached yet), at GOAL_STEPS or more. */
    static int days(Store s, int uid) {
        Map<String, Integer> sum = new HashMap<>();
        for (JsonObject st : s.where("steps", "user_id", uid))
            if (str(st, "record_time").length() >= 10) sum.merge(str(st, "record_time").substring(0, 10), num(st, "steps"), Integer::sum);
        Set<String> good = new HashSet<>();
        for (Map.Entry<String, Integer> e : sum.entrySet()) if (e.getValue() >= GOAL_STEPS) good.add(e.getKey());
        int n = 0, back = good.contains(day(0)) ? 0 : 1;
        while (good.contains(day(back + n))) n++;
        return n;
    }

    static JsonObject walker(Store s, JsonObject w, int me) {
        int uid = num(w, "user_id");
        JsonObject u = s.user(uid), v = new JsonObject();
        v.addProperty("user_id", uid);
        v.addProperty("avatar", str(u, "avatar"));
        v.addProperty("name", FeedApi.name(u));
        v.addProperty("day", num(w, "day"));
        v.addProperty("step", num(w, "step"));
        v.addProperty("attention_flag", s.follows(me, uid) ? 1 : 0);
        v.addProperty("virtual_user", num(u, "virtual_user"));
        v.addProperty("section", num(w, "step") >= GOAL_STEPS ? 1 : 0);
        return v;
    }

    // ---- today's discussion ----

    /** 7001 the topic, hot list and first page of today's messages; 7005 the page after last_id. */
    static JsonObject discuss(Req r, boolean first) {
        int me = r.meId(), type = r.num("type");
        List<JsonObject> today = on(r.store.table("discuss"), day(0));
        today.sort((a, b) -> num(b, "record_id") - num(a, "record_id"));
        List<JsonObject> mine = new ArrayList<>(today);
        mine.removeIf(m -> !r.store.follows(me, num(m, "user_id")));
        List<JsonObject> list = type == 1 ? mine : today;
        int from = 0;
        if (!first) {
            from = -1;
            for (int i = 0; i < list.size() && from < 0; i++) if (num(list.get(i), "record_id") == r.num("last_id")) from = i + 1;
            if (from < 0) throw new StubServer.ApiError(2, "讨论不存在");
        }
        List<JsonObject> part = list.subList(from, Math.min(list.size(), from + DISCUSS_PAGE));
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("more", from + DISCUSS_PAGE < list.size() ? 1 : 0);
        d.addProperty("total", today.size());
        d.addProperty("my_total", mine.size());
        JsonArray all = new JsonArray();
        for (JsonObject m : part) all.add(message(r.store, m, me));
        d.add("all_list", all);
        if (first) {
            List<JsonObject> hot = new ArrayList<>(today);
            hot.removeIf(m -> r.store.where("discuss_praise", "record_id", num(m, "record_id")).isEmpty());
            hot.sort((a, b) -> r.store.where("discuss_praise", "record_id", num(b, "record_id")).size()
                    - r.store.where("discuss_praise", "record_id", num(a, "record_id")).size());
            JsonArray h = new JsonArray();
            for (JsonObject m : hot.subList(0, Math.min(3, hot.size()))) h.add(message(r.store, m, me));
            d.add("hot_list", h);
            List<JsonObject> topics = r.store.table("discuss_topics");
            int n = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            d.addProperty("topic", topics.isEmpty() ? "今日讨论区" : str(topics.get(n % topics.size()), "title"));
        }
        return ok(d);
    }

    static JsonObject message(Store s, JsonObject m, int me) {
        int id = num(m, "record_id");
        JsonObject v = author(s, num(m, "user_id"));
        v.addProperty("record_id", id);
        v.addProperty("content", str(m, "content"));
        v.addProperty("praise", s.where("discuss_praise", "record_id", id).size());
        v.addProperty("is_praised", liked(s, "discuss_praise", id, me) ? 1 : 0);
        v.addProperty("publish_time", str(m, "publish_time"));
        v.addProperty("publish_time_fmt", str(m, "publish_time").length() >= 16 ? str(m, "publish_time").substring(11, 16) : "");
        return v;
    }

    // ---- posting ----

    /** 4010: text and up to nine images (file_0..file_8), visible 1/2/3, an optional topic; a row of FeedApi's "posts". */
    static JsonObject publish(Req r) {
        int me = num(r.me(), "user_id");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < r.files.size(); i++) if (r.fileUrl("file_" + i) != null) urls.add(r.fileUrl("file_" + i));
        if (r.files.size() > MAX_IMAGES) throw new StubServer.ApiError(2, "最多上传9张图片");
        String remark = r.str("remark").trim();
        if (remark.isEmpty() && urls.isEmpty()) throw new StubServer.ApiError(1, "请输入内容或选择图片");
        if (r.has("topic_id") && r.store.find("topics", "id", r.num("topic_id")) == null) throw new StubServer.ApiError(3, "话题不存在");
        JsonObject c = new JsonObject();
        c.addProperty("type", 10);
        c.addProperty("remark", remark);
        c.addProperty("images", String.join(",", urls));
        JsonObject p = FeedApi.insertPost(r, me, 0, c);
        if (r.has("topic_id")) p.addProperty("topic_id", r.num("topic_id"));
        return ok(FeedApi.view(r.store, p, me));
    }

    // ---- helpers ----

    static JsonObject author(Store s, int uid) { return FeedApi.author(s, uid); }

    static int bucket(double v) {
        int i = 0;
        while (i < LIMITS.length && v >= LIMITS[i]) i++;
        return i;
    }

    /** "yyyy-MM-dd" of n days ago. */
    static String day(int n) { return Store.time(new Date(System.currentTimeMillis() - 86400000L * n)).substring(0, 10); }

    /** Rows whose record_time or publish_time falls on the day, in table order. */
    static List<JsonObject> on(List<JsonObject> rows, String date) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows) if ((str(o, "record_time") + str(o, "publish_time")).startsWith(date)) l.add(o);
        return l;
    }

    /** The records holding a glucose reading (glycemic > 0), newest first. */
    static List<JsonObject> readings(Store s) {
        List<JsonObject> l = new ArrayList<>(s.table("glucose"));
        l.removeIf(g -> dbl(g.get("glycemic"), 0) <= 0);
        l.sort((a, b) -> str(b, "record_time").compareTo(str(a, "record_time")));
        return l;
    }

    static List<JsonObject> followed(Store s, List<JsonObject> rows, int me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows) if (s.follows(me, num(o, "user_id"))) l.add(o);
        return l;
    }

    static <T> List<T> page(List<T> l, int page) {
        int from = Math.min(l.size(), (page - 1) * SUGAR_PAGE);
        return l.subList(from, Math.min(l.size(), from + SUGAR_PAGE));
    }

    static boolean liked(Store s, String table, int id, int me) {
        for (JsonObject p : s.where(table, "record_id", id)) if (num(p, "user_id") == me) return true;
        return false;
    }

    static JsonObject praise(int id, int me) {
        JsonObject p = new JsonObject();
        p.addProperty("record_id", id);
        p.addProperty("user_id", me);
        return p;
    }

    /** This user's row of "sugar_views", made on first use. */
    static JsonObject view(Store s, int me) {
        JsonObject v = s.find("sugar_views", "user_id", me);
        if (v != null) return v;
        v = new JsonObject();
        v.addProperty("user_id", me);
        return s.insert("sugar_views", null, v);
    }

    /** A like (1) or comment (2) notice on a reading (record_type 2) for its owner, kept by the messages area. */
    static void notice(Req r, int to, int from, int type, int recordId, String text) {
        MessageApi.notice(r.store, to, from, type, recordId, 2, text);
    }
}
