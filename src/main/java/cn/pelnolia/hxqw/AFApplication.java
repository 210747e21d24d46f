/*
 * Sets up the app process. On start it stores itself as a static singleton and reads channel and
 * key settings from the bundled serverList.json asset. It then offers SDK setup and event
 * reporting to other code. onCreate copies settings from the asset into public fields, and the
 * init methods read those fields, so they only work after onCreate has run. initSDK runs platform
 * SDK setup, then AppsFlyerLib, then ATSDK. sendEvent sends one event to AppsFlyerLib and
 * MobclickAgent, and also to TalkingDataGA when isCQPack is true.
 */
package cn.pelnolia.hxqw;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.anythink.network.toutiao.TTATInitManager;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.json.JSONException;
import org.json.JSONObject;

public class AFApplication extends MultiDexApplication {
    private static final String pelnoliaPackageName =  "cn.pelnolia.hxqw";
    private static final String dfwPackageName =  "com.chuanqu.gamejybwz";
    private static final String hsbwzPackageName1 =  "com.huangshibaoweizhan.cn";
    private static final String cbshzPackageName1 =  "com.chengbaoshouhuzhe.lucky.fun";
    private static final String ryzcPackageName =  "com.rongyaozhanchang.cn";
    private static final String wdysPackageName = "com.cmxcdh.cqsx1.cn";
    private static final String wtPackageName = "com.qmyqx.cn";
    private static final String cqPackageName = "com.chuanqu.hxqs";
    private static final String dnsPackName = "com.chuanqu.gamednjwf";

    private static final String CQ_AF_DEV_KEY = "YOUR_CQ_AF_DEV_KEY";
    private static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";
    private static final String DFW_UM_APP_KEY = "YOUR_DFW_UM_APP_KEY";
    private static final String CQ_UM_APP_KEY = "YOUR_CQ_UM_APP_KEY";
    private static final String NS_UM_APP_KEY = "YOUR_NS_UM_APP_KEY";
    /**
     * Filled from channel_identify in onCreate. It stays empty if the asset cannot be read or
     * parsed. UMConfigure, ATSDK and TalkingDataGA each receive it as the channel.
     */
    public String channelID = "";
    public String umengAppKey = "";
    private static final String cqAppKey = "YOUR_CQ_APP_KEY";
    private static final String dfwCpsKey = "YOUR_DFW_CPS_KEY";
    private static final String nsCpsKey = "YOUR_NS_CPS_KEY";
    /**
     * Attribution key that initAfSDK passes to AppsFlyerLib.init; nothing in this class reassigns
     * it.
     */
    private String devKey = AF_DEV_KEY;

    /**
     * Created only by initPlatformSDK on the isWTPack branch, so it is null before that. It is
     * non-null even when x1sdk_appId was empty and its initSDK was skipped.
     */
    public WuTongSDK wtSDK = null;
    /**
     * Set in onCreate, so getInstance returns null only before the Application has been created.
     */
    private static AFApplication instance;
    /**
     * Written by the background thread in sendByAliSDK after a successful session fetch; it stays
     * empty until then, or if the fetch fails.
     */
    public String aliSession = "";
    public String x1sdk_appId = "";

    public static AFApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NativeContext.setAppContext(this);

        // getFromAssets returns an empty string on any read error. The JSONObject constructor then
        // throws, and all three fields stay empty.
        String fromAssets = getFromAssets("game/resource/globleconfig/serverList.json");
        // config.get throws on a missing key, so the reads stop at the first absent one. If
        // channel_identify is absent, umengAppKey and x1sdk_appId are not read either.
        try {
            JSONObject config = new JSONObject(fromAssets);
            //渠道标识
            channelID = config.get("channel_identify").toString();
            //umengAppKey
            umengAppKey = config.get("umengAppKey").toString();
            x1sdk_appId = config.get("x1sdk_appId").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isCJPack reads and parses the same asset again. When it returns true, only the two log
        // lines are skipped, because the fields are already set.
        if (isCJPack()) return;
        Log.i("AFApplication","AFApplication onCreate");
        Log.i("0624","AFApplication onCreate" );
    }


    public String getChannelID() {
        return channelID;
    }


