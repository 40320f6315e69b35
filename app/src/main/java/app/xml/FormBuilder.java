/*
 * Builds a form widget from an XML element and fills it in two passes. Its attributes are
 * translated through LanguageManager before being set, and the form becomes the page's current
 * form. Every child except validation elements is then built into a view and handed to
 * setFormConfig. Validation children are processed last by FormValidationBuilder.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsForm;
import com.telnevel.main.ui.FormWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import validation.FormValidationBuilder;

public class FormBuilder extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        FormWidget form = (FormWidget) JsBridgeHelper.defineOnView(page, "Form", JsForm.class);
        // The parent, if any, is linked to this form, and the page's current form is set, before any
        // child element is built.
        if (parent != null) {
            parent.setForm(form);
        }
        super.parseInto(form, parent, node);

        form.setFormId(LanguageManager.getInstance().translate(node.attributeValue("action")));
        form.setTarget(LanguageManager.getInstance().translate(node.attributeValue("target")));
        form.setMultipart(LanguageManager.getInstance().translate(node.attributeValue("multipart")));
        form.setOnSubmit(LanguageManager.getInstance().translate(node.attributeValue("onsubmit")));

        String title = LanguageManager.getInstance().translate(node.attributeValue("progress"));
        // A null, empty or whitespace-only progress attribute falls back to the translated prompt
        // attribute, so progress="Sending" is used over any prompt, while progress=" " uses the
        // prompt.
        form.setTitles(StringUtils.isBlank(title) ? LanguageManager.getInstance().translate(node.attributeValue("prompt")) : title);

        page.setCurrentForm(form);

        for (Element child : (List<Element>) node.elements()) {
            if ("validation".equalsIgnoreCase(child.getName())) {
                continue;
            }
            // Each built child goes to setFormConfig rather than being added as a child, and the
            // skip test above ignores case.
            form.setFormConfig(ViewFactory.createView(page, form, child));
        }

        // This pass runs after all other children are built, so validation rules are attached to a
        // form whose contents already exist.
        for (Element child : (List<Element>) node.elements()) {
            if ("validation".equals(child.getName())) {
                FormValidationBuilder v = new FormValidationBuilder();
                v.addValidations(child, form);
            }
        }

        return form;
    }
}
