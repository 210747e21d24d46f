/*
 * Reports whether the device looks like an emulator: build properties are compared with known
 * emulator markers first, and only if none matches does it probe for device files that emulators
 * provide. check returns 1 or 0 and does not use its context.
 */
package cn.pelnolia.hxqw.uitls;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells the game whether the device looks like an emulator: check returns 1 if it does, else 0.
 */
public class SecurityCheckUtil {
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so",
            "/system/bin/qemu-props", "/dev/goldfish_pipe"};

    public int check(Context context) {
        return isEmulator() ? 1 : 0;
    }

    private boolean isEmulator() {
        // String.valueOf turns a null Build field into "null", so the string tests below never
        // throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        // Brand and device must both start with generic; either one alone does not count.
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || product.contains("sdk_gphone") || product.equals("sdk") || product.equals("google_sdk")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))) {
            return true;
        }
        for (String path : EMULATOR_FILES) {
            // Any single existing path is enough.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
