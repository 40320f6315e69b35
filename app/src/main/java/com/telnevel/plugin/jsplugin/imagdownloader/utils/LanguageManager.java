/*
 * Maps a device locale to one of three language codes (en, zh-Hans, zh-Hant), records codes in the
 * default shared preferences, and builds a Context whose resources use a chosen language.
 * setSystemLanguage stores the device's code under the system key. setLocale then picks either the
 * stored app language, when the first-preference flag is true, or that stored system code, and
 * passes it to updateSystemResources. updateSystemResources saves the chosen code as the app
 * language before switching the locale, so a later getImagLanguage returns it. One lazily created
 * instance holds the preferences.
 */
package com.telnevel.plugin.jsplugin.imagdownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class LanguageManager {

    private final String SYSTEM_LANGUAGE_KEY = "system_language_key";
    private final String IMAG_LANGUAGE_KEY = "imag_language_key";
    private final String IS_IMAG_LANGUAGE_FIRST_KEY = "is_imag_language_first";

    private final String LANGUAGE_EN = "en";
    private final String LANGUAGE_ZH_HANS = "zh-Hans";
    private final String LANGUAGE_ZH_HANT = "zh-Hant";

    private static LanguageManager languageManager;

    private Properties properties;

    private final SharedPreferences prefs;

    private LanguageManager(Context activity) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Creates the instance on the first call only; that call's Context supplies the preferences,
     * and Contexts passed to later calls are ignored.
     */
    public static LanguageManager getInstance(Context activity) {
        if (languageManager == null) {
            languageManager = new LanguageManager(activity);
        }
        return languageManager;
    }

    private String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return getLanguage(locale);
    }

    /**
     * Changes the JVM default locale as a side effect. On API 17 and above it returns a new
     * Context built from a copied configuration, leaving the passed one unchanged; below that it
     * rewrites the passed Context's resources in place and returns that same Context.
     */
    private Context getLanguageContext(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }

    /**
     * 获取Imag 当前语言
     */
    public String getImagLanguage() {
        // Falls back to the stored system code, which itself falls back to en when
        // setSystemLanguage has never run.
        return prefs.getString(IMAG_LANGUAGE_KEY, getSystemLanguage());
    }

    /**
     * Only Chinese with Taiwan's country code gives zh-Hant; Chinese with any other country, such
     * as CN or HK, gives zh-Hans, and every other language gives en.
     */
    public String getLanguage(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language) && locale.getCountry().equals(Locale.TAIWAN.getCountry())) {
            return LANGUAGE_ZH_HANT;
        } else if ("zh".equals(language)) {
            return LANGUAGE_ZH_HANS;
        } else {
            return LANGUAGE_EN;
        }
    }

    public String getSystemLanguage() {
        return prefs.getString(SYSTEM_LANGUAGE_KEY, LANGUAGE_EN);
    }

    /**
     * Compares the stored code with the code derived from the given Context's current locale; for
     * example, a stored en and a zh_TW device give true.
     */
    public boolean isSystemLanguageChanged(Context context) {
        String systemLanguage = getSystemLanguage();
        String language = getLanguage(context);
        return !systemLanguage.equals(language);
    }

    public void setImagLanguageFirst(boolean flag) {
        prefs.edit().putBoolean(IS_IMAG_LANGUAGE_FIRST_KEY, flag).apply();
    }

    public Context setLocale(Context context) {
        String language;
        // The app language wins only when the flag was stored as true; an absent or false flag
        // selects the stored system code.
        if (prefs.contains(IS_IMAG_LANGUAGE_FIRST_KEY) && prefs.getBoolean(IS_IMAG_LANGUAGE_FIRST_KEY, false)) {
            Log.i("LanguageManager", "IS_IMAG_LANGUAGE_FIRST");
            language = getImagLanguage();
        } else {
            language = getSystemLanguage();
        }
        return updateSystemResources(context, language);
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Applies the same mapping as getLanguage to this Context's locale and stores the result
     * asynchronously with apply.
     */
    public void setSystemLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getLanguage();
        if ("zh".equals(language) && locale.getCountry().equals(Locale.TAIWAN.getCountry())) {
            prefs.edit().putString(SYSTEM_LANGUAGE_KEY, LANGUAGE_ZH_HANT).apply();
        } else if ("zh".equals(language)) {
            prefs.edit().putString(SYSTEM_LANGUAGE_KEY, LANGUAGE_ZH_HANS).apply();
        } else {
            prefs.edit().putString(SYSTEM_LANGUAGE_KEY, LANGUAGE_EN).apply();
        }
    }

    /**
     * A null or empty code returns the given Context untouched. A code outside the three known
     * ones is still stored as the app language, but it matches no case below, so the input Context
     * comes back unchanged.
     */
    public Context updateSystemResources(Context context, String language) {
        Log.i("LanguageManager", "updateSystemResources: Language----" + language);
        if (StringUtils.isEmpty(language)) {
            return context;
        }
        // Stored before trimming, so a padded value such as " en " is saved with its spaces yet
        // still matches the en case after the trim.
        prefs.edit().putString(IMAG_LANGUAGE_KEY, language).apply();
        Context tempContext = context;
        language = StringUtils.trim(language);
        switch (language) {
            case LANGUAGE_EN:
                tempContext = getLanguageContext(tempContext, Locale.US);
                break;
            case LANGUAGE_ZH_HANS:
                tempContext = getLanguageContext(tempContext, Locale.CHINA);
                break;
            case LANGUAGE_ZH_HANT:
                tempContext = getLanguageContext(tempContext, Locale.TAIWAN);
                break;
        }
        return tempContext;
    }
}
