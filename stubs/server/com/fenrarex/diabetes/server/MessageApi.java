// A stand-in for the app's backend, which cannot be had: the notices kept per user (5040 counts, 5041 lists).
package com.fenrarex.diabetes.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.fenrarex.diabetes.server.Store.num;
import static com.fenrarex.diabetes.server.Store.str;

/**
 * Table "notices": to_user, from_user (0 = the system), notice_type 1 like, 2 comment or reply, 3 forward, 4 system;
 * record_id, record_type (2 a glucose reading, 3 a topic, 5 a certification; else a post), content, url, share_id,
 * create_time and read_status ("0" unread, "1" read).
 */
public final class MessageApi {
    static final int PAGE = 10;
    static final String[] KINDS = {"praise", "comment", "forward", "system"};

    private MessageApi() {}

    static void register(StubServer s) {
        s.on("5040", r -> {
            int me = num(r.me(), "user_id");
            int[] unread = new int[4];
            for (JsonObject n : r.store.where("notices", "to_user", me))
                if (!"1".equals(str(n, "read_status")) && num(n, "notice_type") >= 1 && num(n, "notice_type") <= 4)
                    unread[num(n, "notice_type") - 1]++;
            JsonObject d = new JsonObject();
            for (int i = 0; i < 4; i++) d.addProperty(KINDS[i], unread[i]);
            return StubServer.ok(d);
        });
        s.on("5041", MessageApi::list);
    }

    /**
     * Records that fromUser (0: the system) liked (1), commented on or replied to (2) or forwarded (3) toUser's post or
     * reading recordId, or a system notice (4; recordType 3 a topic, 5 a certification decision). Nothing is kept when a
     * user acts on their own record.
     */
    public static void notice(Store store, int toUser, int fromUser, int noticeType, int recordId, int recordType, String content) {
        if (toUser <= 0 || toUser == fromUser) return;
        JsonObject n = new JsonObject();
        n.addProperty("to_user", toUser);
        n.addProperty("from_user", fromUser);
        n.addProperty("notice_type", noticeType);
        n.addProperty("record_id", recordId);
        n.addProperty("record_type", recordType);
        n.addProperty("share_id", recordType == 3 ? recordId : 0);
        n.addProperty("content", content == null ? "" : content);
        n.addProperty("create_time", Store.now());
        n.addProperty("read_status", "0");
        store.insert("notices", "id", n);
    }

    /** 5041: one kind's notices, newest first, PAGE at a time after last_id; the ones answered become read. */
    static JsonObject list(Req r) {
        int me = num(r.me(), "user_id"), type = r.num("notice_type"), lastId = r.num("last_id");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : r.store.where("notices", "to_user", me))
            if (num(n, "notice_type") == type && (lastId <= 0 || num(n, "id") < lastId)) all.add(n);
        all.sort((a, b) -> num(b, "id") - num(a, "id"));
        JsonArray rows = new JsonArray();
        for (JsonObject n : all.subList(0, Math.min(PAGE, all.size()))) {
            rows.add(view(r.store, n));
            n.addProperty("read_status", "1");
        }
        JsonObject d = new JsonObject();
        d.addProperty("last_id", rows.size() == 0 ? 0 : num(all.get(rows.size() - 1), "id"));
        d.addProperty("more", all.size() > PAGE ? 1 : 0);
        d.add("data_list", rows);
        return StubServer.ok(d);
    }

    /** A notice as the app's Notice: the acting user's name and badge, and the title of the record acted on. */
    static JsonObject view(Store s, JsonObject n) {
        JsonObject from = s.user(num(n, "from_user")), v = new JsonObject();
        String name = str(from, "nickname").isEmpty() ? str(from, "name") : str(from, "nickname");
        v.addProperty("name", from == null ? "系统通知" : name);
        v.addProperty("avatar", str(from, "avatar"));
        v.addProperty("user_id", String.valueOf(num(n, "from_user")));
        for (String k : new String[]{"certified", "user_role", "diabetes_type"}) v.addProperty(k, num(from, k));
        v.addProperty("content", str(n, "content"));
        v.addProperty("create_time", str(n, "create_time"));
        v.addProperty("notice_date", str(n, "create_time").length() >= 10 ? str(n, "create_time").substring(0, 10) : "");
        v.addProperty("data_content", title(s, num(n, "record_type"), num(n, "record_id")));
        v.addProperty("record_id", num(n, "record_id"));
        v.addProperty("record_type", num(n, "record_type"));
        v.addProperty("notice_type", str(n, "notice_type"));
        v.addProperty("read_status", str(n, "read_status"));
        v.addProperty("url", str(n, "url"));
        v.addProperty("share_id", num(n, "share_id"));
        return v;
    }

    /** The record's title: a reading's value, or a post's text. */
    static String title(Store s, int recordType, int recordId) {
        if (recordType == 2) {
            JsonObject g = s.find("glucose", "id", recordId);
            return g == null ? "" : String.format(Locale.US, "血糖 %.1f mmol/L", Store.dbl(g.get("glycemic"), 0));
        }
        if (recordType == 3 || recordType == 5) return "";
        JsonObject p = s.find("posts", "record_id", recordId);
        return p == null || !p.has("content") || !p.get("content").isJsonObject() ? "" : str(p.getAsJsonObject("content"), "remark");
    }
}
