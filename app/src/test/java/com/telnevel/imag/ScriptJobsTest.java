/*
 * Runs page scripts through AppLauncher and checks what they leave in label text: template
 * rendering, timers and their clearing, a script that throws, the status bar colour, a cleared
 * click handler, scroller edge handlers and a Select built in script.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;

import com.telnevel.main.ui.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class ScriptJobsTest {

    @Test
    public void aTemplateRendersFromScriptIntoItsLabel() throws Exception {
        // The script sits in a top-level script element and renders the template's {{name}} from
        // the object it passes, giving Hi Ann!.
        Page page = AppLauncher.openIndex("<imag><page><content><label id='out'>-</label></content></page>"
                + "<template id='tpl'>Hi {{name}}!</template>"
                + "<script>$('out').text = $('tpl').render({name: 'Ann'});</script></imag>");

        assertEquals("Hi Ann!", AppLauncher.text(page, "out"));
    }

    @Test
    public void timersClearedWithTheIdsTheyReturnedDoNotFireWhileAnotherDoes() throws Exception {
        // Three 50 ms timers are cleared and one 300 ms timer is kept; c + 0 is a number computed
        // from the returned id, so clearing must accept a plain number equal to the id, not only
        // the value setTimeout returned.
        Page page = AppLauncher.openIndex("<imag><page><content><label id='cleared'>none</label>"
                + "<label id='kept'>waiting</label></content></page><script>"
                + "var t = $page.setTimeout(function () { $('cleared').text = 'timeout'; }, 50);"
                + "$page.clearTimeout(t);"
                + "var c = $page.setTimeout(function () { $('cleared').text = 'computed'; }, 50);"
                + "$page.clearTimeout(c + 0);"
                + "var i = $page.setInterval(function () { $('cleared').text = 'interval'; }, 50);"
                + "$page.clearInterval(i);"
                + "$page.setTimeout(function () { $('kept').text = 'fired'; }, 300);</script></imag>");

        // Waits for the 300 ms timer; by then any uncleared 50 ms timer would already have changed
        // cleared.
        assertEquals("fired", AppLauncher.awaitText(page, "kept", "waiting"));
        assertEquals("none", AppLauncher.text(page, "cleared"));
    }

    @Test
    public void aPageWhoseScriptThrowsStillOpensWithItsWidgets() throws Exception {
        // Calling an undefined function throws in the script, yet the label from the markup must
        // still be on the page.
        Page page = AppLauncher.openIndex("<imag><page><content><label id='status'>shown</label></content></page>"
                + "<script>thisFunctionDoesNotExist();</script></imag>");

        assertEquals("shown", AppLauncher.text(page, "status"));
    }

    @Test
    public void aPageTellsItsScriptTheStatusBarColourItWasGiven() throws Exception {
        // The colour must come back exactly as written in the attribute, in the same case and
        // format.
        Page page = AppLauncher.openIndex("<imag><page statusBarColor='#ff0000' onload=\"$('out').text = $page.statusBarColor\">"
                + "<content><label id='out'>none</label></content></page></imag>");

        assertEquals("#ff0000", AppLauncher.text(page, "out"));
    }

    @Test
    public void aClickHandlerSetToNullNoLongerRuns() throws Exception {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('b').onclick = null\"><content>"
                + "<label id='b' onclick=\"$('out').text = 'hit'\">tap</label><label id='out'>none</label></content></page></imag>");

        // The handler was set to null in onload, so this click must run nothing.
        page.getWidget("b").getView().performClick();
        // Drains work posted to the main thread, so a handler run later from the click would still
        // show up.
        ShadowLooper.idleMainLooper();

        assertEquals("none", AppLauncher.text(page, "out"));
    }

    @Test
    public void aScrollerKeepsEachEdgeHandlerUnderItsOwnName() throws Exception {
        // Reading each handler back with === fails if both names share one slot, since the last
        // assignment would then answer for both.
        Page page = AppLauncher.openIndex("<imag><page onload=\"var top = function () {}, left = function () {};"
                + " $('s').onscrolltop = top; $('s').onscrollleft = left;"
                + " $('out').text = ($('s').onscrolltop === top) + ' ' + ($('s').onscrollleft === left)\">"
                + "<content><scroller id='s'><label>in</label></scroller><label id='out'>none</label></content></page></imag>");

        assertEquals("true true", AppLauncher.text(page, "out"));
    }

    @Test
    public void aSelectBuiltWithAPromptKeepsItAndItsDisabledState() throws Exception {
        // The prompt and disabled state are passed in the constructor's options object and read
        // back as properties.
        Page page = AppLauncher.openIndex("<imag><page onload=\"var s = new Select({prompt: 'Pick one', disabled: true});"
                + " $('out').text = s.disabled + ' ' + s.prompt\"><content><select><option value='1'>one</option></select>"
                + "<label id='out'>none</label></content></page></imag>");

        assertEquals("true Pick one", AppLauncher.text(page, "out"));
    }
}
