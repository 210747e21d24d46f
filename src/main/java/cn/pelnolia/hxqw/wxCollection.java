/*
 * Bridges the Egret game engine to the WeChat open SDK: it registers three engine callbacks that
 * share links, starts WeChat login, and formats the returned user profile for the game. regToWX
 * must run first to create the static IWXAPI. initWxForEgret must run before any share or profile
 * call, because shareWX and setWXid use the activity it captures. Share callbacks pass
 * "url;description" strings, and wxPYQ sets a flag for its own shareWX call so the message goes to
 * the timeline instead of a chat.
 */
package cn.pelnolia.hxqw;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class wxCollection {
    /**
     * True only while the wxPYQ callback is inside shareWX; every callback clears it afterwards,
     * so later shares default to a chat.
     */
    private boolean isWXPYQ = false;
    private final String TAG="wxCollection";
    /**
     * Static so getNewIwxapi can hand the same instance to other classes; stays null until regToWX
     * runs.
     */
    private static IWXAPI iwxapi;   //定义一个全局IWXAPI的引用
    private MainActivity Mactivity;   //本活动

    /*初始化微信与白鹭引擎的桥接*/
    public void initWxForEgret() {
        Mactivity = MainActivity.getInstance();

        /***------------------------微聊分享通道-----------------------------***/
        MainActivity.nativeAndroid.setExternalInterface("wxShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {                //引擎回调这里
                if (s != null && !s.equals("")) {
                    // Only the first two parts are used, e.g. "u;d;x" gives url "u" and
                    // description "d", and "x" is dropped.
                    String[] params = s.split(";");
                    if (params.length >= 2) {
                        shareWX(params[0], params[1]);
                    } else
                        Log.e(TAG, "Share Content error");
                } else
                    Log.e(TAG, "Share Content is null");
                isWXPYQ = false;
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("wxInvite", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {                //引擎回调这里
                if (s != null && !s.equals("")) {
                    String[] params = s.split(";");
                    if (params.length >= 2) {
                        MainActivity.isInvite = true;
                        shareWX(params[0], params[1]);
                    } else
                        Log.e(TAG, "Share Content error");
                } else
                    Log.e(TAG, "Share Content is null");
                isWXPYQ = false;
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("wxPYQ", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {                //引擎回调这里
                isWXPYQ = true;
                if (s != null && !s.equals("")) {
                    String[] params = s.split(";");
                    if (params.length >= 2) {
                        shareWX(params[0], params[1]);
                    } else
                        Log.e(TAG, "Share Content error");
                } else
                    Log.e(TAG, "Share Content is null");
                isWXPYQ = false;
            }
        });
    }
    //------------------------微信部分-----------------------
    public void regToWX(Context context, String AppId) {
        // Replaces any earlier static instance; registerApp must follow so WeChat accepts requests
        // carrying this AppId.
        iwxapi = WXAPIFactory.createWXAPI(context, AppId, true); //初始化一个WXAPI实例
        iwxapi.registerApp(AppId); //将应用的appId注册到微信
    }

    //登录验证
    public void loginForWX(Context context) {
        // Without a registered instance, or with WeChat not installed, only a short toast is shown
        // and no request is sent.
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            //通过wxapi向微信终端发出请求
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(context, "您未安裝微信客戶端或未登录微信", Toast.LENGTH_SHORT).show();
        }
    }

    /*微信核心分享通道*/
    private void shareWX(String url, String description) {
        Log.i(TAG, "shareWX");

        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = Mactivity.getString(R.string.app_name);
            msg.description = description;
            // The title comes from the app name resource and the thumbnail from the icon_dns
            // drawable, both through Mactivity, so initWxForEgret must have set it.
            msg.setThumbImage(BitmapFactory.decodeResource(Mactivity.getResources(),R.drawable.icon_dns));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Prefixing "webpage" to the current millisecond time gives the request its own
            // transaction id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            if (isWXPYQ)
                req.scene = SendMessageToWX.Req.WXSceneTimeline;        //分享朋友圈
            else
                req.scene = SendMessageToWX.Req.WXSceneSession;         //分享到好友
            String OpenId_Brief = Mactivity.getOpenId();
            // The stored open id is cut to the part between its sixth character and its last: for
            // "abcdefXYZ!", the substring from index 6 to length-1 is "XYZ". A string shorter than
            // seven characters makes substring throw.
            if (OpenId_Brief != null && !OpenId_Brief.equals(""))
                req.userOpenId = OpenId_Brief.substring(6, OpenId_Brief.length() - 1);
            iwxapi.sendReq(req);
        } else {
            MainActivity.tToast.showSToast("您未安裝微信客戶端或未登录微信");
        }
    }

    /*绑定微信用户*/
    public void setWXid(JSONObject wxJSON, Context context) {
        if (wxJSON != null) {
            String wxUserInfo = "";
            String OpenId = "";
            String NickName = "";
            String Sex = "";
            String HeadImgUrl = "";
            String unionid = "";
            //解析返回数据
            try {
                // getString throws JSONException when a key is missing, so province, city, country
                // and privilege are read only to require that they exist; any missing key skips
                // everything after it, including setOpenId and the login event.
                OpenId = wxJSON.getString("openid");
                NickName = wxJSON.getString("nickname");
                Sex = wxJSON.getString("sex");
                wxJSON.getString("province");
                wxJSON.getString("city");
                wxJSON.getString("country");
                HeadImgUrl = wxJSON.getString("headimgurl");
                wxJSON.getString("privilege");
                unionid = wxJSON.getString("unionid");

                // The open id saved here is the one shareWX later reads for userOpenId.
                Mactivity.setOpenId(OpenId);
                MainActivity.getInstance().loginEvent(1);


                // Fields are joined with "|*|" in the order openid, nickname, headimgurl, sex,
                // unionid, and an empty field still gets its separator, so there are always four.
                // For example, openid "o1", empty nickname, headimgurl "h", sex "1" and unionid
                // "u" give "o1|*||*|h|*|1|*|u".
                wxUserInfo+=OpenId;
                Mactivity.setNickname(NickName);
                if (Sex != null && !Sex.equals(""))
                    Mactivity.setSex(Integer.parseInt(Sex));
                if(!NickName.equals(""))
                    wxUserInfo+="|*|" + NickName;
                else
                    wxUserInfo+="|*|";
                if(!HeadImgUrl.equals(""))
                    wxUserInfo+="|*|" + HeadImgUrl;
                else
                    wxUserInfo+="|*|";
                if(!Sex.equals(""))
                    wxUserInfo+="|*|" + Sex;
                else
                    wxUserInfo+="|*|";
                if(!unionid.equals(""))
                    wxUserInfo+="|*|" + unionid;
                else
                    wxUserInfo+="|*|";
                // Only a fully read user info reaches the game; after a JSONException nothing is
                // sent.
                MainActivity.nativeAndroid.callExternalInterface("setWXCode", wxUserInfo);
            } catch (JSONException e) {
                e.getStackTrace();
                
                Log.i("MainActivity", "onResponse:error=" + e.getMessage());
            }
        }
    }

    private String buildTransaction(final String type) {        //生成唯一的请求标识
        //type用来区分分享类型，如'text','music','webpage'

        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static IWXAPI getNewIwxapi() {
        return iwxapi;
    }

    /**
     * Scans every installed package for "com.tencent.mm" and returns false when none matches or
     * the list is null.
     */
    public static boolean isWeixinAvilible(Context context) // 判断是否安装微信客户端
    {
        final PackageManager packageManager = context.getPackageManager(); //获取包管理
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); //获取所有已安装程序的包信息
        if (pinfo != null) { //判断获取到的包信息是否为空
            for (int i = 0; i < pinfo.size(); i++) { //循环去找是否有微信包名
                final String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
