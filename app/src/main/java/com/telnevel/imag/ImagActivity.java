/*
 * Shows a loading screen, copies the launching intent's parameters into the application's
 * parameter map as a JSON string under "app_parameters", then starts the main activity and closes
 * itself. A VIEW intent supplies the parameters from its data URI's query string. Any other intent
 * supplies them from its extras, skipping the "profile" key. The parameters are stored before the
 * main activity starts, so they are already in place when it runs.
 */
package com.telnevel.imag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;


import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ImagActivity extends AppCompatActivity {
    private ImagApplication app = null;
    private JSONObject appParameters;
    /**
     * Set only when the extra "from" has the value "imagClient".
     */
    private boolean fromImagClient;

    private void forwardIntentParameters() {
        Map<String, String> params = app.getAppParams();
        Intent intent = getIntent();
        String action = intent.getAction();
        Map<String, String> map = new HashMap<String, String>();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            // A VIEW intent without data returns here, before setParams, so the stored parameters
            // are left as they were.
            if (null == uri) {
                return;
            }
            Set<String> argSet = uri.getQueryParameterNames();
            for (String key : argSet) {
                try {
                    map.put(key, uri.getQueryParameter(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A URI ending in ?a=1&b=2 is stored as {"a":"1","b":"2"}; with no query this stores
            // an empty object.
            params.put("app_parameters", new JSONObject(map).toString());
        } else {
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return;
            }
            Set<String> args = bundle.keySet();
            for (String key : args) {
                if (!"profile".equals(key)) {
                    String value = bundle.get(key).toString();
                    map.put(key, value);
                    if ("from".equals(key) && "imagClient".equals(value)) {
                        fromImagClient = true;
                    }
                }
            }
            // Unlike the URI branch, empty extras leave any earlier "app_parameters" untouched.
            if (map.size() > 0) {
                appParameters = new JSONObject(map);
                params.put("app_parameters", appParameters.toString());
            }
        }
        app.setParams(params);
    }

    private void launchMainActivity() {
        Class clazz = null;
        try {
            // The main activity is looked up by name at runtime, so if it is absent the error is
            // only printed and this activity stays on its loading screen.
            clazz = Class
                    .forName("com.telnevel.main.android.AppActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != clazz) {
            Intent intent = new Intent(this, clazz);
            intent.putExtra("PLUGIN_NAMES", ImagApplication.pluginNames);
            startActivity(intent);
            // Finishing removes this activity from the back stack, so Back does not return to the
            // loading screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ImagApplication) getApplication();
        AppUtils.showLoadingScreen(this);
        forwardIntentParameters();
        launchMainActivity();
    }
}
