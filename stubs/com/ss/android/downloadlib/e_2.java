// Stand-in for a class of the Pangle download library (the download API implementation).
package com.ss.android.downloadlib;

public class e_2 implements com.ss.android.download.api.a_2 {
}
