/*
 * Exposes utility functions to scripts as "Util": hex encoding and decoding of text in a named
 * charset, and turning XML into script objects by way of an intermediate JSON string.
 */
package com.telnevel.main.javascript;

import android.util.Log;

import com.telnevel.main.ui.Page;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import app.device.UtilModule;

import app.util.DesCipher;
import app.util.JsBridgeHelper;
import app.util.XmlParser;

import org.mozilla.javascript.json.JsonParser;

public class JsUtil extends UtilModule {

	@Override
	public String getClassName() {
		return "Util";
	}

	/**
	 * Returns null when the charset name is not supported; the hex conversion itself is done by
	 * DesCipher.
	 */
	public String jsFunction_decodeHex(String input, String charset) {
		try {
			byte[] result = DesCipher.hexToBytes(input);
			String str = new String(result, charset);
			return str;
		} catch (UnsupportedEncodingException ex) {
		}
		return null;
	}

	public String jsFunction_encodeHex(String input, String charset) {
		byte[] byteArray;
		try {
			byteArray = input.getBytes(charset);
			String hex = DesCipher.bytesToHex(byteArray);
			return hex;
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	/**
	 * The parser is built with the page's JavaScript context and the page as scope, so the objects
	 * it creates live there. Returns null if either the XML-to-JSON conversion or the JSON parse
	 * fails.
	 */
	public Object jsFunction_xmlToJson(String xml) {
		Page page = JsBridgeHelper.getPageOf(this);
		try {
			String jsonString = XmlParser.xmlToJson(xml);
			Log.d("XML TO JSON", jsonString);
			JsonParser parser = new JsonParser(page.getJsContext(), page);
			Object result = parser.parseValue(jsonString);
			return result;
		} catch (JsonParser.ParseException ex) {
			ex.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
