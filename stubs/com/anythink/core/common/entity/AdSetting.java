// Stand-in for AnyThink's internal AdSetting: how an impression is counted (mode 2 after a delay, 3 at once).
package com.anythink.core.common.entity;

public class AdSetting {
    private final int impressionMode;
    private final long impressionDelay;

    public AdSetting(int impressionMode, long impressionDelay) {
        this.impressionMode = impressionMode;
        this.impressionDelay = impressionDelay;
    }

    public long getImpressionDelay() {
        return impressionDelay;
    }

    public int getImpressionMode() {
        return impressionMode;
    }
}
