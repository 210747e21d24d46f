package cn.pelnolia.hxqw.uitls;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id that stays the same across starts: a name-based UUID of ANDROID_ID and the build's
 * hardware fields.
 */
public class GetDeviceIDUtensil {
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = androidId + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // A name-based (MD5) UUID: the same inputs always give the same 36-character id. A null
        // ANDROID_ID contributes the text "null".
        return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
