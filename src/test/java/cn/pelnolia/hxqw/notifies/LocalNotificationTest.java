/*
 * Checks the game's sendLocalNotification command, whose argument is id&delay seconds&body. It
 * sets an alarm, keeps a JSON record under the id in the "dnjwf_LOCAL_NOTIFICATIONS" preferences,
 * and posts "HXQW | body" when the alarm fires. A tap goes through LocalNotificationIntentService.
 * Before each test, MyNotification's static manager is cleared, FirstLoginId is stored, a Device
 * is launched and the wall-clock start is noted. alarmTimes and at then measure and fire alarms in
 * whole seconds from that start.
 */
package cn.pelnolia.hxqw.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pelnolia.hxqw.Device;
import cn.pelnolia.hxqw.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Device device;
    private ShadowAlarmManager alarms;
    private long now;

    @Before
    public void startTheGame() {
        // the manager is built once per process; each test is a new one
        ReflectionHelpers.setStaticField(MyNotification.class, "manager", null);
        // Written before launch, so the app already finds it while it starts.
        app.getSharedPreferences("FirstLogin_ADID", 0).edit().putString("FirstLoginId", "1").commit();
        device = new Device();
        device.launch();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Taken before any command runs, so each trigger lands a few milliseconds past now plus
        // its delay; the helpers below round that away.
        now = System.currentTimeMillis();
    }

    /** Runs the lines; returns the notifications posted. */
    private List<String> run(String... lines) {
        List<String> posted = new ArrayList<>();
        for (String line : lines) {
            for (String out : device.run(line)) {
                if (out.startsWith("notification: ")) {
                    // Only device lines prefixed "notification: " are kept, with those 14
                    // characters stripped.
                    posted.add(out.substring(14));
                }
            }
        }
        return posted;
    }

    /** Seconds from the test's start to each alarm. */
    private List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Rounds to the nearest second, so a trigger 600.004 s after now reads 600.
            times.add(Math.round((a.getTriggerAtMs() - now) / 1000.0));
        }
        Collections.sort(times);
        return times;
    }

    /** The clock stands at the test's start plus seconds: the alarms due go off; returns what was posted. */
    private List<String> at(long seconds) {
        // Iterates over a copy because firing an alarm can change the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms.getScheduledAlarms())) {
            // The 999 ms margin absorbs the scheduling lag: at(598) leaves a 600 s alarm (600000
            // ms plus a few) unfired, because it is past 598999, while at(600) fires it.
            if (a.getTriggerAtMs() <= now + seconds * 1000 + 999) {
                alarms.fireAlarm(a);
            }
        }
        // "wait 0" lets the device handle what the fired alarm posted and collects the output.
        return run("wait 0");
    }

    private String record(String code) {
        return app.getSharedPreferences("dnjwf_LOCAL_NOTIFICATIONS", 0).getString(code, null);
    }

    @Test
    public void scheduledNotificationFiresAndItsTapOpensTheApp() throws Exception {
        run("sendLocalNotification|3&600&Come back");
        assertEquals(Arrays.asList(600L), alarmTimes());
        assertEquals(Collections.emptyList(), at(598));
        assertEquals(Arrays.asList("HXQW | Come back"), at(600));
        assertEquals("dnjwf_local_push", app.getSystemService(NotificationManager.class).getNotificationChannels().get(0).getId());

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Sending the tap's PendingIntent only records a started service; the test then runs the
        // service itself.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(LocalNotificationIntentService.class.getName(), tap.getComponent().getClassName());
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // The process is marked IMPORTANCE_CACHED, the background state in which handling the tap
        // starts MainActivity; the next test shows the case without it.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(background));
        // Builds the service for the recorded intent and calls onHandleIntent directly, so its
        // effects can be checked straight after.
        Robolectric.buildIntentService(LocalNotificationIntentService.class, tap).create().get().onHandleIntent(tap);

        assertTrue(LocalNotificationManager.wasNotificationSelected);
        assertEquals("3", LocalNotificationManager.selectedNotificationCode);
        // The push-click data is JSON whose code field is the tapped notification's id.
        assertEquals("3", new JSONObject(MyNotification.getPushClickData()).getString("code"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapWithTheAppInFrontOpensNothing() throws Exception {
        run("sendLocalNotification|3&60&Come back");
        at(60);
        shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(LocalNotificationIntentService.class, tap).create().get().onHandleIntent(tap);
        // With no process marked as cached, handling the tap starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSameIdReplacesTheEarlierOne() throws Exception {
        // Both use id 3, so only the 1200 s alarm and the second record remain.
        run("sendLocalNotification|3&600&First", "sendLocalNotification|3&1200&Second");
        assertEquals(Arrays.asList(1200L), alarmTimes());
        assertEquals("Second", new JSONObject(record("3")).getString("body"));
        assertEquals(Arrays.asList("HXQW | Second"), at(1200));
    }

    @Test
    public void minusOneCancelsAllAndClearsTheRecord() {
        run("sendLocalNotification|1&60&A", "sendLocalNotification|2&120&B");
        assertEquals(Arrays.asList(60L, 120L), alarmTimes());
        // Id −1 cancels the alarms for ids 1 and 2 and clears their records, yet still schedules
        // its own notification.
        run("sendLocalNotification|-1&300&C");
        assertEquals(Arrays.asList(300L), alarmTimes());
        assertEquals(Collections.singleton("-1"), app.getSharedPreferences("dnjwf_LOCAL_NOTIFICATIONS", 0).getAll().keySet());
        assertEquals(Arrays.asList("HXQW | C"), at(300));
    }

    @Test
    public void fewerThanThreeFieldsAreIgnored() {
        // Two fields are not enough: no alarm is set and no record is written.
        run("sendLocalNotification|3&600");
        assertEquals(Collections.emptyList(), alarmTimes());
        assertEquals(null, record("3"));
    }

    @Test
    public void theRecordKeepsTheNotificationUntilItFires() throws Exception {
        run("sendLocalNotification|5&60&Energy full");
        JSONObject r = new JSONObject(record("5"));
        assertEquals("Energy full", r.getString("body"));
        assertEquals("HXQW", r.getString("title"));
        // fireDate is stored in milliseconds since the epoch, so subtracting now gives the 60 s
        // delay.
        assertEquals(60, Math.round((r.getLong("fireDate") - now) / 1000.0));
        at(60);
        // The record is removed once the alarm has fired.
        assertEquals(null, record("5"));
    }
}
