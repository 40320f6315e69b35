/*
 * Robolectric tests of LengthValidator built from dom4j length elements; they check what validate
 * returns and the toast it shows on failure.
 */
package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LengthValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Attributes must come in name, value pairs, for example rule("min", "3").
     */
    private static Element rule(String... attributes) {
        Element element = DocumentHelper.createElement("length");
        for (int i = 0; i < attributes.length; i += 2) {
            element.addAttribute(attributes[i], attributes[i + 1]);
        }
        return element;
    }

    @Test
    public void tooShortShowsTheDefaultMessageWithItsArgument() {
        assertFalse(new LengthValidator(rule("min", "3")).validate(context, "ab"));
        // The default message carries the min value, 3.
        assertEquals("Enter at least 3 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void givenMessageWinsAndEmptyValuePasses() {
        // Only max is set: an empty value passes, and 'abc' with three characters exceeds 2 and
        // shows the given highErrorMessage instead of a default one.
        LengthValidator validator = new LengthValidator(rule("max", "2", "highErrorMessage", "Too long"));
        assertTrue(validator.validate(context, ""));
        assertFalse(validator.validate(context, "abc"));
        assertEquals("Too long", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badNumberSkipsTheRule() {
        // An is value that is not a number still lets validate return true for 'abc'.
        assertTrue(new LengthValidator(rule("is", "x", "min", "1")).validate(context, "abc"));
    }
}
