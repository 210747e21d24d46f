// Stand-in for a class of the Pangle download library (the download API).
package com.ss.android.download.api;

public interface a_2 {
}
