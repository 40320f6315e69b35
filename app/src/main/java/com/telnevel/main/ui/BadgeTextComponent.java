/*
 * Wraps a BGABadgeTextView as a script-facing text component with a line limit, optional
 * copy-selection and a corner badge, all set from widget XML attributes or setters.
 * createComponentView builds the view that every other method uses, so it has to run before
 * parseWidgetXmlNode or any setter. setText renders HTML when AppUtils.isHtmlContent says so. It
 * then replaces each link span with a JsLinkSpan, which runs a "javascript:" body through
 * JsBridgeHelper or opens a browser. Images come back from loadImageDrawable as empty placeholders
 * that are filled and redrawn once loading finishes. Selected text is passed to the script handler
 * stored by setOnTextSelect.
 */
package com.telnevel.main.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.telnevel.main.javascript.JsComponent;
import com.jaeger.library.OnSelectListener;
import com.jaeger.library.SelectableTextHelper;
import com.orhanobut.logger.Logger;

import org.apache.commons.lang3.StringUtils;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import app.util.ColorUtils;

import app.util.HtmlParser;

public abstract class BadgeTextComponent extends JsComponent {

    /**
     * Null until createComponentView runs; every setter and getter below writes to or reads from
     * this view.
     */
    private BGABadgeTextView badgeTextView;
    /**
     * 0 means no line limit; only a positive value is ever applied to the view as a cap.
     */
    private int maxLines = 0;
    private boolean copyable = false;

    @Override
    protected View createComponentView() {
        badgeTextView = new BGABadgeTextView(context);
        // -2 is LayoutParams.WRAP_CONTENT, so the view sizes to its text in both directions.
        badgeTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        badgeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        badgeTextView.setTextColor(Color.BLACK);
        badgeTextView.setTextSize(16);
        // Pins the badge to the top-right corner with zero margins, so it sits on the text view's
        // own edge.
        badgeTextView.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
        badgeTextView.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
        badgeTextView.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);
        return badgeTextView;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setOnTextSelect(final Object onTextSelect) {
        this.onTextSelectHandler = onTextSelect;
    }

    /**
     * The node text goes through LanguageManager translation before setText, so any HTML markup is
     * parsed from the translated string.
     */
    @Override
    public void parseWidgetXmlNode() {
        setMaxLines(node.attributeValue("maxlines"));
        setCopyable(node.attributeValue("copyable"));

        setBadge(node.attributeValue("badge"));

        setText(LanguageManager.getInstance().translate(node.getText()));
    }

