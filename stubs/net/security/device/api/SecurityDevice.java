// Stand-in for Aliyun device security's SecurityDevice: init logs its key; the session is a token made at init.
package net.security.device.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class SecurityDevice {
    private static final SecurityDevice INSTANCE = new SecurityDevice();
    private String token;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, Object listener) {
        Log.i("AliyunDevice", "init " + appKey);
        token = UUID.randomUUID().toString();
    }

    /** Null before init, as the SDK has no session then. */
    public SecuritySession getSession() {
        if (token == null) {
            return null;
        }
        SecuritySession s = new SecuritySession();
        s.code = 10000;
        s.session = token;
        return s;
    }
}
