/*
 * Gives script code indexed and keyed access to one string map: jsConstructor fetches the map
 * once, and every other method reads or changes that stored reference, which is null until
 * jsConstructor runs.
 */
package app.device;

import com.telnevel.main.ui.PageComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works on the map returned by application.getAppParams().
 */
public class KeyValueStore extends PageComponent {

    private Map<String, String> storage;

    private void initStorage(){
        storage = application.getAppParams();
    }
    /**
     * Copies the key set into a list on each call, so index i follows the map's iteration order;
     * with 3 keys, i from 0 to 2 returns a key, while i of 3 or more, an empty map or an unset map
     * returns null.
     */
    public String getKeyAt(int i) {
        String key = null;
        if (storage != null && storage.size() > 0 && i < storage.size()) {
            Set<String> set = storage.keySet();
            List<String> list = new ArrayList<String>(set);
            key = list.get(i);
        }
        return key;
    }

    public String getValue(String key) {
        if (key != null)
            return storage.get(key);
        else
            return null;
    }

    public void clear() {
        storage.clear();
    }

    public void putValue(String key, String value) {
        storage.put(key, value);
    }

    public int size() {
        return storage.size();
    }

    public void removeValue(String key) {
        if (key != null)
            storage.remove(key);
    }

    @Override
    protected void jsConstructor() {
        super.jsConstructor();
        initStorage();
    }
}
