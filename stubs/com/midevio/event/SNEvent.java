// Stand-in for the WuTong SDK's event types: user, ad-type, withdraw-channel and ad-platform values, and the TopOn ad-info readers.
package com.midevio.event;

import com.anythink.core.api.ATAdInfo;

public class SNEvent {
    public enum UserEvent {REGISTER, LOGIN}

    public enum AdType {REWARD_VIDEO, FULL_SCREEN_VIDEO, INTERSTITIAL, NATIVE, BANNER, SPLASH}

    public enum WithdrawChannel {WECHAT}

    /** The ad network that served an ad, by TopOn network firm id. */
    public static class AdPlatform {
        public final int networkFirmId;

        AdPlatform(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        @Override
        public String toString() {
            return "AdPlatform(" + networkFirmId + ")";
        }
    }

    public static String getTopOnRealAdId(ATAdInfo adInfo) {
        return adInfo.getNetworkPlacementId();
    }

    public static AdPlatform getTopOnRealAdPlatform(ATAdInfo adInfo) {
        return new AdPlatform(adInfo.getNetworkFirmId());
    }
}
