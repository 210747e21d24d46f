/*
 * Supplies a fallback JS bridge callback that only writes the returned data to the verbose log
 * under a fixed tag, unless a Robust patch handles the call first.
 */
package com.bravavik.android.nativead.jsbridgeimpl.impl;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.util.AdLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DefaultCallBackFunction implements CallBackFunction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public DefaultCallBackFunction() {
    }

    @Override
    public void onCallBack(String data) {
        // If an installed patch supports method id 1806, it replaces the whole body and nothing is
        // logged here.
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1806, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        AdLogUtils.vTag("DefaultCallBackFunction", "data====>" + data);
    }
}
