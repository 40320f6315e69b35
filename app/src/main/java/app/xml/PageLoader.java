/*
 * Turns a page's XML source into a running page. On a successful parse, load prepares the page's
 * imag script scope with native functions, service objects, $param and an i18n function. It then
 * applies style elements, builds the imag root element and the templates, runs script elements,
 * stores the document and relays out bound views. A parse failure shows a source error dialog, and
 * none of these steps run. Failures in the root element or a template are printed and skipped; a
 * failing script is reported through ErrorDialogs, and the next script still runs.
 */
package app.xml;

import app.script.ComponentBase;
import org.mozilla.javascript.Scriptable;
import app.util.AppUtils;
import app.util.ErrorDialogs;
import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsHttp;
import com.telnevel.main.javascript.JsImag;
import com.telnevel.main.javascript.JsPhone;
import com.telnevel.main.javascript.JsSys;
import com.telnevel.main.javascript.JsUtil;
import com.telnevel.main.ui.DialogComponent;
import com.telnevel.main.ui.ClickableWidget;
import com.telnevel.main.ui.Page;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.mozilla.javascript.ScriptableObject;

/**
 * Loads a page from its XML source.
 */
public class PageLoader {

    /**
     * define the i18n() script function in imag
     *
     * @param page as this
     */
    private void installI18n(Page page) {
        // The generated function returns null with no arguments and '${key}' with one. With more
        // arguments it also lists the rest as strings, with null becoming empty, so i18n('k', 5,
        // null) gives ${k}|["5",""].
        final StringBuilder script = new StringBuilder();
        script.append("function i18n() {\n");
        script.append("   if (arguments.length > 0) {\n");
        script.append("       var result = '${' + arguments[0] + '}';\n");
        script.append("       if (arguments.length > 1) {\n");
        script.append("           var placeholders = [];\n");
        script.append("           for (var i = 1; i < arguments.length; i++) {\n");
        script.append("                if (arguments[i] == null) {\n");
        script.append("                    placeholders.push('');\n");
        script.append("                } else {\n");
        script.append("                    placeholders.push(String(arguments[i]));\n");
        script.append("                }\n");
        script.append("           }\n");
        // the result then reads ${key}|["xx","yy"]
        script.append("           result += '|' + JSON.stringify(placeholders);\n");
        script.append("       }\n");
        script.append("       return result;\n");
        script.append("   }\n");
        script.append("   return null;\n");
        script.append("}");
        // The function is defined in the imag scope before runScripts runs, so page scripts can
        // call it.
        JsBridgeHelper.runJs(page.getImag(), script.toString());
    }

    /**
     * parse global css in style tag
     *
     * @param page as this
     * @param doc parsed page document
     */
    private void loadStyles(Page page, Document doc) {
        // //style matches style elements at any depth, and each one's text is applied as a
        // stylesheet in document order.
        for (Element e : (List<Element>) doc.selectNodes("//style")) {
            AppUtils.applyStyleSheet(page, e.getText());
        }
    }

    /**
     * define imag, properties
     *
     * @param page
     */
    private DialogComponent createImag(Page page) {
        final DialogComponent imag = page.getImag();

        // Each reserved global name is bound to JsImag's function of that name and hidden from
        // enumeration.
        imag.defineFunctionProperties(JsBridgeHelper.reservedGlobals, JsImag.class, ScriptableObject.DONTENUM);

        // $imag refers to the scope object itself, so scripts can reach it by name.
        imag.put("$imag", imag, imag);

        return imag;
    }

    /**
     * parse the imag root element of the page
     *
     * @param page as this
     * @param doc parsed page document
     */
    private void loadImagElement(Page page, Document doc) {
        try {
            // The path is relative to the document node, so it finds only a root element named
            // imag; any other root leaves the page body unbuilt.
            final Element imagEl = (Element) doc.selectSingleNode("imag");
            if (imagEl != null) {
                new PageParser().parsePage(page, imagEl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * install imag services and page parameters
     *
     * @param page as this
     */
    private void installServices(Page page) {
        // Each service is registered under a constructor name and stored under a $-prefixed name,
        // for example JsHttp as Http and $http.
        JsBridgeHelper.defineOnViewAndStore(page, JsHttp.class, "Http", "$http");
        JsBridgeHelper.defineOnViewAndStore(page, JsPhone.class, "Phone", "$phone");
        JsBridgeHelper.defineOnViewAndStore(page, JsUtil.class, "Util", "$util");
        JsBridgeHelper.defineOnViewAndStore(page, JsSys.class, "Sys", "$sys");
        installParams(page);
    }

    private void loadTemplates(Page page, Document doc) {
        for (Element template : (List<Element>) doc.selectNodes("//template")) {
            try {
                // Templates are built with no parent, and a failing template is printed while the
                // rest still load.
                new TemplateBuilder().build(page, null, template);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void installParams(Page page) {
        // $param is created on every call, so scripts get an empty object even when the params map
        // is null or empty.
        Scriptable jsObject = page.getJsContext().newObject(page.getImag());
        page.getImag().put("$param", page.getImag(), jsObject);
        // fill parameters
        if (page.getParams() != null) {
            for (Map.Entry<String, String> entry : page.getParams().entrySet()) {
                // Each parameter becomes a property named by its key; for example, params {id=7}
                // gives $param an id property.
                ComponentBase.putProperty(jsObject, entry.getKey(), entry.getValue());
            }
        }
    }

    private void runScripts(Page page, Document doc) {
        // Scripts run after the root element and the templates are built, so the views built from
        // the markup already exist when they execute.
        for (Element scriptEl : (List<Element>) doc.selectNodes("//script")) {
            try {
                JsBridgeHelper.runJs(page.getImag(), scriptEl.getText());
            } catch (Exception e) {
                ErrorDialogs.handleException(page, e);
            }
        }
    }

    private void relayoutViews(Page page) {
        // Each bound widget relays out its relative view once, after the scripts have run and the
        // document is stored.
        for (ClickableWidget binding : page.getBindings()) {
            binding.relayoutRelativeView();
        }
    }

    /**
     * Parses the page source and sets up scripts, styles, templates and views.
     */
    public void load(Page page, String source) {
        Document doc = null;

        try {
            // A parse failure leaves doc null, so the dialog is the only result and the page gets
            // no scope setup.
            doc = DocumentHelper.parseText(source);
        } catch (DocumentException e) {
            ErrorDialogs.showSourceErrorDialog(page, e, source);
        }

        if (doc != null) {
            // The scope is prepared before any markup is processed, so the root element, the
            // templates and the scripts all run with the services, $param and i18n already
            // defined.
            createImag(page);

            // install services and i18n properties
            installServices(page);
            installI18n(page);

            // load global css
            loadStyles(page, doc);
            // load page imag element
            loadImagElement(page, doc);
            // load page template nodes
            loadTemplates(page, doc);

            // run all imag page script
            runScripts(page, doc);

            // The document is stored only after every step above has been attempted, including
            // steps that failed and were skipped.
            page.setDocument(doc);

            relayoutViews(page);
        }
    }
}
