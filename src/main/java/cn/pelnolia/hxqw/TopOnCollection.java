/*
 * Loads, shows and reloads rewarded video, interstitial, full-screen, two banner and native
 * ("express") ads through the AnyThink SDK for an Egret game, and reports each load, show, click
 * and close back to the game through MainActivity.nativeAndroid. initEgretForTopon registers the
 * bridge callbacks that deliver ad ids and show or hide requests. setGameActivity must set
 * newMainActivity before any of them runs, because every loader and view operation goes through
 * it. While the activity reports first load, loads run as a chain in which each success or failure
 * starts the next kind: reward, express, interstitial, main banner, banner, then full screen,
 * whose result clears the first-load flag. After that phase, reloads after closes and failures go
 * through two FIFO queues of type codes, one for interstitial and full screen and one for banners
 * and express, each drained by its own dispatcher. Delayed retries are posted with new Handler(),
 * so they run on the looper of the thread that scheduled them.
 */
package cn.pelnolia.hxqw;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class TopOnCollection {
    private static String TAG = "TopOnCollection";
    private MainActivity newMainActivity;
    /**
     * Written by the adCallMode bridge callback with any non-empty string it receives.
     */
    public String adLoadType = "";
    /**
     * When true, setRewardLocalExtra hands the user id and custom data to the reward ad. The
     * isServerAd_add bridge call sets it false for "1" and true for any other non-empty value.
     */
    private boolean isServer = true;
    /**
     * Holds this default until the loadRewardVideo bridge call or setUserId replaces it. It is
     * sent as "user_id" in the reward ad's local extra.
     */
    private String userId = "user123";
    /**
     * Timestamp of the last successful reward load. Outside first load, the next success reports
     * the whole seconds elapsed since this time.
     */
    private long loadTime;
    /**
     * FIFO queue of ad types waiting to reload (1 interstitial, 2 full screen). Closes and
     * failures append an entry. A successful load outside first load removes the head, and a
     * failure's entry stays queued until a load of its type succeeds.
     */
    private ArrayList<Integer> interOrFullList = new ArrayList<>();
    /**
     * FIFO queue of reload codes (1 main banner, 2 banner, 3 express) that follows the same rules
     * as interOrFullList. Closes and failures append a code, and a load outside first load removes
     * the head.
     */
    private ArrayList<Integer> bannerOrExpressList = new ArrayList<>();


    /**
     * start reward ad config
     ***/
    private ATRewardVideoAd mRewardVideoAd = null;
    /**
     * An empty id makes loadRewardAd return without loading, without sending any event and without
     * continuing the first-load chain.
     */
    private String rewardAdID = "";
    /**
     * Set by onReward. At close it decides whether the game gets videoComplete with a payload or
     * only videoClose. It is cleared after the report and on load or play failure.
     */
    private boolean isVideoComplete = false;
    private long loadRewardTime = 0;
    /**
     * Counts load failures since the last show. Above 5, loadRewardForError stretches the retry
     * delay from 2 s to 5 s, and showRewardAd resets the count when an ad is shown.
     */
    private int rewardErrorCount = 0;
    /**
     * True from a load request until onRewardedVideoAdLoaded. A load failure leaves it true,
     * because loadRewardForError has already scheduled the retry, so showRewardAd does not
     * schedule a second one.
     */
    private boolean rewardIsLoading = false;
    /**
     * Records a click during the current video. It is reported as "1" or "0" in the last field of
     * videoComplete and reset at every close.
     */
    private boolean VideoAdClickedFlag = false;

    /**
     * Builds a new ATRewardVideoAd on each call, attaches the listener, applies the local extra,
     * starts the load and tells the game RewardVideoAdRequest. Listener methods read the
     * mRewardVideoAd field, so they act on whichever instance is current.
     */
    private void loadRewardAd() {
        if (rewardAdID.equals("")) {
            Log.i(TAG, "loadRewardAd:id is null");
            return;
        }
        // Set before the SDK object exists so that a showRewardAd arriving during construction
        // does not start another load.
        rewardIsLoading = true;
        mRewardVideoAd = new ATRewardVideoAd(newMainActivity, rewardAdID);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // ecpm stays an empty string when either the status or its top ad info is null.
                String ecpm = "";
                if (mRewardVideoAd.checkAdStatus() != null && mRewardVideoAd.checkAdStatus().getATTopAdInfo() != null)
                    ecpm = String.valueOf(mRewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm());
                // RewardVideoAdLoaded is sent on both success and failure, so the game can stop
                // waiting either way. Only success adds RewardVideoAdLoadedSuccess with the ecpm.
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoadedSuccess",ecpm);
                // First link of the first-load chain: express loads next, unless a native ad
                // already exists.
                if (newMainActivity.getIsFirstLoad()) {
                    if (mNativeAd != null) {
                        Log.d(TAG, "no first Load");
                    } else {
                        loadExpressAd();
                    }
                } else {
                    // getTotalTime truncates to whole seconds. For example, a load finishing 12
                    // 700 ms after the previous one reports "12".
                    int totalSeconds = getTotalTime(loadTime);
                    MainActivity.nativeAndroid.callExternalInterface("RewardLoadedTime", String.valueOf(totalSeconds));
                }

                // Reset after every success, including the first, so the next report measures from
                // this load.
                loadTime = System.currentTimeMillis();
                rewardIsLoading = false;
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdFailed=" + adError.printStackTrace());
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdFailed1111=" + adError.getFullErrorInfo());

                isVideoComplete = false;
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                // A failure still advances the first-load chain, so one failing kind does not
                // stall the others.
                if(newMainActivity.getIsFirstLoad()){
                    if (mNativeAd != null) {
                        Log.d(TAG, "no first Load");
                    } else {
                        loadExpressAd();
                    }
                }
                // retry after the error
                rewardErrorCount ++;
                // The retry waits 2 s, or 5 s once rewardErrorCount exceeds 5. For example, the
                // sixth consecutive failure waits 5000 ms.
                loadRewardForError();
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayStart");
                double ecpm = atAdInfo.getEcpm();
                // Code 1 identifies the reward ad in both the showAd and clickAd reports to WtSDK.
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().showAd(null,atAdInfo,1,ecpm);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayFailed=" + adError.printStackTrace());
                // A play failure clears the pending reward, marks a load in progress so show calls
                // wait, and schedules a reload of the same instance.
                isVideoComplete = false;
                rewardIsLoading = true;
                loadRewardForError();
                // The game receives the failing network placement id.
                MainActivity.nativeAndroid.callExternalInterface("rewardVideoPlayFailed", atAdInfo.getNetworkPlacementId());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // At close, the report fields are gathered from the shown ad's info.
                String adString = AFApplication.getInstance().getAdString();
                String ecpm = Double.toString(atAdInfo.getEcpm());
                int firmId = atAdInfo.getNetworkFirmId();
                String adID = atAdInfo.getNetworkPlacementId();
                String firmName = "";
                // Network firm ids 15, 28 and 8 map to fixed short labels, and any other id is
                // sent as its decimal text, so id 42 becomes "42".
                if(firmId == 15){
                    firmName = "csj";
                } else if(firmId == 28) {
                    firmName = "ks";
                }else if(firmId == 8){
                    firmName = "gdt";
                }else {
                    firmName = Integer.toString(firmId);
                }

                String videoAdClickValue = VideoAdClickedFlag?"1":"0";

                if (isVideoComplete) {
                    // The payload has six ';'-separated fields: firm label, the literal "0",
                    // placement id, adString, ecpm, and the click flag "1" or "0".
                    MainActivity.nativeAndroid.callExternalInterface("videoComplete", firmName + ";" + "0" + ";" + adID + ";" + adString + ";" + ecpm+ ";" + videoAdClickValue);
                    isVideoComplete = false;

                } else {
                    // Without onReward, the player sees a long toast and the game gets only
                    // videoClose.
                    MainActivity.tToast.showLToast("未完成广告观看条件，不能获得奖励");
                    MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                }

                VideoAdClickedFlag = false;
                // The showVideo bridge compares its calls against this time and rejects any that
                // come within 1 s.
                newMainActivity.updateShowAdTime();
                // Marking the load in progress before the 600 ms delay keeps showRewardAd from
                // scheduling a second reload meanwhile.
                rewardIsLoading = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same instance reloads with a freshly built local extra, so new
                        // custom data goes with each request.
                        setRewardLocalExtra();
                        mRewardVideoAd.load();
                    }
                }, 600);


            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayClicked");
                VideoAdClickedFlag = true;
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().clickAd(atAdInfo,1);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                isVideoComplete = true;
            }
        });
        // The extra must be set before load() so this first request carries the current user id
        // and custom data.
        setRewardLocalExtra();
        mRewardVideoAd.load();
        MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdRequest", "");
    }

    /**
     * With no instance yet, this starts a load unless the first-load chain is running, and returns
     * without telling the game. A ready ad is shown. Otherwise the game gets videoClose and
     * adLoading, and a retry is scheduled only when neither this class nor the SDK reports a load
     * in progress.
     */
    public void showRewardAd(MainActivity mMainActivity) {
        if (mRewardVideoAd == null) {
            if(!newMainActivity.getIsFirstLoad()) {
                loadRewardAd();
            }
            return;
        }
        if (mRewardVideoAd.isAdReady()) {
            Log.i(TAG, "showRewardAd:show");
            // Resetting the count here makes the next run of failures start again at the 2 s
            // delay.
            rewardErrorCount = 0;
            // adShowlogForCq uses type 1 for the reward ad and 0 for every other kind.
            adShowlogForCq(rewardAdID,1);
            mRewardVideoAd.show(mMainActivity);
        } else {
            Log.i(TAG, "showRewardAd:Not Loaded");
            MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
            MainActivity.nativeAndroid.callExternalInterface("adLoading", "");
            // The class's own flag is checked first and the SDK status second. Both must show an
            // idle ad before a retry is scheduled.
            if (rewardIsLoading) {
                return;
            }
            ATAdStatusInfo statusInfo = mRewardVideoAd.checkAdStatus();
            // A null status schedules nothing, so the next show call tries again.
            if (statusInfo != null) {
                if (statusInfo.isLoading()) {
                    return;
                }
                loadRewardForError();
            }
        }
    }

    /**
     * end reward ad config
     ***/

    private boolean interLoadIsError = false;


    /**
     * start insert ad config
     ***/
    private String interAdID = "";
    private ATInterstitial mInterstitialAd = null;
    private long interLoadErrorTime = 0;
    /**
     * Counts interstitial load failures since the last show. At 5 or fewer, loadInterOrFull
     * retries after 2 s, and above 5 after 5 s.
     */
    private int interdErrorCount = 0;
    /**
     * Starts true and is cleared only by a successful load. While it is true, showInterAd returns
     * before checking the SDK status and schedules nothing.
     */
    private boolean isLoadInter = true;

    /**
     * An empty id still tells the game InterAdDismiss and, during first load, passes the chain on
     * to the main banner.
     */
    private void loadInterAd() {
        if (interAdID.equals("")) {
            Log.i(TAG, "loadInterAd:id is null");
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
            if(newMainActivity.getIsFirstLoad()){
                if(mBannerView != null){
                    Log.d(TAG,"no first Load");
                }else{
                    loadMainBannerAd();
                }
             }
            return;
        }

        isLoadInter = true;

        // A new instance replaces the old one, and every listener and dispatcher call goes through
        // the field.
        mInterstitialAd = new ATInterstitial(newMainActivity, interAdID);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "loadInterAd:onInterstitialAdLoaded");
                // In first load, the main banner is the next link. Outside first load, a success
                // removes the head of interOrFullList, whatever type that head holds.
                if (newMainActivity.getIsFirstLoad()) {
                    if(mBannerView != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadMainBannerAd();
                    }
                } else {
                    if(interOrFullList != null && interOrFullList.size() > 0) {
                        interOrFullList.remove(0);
                    }
                }

                MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("InterAdLoadedSuccess","");
                // Clearing the error flag makes the next dispatch of an interstitial load
                // immediately instead of after a delay.
                interLoadIsError = false;
                isLoadInter = false;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.i(TAG, "loadInterAd:onInterstitialAdLoadFail=" + adError.printStackTrace());
                // The failure is queued and loadInterOrFull(false) moves on to the next entry. An
                // entry alone in the queue stays and is retried.
                interOrFullList.add(1);
                // The game gets both InterAdLoaded and InterAdDismiss on failure, so it stops
                // waiting and treats the slot as closed.
                MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
                // The error flag and count choose the retry delay in loadInterOrFull.
                interLoadIsError = true;
                interLoadErrorTime = System.currentTimeMillis();
                interdErrorCount++;
                // During first load the queued entry is not dispatched here. It waits in the queue
                // for a later loadInterOrFull call.
                if (newMainActivity.getIsFirstLoad()) {
                    if(mBannerView != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadMainBannerAd();
                    }
                } else {
                    loadInterOrFull(false);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdClicked");
                MainActivity.nativeAndroid.callExternalInterface("InterAdClick", "");
                // Code 3 identifies the interstitial in WtSDK reports.
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null) {
                    AFApplication.getInstance().getWtSDK().clickAd(atAdInfo, 3);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdShow");
                double ecpm = atAdInfo.getEcpm();
                int firmId = atAdInfo.getNetworkFirmId();
                String adID = atAdInfo.getNetworkPlacementId();
                String firmName = "";
                if (firmId == 15) {
                    firmName = "csj";
                } else if (firmId == 28) {
                    firmName = "ks";
                } else if (firmId == 8) {
                    firmName = "gdt";
                } else {
                    firmName = Integer.toString(firmId);
                }
                // The payload has three ';'-separated fields: firm label, placement id and ecpm.
                MainActivity.nativeAndroid.callExternalInterface("InterAdComplete",firmName + ";" + adID + ";" +ecpm);
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().showAd(null,atAdInfo,3,ecpm);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdClose");
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
                // A close queues code 1 and dispatches with isLast true, which keeps the head. For
                // example, an empty queue becomes [1] and the interstitial reloads, while [2]
                // becomes [2,1] and the full screen loads first.
                interOrFullList.add(1);
                loadInterOrFull(true);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdVideoStart");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.i(TAG, "loadInterAd:onInterstitialAdVideoError=" + adError.printStackTrace());
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
                // A video error is handled like a close, except that the ad is marked loading so
                // showInterAd waits.
                isLoadInter = true;
                interOrFullList.add(1);
                loadInterOrFull(true);
            }

        });

        mInterstitialAd.load();
        // InterAdRequest is sent right after load() starts.
        MainActivity.nativeAndroid.callExternalInterface("InterAdRequest", "");
    }

    /**
     * With no instance this starts a load unless first load is running, and the game always gets
     * InterAdDismiss. A ready ad is shown. Otherwise the game also gets InterAdDismiss, and a
     * reload is queued only when neither isLoadInter nor the SDK status shows a load in progress.
     */
    public void showInterAd(MainActivity mMainActivity) {
        Log.i(TAG, "showInterAd:11111111111");
        if (mInterstitialAd == null) {
            Log.i(TAG, "showInterAd:222222222");
            if (!newMainActivity.getIsFirstLoad()) {
                loadInterAd();
                Log.i(TAG, "showInterAd:333333333");
            }
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
            return;
        }

        if (mInterstitialAd.isAdReady()) {
            Log.i(TAG, "showInterAd:show");
            // Showing resets the failure count and error flag, so later retries start at the 2 s
            // delay.
            interdErrorCount = 0;
            adShowlogForCq(interAdID,0);
            mInterstitialAd.show(mMainActivity);
            interLoadIsError = false;
        } else {
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
            Log.i(TAG, "showInterAd:44444444");
            if(isLoadInter){
                return;
            }
            Log.i(TAG, "showInterAd:55555555555");
            // A null status queues nothing, so a later show call can try again.
            ATAdStatusInfo statusInfo = mInterstitialAd.checkAdStatus();
            if (statusInfo != null) {
                if (statusInfo.isLoading()) {
                    return;
                }
                // Marking the load first makes repeated show calls return at isLoadInter until it
                // completes.
                isLoadInter = true;
                interOrFullList.add(1);
                Log.i(TAG, "showInterAd:66666666");
                loadInterOrFull(true);
            }
        }
    }

    /**
     * end insert ad config
     ***/


    /**
     * start fullScreen ad config
     ***/
    private String fullScreenAdID = "";
    private ATInterstitial mFullScreenAd = null;
    /**
     * Chooses in loadInterOrFull whether a full-screen reload waits (2 s or 5 s) or starts at
     * once.
     */
    private boolean fullLoadIsError = false;
    private long fullLoadErrorTime = 0;
    /**
     * Counts full-screen load failures since the last show. At 5 or fewer the delay is 2 s, and
     * above 5 it is 5 s.
     */
    private int fullErrorCount = 0;
    /**
     * True from a request until a successful load, so showFullScreenAd does not queue duplicate
     * reloads.
     */
    private boolean isFullLoading = false;

    /**
     * The full-screen load is the last link of the first-load chain. An empty id ends that phase
     * at once by clearing the flag.
     */
    private void loadFullScreenAd() {
        if (fullScreenAdID.equals("")) {
            Log.i(TAG, "loadFullScreenAd:id is null");
            if (newMainActivity.getIsFirstLoad()) {
                newMainActivity.setIsFirstLoad(false);
            }
            return;
        }
        isFullLoading = true;
        mFullScreenAd = new ATInterstitial(newMainActivity, fullScreenAdID);
        mFullScreenAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // Success or failure of the full-screen load ends the first-load phase. After
                // that, the other kinds use their queues and show calls may start loads.
                if (newMainActivity.getIsFirstLoad()) {
                    newMainActivity.setIsFirstLoad(false);
                } else {
                    if(interOrFullList != null && interOrFullList.size() > 0) {
                        interOrFullList.remove(0);
                    }
                }
                String ecpm = "";
                // ecpm stays an empty string when the status or its top ad info is null.
                if (mFullScreenAd.checkAdStatus() != null && mFullScreenAd.checkAdStatus().getATTopAdInfo() != null)
                    ecpm = String.valueOf(mFullScreenAd.checkAdStatus().getATTopAdInfo().getEcpm());
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoadedSuccess",ecpm);
                fullLoadIsError = false;
                // isFullLoading is cleared only here, so a failure leaves show calls returning
                // early until a retry succeeds.
                isFullLoading = false;
                // After a success, a queued entry that is still waiting is loaded next.
                if(interOrFullList != null && interOrFullList.size() > 0) {
                    loadInterOrFull(true);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.i(TAG, "loadFullScreenAd:onInterstitialAdLoadFail=" + adError.printStackTrace());
                if (newMainActivity.getIsFirstLoad()) {
                    newMainActivity.setIsFirstLoad(false);
                }
                // A failure sends only FullScreenAdLoaded, without the Success event, so the game
                // can stop waiting.
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
                fullLoadIsError = true;
                fullLoadErrorTime = System.currentTimeMillis();
                // The error flag and count pick the retry delay the dispatcher applies.
                fullErrorCount++;
                // The failure is queued and loadInterOrFull(false) moves on to the next entry. An
                // entry alone in the queue stays and is retried.
                interOrFullList.add(2);
                loadInterOrFull(false);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                MainActivity.nativeAndroid.callExternalInterface("FullScreenClick", "");
                // Code 2 identifies the full-screen ad in WtSDK reports.
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().clickAd(atAdInfo,2);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                MainActivity.nativeAndroid.callExternalInterface("FullScreenShow", "");
                double ecpm = atAdInfo.getEcpm();
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null) {
                    // The showAd report is sent on every impression, with no container view.
                    AFApplication.getInstance().getWtSDK().showAd(null, atAdInfo, 2, ecpm);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                String adString = AFApplication.getInstance().getAdString();
                String ecpm = Double.toString(atAdInfo.getEcpm());
                int firmId = atAdInfo.getNetworkFirmId();
                String adID = atAdInfo.getNetworkPlacementId();
                String firmName = "";
                if(firmId == 15){
                    firmName = "csj";
                } else if(firmId == 28) {
                    firmName = "ks";
                }else if(firmId == 8){
                    firmName = "gdt";
                }else {
                    firmName = Integer.toString(firmId);
                }
                // The payload has four ';'-separated fields: firm label, placement id, adString
                // and ecpm.
                MainActivity.nativeAndroid.callExternalInterface("FullScreenClose", firmName + ";" + adID + ";" + adString + ";" + ecpm);
                // The fullScreenAdShow bridge rejects calls within 1 s of this time.
                newMainActivity.updateShowAdTime();
                // A close queues code 2 and dispatches with isLast true, so the full screen
                // reloads unless another entry is already at the head.
                interOrFullList.add(2);
                loadInterOrFull(true);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.i(TAG, "loadFullScreenAd:onInterstitialAdVideoError=" + adError.printStackTrace());
                // A video error is handled like a close, with the ad marked as loading.
                isFullLoading = true;
                interOrFullList.add(2);
                loadInterOrFull(true);
            }
        });

        mFullScreenAd.load();
        MainActivity.nativeAndroid.callExternalInterface("FullScreenAdRequest", "");
    }

    /**
     * With no instance this starts a load unless first load is running, and tells the game
     * adLoading. A ready ad is shown. When the ad is not ready during first load, the call returns
     * without any event. Otherwise the game gets adLoading, and a reload is queued unless a load
     * is in progress.
     */
    public void showFullScreenAd(MainActivity mMainActivity) {
        if (mFullScreenAd == null) {
            if(!newMainActivity.getIsFirstLoad()) {
                loadFullScreenAd();
            }
            MainActivity.nativeAndroid.callExternalInterface("adLoading", "");
            return;
        }
        if (mFullScreenAd.isAdReady()) {
            // Showing resets the failure count and error flag, so later retries start at the 2 s
            // delay.
            fullErrorCount = 0;
            adShowlogForCq(fullScreenAdID,0);
            mFullScreenAd.show(mMainActivity);
            fullLoadIsError = false;
        } else {
            if(newMainActivity.getIsFirstLoad()) {
                return;
            }
            Log.i(TAG, "showFullScreenAd:Not Loaded");
            MainActivity.nativeAndroid.callExternalInterface("adLoading", "");
            if(isFullLoading){
                return;
            }

            // A null status queues nothing.
            ATAdStatusInfo statusInfo = mFullScreenAd.checkAdStatus();
            if (statusInfo != null) {
                if (statusInfo.isLoading()) {
                    return;
                }
                isFullLoading = true;
                interOrFullList.add(2);
                loadInterOrFull(true);
            }
        }
    }

    /**
     * end fullScreen ad config
     ***/


    /**
     * start main banner ad config
     ***/
    private ATBannerView mMainBannerView;
    /**
     * Height in dp. dip2px converts it to pixels, so at density 3 the 40 dp become 120 px.
     */
    private float MainBannerAdHeight = 40;
    private String mainBannerAdID = "";
    /**
     * Starts true, so showMainBannerAd ignores calls until the first load result. Both success and
     * failure clear it.
     */
    private boolean isMainBannerLoading = true;
    /**
     * Keeps closeMainBannerAd from queueing a reload twice for the same loaded ad. Only a
     * successful load clears it.
     */
    private boolean isMainBannerClose = false;
    /**
     * Time of the last main-banner load result. The hideBannerAd bridge closes and reloads the
     * banner when more than 20 s have passed, and only hides it otherwise.
     */
    private long mainBannerTimeShow = 0;
    /**
     * During first load, an empty id passes the chain on to the regular banner. Otherwise a new
     * view is added to the banner container at full width and 40 dp high, loaded with its size
     * extra, and kept GONE until shown.
     */
    private void loadMainBannerAd() {
        if (mainBannerAdID.equals("")) {
            Log.i(TAG, "loadInterAd:id is null");
            if (newMainActivity.getIsFirstLoad()) {
                loadBannerAd();
            }
            return;
        }
        isMainBannerLoading = true;
        mMainBannerView = new ATBannerView(newMainActivity);
        // The view is attached before loading and hidden right after load starts, so it takes no
        // space until showMainBannerAd makes it visible.
        newMainActivity.getmBannerContainer().addView(mMainBannerView, new FrameLayout.LayoutParams(newMainActivity.getResources().getDisplayMetrics().widthPixels, dip2px(MainBannerAdHeight)));

        mMainBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // In first load, the regular banner is the next link. Outside first load, the game
                // gets BannerAdLoaded and the head of bannerOrExpressList is removed.
                if (newMainActivity.getIsFirstLoad()) {
                    loadBannerAd();
                } else {
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                    if(bannerOrExpressList != null && bannerOrExpressList.size() > 0) {
                        bannerOrExpressList.remove(0);
                    }
                }
                isMainBannerLoading = false;
                isMainBannerClose = false;
                // The timestamp is taken on both success and failure, so a hide within 20 s of
                // either one only hides the view.
                loadMainBannerTime();
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.i(TAG, "loadBannerAd:onBannerFailed=" + adError.printStackTrace());
                // Outside first load, a failure sends the same BannerAdLoaded event as success.
                if (newMainActivity.getIsFirstLoad()) {
                    loadBannerAd();
                } else {
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                }
                loadMainBannerTime();
                // The failure is queued and loadBannerOrExpress(false) moves on to the next entry,
                // after 3 s. An entry alone in the queue stays and is retried.
                bannerOrExpressList.add(1);
                // A failure clears the loading flag, so show calls are no longer blocked.
                isMainBannerLoading = false;
                loadBannerOrExpress(false);
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                MainActivity.nativeAndroid.callExternalInterface("mainBannerAdClick", "");
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                MainActivity.nativeAndroid.callExternalInterface("mainBannerShowDot", "");
                // adShowlogForCq is called with type 0.
                adShowlogForCq(mainBannerAdID,0);
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                // Removes every view in the banner container, which includes the regular banner if
                // it is attached there.
                newMainActivity.getmBannerContainer().removeAllViews();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i(TAG, "loadBannerAd:onBannerAutoRefreshFail=" + adError.printStackTrace());
            }
        });

        Map<String, Object> localExtra = new HashMap<>();
        int widthPixels = newMainActivity.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = dip2px(MainBannerAdHeight);

        // The SDK gets the same pixel width and height that the view's layout uses.
        localExtra.put("key_width", widthPixels);
        localExtra.put("key_height", heightPixels);
        mMainBannerView.setPlacementId(mainBannerAdID);
        mMainBannerView.setLocalExtra(localExtra);
        mMainBannerView.loadAd();
        mMainBannerView.setVisibility(View.GONE);
    }

    /**
     * Returns while a load is in progress or when no main banner id is set. Clearing the express
     * container first keeps a native ad from showing together with the banner. The view is
     * attached again if a close detached it.
     */
    public void showMainBannerAd(MainActivity mMainActivity) {
        if (isMainBannerLoading || mainBannerAdID.equals("")) {
            Log.i(TAG, "bannerAd is loading");
            return;
        }
        newMainActivity.getmExpressContainer().removeAllViews();
        if (mMainBannerView.getParent() == null) {
            newMainActivity.getmBannerContainer().addView(mMainBannerView, new FrameLayout.LayoutParams(newMainActivity.getResources().getDisplayMetrics().widthPixels, dip2px(MainBannerAdHeight)));
        }
        mMainBannerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the view and keeps it attached, so a later show needs no reload.
     */
    public void hideMainBannerAd(MainActivity mMainActivity) {
        Log.i(TAG, "hideBannerAd");
        if(mainBannerAdID.equals("") || mMainBannerView == null){
            return;
        }
        if (mMainBannerView.getParent() != null) {
            mMainBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Also replaces newMainActivity with the given activity. Detaches the view and, once per
     * loaded ad, queues code 1 with isLast true, so the reload starts with no delay.
     */
    public void closeMainBannerAd(MainActivity mMainActivity) {
        Log.i(TAG, "closeBannerAd");
        newMainActivity = mMainActivity;
        if (mainBannerAdID.equals("")) {
            return;
        }
        newMainActivity.getmBannerContainer().removeView(mMainBannerView);
        // For example, an idle queue becomes [1] and the main banner reloads at once. A second
        // close before that reload succeeds is stopped by isMainBannerClose, and once the reload
        // starts, by isMainBannerLoading.
        if(!isMainBannerLoading && !isMainBannerClose) {
            isMainBannerClose = true;
            bannerOrExpressList.add(1);
            loadBannerOrExpress(true);
        }
    }


    /**
     * end main banner ad config
     ***/


    /**
     * start banner ad config
     ***/
    private ATBannerView mBannerView = null;
    /**
     * Height in dp. At density 2 the 60 dp become 120 px.
     */
    private float bannerAdHeight = 60;
    private String bannerAdID = "";
    /**
     * Ad info saved at the latest impression and cleared at each new load. showBannerAd uses it to
     * report to WtSDK when the view is shown again.
     */
    private ATAdInfo bannerAtAdInfo = null;
    /**
     * Set by showBannerAd and cleared by hide, close and the first report, so each show request
     * leads to at most one WtSDK showAd report.
     */
    private boolean isShowBannerReport = false;
    /**
     * Starts true and is cleared only by a successful load. A failure sets it again.
     */
    private boolean isBannerLoading = true;
    /**
     * Keeps closeBannerAd from queueing more than one reload per loaded ad. A successful load
     * clears it.
     */
    private boolean isBannerClose = false;
    /**
     * Time of the last regular-banner load result, compared against the 20 s hide threshold.
     */
    private long bannerTimeShow = 0;

    /**
     * During first load, an empty id passes the chain on to the full-screen ad unless that ad
     * already exists. Otherwise a new view is attached to the banner container, loaded with its
     * size extra, and kept GONE.
     */
    private void loadBannerAd() {
        if (bannerAdID.equals("")) {
            Log.i(TAG, "loadInterAd:id is null");
            if (newMainActivity.getIsFirstLoad()) {
                if(mFullScreenAd != null){
                    Log.d(TAG,"no first Load");
                }else{
                    loadFullScreenAd();
                }
            }
            return;
        }
        isBannerLoading = true;

        // Clearing the info keeps a show of the new ad from reporting the previous ad's info.
        bannerAtAdInfo = null;
        mBannerView = new ATBannerView(newMainActivity);
        int wPixels = newMainActivity.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = dip2px(bannerAdHeight);
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(wPixels, heightPixels));
        newMainActivity.getmBannerContainer().addView(mBannerView);
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "loadBannerAd:onBannerLoaded");
                isBannerClose = false;
                isBannerLoading = false;
                // In first load, the full-screen ad is the next link. Outside first load, the game
                // gets both loaded events and the queue head is removed.
                if (newMainActivity.getIsFirstLoad()) {
                    if(mFullScreenAd != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadFullScreenAd();
                    }
                } else {
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoadedSuccess","");
                    if(bannerOrExpressList != null && bannerOrExpressList.size() > 0) {
                        bannerOrExpressList.remove(0);
                    }
                }
                // The 20 s hide threshold counts from this load result.
                loadBannerTime();
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.i(TAG, "loadBannerAd:onBannerFailed=" + adError.printStackTrace());
                // A failed banner stays marked as loading until its queued retry succeeds.
                // showBannerAd returns early and closeBannerAd queues nothing meanwhile.
                isBannerLoading = true;
                if (newMainActivity.getIsFirstLoad()) {
                    if(mFullScreenAd != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadFullScreenAd();
                    }
                } else {
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                }
                loadBannerTime();
                // A failure queues code 2 and dispatches with isLast false, so the retry comes
                // after 3 s.
                bannerOrExpressList.add(2);
                loadBannerOrExpress(false);
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadBannerAd:onBannerClicked");
                MainActivity.nativeAndroid.callExternalInterface("bannerAdClick", "");
                // Code 5 identifies the regular banner in WtSDK reports.
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().clickAd(atAdInfo,5);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadBannerAd:onBannerShow");
                // Kept so that showBannerAd can report this impression when the view is shown
                // again.
                bannerAtAdInfo = atAdInfo;
                double ecpm = atAdInfo.getEcpm();
                int firmId = atAdInfo.getNetworkFirmId();
                String adID = atAdInfo.getNetworkPlacementId();
                String firmName = "";
                if(firmId == 15){
                    firmName = "csj";
                } else if(firmId == 28) {
                    firmName = "ks";
                }else if(firmId == 8){
                    firmName = "gdt";
                }else {
                    firmName = Integer.toString(firmId);
                }
                // The payload has four ';'-separated fields: firm label, placement id, ecpm and
                // the bannerType of the last show request.
                MainActivity.nativeAndroid.callExternalInterface("bannerAdShow",firmName + ";" + adID + ";" +ecpm + ";" + bannerType);
                adShowlogForCq(bannerAdID,0);
                // The WtSDK report is sent here only when a show request armed the flag before the
                // impression arrived, and clearing the flag stops showBannerAd from sending it
                // again.
                if(isShowBannerReport && AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    isShowBannerReport = false;
                    Log.i(TAG, "loadBannerAd:onBannerShow" +"  1111");
                    AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmBannerContainer(),atAdInfo,5,ecpm);
                 }
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadBannerAd:onBannerClose");
                // Removes every view in the banner container, including the main banner.
                newMainActivity.getmBannerContainer().removeAllViews();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadBannerAd:onBannerAutoRefreshed");
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i(TAG, "loadBannerAd:onBannerAutoRefreshFail=" + adError.printStackTrace());
            }
        });

        Map<String, Object> localExtra = new HashMap<>();
        int widthPixels = newMainActivity.getResources().getDisplayMetrics().widthPixels;
        // Recomputes the same pixel height as the layout params above, for the SDK's size extra.
        heightPixels = dip2px(bannerAdHeight);

        localExtra.put("key_width", widthPixels);
        localExtra.put("key_height", heightPixels);
        mBannerView.setPlacementId(bannerAdID);
        mBannerView.setLocalExtra(localExtra);
        mBannerView.loadAd();
        // The view stays hidden after loading until showBannerAd makes it visible.
        mBannerView.setVisibility(View.GONE);
        MainActivity.nativeAndroid.callExternalInterface("BannerAdRequest", "");
    }

    /**
     * The second ';' field of the showBannerAd argument, or the whole argument when it has no ';'.
     * For example, "0;top" gives "top". A null or empty argument keeps the previous value.
     */
    private String bannerType = "";
    /**
     * Updates bannerType and arms the report, then returns while a load is in progress or no view
     * exists. Otherwise it clears the express container, attaches the view again if needed, makes
     * it visible, and reports the saved impression info once.
     */
    public void showBannerAd(MainActivity mMainActivity,String str) {
        if(str != null && !str.equals("")) {
            String[] elements = str.split(";");
            if(elements.length > 1) {
                bannerType = elements[1];
            }else {
                bannerType = str;
            }
        }
        // The flag is armed before the early return, so an impression that arrives after the
        // pending load still reports through onBannerShow.
        isShowBannerReport = true;
        if (isBannerLoading || mBannerView == null) {
            Log.i(TAG, "showBannerAd bannerAd is loading");
            return;
        }
        Log.i(TAG, "showBannerAd bannerType = " + str );
        newMainActivity.getmExpressContainer().removeAllViews();

        if (mBannerView.getParent() == null) {
            newMainActivity.getmBannerContainer().addView(mBannerView, new FrameLayout.LayoutParams(newMainActivity.getResources().getDisplayMetrics().widthPixels, dip2px(bannerAdHeight)));
        }
        mBannerView.setVisibility(View.VISIBLE);
        Log.i(TAG, "showBannerAd:000000");
        // A report here needs impression info from an earlier onBannerShow. The flag is cleared
        // even when WtSDK is absent, so each show request reports only once.
        if(bannerAtAdInfo != null && isShowBannerReport){
            isShowBannerReport = false;
            double ecpm = bannerAtAdInfo.getEcpm();
            Log.i(TAG, "showBannerAd:1111111");
            if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                Log.i(TAG, "showBannerAd:222222");
                AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmBannerContainer(),bannerAtAdInfo,5,ecpm);
            }
        }
    }

    /**
     * Disarms the report and hides the view without detaching it or queueing a reload.
     */
    public void hideBannerAd(MainActivity mMainActivity) {
        Log.i(TAG, "hideBannerAd");
        isShowBannerReport = false;
        if (mBannerView == null) {
            return;
        }
        if (mBannerView.getParent() != null) {
            mBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Disarms the report and detaches the view. Outside first load, and once per loaded ad, it
     * queues code 2 for an immediate reload.
     */
    public void closeBannerAd(MainActivity mMainActivity) {
        Log.i(TAG, "closeBannerAd");
        isShowBannerReport = false;
        newMainActivity.getmBannerContainer().removeView(mBannerView);
        if(!isBannerLoading && !newMainActivity.getIsFirstLoad() && !isBannerClose) {
            isBannerClose = true;
            bannerOrExpressList.add(2);
            loadBannerOrExpress(true);
        }
    }


    /**
     * end banner ad config
     ***/

    /**
     * start express ad config
     ***/

    private String expressAdID = "";
    /**
     * The native ad currently rendered. loadExpressView destroys the previous ad before replacing
     * it, and a non-null value stops the first-load chain from loading express again.
     */
    private NativeAd mNativeAd = null;
    /**
     * Rebuilt on each render. Until the first render it is null, and showExpressAd ignores calls.
     */
    private ATNativeAdView anyThinkNativeAdView = null;
    /**
     * The view height is this value minus two 10 dp paddings. For example, at density 2,
     * dip2px(310) is 620 and the padding is 20, so the height is 620 − 40 = 580 px.
     */
    private float expressAdHeight = 310;
    /**
     * True while a native request is in progress. Both success and failure clear it, except for
     * the first-load failure that returns early.
     */
    private boolean isLoadExpress = false;
    private boolean isExpressClose = false;
    /**
     * Remembers whether the game wants the native ad visible, so a render that finishes later can
     * set the right visibility.
     */
    private boolean isShowExpress = false;
    /**
     * Ad info from the latest impression, cleared at each new request. showExpressAd uses it to
     * report to WtSDK.
     */
    private ATAdInfo mNativeAdATAdInfo = null;
    /**
     * Armed by showExpressAd and cleared by hide, close and the first report, so each show request
     * reports at most once.
     */
    private boolean isShowExpressReport = false;
    /**
     * Time of the last native load result, used by the expressAdHide bridge's 20 s rule.
     */
    private long expressTimeShow = 0;
    /**
     * The latest non-empty argument of showExpressAd, sent as the last field of expressAdShow.
     */
    private String expressType = "";
    private ATNative atNatives;

    /**
     * During first load, an empty id passes the chain on to the interstitial unless one already
     * exists. Otherwise a new ATNative is created with a network listener and requested with the
     * view's pixel size.
     */
    private void loadExpressAd() {
        if (expressAdID.equals("")) {
            Log.i(TAG, "loadExpressAd:id is null");
            if (newMainActivity.getIsFirstLoad()) {
                if(mInterstitialAd != null){
                    Log.d(TAG,"mInterstitialAd no first Load");
                }else{
                    loadInterAd();
                }
            }
            return;
        }
        isLoadExpress = true;
        mNativeAdATAdInfo = null;
        atNatives = new ATNative(newMainActivity, expressAdID, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // In first load, the interstitial is the next link. Outside first load, a success
                // removes the head of bannerOrExpressList.
                if (newMainActivity.getIsFirstLoad()) {
                    if(mInterstitialAd != null){
                       Log.d(TAG,"no first Load");
                    }else{
                        loadInterAd();
                    }
                }else{
                    if(bannerOrExpressList != null && bannerOrExpressList.size() > 0) {
                        bannerOrExpressList.remove(0);
                    }
                }
                isLoadExpress = false;
                isExpressClose = false;
                // Renders the loaded ad into a new view before the game is told it loaded.
                loadExpressView();
                MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoadedSuccess","");
                loadExpressTime();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "loadExpressAd:onNativeAdLoadFail=" + adError.printStackTrace());
                // During first load, if an interstitial already exists, the method returns before
                // the loaded event, the flag reset, the timestamp and the queueing, so
                // isLoadExpress stays true.
                if(newMainActivity.getIsFirstLoad()){
                    Log.i(TAG, "first loadInterAd");
                    if(mInterstitialAd != null){
                        return;
                    }
                     loadInterAd();
                }
                MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                isLoadExpress = false;
                loadExpressTime();
                // A failure queues code 3 and dispatches with isLast false, so the retry comes
                // after 3 s.
                bannerOrExpressList.add(3);
                loadBannerOrExpress(false);
            }
        });

        int padding = dip2px(10);
        int wPixels = newMainActivity.getResources().getDisplayMetrics().widthPixels;
        // The request carries the view size: full width and 290 dp of height in pixels.
        int heightPixels = dip2px(expressAdHeight) - padding * 2;

        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", wPixels);
        localExtra.put("key_height", heightPixels);
        atNatives.setLocalExtra(localExtra);

        atNatives.makeAdRequest();
        MainActivity.nativeAndroid.callExternalInterface("ExpressAdRequest", "");
    }

    /**
     * Takes the loaded ad from atNatives and does nothing if there is none. Otherwise it destroys
     * the previous ad, attaches event and dislike listeners, renders into a new ATNativeAdView
     * through ExpressRender, registers the click view, adds the view to the express container, and
     * sets visibility from isShowExpress.
     */
    private void loadExpressView(){
        NativeAd nativeAd = atNatives.getNativeAd();

        if(nativeAd != null) {

            anyThinkNativeAdView = new ATNativeAdView(newMainActivity);

            // The previous native ad is destroyed before the field points to the new one.
            if (mNativeAd != null) {
                mNativeAd.destory();
                mNativeAd = null;
            }
            mNativeAd = nativeAd;
            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Log.i(TAG, "loadExpressView:onAdImpressed");
                    // Saved so that showExpressAd can report this impression later.
                    mNativeAdATAdInfo = atAdInfo;
                    double ecpm = atAdInfo.getEcpm();
                    int firmId = atAdInfo.getNetworkFirmId();
                    String adID = atAdInfo.getNetworkPlacementId();
                    String firmName = "";
                    if(firmId == 15){
                        firmName = "csj";
                    } else if(firmId == 28) {
                        firmName = "ks";
                    }else if(firmId == 8){
                        firmName = "gdt";
                    }else {
                        firmName = Integer.toString(firmId);
                    }

                    // The payload has four ';'-separated fields: firm label, placement id, ecpm
                    // and expressType.
                    MainActivity.nativeAndroid.callExternalInterface("expressAdShow", firmName + ";" + adID + ";" + ecpm + ";" + expressType);
                    // Code 4 identifies the native ad in WtSDK reports. The report needs an armed
                    // flag and clears it, so each show request reports once.
                    if(isShowExpressReport && AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                        isShowExpressReport = false;
                        Log.i(TAG, "loadExpressView:onAdImpressed" +" 111111");
                        AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmExpressContainer(),atAdInfo,4,ecpm);
                     }
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Log.i(TAG, "loadExpressView:onAdClicked");
                    MainActivity.nativeAndroid.callExternalInterface("expressClicked","");

                    if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                        AFApplication.getInstance().getWtSDK().clickAd(atAdInfo,4);
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    Log.i(TAG, "loadExpressView:onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    Log.i(TAG, "loadExpressView:onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                    Log.i(TAG, "loadExpressView:onAdVideoProgress=" + progress);
                }
            });

            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    // The close button acts only while the SDK's view is attached. It hides the
                    // current view and closes the ad, which queues a reload.
                    if (atNativeAdView.getParent() != null) {
                        anyThinkNativeAdView.setVisibility(View.GONE);
                        closeExpressAd(newMainActivity);
                    }
                }
            });

            // Custom Rendering
            ExpressRender expressRender = new ExpressRender(newMainActivity);
            // A render exception is logged and swallowed, and prepare and attaching still go
            // ahead.
            try {
                nativeAd.renderAdView(anyThinkNativeAdView, expressRender);
            } catch (Exception e) {
                Log.e(TAG, "loadExpressView:error=" + e.getMessage());
                e.printStackTrace();
            }


            int padding = dip2px(10);
            int heightPixels = dip2px(expressAdHeight) - padding * 2;

            // prepare registers the renderer's click view, so clicks on it reach onAdClicked.
            mNativeAd.prepare(anyThinkNativeAdView, expressRender.getClickView(), null);

            // The view is attached even when it starts hidden, so showExpressAd only has to change
            // its visibility.
            newMainActivity.getmExpressContainer().addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(newMainActivity.getResources().getDisplayMetrics().widthPixels, heightPixels));

            if (isShowExpress) {
                anyThinkNativeAdView.setVisibility(View.VISIBLE);
            } else {
                anyThinkNativeAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates expressType when the argument is non-empty and arms the report. Nothing is shown
     * until a view has been rendered and no load is in progress. It then records the wish to show,
     * attaches the view again if needed, makes it visible, and reports the saved impression once.
     */
    public void showExpressAd(String expressTypeStr) {
        if(expressTypeStr != null && !expressTypeStr.equals("")) {
            expressType = expressTypeStr;
        }
        // Armed before the early returns, so an impression on a view rendered later still reports
        // through onAdImpressed.
        isShowExpressReport = true;
        if (anyThinkNativeAdView == null) {
            Log.i(TAG, "showExpressAd:anyThinkNativeAdView is null");
            return;
        }
        if (isLoadExpress) {
            Log.i(TAG, "showExpressAd: express is loading ");
            return;
        }
        // Recorded so that a later render in loadExpressView also comes up visible.
        isShowExpress = true;
        if ( anyThinkNativeAdView.getParent() == null) {

            int padding = dip2px(10);
            int heightPixels = dip2px(expressAdHeight) - padding * 2;

            newMainActivity.getmExpressContainer().addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(newMainActivity.getResources().getDisplayMetrics().widthPixels, heightPixels));
        }

        anyThinkNativeAdView.setVisibility(View.VISIBLE);

        Log.i(TAG, "showExpressAd:000000");
        // This report needs impression info from an earlier onAdImpressed. The flag is cleared
        // even when WtSDK is absent.
        if(mNativeAdATAdInfo != null && isShowExpressReport){
            isShowExpressReport = false;
            double ecpm = mNativeAdATAdInfo.getEcpm();
            Log.i(TAG, "showExpressAd:111111");
            if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                Log.i(TAG, "showExpressAd:222222");
                AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmExpressContainer(),mNativeAdATAdInfo,4,ecpm);
            }
        }
    }

    /**
     * Detaches everything from the express container without queueing a reload. showExpressAd
     * attaches the same view again.
     */
    public void hideExpressAd() {
        Log.i(TAG, "hideExpressAd");
        isShowExpressReport = false;
        isShowExpress = false;
        newMainActivity.getmExpressContainer().removeAllViews();
    }

    /**
     * Detaches the native view like hideExpressAd does. Once per loaded ad, and only when no load
     * is in progress, it also queues code 3 for an immediate reload.
     */
    public void closeExpressAd(MainActivity mMainActivity) {
        isShowExpressReport = false;
        isShowExpress = false;
        Log.i(TAG, "closeExpressAd");
        newMainActivity.getmExpressContainer().removeAllViews();
        if(!isLoadExpress && !isExpressClose) {
            isExpressClose = true;
            bannerOrExpressList.add(3);
            loadBannerOrExpress(true);
        }
    }

    /**
     * end express ad config
     ***/


    public int dip2px(float dpValue) {
        // Pixels are dp × density, plus 0.5, truncated. For example, 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which becomes 26.
        final float scale = newMainActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Releases the regular banner view and the native ad and sets both fields to null. The reward,
     * interstitial, full-screen and main-banner objects are left as they are.
     */
    public void adDestroy() {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destory();
            mNativeAd = null;
        }
    }

    public void setGameActivity(MainActivity mMainActivity) {
        // Must run before any bridge call that loads or shows an ad, since every path uses this
        // activity.
        newMainActivity = mMainActivity;
    }

    private int getTotalTime(long loadTime) {
        // Whole seconds since the given timestamp. For example, 4 500 ms gives 4.
        long totalTime = System.currentTimeMillis() - loadTime;
        return (Long.valueOf(totalTime / 1000).intValue());
    }

    /**
     * Registers every bridge callback by name with MainActivity.nativeAndroid. Id callbacks store
     * ad ids and either acknowledge (during first load) or start a load. Show and hide callbacks
     * apply throttling or the 20 s rule before calling the show, hide and close methods.
     */
    public void initEgretForTopon() {
        MainActivity.nativeAndroid.setExternalInterface("loadRewardVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The expected form is "userId;adId". For example, "u1;123" stores user u1, maps
                // the id through setRewardAdID, and loads. A single field only sends
                // RewardVideoAdLoaded.
                if (s != null && !s.equals("")) {
                    String[] strings = s.split(";");
                    if(strings.length <= 1) {
                        MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                    }else {
                        userId = strings[0];
                        newMainActivity.setUserId(userId);
                        setRewardAdID(strings[1]);
                        topOnLoadReward();
                    }

                } else {
                    Log.e(TAG, "videoId is null");
                    MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                }

            }
        });

        MainActivity.nativeAndroid.setExternalInterface("showVideo", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String item) {

                // The show time is updated before the check, so rapid taps keep extending the
                // block. For example, taps at 0, 600 and 1300 ms give intervals of 600 and 700 ms,
                // so both later taps are rejected.
                int showAdInterval = Long.valueOf(System.currentTimeMillis() - MainActivity.getInstance().getShowAdTime()).intValue();
                newMainActivity.updateShowAdTime();
                if (showAdInterval < 1000) {
                    Log.i(TAG, "showRewardVideo: touch frequently");
                    MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                    MainActivity.nativeAndroid.callExternalInterface("adTouchOften", "");
                    return;
                }
                showRewardAd(newMainActivity);

            }
        });

        MainActivity.nativeAndroid.setExternalInterface("createInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                    setInterAdID(s);
                    // During first load the id is only acknowledged, since the chain will load the
                    // interstitial.
                    if(newMainActivity.getIsFirstLoad()) {
                        MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                    }else {
                        topOnLoadInter();
                    }
                } else {
                    Log.e(TAG, "createInterstitialAd id is null");
                    MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("interAdStart", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String item) {
                Log.i(TAG, "showInterAd:new");
                showInterAd(newMainActivity);

            }
        });

        MainActivity.nativeAndroid.setExternalInterface("createBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                    // The form is "mainId;bannerId" or "bannerId". During first load the ids are
                    // only acknowledged, and otherwise both banners load.
                    String[] strings = s.split(";");
                    if(strings.length > 1) {
                        setMainBannerAdID(strings[0]);
                        setBannerAdID(strings[1]);
                    }else{
                        setBannerAdID(strings[0]);
                    }
                    if (MainActivity.getInstance().getIsFirstLoad()) {
                        MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                    } else {
                        topOnLoadBanner();
                    }
                } else {
                    Log.e(TAG, "createBannerAd id is null");
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("bannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // "1" selects the main banner. Any other value, including null or empty, goes to
                // the regular banner as its type string.
                if(s != null && !s.equals("") && s.equals("1")){
                    showMainBannerAd(newMainActivity);
                }else {
                    Log.i(TAG, "bannerAd:new");
                    showBannerAd(newMainActivity, s);
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("hideBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                long  currentTime = System.currentTimeMillis();
                // Whole seconds since each banner's last load result. Above 20 s the banner is
                // closed, which queues a reload, and otherwise it is only hidden. For example, a
                // banner loaded 25 s earlier is closed and reloaded.
                int bannerShowTime = Long.valueOf((currentTime -  bannerTimeShow) / 1000).intValue();
                int mainbannerShowTime = Long.valueOf((currentTime -  mainBannerTimeShow) / 1000).intValue();
                int waitLoadTime = 20;
                Log.i(TAG, "hideBannerAd:new");
                if(s != null && !s.equals("")){
                    if(s.equals("1")){
                        if(mainbannerShowTime > waitLoadTime) {
                            // Passes MainActivity.getInstance(), which closeMainBannerAd stores as
                            // newMainActivity.
                            closeMainBannerAd(MainActivity.getInstance());
                        }else {
                            hideMainBannerAd(newMainActivity);
                        }
                    }else {
                        if(bannerShowTime > waitLoadTime) {
                            closeBannerAd(newMainActivity);
                        }else {
                            hideBannerAd(newMainActivity);
                        }
                    }
                }else {
                    // With no argument, the regular banner gets the same 20 s rule.
                    if(bannerShowTime > waitLoadTime) {
                        closeBannerAd(newMainActivity);
                    }else {
                        hideBannerAd(newMainActivity);
                    }
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("fullScreenAdLoad", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Only stores the id and acknowledges. The load happens in the first-load chain or
                // in showFullScreenAd.
                if (s != null && !s.equals("")) {
                    setFullScreenAdID(s);
                    MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
                } else {
                    Log.e(TAG, "fullScreenAdLoad id is null");
                    MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("fullScreenAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Uses the same 1 s throttle as showVideo, but a rejected call sends no event to
                // the game.
                int fullAdTimeInterval = Long.valueOf(System.currentTimeMillis() - MainActivity.getInstance().getShowAdTime()).intValue();
                newMainActivity.updateShowAdTime();
                if (fullAdTimeInterval < 1000) {
                    Log.i(TAG, "showFullScreenAd: touch frequently");
                    return;
                }

                showFullScreenAd(newMainActivity);

            }
        });

        MainActivity.nativeAndroid.setExternalInterface("expressAdLoad", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                    setExpressAdID(s);
                    // During first load the id is only acknowledged, since the chain will load the
                    // native ad.
                    if(newMainActivity.getIsFirstLoad()) {
                        MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                    }else{
                        topOnLoadExpress();
                    }
                } else {
                    Log.e(TAG, "ExpressAd id is null");
                    MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("expressAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {

                Log.i(TAG, "showExpressAd:new");
                showExpressAd(s);
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("expressAdHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Whole seconds since the last native load result. Above 20 s the ad is closed and
                // reloaded, and otherwise only hidden.
                int expressHideTime = Long.valueOf((System.currentTimeMillis() - expressTimeShow) / 1000).intValue();
                int waitLoadTime = 20;
                Log.i(TAG, "expressAdHide:new");
                if(expressHideTime > waitLoadTime) {
                    closeExpressAd(newMainActivity);
                }else {
                    hideExpressAd();
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("adCallMode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                    adLoadType = s;
                    Log.i("tmz", "videoType=" + adLoadType);

                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("adStartCount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("rewardIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("interIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("bannerIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("fullscreenIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("expressIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("splashIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("sendADIDToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String id) {
                Log.i(TAG, "adid list = " + id);
                // Six '|'-separated fields in this order: express, banner ids, interstitial,
                // reward, splash, full screen. The -1 limit keeps trailing empty fields, so
                // "a|b|c|d|e|" still yields six entries. Fewer than six fields throws
                // ArrayIndexOutOfBoundsException.
                String[] adElements = id.split("\\|", -1);
                setExpressAdID(adElements[0]);
                String bannerAdID = adElements[1];
                setInterAdID(adElements[2]);
                setRewardAdID(adElements[3]);
                String splashAdID = adElements[4];
                newMainActivity.setSplashAdID(splashAdID);
                setFullScreenAdID(adElements[5]);
                // The banner field uses the same "mainId;bannerId" or "bannerId" form as
                // createBannerAd.
                String[] bannerElements = bannerAdID.split(";");
                if(bannerElements.length > 1) {
                    setMainBannerAdID(bannerElements[0]);
                    setBannerAdID(bannerElements[1]);
                }else{
                    setBannerAdID(bannerElements[0]);
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("isServerAd_add", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                    if (s.equals("1")) {
                        // "1" stops the reward local extra from being applied, and any other
                        // non-empty value turns it back on.
                        isServer = false;
                    } else {
                        isServer = true;
                    }
                }
            }
        });
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * When isWTPack holds and WtSDK exists, the argument is parsed as an integer and replaced by
     * the id getRewardVideoId returns. A non-numeric or empty argument then throws
     * NumberFormatException. In every other case the argument is stored as is.
     */
    public void setRewardAdID(String adID) {
        if(AFApplication.getInstance().isWTPack()&& AFApplication.getInstance().getWtSDK() != null) {
            int adTypeId = Integer.parseInt(adID);
            adID = AFApplication.getInstance().getWtSDK().getRewardVideoId(adTypeId,"");
        }
        rewardAdID = adID;
        testLog(" rewardAdID = " + rewardAdID);
    }

    /**
     * Maps the id through getInterstitialId under the same conditions and with the same parse rule
     * as setRewardAdID.
     */
    public void setInterAdID(String adID) {
        if(AFApplication.getInstance().isWTPack()&& AFApplication.getInstance().getWtSDK() != null) {
            int adTypeId = Integer.parseInt(adID);
            adID = AFApplication.getInstance().getWtSDK().getInterstitialId(adTypeId,"");
        }
        interAdID = adID;
        testLog(" interAdID = " + interAdID);
    }

    /**
     * Maps the id through getBannerId under the same conditions and with the same parse rule as
     * setRewardAdID.
     */
    public void setBannerAdID(String adID) {
        if(AFApplication.getInstance().isWTPack()&& AFApplication.getInstance().getWtSDK() != null) {
            int adTypeId = Integer.parseInt(adID);
            adID = AFApplication.getInstance().getWtSDK().getBannerId(adTypeId,"");
        }
        bannerAdID = adID;
        testLog(" bannerAdID = " + bannerAdID);
    }

    /**
     * The main-banner id is stored as given, with no mapping.
     */
    public void setMainBannerAdID(String adID) {
        mainBannerAdID = adID;
    }

    /**
     * Maps the id through getNativeId under the same conditions and with the same parse rule as
     * setRewardAdID.
     */
    public void setExpressAdID(String adID) {
        if(AFApplication.getInstance().isWTPack()&& AFApplication.getInstance().getWtSDK() != null) {
            int adTypeId = Integer.parseInt(adID);
            adID = AFApplication.getInstance().getWtSDK().getNativeId(adTypeId,"");
        }
        expressAdID = adID;
        testLog(" expressAdID = " + expressAdID);
    }

    public void setFullScreenAdID(String adID) {
        if(AFApplication.getInstance().isWTPack()) {
            AFApplication.getInstance().getWtSDK();
        }
        // The full-screen id is stored as given, with no mapping.
        fullScreenAdID = adID;
        testLog(" fullScreenAdID = " + fullScreenAdID);
    }

    public void topOnLoadReward() {
        loadRewardAd();
    }

    public void topOnLoadInter() {
        loadInterAd();
    }

    public void topOnLoadBanner() {
        // Starts both banner loads. The main-banner load returns early when its id is empty.
        loadMainBannerAd();
        loadBannerAd();
    }

    public void topOnLoadExpress() {
        loadExpressAd();
    }

    public void topOnLoadFullScreen() {
        loadFullScreenAd();
    }

    private void adShowlogForCq(String adID,int adType) {
        // Forwards only when isCQPack holds.
        if (AFApplication.getInstance().isCQPack()) {
            MainActivity.getInstance().adShowlogForCq(adID,adType);
        }
    }

    private void loadExpressTime() {
        // Sets the start time for the 20 s rule of the expressAdHide bridge.
        expressTimeShow = System.currentTimeMillis();
    }

    private void loadBannerTime() {
        // Sets the start time for the regular banner's 20 s hide rule.
        bannerTimeShow = System.currentTimeMillis();
    }

    private void loadMainBannerTime() {
        // Sets the start time for the main banner's 20 s hide rule.
        mainBannerTimeShow = System.currentTimeMillis();
    }

    /**
     * Reloads the current reward instance with a fresh local extra after 2 s, or after 5 s once
     * more than 5 failures have been counted since the last show.
     */
    private void loadRewardForError(){
        testLog("loadRewardForError:begin");
        Handler handler = new Handler();
        long errorTime = 2000;
        if(rewardErrorCount > 5) {
            errorTime = 5000;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRewardLocalExtra();
                mRewardVideoAd.load();
            }
        }, errorTime);
    }

    /**
     * 1 - inter，2 - full
     */
    private void loadInterOrFull(boolean isLast) {
        // Removes the head when the caller allows it, then loads the kind named by the new head:
        // codes above 1 mean full screen and 1 means interstitial. After an error the load is
        // delayed, and otherwise it starts at once. Loads are skipped while the SDK reports one in
        // progress.
        testLog("loadInterOrFullForError:begin");

        // isLast true keeps the head, so a close on an empty queue ([] to [1]) still reloads that
        // same ad type. isLast false drops the head only while another entry waits behind it, so a
        // lone failure ([] to [1]) is retried.
        if(!isLast && interOrFullList != null && interOrFullList.size() > 1) {
            interOrFullList.remove(0);
        }

        if(interOrFullList == null || interOrFullList.size() <=0) {
            return;
        }
        testLog("loadInterOrFullForError:interOrFullList=" + interOrFullList);
        // The head is read but not removed here. Only a successful load removes it.
        int loadType = interOrFullList.get(0);
        if (loadType > 1) {//full
            testLog("showFullScreenAd:fullLoadIsError=" + fullLoadIsError);
            if (fullLoadIsError) {
                Handler handler = new Handler();
                long errorTime = 5000;
                // For example, fullErrorCount 3 gives a 2000 ms delay and 6 gives 5000 ms.
                if (fullErrorCount <= 5) {
                    errorTime = 2000;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A null status rebuilds the ad through loadFullScreenAd, and a load in
                        // progress is left alone.
                        if (mFullScreenAd.checkAdStatus() != null) {
                            if (mFullScreenAd.checkAdStatus().isLoading()) {
                                testLog("loadFullScreenAd:fullAd is loading or show");
                            } else {
                                mFullScreenAd.load();
                            }
                        } else {
                            loadFullScreenAd();
                        }

                    }
                }, errorTime);
            } else {
                if (mFullScreenAd.checkAdStatus() != null) {
                    if (mFullScreenAd.checkAdStatus().isLoading()) {
                        testLog("loadFullScreenAd:fullAd is loading or show");
                    } else {
                        mFullScreenAd.load();
                    }
                } else {
                    loadFullScreenAd();
                }
            }

        } else {//inter
            testLog("loadInterOrFull:Not Loaded; interLoadIsError=" + interLoadIsError);
            if (interLoadIsError) {
                long errorTime = 5000;
                // For example, interdErrorCount 5 still gives 2000 ms and 6 gives 5000 ms.
                if (interdErrorCount <= 5) {
                    errorTime = 2000;
                }
                testLog("loadInterAd:loadTime=" + errorTime);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On this delayed path, a null status reloads the existing instance
                        // instead of rebuilding it.
                        if (mInterstitialAd.checkAdStatus() != null) {
                            testLog("showInterAd:checkAdStatus isLoading=" + mInterstitialAd.checkAdStatus().isLoading());
                            if (mInterstitialAd.checkAdStatus().isLoading()) {
                                testLog("loadInterAd:interAd is loading or show");
                            } else {
                                mInterstitialAd.load();
                            }
                        } else {
                            mInterstitialAd.load();
                        }
                    }
                }, errorTime);
            } else {
                testLog("loadInterOrFull:checkAdStatus");
                // On the immediate path, a null status rebuilds the interstitial through
                // loadInterAd.
                if (mInterstitialAd.checkAdStatus() != null) {
                    testLog("loadInterOrFull:checkAdStatus isLoading=" + mInterstitialAd.checkAdStatus().isLoading());
                    if (!mInterstitialAd.checkAdStatus().isLoading()) {
                        mInterstitialAd.load();
                    }
                } else {
                    testLog("loadInterOrFull:checkAdStatus is null");
                    loadInterAd();
                }
            }
        }

    }

    /**
     * 1 - main banner; 2 - banner; 3 - express
     */

    private void loadBannerOrExpress(boolean isLast) {
        // Removes the head when the caller allows it, then reloads the kind named by the new head.
        // The load starts at once after a close and after 3 s after a failure. For example, if the
        // queue is [3] and the main banner fails, it becomes [3,1], the 3 is dropped, and the main
        // banner reloads after 3 s.
        testLog("loadBannerOrExpress:begin");

        // As in loadInterOrFull, a lone entry is kept, so a failure alone in the queue is retried.
        if(!isLast && bannerOrExpressList != null && bannerOrExpressList.size() > 1) {
            bannerOrExpressList.remove(0);
        }

        if(bannerOrExpressList == null || bannerOrExpressList.size() <=0) {
            return;
        }

        testLog("loadBannerOrExpress:bannerOrExpressList=" + bannerOrExpressList);
        Handler handler = new Handler();
        long loadTime = 3000;
        if(isLast) {
            loadTime = 0;
        }
        int loadType = bannerOrExpressList.get(0);

        // Codes other than 1, 2 and 3 schedule nothing.
        switch (loadType) {
            case 1: {//main banner
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the existing main-banner view and marks it loading so show calls
                        // wait.
                        isMainBannerLoading = true;
                        mMainBannerView.loadAd();
                    }
                }, loadTime);
            }
            break;
            case 2: {//banner
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the existing banner view and marks it loading so show calls and
                        // closes wait.
                        isBannerLoading = true;
                        mBannerView.loadAd();
                    }
                }, loadTime);
            }
            break;
            case 3: {//express
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The native ad is rebuilt completely, because loadExpressAd creates a new
                        // ATNative.
                        loadExpressAd();
                    }
                }, loadTime);
            }
            break;
        }
    }


    private void testLog(String logStr) {
        Log.i("adList", logStr);
    }

    private void updateLoadRewardTime() {
        loadRewardTime = System.currentTimeMillis();
    }

    /**
     * Builds "user_id" and "user_custom_data" for the current reward instance, and applies them
     * only while isServer is true. It does nothing while no instance exists.
     */
    private void setRewardLocalExtra(){
        if (mRewardVideoAd != null) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("user_id", userId);
            String customData = "";
            try {
                // If Adelegate.getStringFromTime throws an Exception or LinkageError, the error is
                // logged and the custom data falls back to an empty string, so the load still goes
                // ahead.
                customData = Adelegate.getStringFromTime();
            }catch (Exception | LinkageError e){
                Log.i("Exception",e.getMessage());
                e.getStackTrace();
            }
            extraMap.put("user_custom_data", customData);
            if(isServer) {
                mRewardVideoAd.setLocalExtra(extraMap);
            }
        }
    }

}
