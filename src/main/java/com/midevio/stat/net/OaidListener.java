/*
 * Copies identifiers from a supported supplier into a shared OaidResult and records the time
 * elapsed since startTime.
 */
package com.midevio.stat.net;

import com.midevio.stat.StatManager;
import com.midevio.stat.oaid.callback.OaidCallback;

public class OaidListener implements OaidCallback {
    public final OaidResult info;
    public final long startTime;

    public OaidListener(OaidResult info, long startTime) {
        this.info = info;
        this.startTime = startTime;
    }

    public void onIdsAvailable(OaidCallback.IdSupplier2 ids) {
        if (ids != null && ids.isSupported()) {
            info.oaid = ids.getOAID();
            info.vaid = ids.getVAID();
            info.aaid = ids.getAAID();
            OaidResult.setSupported(info, ids.isSupported());
        }
        // Time is recorded even when ids is null or unsupported, so a failed lookup still reports
        // its duration.
        info.takeMs = System.currentTimeMillis() - startTime;
        boolean started = StatManager.started;
    }
}
