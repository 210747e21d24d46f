// Stand-in for the ad SDK's serving response ({"code","desc","data":{...}}).
package com.bravavik.android.view.video.bean;

import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;

public class FoxResponseBean {
    private String desc;
    private DataBean data;

    public String getDesc() { return desc; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String activityUrl;
        private String imageUrl;
        private String extTitle;
        private boolean visibleOfCloseButton;
        private boolean visibleOfIcon;
        private String reportExposureUrl;
        private String reportClickUrl;
        private boolean downloadAd;
        private int specType;
        private FoxBaseSdkDsmLogRspBean sdkDsmLogRsp;
        private Object advertSdkRsp;

        public String getActivityUrl() { return activityUrl; }
        public void setActivityUrl(String activityUrl) { this.activityUrl = activityUrl; }
        public String getImageUrl() { return imageUrl; }
        public String getExtTitle() { return extTitle; }
        public boolean isVisibleOfCloseButton() { return visibleOfCloseButton; }
        public boolean isVisibleOfIcon() { return visibleOfIcon; }
        public String getReportExposureUrl() { return reportExposureUrl; }
        public String getReportClickUrl() { return reportClickUrl; }
        public boolean getDownloadAd() { return downloadAd; }
        public int getSpecType() { return specType; }
        public FoxBaseSdkDsmLogRspBean getSdkDsmLogRsp() { return sdkDsmLogRsp; }
        public Object getAdvertSdkRsp() { return advertSdkRsp; }
    }
}
