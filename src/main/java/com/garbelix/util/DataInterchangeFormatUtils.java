/*
 * Two one-shot lookups: JSON goes through org.json, and XML goes through a pull parser that stops
 * at the first matching start tag. The XML lookup returns "" when nothing matches, while the JSON
 * lookup throws.
 */
package com.garbelix.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads one value by key from a JSON object or an XML document (the text of the first element of
 * that name).
 */
public class DataInterchangeFormatUtils {

    public static String getValueByKeyFromJson(String json, String key) throws JSONException {
        // Throws JSONException for bad JSON or a missing key, rather than returning "".
        return new JSONObject(json).getString(key);
    }

    public static String getValueByKeyFromXml(String xml, String key) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Names are matched exactly, with no namespace handling. Nested elements count too, so
            // the first match in document order wins.
            if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                // nextText throws XmlPullParserException when the element holds child elements
                // instead of only text.
                return parser.nextText();
            }
        }
        // A document without the key gives "", the same as an element with empty text.
        return "";
    }
}
