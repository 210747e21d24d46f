// Stand-in for the ad SDK's controller of an in-page activity popup (implemented by view.PopupActivityDialog).
package com.bravavik.android.nativead;

public interface PopupActivityController {
    void popupClose();

    void jump2Land(String url);
}
