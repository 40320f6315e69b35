/*
 * Turns a widget's CssStyle entries into Android view settings. String values are parsed into
 * colour ints and pixel lengths and then set on views, layout params, drawables and popups.
 * parseColor and parseLength are the two parsers everything goes through. They signal bad input
 * with NumberFormatException, which each apply method either catches and logs or answers with a
 * default. Each apply method reads only the properties it handles and does nothing for blank ones.
 * Many public methods are aliases forwarding to one implementation. Backgrounds that name images
 * finish later, through DrawableCallback, once the images have loaded.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevel.main.ui.AbstractListItemCol;
import com.telnevel.main.ui.CssStyle;
import com.telnevel.main.ui.StretchDrawable;

import org.apache.commons.lang.StringUtils;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Applies a widget's CssStyle to Android views and parses CSS colours and lengths.
 * <p>
 * Colours are "#rgb", "#rrggbb", "#aarrggbb" or a colour name ("red", "white", "transparent", ...).
 * Lengths without a unit and with "dp" are dp, "px" is pixels and "%" is a share of the parent
 * length when one is given, otherwise of the screen width (or height for height values).
 * Properties that take "normal,pressed" (background, color) give the second value to the pressed
 * and selected states; the value "null" stands for no drawable.
 */
public class ColorUtils {

    /**
     * Receives the drawable built from the style's background; image backgrounds arrive later,
     * once loaded.
     */
    public static interface DrawableCallback {
        /**
         * Called once both background states are ready. The drawable may be null when no state
         * resolves to a colour or image, and applyBackground then clears the view's background.
         */
        public void apply(Drawable drawable);
    }

    /**
     * The keyword for no drawable. firstToken also returns it for an empty value, so an empty
     * state reads as none.
     */
    private static final String NULL_VALUE = "null";

    // default line of "border" and "divider-border", as the list widget draws its dividers
    private static final String DEFAULT_LINE_SIZE = "1px";
    private static final String DEFAULT_LINE_COLOR = "#D9D9D9";

    /*region colours*/

