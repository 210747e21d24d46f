// Stand-in for a class of the Pangle download library (the ad download API).
package com.ss.android.downloadad.api;

public class a_2 {
}
