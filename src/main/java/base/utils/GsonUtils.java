/*
 * Turns JSON text into objects or lists with one shared Gson. Callers must handle a null result,
 * which covers null, empty or whitespace-only text as well as any parse failure; failures are
 * logged through MyLogUtil.
 */
package base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to bean helpers over one shared Gson. Both return null for empty or malformed text.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // A JSON literal null also yields null here, and fields missing from the text keep
            // their Java defaults.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            MyLogUtil.e("parseJSON failed: " + e);
            return null;
        }
    }

    /**
     * type is the full list type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType().
     */
    public static <T> List<T> parseJSONArray(String json, Type type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            MyLogUtil.e("parseJSONArray failed: " + e);
            return null;
        }
    }
}
