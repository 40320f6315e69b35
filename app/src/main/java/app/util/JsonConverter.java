/*
 * Converts recursively in both directions. fromJson walks an org.json object into new script
 * objects and arrays. toJson walks a script value back into org.json structures and serializes the
 * outermost one. The two directions share no state, and every call builds fresh objects.
 */
package app.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Converts between org.json objects and script objects, for values kept as JSON text.
 */
public class JsonConverter {

    /**
     * Nested objects become script objects and arrays script arrays; JSON null becomes null.
     */
    public NativeObject fromJson(JSONObject json) throws JSONException {
        NativeObject object = new NativeObject();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            object.put(key, object, fromJsonValue(json.get(key)));
        }
        return object;
    }

    private Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Object[] items = new Object[array.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = fromJsonValue(array.get(i));
            }
            return new NativeArray(items);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * Functions and undefined values are left out, as JSON.stringify does.
     */
    public String toJson(NativeObject object) throws JSONException {
        return toJsonValue(object).toString();
    }

    private Object toJsonValue(Object value) throws JSONException {
        // A wrapped Java object is converted as the value it wraps, so a wrapped String ends up as
        // a JSON string.
        if (value instanceof Wrapper) {
            value = ((Wrapper) value).unwrap();
        }
        // Arrays must be tested before the general Scriptable branch, because a script array is
        // also Scriptable and would otherwise become an object keyed "0", "1" and so on.
        if (value instanceof NativeArray) {
            NativeArray array = (NativeArray) value;
            JSONArray json = new JSONArray();
            for (int i = 0; i < array.getLength(); i++) {
                Object item = array.get(i, array);
                // Inside an array a skipped item becomes null rather than being dropped, which
                // keeps later items at their indices. For example, [1, f, 3] with a function f
                // gives [1,null,3].
                json.put(isSkipped(item) ? JSONObject.NULL : toJsonValue(item));
            }
            return json;
        } else if (value instanceof Scriptable) {
            Scriptable object = (Scriptable) value;
            JSONObject json = new JSONObject();
            for (Object id : object.getIds()) {
                // Integer ids are read by index and all other ids by name, so an object holding
                // both index and named properties keeps both.
                Object item = id instanceof Integer
                        ? object.get((Integer) id, object)
                        : object.get(String.valueOf(id), object);
                if (!isSkipped(item)) {
                    json.put(String.valueOf(id), toJsonValue(item));
                }
            }
            return json;
        } else if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof CharSequence) {
            return value.toString();
        }
        return value;
    }

    private boolean isSkipped(Object value) {
        return value instanceof Function || value instanceof Undefined || value == ScriptableObject.NOT_FOUND;
    }
}
