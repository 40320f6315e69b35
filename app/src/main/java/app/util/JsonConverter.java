package app.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.script.JSObject;
import app.script.JsArray;
import app.script.JsFunction;
import app.script.JsObject;
import app.script.ScriptableObject;
import app.script.Undefined;
import app.script.Wrapper;

/**
 * Converts between org.json objects and script objects, for values kept as JSON text.
 */
public class JsonConverter {

    /**
     * Nested objects become script objects and arrays script arrays; JSON null becomes null.
     */
    public JsObject fromJson(JSONObject json) throws JSONException {
        JsObject object = new JsObject();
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
            return new JsArray(items);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * Functions and undefined values are left out, as JSON.stringify does.
     */
    public String toJson(JsObject object) throws JSONException {
        return toJsonValue(object).toString();
    }

    private Object toJsonValue(Object value) throws JSONException {
        if (value instanceof Wrapper) {
            value = ((Wrapper) value).unwrap();
        }
        if (value instanceof JsArray) {
            JsArray array = (JsArray) value;
            JSONArray json = new JSONArray();
            for (int i = 0; i < array.getLength(); i++) {
                Object item = array.get(i, array);
                json.put(isSkipped(item) ? JSONObject.NULL : toJsonValue(item));
            }
            return json;
        } else if (value instanceof JSObject) {
            JSObject object = (JSObject) value;
            JSONObject json = new JSONObject();
            for (Object id : object.getIds()) {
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
        return value instanceof JsFunction || value instanceof Undefined || value == ScriptableObject.NOT_FOUND;
    }
}
