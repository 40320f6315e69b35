/*
 * Checks navigation widgets after a page opens: tabs, a tab bar, sliding menus, screens, and
 * recreating a tabs page. Each test opens an index page and sometimes runs script through
 * JsBridgeHelper. Where a menu moves, the looper clock is advanced before the test checks pager
 * position, child counts or view visibility.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TabsWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.util.JsBridgeHelper;

import res.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class NavigationJobsTest {

    @Test
    public void tabsSelectedBeforeTheirPagerExistsOpenOnTheLastChoice() throws IOException {
        // The markup selects index 1 and the page script then sets 2 while the pager may not exist
        // yet. The pager must end on 2, the last choice made.
        Page page = AppLauncher.openIndex("<imag><page><tabs id='tabs' selectedIndex='1'>"
                + "<tab label='One'><content><label>1</label></content></tab>"
                + "<tab label='Two'><content><label>2</label></content></tab>"
                + "<tab label='Three'><content><label>3</label></content></tab></tabs></page>"
                + "<script>$('tabs').selectedIndex = 2;</script></imag>");

        assertEquals(2, ((TabsWidget) page.getWidget("tabs")).getPager().getCurrentItem());
    }

    @Test
    public void aTabBarControllingTheContentsShowsItsItems() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page><header><tabbar id='bar'>"
                + "<item label='First'/><item label='Second'/></tabbar></header>"
                + "<contents><content><label>1</label></content><content><label>2</label></content></contents></page></imag>");

        // material_tabs is found inside the bar's view, and its first child holds one view per
        // item, so two items give two children.
        ViewGroup tabs = (ViewGroup) page.getWidget("bar").getView().findViewById(R.id.material_tabs);
        assertEquals(2, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
    }

    @Test
    public void openRightOpensTheRightMenu() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page><slidingmenu id='sm'><left><content><label id='left'>l</label></content></left>"
                + "<center><content><label id='centre'>c</label></content></center>"
                + "<right><content><label id='right'>r</label></content></right></slidingmenu></page></imag>");

        JsBridgeHelper.runScript(page, "$('sm').openRight();");
        // Advancing the main looper by a second runs the delayed work of the opening before
        // visibility is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(page.getWidget("right").getView().isShown());
    }

    @Test
    public void screensAreOnScreen() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page><content><screens>"
                + "<screen><label id='one'>1</label></screen><screen><label>2</label></screen></screens></content></page></imag>");

        assertTrue(page.getWidget("one").getView().isShown());
    }

    @Test
    public void openAndCloseLeaveTheMenuOpenAndClosedWhenCalledTwice() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page><slidingmenu id='sm'><left><content><label id='left'>l</label></content></left>"
                + "<center><content><label id='centre'>c</label></content></center></slidingmenu></page></imag>");

        // A second open on a menu that is already open must not toggle it shut.
        JsBridgeHelper.runScript(page, "$('sm').open(); $('sm').open();");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page.getWidget("left").getView().isShown());

        // Likewise, a second close must leave the menu closed.
        JsBridgeHelper.runScript(page, "$('sm').close(); $('sm').close();");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(page.getWidget("left").getView().isShown());
    }

    @Test
    public void aTabsPageIsRecreatedFromItsSavedState() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page><tabs id='tabs'>"
                + "<tab label='One'><content><label>1</label></content></tab>"
                + "<tab label='Two'><content><label>2</label></content></tab></tabs></page></imag>");

        // recreate destroys the current activity and builds another. The assertion reads the
        // activity the page held before, so the test mainly guards that saving and rebuilding a
        // tabs page completes without throwing.
        page.getActivity().recreate();
        ShadowLooper.idleMainLooper();

        assertTrue(page.getActivity().isDestroyed());
    }
}
