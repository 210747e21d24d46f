package cn.pelnolia.hxqw.uitls;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

/**
 * Toasts and vibration for the game. Toasts are posted to the main thread, so callers on worker
 * threads (OkHttp callbacks) may use it.
 */
public class TToast {
    private final Context context;
    /**
     * Bound to the main looper, so show works from any thread; the toast appears after show
     * returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TToast(Context context) {
        // Keeps the application context, so a toast posted after an activity has gone still has a
        // context.
        this.context = context.getApplicationContext();
    }

    public void showSToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void showLToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private void show(final String text, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    //震动 ms 毫秒
    public void effectVibration(Vibrator vibrator, long ms) {
        // A null vibrator or a length of 0 or less does nothing; createOneShot rejects
        // non-positive lengths.
        if (vibrator == null || ms <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // Before API 26 only the plain millisecond call exists.
            vibrator.vibrate(ms);
        }
    }
}
