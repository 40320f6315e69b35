/*
 * Checks that XmlParser.parse fails with a parse error on input too short to be a document.
 */
package app.util;

import static org.junit.Assert.assertThrows;

import org.dom4j.DocumentException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Responses that a list loads its rows from.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void textTooShortOrEmptyFailsAsAParseError() {
        // Two characters and a lone space fail with different exception types.
        assertThrows(XmlPullParserException.class, () -> XmlParser.parse("ab"));
        assertThrows(DocumentException.class, () -> XmlParser.parse(" "));
    }
}
