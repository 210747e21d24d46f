// Stand-in for a class of the Pangle download library (an app download listener).
package com.ss.android.downloadlib.addownload;

public class k {
}