    /**
     * Any result from AppUtils.parseInt that is not positive is stored as 0 and lifts the cap with
     * Integer.MAX_VALUE; for example "2" limits the view to two lines, with an ellipsis at the end
     * of the second.
     */
    public void setMaxLines(String lines) {
        this.maxLines = AppUtils.parseInt(lines);
        if (this.maxLines > 0) {
            badgeTextView.setMaxLines(this.maxLines);
            badgeTextView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            this.maxLines = 0;
            badgeTextView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Boolean.parseBoolean enables selection only for "true", ignoring case; every other value,
     * including null, leaves copyable false and attaches no helper.
     */
    public void setCopyable(String copyable) {
        this.copyable = Boolean.parseBoolean(copyable);
        if (this.copyable) {
            SelectableTextHelper mSelectableTextHelper = new SelectableTextHelper.Builder(badgeTextView)
                    .setSelectedColor(Color.parseColor("#afe1f4"))
                    .setCursorHandleSizeInDp(20)
                    .setCursorHandleColor(Color.parseColor("#0d7aff"))
                    .build();
            // The handler field is read when a selection happens, so setOnTextSelect may be called
            // before or after this listener is installed.
            mSelectableTextHelper.setSelectListener(new OnSelectListener() {
                @Override
                public void onTextSelected(CharSequence content) {
                    Logger.i(String.valueOf(content));
                    JsBridgeHelper.callFunction(BadgeTextComponent.this, "ontextselected", onTextSelectHandler, content);
                }
            });
        }
    }

    public boolean isCopyable() {
        return copyable;
    }

    /**
     * Script function or object passed to JsBridgeHelper.callFunction under the "ontextselected"
     * name; null until setOnTextSelect is called.
     */
    private Object onTextSelectHandler;

    public Object getOnTextSelect() {
        return onTextSelectHandler;
    }

    /**
     * URLSpan whose click is handled here instead of by the default link action, so links can call
     * into the component's script context.
     */
    private static class JsLinkSpan extends URLSpan {
        private BadgeTextComponent component;
        private String url;

        public JsLinkSpan(BadgeTextComponent component, String url) {
            super(url);
            this.component = component;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (StringUtils.isNotEmpty(url)) {

                // The trimmed URL is stored back into the field, so whitespace around the prefix
                // does not stop it from matching; for example " javascript:x" still runs as
                // script.
                url = StringUtils.trim(url);
                if (url.startsWith("javascript:")) {
                    // "javascript:" has 11 characters, so substring(11) keeps only the script
                    // body; for example "javascript:go(1)" runs "go(1)".
                    String script = url.substring(11, url.length());
                    JsBridgeHelper.runScript(component, script);
                } else {
                    AppUtils.openInBrowser(component.getContext(), url);
                }

            }
        }
    }

    /**
     * Input that is not Spannable comes back unchanged; otherwise the work happens on a copy, and
     * span offsets are read from that copy rather than from the original.
     */
    private CharSequence replaceUrlSpans(CharSequence html) {
        if (html instanceof Spannable) {
            Spannable sp = (Spannable) html;
            URLSpan[] urls = sp.getSpans(0, html.length(), URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(html);
            if (urls.length > 0) {
                // LinkMovementMethod is what makes the spans respond to taps; it is installed only
                // when at least one link exists.
                badgeTextView.setMovementMethod(LinkMovementMethod.getInstance());
                for (URLSpan span : urls) {
                    final JsLinkSpan linkSpan = new JsLinkSpan(BadgeTextComponent.this, span.getURL());
                    // Links whose URL is empty keep their original URLSpan and its default click
                    // behavior.
                    if (StringUtils.isNotEmpty(span.getURL())) {
                        int start = builder.getSpanStart(span);
                        int end = builder.getSpanEnd(span);
                        CharSequence existingText = builder.subSequence(start, end);
                        SpannableStringBuilder newSpan = new SpannableStringBuilder(existingText);
                        // clearSpans strips every style copied from the link's range, such as bold
                        // or colour, so only the new JsLinkSpan covers that text.
                        newSpan.clearSpans();
                        // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range join the
                        // link.
                        newSpan.setSpan(linkSpan, 0, newSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        // The deleted range is replaced by text of the same length, so the offsets
                        // of the links not yet processed stay valid.
                        builder.removeSpan(span);
                        builder.delete(start, end);
                        builder.insert(start, newSpan);


                    }
                }

            }
            return builder;
        }
        return html;
    }

    /**
     * Null or empty input blanks the view. Plain text is shown as given. HTML is parsed with the
     * image loader below and then has its links rewritten.
     */
    public void setText(String text) {
        CharSequence resultText = text;

        if (StringUtils.isNotEmpty(text)) {
            if (AppUtils.isHtmlContent(text)) {
                resultText = HtmlParser.parseHtml(text, new HtmlParser.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source, int width, int height) {
                        return loadImageDrawable(source, width, height);
                    }
                }, null);
                resultText = replaceUrlSpans(resultText);
            }
            badgeTextView.setText(resultText);
        } else {
            badgeTextView.setText("");
        }


    }

    /**
     * Returns an empty LevelListDrawable at once so the parser can place it. When the async load
     * finishes, the image is added at level 1 and sized, either from its own pixels or from the
     * requested width and height converted by AppUtils.dpToPxInt, where 0 keeps the intrinsic
     * size. The level is then switched so the image shows.
     */
    private LevelListDrawable loadImageDrawable(String source, final int width, final int height) {
        final LevelListDrawable d = new LevelListDrawable();
        AppUtils.loadImageAsync(context, source, new AppUtils.LoadCallback() {
            @Override
            public void onLoad(Drawable drawable) {
                d.addLevel(1, 1, drawable);
                int imageWidth = 0;
                int imageHeight = 0;
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                    Bitmap bmp = bmpDrawable.getBitmap();
                    imageWidth = bmp.getWidth();
                    imageHeight = bmp.getHeight();
                    if (width != 0) {
                        imageWidth = AppUtils.dpToPxInt(activity, width);
                    }
                    if (height != 0) {
                        imageHeight = AppUtils.dpToPxInt(activity, height);
                    }
                    d.setBounds(0, 0, imageWidth, imageHeight);
                }else if(drawable instanceof GifDrawable){
                    GifDrawable bmpDrawable = (GifDrawable) drawable;
                    imageWidth = bmpDrawable.getIntrinsicWidth();
                    imageHeight = bmpDrawable.getIntrinsicHeight();
                    if (width != 0) {
                        imageWidth = AppUtils.dpToPxInt(activity, width);
                    }
                    if (height != 0) {
                        imageHeight = AppUtils.dpToPxInt(activity, height);
                    }
                    d.setBounds(0, 0, imageWidth, imageHeight);
                }

                d.setLevel(1);

                // Setting the same text again makes the TextView measure it anew, so the
                // placeholder's new bounds take effect.
                badgeTextView.setText(badgeTextView.getText());
                badgeTextView.refreshDrawableState();
            }
        });
        return d;
    }

    @Override
    protected void setComponentStyle(CssStyle css) {
        // CSS text style, text layout and background are all applied to the one badge text view.
        ColorUtils.applyTextStyle(badgeTextView, css);
        ColorUtils.applyTextLayout(badgeTextView, css);
        ColorUtils.applyViewBackground(badgeTextView, css);
    }

    public String getText() {
        // String.valueOf flattens any spans, so this returns the displayed text, not the HTML it
        // was parsed from.
        return String.valueOf(badgeTextView.getText());
    }

    /**
     * Badge display is handled entirely by AppUtils.setBadgeText; getBadgeText reads the value
     * back from the view's badge helper.
     */
    public void setBadge(String text) {
        AppUtils.setBadgeText(badgeTextView, text);
    }

    public String getBadgeText() {
        return badgeTextView.getBadgeViewHelper().getBadgeText();
    }
}
