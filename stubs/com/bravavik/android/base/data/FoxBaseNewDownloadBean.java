// Stand-in for the ad SDK's download-popup bean.
package com.bravavik.android.base.data;

import java.io.Serializable;

public class FoxBaseNewDownloadBean implements Serializable {
    private final String advertId;
    private final String url;
    private final String packageName;
    private final Object advertSdkRsp;
    private final FoxBaseSdkDsmLogRspBean sdkDsmLogRsp;

    public FoxBaseNewDownloadBean(String advertId, String url, String packageName, Object advertSdkRsp,
                                  FoxBaseSdkDsmLogRspBean sdkDsmLogRsp) {
        this.advertId = advertId;
        this.url = url;
        this.packageName = packageName;
        this.advertSdkRsp = advertSdkRsp;
        this.sdkDsmLogRsp = sdkDsmLogRsp;
    }
}
