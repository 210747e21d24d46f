/*
 * Handles a tapped local notification on the IntentService worker thread. It records the selection
 * in static fields of LocalNotificationManager and forwards any push click payload. When the app
 * is not in the foreground, it also brings the app forward. The selection fields are set before
 * any launch, so they are already filled when the activity starts.
 */
package cn.pelnolia.hxqw.notifies;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LocalNotificationIntentService extends IntentService {

    public LocalNotificationIntentService() {
        super("LocalNotificationIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        Log.d("local_push", "[LocalNotificationIntentService.onHandleIntent] begin, Intent: " + intent.toString());
        // The flag and the two extras stay in these static fields until other code reads them; a
        // missing extra leaves its field null.
        LocalNotificationManager.wasNotificationSelected = true;
        LocalNotificationManager.selectedNotificationCode = intent.getStringExtra("dnjwf.notificationCodeKey");
        LocalNotificationManager.selectedNotificationData = intent.getByteArrayExtra("dnjwf.actionDataKey");
        Context context = this.getApplicationContext();
        boolean isActivityRunning = LocalNotificationManager.isAppInForeground(context);

        if (isActivityRunning) {
            Log.d("local_push", "[LocalNotificationIntentService.onHandleIntent] App is running in foreground");
        } else {
            Log.d("local_push", "[LocalNotificationIntentService.onHandleIntent] App is running in background");
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // 获取Push推送的自定义数据
            String pushData = extras.getString("dnjwf_push_click_data");
            if (pushData != null) {
                // Only a non-null payload under this key is stored, through a manager created just
                // for this call rather than kept.
                LocalNotificationManager localNotificationManager = new LocalNotificationManager(context);
                localNotificationManager.setPushClickData(pushData);
            }
        }

        if (!isActivityRunning) {
            Log.d("local_push", "[LocalNotificationIntentService.onHandleIntent] begin construction intent");
            Intent newIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            Log.d("local_push", "[LocalNotificationIntentService.onHandleIntent] packageName=" + getBaseContext().getPackageName());
            // NEW_TASK is needed because startActivity is called from a service context, not an
            // activity; MAIN plus LAUNCHER makes the intent match the app's launcher entry.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setAction(Intent.ACTION_MAIN);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(newIntent);
            Log.d("local_push", "[LocalNotificationIntentService.onHandleIntent] newIntent=" + newIntent.toString());
        }
    }
}
