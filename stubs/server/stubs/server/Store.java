// In-memory data of the stub server: named collections of JSON records, seeded from seed.json,
// plus login tokens and uploaded files.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

class Store {
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Integer> nextId = new ConcurrentHashMap<>();
    /** token -> userId */
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** IM user -> messages waiting for its next poll */
    final Map<String, List<JsonObject>> imQueues = new ConcurrentHashMap<>();
    /** file key -> bytes, and its content type */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> fileTypes = new ConcurrentHashMap<>();

    static Store load(File seed) throws IOException {
        Store s = new Store();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = s.table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
        }
        return s;
    }

    synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : table(table)) if (p.test(o)) return o;
        return null;
    }

    JsonObject byId(String table, String idField, Object id) {
        if (id == null) return null;
        String want = String.valueOf(id);
        return first(table, o -> o.has(idField) && o.get(idField).getAsString().equals(want));
    }

    /** Adds a record under the next free number of idField and returns it. */
    synchronized JsonObject insert(String table, String idField, JsonObject row) {
        int max = nextId.getOrDefault(table, 0);
        for (JsonObject o : table(table)) if (o.has(idField)) {
            try { max = Math.max(max, o.get(idField).getAsInt()); } catch (Exception ignored) { }
        }
        nextId.put(table, max + 1);
        row.addProperty(idField, max + 1);
        table(table).add(row);
        return row;
    }

    synchronized boolean remove(String table, Predicate<JsonObject> p) {
        return table(table).removeIf(p);
    }

    JsonObject user(int userId) { return byId("users", "userId", userId); }

    JsonObject userByName(String name) {
        if (name == null) return null;
        return first("users", u -> name.equals(str(u, "userName")) || name.equals(str(u, "bindPhone"))
                || name.equals(str(u, "huanxinId")));
    }

    String issueToken(JsonObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user.get("userId").getAsInt());
        return t;
    }

    JsonObject userByToken(String token) {
        if (token == null) return null;
        Integer id = tokens.get(token);
        return id == null ? null : user(id);
    }

    String putFile(String name, byte[] data, String type) {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        fileTypes.put(key, type == null ? "application/octet-stream" : type);
        return key;
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String f, int def) {
        try { return o.get(f).getAsInt(); } catch (Exception e) { return def; }
    }

    static List<Integer> ints(JsonObject o, String f) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(f);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        return out;
    }

    static JsonArray intArray(List<Integer> xs) {
        JsonArray a = new JsonArray();
        for (Integer x : xs) a.add(x);
        return a;
    }
}
