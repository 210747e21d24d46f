/*
 * Wraps a ReloadStore built in the constructor, next to a public static slot for a shared holder.
 */
package com.midevio.x2.reload;

import com.midevio.x2.topon.reload.ReloadStore;

public class ReloadStoreHolder {
    public static ReloadStoreHolder instance;
    public ReloadStore reloadStore;

    public ReloadStoreHolder() {
        reloadStore = new ReloadStore();
    }

}
