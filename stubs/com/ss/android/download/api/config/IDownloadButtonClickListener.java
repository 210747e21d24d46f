// Stand-in for a class of the Pangle download library (a download button click listener).
package com.ss.android.download.api.config;

public interface IDownloadButtonClickListener {
}
