/*
 * Builds a web view widget whose creation depends on its parent. Inside a RefreshContainer, it
 * takes that container's snap flag and keeps the container as its view holder; elsewhere snap is
 * false and the holder is null.
 */
package app.xml;

import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsWeb;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.RefreshContainer;
import com.telnevel.main.ui.WebViewWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class WebBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        boolean snap = parent instanceof RefreshContainer ? ((RefreshContainer) parent).isSnapEnabled() : false;
        // The snap flag and a null second entry are passed as creation arguments through
        // defineOnViewWithArgs.
        WebViewWidget webView = (WebViewWidget) JsBridgeHelper.defineOnViewWithArgs(page, "Web", new Object[]{snap, null}, JsWeb.class);
        webView.setViewHolder(parent instanceof RefreshContainer ? (RefreshContainer) parent : null);
        parseInto(webView, parent, node);
        return webView;
    }
}
