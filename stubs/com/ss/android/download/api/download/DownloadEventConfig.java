// Stand-in for a class of the Pangle download library (a download event config).
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
}
