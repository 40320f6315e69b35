/*
 * A JsAbstractContainer whose view is a LinearLayout built by createContainer, with children
 * aligned to the top left. addChild2 routes each ClickableWidget by its position to the fixed
 * layout, to a page binding, or into this container.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnevel.main.javascript.JsAbstractContainer;
import com.telnevel.main.javascript.JsList;
import res.R;
import app.util.AppUtils;

public class LinearContainer extends JsAbstractContainer {

    @Override
    protected View createComponentView() {
        LinearLayout rootView = createContainer();
        rootView.setGravity(Gravity.LEFT | Gravity.TOP);
        return rootView;
    }

    /**
     * Only ClickableWidget children are handled, and anything else is dropped. FIXED widgets go to
     * the activity's fixed layout and RELATIVE widgets to the page binding. Neither kind joins
     * children.
     */
    public void addChild2(XmlWidget child) {
        if (child instanceof ClickableWidget) {
            ClickableWidget gWidget = (ClickableWidget) child;
            if (gWidget.getPosition() == ClickableWidget.Position.FIXED) {
                RelativeLayout fixedLayout = (RelativeLayout) activity.findViewById(R.id.main_fixed);
                AppUtils.addChildView(fixedLayout, gWidget);
            } else if (gWidget.getPosition() == ClickableWidget.Position.RELATIVE) {
                this.page.addBinding(gWidget);
            } else {
                // Any position other than FIXED or RELATIVE makes the widget a real child: it
                // joins children, gets this as its parent, and its view goes into container.
                this.children.add(child);
                child.setParent(this);
                // A JsList that does not fill width is shrunk to wrap content. Its LinearLayout
                // gets wrap-content params, and the first child of its first child gets
                // wrap-content RelativeLayout params. The casts throw if the list's views are
                // nested differently.
                if (child instanceof JsList && !((JsList) child).isFillWidth()) {
                    LinearLayout view = (LinearLayout) child.getView();
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    int index = 0;
                    ((RelativeLayout) view.getChildAt(index)).getChildAt(index).setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                AppUtils.addChildView(container, child);
            }
        }

    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }


}
