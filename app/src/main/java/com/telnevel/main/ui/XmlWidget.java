/*
 * Base for page widgets built from a dom4j XML element. parseXmlNode copies the node, parent, tag
 * and common attributes, stores gesture and text-input handler strings for matching subclasses,
 * then hands off to parseWidgetXmlNode for subclass parsing. Styles come from page stylesheet
 * rules matching the tag, id or class, with the inline style attribute parsed over them, and each
 * style change is pushed to the subclass through setWidgetStyle. Setting an id, a radio-button
 * name, a parent inside a form or a reuse key inside a list item also registers the widget with
 * the page, form or list item.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewParent;

import com.telnevel.main.javascript.JsAnimator;
import app.util.JsBridgeHelper;
import app.util.AppUtils;
import org.mozilla.javascript.NativeObject;
import com.orhanobut.logger.Logger;
import com.steadystate.css.dom.CSSStyleRuleImpl;
import com.steadystate.css.dom.CSSValueImpl;
import com.steadystate.css.format.CSSFormat;
import com.steadystate.css.parser.selectors.ClassConditionImpl;
import com.steadystate.css.parser.selectors.ConditionalSelectorImpl;
import com.steadystate.css.parser.selectors.ElementSelectorImpl;
import com.steadystate.css.parser.selectors.IdConditionImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

public abstract class XmlWidget extends PageComponent implements
		ViewProvider {
	// base attribute
	protected String tag;
	protected String id;
	protected String name;
	protected String className;
	protected String role;
	protected String reusekey;
	// style
	protected CssStyle style;
	// dom4j
	protected Element node;

	/**
	 * Enclosing widget; bringToFront stops at its view, and setParent copies its form.
	 */
	protected XmlWidget parent;
	private Animator animator;
	protected ReuseListItem reuseItem;

	protected FormWidget form;

	public XmlWidget() {
		super();

	}

	public XmlWidget(Page page) {
		super(page);

	}

	 

	public boolean isFillWidth() {
		return false;
	}

	public boolean isFillHeight() {
		return false;
	}

	// these methods should be overriden by sub classes
	public void parseWidgetXmlNode() {

	}

	/**
	 * Copies every property of the rule's declaration into style2 in declaration order, writing
	 * each value as CSS text with RGB colours in hex form.
	 */
	private void addStyleValue(CssStyle style2, CSSStyleRuleImpl cssRulenode) {

		CSSStyleDeclaration styleDeclaration = cssRulenode.getStyle();
		for (int i = 0; i < styleDeclaration.getLength(); i++) {
			String propertyName = styleDeclaration.item(i);
			CSSValueImpl cssValueImpl = (CSSValueImpl) styleDeclaration
					.getPropertyCSSValue(propertyName);
			Logger.i("propertyValue:%s", cssValueImpl.getCssText(new CSSFormat()
					.setRgbAsHex(true)));

			style2.setProperty(propertyName, cssValueImpl.getCssText(new CSSFormat()
			.setRgbAsHex(true)));
		}

	}

	/**
	 * Walks up the parent chain recursively and returns the nearest ancestor that is a
	 * JsListItem2, or null at the top; the widget passed in is not itself checked.
	 */
	private JsListItem2 getListItem(XmlWidget xmlWidget) {

		XmlWidget parent = xmlWidget.getParent();
		if (parent != null) {

			if (parent instanceof JsListItem2) {
				return (JsListItem2) parent;
			} else {
				return getListItem(parent);
			}

		} else {
			return null;
		}
	}

	/**
	 * Collects declarations from each style rule whose selector is a bare element name equal to
	 * tag, or a single id or class condition equal to id or className, all compared ignoring case;
	 * other selector kinds are skipped. The class test compares the whole attribute, so class="a
	 * b" matches neither .a nor .b. For a button node with class "primary", rules for button and
	 * .primary are both merged, in sheet order.
	 */
	private CssStyle getWidgetStyle() {

		CssStyle style = new CssStyle();
		CSSStyleSheet cssStyleSheet = page.getStyleSheet();

		if (cssStyleSheet != null) {

			CSSRuleList cssRuleList = cssStyleSheet.getCssRules();

			for (int i = 0; i < cssRuleList.getLength(); i++) {

				CSSRule cssRule = cssRuleList.item(i);
				if (cssRule instanceof CSSStyleRuleImpl) {

					CSSStyleRuleImpl cssRulenode = (CSSStyleRuleImpl) cssRule;

					SelectorList selectorList = cssRulenode.getSelectors();

					for (int j = 0; j < selectorList.getLength(); j++) {

						Selector selector = selectorList.item(j);
						if (selector instanceof ElementSelectorImpl) {
							ElementSelectorImpl elementSelector = (ElementSelectorImpl) selector;
							if (StringUtils.isNotEmpty(tag)
									&& tag.equalsIgnoreCase(elementSelector
											.getLocalName())) {

								addStyleValue(style, cssRulenode);
							}

						}

						else if (selector instanceof ConditionalSelectorImpl) {

							ConditionalSelectorImpl conditionalSelectorImpl = (ConditionalSelectorImpl) selector;
							Condition condition = conditionalSelectorImpl
									.getCondition();

							if (condition instanceof IdConditionImpl) {
								IdConditionImpl idCondition = (IdConditionImpl) condition;
								if (StringUtils.isNotEmpty(id)
										&& id.equalsIgnoreCase(idCondition
												.getValue())) {
									addStyleValue(style, cssRulenode);
								}
							}

							else if (condition instanceof ClassConditionImpl) {
								ClassConditionImpl classCondition = (ClassConditionImpl) condition;
								if (StringUtils.isNotEmpty(className)
										&& className
												.equalsIgnoreCase(classCondition
														.getValue())) {

									addStyleValue(style, cssRulenode);
								}
							}

						}
					}

				}
			}
		}

		// Null, returned when no stylesheet exists or nothing matched, tells setStyle to build the
		// style from the inline text alone.
		return style.getEntries().size() == 0 ? null : style;

	}

	/**
	 * The animator is created once through JsBridgeHelper and reused. With no view nothing runs,
	 * and the result is null if no animator was made before.
	 */
	public Animator animate(NativeObject animationConfig) {
		if (getView() != null) {
			if (animator == null) {
				animator = (Animator) JsBridgeHelper.defineOnView(page,
						"Animator", JsAnimator.class);
			}

			animator.animate(getView(), animationConfig);
		}
		return animator;
	}

	/**
	 * Raises the view within its parent, then that parent within its own parent, climbing until
	 * the parent reached is the parent widget's view or not a View. The parent widget must be set
	 * whenever the view sits in a View, since its view is compared on each step.
	 */
	protected void bringToFront() {
		View view = getView();
		if (view != null) {
			while (true) {
				ViewParent parent = view.getParent();
				if (parent != null) {
					parent.bringChildToFront(view);
				} else {
					return;
				}

				if (parent instanceof View
						&& parent != this.parent.getView()) {
					view = (View) parent;
				} else {

					return;
				}
			}
		}
	}

	abstract protected void setWidgetStyle(CssStyle style);

	@Override
	public String getClassName() {
		return className;
	}

	public String getCss(String key) {
		if (style == null) {
			return null;
		}
		return style.getProperty(key);
	}

	public FormWidget getForm() {
		return form;
	}

	/**
	 * Measured height converted from pixels to dp; it is 0 while there is no view.
	 */
	public int getHeight() {
		int height = 0;
		if (getView() != null) {
			height = AppUtils.pxToDp(context, getView().getHeight());
		}
		return height;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Element getNode() {
		return node;
	}

	public XmlWidget getParent() {
		return parent;
	}

	public ReuseListItem getReuseItem() {
		return reuseItem;
	}

	public String getReuseKey() {
		return reusekey;
	}

	public String getRole() {
		return role;
	}

	/**
	 * Creates an empty style on demand so callers never get null, unlike getCss and
	 * getStyleString.
	 */
	public CssStyle getStyle() {
		if (style == null) {
			style = new CssStyle();
		}
		return style;
	}

	public String getStyleString() {
		return style == null ? null : style.toString();
	}

	public String getTag() {
		return tag;
	}

	public int getWidth() {
		int width = 0;
		if (getView() != null) {
			width = AppUtils.pxToDp(context, getView().getWidth());
		}
		return width;
	}

	@Override
	protected void jsConstructor() {
		super.jsConstructor();
	}

	public void parseXmlNode(XmlWidget parent, Element node) {

		// set node
		setNode(node);
		// set parent
		setParent(parent);

		// set tag
		setTag(node.getName());

		// common attributes
		setId(node.attributeValue("id"));
		// Order matters: tag, id and class must be set before setStyle because stylesheet matching
		// reads all three, and the parent must be set before setReusekey, which searches ancestors
		// for a list item.
		setName(node.attributeValue("name"));
		setClassName(node.attributeValue("class"));
		setStyle(node.attributeValue("style"));
		setRole(node.attributeValue("role"));
		setReusekey(node.attributeValue("reusekey"));

		// Handlers are stored as the raw attribute strings, which are null when an attribute is
		// absent.
		if (this instanceof ClickableWidget) {
			ClickableWidget gestureWidget = (ClickableWidget) this;
			gestureWidget.setOnclick(node.attributeValue("onclick"));
			gestureWidget.setOnlongclick(node.attributeValue("onlongclick"));
			gestureWidget
					.setOndoubleclick(node.attributeValue("ondoubleclick"));
			gestureWidget.setOnrotate(node.attributeValue("onrotate"));
			gestureWidget.setOnscale(node.attributeValue("onscale"));
			gestureWidget.setOnswipeleft(node.attributeValue("onswipeleft"));
			gestureWidget.setOnswiperight(node.attributeValue("onswiperight"));
			gestureWidget.setOnswipeup(node.attributeValue("onswipeup"));
			gestureWidget.setOnswipedown(node.attributeValue("onswipedown"));
		}

		if (this instanceof TextInput) {
			TextInput widget = (TextInput) this;
			widget.setOnChange((Object) node.attributeValue("onchange"));
			widget.setOnFocus((Object) node.attributeValue("onfocus"));
			widget.setOnBlur((Object) node.attributeValue("onblur"));
		}

		

		// delegate sub class
		parseWidgetXmlNode();
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Merges the parsed declarations into the stored style but hands setWidgetStyle a style built
	 * from css alone, so the view receives only the new properties.
	 */
	public void setCss(String css) {
		if (style == null) {
			style = new CssStyle();
		}
		style.parseStyle(css);
		setWidgetStyle(new CssStyle(css));
	}

	/**
	 * Empty keys are ignored; otherwise the whole merged style is reapplied, not only the one
	 * property.
	 */
	public void setCss(String key, String value) {
		if (StringUtils.isEmpty(key)) {
			return;
		}

		if (style == null) {
			style = new CssStyle();
		}

		style.setProperty(key, value);
		setWidgetStyle(style);
	}
	
	/**
	 * Keys and values are read as strings. Entries with empty keys are skipped; each other entry
	 * is merged into the stored style and also collected into newStyle, and only newStyle is
	 * applied to the view.
	 */
	public void setCss(Map styles) {
	

		if (style == null) {
			style = new CssStyle();
		}
		
		CssStyle newStyle=new CssStyle();

		Iterator<Map.Entry<String, String>> iterator = styles.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> next = iterator.next();
			String key = next.getKey();
			String value = next.getValue();
			
			if (StringUtils.isNotEmpty(key)) {
				style.setProperty(key, value);
				newStyle.setProperty(key, value);
			}
		}
		
		setWidgetStyle(newStyle);
	}

	/**
	 * An empty key does nothing. For example, LayoutWidget's default background #E7E7E7 is stored
	 * only if no background is set yet, and the full style is then reapplied.
	 */
	public void setDefaultCss(String key, String value) {
		if (StringUtils.isEmpty(key)) {
			return;
		}
		// an already set value is kept
		if (style == null) {
			style = new CssStyle().setProperty(key, value);
		} else {
			if (StringUtils.isEmpty(style.getProperty(key))) {
				style = style.setProperty(key, value);
			}
		}
		setWidgetStyle(style);
	}

	/**
	 * For each default key that the stored style has a non-empty value for, that value is swapped
	 * in; keys only in the stored style are not added, and the stored style is not changed.
	 * Defaults color:red;width:10 with a stored color of blue apply color blue and width 10.
	 */
	public void setDefaultStyle(String cssString) {
		// already set values replace the defaults
		CssStyle styleTemp = new CssStyle(cssString);
		if (style != null) {
			Iterator<Map.Entry<String, String>> iterator = styleTemp
					.getEntries().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> next = iterator.next();
				String key = next.getKey();
				String existingValue = style.getProperty(key);
				if (StringUtils.isNotEmpty(existingValue)) {
					next.setValue(existingValue);
				}
			}
		}
		setWidgetStyle(styleTemp);
	}

	public void setForm(FormWidget form) {
		this.form = form;
	}

	/**
	 * Empty ids are ignored, so only widgets with an id are registered with the page, and the id
	 * is stored before the widget is registered.
	 */
	public void setId(String id) {

		if (StringUtils.isEmpty(id)) {
			return;
		}
		this.id = id;
		page.addWidget(this);
	}

	/**
	 * Radio buttons with a non-empty name are grouped on the page under that name.
	 */
	public void setName(String name) {
		this.name = name;
		if (StringUtils.isNotEmpty(name) && this instanceof RadioButtonWidget) {
			page.addRadioButton((RadioButtonWidget)this, name);
		}
	}

	public void setNode(Element node) {
		this.node = node;
	}

	/**
	 * Inherits the parent's form, replacing any form set earlier; with a null parent an earlier
	 * form is kept. A form field then adds itself to whichever form results.
	 */
	public void setParent(XmlWidget xmlWidget) {
		this.parent = xmlWidget;
		if (parent != null) {
			this.form = parent.form;
		}
		if (form != null && this instanceof FormField) {
			form.addField((FormField) this);
		}
	}

	public void setReuseItem(ReuseListItem reuseItem) {
		this.reuseItem = reuseItem;
	}

	/**
	 * The key is stored only when an enclosing list item exists, which then maps the key to this
	 * widget; otherwise the field is left unchanged.
	 */
	public void setReusekey(String reusekey) {
		if (StringUtils.isNotEmpty(reusekey)) {
			JsListItem2 listItem = getListItem(this);

			if (listItem != null) {
				listItem.putNamedView(reusekey, this);
				this.reusekey = reusekey;
			}
		}
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Replaces any earlier style: starts from the stylesheet matches and parses the inline text
	 * over them, or uses the inline text alone when nothing matched, then applies the result.
	 */
	public void setStyle(String style) {
		this.style = getWidgetStyle();

		if (this.style == null) {
			this.style = new CssStyle(style);
		} else {
			this.style.parseStyle(style);
		}

		setWidgetStyle(this.style);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	
}
