// Stand-in for the ad SDK's floating-page report beans (areas in percent of the screen, click data).
package com.bravavik.android.view.bean;

public class FloatWebBean {
    public static class AreaInfo {
        private float left;
        private float top;
        private float width;
        private float height;

        public float getLeft() { return left; }
        public float getTop() { return top; }
        public float getWidth() { return width; }
        public float getHeight() { return height; }
    }

    public static class ClickInfo {
        private String reportClickUrl;
        private String getActivityUrl;

        public String getReportClickUrl() { return reportClickUrl; }
        public String getGetActivityUrl() { return getActivityUrl; }
    }
}
