// Stand-in for the WuTong SDK's ad and event reporter: logs what it gets; placement lookups give the default id, or the scene id when there is no default.
package com.midevio.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.midevio.event.SNEvent;

public class SNADS {
    private static final String TAG = "SNADS";

    public interface RiskUserCallback {
        void onResult(boolean isRiskUser);
    }

    public static void initSDK(Context context, String publicKey, String appId) {
        Log.i(TAG, "initSDK " + appId);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void onUserEvent(SNEvent.UserEvent event) {
        Log.i(TAG, "onUserEvent " + event);
    }

    public static void requestPermissionsIfNeed(Activity activity) {
        Log.i(TAG, "requestPermissionsIfNeed");
    }

    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult " + requestCode);
    }

    public static void onWithdraw(String id, float amount, SNEvent.WithdrawChannel channel, String orderId) {
        Log.i(TAG, "onWithdraw " + id + " " + amount + " " + channel + " " + orderId);
    }

    public static void showAd(View container, SNEvent.AdPlatform platform, String placementId, double ecpm) {
        Log.i(TAG, "showAd " + platform + " " + placementId + " " + ecpm);
    }

    public static void onTopOnAdShow(SNEvent.AdType adType, ATAdInfo adInfo) {
        Log.i(TAG, "onTopOnAdShow " + adType + " " + adInfo);
    }

    public static void clickAd(SNEvent.AdPlatform platform, String placementId) {
        Log.i(TAG, "clickAd " + platform + " " + placementId);
    }

    public static double getAdEcpm(SNEvent.AdPlatform platform, SNEvent.AdType adType, String placementId, double ecpm) {
        return ecpm;
    }

    /** Answers on the main thread; the stand-in knows no risk rules, so every user is normal. */
    public static void isRiskUser(final RiskUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false);
            }
        });
    }

    private static String placement(String kind, int sceneId, String defaultId) {
        String id = defaultId == null || defaultId.isEmpty() ? String.valueOf(sceneId) : defaultId;
        Log.i(TAG, kind + " scene " + sceneId + " -> " + id);
        return id;
    }

    public static String getRewardVideoPlacementId(int sceneId) {
        return placement("rewardVideo", sceneId, null);
    }

    public static String getRewardVideoPlacementId(int sceneId, String defaultId) {
        return placement("rewardVideo", sceneId, defaultId);
    }

    public static String getInterstitialPlacementId(int sceneId) {
        return placement("interstitial", sceneId, null);
    }

    public static String getInterstitialPlacementId(int sceneId, String defaultId) {
        return placement("interstitial", sceneId, defaultId);
    }

    public static String getBannerPlacementId(int sceneId) {
        return placement("banner", sceneId, null);
    }

    public static String getBannerPlacementId(int sceneId, String defaultId) {
        return placement("banner", sceneId, defaultId);
    }

    public static String getNativePlacementId(int sceneId) {
        return placement("native", sceneId, null);
    }

    public static String getNativePlacementId(int sceneId, String defaultId) {
        return placement("native", sceneId, defaultId);
    }

    public static String getSplashPlacementId(int sceneId) {
        return placement("splash", sceneId, null);
    }

    public static String getSplashPlacementId(int sceneId, String defaultId) {
        return placement("splash", sceneId, defaultId);
    }
}
