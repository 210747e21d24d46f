/*
 * Loads and shows three ad views for the game: two FoxWallView walls and one FoxStreamerView
 * banner. Each load method stores its view and ad id and attaches a FoxListener. On success the
 * listener hides the view, and on failure it queues the same load method again. The method then
 * starts the request. initTuiAForEgret exposes show and hide entry points to the game through
 * named external interfaces. A show call only acts once the matching loaded flag is true, and a
 * hide call uses the stored view, so a load method must run first. All three views share one
 * failure counter that picks the retry delay.
 */
package cn.pelnolia.hxqw;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.android.view.FoxStreamerView;
import com.bravavik.android.view.FoxWallView;
import com.bravavik.android.view.interfaces.FoxListener;

import org.egret.runtime.launcherInterface.INativePlayer;

public class TuiACollection {

    private final String TAG = "TuiACollection";

    /**
     * Set true only by the matching listener's onReceiveAd and set false on any failure; the show
     * methods check these before making a view visible.
     */
    private boolean isGameWallLoaded = false;
    private boolean isTXWallLoaded = false;
    private boolean isBannerWallLoaded = false;
    /**
     * The view fields are set by the load methods and reused by retries, show and hide calls; they
     * stay null until a load call gets a non-null view.
     */
    private FoxWallView mOxWallView = null;
    private FoxWallView mTXWallView = null;
    private FoxStreamerView mBannerWallView = null;
    /**
     * Ad ids from the latest load call; retries reload with these stored ids.
     */
    private int mOxAdId = 0;
    private int mTxAdId = 0;
    private int mBannerAdId = 0;
    /**
     * Device id reused by retries; only a non-null, non-empty argument replaces it, so a later
     * call with empty text keeps the earlier id.
     */
    private String mDeviceId = "";

    /**
     * One failure counter shared by all three views: a success on any of them resets it to zero,
     * and each retry delay is chosen from its value after the increment.
     */
    private int tuiaErrorCount = 0;

    /**
     * Set by initWall and used in both walls' onAdClick, so initWall must run before a click on
     * either wall is reported.
     */
    private MainActivity Mactivity;

    public void initWall(){
        Mactivity = MainActivity.getInstance();
    }

