// Stand-in for the ad SDK's download popup: shows the download and opens its link (the first argument) when tapped.
package com.bravavik.android.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;

public class FoxBaseDownloadDialog extends BasePopupView {
    public FoxBaseDownloadDialog(final Activity activity, final String advertId, int type, final FoxBaseNewDownloadBean bean) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("下载");
        text.setBackgroundColor(0xFFFFFFFF);
        text.setOnClickListener(v -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertId)));
            dismiss();
        });
        setContent(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
