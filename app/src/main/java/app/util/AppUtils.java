/*
 * Static helpers for a page-driven Android client: unit and screen-size conversions, view layout
 * changes, image loading with density scaling, and opening pages whose layout is an XML document.
 * A page is opened along a chain that runs off the main thread: its URL is matched to a file in
 * the app's resource directory, a bundled asset or an HTTP download, the XML text is read, and
 * that text is posted back to the UI thread in Intent extras that start PageActivity. Several
 * image helpers resolve a bare file name the same way: resource-directory file first, then a
 * mipmap or drawable resource. Files are rescaled from an xxhdpi baseline to the device density
 * only when their executable bit is set. Most helpers read the current Activity from
 * ActivityHolder, so one must be registered before they are called.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeable;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnevel.main.android.AppActivity;
import com.telnevel.main.android.ImagApplication;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.model.PhoneInfo;
import com.telnevel.main.model.StaticManager;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;
import com.telnevel.main.view.CircleProgressView;
import com.telnevel.main.view.ContentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleSheet;

import app.activity.ActivityHolder;
import app.exception.ApiException;
import res.R;

public class AppUtils {
    /**
     * Last page URL accepted by openXmlFile or openPageOnce. Both compare it with ClickFilter to
     * drop a quick repeat of the same page. It is shared static state, written from whichever
     * thread made the call.
     */
    private static String lastUrl = null;

    /**
     * Receives the Drawable that loadImageAsync builds once Glide has finished decoding.
     */
    public static interface LoadCallback {
        public void onLoad(Drawable drawable);
    }

    /**
     * Action run when the single button of showConfirmAlert is pressed.
     */
    public static interface ClickCallback {
        public void onClick();
    }

    /**
     * Returns a float that already includes the +0.5 rounding offset, so callers that truncate get
     * a rounded pixel count. For example, 10 dp at density 2.0 gives 20.5. Zero is returned as
     * exactly 0, so a zero size does not turn into half a pixel.
     */
    public static float dpToPx(Context context, float dp) {
        if (dp == 0) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = dp * (metrics.density) + 0.5f;
        return px;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The multiplication happens before the division, so integer rounding only loses the final
     * remainder. For example, 33 percent of 1080 gives 35640 / 100 = 356.
     */
    public static int widthPercent(Context context, int percent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        return width * percent / 100;
    }

    /**
     * The value is parsed as a double and then truncated, so decimal text is accepted. "12.7"
     * gives 12 and "-3.9" gives -3. Null, empty or non-numeric text returns defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        if (StringUtils.isNotEmpty(value)) {
            try {
                // Double.valueOf also accepts forms such as "1e3" (1000) and "NaN", which intValue
                // turns into 0.
                result = Double.valueOf(value).intValue();
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Assumes image files are authored for xxhdpi and shrinks or enlarges them to the device's
     * density bucket. Bitmaps for files without the executable marker, and all bitmaps on an
     * xxhdpi device, are returned untouched. A density name that matches none of the branches
     * keeps a scale of 1, which still produces a new bitmap copy.
     */
    public static Bitmap scaleBitmapForDensity(Bitmap bitmap, File file) {
        // The executable bit acts as a per-file flag; setFileExecutable sets it only for the
        // "default" role.
        if (file.exists() && isExecutable(file)) {
            if (!"xxhdpi".equals(PhoneInfo.getInstance().getDensity())) {
                float scale = 1;
                if ("xhdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    scale = 0.66667f;
                } else if ("hdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    scale = 0.5f;
                } else if ("mdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    scale = 0.33333f;
                } else if ("ldpi".equals(PhoneInfo.getInstance().getDensity())) {
                    scale = 0.25f;
                } else if ("xxxhdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    scale = 1.33333f;
                }

                // The factors are bucket ratios against xxhdpi (factor 12). On an hdpi device a
                // 300x300 file becomes 150x150 (6/12); on xxxhdpi it becomes 400x400 (16/12).
                // Filtering is on for smoother results.
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                return scaledBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Renders the drawable at its intrinsic size. Opaque drawables get RGB_565, which uses half
     * the memory of ARGB_8888 and has no alpha channel, because no alpha is needed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap applyDensityScale(Page page, Bitmap bitmap, File file) {
        // scaleBitmapForDensity returns either a scaled copy or the input, so the fallback only
        // matters if the input itself was null.
        Bitmap scaled = scaleBitmapForDensity(bitmap, file);
        if (scaled != null) {
            return scaled;
        }
        return bitmap;
    }

    /**
     * Builds a two-state background from a comma-separated pair such as "btn.png, btn_on.png". The
     * first image is shown normally and the second when the view is pressed or selected. With one
     * name, both states share the first bitmap. Returns null for an empty string.
     */
    public static Drawable createStateDrawable(Page page, String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            return null;
        }
        Context context = page.getContext();
        StringTokenizer st = new StringTokenizer(imageUrl, ",");
        String imageOneUrl = null;
        String imageTwoUrl = null;

        if (st.hasMoreTokens()) {
            imageOneUrl = st.nextToken().trim();
        }

        if (imageOneUrl != null) {
            String imageOnePath = ResourcePaths.getResDirPath(context) + "/" + imageOneUrl;
            Bitmap imageOneBitmap = BitmapFactory.decodeFile(imageOnePath);
            if (imageOneBitmap != null) {
                // Only bare file names are density-scaled; a name with a path, such as
                // "img/btn.png", is used at its decoded size.
                if (!imageOneUrl.contains("/")) {
                    imageOneBitmap = applyDensityScale(page, imageOneBitmap, new File(imageOnePath));
                }
            }

            // Falls back to a drawable resource named after the file, with everything from the
            // first dot removed. "btn.png" looks up "btn", and "a.b.png" looks up "a". If neither
            // source exists the bitmap stays null.
            if (imageOneBitmap == null) {
                int id = context.getResources().getIdentifier(
                        FilenameUtils.getName(imageOnePath).replaceAll("\\.\\S+", ""), "drawable",
                        context.getPackageName());
                if (id != 0) {
                    imageOneBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                }
            }

            if (st.hasMoreTokens()) {
                imageTwoUrl = st.nextToken().trim();
            }

            // Starts as the first bitmap so a single-image spec still fills the pressed and
            // selected states. If a second name is given but cannot be found anywhere, it ends up
            // null instead.
            Bitmap imageTwoBitmap = imageOneBitmap;
            if (imageTwoUrl != null) {
                String imageTwoPath = ResourcePaths.getResDirPath(context) + "/" + imageTwoUrl;
                imageTwoBitmap = BitmapFactory.decodeFile(imageTwoPath);
                if (imageTwoBitmap != null) {
                    if (!imageTwoUrl.contains("/")) {
                        imageTwoBitmap = applyDensityScale(page, imageTwoBitmap, new File(imageTwoPath));
                    }
                }

                if (imageTwoBitmap == null) {
                    int id = context.getResources().getIdentifier(
                            FilenameUtils.getName(imageTwoPath).replaceAll("\\.\\S+", ""), "drawable",
                            context.getPackageName());
                    if (id != 0) {
                        imageTwoBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    }
                }
            }

            BitmapDrawable small = new BitmapDrawable(context.getResources(), imageOneBitmap);
            BitmapDrawable big = new BitmapDrawable(context.getResources(), imageTwoBitmap);
            StateListDrawable states = new StateListDrawable();

            int[] pressed = {android.R.attr.state_pressed};
            int[] selected = {android.R.attr.state_selected};
            int[] enabled = {android.R.attr.state_enabled};
            int[] empty = {android.R.attr.state_empty};
            // StateListDrawable uses the first entry whose states match. The pressed and selected
            // entries come first because a pressed view is usually enabled too, and would
            // otherwise always show the normal image.
            states.addState(pressed, big);
            states.addState(selected, big);
            states.addState(enabled, small);
            states.addState(empty, small);

            // Initial state so the normal image is shown before the drawable is attached to a
            // view.
            states.setState(new int[]{android.R.attr.state_enabled});
            return states;
        }

        return null;
    }

    /**
     * Makes a new params object of the same runtime class through its public (int, int)
     * constructor. Only width, height, margins and LinearLayout weight are carried over. If
     * reflection fails, the stack trace is printed and null is returned, so callers must handle
     * null.
     */
    public static LayoutParams copyLayoutParams(LayoutParams lp) {
        LayoutParams copy = null;
        try {
            copy = lp.getClass().getConstructor(int.class, int.class).newInstance(lp.width, lp.height);

            if (lp instanceof MarginLayoutParams) {
                ((MarginLayoutParams) copy).setMargins(((MarginLayoutParams) lp).leftMargin,
                        ((MarginLayoutParams) lp).topMargin, ((MarginLayoutParams) lp).rightMargin,
                        ((MarginLayoutParams) lp).bottomMargin);
            }

            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) copy).weight = ((LinearLayout.LayoutParams) lp).weight;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public static ContentView getCurrentView(Activity activity) {
        return null;
    }

    /**
     * Maps a dpi value to a density bucket name used by getDensityFactor. For example, 120 gives
     * ldpi, 160 mdpi, 240 hdpi, 320 xhdpi, and 400 or more gives xxhdpi.
     */
    private static String densityName(int dpi) {
        String name = "hdpi";
        if (dpi < 140)
            name = "ldpi";
        else if (dpi >= 140 && dpi < 190)
            name = "mdpi";
        else if (dpi >= 190 && dpi < 280)
            name = "hdpi";
        else if (dpi >= 280 && dpi < 400)
            name = "xhdpi";
        else if (dpi >= 400) {
            name = "xxhdpi";
        } else if (dpi >= 600) {
            name = "xxxhdpi";
        } else {
            name = "xxhdpi";
        }
        return name;
    }

    public static String resolveUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        url = url.trim();
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            return url;
        }

        if (url.startsWith("/")) {
            return "file://" + url;
        }

        if (!url.contains("/")) {
            File localFile = new File(StoragePaths.getResDir(context), url);
            if (localFile.exists()) {
                return "file://" + localFile.getAbsolutePath();
            }

            // Resource names cannot contain an extension, so "logo.png" is looked up as "logo".
            String name = FilenameUtils.getBaseName(url);
            int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            if (id != 0) {
                return "android.resource://" + context.getPackageName() + "/mipmap/" + name;
            }

            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                return "android.resource://" + context.getPackageName() + "/drawable/" + name;
            }
        }

        return url;
    }

    /**
     * Launches AppActivity on top of the Activity currently held by ActivityHolder.
     */
    public static void startAppActivity() {
        Intent intent = new Intent(ActivityHolder.getInstance().getActivity(), AppActivity.class);
        ActivityHolder.getInstance().getActivity().startActivity(intent);
    }

    /**
     * Shows only the last path segment of the URL, followed by a fixed message. For example,
     * ".../pages/about.xml" shows "about.xml" plus the message.
     */
    private static void showFileNotFound(Activity activity, final String url) {
        Toast toast = Toast.makeText(activity, url.split("/")[url.split("/").length - 1] + "文件不存在"
                , Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Every name is loaded from the "sysui/" asset folder; only the transition differs.
     * "setting.xml" slides up, "login.xml" fades, and anything else moves left. The page opens
     * through loadAssetXml, so no paramUrl extra is set.
     */
    public static void openSysuiPage(Activity activity, String url, boolean finish) {
        String animation = null;
        if ("setting.xml".equals(url)) {
            url = "sysui/" + url;
            animation = "DownToUp";
        } else if ("login.xml".equals(url)) {
            url = "sysui/" + url;
            animation = "FadeInOut";
        } else {
            url = "sysui/" + url;
            animation = "MoveToLeft";
        }
        loadAssetXml(url, finish, animation);
    }

    /**
     * Loads any URL that resolveUrl understands through Glide and hands the finished Drawable to
     * callback. GIFs are started and nine-patch bitmaps are rebuilt as NinePatchDrawable.
     * Downsampling uses getImageScale, so resource-directory files and packaged resources are
     * sized for the device density.
     */
    public static void loadImageAsync(Context context, String url, LoadCallback callback) {
        // Held weakly so the pending Glide request and its callbacks do not keep a finished
        // Activity in memory.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);

        RequestOptions options = new RequestOptions();

        DownsampleStrategy sampler = new DownsampleStrategy() {
            @Override
            public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
                // The density scale is applied only when the source is larger than the target in
                // either dimension. Otherwise a factor of 1 keeps the original pixels, so small
                // images are never enlarged here.
                if (sourceWidth > requestedWidth || sourceHeight > requestedHeight) {
                    return AppUtils.getImageScale(contextRef.get(), url);
                }
                return 1;
            }

            @Override
            public DownsampleStrategy.SampleSizeRounding getSampleSizeRounding(int i, int i1, int i2, int i3) {
                // QUALITY rounding lets Glide choose a sample size that keeps more pixels rather
                // than one that saves the most memory.
                return DownsampleStrategy.SampleSizeRounding.QUALITY;
            }
        };

        options.downsample(sampler);

        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Drawable drawable = null;

                if (resource instanceof Drawable) {
                    drawable = resource;

                    // Glide GIF drawables do not animate until started.
                    if (drawable instanceof GifDrawable) {
                        ((GifDrawable) drawable).start();
                    }

                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bitmap = bitmapDrawable.getBitmap();

                        // A bitmap decoded from a compiled nine-patch keeps its chunk. Wrapping it
                        // in NinePatchDrawable with the parsed padding restores the stretch areas
                        // and the content padding that a plain BitmapDrawable would ignore.
                        byte[] chunk = bitmap.getNinePatchChunk();
                        boolean is9Patch = NinePatch.isNinePatchChunk(chunk);
                        if (is9Patch) {
                            drawable = new NinePatchDrawable(contextRef.get().getResources(), bitmap, chunk,
                                    NinePatchChunk.parse(chunk).padding, null);
                        }
                    }

                    callback.onLoad(drawable);
                }
            }
        };

        // Glide is bound to the context passed in, so the request follows that context's
        // lifecycle.
        String resolvedUrl = resolveUrl(context, url);
        Glide.with(context).load(resolvedUrl).apply(options).into(target);
    }

    /**
     * On API 11 and above the view is switched to a software layer, so it is drawn without
     * hardware acceleration. On older versions nothing changes.
     */
    @TargetApi(11)
    public static void enableHardwareLayer(View view) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * Keeps the existing params object, and with it any margins or rules. When the view has no
     * params yet, the height defaults to WRAP_CONTENT. setLayoutParams is called in both cases so
     * the new size triggers a layout pass.
     */
    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
        } else {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(params);
    }

    /**
     * A view without params gets plain ViewGroup.LayoutParams, which hold no margins.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        view.setLayoutParams(params);
    }

    /**
     * Changes margins in place. requestLayout is needed because editing the params object alone
     * does not re-lay out the view. Views whose params do not support margins are left unchanged.
     */
    public static void setViewMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    /**
     * An out-of-range index is ignored instead of letting removeViewAt throw.
     */
    public static void removeChildAt(ViewGroup parent, int index) {
        if (index >= 0 & index < parent.getChildCount()) {
            parent.removeViewAt(index);
        }
    }

    /**
     * Null widgets, and widgets that have not built a View, are skipped.
     */
    public static void addChildView(ViewGroup parent, XmlWidget child) {
        if (child == null) {
            return;
        }

        View childView = child.getView();
        if (childView != null) {
            parent.addView(childView);
        }
    }

    public static void addChildViewAt(ViewGroup parent, XmlWidget child, int index) {
        if (child == null) {
            return;
        }

        View childView = child.getView();
        if (childView != null) {
            // An index equal to the child count appends the view at the end. A larger index drops
            // the add without any error.
            if (index <= parent.getChildCount()) {
                parent.addView(childView, index);
            }
        }
    }

    /**
     * An empty text hides a visible badge. "dot" in any case shows a plain dot. Any other text is
     * shown as the badge label.
     */
    public static void setBadgeText(BGABadgeable view, String text) {
        if (StringUtils.isEmpty(text)) {
            if (view.isShowBadge()) {
                view.hiddenBadge();
            }
        } else {
            if ("dot".equalsIgnoreCase(text)) {
                view.showCirclePointBadge();
            } else {
                view.showTextBadge(text);
            }
        }
    }

    public static void setProgressPercent(CircleProgressView view, double progress) {
        // Converts a 0–100 percentage to degrees; 25 gives 90 and 12.5 gives 45. Values are
        // truncated toward zero and not clamped, so 150 gives 540.
        int progressDegree = (int) ((progress / 100) * 360);
        view.setProgress(progressDegree);
    }

    public static void setFileExecutable(File file, String executeRole) {
        // Sets or clears the executable bit that scaleBitmapForDensity and getFileDensityScale
        // read as their density-scaling marker.
        file.setExecutable("default".equalsIgnoreCase(executeRole));
    }

    /**
     * Restarts the application whichever button was pressed.
     */
    private static void onRestartDialogClick(Object obj, int position) {
        reloadApp();
    }

    /**
     * Opens a page from a file in the resource directory on a new thread. The request goes ahead
     * if the URL differs from lastUrl or ClickFilter does not report a rapid repeat. Because "|"
     * does not short-circuit, isRapidRepeat is called on every attempt.
     */
    private static void openXmlFile(final String url, final File file, final boolean finish, final String animation, final String paramUrl) {
        if (!paramUrl.equals(lastUrl) | !ClickFilter.isRapidRepeat()) {
            lastUrl = paramUrl;
            new Thread() {
                public void run() {
                    loadXmlFromFile(url, file, finish, animation, paramUrl);
                }
            }.start();
        }
    }

    /**
     * Runs the caller's action; the clicked position is not checked.
     */
    private static void onClickHandler(ClickCallback handler, Object obj, int position) {
        handler.onClick();
    }

    /**
     * Single-button alert on the current Activity. Pressing the button restarts the whole app
     * through reloadApp.
     */
    public static void showAlert(final String title, final String content) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        new AlertView.Builder()
                .setContext(activity)
                .setStyle(AlertView.Style.Alert)
                .setTitle(title)
                .setMessage(content)
                .setOthers(new String[]{activity.getResources().getString(
                        R.string.ok)})
                .setOnItemClickListener((obj, position) -> {
                    AppUtils.onRestartDialogClick(obj, position);
                })
                .build()
                .show();
    }

    /**
     * Same dialog as showAlert, but the button runs the caller's callback instead of restarting.
     */
    public static void showConfirmAlert(final String title, final String content, final ClickCallback callback) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        new AlertView.Builder()
                .setContext(activity)
                .setStyle(AlertView.Style.Alert)
                .setTitle(title)
                .setMessage(content)
                .setOthers(new String[]{activity.getResources().getString(
                        R.string.ok)})
                .setOnItemClickListener((obj, position) -> {
                    AppUtils.onClickHandler(callback, obj, position);
                })
                .build()
                .show();
    }

    /**
     * May be called from a worker thread. The Intent is built and started inside runOnUiThread,
     * which is where starting activities belongs. The XML text travels in the Intent extras, so
     * very large pages make for a large Intent.
     */
    private static void openPage(final String url, final String xml, final boolean finish, final String animation) {
        Logger.i("url：" + url);
        Logger.i("xml：" + xml);

        final Activity activity = ActivityHolder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, PageActivity.class);
                Bundle extras = new Bundle();

                extras.putString("url", url);
                extras.putString("xml", xml);
                extras.putString("animation", animation);
                intent.putExtras(extras);

                // Request code 1. When finish is true, the current Activity is finished right
                // after the new one starts, which replaces it on the back stack.
                activity.startActivityForResult(intent, 1);
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Same as openPage, but also passes paramUrl. paramUrl is the URL as requested, including any
     * "?query" that was stripped before the file lookup.
     */
    private static void openPageWithParams(final String url, final String xml, final boolean finish, final String animation, final String paramUrl) {
        Logger.i("url：" + url);
        Logger.i("xml：" + xml);

        final Activity activity = ActivityHolder.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, PageActivity.class);
                Bundle extras = new Bundle();

                extras.putString("url", url);
                extras.putString("xml", xml);
                extras.putString("paramUrl", paramUrl);
                extras.putString("animation", animation);
                intent.putExtras(extras);

                activity.startActivityForResult(intent, 1);
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Loads the page from the "test/" asset folder with a fade transition.
     */
    public static void openTestPage(String url, boolean finish) {
        url = "test/" + url;
        loadAssetXml(url, finish, "FadeInOut");
    }

    /**
     * Starts a new thread because the page lookup reads files and assets. The three values are
     * copied into finals so the anonymous Thread can capture them.
     */
    public static void openPageAsync(String paramUrl, boolean finish, String animation) {
        final String url = paramUrl;
        final boolean finishParam = finish;
        final String animationParam = animation;
        new Thread() {
            public void run() {
                openXmlOrAsset(url, finishParam, animationParam);
            }
        }.start();
    }

    public static void openPageOnce(String paramUrl, boolean finish, String animation) {
        // A repeated request for the same page is dropped while repeats are being filtered
        if (!paramUrl.equals(lastUrl) | !ClickFilter.isRapidRepeat()) {
            lastUrl = paramUrl;
            new Thread() {
                public void run() {
                    // Runs on its own thread because openPageFromUrl performs a blocking HTTP
                    // request.
                    openPageFromUrl(paramUrl, finish, animation);
                }
            }.start();
        }
    }

    /**
     * The query string is removed only for the lookup. For example, "detail.xml?id=7" searches for
     * "detail.xml", while paramUrl keeps "?id=7" for the page. A file in the resource directory
     * wins; otherwise the name is read from the "xml/" asset folder, and the prefix is added only
     * once.
     */
    private static void openXmlOrAsset(String paramUrl, boolean finish, String animation) {
        String url = paramUrl;
        String animationParam = animation;
        if (url.contains("?")) {
            url = url.replaceAll("\\?\\S*$", "");
        }

        Activity activity = null;
        activity = ActivityHolder.getInstance().getActivity();

        File resFile = new File(StoragePaths.getResDir(activity), url);
        if (resFile.exists()) {
            openXmlFile(url, resFile, finish, animationParam, paramUrl);
        } else {
            if (!url.startsWith("xml/")) {
                url = "xml/" + url;
            }
            loadAssetPage(url, finish, animationParam, paramUrl);
        }
    }

    /**
     * Reads the whole asset as text and opens it with paramUrl. A missing asset only prints a
     * stack trace, so nothing opens and the user sees no message. The stream is closed in every
     * case.
     */
    private static void loadAssetPage(String url, boolean finish, String animation, String paramUrl) {
        InputStream in = null;
        try {
            in = ActivityHolder.getInstance().getActivity().getAssets().open(url);
            String xml = IOUtils.toString(in);
            openPageWithParams(url, xml, finish, animation, paramUrl);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Checks direct children only, by identity. Deeper descendants and null arguments return
     * false.
     */
    public static boolean containsChild(ViewGroup parent, View child) {
        if (parent != null) {
            if (child != null) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) == child) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Asset loader for the sysui and test pages. It uses openPage, so no paramUrl extra is sent.
     */
    private static void loadAssetXml(String url, boolean finish, String animation) {
        InputStream in = null;
        try {
            in = ActivityHolder.getInstance().getActivity().getAssets().open(url);
            String xml = IOUtils.toString(in);
            openPage(url, xml, finish, animation);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static boolean isExecutable(File file) {
        return file.canExecute();
    }

    /**
     * A cheap heuristic: the text counts as HTML if it has "<" together with a self-closing "/>"
     * or a closing "</". "<b>x</b>" and "<br/>" pass; "a < b" and "<b>" fail.
     */
    public static boolean isHtmlContent(String value) {
        boolean isHtml = false;
        if (StringUtils.isNotEmpty(value)) {
            if (value.contains("<")) {
                if (value.contains("/>") || value.contains("</")) {
                    isHtml = true;
                }
            }
        }
        return isHtml;
    }

    /**
     * The address pattern of the email input: word characters joined by "-" or ".", "@", then
     * letter-or-digit labels ending in a dot and one last label. Null or blank fails.
     */
    public static boolean isValidEmail(String email) {
        return StringUtils.isNotBlank(email)
                && email.matches("^(\\w+((-\\w+)|(\\.\\w+))*)\\w+((-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
    }

    /**
     * Same density table and executable-bit check as scaleBitmapForDensity, but it returns only
     * the factor for Glide's downsampler. Unmarked files, xxhdpi devices and unknown density names
     * give 1.
     */
    private static float getFileDensityScale(File file) {
        float fileScale = 1;
        if (file.exists() && isExecutable(file)) {
            if (!"xxhdpi".equals(PhoneInfo.getInstance().getDensity())) {
                if ("xhdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    fileScale = 0.66667f;
                } else if ("hdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    fileScale = 0.5f;
                } else if ("mdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    fileScale = 0.33333f;
                } else if ("ldpi".equals(PhoneInfo.getInstance().getDensity())) {
                    fileScale = 0.25f;
                } else if ("xxxhdpi".equals(PhoneInfo.getInstance().getDensity())) {
                    fileScale = 1.33333f;
                }
            }
        }
        return fileScale;
    }

    /**
     * Looks up the platform's status bar height dimen by name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    /**
     * Integer percentage of the display height; 25 percent of 1920 gives 480.
     */
    public static int heightPercent(Context context, int percent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        return height * percent / 100;
    }

    /**
     * Mipmap is preferred over a drawable with the same name. Returns 0 when neither exists.
     */
    public static int getMipmapOrDrawableId(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return resId;
    }

    /**
     * Same parsing as parseIntOrDefault, with 0 for empty or invalid text.
     */
    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * Same reflection as copyLayoutParams, but only the new size is set; margins and other fields
     * start at their defaults. Returns null if the params class has no public (int, int)
     * constructor.
     */
    public static LayoutParams createLayoutParams(View view, int width, int height) {
        LayoutParams layoutParams = null;
        if (view.getLayoutParams() == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            try {
                layoutParams = view.getLayoutParams().getClass().getConstructor(int.class, int.class).newInstance(width, height);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return layoutParams;
    }

    public static void openIndexPage() {
        String homeUrl = StaticManager.getHomeUrl(ActivityHolder.getInstance().getActivity());
        // Clears the loaded language properties before the home page opens.
        LanguageManager.getInstance().setProperties((Properties) null);

        Logger.i("openIndexPage");
        // Falls back to "index.xml" when no home URL is stored. The home page replaces the current
        // Activity and fades in.
        openPageAsync(StringUtils.isNotBlank(homeUrl) ? homeUrl : "index.xml", true, "FadeInOut");
    }

    /**
     * Without existing params the width defaults to MATCH_PARENT, unlike setViewWidth, whose
     * fallback height is WRAP_CONTENT.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        view.setLayoutParams(params);
    }

    public static void removeChildView(ViewGroup parent, XmlWidget child) {
        if (child == null) {
            return;
        }

        View childView = child.getView();
        if (childView != null) {
            parent.removeView(childView);
        }
    }

    /**
     * Reads the referenced resource as text and runs that text as script on the page's bridge.
     * Blank URLs do nothing.
     */
    public static void setBackgroundImage(Page parent, String url) {
        if (StringUtils.isNotBlank(url)) {
            String script = StoragePaths.readResourceText(parent.getContext(), url.trim());
            final String js = script;
            JsBridgeHelper.runScript(parent.getImag(), js);
        }
    }

    /**
     * Runs on the thread started by openXmlFile. The URL gets a leading "/" before being sent, so
     * "home.xml" reaches the page as "/home.xml". Read errors only print a stack trace and no page
     * opens.
     */
    private static void loadXmlFromFile(final String abUrl, final File abFile, final boolean finish, final String animation, final String paramUrl) {
        String url = abUrl;
        String animationParam = animation;
        final File file = abFile;
        FileInputStream in = null;
        try {
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
            in = new FileInputStream(file);
            String xml = IOUtils.toString(in);
            // Logs the whole page source at debug level.
            Log.d("xml", "xml:" + xml);
            openPageWithParams(url, xml, finish, animationParam, paramUrl);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Runs on the thread from openPageOnce. A non-empty response opens as a page under its full
     * URL. An empty body shows the not-found toast on the UI thread. ApiException is only printed,
     * so a failed request shows nothing.
     */
    private static void openPageFromUrl(String paramUrl, boolean finish, String animation) {
        final String url = paramUrl;
        final boolean finishParam = finish;
        final String animationParam = animation;

        String xml = "";
        try {
            xml = HttpUtils.get(url);
            if (StringUtils.isNotEmpty(xml)) {
                openPage(url, xml, finishParam, animationParam);
            } else {
                Activity activity = ActivityHolder.getInstance().getActivity();
                activity.runOnUiThread(() -> {
                    AppUtils.showFileNotFound(activity, url);
                });
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the availability flag at once. When offline it also shows a dialog offering cancel
     * or network settings; both paths end by finishing the Activity through onNetworkDialogClick.
     */
    public static boolean checkNetwork(Activity activity) {
        boolean result = HttpUtils.isNetworkAvailable(activity);
        if (!result) {
            new AlertView.Builder()
                    .setContext(activity)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(activity.getResources().getString(
                            R.string.network_unavailable))
                    .setMessage(activity.getResources().getString(
                            R.string.network_unavailable_tip))
                    .setCancelText(activity.getResources().getString(
                            R.string.cancel))
                    .setOthers(new String[]{activity.getResources().getString(
                            R.string.setting_network)})
                    .setOnItemClickListener((o, position) -> {
                        AppUtils.onNetworkDialogClick(activity, o, position);
                    })
                    .build()
                    .show();
        }
        return result;
    }

    private static void onNetworkDialogClick(Activity activity, Object obj, int position) {
        // Position -1 is treated as the cancel button. Any other position opens the wireless
        // settings screen before the Activity finishes.
        if (position != -1) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Works out the downsampling factor for an image reference with the same lookup order as
     * resolveUrl. Remote URLs, absolute paths and relative paths with "/" keep 1. A bare name
     * found in the resource directory uses the file density table. Otherwise a mipmap or drawable
     * resource uses the resource-to-device bucket ratio.
     */
    public static float getImageScale(Context context, String url) {
        float scale = 1;
        if (StringUtils.isEmpty(url)) {
            return scale;
        }

        url = url.trim();
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            return scale;
        }

        if (url.startsWith("/")) {
            return scale;
        }

        if (!url.contains("/")) {
            File localFile = new File(StoragePaths.getResDir(context), url);
            if (localFile.exists()) {
                return getFileDensityScale(localFile);
            }

            String name = FilenameUtils.getBaseName(url);
            int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            }

            if (id != 0) {
                return getResourceScale(context, id);
            }
        }

        return scale;
    }

    // Ratio of the device's density bucket factor to the resource's density bucket factor
    private static float getResourceScale(Context context, int resId) {
        int deviceDpi = context.getResources().getDisplayMetrics().densityDpi;
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        // For example, a resource from an hdpi folder (240 dpi, factor 6) on a 480 dpi device
        // (xxhdpi, factor 12) gives 12 / 6 = 2.0.
        int resourceFactor = getDensityFactor(densityName(value.density));
        double deviceFactor = getDensityFactor(densityName(deviceDpi));
        return (float) (deviceFactor / resourceFactor);
    }

    /**
     * Rounds to the nearest pixel for positive values: 10 dp at density 1.5 gives 15.5, truncated
     * to 15.
     */
    public static int dpToPxInt(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * (metrics.density) + 0.5f);
        return px;
    }

    /**
     * Bucket weights in units where mdpi is 4, so ratios match the usual 0.75 : 1 : 1.5 : 2 : 3 :
     * 4 scale. Unknown names count as xxhdpi (12).
     */
    private static int getDensityFactor(String densityName) {
        int densityFactor = 12;
        if ("ldpi".equals(densityName)) {
            densityFactor = 3;
        } else if ("mdpi".equals(densityName)) {
            densityFactor = 4;
        } else if ("hdpi".equals(densityName)) {
            densityFactor = 6;
        } else if ("xhdpi".equals(densityName)) {
            densityFactor = 8;
        } else if ("xxhdpi".equals(densityName)) {
            densityFactor = 12;
        } else if ("xxxhdpi".equals(densityName)) {
            densityFactor = 16;
        } else {
            densityFactor = 12;
        }
        return densityFactor;
    }

    /**
     * Replaces the Activity's content with a full-screen splash. Both the background and a
     * center-cropped image on top use the "loading" resource. The root layout is returned so the
     * caller can change or remove it later.
     */
    public static RelativeLayout showLoadingScreen(Activity activity) {
        RelativeLayout base = new RelativeLayout(activity);
        base.setBackgroundResource(AppUtils.getMipmapOrDrawableId(activity, "loading"));

        RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        base.setLayoutParams(baseParams);

        // A stored "freeVersion" flag in the "imagClient" preferences adds an extra badge image in
        // the bottom-right corner.
        SharedPreferences sp = activity.getSharedPreferences("imagClient", Context.MODE_PRIVATE);

        ImageView topImage = new ImageView(activity);
        topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        topImage.setImageResource(AppUtils.getMipmapOrDrawableId(activity, "loading"));

        RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        topImage.setLayoutParams(topParam);

        base.addView(topImage);

        if (null != sp && sp.getBoolean("freeVersion", false)) {
            ImageView logo = new ImageView(activity);
            logo.setImageResource(R.drawable.imag_ad);


            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logo.setLayoutParams(logoParams);

            base.addView(logo);
        }
        // Setting the content view here discards whatever layout the Activity had before.
        activity.setContentView(base);
        return base;
    }


    /**
     * Server root for the service URLs built below. A trailing "/" is removed so the callers' "/"
     * join never produces a double slash. An empty value falls back to the second address.
     */
    public static String getBaseUrl() {
        String url = "http://portal.example:7090/mana";
        if (StringUtils.isEmpty(url)) {
            return "https://www.vendor.example";
        }
        if (url.endsWith("/")) {
            return StringUtils.removeEnd(url, "/");
        }
        return url;
    }

    /**
     * Parses CSS text with the CSS3 parser and attaches the resulting sheet to the page. Parse
     * errors and warnings are only logged, so a partly broken sheet still loads with whatever
     * rules could be parsed.
     */
    public static void applyStyleSheet(final Page container, final String content) {
        CSSOMParser parser = new CSSOMParser(new SACParserCSS3());
        parser.setErrorHandler(new ErrorHandler() {
            @Override
            public void error(CSSParseException e) {
                Logger.i("error: " + e.getMessage());

            }

            @Override
            public void fatalError(CSSParseException e) {
                Logger.i("fatalError: " + e.getMessage());
            }

            @Override
            public void warning(CSSParseException e) {
                Logger.i("warning: " + e.getMessage());
            }
        });

        InputSource source = new InputSource(new java.io.StringReader(content));

        CSSStyleSheet ss;
        try {
            ss = parser.parseStyleSheet(source, null, null);
            if (ss != null) {
                container.addStyleSheet(ss);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * system property override it. "1" means hardware keys, so no bar; "0" forces a bar.
     * SystemProperties is a hidden class reached by reflection, so any failure is swallowed and
     * the resource value is kept.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Registration endpoint under the base URL, with the platform and app code as query
     * parameters.
     */
    public static String getRegisterUrl() {
        return getBaseUrl() + "/" + "service/m/v1/register" + "?platform=android&appCode=" + "APP_CODE";
    }

    /**
     * Returns the platform's navigation bar height dimen even on devices that show no bar, so
     * callers should check hasNavigationBar or hasSoftNavigationBar first.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    /**
     * Inverse of dpToPxInt, rounded: 45 px at density 3.0 gives 15.5, truncated to 15.
     */
    public static int pxToDp(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = (int) (px / (metrics.density) + 0.5f);
        return dp;
    }

    /**
     * Blocking load through Universal Image Loader with memory and disk caching and EXIF rotation,
     * so it belongs off the main thread. It uses the same lookup order as resolveUrl. Only
     * resource-directory files get density scaling. Returns null for empty input or a bare name
     * found nowhere.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        DisplayImageOptions options = builder.cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        ImageLoader loader = ImageLoader.getInstance();

        // Absolute paths are loaded directly and not density-scaled.
        if (url.startsWith("/")) {
            url = "file://" + url;
            return loader.loadImageSync(url, options);
        }

        if (!url.contains("/")) {
            File localFile = new File(StoragePaths.getResDir(context), url);
            url = "file://" + localFile.getAbsolutePath();
            Bitmap bitmap = loader.loadImageSync(url, options);
            if (null != bitmap) {
                bitmap = AppUtils.scaleBitmapForDensity(bitmap, localFile);
            }

            if (bitmap != null) {
                return bitmap;
            }

            // Runs on the rewritten file URL, but getBaseName still yields just the file name
            // without extension; "/…/icon.png" gives "icon".
            String name = FilenameUtils.getBaseName(url);
            int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            if (id != 0) {
                url = "mipmap://" + id;
            } else {
                id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (id != 0) {
                    url = "drawable://" + id;
                } else {
                    return bitmap;
                }
            }
        }

        // Remote URLs, relative paths with "/", and resolved resource schemes all end up here.
        return loader.loadImageSync(url, options);
    }

    /**
     * On API 17 and above, getRealMetrics counts the full panel including system bars. Older
     * versions fall back to the app-visible height, the same value as getScreenHeight.
     */
    public static int getRealScreenHeight(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /**
     * The usable height in pixels, without the system bars that getRealScreenHeight counts.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Decides whether on-screen navigation keys take up space. One model is excluded outright. On
     * devices with a full-screen gesture setting, a force_fsg_nav_bar value of 0 means the bar is
     * shown. Otherwise, on API 17 and above, a gap between real and usable height means a bar.
     * Older devices count a bar when they have neither a menu key nor a back key.
     */
    public static boolean hasSoftNavigationBar(Activity activity) {
        if ("EML-AL00".equals(Build.MODEL)) {
            return false;
        }

        if (DeviceType.hasFullScreenGestureSetting() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = activity.getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            // For example, a 1920 real height with 1794 usable gives true because the bar takes
            // 126 pixels.
            return realDisplaySize.y != displaySize.y;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * This and the next three methods build push-registration endpoints under the base URL. Only
     * the service path segment differs between them.
     */
    public static String getXiaomiPushUrl() {
        return getBaseUrl() + "/" + "service/m/v1/xmPush" + "?platform=android&appCode=" + "APP_CODE";
    }

    public static String getJPushUrl() {
        return getBaseUrl() + "/" + "service/m/v1/jPush" + "?platform=android&appCode=" + "APP_CODE";
    }

    public static String getHwPushUrl() {
        return getBaseUrl() + "/" + "service/m/v1/hwPush" + "?platform=android&appCode=" + "APP_CODE";
    }

    public static String getBaiduPushUrl() {
        return getBaseUrl() + "/" + "service/m/v1/baiduPush" + "?platform=android&appCode=" + "APP_CODE";
    }

    /**
     * Requires the held Activity's Application to be ImagApplication; the cast fails otherwise.
     */
    public static void reloadApp() {
        Activity activity = ActivityHolder.getInstance().getActivity();
        ((ImagApplication) activity.getApplication()).restart();
    }

    /**
     * The application-id extra lets a browser reuse the window it opened for this package instead
     * of opening a new one each time.
     */
    public static void openInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        context.startActivity(intent);
    }
}
