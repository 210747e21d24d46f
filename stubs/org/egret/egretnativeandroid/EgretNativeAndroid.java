// Stand-in for the Egret Native Android runtime: keeps the game's external interfaces and logs what is sent to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {
    /** Every callExternalInterface is logged under this tag as "name|value": what the game receives. */
    public static final String TAG = "EgretGame";

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout root;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /**
     * Always true here, whatever the device's OpenGL ES support.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Makes an empty root view; no game is loaded or run from url.
     */
    public boolean initialize(String url) {
        Log.i("EgretNative", "initialize " + url + " preload " + config.preloadPath);
        root = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        Log.i(TAG, name + "|" + value);
    }

    public void exitGame() {
        Log.i("EgretNative", "exitGame");
    }

    public void pause() {
        Log.i("EgretNative", "pause");
    }

    public void resume() {
        Log.i("EgretNative", "resume");
    }

    /**
     * Beyond the runtime's called members: hands a message from the game's script to the interface
     * registered under name, on the main thread as the runtime does. Returns false if none is registered.
     */
    public boolean sendFromGame(final String name, final String message) {
        final INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.callback(message));
        return true;
    }
}
