// Stand-in for the ad SDK's ad event listener (only its type is used).
package com.bravavik.android.nativead;

public interface AdCallBack {
}
