// Stand-in for the ad SDK's resource utils: reads an asset as text.
package com.bravavik.android.base.util;

import com.bravavik.android.base.FoxBaseSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FoxBaseResourceUtils {
    public static String readAssets2String(String assetsFilePath, String charsetName) {
        try (InputStream in = FoxBaseSDK.getContext().getAssets().open(assetsFilePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString(charsetName);
        } catch (Exception e) {
            return null;
        }
    }
}
