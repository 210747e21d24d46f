/*
 * Builds a map of app and device values keyed by short codes for other code to read. The first
 * call fills the version, system value, model, manufacturer and package entries, and writes
 * several of them back into the shared sysParamters instance. Later calls skip that work and only
 * overwrite the timestamp. The same HashMap is returned each time, so a held reference sees each
 * later timestamp.
 */
package device.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.repack.bun.lib.sysParamters;

import sdk.device.ids.util.ContextProvider;

import java.util.HashMap;
import java.util.Map;

public class DeviceParams {
    public Map<String, String> params = new HashMap<>();

    // Device values are collected once; only the timestamp is refreshed on every call.
    public final Map<String, String> getParams() {
        // Emptiness is the only cache check, and tm is added after this block, so the block runs
        // at most once for each instance.
        if (this.params.isEmpty()) {
            sysParamters paramters = sysParamters.do__6();
            String appVersion;
            // A version already cached in sysParamters wins. Otherwise it is read from the package
            // manager and written back at 124, so other readers of sysParamters reuse it.
            if (!TextUtils.isEmpty(paramters.if__3)) {
                appVersion = paramters.if__3;
            } else {
                Context context = ContextProvider.getContext();
                if (context == null) {
                    // Fallback version when no context is available yet
                    appVersion = "0.1.100";
                } else {
                    String packageName = context.getPackageName();
                    PackageInfo info = null;
                    try {
                        info = context.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (Exception e) {}
                    // If the package lookup throws, info stays null and av is stored as null,
                    // which HashMap allows.
                    if (info == null) {
                        appVersion = null;
                    } else {
                        appVersion = info.versionName;
                    }
                }
                paramters.if__3 = appVersion;
            }
            this.params.put("av", appVersion);
            this.params.put("sv", sysParamters.do__6().for__2());
            sysParamters modelParamters = sysParamters.do__6();
            // The model is cached with its spaces turned into hyphens, so "Pixel 7" becomes
            // "Pixel-7".
            this.params.put("md",
                    !TextUtils.isEmpty(modelParamters.for__2) ? modelParamters.for__2
                    : (modelParamters.for__2 = (modelParamters.for__2 = Build.MODEL).replace(" ", "-")));
            sysParamters manufacturerParamters = sysParamters.do__6();
            // The manufacturer is URI-encoded before it is cached and stored.
            this.params.put("mf",
                    !TextUtils.isEmpty(manufacturerParamters.new__2) ? manufacturerParamters.new__2
                    : (manufacturerParamters.new__2 = Uri.encode(Build.MANUFACTURER)));
            this.params.put("pn", sysParamters.if__3());
        }
        // Epoch milliseconds as a decimal string, refreshed on every call, including the first.
        this.params.put("tm", String.valueOf(System.currentTimeMillis()));
        return this.params;
    }

    public class ParamsSupplier implements ParamsContract.Provider {
    }
}
