// Stand-in for the device-id SDK's IdHelper: one random id per kind, made on first lookup and kept in the app's preferences.
package sdk.device.core.id.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdHelper {
    private static final IdHelper INSTANCE = new IdHelper();

    public final String aaid = "aaid";
    public final String oaid = "oaid";
    public final String udid = "udid";
    public final String vaid = "vaid";

    public static IdHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getId(Context context, String kind) {
        SharedPreferences prefs = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(kind, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(kind, id).apply();
        }
        return id;
    }
}
