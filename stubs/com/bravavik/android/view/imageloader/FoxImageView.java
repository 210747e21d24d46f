// Stand-in for the ad SDK's image view: shows a placeholder, then the image fetched over HTTP (kept in FoxImageCache).
package com.bravavik.android.view.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravavik.android.base.okgo.OkGo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class FoxImageView extends ImageView {
    private static final FoxImageCache CACHE = new FoxImageCache();
    private String mUrl;

    public FoxImageView(Context context) {
        super(context);
    }

    public FoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url, int placeholderRes) {
        mUrl = url;
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
            return;
        }
        Bitmap cached = CACHE.getBitmapFromMemCache(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        OkGo.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    final Bitmap bitmap = r.isSuccessful() ? BitmapFactory.decodeStream(r.body().byteStream()) : null;
                    if (bitmap != null) {
                        CACHE.addBitmapToCache(url, bitmap);
                        OkGo.runOnMain(() -> {
                            if (url.equals(mUrl)) {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }
        });
    }
}
