/*
 * Parses JSON array text into a Vector of values using org.json's tokener and can write it back as
 * compact JSON. Besides parsing and printing, it exposes only the size and reading an element as a
 * string.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonArray {
    /**
     * Parsed elements in order, where null marks an empty slot.
     */
    private Vector items;

    public JsonArray() {
        items = new Vector();
    }

    public JsonArray(JSONTokener tokener) throws JSONException {
        this();

        if (tokener.nextClean() != '[') {
            throw tokener.syntaxError("A JSONArray text must start with '['");
        }

        // An immediate ']' leaves the list empty. Otherwise the character is pushed back so the
        // loop sees the first value.
        if (tokener.nextClean() != ']') {
            tokener.back();
            while (true) {
                // A comma where a value should be records a null, so "[1,,2]" yields 1, null, 2.
                if (tokener.nextClean() == ',') {
                    tokener.back();
                    items.addElement(null);
                } else {
                    tokener.back();
                    items.addElement(tokener.nextValue());
                }

                char ch = tokener.nextClean();
                switch (ch) {
                    // ';' is also accepted as a separator, and a separator directly before ']'
                    // ends the array, so "[1,]" holds one element.
                    case ',':
                    case ';':
                        if (tokener.nextClean() == ']') {
                            return;
                        }
                        tokener.back();
                        break;
                    case ']':
                        return;
                    default:
                        throw tokener.syntaxError("Expected a ',' or ']'");
                }
            }
        }
    }

    public JsonArray(String str) throws JSONException {
        this(new JSONTokener(str));
    }

    /**
     * Throws for an out-of-range index or a null slot. Other values are returned through toString,
     * so a number comes back as its text.
     */
    public final String getString(int index) throws JSONException {
        Object value = (index >= 0 && index < items.size())
                ? items.elementAt(index)
                : null;

        if (value == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return value.toString();
    }

    private String join(String sep) throws JSONException {
        int len = items.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(JSONObject.valueToString(items.elementAt(i)));
        }
        return sb.toString();
    }

    public final int size() {
        return items.size();
    }

    /**
     * Elements are rendered by JSONObject.valueToString and joined with commas. If that throws,
     * null is returned instead of an exception.
     */
    public final String toString() {
        try {
            return '[' + join(",") + ']';
        } catch (Exception ignored) {
            return null;
        }
    }
}
