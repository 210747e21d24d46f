/*
 * Keeps its own back stack of ActivityControllers: launch and started intents push screens,
 * finishing screens are popped with onActivityResult delivered to the one below, and intents
 * leaving the app are only described. run applies one command, then settle idles the main looper
 * until no screen starts or finishes, and report turns what happened since the last call (log
 * lines, toasts, notifications, broadcasts, permission requests, the top screen, vibration, the
 * loaded page) into output lines. The counters and seen-sets are that memory, so each event is
 * reported once.
 */
package cn.pelnolia.hxqw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.provider.Settings;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device, the user and the game's script for the start and the tests: launches the app as Android
 * would, runs one command at a time and tells what the app did.
 */
public class Device {
    /** Tags of the stand-ins whose logs show what the app handed to an SDK. */
    static final List<String> SDK_TAGS = Arrays.asList("SNADS", "Umeng", "AppLog", "TalkingData", "AliyunDevice", "MSA", "ATSDK", "DownloadUtils", "Gallery");

    /**
     * One entry of the stack; requestCode is -1 when no result is expected, and stopped records
     * whether onStop was driven, so a screen is never stopped twice or restarted while running.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
        boolean stopped;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final List<String> out = new ArrayList<>();
    /**
     * How far report has read in the logs, shown toasts and sent broadcasts, lists that only grow,
     * so each item is reported once.
     */
    private int logsSeen, toastsSeen, broadcastsSeen;
    /**
     * Identity sets: each Notification or permission request object is reported once, even if
     * another one looks equal.
     */
    private final Set<Notification> notesSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean closed;
    /**
     * The request already answered, so a second allow or deny without a new dialog reports no
     * request.
     */
    private ShadowActivity.PermissionsRequest permissionsAnswered;
    private final Set<Object> permissionsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private EgretNativeAndroid engineSeen;
    private String pageSeen;
    private long vibrationSeen;
    /**
     * Total ms of simulated waiting, added to the wall clock when deciding which alarms are due.
     */
    private long waited;

