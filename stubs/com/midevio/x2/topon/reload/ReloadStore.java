// Stand-in for WuTong's ReloadStore: an empty store of ad reloads.
package com.midevio.x2.topon.reload;

public class ReloadStore {
}
