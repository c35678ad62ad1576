// A stand-in for the app's backend, which cannot be had: the 晒晒 feed (posts, likes, comments, forwards, topics).
package com.fenrarex.diabetes.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import static com.fenrarex.diabetes.server.StubServer.ok;
import static com.fenrarex.diabetes.server.Store.num;
import static com.fenrarex.diabetes.server.Store.str;

/**
 * Tables (seed-feed.json), newest row = highest id:
 * <ul>
 * <li>"posts": {"record_id":int, "user_id":int (author), "publish_time":"yyyy-MM-dd HH:mm", "topic_id":int (0 none),
 * "visible":1 everyone | 2 friends (either follows the other) | 3 only the author, "share_id":int (0, or the
 * record_id of the forwarded post), "content":{"type":int (10 text/photo, 1 record, 2 chart, 3 forward),
 * "remark":str, "images":"url,url" (or an array of URLs), "url":str, "url_title":str, "url_image":str, "chart_image":str,
 * "chart_height":int, "glycemic_data":Record|absent}}. A new post (4010) is
 * {@code store.insert("posts", "record_id", row)} with that shape; share_id 0 and missing fields read as empty.</li>
 * <li>"post_hot": {"id", "record_id", "user_id", "type":1 liked | 3 forwarded, "time", "post_id" (the forward)}.</li>
 * <li>"post_comments": {"id", "record_id", "user_id", "content", "publish_time", "comment_id" (answered comment, 0),
 * "reply_id" (its author, 0)}.</li>
 * <li>"post_collects": {"user_id", "record_id", "time"}; "post_reports": {"id", "record_id", "user_id", "type", "time"}.</li>
 * </ul>
 * Lists are newest first and paged by last_id (the id of the last row shown) or by page (1-based).
 */
final class FeedApi {
    static final int FEED_PAGE = 5, LIST_PAGE = 3, TOPIC_PAGE = 3;

    private FeedApi() {}

