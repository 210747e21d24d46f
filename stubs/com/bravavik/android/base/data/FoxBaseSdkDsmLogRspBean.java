// Stand-in for the ad SDK's tracking ids bean, as the serving response carries it.
package com.bravavik.android.base.data;

import java.io.Serializable;

public class FoxBaseSdkDsmLogRspBean implements Serializable {
    private String dsm;
    private String consumerId;
    private String activityId;
    private String appId;
    private String orderId;
    private String slotId;

    public String getDsm() { return dsm; }
    public String getConsumerId() { return consumerId; }
    public String getActivityId() { return activityId; }
    public String getAppId() { return appId; }
    public String getOrderId() { return orderId; }
    public String getSlotId() { return slotId; }
}