    /**
     * Throws NumberFormatException for a null, empty or unknown colour.
     */
    public static int parseColor(String color) {
        if (StringUtils.isBlank(color)) {
            throw new NumberFormatException("empty color");
        }
        // Surrounding spaces are dropped, so " #fff " parses. Hex digits are read in either case,
        // and names are lowercased before lookup.
        String value = color.trim();
        if (value.startsWith("#")) {
            String hex = value.substring(1);
            // "#rgb" and "#argb" double each digit, so "#f80" is "#ff8800".
            if (hex.length() == 3 || hex.length() == 4) {
                StringBuilder full = new StringBuilder();
                for (char c : hex.toCharArray()) {
                    full.append(c).append(c);
                }
                hex = full.toString();
            }
            // Six digits get an opaque alpha, so "#336699" becomes 0xFF336699. Parsing as a long
            // lets an eight-digit value with a high alpha such as FF336699 exceed int range before
            // the cast folds it into the negative int Android uses.
            if (hex.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(hex, 16));
            } else if (hex.length() == 8) {
                return (int) Long.parseLong(hex, 16);
            }
            // Any other digit count, for example five, is rejected. Non-hex digits make parseLong
            // throw the same exception type.
            throw new NumberFormatException("Unknown color: " + color);
        }
        // "transparent" is answered before the platform name lookup and gives 0.
        if ("transparent".equalsIgnoreCase(value)) {
            return Color.TRANSPARENT;
        }
        try {
            // Names go through Color.parseColor in lower case, so "Red" works. Its
            // IllegalArgumentException becomes NumberFormatException, so every caller catches one
            // failure type.
            return Color.parseColor(value.toLowerCase());
        } catch (IllegalArgumentException e) {
            throw new NumberFormatException("Unknown color: " + color);
        }
    }

    /**
     * Never throws: a blank or unknown colour gives defaultColor.
     */
    public static int parseColor(String color, int defaultColor) {
        try {
            return parseColor(color);
        } catch (NumberFormatException e) {
            return defaultColor;
        }
    }

    public static int parseColorOr(String color, String defaultColor) {
        // defaultColor is parsed first and strictly, so a bad default throws even when color
        // itself is valid.
        return parseColor(color, parseColor(defaultColor));
    }

    /**
     * Same as parseColor(String), including its NumberFormatException.
     */
    public static int parse(String color) {
        return parseColor(color);
    }

    /**
     * The pressed shade of a colour: each channel at 80%, alpha kept, so white gives #CCCCCC.
     */
    public static int getPressedColor(int color) {
        // Integer division truncates each channel, for example 0x80 (128) becomes 102 (0x66).
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5,
                Color.blue(color) * 4 / 5);
    }

    /*endregion*/

    /*region lengths*/

    /**
     * "auto" gives WRAP_CONTENT. Throws NumberFormatException for a null, empty or unparsable
     * value.
     */
    private static int parseLength(Context context, DisplayMetrics metrics, String length,
                                   boolean vertical, int parentLength) {
        if (StringUtils.isBlank(length)) {
            throw new NumberFormatException("empty length");
        }
        // Units are matched in lower case, so "10PX" and "10Dp" both parse.
        String value = length.trim().toLowerCase();
        if ("auto".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A positive parentLength wins, so "50%" of 300 gives 150. Otherwise the screen side is
        // used: through AppUtils with the percent cut to a whole number ("33.5%" counts as 33), or
        // through metrics when no context is given.
        if (value.endsWith("%")) {
            float percent = Float.parseFloat(value.substring(0, value.length() - 1).trim());
            if (parentLength > 0) {
                return (int) (parentLength * percent / 100);
            }
            if (context != null) {
                return vertical ? AppUtils.heightPercent(context, (int) percent)
                        : AppUtils.widthPercent(context, (int) percent);
            }
            // Without a context the given metrics decide, as parseDimensionDp supplies them; here
            // the fraction of the percent is kept.
            return (int) ((vertical ? metrics.heightPixels : metrics.widthPixels) * percent / 100);
        }
        // px is taken as is with the fraction cut, so "12.7px" gives 12.
        if (value.endsWith("px")) {
            return (int) Float.parseFloat(value.substring(0, value.length() - 2).trim());
        }
        // "dip" and "dp" both mean density-independent pixels, and a bare number is dp too.
        if (value.endsWith("dip")) {
            value = value.substring(0, value.length() - 3).trim();
        } else if (value.endsWith("dp")) {
            value = value.substring(0, value.length() - 2).trim();
        }
        // Whatever is left must be a plain number, or parseFloat throws NumberFormatException.
        // setBorder uses this to tell a width token from a colour.
        float dp = Float.parseFloat(value);
        if (context != null) {
            return (int) AppUtils.dpToPx(context, dp);
        }
        // Without a context dp is rounded to the nearest pixel: 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28. A dp of 0 stays 0.
        return dp == 0 ? 0 : (int) (dp * metrics.density + 0.5f);
    }

    private static int parseLength(Context context, String length, boolean vertical, int parentLength) {
        return parseLength(context, null, length, vertical, parentLength);
    }

    /**
     * Percentages resolve against parentViewLength, or against the screen width when it is 0 or
     * less.
     */
    public static int parseLengthWidth(Context context, String length, int parentViewLength) {
        return parseLength(context, length, false, parentViewLength);
    }

    /**
     * Percentages resolve against parentViewLength, or against the screen height when it is 0 or
     * less.
     */
    public static int parseLengthHeight(Context context, String length, int parentViewLength) {
        return parseLength(context, length, true, parentViewLength);
    }

    /**
     * A horizontal length in pixels, with percentages of the screen width; blank or bad input
     * throws.
     */
    public static int parseDimension(Context context, String value) {
        return parseLength(context, value, false, 0);
    }

    /**
     * A null or empty value gives the default; an unparsable one throws NumberFormatException.
     */
    public static int parseDimension(Context context, String value, int defaultValue) {
        return StringUtils.isBlank(value) ? defaultValue : parseLength(context, value, false, 0);
    }

    /**
     * Like parseDimension with a default, but percentages are of the screen height.
     */
    public static int parseDimensionHeight(Context context, String value, int defaultValue) {
        return StringUtils.isBlank(value) ? defaultValue : parseLength(context, value, true, 0);
    }

    /**
     * Like parseDimension, but an unparsable value also gives the default.
     */
    public static int parseDimensionOr(Context context, String value, int defaultValue) {
        try {
            return parseDimension(context, value, defaultValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same parsing as parseDimension: the result is in pixels whatever unit the value names.
     */
    public static int parseDimensionPx(Context context, String value) {
        return parseLength(context, value, false, 0);
    }

    /**
     * A height without a context: dp and % go by the system display metrics.
     */
    public static int parseDimensionDp(String value) {
        return parseLength(null, Resources.getSystem().getDisplayMetrics(), value, true, 0);
    }

    /**
     * Pixels, with percentages of the screen width; blank or bad input throws.
     */
    public static int parseValue(Context context, String value) {
        return parseLength(context, value, false, 0);
    }

    /**
     * The result is pixels, like parseValue, but percentages go by the screen height.
     */
    public static int parseValueInDp(Context context, String value) {
        return parseLength(context, value, true, 0);
    }

    /**
     * CSS box shorthand: "a" for all sides, "v h", "t h b" or "t r b l". Returns left, top,
     * right, bottom in pixels, or null for a value that does not parse.
     */
    private static int[] parseBox(Context context, String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // Splitting on whitespace drops repeated spaces, so "4  8" is two parts.
        String[] parts = StringUtils.split(value.trim());
        int[] v = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // Even positions (top, bottom) are vertical and odd ones (right, left) horizontal,
                // which matters only for percentages. A single bad part makes the whole box null.
                v[i] = parseLength(context, parts[i], i % 2 == 0, 0);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // Example: "10 20" gives v = [10dp, 20dp] and returns left 20, top 10, right 20, bottom
        // 10. Parts beyond the fourth are ignored.
        switch (v.length) {
            case 1:
                return new int[]{v[0], v[0], v[0], v[0]};
            case 2:
                return new int[]{v[1], v[0], v[1], v[0]};
            case 3:
                return new int[]{v[1], v[0], v[1], v[2]};
            default:
                return new int[]{v[3], v[0], v[1], v[2]};
        }
    }

    /*endregion*/

    /*region style queries*/

    public static boolean isEmpty(CssStyle style) {
        // A style with no entries counts as empty, the same as null.
        return style == null || style.getEntries().isEmpty();
    }

    /**
     * True when the style names a background whose normal state is not "null".
     */
    public static boolean hasBackground(CssStyle style) {
        if (style == null || StringUtils.isBlank(style.getProperty("background"))) {
            return false;
        }
        // Only the first word of the normal state counts, so "null, red" has no background even
        // though it gives a pressed colour.
        return !NULL_VALUE.equalsIgnoreCase(firstToken(StringUtils.split(style.getProperty("background"), ",")[0]));
    }

    public static boolean hasBackgroundImage(CssStyle style) {
        if (!hasBackground(style)) {
            return false;
        }
        // Splitting on both comma and space leaves the first word of the normal state, so "bg.png
        // 10 20,#fff" gives "bg.png".
        String first = StringUtils.split(style.getProperty("background"), ", ")[0];
        return isImage(first);
    }

    private static boolean isImage(String token) {
        // Anything other than "null" that does not parse as a colour counts as an image, so an
        // unknown colour name is taken as an image url.
        if (StringUtils.isBlank(token) || NULL_VALUE.equalsIgnoreCase(token)) {
            return false;
        }
        try {
            parseColor(token);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /*endregion*/

    /*region background and border*/

    /**
     * Builds the background named by "background" (with "border" and "corner-radius" on colours)
     * and hands it to the callback; images go through AppUtils.loadImageAsync. Nothing happens
     * when the style names none of the three.
     */
    public static void applyBackgroundDrawable(final View view, CssStyle style, final DrawableCallback callback) {
        if (view == null || style == null) {
            return;
        }
        String background = style.getProperty("background");
        if (StringUtils.isBlank(background)) {
            if (StringUtils.isBlank(style.getProperty("border")) && StringUtils.isBlank(style.getProperty("corner-radius"))) {
                return;
            }
            // a border or radius alone keeps the current colour
            background = view.getBackground() instanceof ColorDrawable
                    ? String.format("#%08X", ((ColorDrawable) view.getBackground()).getColor()) : "transparent";
        }
        // The value splits into a normal and a pressed state at the first comma. A borrowed colour
        // such as 0x80FF0000 arrives as "#80FF0000", which parseColor reads back to the same int.
        StringTokenizer states = new StringTokenizer(background, ",");
        // With no token the normal state falls back to "null". A third state after a second comma
        // is ignored.
        final String normal = states.hasMoreTokens() ? states.nextToken().trim() : NULL_VALUE;
        final String pressed = states.hasMoreTokens() ? states.nextToken().trim() : null;
        final Context context = view.getContext();

        // The image path runs when either state names an image. Colour-only backgrounds skip it
        // and are delivered at once below.
        if (isImage(firstToken(normal)) || (pressed != null && isImage(firstToken(pressed)))) {
            final Drawable[] loaded = new Drawable[2];
            // done[1] starts true when there is no pressed state, so the normal load alone
            // completes the background. Otherwise whichever of the two callbacks runs second hands
            // over the combined drawable.
            final boolean[] done = new boolean[]{false, pressed == null};
            // Colour drawables are built up front as fallbacks. A colour state also goes through
            // loadBackgroundImage, which answers it at once with null, so its colour drawable
            // takes its place. An image state that loads as null stays empty.
            final Drawable normalColor = isImage(firstToken(normal)) ? null : colorDrawable(context, firstToken(normal), style);
            final Drawable pressedColor = pressed == null || isImage(firstToken(pressed)) ? null
                    : colorDrawable(context, firstToken(pressed), style);
            loadBackgroundImage(context, normal, new DrawableCallback() {
                @Override
                public void apply(Drawable drawable) {
                    loaded[0] = drawable != null ? drawable : normalColor;
                    done[0] = true;
                    if (done[1]) {
                        callback.apply(pressed == null ? loaded[0] : stateDrawable(loaded[0], loaded[1]));
                    }
                }
            });
            // The pressed load is requested after the normal one. If the normal callback has
            // already run, done[1] was still false then, and this callback completes the
            // background.
            if (pressed != null) {
                loadBackgroundImage(context, pressed, new DrawableCallback() {
                    @Override
                    public void apply(Drawable drawable) {
                        loaded[1] = drawable != null ? drawable : pressedColor;
                        done[1] = true;
                        if (done[0]) {
                            callback.apply(stateDrawable(loaded[0], loaded[1]));
                        }
                    }
                });
            }
            return;
        }

        // Colour-only path: one state gives the plain drawable, two give a state list.
        Drawable normalDrawable = colorDrawable(context, firstToken(normal), style);
        if (pressed == null) {
            callback.apply(normalDrawable);
            return;
        }
        callback.apply(stateDrawable(normalDrawable, colorDrawable(context, firstToken(pressed), style)));
    }

    /**
     * Gives the first whitespace-separated word, so "bg.png 10 20" gives "bg.png"; null or blank
     * gives "null".
     */
    private static String firstToken(String value) {
        String[] tokens = StringUtils.split(value);
        return tokens == null || tokens.length == 0 ? NULL_VALUE : tokens[0];
    }

    private static Drawable stateDrawable(Drawable normal, Drawable pressed) {
        // Both states null gives null, which clears the view background when applied.
        if (normal == null && pressed == null) {
            return null;
        }
        StateListDrawable states = new StateListDrawable();
        // Pressed and selected come before the empty-state entry, because a StateListDrawable uses
        // the first entry that matches and the empty set matches every state.
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        if (normal != null) {
            states.addState(new int[]{}, normal);
        }
        return states;
    }

    /**
     * A plain colour gives a ColorDrawable; with a border or corner-radius a GradientDrawable.
     * "null" and unparsable colours give null.
     */
    private static Drawable colorDrawable(Context context, String token, CssStyle style) {
        if (NULL_VALUE.equalsIgnoreCase(token)) {
            return null;
        }
        int color;
        try {
            color = parseColor(token);
        } catch (NumberFormatException e) {
            return null;
        }
        // Border and corner-radius come from the same style for both states, so normal and pressed
        // drawables share one outline.
        String border = style.getProperty("border");
        String radius = style.getProperty("corner-radius");
        if (StringUtils.isBlank(border) && StringUtils.isBlank(radius)) {
            return new ColorDrawable(color);
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        setBorder(context, shape, border);
        setRadius(context, shape, radius);
        return shape;
    }

    /**
     * An image url, optionally followed by two or three stretch points ("bg.png 10 20" or
     * "bg.png 33% 33% 50%", percentages of the image), which draw it as a StretchDrawable.
     */
    private static void loadBackgroundImage(Context context, String value, final DrawableCallback callback) {
        final String[] tokens = StringUtils.split(value);
        // A colour or "null" token is answered at once with null, and applyBackgroundDrawable then
        // uses its colour drawable.
        if (tokens == null || tokens.length == 0 || !isImage(tokens[0])) {
            callback.apply(null);
            return;
        }
        // a stylesheet gives images as url(...), a style attribute as the bare url
        String url = tokens[0].replaceAll("^url\\(\\s*['\"]?(.*?)['\"]?\\s*\\)$", "$1");
        // The regex unwraps url(...) with optional quotes, so url('bg.png') gives bg.png; a bare
        // url passes unchanged.
        AppUtils.loadImageAsync(context, url, new AppUtils.LoadCallback() {
            @Override
            public void onLoad(Drawable drawable) {
                // Stretch points apply only to bitmaps and only when at least two are given. One
                // point, or a drawable that is not a BitmapDrawable, is used as loaded.
                if (tokens.length >= 3 && drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    try {
                        // Three tokens are one point per axis, x from the width and y from the
                        // height. Four tokens are two x points and one y point.
                        if (tokens.length == 3) {
                            drawable = new StretchDrawable(bitmap, stretchPoint(tokens[1], bitmap.getWidth()),
                                    stretchPoint(tokens[2], bitmap.getHeight()));
                        } else {
                            drawable = new StretchDrawable(bitmap, stretchPoint(tokens[1], bitmap.getWidth()),
                                    stretchPoint(tokens[2], bitmap.getWidth()), stretchPoint(tokens[3], bitmap.getHeight()));
                        }
                    } catch (NumberFormatException e) {
                        // A bad stretch point keeps the unstretched drawable, since drawable is
                        // replaced only after the StretchDrawable has been built.
                        e.printStackTrace();
                    }
                }
                // A null drawable is passed on as well, so the caller can fall back to its colour.
                callback.apply(drawable);
            }
        });
    }

    private static int stretchPoint(String value, int size) {
        // "33%" of a 90-pixel side gives 29 (29.7 with the fraction cut). Otherwise the value is a
        // number with an optional "px", so "10px" gives 10. A bad value throws
        // NumberFormatException.
        if (value.endsWith("%")) {
            return (int) (size * Float.parseFloat(value.substring(0, value.length() - 1)) / 100);
        }
        return (int) Float.parseFloat(value.replace("px", ""));
    }

    /**
     * "border" is "width [solid|dashed|dotted] [colour]" in any order; width defaults to 1px and
     * colour to #D9D9D9. "0" and "none" draw no border.
     */
    private static void setBorder(Context context, GradientDrawable shape, String border) {
        if (StringUtils.isBlank(border)) {
            return;
        }
        // -1 marks a width that was not given, so the 1px default can be told apart from an
        // explicit 0 or "none".
        int width = -1;
        int color = parseColor(DEFAULT_LINE_COLOR);
        boolean dashed = false;
        // Tokens are read in order and a later one wins, so "2px none" draws no border and "none
        // 2px" draws 2 pixels.
        for (String token : StringUtils.split(border.trim())) {
            if ("none".equalsIgnoreCase(token)) {
                width = 0;
            } else if ("solid".equalsIgnoreCase(token)) {
                continue;
            } else if ("dashed".equalsIgnoreCase(token) || "dotted".equalsIgnoreCase(token)) {
                dashed = true;
            } else {
                // A token that is not a length is tried as a colour; an unknown word keeps the
                // colour read so far.
                try {
                    width = parseLength(context, token, false, 0);
                } catch (NumberFormatException e) {
                    color = parseColor(token, color);
                }
            }
        }
        if (width < 0) {
            width = parseLength(context, DEFAULT_LINE_SIZE, false, 0);
        }
        if (dashed) {
            // Dashes are three widths long with gaps of two widths, so a 2px border draws 6-pixel
            // dashes and 4-pixel gaps.
            shape.setStroke(width, color, width * 3, width * 2);
        } else {
            shape.setStroke(width, color);
        }
    }

    /**
     * "corner-radius" is one length for all corners or four (top-left, top-right, bottom-right,
     * bottom-left).
     */
    private static void setRadius(Context context, GradientDrawable shape, String radius) {
        if (StringUtils.isBlank(radius)) {
            return;
        }
        String[] parts = StringUtils.split(radius.trim());
        try {
            if (parts.length >= 4) {
                float[] radii = new float[8];
                for (int i = 0; i < 4; i++) {
                    // GradientDrawable takes eight radii, an x and y pair per corner. Each corner
                    // gets the same value for both, so the corners are circular arcs.
                    radii[2 * i] = radii[2 * i + 1] = parseLength(context, parts[i], false, 0);
                }
                shape.setCornerRadii(radii);
            } else {
                // With one to three parts only the first is used, for all four corners.
                shape.setCornerRadius(parseLength(context, parts[0], false, 0));
            }
        } catch (NumberFormatException e) {
            // A bad radius leaves the shape's corner radius as it was; the border set before
            // stays.
            e.printStackTrace();
        }
    }

    public static void applyBackground(final View view, CssStyle style) {
        if (style != null && StringUtils.isBlank(style.getProperty("background"))) {
            // no colour given: a border or radius goes round the current one
            applyBorder(view, style);
            return;
        }
        // A null style also lands here and does nothing. The callback may run later, after an
        // image loads; it then replaces whatever background the view has by then, and a null
        // drawable removes it.
        applyBackgroundDrawable(view, style, new DrawableCallback() {
            @Override
            public void apply(Drawable drawable) {
                view.setBackground(drawable);
            }
        });
    }

    /**
     * Alias of applyBackground.
     */
    public static void applyBackgroundStyle(View view, CssStyle style) {
        applyBackground(view, style);
    }

    /**
     * Alias of applyBackground.
     */
    public static void applyViewBackground(View view, CssStyle style) {
        applyBackground(view, style);
    }

    /**
     * Alias of applyBackground; the border comes with it through the background drawable or
     * applyBorder.
     */
    public static void applyBorderAndBackground(View view, CssStyle style) {
        applyBackground(view, style);
    }

    /**
     * Draws "border" and "corner-radius" around the view's current colour; the background
     * colour itself is left to applyBackground.
     */
    public static void applyBorder(View view, CssStyle style) {
        if (view == null || style == null) {
            return;
        }
        String border = style.getProperty("border");
        String radius = style.getProperty("corner-radius");
        if (StringUtils.isBlank(border) && StringUtils.isBlank(radius)) {
            return;
        }
        GradientDrawable shape;
        if (view.getBackground() instanceof GradientDrawable) {
            // An existing GradientDrawable is mutated first, so the change does not reach other
            // drawables sharing its state; its colour and other settings stay.
            shape = (GradientDrawable) view.getBackground().mutate();
        } else {
            // Other backgrounds keep only a ColorDrawable's colour. Images and any other drawable
            // give way to a transparent shape.
            shape = new GradientDrawable();
            shape.setColor(view.getBackground() instanceof ColorDrawable
                    ? ((ColorDrawable) view.getBackground()).getColor() : Color.TRANSPARENT);
        }
        setBorder(view.getContext(), shape, border);
        setRadius(view.getContext(), shape, radius);
        view.setBackground(shape);
    }

    /**
     * Alias of applyBorder.
     */
    public static void applyBorderStyle(View view, CssStyle style) {
        applyBorder(view, style);
    }

    /**
     * "divider-border" is "size colour", a single size or a single colour (defaults 1px and
     * #D9D9D9); it sets the divider's height and colour.
     */
    public static void applyDividerBorder(View divider, CssStyle style) {
        if (divider == null || style == null || StringUtils.isBlank(style.getProperty("divider-border"))) {
            return;
        }
        String size = DEFAULT_LINE_SIZE;
        String color = DEFAULT_LINE_COLOR;
        String[] tokens = StringUtils.split(style.getProperty("divider-border").trim());
        // One token is a size when it ends in px or dp or is all digits, such as "2" or "2px";
        // otherwise it is a colour such as "#ccc". With two or more tokens the first is the size
        // and the second the colour, and the rest are ignored.
        if (tokens.length == 1) {
            if (isLength(tokens[0])) {
                size = tokens[0];
            } else {
                color = tokens[0];
            }
        } else if (tokens.length >= 2) {
            size = tokens[0];
            color = tokens[1];
        }
        // A size that does not parse gives a height of 1 pixel; a bad colour gives the default
        // line colour.
        AppUtils.setViewHeight(divider, parseDimensionOr(divider.getContext(), size, 1));
        divider.setBackgroundColor(parseColor(color, parseColor(DEFAULT_LINE_COLOR)));
    }

    private static boolean isLength(String token) {
        // Only px, dp or plain digit strings count as a size here.
        return token.endsWith("px") || token.endsWith("dp") || StringUtils.isNumeric(token);
    }

    /**
     * The divider starts under the content: its left margin is the left padding of the row.
     */
    public static void applyDividerMargin(View divider, CssStyle style) {
        if (divider == null || style == null) {
            return;
        }
        // Only the left padding is used. Top, right and bottom margins are set to zero.
        int[] padding = parseBox(divider.getContext(), style.getProperty("padding"));
        if (padding != null) {
            setMargins(divider, new int[]{padding[0], 0, 0, 0});
        }
    }

    /*endregion*/

    /*region box*/

    public static void applyPadding(View view, CssStyle style) {
        if (view == null || style == null) {
            return;
        }
        // Blank or unparsable padding leaves the current padding. Values are pixels in left, top,
        // right, bottom order.
        int[] padding = parseBox(view.getContext(), style.getProperty("padding"));
        if (padding != null) {
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

    public static void applyPaddingStyle(View view, CssStyle style) {
        applyPadding(view, style);
    }

    public static void applyMargin(View view, CssStyle style) {
        if (view == null || style == null) {
            return;
        }
        // Blank or unparsable margins leave the current ones. Values are pixels in left, top,
        // right, bottom order.
        int[] margin = parseBox(view.getContext(), style.getProperty("margin"));
        if (margin != null) {
            setMargins(view, margin);
        }
    }

    public static void applyMarginStyle(View view, CssStyle style) {
        applyMargin(view, style);
    }

    /**
     * The view's place in its parent: its margin.
     */
    public static void applyPosition(View view, CssStyle style) {
        applyMargin(view, style);
    }

    /**
     * A view not yet in a parent gets margin-capable params, which the parent's own params take
     * over when it is added.
     */
    private static void setMargins(View view, int[] margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (!(params instanceof ViewGroup.MarginLayoutParams) && view.getParent() == null) {
            // Copying keeps the width and height already set. A view that already has a parent
            // keeps the params the parent gave it.
            params = new ViewGroup.MarginLayoutParams(params);
        }
        view.setLayoutParams(params);
        AppUtils.setViewMargins(view, margin[0], margin[1], margin[2], margin[3]);
    }

    /**
     * "width" and "height"; "auto" is WRAP_CONTENT and "100%" MATCH_PARENT. Unparsable values
     * leave the size as it was.
     */
    public static void applySize(View view, CssStyle style) {
        if (view == null || style == null) {
            return;
        }
        Integer width = sizeOf(view.getContext(), style.getProperty("width"), false);
        Integer height = sizeOf(view.getContext(), style.getProperty("height"), true);
        // Both sides are set together when both are given. A side that is blank or bad is left as
        // it was.
        if (width != null && height != null) {
            AppUtils.setViewSize(view, width, height);
        } else if (width != null) {
            AppUtils.setViewWidth(view, width);
        } else if (height != null) {
            AppUtils.setViewHeight(view, height);
        }
    }

    private static Integer sizeOf(Context context, String value, boolean vertical) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // "100%" is caught before parsing, which would otherwise turn it into a fixed share of the
        // screen; other percentages stay fixed pixel values.
        if ("100%".equals(value.trim())) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        try {
            // "auto" comes back from parseLength as WRAP_CONTENT.
            return parseLength(context, value, vertical, 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Size of the view; an image given only one side gets the other from its drawable's aspect
     * ratio, so this is applied again once the image has loaded.
     */
    public static void applySizeStyle(View view, CssStyle style) {
        applySize(view, style);
        if (!(view instanceof ImageView) || style == null || ((ImageView) view).getDrawable() == null) {
            return;
        }
        Drawable drawable = ((ImageView) view).getDrawable();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as plain colours, report -1 and are skipped,
        // which also keeps the divisions below from dividing by zero.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        Integer width = sizeOf(view.getContext(), style.getProperty("width"), false);
        Integer height = sizeOf(view.getContext(), style.getProperty("height"), true);
        // width > 0 leaves out MATCH_PARENT and WRAP_CONTENT, which are negative. Example: width
        // 200px on a 400x300 drawable gives a height of 200*300/400 = 150.
        if (width != null && width > 0 && height == null) {
            AppUtils.setViewHeight(view, width * dh / dw);
        } else if (height != null && height > 0 && width == null) {
            AppUtils.setViewWidth(view, height * dw / dh);
        }
    }

    /**
     * Alias of applySizeStyle.
     */
    public static void applyLayoutStyle(View view, CssStyle style) {
        applySizeStyle(view, style);
    }

    /**
     * Size and margin again, once a parent that replaced the view's params has it.
     */
    public static void applyAttachedStyle(View view, CssStyle style) {
        applySize(view, style);
        applyMargin(view, style);
    }

    /**
     * Background, border and padding of the view itself.
     */
    public static void applyViewStyle(View view, CssStyle style) {
        applyBackground(view, style);
        applyPadding(view, style);
    }

    /**
     * Padding first, then the gravity that places the content inside it.
     */
    public static void applyContainerStyle(View view, CssStyle style) {
        applyPadding(view, style);
        applyGravity(view, style);
    }

    /**
     * Alias of applyContainerStyle.
     */
    public static void applyContentStyle(View view, CssStyle style) {
        applyContainerStyle(view, style);
    }

    /**
     * The scrolled content follows "align" and "valign"; a given valign makes the content fill
     * the viewport so that it can be placed vertically.
     */
    public static void applyScrollStyle(View view, CssStyle style) {
        if (!(view instanceof ScrollView) || style == null) {
            return;
        }
        ScrollView scrollView = (ScrollView) view;
        if (StringUtils.isNotBlank(style.getProperty("valign"))) {
            scrollView.setFillViewport(true);
        }
        if (scrollView.getChildCount() > 0) {
            // A ScrollView holds one direct child, so that child carries the content's gravity.
            applyGravity(scrollView.getChildAt(0), style);
        }
    }

    /*endregion*/

    /*region alignment*/

    /**
     * Gravity from "align" (left, center, right) and "valign" (top, middle or center, bottom);
     * 0 when neither is set.
     */
    private static int gravityOf(CssStyle style, int horizontal, int vertical) {
        if (style == null) {
            return 0;
        }
        String align = style.getProperty("align");
        String valign = style.getProperty("valign");
        // horizontal and vertical come in as the view's current values, so a style that gives only
        // align keeps the current vertical gravity, and the other way round.
        if ("left".equalsIgnoreCase(align)) {
            horizontal = Gravity.LEFT;
        } else if ("center".equalsIgnoreCase(align)) {
            horizontal = Gravity.CENTER_HORIZONTAL;
        } else if ("right".equalsIgnoreCase(align)) {
            // An unknown or blank align with a blank valign is the only case that returns 0, which
            // callers read as "leave the view alone".
            horizontal = Gravity.RIGHT;
        } else if (StringUtils.isBlank(valign)) {
            return 0;
        }
        if ("top".equalsIgnoreCase(valign)) {
            vertical = Gravity.TOP;
        } else if ("middle".equalsIgnoreCase(valign) || "center".equalsIgnoreCase(valign)) {
            vertical = Gravity.CENTER_VERTICAL;
        } else if ("bottom".equalsIgnoreCase(valign)) {
            vertical = Gravity.BOTTOM;
        }
        // For example, align "right" with valign "middle" gives RIGHT | CENTER_VERTICAL.
        return horizontal | vertical;
    }

    private static int currentGravity(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getGravity();
        } else if (view instanceof LinearLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ((LinearLayout) view).getGravity();
        } else if (view instanceof RelativeLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return ((RelativeLayout) view).getGravity();
        }
        return Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Places the view's content by "align" and "valign"; a frame places its children.
     */
    public static void applyGravity(View view, CssStyle style) {
        if (view == null) {
            return;
        }
        int current = currentGravity(view);
        // The current gravity is split by the two masks, so the style can replace one axis and
        // keep the other.
        int gravity = gravityOf(style, current & Gravity.HORIZONTAL_GRAVITY_MASK, current & Gravity.VERTICAL_GRAVITY_MASK);
        if (gravity == 0) {
            return;
        }
        // TextView is tested first, which also covers subclasses such as Button and EditText.
        if (view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        } else if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        } else if (view instanceof RelativeLayout) {
            ((RelativeLayout) view).setGravity(gravity);
        } else if (view instanceof FrameLayout) {
            // A frame has no gravity of its own, so each child with FrameLayout params gets it.
            // setLayoutParams is called again so the change triggers a new layout.
            FrameLayout frame = (FrameLayout) view;
            for (int i = 0; i < frame.getChildCount(); i++) {
                ViewGroup.LayoutParams params = frame.getChildAt(i).getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).gravity = gravity;
                    frame.getChildAt(i).setLayoutParams(params);
                }
            }
        }
    }

    public static void applyGravityStyle(View view, CssStyle style) {
        applyGravity(view, style);
    }

    /**
     * Places the view itself in a linear or frame parent by "align" and "valign".
     */
    public static void applyAlignStyle(View view, CssStyle style) {
        if (view == null) {
            return;
        }
        // Starting from 0 means only the axes the style names are set. The view's gravity in its
        // parent is replaced, not merged.
        int gravity = gravityOf(style, 0, 0);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (gravity == 0 || params == null) {
            return;
        }
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else {
            // Other parents, such as RelativeLayout, keep the view where it is.
            return;
        }
        view.setLayoutParams(params);
    }

    /**
     * Puts the view just below the target (its left edges lined up), moved by "offset-x" and
     * "offset-y" in dp, once both are laid out.
     */
    public static void alignRelativeTo(final View view, final View target, final CssStyle style) {
        if (view == null || target == null) {
            return;
        }
        // Posted to the target so it runs after pending layout, when window locations and the
        // target's height are known.
        target.post(new Runnable() {
            @Override
            public void run() {
                // A view without a parent view has nothing to measure against and is left alone.
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                int[] targetLocation = new int[2];
                int[] parentLocation = new int[2];
                target.getLocationInWindow(targetLocation);
                ((View) view.getParent()).getLocationInWindow(parentLocation);
                Context context = view.getContext();
                int offsetX = style == null ? 0 : parseDimensionOr(context, style.getProperty("offset-x"), 0);
                int offsetY = style == null ? 0 : parseDimensionOr(context, style.getProperty("offset-y"), 0);
                // Window coordinates become parent coordinates by subtracting the parent's
                // location. A target at y 100 with height 30, in a parent at y 80, puts the view
                // at y 50 plus offset-y.
                view.setX(targetLocation[0] - parentLocation[0] + offsetX);
                view.setY(targetLocation[1] - parentLocation[1] + target.getHeight() + offsetY);
            }
        });
    }

    /*endregion*/

    /*region text*/

    /**
     * "font-size" (dp without a unit, or px, sp) and "font-weight" (bold or 600 and more).
     */
    public static void applyFont(View view, CssStyle style) {
        if (!(view instanceof TextView) || style == null) {
            return;
        }
        TextView textView = (TextView) view;
        String size = style.getProperty("font-size");
        if (StringUtils.isNotBlank(size)) {
            String value = size.trim().toLowerCase();
            try {
                // px and sp are used as named; anything else is dp, with an optional "dp" suffix.
                // A bad size is logged, and the weight is still applied.
                if (value.endsWith("px")) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(value.substring(0, value.length() - 2)));
                } else if (value.endsWith("sp")) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(value.substring(0, value.length() - 2)));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value.replace("dp", "")));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String weight = style.getProperty("font-weight");
        if (StringUtils.isNotBlank(weight)) {
            // Numeric weights use the CSS scale: 600 and above are bold. Lower numbers, and words
            // other than "bold", give normal.
            boolean bold = "bold".equalsIgnoreCase(weight.trim())
                    || (StringUtils.isNumeric(weight.trim()) && Integer.parseInt(weight.trim()) >= 600);
            // Typeface.create keeps the current family and swaps only the style.
            textView.setTypeface(Typeface.create(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    public static void applyFontStyle(View view, CssStyle style) {
        applyFont(view, style);
    }

    /**
     * "text-align" (left, center, right) sets the horizontal gravity and keeps the vertical one.
     */
    public static void applyTextAlign(View view, CssStyle style) {
        if (!(view instanceof TextView) || style == null) {
            return;
        }
        String align = style.getProperty("text-align");
        int horizontal;
        if ("left".equalsIgnoreCase(align)) {
            horizontal = Gravity.LEFT;
        } else if ("center".equalsIgnoreCase(align)) {
            horizontal = Gravity.CENTER_HORIZONTAL;
        } else if ("right".equalsIgnoreCase(align)) {
            horizontal = Gravity.RIGHT;
        } else {
            return;
        }
        TextView textView = (TextView) view;
        // Only the horizontal bits change: with CENTER_VERTICAL set, "right" gives RIGHT |
        // CENTER_VERTICAL.
        textView.setGravity(horizontal | (textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
    }

    /**
     * "color" as one colour or "normal,pressed"; a bad colour leaves the text colour as it was.
     */
    private static void applyTextColor(TextView textView, CssStyle style) {
        String color = style.getProperty("color");
        if (StringUtils.isBlank(color)) {
            return;
        }
        StringTokenizer tokens = new StringTokenizer(color, ",");
        try {
            // Both colours are parsed before anything is set, so a bad pressed colour also keeps
            // the normal colour from being applied.
            int normal = parseColor(tokens.nextToken());
            if (tokens.hasMoreTokens()) {
                int pressed = parseColor(tokens.nextToken());
                // The default entry comes last, because ColorStateList uses the first state set
                // that matches.
                textView.setTextColor(new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                }, new int[]{pressed, pressed, normal}));
            } else {
                textView.setTextColor(normal);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colour, font and text alignment of a text view, or of every text view inside a group.
     */
    public static void applyTextStyle(View view, CssStyle style) {
        if (view == null || style == null) {
            return;
        }
        if (view instanceof TextView) {
            applyTextColor((TextView) view, style);
            applyFont(view, style);
            applyTextAlign(view, style);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into nested groups, so every text view below gets the same colour, font and
            // alignment.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextStyle(group.getChildAt(i), style);
            }
        }
    }

    /**
     * Size and padding of a text view's box.
     */
    public static void applyTextLayout(View view, CssStyle style) {
        applySize(view, style);
        applyPadding(view, style);
    }

    /**
     * The look of the content: text style for a text view, gravity for any other view.
     */
    public static void applyAppearance(View view, CssStyle style) {
        // A text view gets no applyGravity here; its alignment comes from text-align.
        if (view instanceof TextView) {
            applyTextStyle(view, style);
        } else {
            applyGravity(view, style);
        }
    }

    /**
     * "placeholder-color" colours the hint of an input.
     */
    public static void applyInputStyle(View view, CssStyle style) {
        if (!(view instanceof TextView) || style == null) {
            return;
        }
        String color = style.getProperty("placeholder-color");
        if (StringUtils.isNotBlank(color)) {
            // A bad colour keeps the current hint colour.
            try {
                ((TextView) view).setHintTextColor(parseColor(color));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /*endregion*/

    /*region visibility, tint, images*/

    /**
     * "alpha" from 0 (clear) to 1 (opaque).
     */
    public static void applyAlpha(View view, CssStyle style) {
        if (view == null || style == null || StringUtils.isBlank(style.getProperty("alpha"))) {
            return;
        }
        try {
            // Out-of-range values are clamped, so "1.5" gives 1 and "-2" gives 0.
            view.setAlpha(Math.max(0f, Math.min(1f, Float.parseFloat(style.getProperty("alpha").trim()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * "display:none" hides the view (GONE); any other display shows it.
     */
    public static void applyVisibility(View view, CssStyle style) {
        if (view == null || style == null || StringUtils.isBlank(style.getProperty("display"))) {
            return;
        }
        // Any value other than "none", such as "block", makes the view visible, even one hidden
        // before.
        view.setVisibility("none".equalsIgnoreCase(style.getProperty("display").trim()) ? View.GONE : View.VISIBLE);
    }

    /**
     * What lies over the view: its alpha and display.
     */
    public static void applyOverlayStyle(View view, CssStyle style) {
        applyAlpha(view, style);
        applyVisibility(view, style);
    }

    /**
     * "shadow-color" is "blur colour" (blur in dp): the view's elevation, and the shadow colour
     * where the platform has one.
     */
    public static void applyShadowStyle(View view, CssStyle style) {
        // Elevation needs API 21; below that nothing is set.
        if (view == null || style == null || StringUtils.isBlank(style.getProperty("shadow-color"))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String[] tokens = StringUtils.split(style.getProperty("shadow-color").trim());
        try {
            // The blur becomes the elevation in pixels. If it does not parse, neither elevation
            // nor colour is set.
            view.setElevation(parseLength(view.getContext(), tokens[0], false, 0));
            // Shadow colours need API 28; earlier, only the elevation changes. A bad colour still
            // leaves the elevation set.
            if (tokens.length > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int color = parseColor(tokens[1]);
                view.setOutlineAmbientShadowColor(color);
                view.setOutlineSpotShadowColor(color);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * "tint-color" tints check marks (checked in the colour, unchecked grey), progress bars and
     * images; a group passes it to the views inside.
     */
    public static void applyTintColorStyle(View view, CssStyle style) {
        if (view == null || style == null || StringUtils.isBlank(style.getProperty("tint-color"))) {
            return;
        }
        int color;
        try {
            // Only the first comma-separated colour is used; any state colour after it is ignored.
            color = parseColor(StringUtils.split(style.getProperty("tint-color"), ",")[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        applyTint(view, color);
    }

    private static void applyTint(View view, int color) {
        // "-state_checked" matches the unchecked state, so checked marks take the colour and
        // unchecked ones gray. The button and progress tints need API 21. An ImageView is tinted
        // with SRC_IN, which fills the image's shape with the colour and keeps its alpha.
        if (view instanceof CompoundButton && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((CompoundButton) view).setButtonTintList(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked}
            }, new int[]{color, Color.GRAY}));
        } else if (view instanceof ProgressBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ProgressBar) view).setProgressTintList(ColorStateList.valueOf(color));
            ((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(color));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (view instanceof ViewGroup) {
            // Other groups pass the colour to each child, to any depth.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTint(group.getChildAt(i), color);
            }
        }
    }

    /**
     * An image's "tint-color" and "corner-radius" (its corners are clipped).
     */
    public static void applyImageStyle(View view, CssStyle style) {
        if (!(view instanceof ImageView) || style == null) {
            return;
        }
        applyTintColorStyle(view, style);
        String radius = style.getProperty("corner-radius");
        if (StringUtils.isNotBlank(radius) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the first radius is used; a bad one gives 0.
            final int r = parseDimensionOr(view.getContext(), StringUtils.split(radius.trim())[0], 0);
            // The outline is computed from the view's size each time it is asked for, so the
            // rounding follows later resizes.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), r);
                }
            });
            // A radius of 0 turns clipping off, so such a style leaves the image unclipped.
            view.setClipToOutline(r > 0);
        }
    }

    /*endregion*/

    /*region popups and columns*/

    /**
     * "width" and "height" of the popup window (a percentage is of the screen).
     */
    public static void applyPopupStyle(PopupWindow popup, CssStyle style) {
        if (popup == null || style == null || popup.getContentView() == null) {
            return;
        }
        Context context = popup.getContentView().getContext();
        // Sizes resolve against the screen, "100%" is MATCH_PARENT and "auto" WRAP_CONTENT. A side
        // that is blank or bad keeps the popup's current value.
        Integer width = sizeOf(context, style.getProperty("width"), false);
        Integer height = sizeOf(context, style.getProperty("height"), true);
        if (width != null) {
            popup.setWidth(width);
        }
        if (height != null) {
            popup.setHeight(height);
        }
    }

    /**
     * Column widths from each column's "width" (a percentage shares the row by weight, a length
     * is fixed, none or "auto" shares the rest), and the row's "align"/"valign" on the layout.
     */
    public static void applyColumnLayoutStyle(LinearLayout layout, List<AbstractListItemCol> columns, CssStyle style) {
        if (columns != null) {
            for (AbstractListItemCol column : columns) {
                String width = column.getStyle().getProperty("width");
                if (StringUtils.isBlank(width) || "auto".equalsIgnoreCase(width.trim())) {
                    // -1 marks a column that shares what is left of the row.
                    column.setWidth(-1f);
                } else if (width.trim().endsWith("%")) {
                    try {
                        // a whole row (100%) shares like auto; setWidth reads 1.0 as one pixel
                        float share = Float.parseFloat(StringUtils.removeEnd(width.trim(), "%")) / 100f;
                        // For example, "25%" gives 0.25; "0%" is treated like auto.
                        column.setWidth(share > 0 && share < 1f ? share : -1f);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A fixed width is passed in pixels, so "40px" gives 40. A bad width
                        // leaves the column's width unchanged.
                        column.setWidth(parseLength(layout.getContext(), width, false, 0));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The row's own align and valign then place its content.
        applyGravity(layout, style);
    }

    /**
     * The row's "valign" for every column that names none of its own.
     */
    public static void applyColumnsStyle(List<AbstractListItemCol> columns, CssStyle style) {
        if (columns == null || style == null || StringUtils.isBlank(style.getProperty("valign"))) {
            return;
        }
        for (AbstractListItemCol column : columns) {
            // A column's own valign wins over the row's.
            if (StringUtils.isBlank(column.getStyle().getProperty("valign"))) {
                column.setVerticalAlign(style.getProperty("valign"));
            }
        }
    }

    /**
     * Same as applyColumnLayoutStyle.
     */
    public static void applyStyle(LinearLayout layout, List<AbstractListItemCol> columns, CssStyle style) {
        applyColumnLayoutStyle(layout, columns, style);
    }

    /**
     * Same as applyColumnsStyle.
     */
    public static void applyStyle(List<AbstractListItemCol> columns, CssStyle style) {
        applyColumnsStyle(columns, style);
    }

    /*endregion*/
}
