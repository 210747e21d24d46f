// Stand-in for a class of the Pangle download library (a download model).
package com.ss.android.download.api.download;

public interface DownloadModel {
}
