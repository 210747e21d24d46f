/*
 * Handles WeChat SDK results for login and sharing, which reach this activity through its launch
 * intent and are dispatched to onResp. A successful login either passes the code straight to the
 * script side through MainActivity.nativeAndroid, or exchanges it for an access_token and openid
 * and then fetches the user profile, which goes to MainActivity.setWXid. Share results,
 * cancellations and errors are reported through callExternalInterface events and toasts. The
 * activity shares static state with MainActivity (the IWXAPI, isInvite, tToast, nativeAndroid) and
 * finishes itself once a result has been handled.
 */
package cn.pelnolia.hxqw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.pelnolia.hxqw.AFApplication;
import cn.pelnolia.hxqw.MainActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /** WeChat's API server; a setting, so that the token and user-info requests can go elsewhere. */
    public static String apiUrl = "https://api.weixin.qq.com";
    /**
     * Set in onCreate after the intent is dispatched; read only in the user-info response
     * callback, which runs after two network round trips.
     */
    private MainActivity newMainActivity ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        handleIntent(getIntent());
        newMainActivity = MainActivity.getInstance();

    }

    private void handleIntent(Intent intent) {
        // Keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        IWXAPI iwxapi = MainActivity.getIwxapi();
        // With no IWXAPI registered yet, nothing is dispatched and onResp is not called.
        if (iwxapi != null) {
            iwxapi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq " + baseReq);
    }

    /**
     * 请求之后的回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp:begin");
        Log.d(TAG, "error_code:" + baseResp.errCode);

        int type = baseResp.getType();
        // The error code picks the outcome, and the response type then tells a login
        // (COMMAND_SENDAUTH) from a share (COMMAND_SENDMESSAGE_TO_WX).
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                    final String code = sendResp.code;
                    //判断code是否为空
                    if (code.isEmpty()) {
                        return;
                    }
                    Log.d(TAG, "WXloginCode received");
                    // In this packaging the raw code goes to the script side as setWXCode, and no
                    // token exchange happens on the device.
                    if(AFApplication.getInstance().isFyPack()){
                        MainActivity.nativeAndroid.callExternalInterface("setWXCode", code);
                        finish();
                        return;
                    }else{
                        // getAccessToken already enqueues its request asynchronously; this thread
                        // only starts that chain.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //获得access_token
                                getAccessToken(code);
                            }
                        }).start();
                    }
                }
                // A login response also falls through to here, but its type skips this block, so
                // finish() below closes the activity while the token requests are still running.
                if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    if(MainActivity.isInvite){
                        MainActivity.nativeAndroid.callExternalInterface("wxInviteSuccess", "");
                    }else{
                        MainActivity.tToast.showSToast("分享成功");
                        MainActivity.nativeAndroid.callExternalInterface("wxShareSuccess", "");
                    }
                    // Cleared after each successful share so that the next share is not reported
                    // as an invite.
                    MainActivity.isInvite = false;
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    MainActivity.tToast.showSToast("取消微信登录");
                    MainActivity.nativeAndroid.callExternalInterface("authorizeCancel", "");
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    MainActivity.tToast.showSToast("取消分享");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    MainActivity.tToast.showSToast("拒绝授权微信登录");
                    MainActivity.nativeAndroid.callExternalInterface("authorizeCancel", "");
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    MainActivity.tToast.showSToast("拒绝分享");
                }
                break;
            // Any other error code, for a login or a share, is reported as a failed login and
            // sends authorizeCancel.
            default:
                Log.d(TAG, "微信授权失败");
                finish();
                MainActivity.tToast.showSToast("微信授权失败");
                MainActivity.nativeAndroid.callExternalInterface("authorizeCancel", "");
                break;
        }
    }


    /**
     * 获取access_token
     */
    private void getAccessToken(String code) {
        Log.d(TAG, "getAccessToken begin");
        String path = apiUrl + "/sns/oauth2/access_token?appid=" + MainActivity.APP_ID +
                "&secret=" + MainActivity.APP_SECRET +
                "&code=" + code +
                "&grant_type=authorization_code";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(path).build();
        // OkHttp runs these callbacks on its own background threads, not on the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: 失败");
                finish();
                MainActivity.tToast.showSToast("微信授权失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String access_token = "";
                String openid = "";
                // The body is read into a string in one go; an OkHttp body can be consumed only
                // once.
                String responseData = response.body().string();
                Log.d(TAG, "请求微信服务器成功");
                try {
                    // getString throws when a key is absent, so a reply without openid or
                    // access_token takes the failure path below.
                    JSONObject jsonObject = new JSONObject(responseData);
                    openid = jsonObject.getString("openid");
                    access_token = jsonObject.getString("access_token");
                } catch (JSONException e) {
                    e.getStackTrace();
                    Log.d(TAG, "onResponse:error=" + e.getMessage());
                    finish();
                    MainActivity.tToast.showSToast("微信授权失败");
                    return;
                }
                // Reached only when both fields were parsed.
                getUserInfo(access_token, openid);
            }
        });
    }

    /**
     * 获取微信的个人信息
     */
    private void getUserInfo(String access_token, String openid) {
        Log.d(TAG, "getUserInfo begin");
        // Guards against fields that parsed but are empty strings.
        if (access_token.equals("") || openid.equals("")) {
            Log.e(TAG, "未获得token");
            finish();
            MainActivity.tToast.showSToast("未获得token");
            return;
        }
        // Uses the token and openid from the first request; the app secret is not sent here.
        String path = apiUrl + "/sns/userinfo?access_token=" + access_token +
                "&openid=" + openid;

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(path).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getUserInfo:onFailure:error=" + e.getMessage());
                finish();
                MainActivity.tToast.showSToast("获取用户信息失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.d(TAG, "getUserInfo:onResponse=" + responseData);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseData);
                } catch (JSONException e) {
                    e.getStackTrace();
                    Log.d(TAG, "onResponse:error=" + e.getMessage());
                    finish();
                    MainActivity.tToast.showSToast("获取用户信息失败");
                }
                // Hands the parsed profile to the MainActivity instance captured in onCreate.
                newMainActivity.setWXid(jsonObject);
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IWXAPI iwxapi = MainActivity.getIwxapi();
        iwxapi.handleIntent(intent, this);
    }
}
