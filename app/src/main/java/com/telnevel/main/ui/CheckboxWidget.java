/*
 * Builds a form field shown either as a SwitchView beside a text label or as a plain CheckBox,
 * chosen once from type when the view is created. Taps reach script through the view's own change
 * listener, which fires onclick and then onchange, while setChecked and setDisabled set the view
 * from strings such as XML attributes. When checked, the field submits its name with submitValue,
 * which is "on" unless a value was given; when unchecked it submits nothing. Most methods branch
 * on whether switchView is null, so createComponentView must have run before they are called.
 */
package com.telnevel.main.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.view.SwitchView;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class CheckboxWidget extends FormField {
    private CheckBox checkBox;
    private SwitchView switchView;
    private LinearLayout container;
    private TextView label;
    private String type; // checkbox or switch
    /**
     * Script handler for onchange; parseWidgetXmlNode sets it to the raw onchange attribute text.
     */
    private Object changeHandler;
    /**
     * Mirrors the last setDisabled call; the switch listener checks switchView.isEnabled() instead
     * of this flag.
     */
    protected boolean disabled = false;
    private String text;
    /**
     * Value that getPair sends; it is set only through applyValue.
     */
    private String submitValue;
    private boolean dirty;

    @Override
    public void jsConstructor(String type) {
        // type is stored before the base constructor runs because createComponentView reads it to
        // choose between the switch layout and the checkbox.
        setType(type);
        super.jsConstructor();
    }

    /**
     * The value stored as "checked" under reusekey comes from isChecked(), the view's current
     * state. It is written only when a reuse item exists, and the onchange handler runs
     * afterwards.
     */
    private void notifyChanged(boolean isChecked) {
        ReuseListItem reuseItem = getReuseItem();
        if (reuseItem != null) {
            reuseItem.setProperty(reusekey, "checked", isChecked());
        }
        JsBridgeHelper.callFunction(CheckboxWidget.this, "onchange", changeHandler);
    }

    @Override
    protected View createComponentView() {
        // Only "switch", in any letter case, builds the switch layout; null, "checkbox" or any
        // other type gives a CheckBox.
        if ("switch".equalsIgnoreCase(type)) {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            switchView = new SwitchView(context);

            // The switch has a fixed size of 70 by 40 dp, converted to pixels for this context.
            switchView.setLayoutParams(new LinearLayout.LayoutParams(
                    AppUtils.dpToPxInt(context, 70),
                    AppUtils.dpToPxInt(context, 40)));

            switchView.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChanged(boolean isOn) {
                    // A disabled switch fires neither onclick nor onchange.
                    if (!switchView.isEnabled()) return;
                    // For every change the listener accepts, onclick fires before onchange.
                    fireClick();
                    notifyChanged(isOn);
                }
            });
            container.addView(switchView);
            label = new TextView(context);
            label.setTextSize(16);
            label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            container.addView(label);
            return container;
        }
        checkBox = new CheckBox(context);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        checkBox.setFocusable(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!compoundButton.isPressed()) return;  // react only to presses by the user
                // Because of the press check, setChecked and setCheckedState change the box
                // without firing onclick or onchange.
                fireClick();
                notifyChanged(isChecked);
            }
        });
        return checkBox;
    }

    private void fireClick() {
        JsBridgeHelper.fireClick(CheckboxWidget.this, onclick);
    }

    public String getText() {
        return text;
    }

    /**
     * label exists only in switch mode and checkBox only in checkbox mode, so this branch must
     * match the one createComponentView took.
     */
    public void setText(String text) {
        this.text = text;
        if (switchView != null) {
            label.setText(text);
        } else {
            checkBox.setText(text);
        }
    }

    @Override
    public void setOnclick(Object handler) {
        this.onclick = handler;
    }

    /*only for  API 21+ */
    private void applyButtonTint(String text) {
        if (StringUtils.isNotEmpty(text) &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // ColorStateList uses the first row whose states match, so a checked box takes the
            // parsed color and an unchecked one takes gray.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked},
            };
            int[] colors = new int[]{
                    ColorUtils.parseColor(text),
                    Color.GRAY,
            };
            ColorStateList list = new ColorStateList(states, colors);
            checkBox.setButtonTintList(list);
        }
    }

    private void applyTintColor(CssStyle style) {
        String tintColor = style.getProperty("tint-color");
        // An empty or missing tint-color leaves the current tint unchanged.
        if (StringUtils.isNotEmpty(tintColor)) {
            if (switchView != null) {
                // A color the switch cannot parse is logged and skipped, so the old tint stays.
                try {
                    switchView.setTintColor(ColorUtils.parseColor(tintColor));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                applyButtonTint(tintColor);
            }
        }
    }

    public void setChecked(String value) {
        setCheckedState(value, false);
    }

    public void setCheckedState(String value, boolean animated) {
        // The match ignores case: "true", "TRUE" or "checked" check the widget, and null, "",
        // "false" or any other text clear it. animated is used only by the switch.
        boolean isChecked = "true".equalsIgnoreCase(value) || "checked".equalsIgnoreCase(value);
        if (switchView != null) {
            switchView.setChecked(isChecked, animated);
        } else {
            checkBox.setChecked(isChecked);
        }
    }

    public boolean isChecked() {
        if (switchView != null) {
            return switchView.isChecked();
        } else {
            return checkBox.isChecked();
        }
    }

    public void setDisabled(String value) {
        // Uses the same rule as setCheckedState: "true" or "disabled" in any case disables the
        // widget, and any other value, including null, enables it.
        boolean isDisabled = "true".equalsIgnoreCase(value) || "disabled".equalsIgnoreCase(value);
        if (isDisabled) {
            disabled = true;
            if (switchView != null) {
                switchView.setEnabled(false);
            } else {
                checkBox.setEnabled(false);
            }
        } else {
            disabled = false;
            if (switchView != null) {
                switchView.setEnabled(true);
            } else {
                checkBox.setEnabled(true);
            }
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * set checkbox layout style
     */
    @Override
    protected void setWidgetStyle(CssStyle style) {
        View checkableView;
        // Border and background go on the switch or checkbox itself. Size goes on the outer view,
        // which in switch mode is the container holding both the switch and the label.
        if (switchView != null) {
            ColorUtils.applyBorder(switchView, style);
            ColorUtils.applyBackground(switchView, style);
            checkableView = container;
        } else {
            ColorUtils.applyBorder(checkBox, style);
            ColorUtils.applyBackground(checkBox, style);
            checkableView = checkBox;
        }
        ColorUtils.applySize(checkableView, style);
        ColorUtils.applyAppearance(componentView, style);
        ColorUtils.applyAlpha(componentView, style);
        // Text appearance, and for the switch also tint-color, are applied last through
        // setComponentStyle.
        setComponentStyle(style);
    }

    @Override
    protected void setComponentStyle(CssStyle style) {
        if (switchView != null) {
            // In switch mode the text style goes to the separate label; a checkbox carries its own
            // text.
            ColorUtils.applyAppearance(label, style);
            applyTintColor(style);
        } else {
            ColorUtils.applyAppearance(checkBox, style);
        }
    }

    public void setClickHandler(Object clickListener) {
        this.onclick = clickListener;
    }

    public void setChangeHandler(Object changeHandler) {
        this.changeHandler = changeHandler;
    }

    private void setType(String type) {
        this.type = type;
    }

    @Override
    public NameValuePair getPair() {
        // A blank name or an unchecked widget gives null, so only named, checked boxes are
        // submitted, as in HTML forms.
        if (StringUtils.isNotBlank(name) && isChecked()) {
            return new BasicNameValuePair(name, readValue());
        }
        return null;
    }

    @Override
    public String readValue() {
        return submitValue;
    }

    // in HTML <input type="checkbox" value="on" name="foo"/> has no value => "on"
    // or <input type="checkbox" value="male" name="foo"/> => "male"
    @Override
    public void applyValue(String value) {
        submitValue = StringUtils.isEmpty(value) ? "on" : value;
    }

    @Override
    public boolean isValid() {
        // Without a change listener the field is always valid; otherwise the validator receives
        // "true" or "false".
        return changeListener != null ? changeListener.validate(String.valueOf(isChecked())) : true;
    }

    @Override
    public void clear() {
        // todo checkbox clear ??
        dirty = true;
    }

    @Override
    public void parseWidgetXmlNode() {
        // Attributes are applied in this order: label text, submit value, checked, disabled, then
        // the onchange handler.
        setText(LanguageManager.getInstance().translate(node.getText()));
        applyValue(node.attributeValue("value"));
        setChecked(node.attributeValue("checked"));
        setDisabled(node.attributeValue("disabled"));
        setChangeHandler(node.attributeValue("onchange"));
    }
}