    /**
     * Registers six named entry points the game code can call. The three show entries pass their
     * string on as the position. The three hide entries ignore it and set the stored view to GONE,
     * which needs that view to have been set by a load call first.
     */
    public void initTuiAForEgret(){
        //展示游戏墙
        MainActivity.nativeAndroid.setExternalInterface("gameForShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                showGameWall(s);
            }
        });
        //隐藏游戏墙
        MainActivity.nativeAndroid.setExternalInterface("gameForHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mOxWallView.setVisibility(View.GONE);
            }
        });
        //展示TX墙
        MainActivity.nativeAndroid.setExternalInterface("txForShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                showTXWall(s);
            }
        });
        //隐藏TX墙
        MainActivity.nativeAndroid.setExternalInterface("txForHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mTXWallView.setVisibility(View.GONE);
            }
        });
        //展示Banner广告
        MainActivity.nativeAndroid.setExternalInterface("txTuiaBannerADShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                showTXWallBanner(s);
            }
        });
        //隐藏Banner广告
        MainActivity.nativeAndroid.setExternalInterface("txTuiaBannerADHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mBannerWallView.setVisibility(View.GONE);
            }
        });
    }
    //加载游戏墙
    public void loadWallView(int taId, FoxWallView wallView, String deviceId){
        // Loading only proceeds when isCQPack is true and isCJPack is false; otherwise nothing is
        // stored and no listener is attached.
        if(AFApplication.getInstance().isCJPack()){
            return;
        }
        if(!AFApplication.getInstance().isCQPack()){
            return;
        }
        if(wallView == null){
            return;
        }
        if(deviceId != null && !deviceId.equals("")){
            mDeviceId = deviceId;
        }
        // Stored before the request so the listener, retries and show or hide calls all act on
        // this view.
        mOxWallView = wallView;
        //加载广告
        mOxWallView.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                // Hiding the wall at once means it only appears through showGameWall.
                isGameWallLoaded = true;
                //默认收起
                mOxWallView.setVisibility(View.GONE);
                tuiaErrorCount = 0;
            }

            @Override
            public void onFailedToReceiveAd(int code, String s) {
                Log.i(TAG, "onFailedToReceiveAd:code=" + code + "; msg=" + s);
                isGameWallLoaded = false;
                // Backoff: the first three failures in a row retry after 1000 ms, and from the
                // fourth on (counter 4, 5, ...) each retry waits 10000 ms until some success
                // resets the counter. new Handler() binds to the calling thread's Looper, so this
                // callback needs a thread that has one.
                tuiaErrorCount++;
                if(tuiaErrorCount > 3){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry re-enters loadWallView with the stored id, view and device
                            // id, so it re-checks the pack flags, attaches a listener again and
                            // re-sends the request.
                            loadWallView(mOxAdId, mOxWallView, mDeviceId);
                        }
                    }, 10000);
                }else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadWallView(mOxAdId, mOxWallView, mDeviceId);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onLoadFailed() {
                //加载未完成
                Log.i(TAG, "onLoadFailed");
                isGameWallLoaded = false;
                // Same counting and delays as onFailedToReceiveAd.
                tuiaErrorCount++;
                if(tuiaErrorCount > 3){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadWallView(mOxAdId, mOxWallView, mDeviceId);
                        }
                    }, 10000);
                }else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadWallView(mOxAdId, mOxWallView, mDeviceId);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCloseClick() {
                Log.i(TAG, "onCloseClick");
            }

            @Override
            public void onAdClick() {
                Mactivity.adShowlogForCq("", 0);
            }

            @Override
            public void onAdExposure() {
                Log.i(TAG, "onAdExposure");
            }

            @Override
            public void onAdActivityClose(String s) {
                Log.i(TAG, "onAdActivityClose:" + s);
            }
        });
        // The id is stored even when it is not positive, so retries keep using it; only a positive
        // id starts a request. The request uses the deviceId argument, while retries pass
        // mDeviceId.
        mOxAdId = taId;
        Log.i(TAG, "loadWallView taId:" + taId);
        if(taId > 0){
            mOxWallView.loadAd(taId, deviceId);
        }
    }
    //加载TX墙
    public void loadTXWallView(int taId, FoxWallView wallView, String deviceId){
        if(AFApplication.getInstance().isCJPack()){
            return;
        }
        if(!AFApplication.getInstance().isCQPack()){
            return;
        }
        if(wallView == null){
            return;
        }
        if(deviceId != null && !deviceId.equals("")){
            mDeviceId = deviceId;
        }
        mTXWallView = wallView;
        //加载广告
        mTXWallView.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                //默认收起
                mTXWallView.setVisibility(View.GONE);
                isTXWallLoaded = true;
                tuiaErrorCount = 0;
            }

            @Override
            public void onFailedToReceiveAd(int code, String s) {
                Log.i(TAG, "onFailedToReceiveAd:code=" + code + "; msg=" + s);
                isTXWallLoaded = false;
                tuiaErrorCount++;
                if(tuiaErrorCount > 3){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallView(mTxAdId, mTXWallView, mDeviceId);
                        }
                    }, 10000);
                }else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallView(mTxAdId, mTXWallView, mDeviceId);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onLoadFailed() {
                //加载未完成
                Log.i(TAG, "onLoadFailed");
                isTXWallLoaded = false;
                tuiaErrorCount++;
                if(tuiaErrorCount > 3){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallView(mTxAdId, mTXWallView, mDeviceId);
                        }
                    }, 10000);
                }else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallView(mTxAdId, mTXWallView, mDeviceId);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCloseClick() {
                Log.i(TAG, "onCloseClick");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
                Mactivity.adShowlogForCq("", 0);
            }

            @Override
            public void onAdExposure() {
                Log.i(TAG, "onAdExposure");
            }

            @Override
            public void onAdActivityClose(String s) {
                Log.i(TAG, "onAdActivityClose:" + s);
            }
        });
        mTxAdId = taId;
        Log.i(TAG, "loadTXWallView taId:" + taId);
        if(taId > 0){
            mTXWallView.loadAd(taId, deviceId);
        }
    }
    //加载TX墙Banner
    public void loadTXWallBannerView(int taId, FoxStreamerView wallViewBanner, String deviceId){
        if(!AFApplication.getInstance().isCQPack()){
            return;
        }
        if(AFApplication.getInstance().isCJPack()){
            return;
        }
        if(wallViewBanner == null){
            return;
        }
        if(deviceId != null && !deviceId.equals("")){
            mDeviceId = deviceId;
        }
        mBannerWallView = wallViewBanner;
        //加载广告
        mBannerWallView.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                Log.i(TAG, "onReceiveAd");
                //默认收起
                mBannerWallView.setVisibility(View.GONE);
                isBannerWallLoaded = true;
                tuiaErrorCount = 0;
            }

            @Override
            public void onFailedToReceiveAd(int code, String s) {
                Log.i(TAG, "onFailedToReceiveAd:code=" + code + "; msg=" + s);
                isBannerWallLoaded = false;
                // A failure with code 40007 marks the banner unloaded but neither counts toward
                // the backoff nor schedules a retry. The banner then stays unloaded until
                // loadTXWallBannerView is called again.
                if (code == 40007) {
                    return;
                }
                tuiaErrorCount++;
                if(tuiaErrorCount > 3){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallBannerView(mBannerAdId, mBannerWallView, mDeviceId);
                        }
                    }, 10000);
                }else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallBannerView(mBannerAdId, mBannerWallView, mDeviceId);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onLoadFailed() {
                //加载未完成
                Log.i(TAG, "onLoadFailed");
                isBannerWallLoaded = false;
                tuiaErrorCount++;
                if(tuiaErrorCount > 3){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallBannerView(mBannerAdId, mBannerWallView, mDeviceId);
                        }
                    }, 10000);
                }else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTXWallBannerView(mBannerAdId, mBannerWallView, mDeviceId);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCloseClick() {
                Log.i(TAG, "onCloseClick");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
            }

            @Override
            public void onAdExposure() {
                Log.i(TAG, "onAdExposure");
            }

            @Override
            public void onAdActivityClose(String s) {
                Log.i(TAG, "onAdActivityClose:" + s);
            }
        });
        // Unlike the walls, only an id of exactly 0 skips the request here.
        mBannerAdId = taId;
        if(taId == 0){
            return;
        }
        mBannerWallView.loadAd(taId, deviceId);
    }

    /**
     * position is "x;y", with x taken as the right edge: x minus the layout width gives the left.
     * For example "500;200" with width 300 puts the view at left 200, top 200. Empty text or fewer
     * than two parts leaves the position as it was, and a non-numeric part makes Float.valueOf
     * throw NumberFormatException. Nothing happens until the wall has loaded.
     */
    public void showGameWall(String position){
        if(AFApplication.getInstance().isCJPack()){
            return;
        }
        if(!AFApplication.getInstance().isCQPack()){
            return;
        }
        if(isGameWallLoaded){
            if (!position.equals("")) {
                String[] pos = position.split(";");
                if (pos.length >= 2) {
                    String posX = pos[0];
                    String posY = pos[1];
                    ViewGroup.LayoutParams params = mOxWallView.getLayoutParams();
                    int width = params.width;
                    mOxWallView.setX(Float.valueOf(posX) - width);
                    mOxWallView.setY(Float.valueOf(posY));
                }
            }
            mOxWallView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same placement rule as showGameWall, applied to the second wall.
     */
    public void showTXWall(String position){
        if(AFApplication.getInstance().isCJPack()){
            return;
        }
        if(!AFApplication.getInstance().isCQPack()){
            return;
        }
        if(isTXWallLoaded){
            if (!position.equals("")) {
                String[] pos = position.split(";");
                if (pos.length >= 2) {
                    String posX = pos[0];
                    String posY = pos[1];
                    ViewGroup.LayoutParams params = mTXWallView.getLayoutParams();
                    int width = params.width;
                    mTXWallView.setX(Float.valueOf(posX) - width);
                    mTXWallView.setY(Float.valueOf(posY));
                }
            }
            mTXWallView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The banner show has no pack checks, only the loaded flag. Here the point is the bottom-right
     * corner: "720;1280" with a 600 by 100 layout puts the left edge at 120 and the top at 1180.
     */
    public void showTXWallBanner(String position){
        if(isBannerWallLoaded){
            if (!position.equals("")) {
                String[] pos = position.split(";");
                if (pos.length >= 2) {
                    String posX = pos[0];
                    String posY = pos[1];
                    ViewGroup.LayoutParams params = mBannerWallView.getLayoutParams();
                    int width = params.width;
                    int height = params.height;
                    mBannerWallView.setX(Float.valueOf(posX) - width);
                    mBannerWallView.setY(Float.valueOf(posY) - height);
                }
            }
            mBannerWallView.setVisibility(View.VISIBLE);
        }
    }
}
