/*
 * Builds a progress widget, choosing between two bridge calls by the type attribute. With a
 * non-empty type, a script object holding a read-only type property is passed as the single
 * constructor argument. With a missing or empty type, the widget is created without arguments.
 * Either way, parseInto then applies the shared attributes.
 */
package app.xml;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeObject;
import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsProgress;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.ProgressWidget;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.mozilla.javascript.ScriptableObject;

public class ProgressParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element root) {

        String type = root.attributeValue("type");

        Scriptable wrapper;

        // Example: type="" counts as empty, so it takes the no-argument path, the same as a
        // missing type.
        if (StringUtils.isNotEmpty(type)) {

            NativeObject argumentsObject = new NativeObject();

            argumentsObject.defineProperty("type", type, ScriptableObject.READONLY);

            wrapper = JsBridgeHelper.defineOnViewWithArgs(page, "Progress", new Object[]{argumentsObject}, JsProgress.class);
        } else {

            wrapper = JsBridgeHelper.defineOnView(page, "Progress", JsProgress.class);
        }

        final ProgressWidget progress = (ProgressWidget) wrapper;

        parseInto(progress, parent, root);

        return progress;
    }

}