    public Device() {
        // Static fields survive from test to test in one JVM, so each Device clears them.
        MainActivity.nativeAndroid = null; // a new process: no engine yet, no notification manager
        ReflectionHelpers.setStaticField(cn.pelnolia.hxqw.notifies.MyNotification.class, "manager", null);
        // Fixed ANDROID_ID the tests expect back in the app's reports.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // an AsyncTask (the hot update) runs where it is started: its replies print under the line that started it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Robolectric cannot decode image files on every host; the device saves the picture to its gallery. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            // Decodes the file only to log its size, then calls the Bitmap overload, which this
            // shadow does not replace, so there is no recursion.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            Log.i("Gallery", "insertImage " + name + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
            return MediaStore.Images.Media.insertImage(cr, bitmap, name, description);
        }
    }

    /** The user taps the app's icon. */
    public List<String> launch() {
        // The launcher intent names the app's launcher activity, which startScreen pushes as the
        // first screen; -1 means no result is expected.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startScreen(intent, -1);
        return settle(null);
    }

    /**
     * Commands are tap <id>, back, wait <ms>, allow, deny, home, open, wechat <...>, and name|args
     * for a call from the game; anything else yields an unknown-command line. The return holds
     * this command's lines plus everything settle and report saw.
     */
    public List<String> run(String line) {
        line = line.trim();
        // Remembered so report prints a screen line only if the top screen changed.
        Activity before = stack.isEmpty() ? null : top();
        if (closed) {
            // After the app closed, every command gets only this line.
            out.add("app is closed");
            return settle(before);
        }
        if (line.startsWith("tap ")) {
            String name = line.substring(4).trim();
            View view = top().findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
            // Unknown names and ids not on this screen both end here.
            if (view == null) {
                out.add("no view " + name);
            } else {
                view.performClick();
            }
        } else if (line.equals("back")) {
            // Both halves of a key press, down then up, go to the top screen.
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (line.startsWith("wait ")) {
            long ms = Long.parseLong(line.substring(5).trim());
            waited += ms; // the app reads the wall clock, which idleFor does not move
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // Iterates over a copy so schedule changes made while firing do not disturb the loop.
            for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms.getScheduledAlarms())) {
                // Fires every alarm due by the wall clock plus all waits so far, e.g. an alarm 60
                // s ahead fires during the second wait of 30000.
                if (a.getTriggerAtMs() <= System.currentTimeMillis() + waited) {
                    alarms.fireAlarm(a);
                }
            }
        } else if (line.equals("allow") || line.equals("deny")) {
            answerPermissions(line.equals("allow"));
        } else if (line.equals("home")) {
            Screen s = stack.get(stack.size() - 1);
            // Pause, save state, stop: the order Android uses when the user leaves for the home
            // screen.
            s.controller.pause().saveInstanceState(new Bundle()).stop();
            s.stopped = true;
        } else if (line.equals("open")) {
            Screen s = stack.get(stack.size() - 1);
            // restart runs onRestart and onStart, then resume brings the screen back to the front.
            s.controller.restart().resume();
            s.stopped = false;
        } else if (line.startsWith("wechat ")) {
            try {
                Intent answer = cn.pelnolia.hxqw.wxapi.WeChat.command(line.substring(7));
                if (answer != null) {
                    startScreen(answer, -1);
                    // The reply may come from another thread, so the user waits for it here.
                    awaitAnswer();
                }
            } catch (Exception e) {
                out.add("wechat: " + e);
            }
        } else if (line.contains("|")) {
            // Splits at the first bar only, so "a|b|c" calls a with "b|c".
            int bar = line.indexOf('|');
            if (MainActivity.nativeAndroid == null
                    || !MainActivity.nativeAndroid.sendFromGame(line.substring(0, bar), line.substring(bar + 1))) {
                // No engine yet, or sendFromGame returned false.
                out.add("no interface " + line.substring(0, bar));
            }
        } else {
            out.add("unknown command " + line);
        }
        return settle(before);
    }

    /** WeChat answered (a login goes on with its sign-in server): the user waits, up to 10 s, for a call to the game or a toast. */
    private void awaitAnswer() throws InterruptedException {
        // Counts taken before waiting, so only a new toast or engine log line ends the wait; on
        // time-out it returns quietly and settle reports whatever arrived.
        int logs = ShadowLog.getLogs().size(), toasts = shadowOf(app).getShownToasts().size();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(app).getShownToasts().size() > toasts || ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size())
                    .stream().anyMatch(item -> item.tag.equals(EgretNativeAndroid.TAG))) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** The user answers the permission dialog in front. */
    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // Only the newest request is answered, and the identity check keeps one dialog from being
        // answered twice.
        if (request == null || request == permissionsAnswered) {
            out.add("no permission request");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        Arrays.fill(results, allow ? 0 : -1);
        if (allow) {
            // Granted in the application before the callback, so permission checks inside it
            // already pass.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        permissionsAnswered = request;
        ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false); // the dialog is gone
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Throws on an empty stack; callers check first.
     */
    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main looper and starts/finishes screens until nothing changes; returns what was seen. */
    private List<String> settle(Activity before) {
        // At most 20 rounds; a round that neither starts nor finishes a screen ends the loop
        // early, as does a closed app.
        for (int round = 0; round < 20 && !closed; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            // Keeps asking the current top, because a newly started screen may itself have started
            // another.
            while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                startScreen(started.intent, started.requestCode);
                changed = true;
            }
            // Walks from the top down so removing entry i does not shift entries still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finishScreen(i);
                    changed = true;
                }
            }
            // A killed process or an empty stack both count as the app closing.
            if (ShadowProcess.wasKilled(Process.myPid()) || stack.isEmpty()) {
                closed = true;
                out.add("app closed");
            }
            if (!changed) {
                break;
            }
        }
        report(before);
        // Hands back a copy and clears out, so each call returns only its own lines.
        List<String> lines = new ArrayList<>(out);
        out.clear();
        return lines;
    }

    private void startScreen(Intent intent, int requestCode) {
        Class<?> cls = ourActivity(intent);
        if (cls == null) {
            // Permission request intents are left out here because report shows them as a
            // permission request line.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                String toWeChat = cn.pelnolia.hxqw.wxapi.WeChat.describe(intent);
                out.add(toWeChat != null ? toWeChat : "intent out: " + describe(intent));
            }
            return;
        }
        // A running MainActivity is reused: every screen above it is finished and it receives the
        // intent through onNewIntent.
        if (cls == MainActivity.class) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get() instanceof MainActivity) {
                    while (stack.size() > i + 1) {
                        stack.get(stack.size() - 1).controller.get().finish();
                        finishScreen(stack.size() - 1);
                    }
                    Screen main = stack.get(i);
                    main.controller.newIntent(intent);
                    return;
                }
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            // The screen below pauses before the new one is set up and stops only after it,
            // matching Android's order when one activity starts another.
            below.controller.pause();
        }
        Screen s = new Screen();
        s.requestCode = requestCode;
        @SuppressWarnings("unchecked")
        Class<Activity> activityClass = (Class<Activity>) cls;
        s.controller = Robolectric.buildActivity(activityClass, intent);
        stack.add(s);
        s.controller.setup();
        if (below != null && !below.stopped) {
            below.controller.saveInstanceState(new Bundle()).stop();
            below.stopped = true;
        }
    }

    private void finishScreen(int index) {
        Screen s = stack.remove(index);
        Activity a = s.controller.get();
        // Checked after removal: index equals the new size only for the former top.
        boolean wasTop = index == stack.size();
        if (!s.stopped) {
            s.controller.pause();
        }
        if (wasTop && !stack.isEmpty()) {
            Screen below = stack.get(stack.size() - 1);
            if (below.stopped) {
                below.controller.restart();
                below.stopped = false;
            }
            if (s.requestCode >= 0) {
                // The finished screen's result code and data come from its shadow;
                // onActivityResult is protected, so it is called by reflection.
                ShadowActivity shadow = shadowOf(a);
                ReflectionHelpers.callInstanceMethod(Activity.class, below.controller.get(), "onActivityResult",
                        ReflectionHelpers.ClassParameter.from(int.class, s.requestCode),
                        ReflectionHelpers.ClassParameter.from(int.class, shadow.getResultCode()),
                        ReflectionHelpers.ClassParameter.from(Intent.class, shadow.getResultIntent()));
            }
            if (!stack.isEmpty() && stack.get(stack.size() - 1) == below) {
                below.controller.resume();
            }
        }
        // The finished screen stops only after the one below resumes, again Android's order.
        if (!s.stopped) {
            s.controller.stop();
        }
        s.controller.destroy();
    }

    private Class<?> ourActivity(Intent intent) {
        // Null for intents with no explicit component, for other packages and for classes not on
        // the class path.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The names the game can call, as the engine stand-in holds them. */
    public static java.util.Set<String> interfaces() {
        // Read by reflection from the engine's map and sorted, so the listing is stable.
        java.util.Map<String, ?> map = ReflectionHelpers.getField(MainActivity.nativeAndroid, "interfaces");
        return new java.util.TreeSet<>(map.keySet());
    }

    private void report(Activity before) {
        // A new engine instance is reported once, with its sorted interface names.
        if (MainActivity.nativeAndroid != null && MainActivity.nativeAndroid != engineSeen) {
            engineSeen = MainActivity.nativeAndroid;
            out.add("engine started, " + interfaces().size() + " interfaces: " + String.join(" ", interfaces()));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // The engine tag marks calls into the game; SDK tags count only at INFO or above, so
            // debug lines stay out.
            if (item.tag.equals(EgretNativeAndroid.TAG)) {
                out.add("game <- " + item.msg);
            } else if (SDK_TAGS.contains(item.tag) && item.type >= Log.INFO) {
                out.add(item.tag + ": " + item.msg);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification note : notes) {
            if (!notesSeen.add(note)) {
                continue;
            }
            Bundle extras = note.extras;
            out.add("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            // Only broadcasts without an explicit component are reported.
            if (ourActivity(broadcasts.get(broadcastsSeen)) == null && broadcasts.get(broadcastsSeen).getComponent() == null) {
                out.add("broadcast out: " + describe(broadcasts.get(broadcastsSeen)));
            }
        }
        if (!stack.isEmpty()) {
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            if (request != null && permissionsSeen.add(request)) {
                out.add("permission request: " + String.join(", ", request.requestedPermissions));
            }
        }
        if (!stack.isEmpty() && top() != before) {
            out.add("screen: " + top().getClass().getSimpleName());
        }
        long vibration = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
        // Reported when the shadow's vibration length changes, so two equal vibrations in a row
        // show as one line.
        if (vibration != vibrationSeen) {
            out.add("vibrate: " + vibration + " ms");
            vibrationSeen = vibration;
        }
        WebView web = stack.isEmpty() ? null : webView(top().getWindow().getDecorView());
        String page = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (page != null && !page.equals(pageSeen)) {
            out.add("page: " + page);
        }
        // Updated even to null, so coming back to a page with the same URL reports it again.
        pageSeen = page;
    }

    /**
     * Action, data string ("null" when there is none) and the short component name when one is
     * set.
     */
    private static String describe(Intent intent) {
        return intent.getAction() + " " + intent.getDataString()
                + (intent.getComponent() == null ? "" : " " + intent.getComponent().flattenToShortString());
    }

    /**
     * Depth-first search returning the first WebView found.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
