/*
 * Turns script objects describing list rows into adapter items. create picks a section-header or
 * reuse-item script class and binds the node. Binding copies the node's attributes into fields and
 * recursively builds child items one level deeper. When FlexibleAdapter binds a row,
 * bindViewHolder goes through bindViewHolderItem to bindCell, which writes the row-level fields
 * and then the per-widget values from widgets onto the holder's named views. setProperty edits
 * widgets so a change shows on the next bind, and getWidgetProperty reads a value back by building
 * a throwaway cell from the item's template.
 */
package com.telnevel.main.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.promeg.pinyinhelper.Pinyin;
import com.telnevel.main.javascript.JsListReuseItem;
import com.telnevel.main.javascript.JsListSectionHeader;
import com.telnevel.main.javascript.JsWidget;
import com.orhanobut.logger.Logger;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import app.xml.ListItemParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.mozilla.javascript.ScriptableObject;

/**
 * Row model that FlexibleAdapter renders. It keeps the data read from a script object and writes
 * it onto a recycled JsListItem2 on every bind, so one cell can show many items in turn.
 */
public abstract class ReuseListItem extends JsWidget implements IExpandable, ISectionable {
	private String className;
	private String indexTitle;
	private String style;
	private boolean pinned;
	private boolean sectionHeader;
	/**
	 * Kept as raw script values, not converted to text.
	 */
	private Object checked;
	private Object indent;
	private Object onclick;
	private Object onlongclick;
	/**
	 * Per-widget overrides keyed by named-view id; each entry maps attribute names such as text,
	 * src or onclick to values, read by applyChildWidgets on every bind and written by
	 * setProperty.
	 */
	private NativeObject widgets;
	private NativeObject xmlNode;
	private JsListSectionHeader header;
	/**
	 * Filled from the node's items array by addSubItems; FlexibleAdapter reads it through
	 * getSubItems.
	 */
	private List<ReuseListItem> subItems = new ArrayList<ReuseListItem>();
	private JsList2 page;
	private String target;
	private String icon;
	private String badge;
	/**
	 * Both this and indexLetter are derived only by setIndexTitle.
	 */
	private String pinyin;
	private String indexLetter;
	private boolean hidden;
	private String href;
	private boolean draggable;
	/**
	 * Position in the list container's templates, taken from the node's template attribute
	 * (default 0); getWidgetProperty builds its cell from it.
	 */
	private int index;
	private boolean collapsed;

	/**
	 * 0 for items bound through bindXmlNode; each child gets its parent's level plus one.
	 */
	private int expansionLevel;

	public ReuseListItem() {

	}

