// Stand-in for the ad SDK's common utils: keys, request signing, device id, files, notifications.
package com.bravavik.android.base.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.bravavik.android.base.FoxBaseSDK;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FoxBaseCommonUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static String getAppKey() {
        return FoxBaseSDK.getAppKey();
    }

    public static String getAppSecret() {
        return FoxBaseSDK.getAppSecret();
    }

    /** Device data for the slot: JSON, gzipped, Base64 without line breaks. */
    public static String getMD(String slotId) {
        try {
            JSONObject json = new JSONObject();
            json.put("slotId", slotId);
            json.put("device_id", getIMEI());
            json.put("api_version", "1.0.0");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(json.toString().getBytes("UTF-8"));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Lower-case hex SHA-1 of the UTF-8 bytes. */
    public static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName() {
        Context context = FoxBaseSDK.getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidID() {
        Context context = FoxBaseSDK.getContext();
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The Android release, e.g. "15". */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** Opens the link with the app the system picks; false when none takes it. */
    public static boolean startActivity(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The crash payload (md) of one report: who sends it, of which type, with what content. */
    public static String getCrashData(Context context, int dataFrom, String configData, String appKey, String content, String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("appKey", appKey);
            json.put("packageName", context.getPackageName());
            json.put("dataFrom", dataFrom);
            json.put("configData", configData);
            json.put("device_id", getIMEI());
            json.put("type", type);
            json.put("content", content);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** AES (ECB, PKCS5) of the UTF-8 text under the key's UTF-8 bytes, as Base64 without line breaks. */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        Context context = FoxBaseSDK.getContext();
        if (context == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getNetworkType() {
        Context context = FoxBaseSDK.getContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /** Reports an SDK check event (code) for a slot to the test-log endpoint. */
    public static void postDataCheck(int code, String slotId) {
        FoxBaseMaidianUtil.build(code).set("slot_id", "" + slotId).postCheck();
    }

    public static String getDownLoadPath(String dir) {
        Context context = FoxBaseSDK.getContext();
        File path = context.getExternalFilesDir(dir);
        if (path == null) {
            path = new File(context.getFilesDir(), dir);
        }
        path.mkdirs();
        return path.getAbsolutePath();
    }

    /** The file in the download folder, or null when it is not there. */
    public static File checkFileExit(String dir, String name) {
        File file = new File(getDownLoadPath(dir), name);
        return file.exists() ? file : null;
    }

    public static void showChannelNewNotification(Context context, String channelId, String title, String content,
                                                  String packageName, int progress, File apk, String tmId, int icon) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(channelId, "download", NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = apk != null ? FoxBaseAppUtil.installIntent(context, apk)
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context))
                .setSmallIcon(icon).setContentTitle(title).setContentText(content).setProgress(100, progress, false);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(channelId.hashCode(), builder.build());
    }

    public static void cancelNotify(Context context, String channelId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(channelId.hashCode());
    }

    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** Copies the WeChat id and opens WeChat. */
    public static void skipToWechat(String wechatId, String toastDesc) {
        Context context = FoxBaseSDK.getContext();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("wechat", wechatId));
        FoxBaseAppUtil.openOtherApp(context, "com.tencent.mm");
    }
}
