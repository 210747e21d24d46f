// Stand-in for the MSA OAID SDK's MdidSdkHelper: answers asynchronously with an OAID derived from ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /** The SDK's code for "the result arrives in the callback". */
    static final int INIT_INFO_RESULT_DELAY = 1008614;

    public static int InitSdk(Context context, boolean logOn, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
        Log.i("MSA", "InitSdk");
        // Always reports support with an ANDROID_ID-based UUID; the real SDK can report no
        // support.
        new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        }));
        return INIT_INFO_RESULT_DELAY;
    }
}
