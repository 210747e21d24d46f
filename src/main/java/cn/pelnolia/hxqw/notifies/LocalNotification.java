/*
 * Plain mutable holder for one local notification. Fields other than activityClassName start
 * non-null; fireDate defaults to the moment of construction, and repeatInterval counts seconds,
 * with zero or less meaning the alarm fires once.
 */
package cn.pelnolia.hxqw.notifies;

import java.util.Date;

/**
 * One local notification as MyNotification fills it in; LocalNotificationManager schedules it.
 */
public class LocalNotification {
    public String activityClassName;
    public String code = "";
    public Date fireDate = new Date();
    public int repeatInterval = 0;
    public String body = "";
    public String pushType = "";
    public String title = "";
    public int numberAnnotation = 0;
    public int iconResourceId = 0;
    public String soundKey = "";
    public boolean vibrate = false;
    public byte[] actionData = new byte[0];

    public LocalNotification(String activityClassName) {
        this.activityClassName = activityClassName;
    }
}
