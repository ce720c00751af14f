package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend replacement's data: named tables of rows in memory, seeded from the JSON files in
 * backend/seed/ (one per part: an object of table name to array of rows), and login tokens.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** The rows of a table; an unknown table starts empty. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the rows of backend/seed/PART.json to their tables. */
    public synchronized void seed(String part) {
        InputStream in = Store.class.getResourceAsStream("/backend/seed/" + part + ".json");
        if (in == null) throw new IllegalStateException("no seed data for " + part);
        Map<String, List<Map<String, Object>>> data = new Gson().fromJson(
                new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                }.getType());
        for (Map.Entry<String, List<Map<String, Object>>> entry : data.entrySet()) {
            table(entry.getKey()).addAll(entry.getValue());
        }
    }

    /** The first row of the table whose field equals the value (compared as text), or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (Objects.equals(text(row.get(field)), text(value))) return row;
        }
        return null;
    }

    /** The rows of the table whose field equals the value (compared as text). */
    public synchronized List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (Objects.equals(text(row.get(field)), text(value))) rows.add(row);
        }
        return rows;
    }

    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) row.put("id", String.valueOf(nextId(table)));
        table(table).add(row);
        return row;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The id after the largest one in the table (1 for an empty table). */
    public synchronized long nextId(String table) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            String id = text(row.get("id"));
            if (id != null && id.matches("\\d{1,18}")) max = Math.max(max, Long.parseLong(id));
        }
        return max + 1;
    }

    /** Gives the user a new login token. */
    public String login(Map<String, Object> user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, text(user.get("id")));
        return token;
    }

    /** Ends a login: the token no longer knows its user. */
    public void logout(String token) {
        if (token != null) tokens.remove(token);
    }

    public Map<String, Object> userByToken(String token) {
        if (token == null) return null;
        String id = tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** A value as the app sends it: numbers without a trailing ".0". */
    public static String text(Object value) {
        if (value == null) return null;
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }
}
