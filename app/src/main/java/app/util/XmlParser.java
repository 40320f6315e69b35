/*
 * Parses XML text into a dom4j Document with one XPP3Reader shared by all calls, and converts XML
 * text to a JSON string with org.json. Parsing trims the text, drops three leading marker bytes,
 * decodes the rest as UTF-8, trims again and logs the elapsed milliseconds.
 */
package app.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.XPP3Reader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

    private static XPP3Reader reader;

    public static Document parse(String xmlString) throws IOException, DocumentException, XmlPullParserException {
        // Created on the first parse and kept in the static field for every later one.
        if (reader == null) {
            reader = new XPP3Reader();
        }
        // getBytes encodes with the platform default charset while the next line decodes as UTF-8,
        // so the two agree only when the default charset is UTF-8.
        byte[] bytes = stripBom(xmlString.trim().getBytes());
        xmlString = new String(bytes, "utf-8").trim();
        InputStream is = IOUtils.toInputStream(xmlString);
        long time = System.currentTimeMillis();
        Document document = reader.read(is);
        // Empty text reads as a document without a root, which is no XML either.
        if (document.getRootElement() == null) {
            throw new DocumentException("No root element");
        }
        long outTime = System.currentTimeMillis();
        Log.i("XML Parse Time", "time:" + String.valueOf(outTime - time));
        return document;
    }

    /**
     * An array shorter than three bytes has no mark and is returned as it is.
     */
    private static byte[] stripBom(byte[] bytes) {
        byte[] newBytes = bytes;
        // With a match, the copy is three bytes shorter, so ten bytes give seven.
        if (newBytes.length >= 3 &&
                newBytes[0] == (byte) 239 &&
                newBytes[1] == (byte) 187 &&
                newBytes[2] == (byte) 191) {
            newBytes = new byte[bytes.length - 3];
            System.arraycopy(bytes, 3, newBytes, 0, newBytes.length);
            return newBytes;
        }

        return bytes;
    }

    public static String xmlToJson(String xmlString) throws JSONException {
        // JSONException from the conversion propagates to the caller.
        JSONObject jsonObject = XML.toJSONObject(xmlString);
        return jsonObject.toString();
    }
}
