/*
 * Gives script code a localStorage-style store of strings backed by SharedPreferences.
 * jsConstructor opens the preferences file after the base setup, so every other method depends on
 * it having run first. Each write or removal is committed before the method returns.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevel.main.ui.PageComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class LocalStorage extends PageComponent {

    /**
     * Set by initPrefs; it stays null until jsConstructor runs.
     */
    protected SharedPreferences prefs;

    /**
     * 获取key
     */
    public String getKey(int index) {
        // The index follows the iteration order of the map that getAll returns, which this code
        // does not fix, so a key's index can change after writes. With three entries, index 2
        // gives a key and index 3 gives null.
        String key = null;
        Map<String, ?> kv = prefs.getAll();
        if (kv != null && kv.size() > 0 && index < kv.size()) {
            Set<String> keys = kv.keySet();
            List<String> keysList = new ArrayList<String>(keys);
            key = keysList.get(index);
        }
        return key;
    }

    public String getString(String key) {
        String value = null;
        if (key != null) {
            value = prefs.getString(key, null);
        }
        return value;
    }

    protected void initPrefs() {
        // System UI pages use one file, and all other pages use another, including when no page is
        // set, so the two groups never see each other's keys.
        if (this.page != null && this.page.isSysUi()) {
            this.prefs = this.context.getSharedPreferences("localstorage", Context.MODE_PRIVATE);
        } else {
            this.prefs = this.context.getSharedPreferences("localstoragelgdx", Context.MODE_PRIVATE);
        }
    }

    /**
     * commit blocks until the write finishes, so a getString right after it sees the new value.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor keval = this.prefs.edit();
        keval.putString(key, value);
        keval.commit();
    }

    public void clear() {
        SharedPreferences.Editor keval = this.prefs.edit();
        keval.clear();
        keval.commit();
    }

    public void remove(String key) {
        if (key != null) {
            SharedPreferences.Editor keval = this.prefs.edit();
            keval.remove(key);
            keval.commit();
        }
    }

    public int size() {
        Map<String, ?> kv = this.prefs.getAll();
        if (kv != null) {
            return kv.size();
        }
        return 0;
    }

    @Override
    protected void jsConstructor() {
        super.jsConstructor();
        this.initPrefs();
    }

}