	/**
	 * Only the first instanceof branch that matches runs, so a widget matching several branches
	 * gets just the earlier one's attributes. Each key is applied only when present and goes
	 * through String.valueOf, so a number 3 arrives as "3". Absent keys leave the widget as
	 * parseWidgetXmlNode left it, and text values pass through LanguageManager.translate first.
	 */
	private void applyAttributes(XmlWidget widget, Map<String, Object> attributes) {
		if (widget instanceof BadgeTextComponent) {
			BadgeTextComponent textComponent = (BadgeTextComponent) widget;
			Object val = attributes.get("maxlines");
			if (val != null) {
				textComponent.setMaxLines(String.valueOf(val));
			}
			val = attributes.get("copyable");
			if (val != null) {
				textComponent.setCopyable(String.valueOf(val));
			}
			val = attributes.get("text");
			if (val != null) {
				textComponent.setText(LanguageManager.getInstance().translate(String.valueOf(val)));
			}
		} else if (widget instanceof ImageComponent) {
			ImageComponent imageComponent = (ImageComponent) widget;
			Object val = attributes.get("effect");
			if (val != null) {
				imageComponent.setEffect(String.valueOf(val));
			}
			val = attributes.get("badge");
			if (val != null) {
				imageComponent.setBadge(String.valueOf(val));
			}
			val = attributes.get("isFillWidth");
			if (val != null) {
				imageComponent.setFillWidth(String.valueOf(val));
			}
			val = attributes.get("autoPlay");
			if (val != null) {
				imageComponent.setAutoPlay(String.valueOf(val));
			}
			val = attributes.get("repeat");
			if (val != null) {
				imageComponent.setRepeat(String.valueOf(val));
			}
			val = attributes.get("interval");
			if (val != null) {
				imageComponent.setInterval(String.valueOf(val));
			}
			val = attributes.get("onload");
			if (val != null) {
				imageComponent.setOnload(String.valueOf(val));
			}
			val = attributes.get("src");
			if (val != null) {
				imageComponent.setSrc(String.valueOf(val));
			}
		} else if (widget instanceof ImageComponent2) {
			ImageComponent2 imageComponent = (ImageComponent2) widget;
			Object val = attributes.get("effect");
			if (val != null) {
				imageComponent.setEffect(String.valueOf(val));
			}
			val = attributes.get("placeholder");
			if (val != null) {
				imageComponent.setPlaceholder(String.valueOf(val));
			}
			val = attributes.get("badge");
			if (val != null) {
				imageComponent.setBadge(String.valueOf(val));
			}
			val = attributes.get("isFillWidth");
			if (val != null) {
				imageComponent.setFillWidth(String.valueOf(val));
			}
			val = attributes.get("autoPlay");
			if (val != null) {
				imageComponent.setAutoPlay(String.valueOf(val));
			}
			val = attributes.get("repeat");
			if (val != null) {
				imageComponent.setRepeat(String.valueOf(val));
			}
			val = attributes.get("onload");
			if (val != null) {
				imageComponent.setOnload(String.valueOf(val));
			}
			val = attributes.get("cacheable");
			if (val != null) {
				imageComponent.setCacheable(String.valueOf(val));
			}
			val = attributes.get("src");
			if (val != null) {
				imageComponent.setSrc(String.valueOf(val));
			}
		} else if (widget instanceof BadgeButton) {
			BadgeButton button = (BadgeButton) widget;
			Object val = attributes.get("text");
			if (val != null) {
				button.setText(LanguageManager.getInstance().translate(String.valueOf(val)));
			}
			val = attributes.get("iconPosition");
			if (val != null) {
				button.setIconPosition(String.valueOf(val));
			}
			val = attributes.get("iconSpacing");
			if (val != null) {
				button.setIconSpacing(String.valueOf(val));
			}
			val = attributes.get("icon");
			if (val != null) {
				button.setIcon(String.valueOf(val));
			}
			val = attributes.get("target");
			if (val != null) {
				button.setTarget(String.valueOf(val));
			}
			val = attributes.get("href");
			if (val != null) {
				button.setHref(String.valueOf(val));
			}
			val = attributes.get("disabled");
			if (val != null) {
				button.setDisabled(String.valueOf(val));
			}
		} else if (widget instanceof ProgressWidget) {
			ProgressWidget progressWidget = (ProgressWidget) widget;
			Object val = attributes.get("percent");
			if (val != null) {
				progressWidget.setProgress(String.valueOf(val));
			}
			val = attributes.get("text");
			if (val != null) {
				progressWidget.setText(LanguageManager.getInstance().translate(String.valueOf(val)));
			}
		} else if (widget instanceof PlainValueInput) {
			PlainValueInput inputWidget = (PlainValueInput) widget;
			Object val = attributes.get("value");
			if (val != null) {
				inputWidget.applyValue(String.valueOf(val));
			}
		} else if (widget instanceof TextInput) {
			TextInput textInput = (TextInput) widget;
			Object val = attributes.get("value");
			if (val != null) {
				textInput.applyValue(String.valueOf(val));
			}
			val = attributes.get("text");
			if (val != null) {
				textInput.setText(LanguageManager.getInstance().translate(String.valueOf(val)));
			}
			val = attributes.get("remember");
			if (val != null) {
				textInput.setRemember(String.valueOf(val));
			}
			val = attributes.get("maxlength");
			if (val != null) {
				textInput.setMaxLength(String.valueOf(val));
			}
			val = attributes.get("placeholder");
			if (val != null) {
				textInput.setHint(String.valueOf(val));
			}
			val = attributes.get("readonly");
			if (val != null) {
				textInput.setReadOnly(String.valueOf(val));
			}
			val = attributes.get("disabled");
			if (val != null) {
				textInput.setDisabled(String.valueOf(val));
			}
			val = attributes.get("clearButton");
			if (val != null) {
				textInput.setClearButton(String.valueOf(val));
			}

			// These format checks are independent ifs inside the TextInput branch, so each applies
			// only to the subtype it tests.
			if (widget instanceof DateInput) {
				DateInput dateInput = (DateInput) widget;
				val = attributes.get("format");
				if (val != null) {
					dateInput.setDateFormat(String.valueOf(val));
				}
			}

			if (widget instanceof TimePickerInput) {
				TimePickerInput timePicker = (TimePickerInput) widget;
				val = attributes.get("format");
				if (val != null) {
					timePicker.setTimeFormat(String.valueOf(val));
				}
			}

			if (widget instanceof DateTimeInput) {
				DateTimeInput dateTimeInput = (DateTimeInput) widget;
				val = attributes.get("format");
				if (val != null) {
					dateTimeInput.setDateTimeFormat(String.valueOf(val));
				}
			}

		} else if (widget instanceof MultiLineTextWidget) {
			MultiLineTextWidget textWidget = (MultiLineTextWidget) widget;
			Object val = attributes.get("value");
			if (val != null) {
				textWidget.applyValue(String.valueOf(val));
			}
			val = attributes.get("text");
			if (val != null) {
				textWidget.setText(LanguageManager.getInstance().translate(String.valueOf(val)));
			}
			val = attributes.get("rows");
			if (val != null) {
				textWidget.setMinLines(String.valueOf(val));
			}
			val = attributes.get("maxrows");
			if (val != null) {
				textWidget.setMaxLines(String.valueOf(val));
			}
			val = attributes.get("remember");
			if (val != null) {
				textWidget.setRemember(String.valueOf(val));
			}
			val = attributes.get("maxlength");
			if (val != null) {
				textWidget.setMaxLength(String.valueOf(val));
			}
			val = attributes.get("placeholder");
			if (val != null) {
				textWidget.setHint(String.valueOf(val));
			}
			val = attributes.get("readonly");
			if (val != null) {
				textWidget.setReadOnly(String.valueOf(val));
			}
			val = attributes.get("disabled");
			if (val != null) {
				textWidget.setDisabled(String.valueOf(val));
			}
			val = attributes.get("clearButton");
			if (val != null) {
				textWidget.setClearButton(String.valueOf(val));
			}
			// Handlers are passed as the raw script value, not converted to text, unlike the radio
			// onchange below.
			val = attributes.get("onchange");
			if (val != null) {
				textWidget.setOnChange(val);
			}
			val = attributes.get("onfocus");
			if (val != null) {
				textWidget.setOnFocus(val);
			}
			val = attributes.get("onblur");
			if (val != null) {
				textWidget.setOnBlur(val);
			}
		} else if (widget instanceof CheckboxWidget) {
			CheckboxWidget checkbox = (CheckboxWidget) widget;
			Object val = attributes.get("value");
			if (val != null) {
				checkbox.applyValue(String.valueOf(val));
			}
			val = attributes.get("text");
			if (val != null) {
				checkbox.setText(LanguageManager.getInstance().translate(String.valueOf(val)));
			}
			val = attributes.get("checked");
			if (val != null) {
				checkbox.setChecked(String.valueOf(val));
			}
			val = attributes.get("remember");
			if (val != null) {
				checkbox.setRemember(String.valueOf(val));
			}
			val = attributes.get("disabled");
			if (val != null) {
				checkbox.setDisabled(String.valueOf(val));
			}
		} else if (widget instanceof RadioButtonWidget) {
			RadioButtonWidget radioWidget = (RadioButtonWidget) widget;
			Object val = attributes.get("value");
			if (val != null) {
				radioWidget.applyValue(String.valueOf(val));
			}
			val = attributes.get("checked");
			if (val != null) {
				radioWidget.applyChecked(String.valueOf(val));
			}
			val = attributes.get("remember");
			if (val != null) {
				radioWidget.setRemember(String.valueOf(val));
			}
			val = attributes.get("disabled");
			if (val != null) {
				radioWidget.setDisabled(String.valueOf(val));
			}
			val = attributes.get("onchange");
			if (val != null) {
				radioWidget.setOnChangeScript(String.valueOf(val));
			}
		}
	}

