// Stand-in for the ad SDK's floating-ad activity lookup response ({"data":{"activityUrl":..,"activityMark":..}}).
package com.bravavik.android.base.data;

public class FoxFloatWebActivityBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String activityUrl;
        private int activityMark;

        public String getActivityUrl() { return activityUrl; }
        public int getActivityMark() { return activityMark; }
    }
}
