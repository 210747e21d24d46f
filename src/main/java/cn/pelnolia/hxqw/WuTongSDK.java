/*
 * Wraps the static SNADS calls. It sets up the SDK, reports user, withdraw and ad events, checks
 * risk status and looks up placement ids. Integer codes from the game become SNEvent enums through
 * getUserEvent and getAdType, and the ad platform and placement id are read from an ATAdInfo
 * through SNEvent helpers. The only state is the log tag, and every public method ends in an SNADS
 * call.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.anythink.core.api.ATAdInfo;
import com.midevio.ads.SNADS;
import com.midevio.event.SNEvent;

/***
 * 梧桐SDK
 */
public class WuTongSDK {

     private static String TAG = "WuTongSDK";
     private void testLog(String msg) {
          Log.i(TAG,msg);
     }
     public void initSDK(Context context, String sdkPublicKey, String sdkSecretKey, String agentId) {
          // From API 28 on, the process's WebView data directory gets agentId as its suffix. The
          // platform only accepts this before any WebView is created in the process, so initSDK
          // has to run before one is.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
               WebView.setDataDirectorySuffix(agentId);
          }
          testLog("initSDK userId = " + sdkPublicKey + ";appID = " + sdkSecretKey);
          SNADS.initSDK(context, sdkPublicKey, sdkSecretKey);
     }

     public void setUserId(String userId) {
          testLog("setUserId userId = " + userId);
          SNADS.setUserId(userId);
     }

     /**
     * 注册登录事件
     * */
     public void onUserEvent(int eventId) {
          SNEvent.UserEvent event = getUserEvent(eventId);
          testLog("onUserEvent event = " + event );
          SNADS.onUserEvent(event);
     }
     /**
      * 1 maps to REGISTER and 2 to LOGIN; any other value, such as 0 or 3, falls back to REGISTER.
      */
     public SNEvent.UserEvent getUserEvent(int eventId) {
          if(eventId == 1){
               return SNEvent.UserEvent.REGISTER;
          }
          if(eventId == 2){
               return SNEvent.UserEvent.LOGIN;
          }
          return SNEvent.UserEvent.REGISTER;
     }

     public void requestPermissionsIfNeed(Activity activity) {
          testLog("requestPermissionsIfNeed ");
          SNADS.requestPermissionsIfNeed(activity);
     }

     public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

          testLog("onRequestPermissionResult requestCode = " + requestCode );
          SNADS.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
     }


     /***
      * 调用提现接口
     */
     public void onWithdraw(String id, float amount, String orderId) {
          testLog("onWithdraw userId = " + id + "; amount = " + amount + ";orderId = " + orderId );
          // The withdraw channel is always WECHAT; id, amount and orderId are passed on as given.
          SNADS.onWithdraw(id, amount,  SNEvent.WithdrawChannel.WECHAT, orderId);
     }

     /**
      * Order matters: platform, real placement id and mapped type come from adInfo first, and the
      * eCPM is worked out from them and the given price. The show is then reported twice, once
      * with the container and eCPM and once with the type and adInfo.
      */
     public void showAd(View container, ATAdInfo adInfo, int adType, double price) {
          SNEvent.AdPlatform adPlatform = getAdPlatform(adInfo);
          String placementId = SNEvent.getTopOnRealAdId(adInfo);
          SNEvent.AdType midevioAdType = getAdType(adType);
          double ecpm = getAdEcpm(adPlatform, midevioAdType, placementId, price);
          testLog("showAd adPlatform = " + adPlatform + "; adType = " + midevioAdType+"; ecpm = " + ecpm);
          SNADS.showAd(container, adPlatform, placementId, ecpm);
          SNADS.onTopOnAdShow(midevioAdType, adInfo);
     }

     public void clickAd(ATAdInfo adInfo, int adType) {
          SNEvent.AdPlatform adPlatform = getAdPlatform(adInfo);
          String placementId = SNEvent.getTopOnRealAdId(adInfo);
          SNEvent.AdType midevioAdType = getAdType(adType);
          testLog("clickAd adPlatform = " + adPlatform + "; adType = " + midevioAdType );
          SNADS.clickAd(adPlatform, placementId);
     }


     /**
      * Returns whatever SNADS derives from platform, type, placement and the given price, which is
      * one of its inputs rather than the result itself.
      */
     public  double getAdEcpm(SNEvent.AdPlatform adPlatform, SNEvent.AdType adType, String placementId, double ecpm) {
          return SNADS.getAdEcpm(adPlatform, adType, placementId, ecpm);
     }




     public SNEvent.AdPlatform getAdPlatform(ATAdInfo adInfo){
          return SNEvent.getTopOnRealAdPlatform(adInfo);
     }

     /**
      * 1 reward video, 2 full-screen video, 3 interstitial, 4 native, 5 banner; every other value,
      * 0 included, maps to SPLASH.
      */
     public SNEvent.AdType getAdType(int adType){
          if (adType == 1){
               return SNEvent.AdType.REWARD_VIDEO;
          }
          if (adType == 2){
               return SNEvent.AdType.FULL_SCREEN_VIDEO;
          }
          if (adType == 3){
               return SNEvent.AdType.INTERSTITIAL;
          }
          if (adType == 4){
               return SNEvent.AdType.NATIVE;
          }
          if (adType == 5){
               return SNEvent.AdType.BANNER;
          }
          return SNEvent.AdType.SPLASH;
     }

     public void isRiskUser(){
          // The answer comes back through a callback. Only a true result acts, by calling the
          // game's "simulator" interface with the text "20".
          SNADS.isRiskUser(isRiskUser -> {
               if(isRiskUser){
                    //测试日志
                    testLog("isRiskUser ："+"true");

                    //用户属于风控
                    MainActivity.nativeAndroid.callExternalInterface("simulator", String.valueOf(20));
               }else{
                    //测试日志
                    testLog("isRiskUser ："+"false");
               }
          });

     }

     /**
      * An empty default asks SNADS for the scene's id alone; otherwise the default is passed along
      * too. defaultPlacementId must not be null, since equals is called on it. The four lookups
      * below follow the same rule for their ad types.
      */
     public String getRewardVideoId(int sceneId, String defaultPlacementId){
          String placementId;
          if(defaultPlacementId.equals("")){
               placementId =  SNADS.getRewardVideoPlacementId(sceneId);
          }else{
               placementId =  SNADS.getRewardVideoPlacementId(sceneId, defaultPlacementId);
          }
          testLog("getRewardVideoId sceneId = " + sceneId + "; defaultId = " + defaultPlacementId + "; placementId = " + placementId);
          return placementId;
     }

     public String getInterstitialId(int sceneId, String defaultPlacementId){
          String placementId;
          if(defaultPlacementId.equals("")){
               placementId =  SNADS.getInterstitialPlacementId(sceneId);
          }else{
               placementId =  SNADS.getInterstitialPlacementId(sceneId, defaultPlacementId);
          }
          testLog("getInterstitialId sceneId = " + sceneId + "; defaultId = " + defaultPlacementId + "; placementId = " + placementId);
          return placementId;
     }

     public String getBannerId(int sceneId, String defaultPlacementId ){
          String placementId;
          if(defaultPlacementId.equals("")){
               placementId =  SNADS.getBannerPlacementId(sceneId);
          }else{
               placementId =  SNADS.getBannerPlacementId(sceneId, defaultPlacementId);
          }
          testLog("getBannerId sceneId = " + sceneId + "; defaultId = " + defaultPlacementId + "; placementId = " + placementId);
          return placementId;
     }

     public String getNativeId(int sceneId, String defaultPlacementId ){
          String placementId;
          if(defaultPlacementId.equals("")){
               placementId =  SNADS.getNativePlacementId(sceneId);
          }else{
               placementId =  SNADS.getNativePlacementId(sceneId, defaultPlacementId);
          }
          testLog("getNativeId sceneId = " + sceneId + "; defaultId = " + defaultPlacementId + "; placementId = " + placementId);
          return placementId;
     }

     public String getSplashId(int sceneId, String defaultPlacementId ){
          String placementId;
          if(defaultPlacementId.equals("")){
               placementId =  SNADS.getSplashPlacementId(sceneId);
          }else{
               placementId =  SNADS.getSplashPlacementId(sceneId, defaultPlacementId);
          }
          testLog("getSplashId sceneId = " + sceneId + "; defaultId = " + defaultPlacementId + "; placementId = " + placementId);
          return placementId;
     }


}
