// Stand-in for a class of the Pangle download library (a download status listener).
package com.ss.android.download.api.download;

public interface DownloadStatusChangeListener {
}
