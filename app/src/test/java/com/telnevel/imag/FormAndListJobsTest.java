/*
 * Opens pages from inline imag markup through AppLauncher and checks what their onload scripts
 * write into label widgets, covering form serialization, checkmark and radio state, row
 * containment, and list rows built from a reusable template. The list tests share REUSE_LIST and
 * read rows back through rowsAfter, which runs a script, drains the main looper, and then lays the
 * list out at a fixed size so its rows exist as views. collectTexts then walks that view tree, so
 * a row's place in the returned list follows the order of the views.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevel.main.ui.JsList2;
import com.telnevel.main.ui.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.JsBridgeHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class FormAndListJobsTest {

    /**
     * One header label, HEAD, and one template row whose label has reusekey 'name'; the tests
     * expect each added row to show the text given for name in place of the word template.
     */
    private static final String REUSE_LIST = "<list id='l' reuse='true'><header><label>HEAD</label></header>"
            + "<item><label reusekey='name'>template</label></item></list>";

    /** Runs the script, lets the list redraw, and returns the texts its rows show, top to bottom. */
    private static List<String> rowsAfter(Page page, String script) {
        // An empty script changes nothing, so rowsAfter(page, "") only reads the rows as they
        // stand.
        JsBridgeHelper.runScript(page, script);
        // Runs the work the script posted to the main thread, so the list is measured only after
        // those updates.
        ShadowLooper.idleMainLooper();
        View list = ((JsList2) page.getWidget("l")).getRecyclerView();
        // Measuring and laying out at an exact 480 by 800 size lets the list create views for the
        // rows that fit, without a real screen; rows past 800 pixels would be missing from the
        // result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<String>();
        collectTexts(list, texts);
        return texts;
    }

    /**
     * Depth first, children in index order, so texts come out top to bottom as the views are
     * ordered; views that are neither TextView nor ViewGroup add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The date input's value and the textarea's body text must both reach serialize and values.
     */
    @Test
    public void aFormSubmitsTheValuesItsDateInputAndTextareaAreGiven() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('pairs').text = $('f').serialize(); $('values').text = $('f').values().sort().join('|')\">"
                + "<content><form id='f'><input type='date' name='d' value='2024-05-06'/>"
                + "<textarea name='note'>hello note</textarea></form><label id='pairs'/><label id='values'/></content></page></imag>");

        String pairs = AppLauncher.text(page, "pairs");
        // Only contains is checked, since the order of the pairs is not fixed by the test; the
        // space in the note arrives form-encoded as a plus sign.
        assertTrue(pairs, pairs.contains("d=2024-05-06") && pairs.contains("note=hello+note"));
        // values() is sorted in the script so the joined string does not depend on field order.
        assertEquals("2024-05-06|hello note", AppLauncher.text(page, "values"));
    }

    /**
     * The checked attribute on a checkmark row must show as true through the script's checked
     * property.
     */
    @Test
    public void aCheckedListItemIsCheckedOnItsCheckmark() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('out').text = $('pb').checked\"><content>"
                + "<list><item id='pb' accessory='checkmark' checked='true'><label>one</label></item></list>"
                + "<label id='out'>none</label></content></page></imag>");

        assertEquals("true", AppLauncher.text(page, "out"));
    }

    /**
     * A plain row ahead of the radiomark rows and a third one after them must not move the checked
     * state: r1 stays true and r2 false.
     */
    @Test
    public void theFirstOfThreeRadiomarkRowsAfterAPlainRowStaysChecked() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('out').text = $('r1').checked + ' ' + $('r2').checked\"><content>"
                + "<list><item><label>plain</label></item>"
                + "<item id='r1' accessory='radiomark' checked='true'><label>one</label></item>"
                + "<item id='r2' accessory='radiomark'><label>two</label></item>"
                + "<item accessory='radiomark'><label>three</label></item></list>"
                + "<label id='out'>none</label></content></page></imag>");

        assertEquals("true false", AppLauncher.text(page, "out"));
    }

    /**
     * contains must be true for a child added from script and false for a widget elsewhere on the
     * page.
     */
    @Test
    public void aRowContainsTheChildAddedToIt() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"var b = new Label(); $('row').add(b);"
                + " $('out').text = $('row').contains(b) + ' ' + $('row').contains($('out'))\"><content>"
                + "<row id='row'><label>left</label></row><label id='out'>none</label></content></page></imag>");

        assertEquals("true false", AppLauncher.text(page, "out"));
    }

    /**
     * The second read runs updateWidget with no other refresh, so the new text must reach the row
     * already on screen.
     */
    @Test
    public void aReuseRowShowsItsUpdatedWidgetAtOnce() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('l').add({widgets: {name: {text: 'Alice'}}})\"><content>"
                + REUSE_LIST + "</content></page></imag>");
        assertEquals("[HEAD, Alice]", rowsAfter(page, "").toString());

        assertEquals("[HEAD, Alicia]", rowsAfter(page, "$('l').items[1].updateWidget('name', {text: 'Alicia'})").toString());
    }

    /**
     * The header must stay first, with the addTop row between it and the existing row.
     */
    @Test
    public void addTopPutsTheRowBelowTheListHeader() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('l').add({widgets: {name: {text: 'Alice'}}})\"><content>"
                + REUSE_LIST + "</content></page></imag>");

        assertEquals("[HEAD, Top, Alice]", rowsAfter(page, "$('l').addTop({widgets: {name: {text: 'Top'}}})").toString());
    }

    /**
     * Expected order after all three steps: HEAD, Top, Alice, Bob, FOOT.
     */
    @Test
    public void addAndAddTopOnAReuseListWithAHeaderAndAFooterKeepTheRowsInOrder() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('l').add({widgets: {name: {text: 'Alice'}}})\"><content>"
                + REUSE_LIST.replace("</list>", "<footer><label>FOOT</label></footer></list>") + "</content></page></imag>");
        // This first layout binds the rows before addTop, so the later steps work on a list that
        // is already shown.
        rowsAfter(page, "");
        rowsAfter(page, "$('l').addTop({widgets: {name: {text: 'Top'}}})");

        assertEquals("[HEAD, Top, Alice, Bob, FOOT]", rowsAfter(page, "$('l').add({widgets: {name: {text: 'Bob'}}})").toString());
    }

    /**
     * Unchecking b must not check or uncheck a or c; a keeps the checked state it was given.
     */
    @Test
    public void uncheckingARadioButtonLeavesTheOthersOfItsNameAsTheyAre() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('b').checked = false; $('out').text = $('a').checked + ' ' + $('b').checked + ' ' + $('c').checked\"><content>"
                + "<radio id='a' name='g' checked='true'>A</radio><radio id='b' name='g'>B</radio><radio id='c' name='g'>C</radio>"
                + "<label id='out'>none</label></content></page></imag>");

        assertEquals("true false false", AppLauncher.text(page, "out"));
    }

    /**
     * The row is added with no widgets object, so the text must come from the later
     * updateWidgetAttribute alone.
     */
    @Test
    public void aRowAddedWithoutWidgetsShowsAWidgetAttributeSetLater() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('l').add({})\"><content>" + REUSE_LIST + "</content></page></imag>");

        assertEquals("[HEAD, Bob]", rowsAfter(page, "$('l').items[1].updateWidgetAttribute('name', 'text', 'Bob')").toString());
    }

    @Test
    public void aFormBuiltFromScriptMarkupSerializesItsField() throws IOException {
        // The markup is escaped for the XML attribute, so the script sees quotes and a less-than
        // sign; a null result shows as none instead of failing the script.
        Page page = AppLauncher.openIndex("<imag><page onload=\"var f = $C(&quot;&lt;form>&lt;input name='a' value='1'/>&lt;/form>&quot;);"
                + " $('out').text = f == null ? 'none' : f.serialize()\"><content><label id='out'>x</label></content></page></imag>");

        assertEquals("a=1", AppLauncher.text(page, "out"));
    }

    /**
     * Radio a starts unchecked because its sibling is the checked one, so clicking it is a change.
     */
    @Test
    public void tappingARadioButtonRunsItsOnchangeScript() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page><content>"
                + "<radio id='a' name='g' onchange=\"$('out').text = 'changed'\">A</radio><radio name='g' checked='true'>B</radio>"
                + "<label id='out'>none</label></content></page></imag>");

        // The click goes to the widget's Android view, not through script.
        page.getWidget("a").getView().performClick();

        assertEquals("changed", AppLauncher.text(page, "out"));
    }

    /**
     * Only the new badge and the label may show text; a leftover old badge would add 1 to the
     * list, and the icon adds no text.
     */
    @Test
    public void aNewBadgeOnARowWithAnIconTakesThePlaceOfTheOld() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('r').badge = '2'\"><content>"
                + "<list><item id='r' icon='icon.png' badge='1'><label>row</label></item></list></content></page></imag>");

        List<String> texts = new ArrayList<String>();
        collectTexts(page.getWidget("r").getView(), texts);
        assertEquals("[2, row]", texts.toString());
    }

    /**
     * Items a, b and c are nested, and n is added to a from script.
     */
    @Test
    public void aChildAddedToARowGoesBelowTheRowsOfItsEarlierChildren() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page onload=\"var n = new ListItem(); n.id = 'n'; $('a').add(n);"
                + " var ids = [], items = $('l').items; for (var i = 0; i &lt; items.length; i++) ids.push(items[i].id);"
                + " $('out').text = ids.join(' ')\"><content><list id='l'>"
                + "<item id='a'><label>A</label><item id='b'><label>B</label><item id='c'><label>C</label></item></item></item>"
                + "<item id='d'><label>D</label></item></list><label id='out'>none</label></content></page></imag>");

        // n must come after a's descendants b and c and before the next top-level item d.
        assertEquals("a b c n d", AppLauncher.text(page, "out"));
    }
}
