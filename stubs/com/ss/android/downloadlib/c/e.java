// Stand-in for a class of the Pangle download library (a downloader depend).
package com.ss.android.downloadlib.c;

public class e {
}
