/*
 * Reads validation rules from a dom4j element and attaches them to the matching fields of a
 * FormWidget. addValidations finds every field named by the element's inputName attribute and
 * gives each one its own FieldValidator as change listener. It then walks the element's children
 * and hands each recognised tag to one apply method, which configures that validator. Tag names
 * match case-insensitively, and unrecognised tags are skipped. Rule parameters go on as raw
 * attribute strings or as the whole child element, so parsing them is left to FieldValidator.
 */
package validation;

import com.telnevel.main.ui.FormField;
import com.telnevel.main.ui.FormWidget;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class FormValidationBuilder {
    /**
     * Set by the latest addValidations call and read only within it.
     */
    private String inputName;

    /**
     * Returns the child's errorMessage attribute, or null when dom4j finds no such attribute.
     */
    private String getErrorMessage(Element item) {
        return item.attributeValue("errorMessage");
    }

    private void applyPresence(FieldValidator fieldValidator, Element item) {
        // presence
        fieldValidator.setRequired(getErrorMessage(item));
    }

    /**
     * A blank match attribute adds nothing. Otherwise setMatch runs once for each non-null field
     * named by it, so a name shared by several fields gives several calls.
     */
    private void applyConfirmation(FieldValidator fieldValidator, Element item, FormWidget formWidget) {
        // confirmation
        String match = item.attributeValue("match");
        if (StringUtils.isNotBlank(match)) {
            List<FormField> matchTargetFields = formWidget.findFieldsByName(match);
            for (FormField matchTargetField : matchTargetFields) {
                if (matchTargetField != null) {
                    fieldValidator.setMatch(getErrorMessage(item), matchTargetField);
                }
            }
        }
    }

    /**
     * The pattern attribute is passed on as read, even when it is absent.
     */
    private void applyFormat(FieldValidator fieldValidator, Element item) {
        // format
        fieldValidator.setPattern(item.attributeValue("pattern"), getErrorMessage(item));
    }

    private void applyEmail(FieldValidator fieldValidator, Element item) {
        // email
        fieldValidator.setEmail(getErrorMessage(item));
    }

    /**
     * Number, length, inclusion and exclusion rules receive the whole element, so FieldValidator
     * reads their attributes itself.
     */
    private void applyNumber(FieldValidator fieldValidator, Element item) {
        // number
        fieldValidator.setNumeric(item);
    }

    private void applyLength(FieldValidator fieldValidator, Element item) {
        // length
        fieldValidator.setLength(item);
    }

    private void applyInclusion(FieldValidator fieldValidator, Element item) {
        // inclusion
        fieldValidator.setInclusion(item);
    }

    private void applyExclusion(FieldValidator fieldValidator, Element item) {
        // exclusion
        fieldValidator.setExclusion(item);
    }

    private void applyAcceptance(FieldValidator fieldValidator, Element item) {
        // acceptance
        fieldValidator.setAcceptance(getErrorMessage(item));
    }

	/**
	 * 为指定的表单域添加各种验证规则
	 */
	public void addValidations(Element fieldValidations, FormWidget formWidget) {
		inputName = fieldValidations.attributeValue("inputName");
		// A blank or missing inputName attaches nothing.
		if (StringUtils.isNotBlank(inputName)) {
            List<FormField> fieldsFound = formWidget.findFieldsByName(inputName);
            // Each matching field gets a separate validator, so several fields sharing one name
            // are validated independently.
            for(FormField formField : fieldsFound) {
                if (formField != null) {
                    // The raw onlyOnSubmit attribute string, possibly null, is handed to the
                    // field.
                    formField.clearWhenFalse(fieldValidations.attributeValue("onlyOnSubmit"));
                    FieldValidator fieldValidator = new FieldValidator(formWidget.getContext().getApplicationContext());
                    formField.setChangeListener(fieldValidator);
                    @SuppressWarnings("unchecked")
                    List<Element> items = fieldValidations.selectNodes("*");
                    for (Element item : items) {
                        String tagName = item.getName();
                        // Each branch ends with continue, so a child triggers at most one rule,
                        // and a tag matching none of them is ignored.
                        if ("presence".equalsIgnoreCase(tagName)) {
                            applyPresence(fieldValidator, item);
                            continue;
                        }
                        if ("format".equalsIgnoreCase(tagName)) {
                            applyFormat(fieldValidator, item);
                            continue;
                        }
                        if ("email".equalsIgnoreCase(tagName)) {
                            applyEmail(fieldValidator, item);
                            continue;
                        }
                        if ("confirmation".equalsIgnoreCase(tagName)) {
                            applyConfirmation(fieldValidator, item, formWidget);
                            continue;
                        }
                        if ("number".equalsIgnoreCase(tagName)) {
                            applyNumber(fieldValidator, item);
                            continue;
                        }
                        if ("length".equalsIgnoreCase(tagName)) {
                            applyLength(fieldValidator, item);
                            continue;
                        }
                        if ("inclusion".equalsIgnoreCase(tagName)) {
                            applyInclusion(fieldValidator, item);
                            continue;
                        }
                        if ("exclusion".equalsIgnoreCase(tagName)) {
                            applyExclusion(fieldValidator, item);
                            continue;
                        }
                        if ("acceptance".equalsIgnoreCase(tagName)) {
                            applyAcceptance(fieldValidator, item);
                            continue;
                        }
                    }
                }
            }
        }
	}

}
