// Stand-in for a class of the Pangle download library (an ad download action).
package com.ss.android.download.api.download.a;

public class a {
}
