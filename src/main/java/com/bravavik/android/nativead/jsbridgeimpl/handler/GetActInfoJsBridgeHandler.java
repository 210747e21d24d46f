/*
 * Answers the page's "getActInfo" call with details of the ad given at construction. It copies
 * four URL fields from the ad's data into a new AdResponseBean.DataBean and URL-encodes each
 * non-empty one. It then serializes the bean to a JSON string and returns it through the reply
 * function.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseEncodeUtils;
import com.bravavik.android.base.util.FoxBaseGsonUtil;
import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.bean.AdResponseBean;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

/**
 * 获取当前活动信息
 */

public class GetActInfoJsBridgeHandler extends BaseJsBridgeHandler {

    /**
     * May be null, as when JsBridgeInject's Ad-less overload builds the handler list; callBack
     * then replies with an empty string.
     */
    private Ad mAd;

    public GetActInfoJsBridgeHandler(Ad ad, BaseJsBridgeWebView webView, H5CallBack mJsBridgeCallBack) {
        super(webView, mJsBridgeCallBack);
        mAd = ad;
    }

    @Override
    public void callBack(final JSONObject msg, CallBackFunction function) {
        Log.v(TAG, "====callBack=======" + function);
        // Without a reply function there is no one to answer, so the whole lookup is skipped.
        if (function != null){
            if (mAd != null && mAd.getData() != null) {
                AdResponseBean.DataBean info = new AdResponseBean.DataBean();
                // Empty fields are left at the new bean's default rather than encoded, so only
                // URLs the ad actually has are copied.
                if (!FoxBaseCommonUtils.isEmpty(mAd.getData().getActivityUrl())) {
                    info.setActivityUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getActivityUrl()));
                }
                if (!FoxBaseCommonUtils.isEmpty(mAd.getData().getReportClickUrl())) {
                    info.setReportClickUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getReportClickUrl()));
                }
                if (!FoxBaseCommonUtils.isEmpty(mAd.getData().getReportExposureUrl())) {
                    info.setReportExposureUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getReportExposureUrl()));
                }
                if (!FoxBaseCommonUtils.isEmpty(mAd.getData().getImageUrl())) {
                    info.setImageUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getImageUrl()));
                }
                function.onCallBack(FoxBaseGsonUtil.GsonString(info));
            }else{
                // With no ad or no ad data the reply is an empty string rather than JSON, so the
                // page has to handle both forms.
                function.onCallBack("");
            }
        }
    }

    @Override
    public String getName() {
        return "getActInfo";
    }
}