	/**
	 * Entries that are not script objects are skipped. Each child is always a ListReuseItem, never
	 * a section header, and is bound one level deeper, so nested items arrays recurse. Children
	 * are appended to subItems, which this method does not clear.
	 */
	private void addSubItems(NativeArray items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Object obj = items.get(i);
				if (obj instanceof NativeObject) {
					ReuseListItem item = (ReuseListItem) JsBridgeHelper.defineOnView(super.page, "ListReuseItem",
							JsListReuseItem.class);
					item.bindXmlNodeAtLevel((NativeObject) obj, this.expansionLevel + 1);
					subItems.add(item);
				}
			}
		}
	}

	private void applyChildWidgets(Map<String, XmlWidget> namedViews) {
		for (Map.Entry<String, XmlWidget> e : namedViews.entrySet()) {
			String valId = e.getKey();
			XmlWidget view = e.getValue();
			// The view is tied to this item and re-parsed from its template node first, so values
			// from an earlier item are replaced before this item's overrides apply.
			view.setReuseItem(this);
			view.parseWidgetXmlNode();
			NativeObject templateObj = JsBridgeHelper.getObject(widgets, valId);
			// Views with no entry in widgets keep their template values and get no id, handlers or
			// attributes from this item.
			if (templateObj == null) {
				continue;
			}

			Object val = templateObj.get("id");
			if (val != null) {
				view.setId(String.valueOf(val));
			}
			val = templateObj.get("name");
			if (val != null) {
				view.setName(String.valueOf(val));
			}
			val = templateObj.get("class");
			if (val != null) {
				view.setClassName(String.valueOf(val));
			}

			val = templateObj.get("role");
			if (val != null) {
				view.setRole(String.valueOf(val));
			}

			// Click handlers go to any ClickableWidget and focus and change handlers to any
			// TextInput, before the type-specific attributes.
			if (view instanceof ClickableWidget) {
				ClickableWidget viewWidget = (ClickableWidget) view;
				val = templateObj.get("onclick");
				if (val != null) {
					viewWidget.setOnclick(val);
				}

				val = templateObj.get("onlongclick");
				if (val != null) {
					viewWidget.setOnlongclick(val);
				}
			}

			if (view instanceof TextInput) {
				TextInput viewWidget = (TextInput) view;
				val = templateObj.get("onchange");
				if (val != null) {
					viewWidget.setOnChange(val);
				}

				val = templateObj.get("onfocus");
				if (val != null) {
					viewWidget.setOnFocus(val);
				}

				val = templateObj.get("onblur");
				if (val != null) {
					viewWidget.setOnBlur(val);
				}
			}

			if (view != null) {
				applyAttributes(view, templateObj);
			}

			// Style is applied last, after the type-specific attributes.
			val = templateObj.get("style");
			if (val != null) {
				view.setStyle(String.valueOf(val));
			}
		}
	}

	/**
	 * All seven values are written unconditionally, nulls included, unlike the per-widget
	 * attributes, which are skipped when absent.
	 */
	private void applyToCell(JsListItem2 listCell) {
		listCell.setClassName(this.className);
		listCell.setLink(this.href);
		listCell.setLinkTarget(this.target);
		listCell.setImageUrl(this.icon);
		listCell.setBadge(this.badge);
		listCell.setOnclick(this.onclick);
		listCell.setOnlongclick(this.onlongclick);
	}

	private void applyXmlAttributes(NativeObject templateObj) {
		// A missing template attribute selects template 0.
		this.setIndex(JsBridgeHelper.getIntOr(templateObj, "template", 0));
		this.setId(JsBridgeHelper.getString(templateObj, "id"));
		this.setClassName(JsBridgeHelper.getString(templateObj, "class"));
		this.setStyle(JsBridgeHelper.getString(templateObj, "style"));
		this.setHref(JsBridgeHelper.getString(templateObj, "href"));
		this.setTarget(JsBridgeHelper.getString(templateObj, "target"));
		this.setIcon(JsBridgeHelper.getString(templateObj, "icon"));
		this.setBadge(JsBridgeHelper.getString(templateObj, "badge"));
		// An absent or empty collapsed value becomes true, so parents start closed.
		this.setCollapsed(JsBridgeHelper.getString(templateObj, "collapsed"));
		this.checked = JsBridgeHelper.getValue(templateObj, "checked");
		this.indent = JsBridgeHelper.getValue(templateObj, "indent");
		// Draggable and sectionHeader default to false when absent.
		this.draggable = JsBridgeHelper.getBooleanOr(templateObj, "draggable", false);
		this.setSectionHeader(JsBridgeHelper.getBooleanOr(templateObj, "sectionHeader", false));

		String indexTitle = JsBridgeHelper.getString(templateObj, "indexTitle");
		if (!StringUtils.isNotEmpty(indexTitle)) {
			indexTitle = JsBridgeHelper.getString(templateObj, "indexTitle");
		}
		this.setIndexTitle(indexTitle);

		this.onclick = JsBridgeHelper.getValue(templateObj, "onclick");
		this.onlongclick = JsBridgeHelper.getValue(templateObj, "onlongclick");
		this.widgets = JsBridgeHelper.getObject(templateObj, "widgets");

		// Children are built last, after this item's own fields are set; expansionLevel must
		// already hold this item's level, which bindXmlNodeAtLevel sets first.
		NativeArray items = JsBridgeHelper.getArray(templateObj, "items");
		this.addSubItems(items);

	}

	/**
	 * The node's sectionHeader flag chooses the script class, so header rows and ordinary rows go
	 * through the same creation and binding path.
	 */
	public static ReuseListItem create(Page page, NativeObject xmlNode) {
		boolean sectionHeader = JsBridgeHelper.getBooleanOr(xmlNode, "sectionHeader", false);
		ReuseListItem item = (ReuseListItem) JsBridgeHelper.defineOnView(page,
				sectionHeader ? "ListSectionHeader" : "ListReuseItem",
				sectionHeader ? JsListSectionHeader.class : JsListReuseItem.class);
		item.bindXmlNode(xmlNode);
		return item;
	}

	public String getIndexLetter() {
		return indexLetter;
	}

	public JsList2 getListContainer() {
		return this.page;
	}

	public String getPinyin() {
		return pinyin;
	}

	/**
	 * Builds a fresh cell from this item's template and applies the overrides to it, so the result
	 * reflects widgets, not any on-screen cell. For propertyName "text" it calls the first public
	 * no-argument getText or isText found. Any exception, such as an unknown widgetId, is logged,
	 * and the call then returns null, as it does when no getter matches.
	 */
	public Object getWidgetProperty(String widgetId, String propertyName) {
		try {
			Element templateXml = page.getTemplates().get(this.index);
			JsListItem2 listCell = (JsListItem2) new ListItemParser().build(page.getPage(), page, templateXml);
			applyChildWidgets(listCell.getNamedViews());
			XmlWidget view = listCell.getNamedViews().get(widgetId);
			// Reflectively call the matching no-argument getter
			for (Method method : view.getClass().getMethods()) {
				if ((method.getName().equals("get" + StringUtils.capitalize(propertyName))
						|| method.getName().equals("is" + StringUtils.capitalize(propertyName)))
						&& method.getParameterTypes().length == 0) {
					return method.invoke(view);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void bindXmlNode(NativeObject xmlNode) {
		bindXmlNodeAtLevel(xmlNode, 0);
	}

	public void bindXmlNodeAtLevel(NativeObject xmlNode, int level) {
		// The level is stored first, so sub-items see it; the attributes are applied before the node
		// is stored.
		this.expansionLevel = level;
		this.applyXmlAttributes(xmlNode);
		this.xmlNode = xmlNode;
	}

	public void setPage(JsList2 page) {
		// The container is stored both as the list container that getListContainer returns and as
		// the widget parent.
		this.page = page;
		this.parent = page;
	}

	public void bindCell(JsListItem2 view) {
		// An item without a widgets object still sets the cell's link, icon, badge and handlers,
		// and its named views are reset to their template state.
		this.applyToCell(view);
		this.applyChildWidgets(view.getNamedViews());
	}

	public void setProperty(String widgetId, String propertyName, Object value) {
		// Creates widgets when missing. A missing widget entry is created on first use. The change
		// shows on the next bindCell, not immediately.
		if (widgets == null) {
			widgets = new NativeObject();
		}
		NativeObject obj = JsBridgeHelper.getObject(widgets, widgetId);
		if (obj == null) {
			obj = new NativeObject();
			widgets.defineProperty(widgetId, obj, ScriptableObject.DONTENUM);
		}
		// DONTENUM hides the entry from script enumeration; applyChildWidgets still finds it
		// because it looks entries up by id.
		obj.defineProperty(propertyName, value, ScriptableObject.DONTENUM);
	}

	/**
	 * Called from unbindViewHolder with the cast holder; does nothing here.
	 */
	public void releaseViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position) {

	}

	/**
	 * Binds the item the adapter holds at position, which need not be this one, onto the holder's
	 * cell and logs the bind time. The holder's widget must already be set through setWidget.
	 */
	public void bindViewHolderItem(FlexibleAdapter adapter, ViewHolder holder, int position, List list) {
		Logger.i("onBindViewHolder position:"+String.valueOf(position));
		long time1 = System.currentTimeMillis();
		ReuseListItem item = (ReuseListItem) adapter.getItem(position);
		if (item != null) {
			item.bindCell(holder.getWidget());
		}

		Logger.i("onBindViewHolder time:"+(System.currentTimeMillis() - time1));
	}

	public NativeObject getXmlNode() {
		return xmlNode;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public Object getOnclick() {
		return onclick;
	}

	/**
	 * Factory that createViewHolder calls; overriding it changes the holder type the adapter
	 * receives.
	 */
	public ViewHolder newViewHolder(View view, FlexibleAdapter adapter) {
		return new ViewHolder(view, adapter);

	}

	public Object getOnlongclick() {
		return onlongclick;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setSectionHeader(boolean sectionHeader) {
		this.sectionHeader = sectionHeader;
	}

	public void setCollapsed(String collapsed) {
		// Empty or null gives true; otherwise Boolean.parseBoolean decides, so "FALSE" gives
		// false, "True" gives true and "yes" gives false.
		this.collapsed = StringUtils.isEmpty(collapsed) ? true : Boolean.parseBoolean(collapsed);
	}

	public NativeObject getWidgets() {
		return widgets;
	}

	public void setIndexTitle(String indexTitle) {
		this.indexTitle = indexTitle;
		// An empty title leaves pinyin and indexLetter as they were.
		if (StringUtils.isNotEmpty(indexTitle)) {
			try {
				// The pinyin's first letter places the item in the alphabetical index
				pinyin = Pinyin.toPinyin(indexTitle, ",");
				// The first character of the pinyin string, upper-cased, is the candidate letter;
				// a conversion error is logged and keeps the earlier values.
				indexLetter = String.valueOf(Pinyin.toPinyin(indexTitle, ",").charAt(0)).toUpperCase();
				// A first letter not listed in JsList2.INDEX_LETTERS is grouped under "#".
				if (!ArrayUtils.contains(JsList2.INDEX_LETTERS, indexLetter)) {
					indexLetter = "#";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isDraggable() {
		return this.draggable;
	}

	@Override
	protected void setWidgetStyle(CssStyle cssStyle) {

	}

	public int getIndex() {
		return this.index;
	}

	@Override
	public int getExpansionLevel() {
		return expansionLevel;
	}

	@Override
	public IHeader getHeader() {
		return header;
	}

	@Override
	public int getLayoutRes() {
		return 0;
	}

	@Override
	public int getSpanSize(int spanCount, int position) {
		return 0;
	}

	@Override
	public List<ReuseListItem> getSubItems() {
		return subItems;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isExpanded() {
		// An item with no children always counts as expanded; otherwise this follows collapsed.
		if (this.subItems.size() == 0) {
			return true;
		}
		return !this.collapsed;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public boolean isSwipeable() {
		return false;
	}

	@Override
	public void setDraggable(boolean draggable) {
		this.draggable=draggable;

	}

	@Override
	public void setEnabled(boolean enabled) {

	}

	@Override
	public void setExpanded(boolean expanded) {

	}

	@Override
	public void setHeader(IHeader header) {
		// Any header that is not a JsListSectionHeader throws ClassCastException here.
		this.header = (JsListSectionHeader) header;
	}

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setStyle(String style) {
		this.style = style;
		// Only the display property is read: "none" hides the item, any other non-empty display
		// shows it, and a style without display leaves hidden unchanged.
		if (StringUtils.isNotEmpty(style)) {
			CssStyle cssStyle = new CssStyle(style);
			if (StringUtils.isNotEmpty(cssStyle.getProperty("display"))) {
				setHidden("none".equalsIgnoreCase(cssStyle.getProperty("display")));
			}
		}

	}

	@Override
	public void setSwipeable(boolean swipeable) {
	}

	@Override
	public boolean shouldNotifyChange(IFlexible newItem) {
		return false;
	}

	@Override
	public void unbindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position) {
		// Casts to this class's ViewHolder and forwards to releaseViewHolder.
		releaseViewHolder(adapter, (ViewHolder) holder, position);

	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
		// The cast assumes the holder came from createViewHolder through newViewHolder.
		bindViewHolderItem(adapter, (ViewHolder) holder, position, payloads);

	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {

		return newViewHolder(view, adapter);
	}

	/**
	 * Holds the recycled JsListItem2 cell that each bind rewrites.
	 */
	public static class ViewHolder extends ListHeaderItem.ExpandableItemViewHolder {
		private JsListItem2 widget;

		public ViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, true);
		}

		public JsListItem2 getWidget() {
			return widget;
		}

		public void setWidget(JsListItem2 widget) {
			this.widget = widget;
			// A named view called dragHandle becomes the drag handle only when it is an
			// ImageComponent; otherwise no handle is set here.
			XmlWidget dragHandleView = widget.getNamedViews().get("dragHandle");
			if (dragHandleView instanceof ImageComponent) {
				setDragHandleView(((ImageComponent) dragHandleView).getImageView());
			}
		}
	}

	/**
	 * The data argument is ignored; only the superclass constructor runs.
	 */
	public void jsConstructor(Object data) {
		super.jsConstructor();
	}

}
