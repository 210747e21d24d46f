// Stand-in for the ad SDK's APK download bean handed to FoxDownloadDialog.
package com.bravavik.android.view.video.bean;

import java.io.Serializable;

public class NewDownloadBean implements Serializable {
    private String slotId;
    private String tmId;
    private String url;
    private String title;
    private String appIconUri;
    private String applicationName;
    private String desc;
    private String packageName;
    private int styleControl;

    public String getSlotId() { return slotId; }
    public String getTmId() { return tmId; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getAppIconUri() { return appIconUri; }
    public String getApplicationName() { return applicationName; }
    public String getDesc() { return desc; }
    public String getPackageName() { return packageName; }
    public int getStyleControl() { return styleControl; }
}
