/*
 * Schedules, cancels and reads back local notifications for the game. The constructor registers a
 * native-bridge handler that parses a request string and passes it through cancel and then
 * pushNotification into sendNotify. sendNotify builds a LocalNotification and hands it to a lazily
 * created LocalNotificationManager through notify and persistNotification. All calls share static
 * state: the manager, a running notification counter and lastSeconds, which adjustTime uses. Push
 * record and click data are read from one SharedPreferences file, and clearPushCache empties that
 * file.
 */
package cn.pelnolia.hxqw.notifies;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.pelnolia.hxqw.MainActivity;
import cn.pelnolia.hxqw.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.egret.runtime.launcherInterface.INativePlayer;

public class MyNotification {
    private static ScheduledExecutorService disconnectService = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledFuture<?> disconnectFuture;

    private static int notifyCount = 0;
    private static LocalNotificationManager manager = null;

    public MyNotification(Context context) {
        // The context must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        MainActivity activity = (MainActivity) context;
        MainActivity.nativeAndroid.setExternalInterface(
                "sendLocalNotification",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String param) {
                        Log.d("sendLocalNotification", param);
                        // The request has the form id&seconds&message, so 7&3600&Hi cancels
                        // notification 7 and schedules it again to fire in 3600 seconds with body
                        // Hi. A request with fewer than three parts is ignored, parts after the
                        // third are dropped, and a non-numeric id or delay makes parseInt throw.
                        String[] list = param.split("&");
                        if (list.length >= 3) {
                            // Cancelling first keeps a repeated id from leaving an older scheduled
                            // and persisted notification in place.
                            cancel(list[0]);
                            pushNotification(
                                    Integer.parseInt(list[0]),
                                    Integer.parseInt(list[1]),
                                    list[2]
                            );
                        }
                    }
                }
        );
    }

    /**
     * Created on first use from GameContext's activity, then reused by every static method here.
     */
    private static LocalNotificationManager getManager() {
        if (manager == null) {
            manager = new LocalNotificationManager(GameContext.getActivityInstance());
        }
        return manager;
    }

    /*id识别号
    time 发送时长
    mess 响应文本*/
    public static void pushNotification(int id, int time, String mess) {
        // The message serves as both text and ticker, the id becomes the string code that cancel
        // later matches, and sound and push type stay empty.
        sendNotify(mess, mess, time, Integer.toString(id), "", "");
    }

    /**
     * 根据各项参数配置生成本地推送
     *
     * @param text     未使用
     * @param ticker   通知文本内容
     * @param seconds  延迟时间 单位时秒
     * @param code     通知识别号
     * @param sound    通知声音键
     * @param pushType 推送类型
     */
    public static void sendNotify(final String text, final String ticker, final int seconds, final String code, final String sound, final String pushType) {

        // The counter grows with every call for the life of the process and is shown as the
        // notification's number.
        notifyCount++;
        Log.d("local_push", "[Jni.sendNotify] send notify after " + seconds + " seconds with body: " + ticker);

        Log.d("local_push", "[Jni.sendNotify] local notification seconds after adjust: " + seconds);

        final LocalNotification notification = new LocalNotification(GameContext.getActivityInstance().getClass().getName());
        notification.code = code;

        Calendar stampTimer = Calendar.getInstance();
        stampTimer.setTimeInMillis(System.currentTimeMillis());
        stampTimer.add(Calendar.SECOND, seconds);
        // The long literal keeps seconds * 1000 from overflowing int, so 3600 seconds gives a fire
        // time 3,600,000 ms from now.
        notification.fireDate = new Date(System.currentTimeMillis() + seconds * 1000L);
        notification.repeatInterval = 0;
        notification.body = ticker;
        notification.pushType = pushType;
        notification.title = MainActivity.getInstance().getString(R.string.app_name);
        notification.numberAnnotation = notifyCount;
        notification.iconResourceId = R.drawable.icon_dns;
        notification.soundKey = sound;
        notification.vibrate = true;
        notification.actionData = new byte[0];

        // Both calls use the same notification, so cancel can later remove the scheduled and the
        // persisted copy by its code.
        getManager().notify(notification);
        getManager().persistNotification(notification);
    }

    public static String getPushRecordData() {
        SharedPreferences preferences = GameContext.getActivityInstance().getSharedPreferences("dnjwf_PUSH_RECORD", android.content.Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been recorded.
        String pushRecord = preferences.getString("dnjwf_push_record", "");
        Log.d("local_push", "[getPushRecordData]" + pushRecord);
        return pushRecord;
    }

    public static String getPushClickData() {
        SharedPreferences preferences = GameContext.getActivityInstance().getSharedPreferences("dnjwf_PUSH_RECORD", android.content.Context.MODE_PRIVATE);
        String pushRecord = preferences.getString("dnjwf_push_click_data", "");
        Log.d("local_push", "[getPushClickData]" + pushRecord);
        return pushRecord;
    }

    public static void clearPushCache() {
        SharedPreferences preferences = GameContext.getActivityInstance().getSharedPreferences("dnjwf_PUSH_RECORD", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in the push-record file, both record and click data, and commit writes
        // synchronously.
        editor.clear();
        editor.commit();
    }

    /**
     * Moves a delay into daytime. A delay less than an hour after the previous one gains an hour,
     * and anything under 1200 seconds becomes 1200. A fire time before 9:00 or at or after 22:00
     * is moved into the 9 o'clock hour. For example, a delay landing at 23:40 gets (33-23)=10
     * hours added and fires at 9:40 the next day, and one landing at 03:10 gains 6 hours to 9:10.
     */
    private static int adjustTime(int time) {

        if (lastSeconds > 0 && (time - lastSeconds) < 3600) {
            time += 3600;
        }

        if (time < 20 * 60) {
            Log.d("local_push", "seconds less then 1200, reset to 1200");
            time = 20 * 60;
        }

        // The value is stored before the night shift, so the next call compares against the
        // unshifted delay.
        lastSeconds = time;
        Date now = new Date();

        // move time with seconds delay
        now.setTime(now.getTime() + time * 1000L);
        int hour = now.getHours();
        Log.d("local_push", "adjust time for hours: " + hour + " date:" + now);
        if (hour < 9) {
            time += (9 - hour) * 3600;
        } else if (hour >= 22) {
            time += (33 - hour) * 3600;
        }
        return time;
    }

    /**
     * 取消推送 如果identify传递-1 则取消所有的本地推送
     *
     * @param identify 确定了要取消推送通知的uid
     */
    public static void cancel(String identify) {
        Log.d("local_push", "[Jin.cancel] begin, identify=" + identify);
        // -1 stands for all notifications, both scheduled and persisted.
        if ("-1".equals(identify)) {
            getManager().cancelAll();         //取消所有通知
            getManager().unpersistAllNotifications();   //取消所有持久化到硬盘的通知
        } else {
            getManager().cancel(identify);            //按照reqCode取消通知
            getManager().unpersistNotification(identify); //取消指定reqCode持久化到硬盘的通知
        }
    }

    public static void cancelAll() {
        Log.d("local_push", "[Jin.cancelAll] begin");
        getManager().cancelAll();         //取消所有通知
        getManager().unpersistAllNotifications();   //取消所有持久化到硬盘的通知
        // Unlike cancel("-1"), this also clears the current notification content.
        getManager().clearCurrentNotificationContent(); // 清除当前通知内容

        Log.d("local_push", "[Jin.cancelAll] end");
    }

    /**
     * Last delay computed by adjustTime and shared across calls; 0 means none yet.
     */
    private static int lastSeconds = 0;


}
