// Stand-in for a class of the Pangle download library (a download config listener).
package com.ss.android.download.api.config;

public interface u {
}
