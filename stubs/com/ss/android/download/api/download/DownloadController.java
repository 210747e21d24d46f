// Stand-in for a class of the Pangle download library (a download controller).
package com.ss.android.download.api.download;

public interface DownloadController {
}
