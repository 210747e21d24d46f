// Stand-in for AnyThink/TopOn's image view for native ad images: keeps the image URL it is given.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    /**
     * Keeps the URL only; the SDK loads the image.
     */
    public void setImage(String url) {
        setContentDescription(url);
    }
}
