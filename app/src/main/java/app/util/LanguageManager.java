/*
 * Keeps the app's language choice in default shared preferences and applies it. Preferences hold a
 * stored system tag, an app tag, and a flag saying whether the app tag wins; each tag is
 * "zh-Hans", "zh-Hant" or "en". applyLanguage picks a tag, updateLanguage stores it and returns a
 * context carrying the matching Locale, and translate resolves "${key}" placeholders from a
 * properties table chosen by the app tag. That table is loaded on first use and kept until
 * setImagLanguage clears it, so a change of tag needs that call to reach translations.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import app.activity.ActivityHolder;

public class LanguageManager {
    /**
     * Created by whichever getInstance runs first; later calls return it and ignore their
     * argument.
     */
    private static LanguageManager instance;
    private final SharedPreferences preferences;
    private final String defaultLanguage="en";
    private final String systemLanguageKey="system_language_key";
    private final String imagLanguageKey="imag_language_key";
    private final String imagLanguageFirstKey="is_imag_language_first";
    private final String zhHansTag="zh-Hans";

    private final String zhHantTag="zh-Hant";
    private Properties properties;
    /**
     * Also changes the JVM default locale. From API 17 the given context is left alone and a new
     * one is returned; below that the shared Resources are updated in place, so callers must use
     * the returned context either way.
     */
    private Context createLocaleContext(Context context, Locale locale) {

        Locale.setDefault(locale);
        final Resources resources = context.getResources();

        final Configuration configuration = new Configuration(resources.getConfiguration());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;

    }
    private LanguageManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager(ActivityHolder.getInstance().getActivity());
        }
        return instance;
    }
    public static LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context);
        }
        return instance;
    }
    private String lookup(Context context,String text)
    {
        if(properties==null)
        {
            loadMessages(context);
        }
        // The key is the first run of word characters, dots and hyphens, so "${app.title}" looks
        // up "app.title"; a missing key returns the bare key, not the placeholder.
        Pattern p = Pattern.compile("[\\w\\.\\-]+");
        Matcher mc = p.matcher(text);
        if (mc.find()) {
            String token = mc.group(0);
            return properties.getProperty(token, token);
        }
        else
        {
            return text;
        }
    }
    private String formatMessage(Context context,String text)
    {
        if(properties==null)
        {
            loadMessages(context);
        }
        Pattern p = Pattern.compile("[\\w\\.\\-]+");
        Matcher mc = p.matcher(text);
        if (mc.find()) {
            String token = mc.group(0);
            String val= properties.getProperty(token, token);
            // Text has the form "${key}|[args]": the first bracketed part is parsed as a JSON
            // array, and element i replaces each "{i}" in the value after going through translate
            // itself, so an argument may be a placeholder. With value "{0} left" and args [3] the
            // result is "3 left".
            p = Pattern.compile("(\\[[\\s\\S]+?\\])");
            mc = p.matcher(text);
            if (mc.find()) {
                JSONArray args= (JSONArray) JSONArray.parse(mc.group(0));
                for (int i = 0; i < args.size(); i++) {
                    Object arg = args.get(i);
                    val=val.replace("{"+i+"}",translate(arg+""));

                }
                return val;
            } else {
                return text;
            }
        }
        else
        {
            return text;
        }
    }
    private boolean isPlaceholder(String text)
    {
        // The whole text must be one placeholder, such as "${a.b}"; any surrounding text makes it
        // plain text.
        return Pattern.matches("^\\$\\{([\\w\\.\\-]+?)\\}$", text);
    }
    private boolean isPlaceholderWithArgs(String text)
    {
        return Pattern.matches("^\\$\\{([\\w\\.\\-]+?)\\}\\|(\\[[\\s\\S]+?\\])$",text);

    }
    private String currentLanguageTag(Context context)
    {
        Locale locale = context.getResources().getConfiguration().locale;
        return toLanguageTag(locale);
    }
    private void loadProperties(Context context,String properiesFilename) throws IOException
    {
        // A file under StoragePaths.getResDir wins over the bundled asset of the same name. The
        // table is replaced before loading, so a failed read leaves it empty rather than null and
        // it is not retried; lookups then return the keys.
        properties = new Properties();
        File file=new File(StoragePaths.getResDir(context),properiesFilename);
        if(file.exists())
        {
            properties.load(new InputStreamReader(new FileInputStream(file),"utf-8"));
        }
        else {
            InputStream is = context.getAssets().open(properiesFilename);
            properties.load(new InputStreamReader(is,"utf-8"));
        }
    }
    private void loadMessages(Context context)
    {
        try {
            String language=getImagLanguage();
            String filename;
            switch (language)
            {
                case zhHansTag:
                    filename="message_zh_Hans_CN.properties";
                    break;
                case zhHantTag:
                    filename="message_zh_Hant_CN.properties";
                    break;
                case defaultLanguage:
                    filename="message_en_US.properties";
                    break;
                default:
                    // Any other stored tag falls back to the current configuration; since
                    // currentLanguageTag gives one of the three tags, both Chinese tags lead to
                    // the simplified table and anything else to English.
                    if(currentLanguageTag(context).toLowerCase().contains("zh"))
                    {
                        filename="message_zh_Hans_CN.properties";
                    }
                    else
                    {
                        filename="message_en_US.properties";
                    }
                    break;

            }
            loadProperties(context,filename);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    /**
     * Stores the untrimmed value as the app tag, even one the switch does not know; an empty value
     * changes nothing. Only the three tags, after trimming, lead to a new locale: zh-Hans to
     * zh_CN, zh-Hant to zh_TW and en to en_US. The cached message table is not cleared here.
     */
    public Context updateLanguage(Context context,String language) {
        Log.i("LanguageManager","updateSystemResources: Language----"+language);
        if(StringUtils.isEmpty(language))
        {
            return context;
        }
        preferences.edit().putString(imagLanguageKey,language).apply();


        Locale locale ;
        switch (StringUtils.trim(language))
        {
            case zhHansTag:
                locale=Locale.CHINA;
                break;
            case zhHantTag:
                locale=Locale.TAIWAN;
                break;
            case defaultLanguage:
                locale=Locale.US;
                break;

            default:
                return context;
        }
        context=createLocaleContext(context,locale);

        return context;
    }
    public String translate(String text)
    {
        // Null or empty text, and text in neither placeholder form, come back unchanged; loading
        // uses the activity from ActivityHolder.
        if(StringUtils.isNotEmpty(text)&&isPlaceholder(text))
        {
            return lookup(ActivityHolder.getInstance().getActivity(),text);
        }
        else if(StringUtils.isNotEmpty(text)&&isPlaceholderWithArgs(text))
        {
            return formatMessage(ActivityHolder.getInstance().getActivity(),text);
        }
        else
        {
            return text;
        }
    }
    public String toLanguageTag(Locale locale)
    {
        String language=locale.getLanguage();

        // Only Chinese with Taiwan's country code counts as traditional; other Chinese locales map
        // to simplified and every other language to "en".
        if(("zh".equals(language))&&(locale.getCountry().equals(Locale.TAIWAN.getCountry())))
        {
            return zhHantTag;
        }
        else if("zh".equals(language))
        {
            return zhHansTag;
        }
        else
        {
            return defaultLanguage;
        }
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void setImagLanguageFirst(boolean isImagLanguageFirst)
    {
        preferences.edit().putBoolean(imagLanguageFirstKey,isImagLanguageFirst).apply();
    }
    public Context applyLanguage(Context context)
    {
        String language=getSystemLanguage();
        // The app tag wins only when the flag is stored and true. Since updateLanguage writes its
        // argument as the app tag, a call without the flag also stores the system tag as the app
        // tag.
        if(preferences.contains(imagLanguageFirstKey))
        {
            if(preferences.getBoolean(imagLanguageFirstKey,false))
            {
                Log.i("LanguageManager","IS_IMAG_LANGUAGE_FIRST");
                language=getImagLanguage();
            }
        }

       return updateLanguage(context,language);
    }
    public String getSystemLanguage()
    {
        return preferences.getString(systemLanguageKey,defaultLanguage);
    }
    public void setImagLanguage(String language)
    {
        properties=null;
        preferences.edit().putString(imagLanguageKey,language).apply();
    }
    public String getImagLanguage()
    {
        // Without a stored app tag this falls back to the stored system tag, which itself defaults
        // to "en".
        return preferences.getString(imagLanguageKey,getSystemLanguage());
    }

    public boolean isLanguageChanged(Context context)
    {
        // Compares the tag derived from the context's current configuration with the one saved by
        // saveSystemLanguage.
        String newSystemLanguage=currentLanguageTag(context);
        return !(getSystemLanguage().equals(newSystemLanguage));
    }
    public void saveSystemLanguage(Context context)
    {
        // Uses the same mapping as toLanguageTag, so isLanguageChanged reports false right after
        // for the same configuration.
        Locale locale = context.getResources().getConfiguration().locale;
        String language=locale.getLanguage();
        if(("zh".equals(language))&&(locale.getCountry().equals(Locale.TAIWAN.getCountry())))
        {

            preferences.edit().putString(systemLanguageKey,zhHantTag).apply();
        }
        else if("zh".equals(language))
        {
            preferences.edit().putString(systemLanguageKey,zhHansTag).apply();
        }
        else
        {
            preferences.edit().putString(systemLanguageKey,defaultLanguage).apply();
        }
    }
}
