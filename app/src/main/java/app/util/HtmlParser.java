/*
 * Works in two passes over the same HTML. A regex scan records the src, width and height of every
 * img tag in document order. The platform parser then converts the text and calls a wrapper
 * getter, which pairs each image request with the next recorded tag of the same source. The
 * wrapper holds the pairing cursor, so each parseHtml call starts again from the first tag.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML text into styled text, like Html.fromHtml, but hands the image getter the width and
 * height written on each img tag as well as its source.
 */
public class HtmlParser {

    /**
     * Gets the drawable of an img tag. width and height are the tag's attributes as numbers, 0
     * when absent or not a number.
     */
    public interface ImageGetter {
        Drawable getDrawable(String source, int width, int height);
    }

    /**
     * Matches from "img" as a whole word up to the first '>', in any case.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    private static String attribute(String tag, String name) {
        // The value may be double-quoted, single-quoted or bare up to whitespace or '>', and each
        // form fills its own group, so width='120' puts 120 in group 3. Only the tag's first match
        // is used.
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }

    /**
     * Leading digits only, so "120px" gives 120; anything else gives 0.
     */
    private static int toSize(String value) {
        if (value == null) {
            return 0;
        }
        Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(value);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    public static CharSequence parseHtml(String html, final ImageGetter imageGetter, Html.TagHandler tagHandler) {
        // Html.fromHtml asks for the images in document order, so the sizes are collected in the
        // same order and handed out one by one, checked against the source.
        final List<String> sources = new ArrayList<String>();
        // Entry i of sources and sizes belongs to the i-th img tag. A tag without src is kept as
        // null, which no request matches, so the indices stay aligned.
        final List<int[]> sizes = new ArrayList<int[]>();
        Matcher m = IMG_TAG.matcher(html);
        while (m.find()) {
            String tag = m.group();
            sources.add(attribute(tag, "src"));
            sizes.add(new int[]{toSize(attribute(tag, "width")), toSize(attribute(tag, "height"))});
        }
        Html.ImageGetter getter = null;
        if (imageGetter != null) {
            getter = new Html.ImageGetter() {
                private int next = 0;

                @Override
                public Drawable getDrawable(String source) {
                    int width = 0;
                    int height = 0;
                    // Example: tags a.png 10x20, b.png and a.png 30x40 are requested in that order
                    // and match entries 0, 1 and 2, so the second a.png gets 30x40. A request with
                    // no match from next on gets 0x0 and leaves next unchanged.
                    for (int i = next; i < sources.size(); i++) {
                        if (source != null && source.equals(sources.get(i))) {
                            width = sizes.get(i)[0];
                            height = sizes.get(i)[1];
                            next = i + 1;
                            break;
                        }
                    }
                    return imageGetter.getDrawable(source, width, height);
                }
            };
        }
        return Html.fromHtml(html, getter, tagHandler);
    }
}
