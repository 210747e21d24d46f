// Stand-in for AnyThink's internal AdOffer: the ad's setting and its state (2 = not to be shown, 4 = end state).
package com.anythink.core.common.entity;

public class AdOffer {
    public AdSetting setting;
    public int status;
}
