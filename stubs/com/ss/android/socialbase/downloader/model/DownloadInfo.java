// Stand-in for a class of the Pangle download library (a download record).
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
}
