/*
 * Mutable outcome of an identifier lookup, serialised to JSON under its field names.
 */
package com.midevio.stat.net;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidResult {
    public String oaid;
    public String vaid;
    public String aaid;
    public boolean isSupported;
    public int errorCode;
    public long takeMs;

    /**
     * Returns the stored value so callers can use it within an expression.
     */
    public static boolean setSupported(OaidResult result, boolean isSupported) {
        result.isSupported = isSupported;
        return isSupported;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("errorCode", errorCode);
        jo.put("isSupported", isSupported);
        // JSONObject.put removes a key whose value is null, so missing identifiers are left out of
        // the output.
        jo.put("oaid", oaid);
        jo.put("vaid", vaid);
        jo.put("aaid", aaid);
        jo.put("takeMs", takeMs);
        return jo;
    }
}
