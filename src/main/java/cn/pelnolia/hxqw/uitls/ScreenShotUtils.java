package cn.pelnolia.hxqw.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * The game's screenshot arrives as Base64 image data, with or without a "data:image/...;base64,"
 * prefix.
 */
public class ScreenShotUtils {
    public static Bitmap stringToBitmap(String data) {
        // Only a string starting with "data:" loses everything up to its first comma; any other
        // input is decoded whole.
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // This returns null when the bytes are not an image BitmapFactory can read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
