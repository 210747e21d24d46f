// Stand-in for a class of the Pangle download library (an ad download helper).
package com.ss.android.downloadad.api;

public class b {
}
