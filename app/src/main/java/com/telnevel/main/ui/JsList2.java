/*
 * A list component built from script and XML that runs in one of two modes, chosen by setReuse.
 * With reuse on, a RecyclerView backed by a FlexibleAdapter holds ReuseListItem entries built from
 * script objects. Otherwise, JsListItem2 views are added directly to a vertical LinearLayout and
 * tracked in a parallel list. setReuse has to run before the reuse-mode methods and before
 * setIndexMode can build its letter slide bar, because it creates the recycler, the adapter and
 * their layout. In index mode, loaded batches are sorted and split by pinned letter headers, and
 * the slide bar jumps to those headers.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.javascript.JsListReuseItem;
import com.telnevel.main.javascript.JsListSectionHeader;
import com.king.view.slidebar.SlideBar;
import com.orhanobut.logger.Logger;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;

import res.R;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;
import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.ErrorDialogs;
import app.util.JsBridgeHelper;
import app.util.XmlParser;
import app.xml.ListItemParser;

/**
 * Implements the adapter's click callbacks, which route taps on adapter entries to the script
 * handler stored on each entry.
 */
public class JsList2 extends JsComponent implements FlexibleAdapter.OnItemClickListener,
        FlexibleAdapter.OnItemLongClickListener {

    /**
     * Letters shown on the slide bar in index mode, with "#" last to match sortItems, which orders
     * the "#" group after every other letter.
     */
    public static String[] INDEX_LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    /**
     * setIndexMode parses the strings "none", "fast" and "index", but toString returns the label,
     * so INDEX prints as "sort".
     */
    public enum IndexMode {
        DEFAULT("default"), NONE("none"), FAST("fast"), INDEX("sort");
        private String label;

        private IndexMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * setListStyle maps "nopadding" to TOOLBAR as well as "toolbar", and maps any unrecognised
     * string to PLAIN.
     */
    public enum Style {
        PLAIN("plain"), GROUP("group"), TRANSPARENT("transparent"), TOOLBAR("toolbar");
        private String label;

        private Style(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Root view returned by createComponentView. In non-reuse mode item views are its direct
     * children, at the same indices as in items. In reuse mode it holds listLayout.
     */
    private LinearLayout	  container;

    /**
     * Inflated in setReuse. It hosts the recycler, slide bar and overlay text, so initSlideBar and
     * initOverlayText need it to be non-null.
     */
    private RelativeLayout	  listLayout;

    private RecyclerView      recyclerView;

    /**
     * Selects the mode. Most item methods check it and do nothing when called in the other mode.
     */
    private boolean	          reuse;

    /**
     * Non-reuse entries, kept in the same order as the container's children, so removeComponentAt
     * can use one index for both.
     */
    private List<JsListItem2>	items		= new ArrayList<JsListItem2>();

    /**
     * Created only when setReuse receives "true"; otherwise it stays null and every reuse-mode
     * method that dereferences it would fail.
     */
    private FlexibleAdapter			listAdapter;

    private ListHeaderItem	  header;

    private ListFooterItem	  footer;

    /**
     * Overwritten by each loadItems or loadXmlItems call, even with null when the source has no
     * "more" value.
     */
    private String	          more;

    /**
     * Passed to JsBridgeHelper.callFunction as "onscrolltop" whenever a scroll event finds the
     * recycler unable to scroll further up.
     */
    private Object	          onScrollTop;

    private Object	          onScrollBottom;

    // slidebar
    private SlideBar	      slideBar;

    /**
     * Large centered letter shown while a finger is on the slide bar.
     */
    private TextView	      overlayText;

    private Style	          style		= Style.PLAIN;

    private IndexMode		  indexMode	= IndexMode.DEFAULT;

    /**
     * Template elements; findIndexTemplate returns the position of the last one whose role is
     * "indexTemplate".
     */
    private List<Element>	  templates	= new ArrayList<Element>();
    
    /**
     * Number of footers added to the adapter; loadItems keeps the insert index before them.
     */
    public  int               offset = 0;

    public JsList2() {
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    protected View createComponentView() {
        // The container starts with wrap-content height, and setReuse switches it to match-parent
        // so the recycler has room. Clipping is turned off so children may draw outside the
        // container's bounds.
        container = new LinearLayout(context);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return container;
    }

    public void setReuse(String str) {
        Logger.i("setReuse");
        // Only a case-insensitive "true" enables reuse; any other string, including null, leaves
        // the views untouched.
        reuse = Boolean.parseBoolean(str);
        if (reuse) {
            listLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_recyclerview,
                    null);
            container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            container.addView(listLayout);

            recyclerView = (RecyclerView) listLayout.findViewById(R.id.list_recycler);
            recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

            recyclerView.setHasFixedSize(true);
            // Runs on every scroll event. At the top it fires onscrolltop, else at the bottom it
            // fires onscrollbottom. For a list too short to scroll, both ends hold at once and
            // only onscrolltop fires.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!recyclerView.canScrollVertically(-1)) {
                        JsBridgeHelper.callFunction(JsList2.this, "onscrolltop", onScrollTop, new Object[0]);
                    } else if (!recyclerView.canScrollVertically(1)) {
                        JsBridgeHelper.callFunction(JsList2.this, "onscrollbottom", onScrollBottom, new Object[0]);
                    }
                }
            });

            Log.setLevel(10);
            // The adapter is given this list, and the chained calls enable expanding items and
            // showing headers at startup, with scrolling animations.
            listAdapter = new ListItemAdapter(this);
            Logger.i("listAdapter" + listAdapter);
            listAdapter.setNotifyMoveOfFilteredItems(true)
                      .expandItemsAtStartUp()
		    .setAnimationOnScrolling(true);

            recyclerView.setAdapter(listAdapter);
            // Drag, swipe and sticky-header options are set after the adapter is attached to the
            // recycler, with sticky headers raised to an elevation of 5.
            listAdapter.setLongPressDragEnabled(true).setHandleDragEnabled(true).setSwipeEnabled(true)
		    .setStickyHeaderElevation(5).setUnlinkAllItemsOnRemoveHeaders(true)
		    .setDisplayHeadersAtStartUp(true).setStickyHeaders(true);
        }
    }

    public void setTemplates(List<Element> templates) {
        this.templates = templates;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public void setScrollTopHandler(Object scrollTopHandler) {
        this.onScrollTop = scrollTopHandler;
    }

    public void setScrollBottomHandler(Object scrollBottomHandler) {
        this.onScrollBottom = scrollBottomHandler;
    }

    public void setListStyle(String style) {
        // Matching ignores case. For example, "Group" gives GROUP, "nopadding" gives TOOLBAR and
        // null gives PLAIN, after which applyStyle installs the matching default CSS.
        this.style = "group".equalsIgnoreCase(style) ? Style.GROUP : "transparent".equalsIgnoreCase(style) ? Style.TRANSPARENT : (//
                "toolbar".equalsIgnoreCase(style) || "nopadding".equalsIgnoreCase(style)) ? Style.TOOLBAR : Style.PLAIN;
        applyStyle();
    }

    public void setIndexMode(String indexMode) {
        // An unknown or null string gives DEFAULT. The views are touched only if reuse is already
        // on. Items already in the adapter are not re-sorted when switching to INDEX, because
        // sorting happens only as each batch is loaded.
        this.indexMode = "none".equalsIgnoreCase(indexMode) ? IndexMode.NONE : (//
                "fast".equalsIgnoreCase(indexMode) ? IndexMode.FAST : (//
                        "index".equalsIgnoreCase(indexMode) ? IndexMode.INDEX : IndexMode.DEFAULT));
        if (isReuse()) {
            if (IndexMode.NONE == this.indexMode) {
                recyclerView.setVerticalScrollBarEnabled(false);
            } else {
                recyclerView.setVerticalScrollBarEnabled(true);
                if (IndexMode.INDEX == this.indexMode) {
                    // The slide bar and overlay are created once, since both init methods return
                    // early when their view already exists. The overlay is built here, before any
                    // touch can reach the slide bar callback that uses it.
                    initSlideBar();
                    initOverlayText();
                }
            }
        }
    }

    /**
     * Each style string goes to setDefaultStyle, and its divider-border part is read back later by
     * applyDividerBorder. TRANSPARENT and TOOLBAR set divider-border to 0, which parses to a width
     * of 0, so no divider decoration is added.
     */
    private void applyStyle() {
        String style = null;
        if (Style.GROUP.equals(this.style)) {
            style = "background:#FFFFFF; margin:10 0; border:1px #D9D9D9; divider-border:1px #D9D9D9";
        } else if (Style.PLAIN.equals(this.style)) {
            style = "background:#FFFFFF; border:1px #D9D9D9; divider-border:1px #D9D9D9";
        } else if (Style.TRANSPARENT.equals(this.style) || Style.TOOLBAR.equals(this.style)) {
            style = "divider-border:0";
        }
        if (style != null) {
            this.setDefaultStyle(style);
        }
    }

    public boolean isReuse() {
        return reuse;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Out-of-range positions are silently ignored. Positions count header and footer entries,
     * because they live in the same adapter.
     */
    public void scrollToPosition(int pos) {
        if (pos >= 0 && pos < listAdapter.getItemCount()) {
            recyclerView.scrollToPosition(pos);
        }
    }

    /**
     * Matches by identity, and the last match wins. If the item is not in the adapter, pos stays 0
     * and the list scrolls to the top.
     */
    public void scrollToItem(ReuseListItem item) {
        int pos = 0;
        for (int i = 0; i < listAdapter.getItemCount(); i++) {
            if (listAdapter.getItem(i) == item) {
                pos = i;
            }
        }

        scrollToPosition(pos);
    }

    public void scrollToBottom() {
        recyclerView.scrollToPosition(listAdapter.getItemCount() - 1);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    // reuse mode***************************************************************
    public void setFooter(ListFooterItem footerItem) {
        // The footer is stored in either mode, but it is added to the adapter and counted in
        // offset only when the adapter exists.
        this.footer = footerItem;
        if (listAdapter != null) {
	    listAdapter.addScrollableFooter(footerItem);
	    offset ++;
        }
    }

    /**
     * prependReuseItem treats a stored header as occupying position 0.
     */
    public void setHeader(ListHeaderItem headerItem) {
        this.header = headerItem;
        if(listAdapter != null){
            listAdapter.addScrollableHeader(headerItem);
        }
    }

    /**
     * Valid only in reuse mode, since listAdapter is null otherwise.
     */
    public void clearReuseItems() {
        Logger.i("clearReuseItem listAdapter:" + listAdapter);
        listAdapter.clear();
    }

    public void addReuseItem(ReuseListItem item) {
        listAdapter.addItem(item);
    }

    public void insertReuseItem(ReuseListItem item, int index) {
        // An index equal to the item count is allowed and appends; anything outside 0..count is
        // ignored.
        if (index >= 0 && index <= listAdapter.getItemCount()) {
            listAdapter.addItem(index, item);
        }
    }

    public void prependReuseItem(ReuseListItem item) {
        // With a header set, the item goes to position 1 so it stays below the header.
        insertReuseItem(item, header != null ? 1 : 0);
    }

    /**
     * In reuse mode the count includes any header and footer entries held by the adapter.
     */
    public int getItemCount() {
        if (reuse) {
            return listAdapter.getItemCount();
        }
        return items.size();
    }

    /**
     * Posted with runOnUiThread, so it may be called from any thread; in non-reuse mode it does
     * nothing.
     */
    public void notifyDataChanged() {
        if (reuse) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void appendItems(NativeObject moreObject) {
        Logger.i("listAdapter.getItemCount():" + listAdapter.getItemCount());
        // Passes the full adapter count, and loadItems caps it before the footers. For example, 10
        // items plus 1 footer gives count 11 and offset 1, so the batch is inserted at 10.
        loadItems(moreObject, listAdapter.getItemCount());
    }
    
    public void insertItems(NativeObject moreObject, int index){
    	if(index >= 0 && index <=listAdapter.getItemCount()){
    		loadItems(moreObject, index);
    	}
    }

    public void prependItems(NativeObject moreObject) {
        // Unlike prependReuseItem, this inserts at 0 even when a header is present.
        loadItems(moreObject, 0);
    }

    /**
     * Reads "more" and the "items" array from the script object. Entries that are not objects are
     * skipped, and when "items" is missing only "more" is updated.
     */
    private void loadItems(NativeObject moreObject, int index) {
	long t = System.currentTimeMillis();
        setMore(JsBridgeHelper.getString(moreObject, "more"));
        NativeArray tempArray = JsBridgeHelper.getArray(moreObject, "items");
        if (tempArray != null) {
            
            final List<ReuseListItem> tmpItems = new LinkedList<ReuseListItem>();
            for (int i = 0; i < tempArray.size(); i++) {
                Object obj = tempArray.get(i);
                if (obj instanceof NativeObject) {
                    NativeObject item = (NativeObject) obj;
                    ReuseListItem listItem = null;
                    // An entry becomes a section header only when its sectionHeader flag is true;
                    // a missing flag defaults to false.
                    if (JsBridgeHelper.getBooleanOr(item, "sectionHeader", false)) {
                        listItem = (ReuseListItem) JsBridgeHelper.defineOnView(page, "ListSectionHeader",
                                JsListSectionHeader.class);
                    } else {
                        listItem = (ReuseListItem) JsBridgeHelper.defineOnView(page, "ListReuseItem",
                                JsListReuseItem.class);
                    }
                    listItem.setPage(this);
                    listItem.bindXmlNode(item);
                    tmpItems.add(listItem);
                }
            }
            // Sorting and header insertion cover only this batch, not items already in the
            // adapter.
            if (indexMode == IndexMode.INDEX) {
                sortItems(tmpItems);
                addIndexHeaders(tmpItems);
            }
            // The insert position is capped at the last slot before the footers, whose count
            // setFooter raises by one for each footer added to the adapter. Example: with one
            // footer set, an index equal to the item count inserts just before the footer.
            listAdapter.addItems(Math.min(index, listAdapter.getItemCount() - offset), tmpItems);
            
            // rebuilds each item from its data on a background thread
            new Thread(new Runnable() {
	      
	      @Override
	      public void run() {
		for(int i = 0;i < tmpItems.size();i++){
                    ReuseListItem oldItem = tmpItems.get(i);
                    ReuseListItem listItem = null;
                    if (oldItem instanceof JsListSectionHeader) {
                        listItem = (ReuseListItem) JsBridgeHelper.defineOnView(
                        	page, "ListSectionHeader", JsListSectionHeader.class);
                    } else if (oldItem instanceof JsListReuseItem) {
                        listItem = (ReuseListItem) JsBridgeHelper.defineOnView(page,
                                        "ListReuseItem", JsListReuseItem.class);
                    }
                    if(listItem != null){
                    	listItem.setPage(JsList2.this);
                    	listItem.bindXmlNode(oldItem.getXmlNode());
                    	tmpItems.set(i, listItem);
                    }
                }
		Logger.i("listAdapter.getItemCount()2:"+listAdapter.getItemCount());
	      }
            }).start();
        }
        Logger.i("addReuseMoreObject:%d", System.currentTimeMillis() - t);
    }

    /**
     * Two passes: first by pinyin, then by index letter. Collections.sort is stable, so within one
     * letter the pinyin order survives. For example, (B,"bo"), (A,"an"), (B,"ba") ends as A:an,
     * B:ba, B:bo.
     */
    private void sortItems(List<ReuseListItem> items) {
        Collections.sort(items, new Comparator<ReuseListItem>() {
	    @Override
	    public int compare(ReuseListItem o1, ReuseListItem o2) {
                String left = o1.getPinyin();
                String right = o2.getPinyin();
                // Items with no pinyin are ordered after those that have one.
                if (left == null) {
                    return right == null ? 0 : 1;
                }
                if (right == null) {
                    return -1;
                }
                return left.compareTo(right);
            }
        });
        // Null letters sort after everything, and "#" sorts after every other non-null letter. For
        // example, "#", null and "C" become C, #, null.
        Collections.sort(items, new Comparator<ReuseListItem>() {
	    @Override
	    public int compare(ReuseListItem o1, ReuseListItem o2) {
                String left = o1.getIndexLetter();
                String right = o2.getIndexLetter();
                if (left == null || right == null) {
                    return left == null ? (right == null ? 0 : 1) : -1;
                }
                if (left.equals("#") && !right.equals("#")) {
                    return 1;
                }
                if (!left.equals("#") && right.equals("#")) {
                    return -1;
                }
                return left.compareTo(right);
            }
        });
    }

    /**
     * Inserting while iterating shifts the current item to i+1, where the next pass compares it
     * with the header just added. The loop therefore moves on only if a header reports the same
     * index letter as the item it precedes.
     */
    private void addIndexHeaders(List<ReuseListItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ReuseListItem item = items.get(i);
            if (i == 0 || !StringUtils.equals(items.get(i - 1).getIndexLetter(), item.getIndexLetter())) {
                addSectionHeader(items, i, item.getIndexLetter());
            }
        }
    }

    /**
     * Builds a script object carrying the template position (-1 when no index template exists),
     * the index title, the sectionHeader flag, and a widgets.indexLabel.text set to the letter.
     * Marking it pinned lets findSectionPosition find it.
     */
    private void addSectionHeader(List<ReuseListItem> items, int pos, String indexLetter) {
        NativeObject headerObj = new NativeObject();
        headerObj.defineProperty("template", this.findIndexTemplate(), ScriptableObject.READONLY);
        headerObj.defineProperty("indexTitle", indexLetter, ScriptableObject.READONLY);
        headerObj.defineProperty("sectionHeader", true, ScriptableObject.READONLY);
        NativeObject indexLabel = new NativeObject();
        indexLabel.defineProperty("text", indexLetter, ScriptableObject.READONLY);
        NativeObject widgets = new NativeObject();
        widgets.defineProperty("indexLabel", indexLabel, ScriptableObject.READONLY);
        headerObj.defineProperty("widgets", widgets, ScriptableObject.READONLY);
        ReuseListItem sectionHeader = (ReuseListItem) JsBridgeHelper.defineOnView(page,
                "ListSectionHeader", JsListSectionHeader.class);
        sectionHeader.bindXmlNode(headerObj);
        sectionHeader.setPinned(true);
        items.add(pos, sectionHeader);
    }

    /**
     * Returns the first pinned entry whose letter matches, or -1 if there is none. Every adapter
     * entry is cast to ReuseListItem, including any header or footer.
     */
    private int findSectionPosition(String indexTitle) {
        for (int i = 0; i < listAdapter.getItemCount(); i++) {
            ReuseListItem item = (ReuseListItem) listAdapter.getItem(i);
            if (item.isPinned() && indexTitle.equals(item.getIndexLetter())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The touch callback shows the letter while touched and hides it on release. It scrolls so
     * that the letter's header sits at the top with offset 0; letters with no header leave the
     * scroll position unchanged.
     */
    private void initSlideBar() {
        if (slideBar == null) {
            slideBar = new SlideBar(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            slideBar.setDefaultColor(ColorUtils.parseColor("#666666"));
            slideBar.setChooseColor(ColorUtils.parseColor("#666666"));
            slideBar.setLetters(INDEX_LETTERS);
            slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
                @Override
                public void onTouchLetterChange(boolean isTouched, String letter) {
                    overlayText.setText(letter);
                    if (isTouched) {
                        overlayText.setVisibility(View.VISIBLE);
                    } else {
                        overlayText.setVisibility(View.INVISIBLE);
                    }
                    int position = findSectionPosition(letter);
                    if (position > -1) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof SmoothScrollLinearLayoutManager) {
                            ((SmoothScrollLinearLayoutManager) layoutManager).scrollToPositionWithOffset(
                                    position, 0);
                        }
                    }
                }
            });
            listLayout.addView(slideBar, params);
        }
    }

    /**
     * A 70dp square, converted to pixels and centered in listLayout, that starts invisible until
     * the slide bar is touched.
     */
    private void initOverlayText() {
        if (overlayText == null) {
            overlayText = new TextView(context);
            overlayText.setBackgroundResource(R.drawable.indexable_bg_center_overlay);
            overlayText.setTextColor(Color.WHITE);
            overlayText.setTextSize(40);
            overlayText.setGravity(Gravity.CENTER);
            overlayText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPxInt(context, 70), AppUtils.dpToPxInt(context, 70));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            listLayout.addView(overlayText, params);
        }
    }

    /**
     * Keeps scanning after a match, so the last "indexTemplate" wins; -1 means none was found.
     */
    private int findIndexTemplate() {
        int index = -1;
        for (int i = 0; i < templates.size(); i++) {
            if ("indexTemplate".equals(templates.get(i).attributeValue("role"))) {
                index = i;
            }
        }
        return index;
    }

    
    /**
     * The CSS goes to the container first, then its divider-border property is turned into
     * recycler dividers.
     */
    @Override
    protected void setComponentStyle(CssStyle style) {
        ColorUtils.applyViewStyle(container, style);
        applyDividerBorder(style);
    }

    /**
     * A single token is read as a size if it ends in px or dp or is all digits, and as a color
     * otherwise. Two tokens are read as size then color. Any other count keeps the defaults of 1px
     * and #D9D9D9. For example, "2dp #FF0000" gives a 2dp red divider.
     */
    private void applyDividerBorder(CssStyle style) {
        String value = style.getProperty("divider-border");
        if (StringUtils.isNotEmpty(value)) {
            StringTokenizer st = new StringTokenizer(value);
            String size = "1px";
            String color = "#D9D9D9";
            if (st.countTokens() == 1) {
                String tmp = st.nextToken();
                if (tmp.endsWith("px") || tmp.endsWith("dp") || StringUtils.isNumeric(tmp)) {
                    // size
                    size = tmp;
                } else {
                    // color
                    color = tmp;
                }
            } else if (st.countTokens() == 2) {
                size = st.nextToken();
                color = st.nextToken();
            }

            // values without a unit are taken as dp
            float sizeFloat;
            // px values are used as raw pixels, while dp values and bare numbers are converted
            // from dp.
            if (size.endsWith("px")) {
                sizeFloat = Float.parseFloat(size.replace("px", ""));
            } else {
                sizeFloat = AppUtils.dpToPx(context,
                        Float.parseFloat(size.endsWith("dp") ? size.replace("dp", "") : size));
            }
            // The cast truncates, so "0.5px" yields 0 and no divider is drawn.
            int width = (int) sizeFloat;

            // Dividers are added only in reuse mode, since they decorate the recycler.
            if (width > 0 && this.isReuse()) {
                Paint paint = new Paint();
                paint.setStrokeWidth(width);
                paint.setColor(ColorUtils.parseColorOr(color, "#D9D9D9"));
                paint.setAntiAlias(true);
                // Dashes of 25 pixels on and 25 off.
                paint.setPathEffect(new DashPathEffect(new float[] { 25, 25 }, 0));
                HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(context);
                // GROUP lists inset their dividers by 20dp on the left.
                if (this.style == Style.GROUP) {
                    builder.margin(AppUtils.dpToPxInt(context, 20), 0);
                }
                recyclerView.addItemDecoration(builder.paint(paint).build());
            }
        }
    }

    @Override
    public boolean isFillWidth() {
        return true;
    }

    // item methods**************************************************************
    public void addComponent(JsListItem2 item) {
        if (!isReuse()) {
            item.setContainer(this);
            item.refreshStyle();
            items.add(item);
            AppUtils.addChildView(container, item);
            for (JsListItem2 i : item.getChildItems()) {
                addComponent(i);
            }
        }
    }

    public void insertComponent(JsListItem2 item, int position) {
        // An out-of-range position drops the whole item. Each direct child is inserted just after
        // the parent, in order, at position+1, position+2, and so on.
        if (!isReuse() && position >= 0 && position <= items.size()) {
            item.setContainer(this);
            item.refreshStyle();
            items.add(position, item);
            AppUtils.addChildViewAt(container, item, position);
            int i = position + 1;
            for (JsListItem2 i2 : item.getChildItems()) {
                insertComponent(i2, i);
                i++;
            }
        }
    }

    public void prependComponent(JsListItem2 item) {
        insertComponent(item, 0);
    }

    public void removeComponentAt(int index) {
        // Uses the same index for items and the container's children, which relies on the two
        // staying aligned. The item's children are not removed.
        if (!isReuse() && index >= 0 && index < items.size()) {
            items.get(index).setContainer(null);
            items.remove(index);
            AppUtils.removeChildAt(container, index);
        }
    }

    public void removeComponent(JsListItem2 item) {
        if (!isReuse()) {
            // A null item is ignored.
            if (item != null) {
                items.remove(item);
                item.setContainer(null);
                AppUtils.removeChildView(container, item);
            }
        }
    }

    public void appendXmlItems(String xmlItems) {
        if (!isReuse()) {
            loadXmlItems(xmlItems, items.size());
        }
    }

    public void prependXmlItems(String xmlItems) {
        if (!isReuse()) {
            loadXmlItems(xmlItems, 0);
        }
    }

    /**
     * A parse failure shows a source error dialog and returns before anything changes. "more" is
     * taken from the first list element.
     */
    public void loadXmlItems(String xmlItems, int position) {
        Document doc;
        try {
            doc = XmlParser.parse(xmlItems);
        } catch (Exception e) {
            ErrorDialogs.showSourceErrorDialog(page, e, xmlItems);
            doc = null;
            return;
        }
        Element list = (Element) doc.selectSingleNode("//list");
        
        setMore(list.attributeValue("more"));
        
        // An XPath starting with "//" searches the whole document, so every item element is used,
        // not only those under the list.
        List iteml = list.selectNodes("//item");
        for (int i = 0; i < iteml.size(); i++) {
            Element el = (Element) iteml.get(i);
            try {
                // A fresh parser builds each item. An item that fails to build is logged and
                // skipped without advancing position, so the next item takes its slot. In reuse
                // mode insertComponent ignores every item, but "more" is still set.
                ListItemParser parser = new ListItemParser();
                insertComponent((JsListItem2) parser.build(page, this, el), position);
                position++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<JsListItem2> getItems() {
        if (!isReuse()) {
            return items;
        } else {
            // In reuse mode this returns the adapter's current entries, which may include header
            // and footer entries.
            return listAdapter.getCurrentItems();
        }
    }

    public void clearComponents() {
        if (!isReuse()) {
            // Removing through the iterator keeps the loop valid while items shrinks.
            Iterator<JsListItem2> iterator = items.iterator();
            while (iterator.hasNext()) {
                JsListItem2 item = iterator.next();
                item.setContainer(null);
                AppUtils.removeChildView(container, item);
                iterator.remove();
            }
        }
    }

    public ListHeaderItem getHeader() {
        return header;
    }

    public ListFooterItem getFooter() {
        return footer;
    }

    public List<Element> getTemplates() {
        return templates;
    }

    public String getMore() {
        return more;
    }

    public IndexMode getIndexMode() {
        return indexMode;
    }

    public Style getListStyle() {
        return style;
    }
    
    @Override
    public boolean onItemClick(int i) {
    // A Function handler is posted to the UI thread and receives the item's data node. Other
    // handlers go through fireClick. Entries that are not ReuseListItem are cast to
    // ClickableWidget, and their function receives the widget's page. Returns false in every case.
    if (listAdapter.getItem(i) instanceof ReuseListItem) {
        // In Rhino's Function.call the third argument is the this-object, so the handler runs with
        // the item's data node as this and no arguments.
        final ReuseListItem item = (ReuseListItem) listAdapter.getItem(i);
        if (item.getOnclick() instanceof Function) {
            activity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
                    ((Function) item.getOnclick()).call(jsContext, page,
                            item.getXmlNode(), new Object[0]);
        	}
            });
            return false;
        } else {
            JsBridgeHelper.fireClick(item, item.getOnclick());
        }
    } else {
        // Here the widget's page is the this-object of the call.
        final ClickableWidget widget = (ClickableWidget) listAdapter.getItem(i);
        if (widget.getOnclick() instanceof Function) {
            activity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
                    ((Function) widget.getOnclick()).call(jsContext, page,
                            widget.getPage(), new Object[0]);
        	}
            });
            return false;
        } else {
            JsBridgeHelper.fireClick(widget, widget.getOnclick());
        }
    }
    return false;
  }

    @Override
    public void onItemLongClick(int i) {
        // Only ReuseListItem entries respond to long clicks; other entries are ignored. A Function
        // handler is posted to the UI thread with the item's data node as this.
        if (listAdapter.getItem(i) instanceof ReuseListItem) {
            final ReuseListItem item = (ReuseListItem) listAdapter.getItem(i);
            if (item.getOnlongclick() instanceof Function) {
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       ((Function) item.getOnlongclick()).call(jsContext, page,
                               item.getXmlNode(), new Object[0]);
                   }
               });
            } else {
                JsBridgeHelper.fireLongClick(item, item.getOnlongclick());
            }
        }
    }
}
