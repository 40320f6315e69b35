/*
 * A form field backed by an Android Spinner whose choices are SelectOption objects. options and
 * labels are parallel lists, with index i of each naming the same choice. getView builds the
 * ArrayAdapter on labels, selects the last option flagged selected, and installs a listener that
 * runs the change handler on each selection after the first. The handler is either a script string
 * or a script Function. getValue, getPair and isValid turn the selected position back into an
 * option value. createComponentView must run before any method that touches spinner.
 */
package com.telnevel.main.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.mozilla.javascript.Function;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import app.util.ErrorDialogs;
import res.R;
import app.util.ColorUtils;

public abstract class SpinnerWidget extends FormField {
    private Spinner spinner;
    private Object changeHandler;
    private List<String> labels = new ArrayList<String>();
    private List<SelectOption> options = new ArrayList<SelectOption>();
    protected boolean disabled = false;
    /**
     * Starts true so the selection getView makes on its own is swallowed; the first onItemSelected
     * or onNothingSelected clears it.
     */
    private boolean firstSelection = true;
    /**
     * 0 means no color is set; any other value is applied to the shown item's text on each
     * selection.
     */
    private int selectedTextColor = 0;

    @Override
    protected View createComponentView() {
        this.spinner = new Spinner(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(layoutParams);
        return spinner;
    }

    @Override
    public String getValue() {
        int position = spinner.getSelectedItemPosition();
        // getSelectedItemPosition returns a negative position when nothing is selected; that case
        // and an empty option list both give null.
        if (position < 0 || options.size() == 0)
            return null;
        return options.get(position).getValue();
    }

    @Override
    public void applyValue(String value) {
        if (value == null)
            return;
        Log.i("TAG", value);
        for (int i = 0; i < options.size(); i++) {
            SelectOption option = options.get(i);
            // Only the first option with an equal value is marked selected and shown. Other
            // options' flags are left as they are, and a value with no match changes nothing.
            if (value.equals(option.getValue())) {
                option.parseSelected("true");
                spinner.setSelection(i, true);
                break;
            }
        }
    }

    @Override
    public NameValuePair getPair() {
        // A blank name gives no pair; otherwise the pair's value can still be null when nothing is
        // selected.
        if (StringUtils.isBlank(this.name)) return null;
        return new BasicNameValuePair(this.name, getValue());
    }

    @Override
    public boolean isValid() {
        boolean pass = true;
        String value = getValue();
        // Without a changeListener, any value passes, null included.
        if (changeListener != null) {
            pass = changeListener.validate(value);
        }
        return pass;
    }

    @Override
    public void clear() {

    }

    private void notifyAdapterChanged() {
        // The adapter exists only after getView and is built on the labels list itself, so
        // notifying it is enough to show label changes.
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public String getPrompt() {
        // String.valueOf turns a null prompt into the text "null".
        return String.valueOf(this.spinner.getPrompt());
    }

    public void setSelectedIndex(int index) {
        if ((index > -1) && (index < this.options.size())) {
            this.spinner.setSelection(index);
        }
    }

    public void setChangeHandler(Function handler) {
        // A null handler is ignored, so whatever script or function was set before is kept.
        if (handler != null) {
            this.changeHandler = handler;
        }
    }

    public void addOption(SelectOption option) {
        if (option != null) {
            this.options.add(option);
            // Appends without notifying the adapter, which suits filling the list before getView
            // creates one.
            this.labels.add(option.getLabel());
        }
    }

    public void setPrompt(String prompt) {
        this.spinner.setPrompt(prompt);
    }

    public void removeOption(int index) {
        if ((index > -1) && (index < this.options.size())) {
            this.options.remove(index);
            this.labels.remove(index);
            notifyAdapterChanged();
        }
    }

    public void addOptionAndSelect(SelectOption option) {
        if (option != null) {
            this.options.add(option);
            this.labels.add(option.getLabel());
            notifyAdapterChanged();
        }
        // The last option whose selected flag is set wins; if none is set, the first item is
        // selected, without animation.
        int position = 0;
        for (int i = 0; i < this.options.size(); i++) {
            if (this.options.get(i).isSelected()) {
                position = i;
            }
        }
        this.spinner.setSelection(position, false);
    }

    public void setDisabled(String value) {
        // "true" or "disabled", in any case, disables the spinner; any other value, null included,
        // enables it.
        if (("true".equalsIgnoreCase(value)) || ("disabled".equalsIgnoreCase(value))) {
            this.disabled = true;
            this.spinner.setEnabled(false);
        } else {
            this.disabled = false;
            this.spinner.setEnabled(true);
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public int getSelectedIndex() {
        return this.spinner.getSelectedItemPosition();
    }

    public void setChangeScript(String onchange) {
        if (StringUtils.isNotEmpty(onchange)) {
            this.changeHandler = onchange;
        }
    }

    public void setPlaceholder(String prompt) {
        // Sets the same spinner prompt as setPrompt, so whichever call runs last is kept.
        this.spinner.setPrompt(prompt);
    }

    @Override
    public View getView() {
        // Each call installs a new adapter; the initial position is the last option flagged
        // selected, or 0 if none is.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int position = 0;
        for (int i = 0; i < this.options.size(); i++) {
            if (this.options.get(i).isSelected()) {
                position = i;
            }
        }
        this.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinner.setFocusable(true);
                spinner.requestFocusFromTouch();
                spinner.clearFocus();
                // Returning false lets the spinner handle the touch itself after the focus calls.
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A nonzero color is applied to the selected item's view, which the cast requires
                // to be a TextView.
                if (selectedTextColor != 0 && view != null) {
                    ((TextView) view).setTextColor(selectedTextColor);
                }
                // the selection made while building the view does not fire the change handler
                if (!firstSelection) {
                    try {
                        // A string handler is evaluated with this widget as scope and "onchange"
                        // as the source name. A Function is called with the page as scope, this
                        // widget as this and no arguments. Any exception goes to ErrorDialogs
                        // instead of propagating.
                        if (changeHandler instanceof String) {
                            jsContext
                                    .evaluateString(SpinnerWidget.this, (String) changeHandler,
                                            "onchange", 0, null);
                            Log.i("TAG", (String) changeHandler);
                        } else if (changeHandler instanceof Function) {
                            ((Function) changeHandler)
                                    .call(jsContext, page, SpinnerWidget.this, new Object[]{});
                        }
                    } catch (Exception ex) {
                        ErrorDialogs.handleException(page, ex);
                    }

                } else {
                    firstSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // If nothing is selected at first, clearing the flag here lets the next real
                // selection run the handler.
                if (firstSelection) {
                    firstSelection = false;
                }
            }
        });
        spinner.setSelection(position, true);

        return super.getView();
    }


    public int getOptionCount() {
        return options.size();
    }


    public void clearOptions() {
        if (options.size() > 0) {
            options.clear();
            labels.clear();
            notifyAdapterChanged();
        }
    }

    /**
     * Returns the live list rather than a copy; changes made through it are not mirrored in
     * labels.
     */
    public List<SelectOption> getOptions() {
        return options;
    }

    @Override
    public void parseWidgetXmlNode() {
        // placeholder is set after prompt, so the placeholder value is the prompt the spinner
        // keeps.
        setPrompt(node.attributeValue("prompt"));
        setPlaceholder(node.attributeValue("placeholder"));
        setDisabled(node.attributeValue("disabled"));
        setChangeScript(node.attributeValue("onchange"));
    }

    @Override
    protected void setComponentStyle(CssStyle style) {
        ColorUtils.applyBorder(spinner, style);
        ColorUtils.applyBackground((View) spinner, style);
        // A color that fails to parse is printed and ignored, leaving selectedTextColor as it was.
        String textColor = style.getProperty("color");
        if (StringUtils.isNotBlank(textColor)) {
            try {
                int color = ColorUtils.parseColor(textColor);
                selectedTextColor = color;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
