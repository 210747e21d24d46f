// Stand-in for XPopup's popup callback.
package com.bravavik.android.base.util.xpopup.interfaces;

public interface XPopupCallback {
    void onShow();

    void onDismiss();
}
