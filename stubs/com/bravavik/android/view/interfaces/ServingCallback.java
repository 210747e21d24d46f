// Stand-in for the ad SDK's serving callback: parses the serving response and reports its data or an error code.
package com.bravavik.android.view.interfaces;

import com.bravavik.android.base.exception.SDKErrorCode;
import com.bravavik.android.base.okgo.callback.Callback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.google.gson.Gson;

public abstract class ServingCallback extends Callback<FoxResponseBean> {
    private final boolean checkActivityUrl;

    /** @param checkActivityUrl when true, data without an activity URL is an error (202). */
    public ServingCallback(boolean checkActivityUrl) {
        this.checkActivityUrl = checkActivityUrl;
    }

    public abstract void onServingDataCorrect(FoxResponseBean.DataBean data);

    public abstract void onServingDataError(int code, String msg);

    @Override
    public FoxResponseBean convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().string(), FoxResponseBean.class);
    }

    @Override
    public void onSuccess(Response<FoxResponseBean> response) {
        FoxResponseBean bean = response.body();
        if (bean == null || bean.getData() == null) {
            onServingDataError(SDKErrorCode.API_ERROR_DATA, bean == null ? "返回数据为空" : bean.getDesc());
        } else if (checkActivityUrl && (bean.getData().getActivityUrl() == null || bean.getData().getActivityUrl().isEmpty())) {
            onServingDataError(SDKErrorCode.ACTIVITY_URL_INVALID, "activityUrl为空");
        } else {
            onServingDataCorrect(bean.getData());
        }
    }

    @Override
    public void onError(Response<FoxResponseBean> response) {
        onServingDataError(SDKErrorCode.REQUEST_ERROR, response.message());
    }
}
