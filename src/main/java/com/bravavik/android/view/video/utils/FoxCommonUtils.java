/*
 * Static helpers for the ad video view: one opens a download popup for an advert that the user
 * can't dismiss by back, outside touch or drag, and the others build a device identifier and test
 * lists and strings for emptiness. getPesudoDeviceId joins the text of getPesudoIMEI and
 * getAndroidId and turns it into an upper-case MD5 hex string, so its result changes whenever
 * either part changes. Every method first passes its arguments to PatchProxy.proxy; when the
 * returned result reports isSupported, the method returns that result, or returns at once if it is
 * void, and its own body does not run.
 */
package com.bravavik.android.view.video.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.FoxBaseClickUtils;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * 数据处理公用类
 */
public class FoxCommonUtils {
    private static final String TAG = "FoxCommonUtils";
    /**
     * Passed to every PatchProxy.proxy call in this class; the class itself never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 点击下载处理弹窗
     *
     * @param activity
     * @param advertId
     * @param type
     * @param url
     * @param dataBean
     */
    public static void dealCommonDowdload(Activity activity, String advertId, int
            type,
                                          String
                                                  url,
                                          FoxResponseBean.DataBean dataBean) {
        if (PatchProxy.proxy(new Object[]{activity, advertId, new Integer
                (type), url, dataBean}, null, changeQuickRedirect, true, 2421, new Class[]{Activity.class, String.class, Integer.TYPE,
                String.class, FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The popup is built only when the activity exists, is not finishing and
            // FoxBaseClickUtils.isFastClick() returns false, so a rapid repeat tap or a closing
            // activity makes the call do nothing.
            if (activity != null && !activity.isFinishing() && !FoxBaseClickUtils.isFastClick()) {
                FoxBaseNewDownloadBean viewBean = null;
                // A null dataBean still yields a download bean, only without the SDK response and
                // log objects; the third argument is an empty string in both branches.
                if (null != dataBean) {
                    viewBean = new FoxBaseNewDownloadBean(advertId, url, "",
                            dataBean.getAdvertSdkRsp(), dataBean.getSdkDsmLogRsp());
                } else {
                    viewBean = new FoxBaseNewDownloadBean(advertId, url, "",
                            null, null);
                }
                FoxBaseDownloadDialog foxBaseDownloadDialog = new FoxBaseDownloadDialog(activity, advertId, type,
                        viewBean);
                // Back press, outside touch, drag and auto-dismiss are all turned off, so none of
                // those user actions closes the popup; it shows over a shadowed background.
                BasePopupView basePopupView = new XPopup.Builder(activity)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .autoDismiss(false)
                        .enableDrag(false)
                        .hasShadowBg(true)
                        .asCustom(foxBaseDownloadDialog);

                // show() is skipped when the dialog reports that it is already showing.
                if (!foxBaseDownloadDialog.isShow()) {
                    basePopupView.show();
                }
            }
        } catch (Exception e) {
            // Any exception while building or showing the popup is printed and swallowed, and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    /***
     * 拼接一个伪 IMEI
     * @return IMEI
     */
    public static String getPesudoIMEI() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2422, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Builds "ta" followed by thirteen digits, each the length of one Build field modulo 10;
        // e.g. a 7-character MODEL contributes 7 and a 12-character BRAND contributes 2. Only
        // lengths matter, so different values of equal length give the same digit.
        return "ta" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() %
                10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() %
                10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build
                .MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() %
                10) + (Build.USER.length() % 10);

    }

    /***
     * 获取 AndroidId
     * @return AndroidId
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2423, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Reads Settings.Secure.ANDROID_ID through the context's content resolver, so context must
        // be non-null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /***
     * 基于这两个值，加上一些可以获得的设备信息拼接出一个来唯一标识设备。即使用这两个值加上获取设备的一些信息拼接好后进行md5加密，得到一个亦可以认为是唯一的 利用这个 md5 标识唯一的设备即可。
     * @param context
     * @return deviceId
     */
    public static String getPesudoDeviceId(Context
                                                   context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null,
                changeQuickRedirect, true, 2424, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // deviceId starts empty, so the branch below always runs and the hash is recomputed on
        // every call.
        String deviceId = "";
        if (FoxBaseCommonUtils.isEmpty(deviceId)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getPesudoIMEI());
            sb.append(getAndroidId(context));
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // Feeds the pseudo-IMEI followed by the Android ID into the digest; a null Android ID
            // is appended by StringBuilder as the text "null".
            digest.update(sb.toString().getBytes(), 0, sb.toString().length());
            //进行MD5加密
            byte[] bdigest = digest.digest();
            //将加密后的byte[]转化为字符串
            StringBuilder tempStr = new StringBuilder();
            String stmp;
            for (int n = 0; n < bdigest.length; n++) {
                // Masking with 0xFF maps the signed byte to 0..255, and one-digit results get a
                // leading zero, so each of MD5's 16 bytes yields two characters and the result is
                // 32 hex characters; e.g. byte -1 → 255 → "ff", byte 10 → "a" → "0a".
                stmp = (Integer.toHexString(bdigest[n] & 0XFF));
                if (stmp.length() == 1) {
                    tempStr.append(("0") + stmp);
                } else {
                    tempStr.append(stmp);
                }
            }
            // Upper-cased with the default locale, so "0a" becomes "0A".
            deviceId = tempStr.toString().toUpperCase(Locale.getDefault());
        }
        return deviceId;
    }

    /**
     * [判断List是否为null]
     */
    public static <T> boolean isEmpty(List<T> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 2425, new Class[]{List.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        // True for a null list or one of size 0.
        return null == list || list.size() <= 0;
    }

    /**
     * 【判断是否为空】
     */
    public static boolean isEmpty(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 2426, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        // Defers to TextUtils.isEmpty, so both null and "" count as empty.
        return TextUtils.isEmpty(str);
    }
}
