/*
 * Gathers device and screen data for ad pages and handles installing promoted apps. getPhoneSign
 * and getUUID build a device identifier that prefers telephony ids and otherwise uses a random
 * UUID persisted through FoxBaseSPUtils. getMD packs the IMEI and that identifier into JSON and
 * compresses it with GzipUtils, while getSHA signs a caller-supplied md with secret, nonce and
 * timestamp through SHAUtil. replaceRewardHtml fills a reward page template with script URL,
 * screen size in dp and JSON data. downloadAndInstall opens an already downloaded APK for a URL,
 * and only otherwise shows a download dialog through dealNewDowdload.
 */
package com.bravavik.android.nativead.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.FoxBaseAppUtil;
import com.bravavik.android.base.util.FoxBaseClickUtils;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseConvertUtils;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseScreenUtils;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class TuiaUtil {
    private static final String TAG = "TuiaUtil";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the value getUUID last read or generated; each getUUID call overwrites it.
     */
    public static String uuid;

    public static int getScreenShortSide() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1818, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int screenWidth = FoxBaseScreenUtils.getScreenWidth();
        int screenHeight = FoxBaseScreenUtils.getScreenHeight();
        // Picks the shorter dimension so the result does not depend on orientation; for example,
        // 1080 by 2340 gives 1080.
        return screenWidth > screenHeight ? screenHeight : screenWidth;
    }

    public static int getScreenLongSide() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1819, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int screenWidth = FoxBaseScreenUtils.getScreenWidth();
        int screenHeight = FoxBaseScreenUtils.getScreenHeight();
        // Same comparison in reverse; 1080 by 2340 gives 2340.
        return screenWidth > screenHeight ? screenWidth : screenHeight;
    }

    // Device id first, then SIM serial, then a stored random UUID
    public static String getPhoneSign(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1820, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Every result starts with "a", followed by a source tag: "imei", "sn" or "id".
        StringBuilder id = new StringBuilder();
        id.append("a");
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE this call can throw SecurityException, and the catch then
            // falls back to the stored UUID.
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                id = id.append("imei").append(deviceId);
                return id.toString();
            }
            String simSerialNumber = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(simSerialNumber)) {
                id = id.append("sn").append(simSerialNumber);
                return id.toString();
            }
            // getUUID returns either the persisted value or a freshly generated one, so this
            // branch normally ends the lookup.
            String storedUuid = getUUID();
            if (!TextUtils.isEmpty(storedUuid)) {
                id = id.append("id").append(storedUuid);
                return id.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On the exception path the UUID is appended without an emptiness check.
            id.append("id").append(getUUID());
        }
        return id.toString();
    }

    public static String getUUID() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1821, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The stored value is read first so the same id survives restarts; a new UUID is generated
        // and saved only when none is stored.
        uuid = FoxBaseSPUtils.getInstance().getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            FoxBaseSPUtils.getInstance().setString("uuid", uuid);
        }
        return uuid;
    }

    public static String replaceRewardHtml(String html, JSONObject jsonObject) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{html, jsonObject}, null, changeQuickRedirect, true, 1822, new Class[]{String.class, JSONObject.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // String.replace substitutes every occurrence of a placeholder. The JSON is inserted last,
        // so placeholder text inside it is not substituted. Screen sides go through px2dp before
        // insertion. A missing "jsUrl" makes getString throw JSONException, which propagates to
        // the caller.
        return html.replace("$jsPath", jsonObject.getString("jsUrl")).replace("$screenWidth", "" + FoxBaseConvertUtils.px2dp(getScreenShortSide())).replace("$screenHeight", "" + FoxBaseConvertUtils.px2dp(getScreenLongSide())).replace("$tuiaModalData", jsonObject.toString());
    }

    private static boolean toInstallApp(Context activity, String apkUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, apkUrl}, null, changeQuickRedirect, true, 1823, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (activity != null && !FoxBaseCommonUtils.isEmpty(apkUrl)) {
            // The file name is the MD5 hex of the URL followed by "tm.apk", giving 32 hex
            // characters plus that suffix, looked up under "tm".
            String fileName = FoxBaseEncryptUtils.encryptMD5ToString(apkUrl) + "tm.apk";
            File file = FoxBaseCommonUtils.checkFileExit("tm", fileName);
            if (file != null && file.exists()) {
                // True means an existing file was handed to openFile; false sends the caller on to
                // a fresh download.
                FoxBaseAppUtil.openFile(activity, file);
                return true;
            }
            return false;
        }
        return false;
    }

    public static void downloadAndInstall(Activity activity, String apk, String url) {
        // Short-circuit order matters: the local file is checked only after the patch, activity
        // and URL checks pass, and the download runs only when no file exists. The lookup is keyed
        // by url; apk is used only for the dialog data.
        if (!PatchProxy.proxy(new Object[]{activity, apk, url}, null, changeQuickRedirect, true, 1824, new Class[]{Activity.class, String.class, String.class}, Void.TYPE).isSupported && activity != null && !FoxBaseCommonUtils.isEmpty(url) && !toInstallApp(activity, url)) {
            dealNewDowdload(activity, apk, url);
        }
    }

    public static void dealNewDowdload(Activity activity, String apk, String url) {
        if (PatchProxy.proxy(new Object[]{activity, apk, url}, null, changeQuickRedirect, true, 1825, new Class[]{Activity.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A finishing activity cannot host a popup, and isFastClick suppresses repeated taps.
            if (activity != null && !activity.isFinishing()) {
                if (!FoxBaseClickUtils.isFastClick()) {
                    FoxBaseDownloadDialog foxBaseDownloadDialog = new FoxBaseDownloadDialog(activity, url, 4, new FoxBaseNewDownloadBean(url, apk, "", null, null));
                    // The popup cannot be closed by back press, outside touch, auto-dismiss or
                    // drag, so only the dialog's own controls close it.
                    BasePopupView popupView = new XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(false).autoDismiss(false).enableDrag(false).hasShadowBg(true).asCustom(foxBaseDownloadDialog);
                    // A dialog that is already showing is not shown again.
                    if (!foxBaseDownloadDialog.isShow()) {
                        popupView.show();
                        return;
                    }
                    return;
                }
                return;
            }
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed.
            e.printStackTrace();
        }
    }

    @SuppressLint({"MissingPermission"})
    public static String getMD(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1826, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The IMEI is sent only when READ_PHONE_STATE is granted; otherwise the field is "".
            jsonObject.put("imei", ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? FoxBaseCommonUtils.getIMEI() : "");
            jsonObject.put("idfa", "");
            // The device id uses the SDK's global context, not the context argument.
            jsonObject.put("device_id", getPhoneSign(FoxBaseSDK.getContext()));
            jsonObject.put("api_version", "1.0.0");
            AdLogUtils.dTag(null, "jsonObject  is  " + jsonObject.toString());
            // Returns the gzip, Base64 and double URL-encoded JSON, or null if compression or JSON
            // building fails.
            return GzipUtils.compressForGzip(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtils.eTag(TAG, "get MD error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Hashes "appSecret=...&md=...&nonce=...&timestamp=..." with SHA-1 in this fixed key order;
     * changing the order or format changes the resulting signature.
     */
    public static String getSHA(String appSecret, String md, int nonce, long timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appSecret, md, new Integer(nonce), new Long(timestamp)}, null, changeQuickRedirect, true, 1827, new Class[]{String.class, String.class, Integer.TYPE, Long.TYPE}, String.class);
        // nonce and timestamp are written as decimal numbers, so nonce 42 and timestamp 1000 end
        // the string with "&nonce=42&timestamp=1000".
        return proxy.isSupported ? (String) proxy.result : SHAUtil.sha1(String.format("appSecret=%s&md=%s&nonce=%d&timestamp=%d", appSecret, md, Integer.valueOf(nonce), Long.valueOf(timestamp)));
    }
}
