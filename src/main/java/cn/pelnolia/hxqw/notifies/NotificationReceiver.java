/*
 * Receives the broadcast for a local notification and passes its context and intent to a new
 * LocalNotificationManager, which fires it.
 */
package cn.pelnolia.hxqw.notifies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TQQTAG = "NotificationReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TQQTAG, "[NotificationReceiver.onReceive]");

        Log.d(TQQTAG, "[GCMBroadcastReceiver.onReceive] Received intent = " + intent);
        Log.d(TQQTAG, "[GCMBroadcastReceiver.onReceive] Received context = " + context);
        // Any Throwable is caught and printed so that a failure does not escape onReceive.
        try {
            new LocalNotificationManager(context).fireNotificationNew(context, intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
