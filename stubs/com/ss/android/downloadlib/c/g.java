// Stand-in for a class of the Pangle download library (an app download config).
package com.ss.android.downloadlib.c;

public class g {
}