    /**
     * Returns an empty string when the native call throws an Exception or LinkageError.
     * UnsatisfiedLinkError and ExceptionInInitializerError, thrown when the Adelegate library
     * fails to load, are both LinkageErrors.
     */
    public String getAdString() {
        String str = "";
        try {
            str = Adelegate.getStringFromJni();
        } catch (Exception | LinkageError e) {
            Log.i("Exception", e.getMessage());
            e.getStackTrace();
        }
        return str;
    }

    public boolean isCQPack() {
        return false;
    }

    public  boolean isWDQSPack(){
        return false;
    }

    public boolean isWTPack() {
        if (isWTPack_qmyqx()) {
            return true;
        }
        return false;
    }

    /**
     * onCreate does not call this, so some caller must invoke it once the config fields are
     * loaded.
     */
    public void initSDK() {
        initPlatformSDK();
        initAfSDK();

        initToponSDK();
    }

    /**
     * Returns true only when adDataReport is exactly "1". An empty asset skips parsing and gives
     * false. A missing key leaves the value empty and returns false early. Any other value, such
     * as "0", also gives false.
     */
    public boolean isKsUp(){
        String fromAssets = getFromAssets("game/resource/globleconfig/serverList.json");
        String adDataReport = "";
        if (!fromAssets.equals("")) {
            try {
                JSONObject config = new JSONObject(fromAssets);
                //广告数据上报开关 adDataReport
                adDataReport = config.get("adDataReport").toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (adDataReport.equals("")) {
                return false;
            }
        }
        if (adDataReport.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * eventData[0] is the event name and the remaining entries are alternating keys and values. An
     * empty array throws ArrayIndexOutOfBoundsException on the first read.
     */
    public void sendEvent(String[] eventData) {
        // 事件名称
        String eventName = eventData[0];
        //事件参数键值对
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // Steps two at a time from index 1 and drops a trailing key that has no value. For
        // example, {"pay","amount","6","extra"} gives {amount=6} and ignores "extra".
        for (int i = 1; i < eventData.length; i+=2) {
            if (i+1 >= eventData.length) {
                break;
            }
            eventValues.put(eventData[i], eventData[i+1]);
        }
        //af上报事件
        AppsFlyerLib.getInstance().logEvent(this, eventName, eventValues);

        if(getInstance().isCQPack()){
            //talkingGA上报事件
            TalkingDataGA.onEvent(eventName, eventValues);
        }
        //um上报事件
        if (eventData.length>1) {
            // Taken whenever anything follows the name, even a lone key that produced an empty
            // map, as in {"open","src"}.
            MobclickAgent.onEventObject(this, eventName, eventValues);
        }else {
            MobclickAgent.onEvent(this,eventName);
        }

    }
    /**
     * Skips setup when isCQPack is true or onCreate read no umengAppKey. The key and channelID
     * therefore have to be loaded before this runs.
     */
    public void initUM(){
        if(isCQPack()) return;
        if (umengAppKey.equals("")) {
            return;
        }
        UMConfigure.init(this, umengAppKey, channelID, UMConfigure.DEVICE_TYPE_PHONE, null);

        //设置页面收集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);//支持多进程打点
    }

    /**
     * Initializes TalkingDataGA with channelID and registers an anonymous account keyed by the
     * device id.
     */
    private void initTalkingData() {
        String TalkingDataGAKey = "YOUR_TALKINGDATA_APP_ID";
        TalkingDataGA.init(this, TalkingDataGAKey, channelID);
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
    }



    /**
     * Picks at most one platform SDK: none when isCQPack is true, the device-security SDK when
     * isWDQSPack is true, otherwise WuTongSDK when isWTPack is true. WuTongSDK.initSDK is called
     * only when x1sdk_appId is non-empty.
     */
    public void initPlatformSDK() {

        if (getInstance().isCQPack()) {
            return;
        }

        if (getInstance().isWDQSPack()) {
            initALiSDK();
        } else if (getInstance().isWTPack()) {
            wtSDK = new WuTongSDK();
            if (!x1sdk_appId.equals("")) {
                wtSDK.initSDK(this, "",x1sdk_appId,wtPackageName);
            }
        }
    }

    /**
     * Channel and debug flags are set before ATSDK.init; the app id and key come from BuildConfig.
     */
    public void initToponSDK() {
        TTATInitManager.getInstance().setIsOpenDirectDownload(false);
        ATSDK.setNetworkLogDebug(false);
        ATSDK.setChannel(channelID);
        //检测sdk是否集成完毕
        ATSDK.integrationChecking(getApplicationContext());
        //topon appid, appkey
        ATSDK.init(this, BuildConfig.tpAppid, BuildConfig.tpAppKey);

    }

    public boolean isWTPack_qmyqx() {
        return true;
    }

    public boolean isFyPack() {
        return false;
    }

    /**
     * Skipped when isFyPack or isWDQSPack is true. The conversion listener only logs the
     * attribution data it receives. init registers the key and listener, and start then begins
     * tracking for this Application.
     */
    private void initAfSDK() {

        if (isFyPack()) {
            return;
        }
        if (isWDQSPack()) {
            return;
        }

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                for (String attrName : map.keySet()) {
                    Log.i("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                Log.i("LOG_TAG", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    Log.i("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.i("LOG_TAG", "error onAttributionFailure : " + s);
            }
        };

        AppsFlyerLib.getInstance().init(devKey, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().start(this);
    }

    //阿里设备安全 初始化sdk
    private void initALiSDK() {
        // The session fetch starts right after the SDK is initialized.
        SecurityDevice.getInstance().init(this, "YOUR_ALIYUN_DEVICE_APP_KEY", null);
        sendByAliSDK();
    }

    /**
     * 获取 session 前先等待 2500 毫秒
     */
    public void sendByAliSDK() {

        // Runs on a new thread so the 2500 ms wait does not block the caller. If the sleep is
        // interrupted, the exception is printed and the fetch still goes ahead.
        new Thread() {
            @Override
            public void run() {

                try {
                    sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SecuritySession session = SecurityDevice.getInstance().getSession();

                if (session != null) {

                    // Only code 10000 stores the session. Any other code, or a null session, is
                    // reported through MainActivity.nativeAndroid under the name
                    // sendByAliSDKError.
                    if (10000 == session.code) {
                        aliSession = session.session;

                    } else {
                        Log.e("AliyunDevice", "getSession error, code: " + session.code);
                        MainActivity.nativeAndroid.callExternalInterface("sendByAliSDKError","getSession error, code: " + session.code);
                    }
                } else {
                    Log.e("AliyunDevice", "getSession is null.");
                    MainActivity.nativeAndroid.callExternalInterface("sendByAliSDKError","getSession is null. ");
                }
            }
        }.start();
    }

    /**
     * Returns an empty string until the background fetch in sendByAliSDK has succeeded.
     */
    public String getAliSession() {
        return aliSession;
    }


    /**
     * Joins lines with no separator, so a file with the lines { and "a":1} becomes {"a":1}. Line
     * breaks are lost but the JSON still parses. Any failure, including a missing asset, returns
     * an empty string instead of throwing.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(fileName)))) {
            String line = "";

            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return Result;
    }

    /**
     * True when channel_identify is "dnjwfcj" or channel_type is "chunjin". For example,
     * {"channel_identify":"abc","channel_type":"chunjin"} gives true. An empty or missing
     * channel_identify returns false before channel_type is checked. A missing channel_type stays
     * empty, which gives false unless the identify rule matched.
     */
    public boolean isCJPack() {
        String fromAssets = getFromAssets("game/resource/globleconfig/serverList.json");
        String channelIdentify = "";
        String channelType = "";
        if (!fromAssets.equals("")) {
            try {
                JSONObject config = new JSONObject(fromAssets);
                //渠道标识
                channelIdentify = config.get("channel_identify").toString();
                //渠道类型
                channelType = config.get("channel_type").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (channelIdentify.equals("")) {
                return false;
            }
        }
        if (channelIdentify.equals("dnjwfcj")) {
            return true;
        }
        if (!channelType.equals("chunjin")) {
            return false;
        }
        return true;

    }

    /**
     * Null until initPlatformSDK has taken the WT branch.
     */
    public WuTongSDK getWtSDK() {
        return wtSDK;
    }
}
