// A stand-in for the app's backend, which cannot be had: glucose/food/drug records, steps, day/range statistics, logs, tags, drugs.
package com.fenrarex.diabetes.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

import static com.fenrarex.diabetes.server.StubServer.ok;
import static com.fenrarex.diabetes.server.Store.dbl;
import static com.fenrarex.diabetes.server.Store.num;
import static com.fenrarex.diabetes.server.Store.str;

/**
 * A record is a row of the "glucose" table (the seed's readings are records holding only a glucose value):
 * id, user_id, record_time "yyyy-MM-dd HH:mm", glycemic (0 = no reading), heat, remark, images and examinations
 * (comma-separated URLs), insulin_id, insulin_dosage, sugars (HbA1c text, "" = none), share, dose_list
 * [{drug_id, dosage}]. Steps are rows of "steps" (user_id, steps, record_time); a day's steps are their sum.
 */
final class RecordApi {
    private RecordApi() {}

    static final int PAGE = 20;

    static void register(StubServer s) {
        s.on("3010", RecordApi::save);
        s.on("3012", r -> {
            JsonObject rec = own(r, r.num("record_id"));
            r.store.table("glucose").remove(rec);
            return ok();
        });
        s.on("3014", r -> {
            String date = date(r, "record_date");
            JsonArray list = new JsonArray();
            for (JsonObject rec : day(r, "glucose", date)) list.add(view(r.store, rec));
            JsonObject d = new JsonObject();
            d.addProperty("record_date", date);
            d.add("glycemic_list", list);
            return ok(d);
        });
        s.on("3001", RecordApi::main);
        s.on("3002", RecordApi::dayStats);
        s.on("3003", RecordApi::rangeStats);
        s.on("3030", r -> log(r, "glucose", "glycemic"));
        s.on("3031", r -> log(r, "glucose", "heat"));
        s.on("3032", r -> log(r, "steps", "steps"));
        s.on("3020", r -> {
            int uid = num(r.me(), "user_id"), steps = r.num("steps");
            if (steps <= 0) throw new StubServer.ApiError(1, "步数错误");
            String hm = r.str("record_time").matches("\\d{1,2}:\\d{2}") ? r.str("record_time") : Store.now().substring(11);
            JsonObject row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("steps", steps);
            row.addProperty("record_time", today() + " " + pad(hm));
            r.store.insert("steps", "id", row);
            return ok();
        });
        s.on("0030", r -> {
            int me = r.meId();
            JsonArray tags = new JsonArray();
            for (JsonObject t : r.store.table("tags"))
                if (num(t, "user_id") == 0 || num(t, "user_id") == me) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", num(t, "id"));
                    m.addProperty("name", str(t, "name"));
                    tags.add(m);
                }
            JsonObject d = new JsonObject();
            d.add("tag_list", tags);
            return ok(d);
        });
        s.on("0010", r -> {
            String key = r.str("key").trim();
            JsonArray list = new JsonArray();
            for (JsonObject drug : r.store.table("drugs")) {
                if (r.has("type") && !r.str("type").isEmpty() && num(drug, "type") != r.num("type")) continue;
                if (!str(drug, "name").contains(key)) continue;
                JsonObject m = new JsonObject();
                m.addProperty("id", num(drug, "id"));
                for (String k : new String[]{"image", "name", "dosage", "company", "value", "unit"}) m.addProperty(k, str(drug, k));
                m.addProperty("type", num(drug, "type"));
                m.addProperty("insulin_id", num(drug, "type") == 1 ? num(drug, "id") : 0);
                list.add(m);
            }
            return ok(list);
        });
    }

    /** 3010: add a record (today, at record_time) or, with record_id, edit the caller's record. */
    static JsonObject save(Req r) {
        int uid = num(r.me(), "user_id");
        boolean edit = r.num("record_id") != 0;
        JsonObject rec = edit ? own(r, r.num("record_id")) : new JsonObject();
        String hm = r.str("record_time").trim();
        if (!hm.matches("\\d{1,2}:\\d{2}")) throw new StubServer.ApiError(1, "时间格式错误");
        double glycemic = Math.round(r.dbl("glycemic") * 100) / 100.0;
        if (glycemic < 0 || glycemic > 33.3) throw new StubServer.ApiError(2, "血糖超出范围");
        JsonArray doses = new JsonArray();
        if (r.data.has("dose_list") && r.data.get("dose_list").isJsonArray())
            for (JsonElement e : r.data.getAsJsonArray("dose_list")) {
                JsonObject d = e.getAsJsonObject(), m = new JsonObject();
                if (num(d, "id") == 0) continue;
                m.addProperty("drug_id", num(d, "id"));
                m.addProperty("dosage", number(str(d, "dosage")));
                doses.add(m);
            }
        List<String> images = files(r, "file_", edit ? str(rec, "images") : "");
        List<String> exams = files(r, "examination", edit ? str(rec, "examinations") : "");
        boolean empty = glycemic == 0 && r.num("heat") == 0 && r.num("insulin_id") == 0 && doses.size() == 0
                && r.str("sugars").isEmpty() && r.str("remark").trim().isEmpty() && images.isEmpty() && exams.isEmpty();
        if (empty) throw new StubServer.ApiError(3, "请填写记录内容");
        String date = edit ? str(rec, "record_time").substring(0, 10) : today();
        rec.addProperty("user_id", uid);
        rec.addProperty("record_time", date + " " + pad(hm));
        rec.addProperty("glycemic", glycemic);
        rec.addProperty("heat", Math.max(0, r.num("heat")));
        rec.addProperty("insulin_id", r.num("insulin_id"));
        rec.addProperty("insulin_dosage", r.num("insulin_id") == 0 ? "" : number(r.str("insulin_dosage")));
        rec.addProperty("sugars", r.str("sugars").isEmpty() ? "" : number(r.str("sugars")));
        rec.addProperty("share", r.num("share"));
        rec.addProperty("remark", r.str("remark"));
        rec.addProperty("images", String.join(",", images));
        rec.addProperty("examinations", String.join(",", exams));
        rec.add("dose_list", doses);
        if (!edit) r.store.insert("glucose", "id", rec);
        JsonObject d = new JsonObject();
        d.addProperty("record_id", num(rec, "id"));
        return ok(d);
    }

    /** Photo slot i is the part prefix+i when uploaded, else the record's old photo i (an edit keeps its photos). */
    static List<String> files(Req r, String prefix, String old) {
        List<String> was = old.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(old.split(",")));
        List<String> out = new ArrayList<>();
        int n = was.size();
        for (String part : r.files.keySet())
            if (part.startsWith(prefix) && part.substring(prefix.length()).matches("\\d+"))
                n = Math.max(n, Integer.parseInt(part.substring(prefix.length())) + 1);
        for (int i = 0; i < n; i++) {
            String url = r.fileUrl(prefix + i);
            if (url == null && i < was.size()) url = was.get(i);
            if (url != null) out.add(url);
        }
        return out;
    }

    /** 3001: the day summary with its records. */
    static JsonObject main(Req r) {
        String date = date(r, "record_date");
        List<JsonObject> recs = day(r, "glucose", date);
        JsonArray list = new JsonArray();
        double max = 0, min = 0, insulin = 0, dose = 0;
        int heat = 0, readings = 0, injections = 0, doses = 0;
        String sugar = "";
        for (JsonObject rec : recs) {
            list.add(view(r.store, rec));
            double g = dbl(rec.get("glycemic"), 0);
            if (g > 0) {
                max = readings == 0 ? g : Math.max(max, g);
                min = readings == 0 ? g : Math.min(min, g);
                readings++;
            }
            heat += num(rec, "heat");
            if (num(rec, "insulin_id") != 0) { insulin += dbl(rec.get("insulin_dosage"), 0); injections++; }
            for (JsonElement e : arr(rec, "dose_list")) { dose += dbl(e.getAsJsonObject().get("dosage"), 0); doses++; }
            if (!str(rec, "sugars").isEmpty()) sugar = str(rec, "sugars");
        }
        List<JsonObject> steps = day(r, "steps", date);
        int step = 0;
        for (JsonObject s : steps) step += num(s, "steps");
        JsonObject d = new JsonObject();
        d.add("record_list", list);
        d.addProperty("glycemic", readings == 0 ? "" : fmt(max) + "," + fmt(min));
        d.addProperty("sugar", sugar);
        d.addProperty("injection_num", injections == 0 ? "" : fmt(insulin));
        d.addProperty("dose_num", doses == 0 ? "" : fmt(dose));
        d.addProperty("heat", recs.isEmpty() ? "" : String.valueOf(heat));
        d.addProperty("step_num", steps.isEmpty() ? "" : String.valueOf(step));
        return ok(d);
    }

    /** 3002: one day's glucose, heat and step lists with their average/totals. */
    static JsonObject dayStats(Req r) {
        String date = date(r, "record_date");
        JsonArray gl = new JsonArray(), hl = new JsonArray(), sl = new JsonArray(), il = new JsonArray(),
                dl = new JsonArray(), sul = new JsonArray();
        double sum = 0, insulin = 0;
        int n = 0, heat = 0, doses = 0;
        String sugar = "";
        for (JsonObject rec : day(r, "glucose", date)) {
            String hm = str(rec, "record_time").substring(11);
            double g = dbl(rec.get("glycemic"), 0);
            if (g > 0) { gl.add(item("glycemic", (float) g, hm)); sum += g; n++; }
            if (num(rec, "heat") > 0) { hl.add(item("heat", num(rec, "heat"), hm)); heat += num(rec, "heat"); }
            if (num(rec, "insulin_id") != 0) {
                il.add(item("injection", str(rec, "insulin_dosage"), hm));
                insulin += dbl(rec.get("insulin_dosage"), 0);
            }
            if (arr(rec, "dose_list").size() > 0) { dl.add(item(null, null, hm)); doses += arr(rec, "dose_list").size(); }
            if (!str(rec, "sugars").isEmpty()) { sul.add(item("sugar", str(rec, "sugars"), hm)); sugar = str(rec, "sugars"); }
        }
        int steps = 0;
        for (JsonObject s : day(r, "steps", date)) {
            sl.add(item("step", num(s, "steps"), str(s, "record_time").substring(11)));
            steps += num(s, "steps");
        }
        JsonObject d = goals(r);
        d.addProperty("glycemic", n == 0 ? "" : String.format(Locale.US, "%.1f", sum / n));
        d.addProperty("step", String.valueOf(steps));
        d.addProperty("heat", String.valueOf(heat));
        d.addProperty("injection", fmt(insulin));
        d.addProperty("dose", String.valueOf(doses));
        d.addProperty("sugar", sugar);
        d.add("glycemic_list", gl);
        d.add("step_list", sl);
        d.add("heat_list", hl);
        d.add("injection_list", il);
        d.add("dose_list", dl);
        d.add("sugar_list", sul);
        return ok(d);
    }

    /** 3003: one entry per day from start_date to end_date inclusive; readings limited to [start_time, end_time]. */
    static JsonObject rangeStats(Req r) {
        Calendar c = cal(r.str("start_date"));
        Calendar end = cal(r.str("end_date"));
        if (c.after(end) || (end.getTimeInMillis() - c.getTimeInMillis()) / 86400000L > 366)
            throw new StubServer.ApiError(1, "日期范围错误");
        String from = r.str("start_time").matches("\\d{1,2}:\\d{2}") ? pad(r.str("start_time")) : "00:00";
        String to = r.str("end_time").matches("\\d{1,2}:\\d{2}") ? pad(r.str("end_time")) : "23:59";
        JsonArray gl = new JsonArray(), hl = new JsonArray(), sl = new JsonArray();
        double gSum = 0;
        int gN = 0, days = 0;
        long heatSum = 0, stepSum = 0;
        for (; !c.after(end); c.add(Calendar.DATE, 1), days++) {
            String date = fmtDate(c.getTime());
            double sum = 0;
            int n = 0, heat = 0, steps = 0;
            for (JsonObject rec : day(r, "glucose", date)) {
                String hm = str(rec, "record_time").substring(11);
                double g = dbl(rec.get("glycemic"), 0);
                if (g > 0 && hm.compareTo(from) >= 0 && hm.compareTo(to) <= 0) { sum += g; n++; }
                heat += num(rec, "heat");
            }
            for (JsonObject s : day(r, "steps", date)) steps += num(s, "steps");
            gSum += sum;
            gN += n;
            heatSum += heat;
            stepSum += steps;
            gl.add(item("glycemic", n == 0 ? 0f : (float) (Math.round(sum / n * 10) / 10.0), date));
            hl.add(item("heat", heat, date));
            sl.add(item("step", steps, date));
        }
        JsonObject d = goals(r);
        d.addProperty("glycemic", gN == 0 ? "" : String.format(Locale.US, "%.1f", gSum / gN));
        d.addProperty("step", String.valueOf(stepSum / days));
        d.addProperty("heat", String.valueOf(heatSum / days));
        d.add("glycemic_list", gl);
        d.add("step_list", sl);
        d.add("heat_list", hl);
        return ok(d);
    }

    /** 3030/3031/3032: the caller's glucose readings, heat or steps between two dates, newest first, paged after last_id. */
    static JsonObject log(Req r, String table, String field) {
        int uid = num(r.me(), "user_id");
        String start = fmtDate(cal(r.str("start_date")).getTime()), end = fmtDate(cal(r.str("end_date")).getTime());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.store.where(table, "user_id", uid)) {
            String date = str(o, "record_time").substring(0, 10);
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0 && dbl(o.get(field), 0) > 0) rows.add(o);
        }
        rows.sort((a, b) -> {
            int t = str(b, "record_time").compareTo(str(a, "record_time"));
            return t != 0 ? t : num(b, "id") - num(a, "id");
        });
        int from = 0;
        if (r.num("last_id") != 0)
            for (int i = 0; i < rows.size(); i++) if (num(rows.get(i), "id") == r.num("last_id")) from = i + 1;
        List<JsonObject> page = rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
        String unit = field.equals("glycemic") ? "mmol/l" : field.equals("heat") ? "大卡" : "步";
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonObject o : page) {
            String date = str(o, "record_time").substring(0, 10);
            if (group == null || !str(group, "date").equals(date)) {
                group = new JsonObject();
                group.addProperty("date", date);
                group.add("details", new JsonArray());
                groups.add(group);
            }
            JsonObject m = new JsonObject();
            m.addProperty("time", str(o, "record_time").substring(11));
            m.addProperty("value", fmt(dbl(o.get(field), 0)) + unit);
            group.getAsJsonArray("details").add(m);
        }
        JsonObject d = new JsonObject();
        d.addProperty("last_id", page.isEmpty() ? 0 : num(page.get(page.size() - 1), "id"));
        d.addProperty("more", from + PAGE < rows.size() ? 1 : 0);
        d.add("data_list", groups);
        return ok(d);
    }

    // ---- helpers ----

    /** The caller's record with this id, else errcode 1. */
    static JsonObject own(Req r, int id) {
        JsonObject rec = r.store.find("glucose", "id", id);
        if (rec == null || num(rec, "user_id") != num(r.me(), "user_id")) throw new StubServer.ApiError(1, "记录不存在");
        return rec;
    }

    /** A record as the app's Record. */
    static JsonObject view(Store store, JsonObject rec) {
        JsonObject v = new JsonObject();
        String t = str(rec, "record_time");
        v.addProperty("id", num(rec, "id"));
        v.addProperty("record_time", t.substring(11));
        v.addProperty("date", t.substring(0, 10));
        v.addProperty("record_date", t.substring(0, 10));
        v.addProperty("glycemic", (float) dbl(rec.get("glycemic"), 0));
        v.addProperty("heat", num(rec, "heat"));
        v.addProperty("remark", str(rec, "remark"));
        v.addProperty("images", str(rec, "images"));
        v.addProperty("examinations", str(rec, "examinations"));
        v.addProperty("sugars", str(rec, "sugars"));
        int insulin = num(rec, "insulin_id");
        v.addProperty("insulin_id", insulin);
        v.addProperty("insulin", insulin == 0 ? "" : str(store.find("drugs", "id", insulin), "name"));
        v.addProperty("insulin_dosage", str(rec, "insulin_dosage"));
        v.addProperty("injection", insulin == 0 ? 0f : (float) dbl(rec.get("insulin_dosage"), 0));
        JsonArray doses = new JsonArray();
        for (JsonElement e : arr(rec, "dose_list")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("drug", str(store.find("drugs", "id", num(d, "drug_id")), "name"));
            doses.add(d);
        }
        v.addProperty("dose", doses.size());
        v.add("dose_list", doses);
        return v;
    }

    /** The caller's rows of a table on one day, by time. */
    static List<JsonObject> day(Req r, String table, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.store.where(table, "user_id", num(r.me(), "user_id")))
            if (str(o, "record_time").startsWith(date)) out.add(o);
        out.sort(Comparator.comparing(o -> str(o, "record_time")));
        return out;
    }

    /** step_goal and heat_goal from the caller's control plan (UserApi's 5020 view: steps, heat), 0 when never set. */
    static JsonObject goals(Req r) {
        JsonObject plan = UserApi.programView(r.store, num(r.me(), "user_id"));
        JsonObject d = new JsonObject();
        d.addProperty("step_goal", num(plan, "steps"));
        d.addProperty("heat_goal", num(plan, "heat"));
        return d;
    }

    static JsonObject item(String key, Object value, String time) {
        JsonObject o = new JsonObject();
        if (key != null) o.add(key, StubServer.tree(value));
        o.addProperty("record_time", time);
        return o;
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** The request's yyyy-MM-dd date under key, or today when absent. */
    static String date(Req r, String key) {
        return r.str(key).trim().isEmpty() ? today() : fmtDate(cal(r.str(key)).getTime());
    }

    static Calendar cal(String ymd) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(ymd.trim()));
            return c;
        } catch (ParseException | NullPointerException e) {
            throw new StubServer.ApiError(1, "日期格式错误");
        }
    }

    static String fmtDate(Date d) { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d); }

    static String today() { return Store.now().substring(0, 10); }

    static String pad(String hm) { return hm.length() == 4 ? "0" + hm : hm; }

    /** 14.0 -> "14", 6.099999 -> "6.1". */
    static String fmt(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    /** A dosage text as a plain number (".5" -> "0.5"); text that is no number stays as it is. */
    static String number(String s) {
        try { return fmt(Double.parseDouble(s.trim())); } catch (NumberFormatException e) { return s.trim(); }
    }
}
