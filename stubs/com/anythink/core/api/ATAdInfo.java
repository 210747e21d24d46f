// Stand-in for AnyThink/TopOn's ATAdInfo: the placement id, network firm id and eCPM of one ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final String networkPlacementId;
    private final int networkFirmId;
    private final double ecpm;

    public ATAdInfo(String networkPlacementId, int networkFirmId, double ecpm) {
        this.networkPlacementId = networkPlacementId;
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "ATAdInfo{" + networkPlacementId + "," + networkFirmId + "," + ecpm + "}";
    }
}
