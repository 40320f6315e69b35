/*
 * Checks that style rules from a style block and inline style attributes reach the TextViews
 * behind labels. Pages are opened through AppLauncher, and view() unwraps a widget to its
 * TextView. The asserts then read text colour, text size, padding and background directly from the
 * Android view.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.telnevel.imag.AppLauncher;
import com.telnevel.imag.TestImagApplication;
import com.telnevel.main.ui.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Page styles as they reach the views: a <style> rule, a style attribute over it, bad values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class ColorUtilsTest {

    /**
     * The id must name a widget whose view is a TextView, or the cast fails.
     */
    private static TextView view(Page page, String id) {
        return (TextView) page.getWidget(id).getView();
    }

    @Test
    public void aRuleAndAStyleAttributeOverItReachTheView() throws Exception {
        Page page = AppLauncher.openIndex("<imag><style>.big { color: #ff0000; font-size: 20px; padding: 5px 10px;"
                + " background: #00ff00 }</style><page><content><label id='ruled' class='big'>a</label>"
                + "<label id='inline' class='big' style='color:#0000ff;padding:4px'>b</label></content></page></imag>");

        TextView ruled = view(page, "ruled");
        assertEquals(0xffff0000, ruled.getCurrentTextColor());
        assertEquals(20f, ruled.getTextSize(), 0f);
        // 'padding: 5px 10px' gives the vertical value first and the horizontal one second, so
        // left is 10 and top is 5; px values are expected as plain pixels.
        assertEquals(10, ruled.getPaddingLeft());
        assertEquals(5, ruled.getPaddingTop());
        assertEquals(0xff00ff00, ((ColorDrawable) ruled.getBackground()).getColor());
        TextView inline = view(page, "inline");
        // The inline style replaces colour and padding. font-size is not in it, so the text size
        // still comes from the .big rule: 20.
        assertEquals(0xff0000ff, inline.getCurrentTextColor());
        assertEquals(4, inline.getPaddingLeft());
        assertEquals(20f, inline.getTextSize(), 0f);
    }

    @Test
    public void badValuesLeaveTheViewAsItWas() throws Exception {
        Page page = AppLauncher.openIndex("<imag><page><content><label id='bad' style='color:#zzz;font-size:abc'>c</label>"
                + "<label id='plain'>d</label></content></page></imag>");

        // Comparing with an unstyled label, not with fixed numbers, keeps the check independent of
        // the theme defaults that an ignored value falls back to.
        assertEquals(view(page, "plain").getCurrentTextColor(), view(page, "bad").getCurrentTextColor());
        assertEquals(view(page, "plain").getTextSize(), view(page, "bad").getTextSize(), 0f);
    }
}
