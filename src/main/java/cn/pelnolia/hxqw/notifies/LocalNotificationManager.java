/*
 * Turns a LocalNotification into a JSON string and carries that string through the whole cycle.
 * notify puts it in the extra of a broadcast PendingIntent and hands that to AlarmManager;
 * fireNotificationNew takes such an intent back, reads the values from the JSON, posts the
 * status-bar notification and attaches a service PendingIntent for the tap. The notification's
 * code is the shared key: it names the alarm action, gives the request code of both PendingIntents
 * and the notification id, and keys the stored JSON, so every call for one notification must use
 * the same code.
 */
package cn.pelnolia.hxqw.notifies;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules local notifications with AlarmManager so that NotificationReceiver fires them, keeps
 * them in preferences by code, and posts the notification whose tap starts
 * LocalNotificationIntentService.
 */
public class LocalNotificationManager {
    private static final String TAG = "local_push";
    private static final String CHANNEL_ID = "dnjwf_local_push";
    private static final String PERSIST_PREFS = "dnjwf_LOCAL_NOTIFICATIONS";
    private static final String RECORD_PREFS = "dnjwf_PUSH_RECORD";
    /**
     * Holds the full JSON from toJson; only intents built by notify carry it, not the ones built
     * for cancelling.
     */
    private static final String EXTRA_NOTIFICATION = "dnjwf.notification";
    static final String EXTRA_CODE = "dnjwf.notificationCodeKey";
    static final String EXTRA_ACTION_DATA = "dnjwf.actionDataKey";
    static final String EXTRA_PUSH_CLICK_DATA = "dnjwf_push_click_data";

    public static boolean wasNotificationSelected = false;
    public static String selectedNotificationCode = "";
    public static byte[] selectedNotificationData = null;

    private final Context context;

