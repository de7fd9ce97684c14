/*
 * Part of the stand-in web service (see StubServer): the in-memory tables that the stub's methods share
 * (users, check codes, collections, replies, likes, uploads and each area's own rows). Rows are JSON objects;
 * each table hands out increasing ids.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
    private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<String, List<JSONObject>>();
    private final Map<String, Integer> lastIds = new ConcurrentHashMap<String, Integer>();
    /** Uploaded files by name (served under /UpLoadFile/Image/). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /** The rows of a table (created empty on first use); lock on it while iterating and changing. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<JSONObject>());
    }

    /** Adds a row, giving it the table's next id under idKey unless it has one; returns the id. */
    public synchronized int insert(String table, String idKey, JSONObject row) {
        int id = row.optInt(idKey, 0);
        if (id <= 0) {
            id = Math.max(lastIds.getOrDefault(table, 0), 0) + 1;
            try {
                row.put(idKey, id);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        lastIds.put(table, Math.max(id, lastIds.getOrDefault(table, 0)));
        table(table).add(row);
        return id;
    }

    /** Seeds a table from a JSON array of rows. */
    public void seed(String table, String idKey, JSONArray rows) {
        for (int i = 0; i < rows.length(); i++) insert(table, idKey, rows.optJSONObject(i));
    }

    /** The rows that match, in table order. */
    public synchronized List<JSONObject> find(String table, Predicate<JSONObject> where) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : table(table)) if (where.test(o)) out.add(o);
        return out;
    }

    /** The first row that matches, or null. */
    public synchronized JSONObject first(String table, Predicate<JSONObject> where) {
        for (JSONObject o : table(table)) if (where.test(o)) return o;
        return null;
    }

    /** Removes the rows that match; returns how many. */
    public synchronized int delete(String table, Predicate<JSONObject> where) {
        int before = table(table).size();
        table(table).removeIf(where);
        return before - table(table).size();
    }
}
