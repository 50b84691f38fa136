package com.garbelix.util;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads one top-level value out of a JSON object or an XML document as text.
 */
public class DataInterchangeFormatUtils {

    /**
     * The value of the key as text (objects and arrays as their JSON); "" when the key is absent
     * or null. Throws when the text is not a JSON object.
     */
    public static String getValueByKeyFromJson(String json, String key) throws JSONException {
        // Throws for text that is not a JSON object, so callers must catch JSONException.
        JSONObject object = new JSONObject(json);
        // isNull is true both for a missing key and for a JSON null, so both give "".
        if (object.isNull(key)) {
            return "";
        }
        return object.get(key).toString();
    }

    /**
     * The text of the first element named key; "" when there is none.
     */
    public static String getValueByKeyFromXml(String xml, String key) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Depth is not checked: the first matching start tag at any level wins.
            if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                // nextText throws when the element holds child elements rather than text only.
                return parser.nextText();
            }
            event = parser.next();
        }
        return "";
    }
}
