/*
 * Starts the app the way a fresh process would. It clears static state and builds the launcher
 * activity, then idles the main looper and builds each activity that gets started until one of the
 * wanted class appears. openIndex writes the index page first, so the PageActivity that is reached
 * shows it. text and awaitText read a label, and awaitText polls while background work finishes.
 * Every wait is bounded by wall-clock time.
 */
package com.telnevel.imag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.javascript.JsLabel;
import com.telnevel.main.ui.Page;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import app.util.AppUtils;
import app.util.StoragePaths;

/**
 * Starts the app under Robolectric the way Android does: the launcher activity, then each
 * activity the running one starts, until one of the wanted type is on screen.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    /** Starts the app with this index page in the downloaded resource folder; returns the page. */
    public static Page openIndex(String xml) throws IOException {
        // The file must exist before launch, because the page loaded at start is read from this
        // folder.
        FileUtils.write(new File(StoragePaths.getResDir(RuntimeEnvironment.getApplication()), "index.xml"), xml, "UTF-8");
        return ((PageActivity) launch(PageActivity.class)).getPage();
    }

    /** The text of the page's label with this id. */
    public static String text(Page page, String id) {
        // The cast requires the id to name a label.
        return ((JsLabel) page.getWidget(id)).jsGet_text();
    }

    /** Runs the main looper until the label's text is no longer the given one, and returns it. */
    public static String awaitText(Page page, String id, String old) throws InterruptedException {
        // After ten seconds the unchanged text is returned, so the caller's assertion reports what
        // was still shown.
        long end = System.currentTimeMillis() + 10000;
        String text = old;
        while (old.equals(text) && System.currentTimeMillis() < end) {
            // Sleeping gives background threads time to post their results before the looper is
            // idled.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            text = text(page, id);
        }
        return text;
    }

    static Activity launch(Class<? extends Activity> wanted) {
        // A launch is a new process: the static state of an earlier one is gone (the page chain,
        // and the last opened url that a quick repeat is dropped against).
        Page.setInstance(null);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastUrl", null);
        return follow(Robolectric.buildActivity(ImagActivity.class).setup().get(), wanted);
    }

    /** Runs the main looper, and starts what gets started, until an activity of the type shows. */
    static Activity follow(Activity current, Class<? extends Activity> wanted) {
        // Twenty seconds covers the whole chain of starts from the launcher to the wanted
        // activity.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // built once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // An activity of another type becomes current, so the next loop waits for what it
                // starts and the failure message names the last one reached.
                current = start(next);
                if (wanted.isInstance(current)) {
                    // One more idle lets work posted during the wanted activity's setup run before
                    // the caller reads its page.
                    ShadowLooper.idleMainLooper();
                    return current;
                }
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the loop goes on until the deadline.
                    Thread.currentThread().interrupt();
                }
            }
        }
        throw new AssertionError("no " + wanted.getSimpleName() + " was started; last: " + current);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents can be
            // followed. Passing the intent on lets the new activity read its extras.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
