// Stand-in for the ad SDK's package-info bean (package, WeChat id, toast text, images).
package com.bravavik.android.view.video.bean;

import java.io.Serializable;
import java.util.Map;

public class FoxPackageBaen implements Serializable {
    private String packageName;
    private String toastDesc;
    private String wechatId;
    private Map<String, String> wechatImageMap;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getToastDesc() { return toastDesc; }
    public String getWechatId() { return wechatId; }
    public Map<String, String> getWechatImageMap() { return wechatImageMap; }
}
