/*
 * Script widget wrapping one of two menu views, ArcMenu when the type passed to jsConstructor is
 * "arc" and RayMenu otherwise. initMenu makes that choice once, and getMenu and getContainer
 * return whichever one exists. The menu sits in a full-size frame added to the activity's
 * path-menu frame, and a touch-down on that frame closes both the menu and its hint. Clicks on
 * items and on the main button call the script "onclick" function. Style sets layout, padding, dp
 * offsets and, for the ray menu only, item spacing.
 */
package com.telnevel.main.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telralor.ArcMenu;
import com.telralor.PathMenuIF;
import com.telralor.RayMenu;
import com.telnevel.main.javascript.JsWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

import res.R;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.ColorUtils;

public abstract class PathMenu extends JsWidget implements ChildContainer2 {

    private FrameLayout container;
    private ArcMenu arcMenu;
    private RayMenu rayMenu;
    private String buttonBackground;
    private String hintSource;

    private String direction;
    private String position;

    private Object clickTarget;

    private List<PathMenuItem> items = new ArrayList<PathMenuItem>();
    /**
     * A dp base added to the style's offset-y; setMenuPosition resets it to 0.
     */
    private int offsetY = 0;

    /**
     * Values are read as dp integers and converted to pixels; with offsetY 0, offset-y "12" passes
     * the pixel size of 12dp to setOffsetY.
     */
    private void applyOffsets(CssStyle style) {
        String value = style.getProperty("offset-x");
        if (StringUtils.isNotEmpty(value)) {
            int x = AppUtils.parseInt(value);
            this.getMenu().setOffsetX(AppUtils.dpToPxInt(this.context, x));
        }

        value = style.getProperty("offset-y");
        if (StringUtils.isNotEmpty(value)) {
            int y = offsetY + AppUtils.parseInt(value);
            this.getMenu().setOffsetY(AppUtils.dpToPxInt(this.context, y));
        }
    }

    /**
     * Only the ray menu has a child gap, so with an arc menu item-spacing is ignored.
     */
    private void applySpacing(CssStyle style) {
        if (this.rayMenu == null) return;
        String value = style.getProperty("item-spacing");
        if (StringUtils.isNotEmpty(value)) {
            int s = AppUtils.parseInt(value);
            this.rayMenu.setChildGap(AppUtils.dpToPxInt(this.context, s));
        }
    }

    /**
     * Matches "arc" case-sensitively; after this exactly one of arcMenu and rayMenu is non-null.
     */
    private void initMenu(String menuType) {

        this.container = new FrameLayout(this.context);
        if ("arc".equals(menuType)) this.arcMenu = new ArcMenu(this.context);
        else this.rayMenu = new RayMenu(this.context);

        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    getMenu().closeHint();
                    getMenu().close();
                }
                return false;
            }
        });
        this.container.addView(this.getContainer());

        // The activity layout must contain the main_pathmenu frame, which receives this menu's
        // frame at full size.
        FrameLayout fr = this.activity.findViewById(R.id.main_pathmenu);
        fr.addView(this.container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public PathMenuIF getMenu() {
        if (this.arcMenu != null) return this.arcMenu;
        return this.rayMenu;
    }

    /**
     * The click handler reads the item's click target when the click happens, so a target set
     * after adding still applies.
     */
    public void addMenuItem(final PathMenuItem pi) {
        this.items.add(pi);
        if (pi == null) return;
        this.getMenu().addItem(pi.getView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsBridgeHelper.callFunction(pi, "onclick", pi.getClickTarget());
            }
        });
    }

    @Override
    public void addChild(XmlWidget c) {

    }

    /**
     * Replaces the main button's click listener; the script is called with the object captured in
     * this call.
     */
    public void setClickTarget(final Object obj) {

        this.clickTarget = obj;
        this.getMenu().getButtonLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsBridgeHelper.callFunction(PathMenu.this, "onclick", obj);
            }
        });
    }

    /**
     * A null or empty value is stored but leaves the button background unchanged.
     */
    public void setButtonBackground(String value) {
        this.buttonBackground = value;
        if (StringUtils.isNotEmpty(value)) {
            Drawable drawable = AppUtils.createStateDrawable(this.page, value);
            this.getMenu().setButtonBackground(drawable);
        }
    }

    public RelativeLayout getContainer() {
        if (this.arcMenu != null) return this.arcMenu;
        return this.rayMenu;
    }

    /**
     * The view is removed straight from the menu container rather than through the menu's own
     * methods.
     */
    public void removeItem(PathMenuItem item) {
        if (item == null) return;
        this.items.remove(item);
        this.getContainer().removeView(item.getView());
    }

    /**
     * Unlike the button background, a null or empty value clears the hint image.
     */
    public void setHintSource(String value) {
        this.hintSource = value;
        if (StringUtils.isNotEmpty(value)) {
            Drawable drawable = AppUtils.createStateDrawable(this.page, value);
            this.getMenu().setHintSrc(drawable);
        }
        else this.getMenu().setHintSrc(null);
    }

    public String getButtonBackground() {
        return this.buttonBackground;
    }

    // Two comma-separated values passed to ArcMenu.setArc
    public void setArcParams(String value) {
        if (StringUtils.isNotEmpty(value)) {
            float a = 0, b = 0;
            StringTokenizer tk = new StringTokenizer(value, ",");
            if (tk.countTokens() > 1) {
                String arc1 = tk.hasMoreTokens() ? tk.nextToken().trim()
                        : null;
                String arc2 = tk.hasMoreTokens() ? tk.nextToken().trim()
                        : null;
                try {
                    a = Float.parseFloat(arc1);
                    b = Float.parseFloat(arc2);
                    if (this.arcMenu != null) this.arcMenu.setArc(a, b);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getHintSource() {
        return this.hintSource;
    }

    /**
     * The direction is always stored but is only passed on to a ray menu.
     */
    public void setDirection(String value) {
        this.direction = value;
        if (this.rayMenu != null) this.rayMenu.setDirection(value);
    }

    public void openMenu() {
        this.getMenu().open();
    }

    // Bottom positions reset the vertical offset when the page has a tab bar
    public void setMenuPosition(String value) {
        this.position = value;
        this.getMenu().setPosition(value);
        if ("BottomRight".equalsIgnoreCase(value)
                || "BottomRightVertical".equalsIgnoreCase(value)
                || "BottomLeft".equalsIgnoreCase(value)
                || "BottomLeftVertical".equalsIgnoreCase(value)) {
            if (this.page.getTabs() != null) {
                this.offsetY = 0;
                this.getMenu().setOffsetY(AppUtils.dpToPxInt(this.context, this.offsetY));
            }
        }
    }

    public void closeMenu() {
        this.getMenu().close();
    }

    public List<PathMenuItem> getItems() {
        return this.items;
    }

    @Override
    public View getView() {
        return this.container;
    }

    /**
     * Clears the list and every child view of the menu container in one step.
     */
    public void clearItems() {
        this.items.clear();
        this.getContainer().removeAllViews();
    }

    /**
     * The menu must be built here before anything calls getMenu or getContainer, since both return
     * null until then.
     */
    protected void jsConstructor(String menuType) {
        super.jsConstructor();
        this.initMenu(menuType);
    }

    /**
     * Layout and padding go to the menu view itself; offsets and spacing go through the menu's own
     * setters.
     */
    @Override
    protected void setWidgetStyle(CssStyle style) {
        ColorUtils.applyLayoutStyle(this.getContainer(), style);
        ColorUtils.applyPaddingStyle(this.getContainer(), style);
        this.applyOffsets(style);
        this.applySpacing(style);
    }
}
