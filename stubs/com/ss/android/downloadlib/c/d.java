// Stand-in for a class of the Pangle download library (a download cache sync listener).
package com.ss.android.downloadlib.c;

public class d {
}
