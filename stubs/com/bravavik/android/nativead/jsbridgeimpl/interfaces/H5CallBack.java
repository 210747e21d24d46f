// Stand-in for the ad SDK's interface of page (H5) calls that the bridge handlers forward.
package com.bravavik.android.nativead.jsbridgeimpl.interfaces;

import org.json.JSONObject;

public interface H5CallBack {
    void modalClose(int webViewType, JSONObject jsonObject);

    void modalShow(int webViewType, JSONObject jsonObject);

    void initRewardWebView(int webViewType, JSONObject jsonObject);

    void btnClick(int webViewType, JSONObject jsonObject);

    void imgClick(int webViewType, JSONObject jsonObject);

    void hasNoTimes(int webViewType, JSONObject jsonObject);

    void userStartBtn(int webViewType, JSONObject jsonObject);

    void jump2Land(int webViewType, JSONObject jsonObject);

    void myPrize(int webViewType, JSONObject jsonObject);

    void changeActivity(int webViewType, JSONObject jsonObject);

    void setRewardShow(boolean isShow);

    void setLandPageShow(boolean isShow);
}
