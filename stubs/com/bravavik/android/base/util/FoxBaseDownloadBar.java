// Stand-in for the ad SDK's download progress bar.
package com.bravavik.android.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FoxBaseDownloadBar extends ProgressBar {
    public FoxBaseDownloadBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void reset() {
        setProgress(0);
    }
}
