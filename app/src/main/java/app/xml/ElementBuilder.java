/*
 * Contract for turning one XML element into a page widget under a given parent.
 */
package app.xml;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public interface ElementBuilder {
    XmlWidget build(Page page, XmlWidget parent, Element node);
}
