/*
 * Launches the app end to end and checks what a user would see: the index page, an onload handler,
 * a page opened from script and closed back with a callback, and tab and sliding-menu layouts.
 * Pages are written to the downloaded resource folder before launch, and AppLauncher drives the
 * activity starts. A closed page's result is handed to the activity that opened it by hand, as the
 * system would do.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.ui.Page;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

import app.util.JsBridgeHelper;
import app.util.StoragePaths;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class AppStartTest {

    /** A page in the downloaded resource folder, which wins over the built-in one. */
    private static void writePage(String name, String xml) throws IOException {
        FileUtils.write(new File(StoragePaths.getResDir(RuntimeEnvironment.getApplication()), name), xml, "UTF-8");
    }

    @Test
    public void launchShowsTheIndexPageAsItsScriptLeftIt() {
        // No page is written here, so the index comes from the built-in resources, and its script
        // is expected to have set the status label.
        Page page = ((PageActivity) AppLauncher.launch(PageActivity.class)).getPage();

        assertTrue(page.getUrl().endsWith("index.xml"));
        assertEquals("The app is running.", AppLauncher.text(page, "status"));
    }

    @Test
    public void onloadReachesAMemberInheritedFromJsWidget() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('status').text = $('status').id + ' loaded'\">"
                + "<content><label id='status'>waiting</label></content></page></imag>");

        assertEquals("status loaded", AppLauncher.text(page, "status"));
    }

    @Test
    public void aPageOpenedFromScriptClosesBackWithItsCallback() throws IOException {
        writePage("index.xml", "<imag><page><content><label id='status'>first</label></content></page>"
                + "<script>$page.open('second.xml');</script></imag>");
        writePage("second.xml", "<imag><page><content><label id='status'>second</label></content></page></imag>");
        PageActivity first = (PageActivity) AppLauncher.launch(PageActivity.class);
        PageActivity second = (PageActivity) AppLauncher.follow(first, PageActivity.class);
        // The second page's parent is the first page, and this link is what lets a close reach
        // back to the opener.
        assertSame(first.getPage(), second.getPage().getParentPage());
        assertEquals("second", AppLauncher.text(second.getPage(), "status"));

        JsBridgeHelper.runScript(second.getPage(), "$page.close(\"$('status').text = 'back'\");");
        ShadowActivity closed = shadowOf(second);
        assertTrue(second.isFinishing());
        // Robolectric does not deliver the result by itself, so the finished activity's result
        // code and intent are passed to the first activity. That delivery runs the close callback
        // on the first page.
        shadowOf(first).receiveResult(second.getIntent(), closed.getResultCode(), closed.getResultIntent());

        assertEquals("back", AppLauncher.text(first.getPage(), "status"));
    }

    @Test
    public void tabsAndASlidingMenuPutTheirPagesOnScreen() throws IOException {
        Page tabs = AppLauncher.openIndex("<imag><page><tabs><tab label='One' selected='true'>"
                + "<content><label id='one'>1</label></content></tab>"
                + "<tab label='Two'><content><label id='two'>2</label></content></tab></tabs></page></imag>");
        // isShown needs the view and all of its ancestors to be visible, so the selected tab's
        // content must be attached and displayed.
        assertTrue(tabs.getWidget("one").getView().isShown());

        Page menu = AppLauncher.openIndex("<imag><page><slidingmenu><left><content><label id='menu'>m</label></content></left>"
                + "<center><content><label id='centre'>c</label></content></center></slidingmenu></page></imag>");
        assertTrue(menu.getWidget("centre").getView().isShown());
        // The left menu starts closed, so only attachment is checked, not visibility.
        assertTrue(menu.getWidget("menu").getView().isAttachedToWindow());
    }
}
