// A stand-in for the app's backend, which cannot be had: the in-memory state of the stub backend.
package com.fenrarex.diabetes.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

/** Tables of JSON rows (users, glucose, steps, follows, topics, drugs, hospitals, ...), tokens and SMS codes. */
public final class Store {
    static final String[] USER_STR = {"mail", "phone", "avatar", "birthday", "signature", "nickname", "user_name", "nick",
            "name", "job_title", "position_title", "position", "department", "hospital_name", "city", "province", "organization"};
    static final String[] USER_INT = {"gender", "new_fans", "user_id", "relation", "user_role", "height", "diabetes_type",
            "hospital", "completion", "certified", "fans", "attention", "shared", "share_count", "collection",
            "attention_flag", "isMyFriend"};

    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** token -> user_id */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** mobile -> last SMS code sent */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** account_type + ":" + account_id -> user_id */
    public final Map<String, Integer> accounts = new HashMap<>();

    /** Every top-level array of the seed becomes a table; users with a phone get a phone account. */
    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray())
                for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject());
        for (JsonObject u : table("users")) {
            for (Map.Entry<String, JsonElement> e : newUser().entrySet()) if (!u.has(e.getKey())) u.add(e.getKey(), e.getValue());
            if (!str(u, "phone").isEmpty()) accounts.put("1:" + str(u, "phone"), num(u, "user_id"));
        }
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    public JsonObject find(String table, String key, int id) {
        for (JsonObject o : table(table)) if (num(o, key) == id) return o;
        return null;
    }

    public List<JsonObject> where(String table, String key, int id) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : table(table)) if (num(o, key) == id) r.add(o);
        return r;
    }

    /** Adds a row, giving it the next free id under idKey (when idKey is not null). */
    public JsonObject insert(String table, String idKey, JsonObject o) {
        if (idKey != null) {
            int max = 0;
            for (JsonObject x : table(table)) max = Math.max(max, num(x, idKey));
            o.addProperty(idKey, max + 1);
        }
        table(table).add(o);
        return o;
    }

    public JsonObject user(int id) { return find("users", "user_id", id); }

    /** A user row with every User field at its default. */
    public JsonObject newUser() {
        JsonObject u = new JsonObject();
        for (String k : USER_STR) u.addProperty(k, "");
        for (String k : USER_INT) u.addProperty(k, 0);
        return u;
    }

    public boolean follows(int me, int uid) {
        for (JsonObject f : table("follows")) if (num(f, "user_id") == me && num(f, "uid") == uid) return true;
        return false;
    }

    /** A copy of a user row as the app's User, with counts computed from state, as seen by user `me`. */
    public JsonObject userView(JsonObject u, int me) {
        JsonObject v = u.deepCopy();
        int id = num(u, "user_id");
        v.addProperty("fans", where("follows", "uid", id).size());
        v.addProperty("attention", where("follows", "user_id", id).size());
        v.addProperty("attention_flag", follows(me, id) ? 1 : 0);
        return v;
    }

    // Lenient readers: numbers may come as ints, "12.0"-style floats or strings.
    public static double dbl(JsonElement e, double def) {
        if (e == null || !e.isJsonPrimitive()) return def;
        if (e.getAsJsonPrimitive().isNumber()) return e.getAsDouble();
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        try { return Double.parseDouble(e.getAsString().trim()); } catch (NumberFormatException x) { return def; }
    }

    public static int num(JsonObject o, String k) { return (int) dbl(o == null ? null : o.get(k), 0); }

    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String now() { return time(new Date()); }

    public static String time(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d); }
}
