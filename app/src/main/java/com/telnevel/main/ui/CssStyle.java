/*
 * Holds inline style declarations as a map from lower-cased property names to trimmed values,
 * parsed from text like a CSS style attribute. Parsing and setProperty write into the same map, so
 * a later entry for a name overwrites an earlier one. Priority and layer are plain numbers stored
 * alongside for callers.
 */
package com.telnevel.main.ui;

import android.os.Build;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class CssStyle implements Cloneable {

    private Map<String, String> styles;
    private int priority;
    private int layer;

    public CssStyle() {
        // ArrayMap is used from KitKat up and HashMap below it; both start with capacity 10.
        styles = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, String>(10) : new HashMap<String, String>(10);
    }

    public CssStyle(String value) {
        this();
        parseStyle(value);
    }

    public String getProperty(String name) {
        return styles.get(name);
    }

    public String getPropertyOrDefault(String propName, String defaultValue) {
        String value = styles.get(propName);
        // Both null and empty values return the default.
        return !StringUtils.isNotEmpty(value) ? defaultValue : value;
    }

    public Set<Map.Entry<String, String>> getEntries() {
        return styles.entrySet();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {

        return priority;
    }

    public CssStyle parseStyle(String value) {
        String name, propValue;
        if (StringUtils.isEmpty(value))
            return this;
        // For example, "color: red;font: a:b" gives color=red and font=a:b, because colons after
        // the first are joined back into the value.
        StringTokenizer tokens = new StringTokenizer(value, ";");
        while (tokens.hasMoreTokens()) {
            String line = tokens.nextToken();
            if (StringUtils.isEmpty(line))
                continue;
            StringTokenizer line_tokens = new StringTokenizer(line, ":");
            name = line_tokens.hasMoreTokens() ? line_tokens.nextToken()
                    : null;
            propValue = line_tokens.hasMoreTokens() ? line_tokens
                    .nextToken() : null;
            while (line_tokens.hasMoreTokens()) {
                propValue += ":" + line_tokens.nextToken();
            }
            // A declaration with no colon, such as "bold", has a null value and is dropped.
            if (StringUtils.isNotEmpty(name) && propValue != null) {
                styles.put(name.trim().toLowerCase(),
                        propValue.trim());
            }
        }
        return this;
    }

    public CssStyle setProperty(String propName, String value) {
        if (StringUtils.isNotEmpty(propName) && value != null) {
            styles.put(propName.trim().toLowerCase(), value.trim());
        }
        return this;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    public String toString() {
        // Entries come out in the map's iteration order, not in parse order, each written as
        // name:value;.
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> style : styles.entrySet())
            buffer.append(style.getKey() + ":" + style.getValue() + ";");
        return buffer.toString();
    }
}
