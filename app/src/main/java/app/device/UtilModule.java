/*
 * Script-visible module registered as Util; its constructor only resolves the owning page and
 * stores that page, its activity and its script context in fields.
 */
package app.device;

import android.app.Activity;

import app.script.ComponentBase;
import org.mozilla.javascript.Context;

import app.util.JsBridgeHelper;

import com.telnevel.main.ui.Page;

public class UtilModule extends ComponentBase {
    private Activity activity;
    private Page page;
    private Context jsContext;

    @Override
    public String getClassName() {
        return "Util";
    }

    public void jsConstructor() {
    	page = JsBridgeHelper.getPageOf(this);
        activity = page.getActivity();
        jsContext = page.getJsContext();
    }
}