    static void register(StubServer s) {
        s.on("4001", FeedApi::feed);
        s.on("4002", r -> ok(view(r.store, post(r, r.num("record_id")), r.meId())));
        s.on("4003", r -> {
            JsonObject p = post(r, r.num("record_id")), d = new JsonObject();
            d.add("hot_user_list", hot(r.store, num(p, "record_id"), r.num("last_id"), LIST_PAGE));
            d.addProperty("hot_count", r.store.where("post_hot", "record_id", num(p, "record_id")).size());
            return ok(d);
        });
        s.on("4004", r -> {
            JsonObject p = post(r, r.num("record_id")), d = new JsonObject();
            d.add("comment_list", comments(r.store, num(p, "record_id"), r.num("last_id"), LIST_PAGE));
            d.addProperty("comment_count", r.store.where("post_comments", "record_id", num(p, "record_id")).size());
            return ok(d);
        });
        s.on("4011", FeedApi::forward);
        s.on("4012", r -> {
            JsonObject p = own(r, r.store.find("posts", "record_id", r.num("share_id")));
            int id = num(p, "record_id");
            r.store.table("posts").remove(p);
            for (String t : new String[]{"post_hot", "post_comments", "post_collects"})
                r.store.table(t).removeAll(r.store.where(t, "record_id", id));
            r.store.table("post_hot").removeAll(r.store.where("post_hot", "post_id", id));
            return ok();
        });
        s.on("4013", r -> {
            JsonObject me = r.me();
            String url = r.fileUrl("file");
            if (url == null) throw new StubServer.ApiError(1, "请选择图片");
            JsonObject c = new JsonObject();
            c.addProperty("type", 2);
            c.addProperty("remark", r.str("remark"));
            c.addProperty("chart_image", url);
            c.addProperty("chart_height", height(new File(r.server.dir, r.files.get("file"))));
            JsonObject p = insertPost(r, num(me, "user_id"), 0, c);
            return ok(view(r.store, p, num(me, "user_id")));
        });
        s.on("4030", FeedApi::like);
        s.on("4031", FeedApi::comment);
        s.on("4032", r -> {
            JsonObject c = r.store.find("post_comments", "id", r.num("id"));
            if (c == null) throw new StubServer.ApiError(2, "评论不存在");
            if (num(c, "user_id") != num(r.me(), "user_id")) throw new StubServer.ApiError(3, "只能删除自己的评论");
            r.store.table("post_comments").remove(c);
            return ok();
        });
        s.on("4033", r -> {
            int me = num(r.me(), "user_id"), id = num(post(r, r.num("record_id")), "record_id");
            for (JsonObject c : r.store.where("post_collects", "user_id", me))
                if (num(c, "record_id") == id) return ok();
            JsonObject c = new JsonObject();
            c.addProperty("user_id", me);
            c.addProperty("record_id", id);
            c.addProperty("time", Store.now());
            r.store.insert("post_collects", null, c);
            return ok();
        });
        s.on("4040", r -> {
            int me = num(r.me(), "user_id"), id = num(post(r, r.num("record_id")), "record_id");
            if (r.num("type") < 1 || r.num("type") > 7) throw new StubServer.ApiError(4, "请选择举报原因");
            JsonObject o = new JsonObject();
            o.addProperty("record_id", id);
            o.addProperty("user_id", me);
            o.addProperty("type", r.num("type"));
            o.addProperty("time", Store.now());
            r.store.insert("post_reports", "id", o);
            return ok();
        });
        s.on("4050", r -> topic(r, true));
        s.on("4051", r -> topic(r, false));
        s.on("5032", r -> {
            int uid = r.num("user_id") > 0 ? r.num("user_id") : r.meId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : r.store.where("posts", "user_id", uid)) list.add(p);
            return page(r, newestFirst(list, "record_id"));
        });
        s.on("5033", r -> {
            int uid = r.num("user_id") > 0 ? r.num("user_id") : r.meId();
            List<JsonObject> collects = newestFirst(r.store.where("post_collects", "user_id", uid), "time"), list = new ArrayList<>();
            for (JsonObject c : collects) {
                JsonObject p = r.store.find("posts", "record_id", num(c, "record_id"));
                if (p != null) list.add(p);
            }
            return page(r, list);
        });
    }

    /** 4001: the posts the caller may see, newest first, after last_id; with the topic list. */
    static JsonObject feed(Req r) {
        int me = r.meId(), last = r.num("last_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : newestFirst(r.store.table("posts"), "record_id"))
            if ((last <= 0 || num(p, "record_id") < last) && canSee(r.store, p, me)) list.add(p);
        JsonObject d = new JsonObject();
        d.addProperty("more", list.size() > FEED_PAGE ? 1 : 0);
        JsonArray topics = new JsonArray();
        for (JsonObject t : r.store.table("topics")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(t, "id"));
            o.addProperty("title", str(t, "title"));
            topics.add(o);
        }
        d.add("topic_list", topics);
        d.add("share_list", views(r.store, list.subList(0, Math.min(FEED_PAGE, list.size())), me));
        return ok(d);
    }

    /** 5032/5033: page (1-based) of the given posts that the caller may see, filtered by key. */
    static JsonObject page(Req r, List<JsonObject> posts) {
        int me = r.meId(), page = Math.max(1, r.num("page"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts)
            if (canSee(r.store, p, me) && str(p.getAsJsonObject("content"), "remark").contains(r.str("key"))) list.add(p);
        int from = Math.min(list.size(), (page - 1) * FEED_PAGE), to = Math.min(list.size(), from + FEED_PAGE);
        JsonObject d = new JsonObject();
        d.addProperty("more", to < list.size() ? 1 : 0);
        d.add("share_list", views(r.store, list.subList(from, to), me));
        return ok(d);
    }

    /** 4050 a topic with one page of its posts; 4051 the topic alone. */
    static JsonObject topic(Req r, boolean withPosts) {
        JsonObject t = r.store.find("topics", "id", r.num("topic_id"));
        if (t == null) throw new StubServer.ApiError(2, "话题不存在");
        int me = r.meId(), page = Math.max(1, r.num("page"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : newestFirst(r.store.where("posts", "topic_id", num(t, "id")), "record_id"))
            if (canSee(r.store, p, me)) list.add(p);
        JsonObject d = new JsonObject();
        d.addProperty("topic_id", num(t, "id"));
        d.addProperty("topic_title", str(t, "title"));
        d.addProperty("topic_content", str(t, "description"));
        d.addProperty("topic_image", str(t, "image"));
        d.addProperty("total_page", Math.max(1, (list.size() + TOPIC_PAGE - 1) / TOPIC_PAGE));
        if (!withPosts) return ok(d);
        int from = Math.min(list.size(), (page - 1) * TOPIC_PAGE);
        d.addProperty("curr_page", page);
        d.add("share_list", views(r.store, list.subList(from, Math.min(list.size(), from + TOPIC_PAGE)), me));
        return ok(d);
    }

    /** 4011: forward (the original of a forward) with a remark and a visibility; the reply has no data. */
    static JsonObject forward(Req r) {
        int me = num(r.me(), "user_id");
        JsonObject p = post(r, r.num("share_id"));
        if (num(p, "share_id") > 0) p = post(r, num(p, "share_id"));
        JsonObject c = new JsonObject();
        c.addProperty("type", 3);
        c.addProperty("remark", r.str("remark"));
        JsonObject f = insertPost(r, me, num(p, "record_id"), c);
        JsonObject h = hotRow(me, num(p, "record_id"), 3);
        h.addProperty("post_id", num(f, "record_id"));
        r.store.insert("post_hot", "id", h);
        MessageApi.notice(r.store, num(p, "user_id"), me, 3, num(p, "record_id"), 1, r.str("remark"));
        return ok();
    }

    /** 4030: like once; the reply is the liker as a hot-list row, an error when liked already. */
    static JsonObject like(Req r) {
        JsonObject p = post(r, r.num("record_id"));
        int me = num(r.me(), "user_id"), id = num(p, "record_id");
        for (JsonObject h : r.store.where("post_hot", "record_id", id))
            if (num(h, "user_id") == me && num(h, "type") == 1) throw new StubServer.ApiError(2, "已经赞过了");
        MessageApi.notice(r.store, num(p, "user_id"), me, 1, id, 1, "");
        return ok(hotView(r.store, r.store.insert("post_hot", "id", hotRow(me, id, 1))));
    }

    /** 4031: a comment on a post, or an answer to one of its comments (comment_id). */
    static JsonObject comment(Req r) {
        JsonObject p = post(r, r.num("record_id"));
        int me = num(r.me(), "user_id"), id = num(p, "record_id");
        String text = r.str("content").trim();
        if (text.isEmpty()) throw new StubServer.ApiError(2, "请输入评论内容");
        JsonObject c = new JsonObject();
        c.addProperty("record_id", id);
        c.addProperty("user_id", me);
        c.addProperty("content", text);
        c.addProperty("publish_time", Store.now());
        c.addProperty("comment_id", 0);
        c.addProperty("reply_id", 0);
        if (r.num("comment_id") > 0) {
            JsonObject to = r.store.find("post_comments", "id", r.num("comment_id"));
            if (to == null || num(to, "record_id") != id) throw new StubServer.ApiError(3, "评论不存在");
            c.addProperty("comment_id", num(to, "id"));
            c.addProperty("reply_id", num(to, "user_id"));
        }
        MessageApi.notice(r.store, num(p, "user_id"), me, 2, id, 1, text);
        if (num(c, "reply_id") != num(p, "user_id")) MessageApi.notice(r.store, num(c, "reply_id"), me, 2, id, 1, text);
        return ok(commentView(r.store, r.store.insert("post_comments", "id", c)));
    }

    // ---- rows and views ----

    /** A post the caller may see, else errcode 2. */
    static JsonObject post(Req r, int id) {
        JsonObject p = r.store.find("posts", "record_id", id);
        if (p == null || !canSee(r.store, p, r.meId())) throw new StubServer.ApiError(2, "晒晒不存在");
        return p;
    }

    static JsonObject own(Req r, JsonObject p) {
        if (p == null) throw new StubServer.ApiError(2, "晒晒不存在");
        if (num(p, "user_id") != num(r.me(), "user_id")) throw new StubServer.ApiError(3, "只能删除自己的晒晒");
        return p;
    }

    static boolean canSee(Store s, JsonObject p, int me) {
        int author = num(p, "user_id"), v = num(p, "visible");
        return author == me || v <= 1 || v == 2 && (s.follows(me, author) || s.follows(author, me));
    }

    static JsonObject insertPost(Req r, int me, int shareId, JsonObject content) {
        int v = r.num("visible");
        JsonObject p = new JsonObject();
        p.addProperty("user_id", me);
        p.addProperty("publish_time", Store.now());
        p.addProperty("topic_id", 0);
        p.addProperty("visible", v >= 1 && v <= 3 ? v : 1);
        p.addProperty("share_id", shareId);
        p.add("content", content);
        return r.store.insert("posts", "record_id", p);
    }

    static JsonObject hotRow(int me, int id, int type) {
        JsonObject h = new JsonObject();
        h.addProperty("record_id", id);
        h.addProperty("user_id", me);
        h.addProperty("type", type);
        h.addProperty("time", Store.now());
        return h;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        List<JsonObject> l = new ArrayList<>(rows);
        l.sort((a, b) -> key.equals("time") ? str(b, key).compareTo(str(a, key)) : num(b, key) - num(a, key));
        return l;
    }

    static JsonArray views(Store s, List<JsonObject> posts, int me) {
        JsonArray a = new JsonArray();
        for (JsonObject p : posts) a.add(view(s, p, me));
        return a;
    }

    /** A post as the app's ShareListEntity, with its first likes and comments and counts. */
    static JsonObject view(Store s, JsonObject p, int me) {
        int id = num(p, "record_id");
        JsonObject v = author(s, num(p, "user_id"));
        v.addProperty("record_id", id);
        v.addProperty("publish_time", str(p, "publish_time"));
        v.addProperty("topic_id", num(p, "topic_id"));
        v.addProperty("topic_title", str(s.find("topics", "id", num(p, "topic_id")), "title"));
        v.addProperty("hot_count", s.where("post_hot", "record_id", id).size());
        v.add("hot_user_list", hot(s, id, 0, LIST_PAGE));
        v.addProperty("comment_count", s.where("post_comments", "record_id", id).size());
        v.add("comment_list", comments(s, id, 0, LIST_PAGE));
        v.add("content", content(s, p));
        return v;
    }

    /** The post's content; a forward carries the original's content (a stub when it is gone) as original_content. */
    static JsonObject content(Store s, JsonObject p) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"remark", "images", "url", "url_title", "url_image", "chart_image"}) c.addProperty(k, "");
        for (Map.Entry<String, com.google.gson.JsonElement> e : p.getAsJsonObject("content").entrySet()) c.add(e.getKey(), e.getValue().deepCopy());
        if (c.get("images").isJsonArray()) {
            List<String> urls = new ArrayList<>();
            for (com.google.gson.JsonElement u : c.getAsJsonArray("images")) urls.add(u.getAsString());
            c.addProperty("images", String.join(",", urls));
        }
        if (num(p, "share_id") > 0) {
            JsonObject o = s.find("posts", "record_id", num(p, "share_id"));
            if (o != null) c.add("original_content", content(s, o));
            else {
                JsonObject gone = new JsonObject();
                gone.addProperty("type", 10);
                gone.addProperty("remark", "原晒晒已删除");
                c.add("original_content", gone);
            }
        }
        return c;
    }

    /** The user fields a post, comment or hot row carries. */
    static JsonObject author(Store s, int uid) {
        JsonObject u = s.user(uid), v = new JsonObject();
        v.addProperty("user_id", uid);
        v.addProperty("name", name(u));
        v.addProperty("avatar", str(u, "avatar"));
        v.addProperty("diabetes_type", num(u, "diabetes_type"));
        v.addProperty("user_role", num(u, "user_role"));
        v.addProperty("certified", num(u, "certified"));
        v.addProperty("certified_title", str(u, "certified_title"));
        return v;
    }

    static String name(JsonObject u) { return str(u, "nickname").isEmpty() ? str(u, "name") : str(u, "nickname"); }

    static JsonArray hot(Store s, int id, int last, int n) {
        return page(s, "post_hot", id, last, n, h -> hotView(s, h));
    }

    /** A post's rows of a table, newest first, n after the row id last (0: from the newest). */
    static JsonArray page(Store s, String table, int id, int last, int n, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject row : newestFirst(s.where(table, "record_id", id), "id"))
            if ((last <= 0 || num(row, "id") < last) && a.size() < n) a.add(view.apply(row));
        return a;
    }

    static JsonObject hotView(Store s, JsonObject h) {
        JsonObject v = author(s, num(h, "user_id"));
        v.addProperty("id", num(h, "id"));
        v.addProperty("type", num(h, "type"));
        v.addProperty("publish_time", num(h, "type") == 1 ? str(h, "time") : "");
        v.addProperty("forward_time", str(h, "time"));
        return v;
    }

    static JsonArray comments(Store s, int id, int last, int n) {
        return page(s, "post_comments", id, last, n, c -> commentView(s, c));
    }

    static JsonObject commentView(Store s, JsonObject c) {
        JsonObject v = author(s, num(c, "user_id"));
        v.addProperty("id", num(c, "id"));
        v.addProperty("content", str(c, "content"));
        v.addProperty("publish_time", str(c, "publish_time"));
        v.addProperty("reply_id", num(c, "reply_id"));
        v.addProperty("reply", num(c, "reply_id") > 0 ? name(s.user(num(c, "reply_id"))) : "");
        return v;
    }

    static int height(File f) {
        try {
            BufferedImage img = ImageIO.read(f);
            return img == null ? 0 : img.getHeight();
        } catch (java.io.IOException e) {
            return 0;
        }
    }
}
