/*
 * Exposes a list component to scripts as "List". It works in one of two modes chosen by isReuse.
 * Without reuse, it holds JsListItem children and items built from XML text. With reuse, it holds
 * ReuseListItem records created from script maps, and changes are followed by notifyDataChanged.
 * The static add, addMore and update functions sort their arguments by count and runtime type. An
 * index argument that cannot be parsed falls back to the current item count.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

import app.util.AppUtils;
import app.util.JsBridgeHelper;

import com.telnevel.main.ui.JsList2;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.ReuseListItem;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;

public class JsList extends JsList2 {
    /**
     * Accepts (item) or (item, index). Non-reuse mode adds only JsListItem values and returns
     * before notifyDataChanged. Reuse mode wraps a NativeObject and then notifies.
     */
    public static Object jsFunction_add(Context cx, Scriptable thisObj,
                                        Object[] args, Function funObj) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        JsList2 list = (JsList2) thisObj;
        if (args.length == 1) {
            Object item = args[0];
            // JsListItem
            if (!list.isReuse()) {
                // Without reuse, a value that is not a JsListItem is ignored. The method returns
                // before notifyDataChanged, because only reuse-mode data needs that refresh.
                if (item instanceof JsListItem)
                    list.addComponent((JsListItem) item);
                return thisObj;
            } else if (list.isReuse() && item instanceof NativeObject) {
                // Each map becomes a record built for the calling page, and setPage then links the
                // record to this list.
                ReuseListItem itemPojo = ReuseListItem.create(page, (NativeObject) item);
                itemPojo.setPage(list);
                list.addReuseItem(itemPojo);
            } else
                return thisObj;
        } else if (args.length == 2) {
            Object item = args[0];
            // A missing or unparsable index falls back to getItemCount. For example, add(item,
            // "x") on a list of 5 items uses index 5.
            int index = AppUtils.parseIntOrDefault(String.valueOf(args[1]), list.getItemCount());
            if (!list.isReuse()) {
                // JsListItem
                if (item instanceof JsListItem)
                    list.insertComponent((JsListItem) item, index);
                return thisObj;
            } else if (list.isReuse() && item instanceof NativeObject) {
                ReuseListItem itemPojo = ReuseListItem.create(page, (NativeObject) item);
                itemPojo.setPage(list);
                list.insertReuseItem(itemPojo, index);
            } else
                return thisObj;
        } else {
            return thisObj;
        }

        // Only the two reuse-mode branches reach this point. Every other path has already
        // returned.
        list.notifyDataChanged();
        return thisObj;
    }

    /**
     * Non-reuse mode treats the data as XML text, turning any value into a string. Reuse mode
     * requires a NativeObject and notifies only then.
     */
    public static Object jsFunction_addMore(Context cx, Scriptable thisObj,
                                            Object[] args, Function funObj) {
        JsList2 list = (JsList2) thisObj;

        if (args.length == 1) {
            Object data = args[0];

            if (!list.isReuse()) {
                // Without reuse, any value is converted with String.valueOf and read as XML items,
                // so an object argument becomes its string form.
                list.appendXmlItems(String.valueOf(data));
                return thisObj;
            } else if (list.isReuse() && data instanceof NativeObject) {
                list.appendItems((NativeObject) data);
            } else
                return thisObj;
        } else if (args.length == 2) {
            Object data = args[0];
            // An unparsable index defaults to the item count, as in add.
            int index = AppUtils.parseIntOrDefault(String.valueOf(args[1]), list.getItemCount());

            if (!list.isReuse()) {
                list.loadXmlItems(String.valueOf(data), index);
                return thisObj;
            } else if (list.isReuse() && data instanceof NativeObject) {
                list.insertItems((NativeObject) data, index);
            } else
                return thisObj;
        } else {
            return thisObj;
        }
        list.notifyDataChanged();
        return thisObj;
    }

    /**
     * Clears and reloads through addMore only for a single string or NativeObject; other calls leave
     * the list untouched. In reuse mode a string clears the list and adds nothing.
     */
    public static Object jsFunction_update(Context cx, Scriptable thisObj,
                                           Object[] args, Function funObj) {
        // The cast is to JsList, not JsList2, because jsFunction_clear is defined on this class.
        JsList list = (JsList) thisObj;
        if (args.length == 1) {
            Object data = args[0];
            if (data instanceof String || data instanceof NativeObject) {
                // The list is cleared before the reload. In reuse mode a string argument clears
                // the list, but addMore accepts only maps in that mode, so the list stays empty.
                list.jsFunction_clear();
                return jsFunction_addMore(cx, thisObj, args, funObj);
            }
        }

        return thisObj;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public String getClassName() {
        return "List";
    }

    public void jsFunction_addTop(Object item) {
        // The item is resolved through page.$ in both modes. In reuse mode the raw item must still
        // be a map for anything to be added.
        XmlWidget xmlWidget = page.$(item);
        if (!isReuse()) {
            // JsListItem
            if (xmlWidget instanceof JsListItem) {
                JsListItem componentItem = (JsListItem) xmlWidget;
                this.prependComponent(componentItem);
            }
        } else if (isReuse() && item instanceof NativeObject) {// ReuseListItem
            ReuseListItem itemPojo = ReuseListItem.create(page, (NativeObject) item);
            itemPojo.setPage(this);
            this.prependReuseItem(itemPojo);
            notifyDataChanged();
        }
    }

    public void jsFunction_addTopMore(Object data) {
        // Unlike addMore, the non-reuse branch here accepts only a Java String and does not
        // convert other values.
        if (!isReuse() && data instanceof String) {
            prependXmlItems((String) data);

        } else if (isReuse() && data instanceof NativeObject) {// ReuseListItem
            prependItems((NativeObject) data);
            notifyDataChanged();
        }
    }

    public void jsFunction_clear() {
        // Only reuse mode calls notifyDataChanged after clearing.
        if (!isReuse()) {
            clearComponents();
        } else {
            clearReuseItems();
            notifyDataChanged();
        }
    }

    /**
     * #func List.hasMore
     */
    public boolean jsFunction_hasMore() {
        // StringUtils.isNotBlank returns false for null, for an empty string and for whitespace
        // only, so only a real more link counts.
        return StringUtils.isNotBlank(getMore());
    }

    /**
     *
     * @param item 可以是 item 或者 index
     */
    public void jsFunction_remove(Object item) {
        XmlWidget component;
        if (!isReuse()) {
            // JsListItem
            if ((item instanceof Integer) || (item instanceof Double)) {
                this.removeComponentAt(AppUtils.parseInt(String.valueOf(item)));
            } else {
                component = page.$(item);

                // A looked-up component that is not a JsListItem is left in place.
                if (component instanceof JsListItem)
                    this.removeComponent((JsListItem) component);
            }
        }
    }

    /**
     * #func List.scrollToBottom
     */
    public void jsFunction_scrollToBottom() {
        this.scrollToBottom();
    }

    /**
     * #func List.scrollToItem
     *
     * @param item     将要移动到的 item 或其索引
     */
    public void jsFunction_scrollToItem(Object item) {//参数可以为 index: Number 或者 item: item ,Object*
        // A number scrolls to that position and a ReuseListItem scrolls to its record. Any other
        // value, including a JsListItem, is ignored.
        if ((item instanceof Integer) || (item instanceof Double)) {
            this.scrollToPosition(AppUtils.parseInt(String.valueOf(item)));
        } else if(item instanceof ReuseListItem){
            this.scrollToItem((ReuseListItem) item);
        }
    }


    /**
     *#func List.scrollToTop
     */
    public void jsFunction_scrollToTop() {
        this.scrollToTop();
    }


    /**
     * #prop List.items
     */
    public NativeArray jsGet_items() {
        // The NativeArray is built from a new array on each call.
        return new NativeArray(getItems().toArray(new Object[0]));
    }

    /**
     * #prop List.length
     */
    public Integer jsGet_length() {
        // The length is the size of the getItems collection, the same collection that items copies
        // into a script array.
        return getItems().size();
    }

    /**
     * #prop List.more
     */
    public String jsGet_more() {
        return super.getMore();
    }

    /**
     * #prop List.scrollbar
     */
    public String jsGet_scrollbar() {
        // Returns the string form of the current index mode. The setter passes the assigned value
        // as a string to setIndexMode for conversion.
        return getIndexMode().toString();
    }

    /**
     * #prop List.more setter
     */
    public void jsSet_more(Object link) {
        // The link is stored in string form, and hasMore later reads it back through getMore.
        setMore(String.valueOf(link));
    }

    public void jsSet_scrollbar(Object mode) {
        setIndexMode(String.valueOf(mode));
    }

}
