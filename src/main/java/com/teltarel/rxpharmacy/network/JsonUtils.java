package com.teltarel.rxpharmacy.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads fields of server responses.
 */
public class JsonUtils {
    /** The field as a string; throws when it is missing. */
    public static String getString(JSONObject json, String name) throws JSONException {
        return json.getString(name);
    }

    /** The field as a string, or null when it is missing or JSON null. */
    public static String getStringOrNull(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? null : json.getString(name);
    }

    /** The field as a boolean; throws when it is missing. */
    public static boolean getBoolean(JSONObject json, String name) throws JSONException {
        return json.getBoolean(name);
    }
}