    public LocalNotificationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Calling again with the same code replaces the earlier alarm: alarmIntent yields the same
     * PendingIntent (same action and request code, extras refreshed by FLAG_UPDATE_CURRENT), and
     * AlarmManager keeps one alarm per PendingIntent.
     */
    public void notify(LocalNotification n) {
        PendingIntent alarm = alarmIntent(n.code, toJson(n).toString());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (n.repeatInterval > 0) {
            // The interval is in seconds; multiplying by 1000L keeps the math in long, so 3600
            // becomes 3,600,000 ms and intervals above 2,147,483 s do not overflow int.
            am.setRepeating(AlarmManager.RTC_WAKEUP, n.fireDate.getTime(), n.repeatInterval * 1000L, alarm);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, n.fireDate.getTime(), alarm);
        }
        Log.d(TAG, "[notify] code=" + n.code + " at " + n.fireDate);
    }

    public void persistNotification(LocalNotification n) {
        // commit writes synchronously; a later save with the same code overwrites this entry.
        prefs(PERSIST_PREFS).edit().putString(n.code, toJson(n).toString()).commit();
    }

    public void unpersistNotification(String code) {
        prefs(PERSIST_PREFS).edit().remove(code).commit();
    }

    public void unpersistAllNotifications() {
        // Alarms keep running, and cancelAll finds alarms only through these keys, so call
        // cancelAll before clearing.
        prefs(PERSIST_PREFS).edit().clear().commit();
    }

    /** Cancels the pending alarm and the posted notification with this code. */
    public void cancel(String code) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This intent has no notification extra but still matches the scheduled one, since
        // PendingIntent matching ignores extras and compares action, target and request code; the
        // id below is the one fireNotificationNew posts with.
        am.cancel(alarmIntent(code, null));
        notificationManager().cancel(requestCode(code));
    }

    /** Cancels the alarms of every persisted notification; what is already shown stays. */
    public void cancelAll() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Reaches only codes that were persisted; an alarm set by notify without
        // persistNotification is not cancelled here.
        for (String code : prefs(PERSIST_PREFS).getAll().keySet()) {
            am.cancel(alarmIntent(code, null));
        }
    }

    /** Removes every notification of the app from the status bar. */
    public void clearCurrentNotificationContent() {
        notificationManager().cancelAll();
    }

    /** Posts the notification an alarm carries; a one-shot one is then no longer persisted. */
    public void fireNotificationNew(Context ctx, Intent intent) throws JSONException {
        // Expects an intent made by alarmIntent with the JSON extra; a missing key makes the
        // getters below throw JSONException to the caller.
        JSONObject json = new JSONObject(intent.getStringExtra(EXTRA_NOTIFICATION));
        String code = json.getString("code");
        NotificationManager nm = notificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel id again only updates its name, so the channel
            // carries the title of the latest notification fired.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, json.getString("title"),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent tap = new Intent(context, LocalNotificationIntentService.class);
        tap.putExtra(EXTRA_CODE, code);
        // Decoded with the same NO_WRAP flag toJson encoded with, so the tap gets the original
        // bytes.
        tap.putExtra(EXTRA_ACTION_DATA, Base64.decode(json.getString("actionData"), Base64.NO_WRAP));
        JSONObject click = new JSONObject();
        click.put("code", code);
        click.put("pushType", json.getString("pushType"));
        tap.putExtra(EXTRA_PUSH_CLICK_DATA, click.toString());
        // Shares the alarm's request code but targets a service, so it is a separate
        // PendingIntent; FLAG_UPDATE_CURRENT gives a later tap intent for the same code the fresh
        // extras.
        PendingIntent content = PendingIntent.getService(context, requestCode(code), tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        b.setSmallIcon(json.getInt("iconResourceId"))
                .setContentTitle(json.getString("title"))
                .setContentText(json.getString("body"))
                .setTicker(json.getString("body"))
                .setNumber(json.getInt("numberAnnotation"))
                .setAutoCancel(true)
                .setContentIntent(content);
        if (json.getBoolean("vibrate")) {
            b.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // Posting under requestCode(code) makes each fire of a repeating notification replace its
        // earlier post instead of adding another.
        nm.notify(requestCode(code), b.build());
        // A one-shot notification is done after this, so its stored copy goes; repeating ones stay
        // stored so cancelAll can still reach their alarms.
        if (json.getInt("repeatInterval") == 0) {
            unpersistNotification(code);
        }
        Log.d(TAG, "[fireNotificationNew] code=" + code);
    }

    public void setPushClickData(String data) {
        prefs(RECORD_PREFS).edit().putString(EXTRA_PUSH_CLICK_DATA, data).commit();
    }

    /**
     * Checks only the process named after the package; a null process list, no such process, or
     * any importance other than foreground, such as visible, gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private PendingIntent alarmIntent(String code, String notification) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        // The action embeds the code, e.g. local_push.42, so alarms whose request codes collide
        // still stay distinct PendingIntents.
        intent.setAction(TAG + "." + code);
        if (notification != null) {
            intent.putExtra(EXTRA_NOTIFICATION, notification);
        }
        return PendingIntent.getBroadcast(context, requestCode(code), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A numeric code is its own request code, so "42" gives 42; any other code falls back to its
     * String hash.
     */
    private static int requestCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return code.hashCode();
        }
    }

    /**
     * Stores fireDate as epoch milliseconds and actionData as one-line Base64 so the whole
     * notification fits in one string extra or preference value; the checked JSONException is
     * rethrown unchecked so callers need not declare it.
     */
    private JSONObject toJson(LocalNotification n) {
        JSONObject o = new JSONObject();
        try {
            o.put("activityClassName", n.activityClassName);
            o.put("code", n.code);
            o.put("fireDate", n.fireDate.getTime());
            o.put("repeatInterval", n.repeatInterval);
            o.put("body", n.body);
            o.put("pushType", n.pushType);
            o.put("title", n.title);
            o.put("numberAnnotation", n.numberAnnotation);
            o.put("iconResourceId", n.iconResourceId);
            o.put("soundKey", n.soundKey);
            o.put("vibrate", n.vibrate);
            o.put("actionData", Base64.encodeToString(n.actionData, Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
