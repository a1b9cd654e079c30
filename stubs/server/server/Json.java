// The server replacement's reply helpers.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Json {
    private Json() {
    }

    /** An object of the given names and values. */
    static JsonObject obj(Object... namesAndValues) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            obj.add((String) namesAndValues[i], new Gson().toJsonTree(namesAndValues[i + 1]));
        }
        return obj;
    }

    static JsonObject ok(Object... namesAndValues) {
        JsonObject obj = obj(namesAndValues);
        obj.addProperty("success", true);
        return obj;
    }

    static JsonObject fail(String msg) {
        return obj("success", false, "msg", msg);
    }

    /** Elements from index from, at most count of them. */
    static JsonArray page(JsonArray all, int from, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && page.size() < count; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static JsonElement copy(JsonElement element) {
        return element.deepCopy();
    }
}
