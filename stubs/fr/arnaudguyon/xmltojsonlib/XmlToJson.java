/*
 * Stand-in for the XmlToJson library (fr.arnaudguyon.xmltojsonlib), which is not served here.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Log;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;
import java.util.HashSet;

/**
 * Turns an XML document into JSON under the root element's name: attributes become keys, an
 * element's own text becomes "content" (text of only white space is dropped), an element with
 * neither attributes nor children becomes its text ("" when it has none). A child that occurs once
 * is a value and one that occurs several times an array; a path given to forceList ("/root/child")
 * is always an array. Every value is a String. If the document cannot be read, toString() returns
 * null.
 */
public class XmlToJson {

    private static final String TAG = "XmlToJson";
    private static final String CONTENT = "content";

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : null;
    }

    public static class Builder {

        private final InputStream inputStream;
        private final String inputEncoding;
        private final HashSet<String> forceListPaths = new HashSet<>();

        /** A null encoding lets the parser take it from the document (UTF-8 by default). */
        public Builder(InputStream inputStream, String inputEncoding) {
            this.inputStream = inputStream;
            this.inputEncoding = inputEncoding;
        }

        public Builder forceList(String path) {
            forceListPaths.add(path);
            return this;
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inputStream, inputEncoding);
                JSONObject json = new JSONObject();
                int event;
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        String path = "/" + parser.getName();
                        add(json, parser.getName(), readElement(parser, path), path);
                        break;
                    }
                }
                return new XmlToJson(json);
            } catch (Exception e) {
                Log.e(TAG, "cannot convert the XML", e);
                return new XmlToJson(null);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /** Reads the element the parser is on, up to its end tag. */
        private Object readElement(XmlPullParser parser, String path) throws Exception {
            JSONObject element = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            int event;
            while ((event = parser.next()) != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("unexpected end of document in " + path);
                } else if (event == XmlPullParser.START_TAG) {
                    String childPath = path + "/" + parser.getName();
                    String name = parser.getName();
                    add(element, name, readElement(parser, childPath), childPath);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
            }
            boolean hasText = text.toString().trim().length() > 0;
            if (element.length() == 0) {
                return hasText ? text.toString() : "";
            }
            if (hasText) {
                element.put(CONTENT, text.toString());
            }
            return element;
        }

        private void add(JSONObject parent, String name, Object value, String path) throws JSONException {
            Object existing = parent.opt(name);
            if (existing instanceof JSONArray) {
                ((JSONArray) existing).put(value);
            } else if (existing != null) {
                JSONArray array = new JSONArray();
                array.put(existing);
                array.put(value);
                parent.put(name, array);
            } else if (forceListPaths.contains(path)) {
                parent.put(name, new JSONArray().put(value));
            } else {
                parent.put(name, value);
            }
        }
    }
}
