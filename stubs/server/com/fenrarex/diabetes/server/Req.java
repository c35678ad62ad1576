// A stand-in for the app's backend, which cannot be had: one parsed request to the stub backend.
package com.fenrarex.diabetes.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** An API request: its id, headers (lower-case names), JSON fields, uploaded files and the token's user. */
public final class Req {
    public final String api;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** The JSON body, or the multipart "data" part plus any other text parts. */
    public JsonObject data = new JsonObject();
    /** File part name -> saved file name (served at base + "files/" + name). */
    public final Map<String, String> files = new LinkedHashMap<>();
    /** The user named by the token header, or null. */
    public JsonObject user;
    final StubServer server;
    public final Store store;

    Req(StubServer server, String api) { this.server = server; this.store = server.store; this.api = api; }

    public boolean has(String k) { return data.has(k) && !data.get(k).isJsonNull(); }

    public String str(String k) { return Store.str(data, k); }

    public int num(String k) { return Store.num(data, k); }

    public double dbl(String k) { return Store.dbl(data.get(k), 0); }

    public String header(String k) { return headers.get(k.toLowerCase()); }

    /** The caller: the token's user, else the user named by the body's user_id; errcode 1001 when there is none. */
    public JsonObject me() {
        JsonObject u = user != null ? user : store.user(num("user_id"));
        if (u == null) throw new StubServer.ApiError(1001, "请先登录");
        return u;
    }

    public int meId() { return user != null ? Store.num(user, "user_id") : num("user_id"); }

    /** The URL at which the file uploaded under part `part` is served, or null. */
    public String fileUrl(String part) { return files.containsKey(part) ? server.fileUrl(files.get(part)) : null; }

    @Override public String toString() { return api + " " + data + (files.isEmpty() ? "" : " files=" + files); }
}
