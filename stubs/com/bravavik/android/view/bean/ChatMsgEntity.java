// Stand-in for the ad SDK's chat message bean.
package com.bravavik.android.view.bean;

public class ChatMsgEntity {
    private boolean msgType;
    private String date;
    private String name;
    private String text;
    private String link1;
    private String link2;
    private String link3;
    private String imageUrl;

    public boolean getMsgType() { return msgType; }
    public String getDate() { return date; }
    public String getName() { return name; }
    public String getText() { return text; }
    public String getLink1() { return link1; }
    public String getLink2() { return link2; }
    public String getLink3() { return link3; }
    public String getImageUrl() { return imageUrl; }
}
