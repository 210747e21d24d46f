/*
 * Renders ATSDK native ads into one reusable native_ad_item layout. createView inflates that
 * layout once and detaches it from any earlier parent before returning it. renderAdView then fills
 * two frames: express ads get only the SDK media view, and other ads get an icon plus either a
 * media view or a main image. Clickable views are collected for callers through getClickView.
 * setCloseView must be called before rendering for the close view to reach the ad's ExtraInfo.
 */
package cn.pelnolia.hxqw;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ExpressRender implements ATNativeAdRenderer<CustomNativeAd> {
    boolean isSelfHandleDownloadConfirm;
    View mCloseView;
    Context mContext;
    View mDevelopView;
    int mNetworkType;
    /**
     * Each render clears this same list instance, so a caller holding the list from getClickView
     * sees it emptied and refilled.
     */
    List<View> mClickView = new ArrayList<View>();
    List<View> mClickDownloadDirectViews = new ArrayList<View>();

    public ExpressRender(Context context) {
        this.mContext = context;
    }

    public void setWhetherSettingDownloadConfirmListener(boolean isSelfHandleDownloadConfirm) {
        this.isSelfHandleDownloadConfirm = isSelfHandleDownloadConfirm;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated once and then reused, so each renderer shows one ad at a time.
        if (this.mDevelopView == null) {
            this.mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        this.mNetworkType = networkType;
        // A View can have only one parent. Detaching it first prevents an IllegalStateException
        // when it is added to a new container.
        if (this.mDevelopView.getParent() != null) {
            ((ViewGroup) this.mDevelopView.getParent()).removeView(this.mDevelopView);
        }
        return this.mDevelopView;
    }

    /**
     * 渲染 view
     */
    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        ArrayList<View> customViewList = new ArrayList<View>();
        this.mClickView.clear();
        FrameLayout contentImageArea = (FrameLayout) view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout adImageArea = (FrameLayout) view.findViewById(R.id.native_ad_image);
        customNativeAd.setExtraInfo(new CustomNativeAd.ExtraInfo.Builder().setCloseView(this.mCloseView).setCustomViewList(customViewList).build());

        // Replaced rather than cleared, unlike mClickView, so a list obtained earlier keeps its
        // old contents.
        this.mClickDownloadDirectViews = new ArrayList<>();

        contentImageArea.removeAllViews();
        adImageArea.removeAllViews();
        // getWidth returns 0 if the frame has not been laid out yet.
        View adMediaView = customNativeAd.getAdMediaView(contentImageArea, contentImageArea.getWidth());
        Log.i("NativeDemoRender", "Ad Interaction type:" + (customNativeAd.getNativeAdInteractionType() == 1 ? "Application" : "UNKNOW"));
        // Express ads show only the media view. The icon area and close view are hidden, and the
        // media view fills the width with wrap-content height.
        if (customNativeAd.isNativeExpress()) {
            adImageArea.setVisibility(View.GONE);
            if (this.mCloseView != null) {
                this.mCloseView.setVisibility(View.GONE);
            }
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            contentImageArea.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return;
        }

        adImageArea.setVisibility(View.VISIBLE);
        if (this.mCloseView != null) {
            this.mCloseView.setVisibility(View.VISIBLE);
        }
        View adIconView = customNativeAd.getAdIconView();
        ATNativeImageView iconImageView = new ATNativeImageView(this.mContext);
        // Without a network-supplied icon view, an ATNativeImageView loads the icon URL and is
        // registered as clickable. A supplied icon view is added but not put in mClickView.
        if (adIconView == null) {
            adImageArea.addView(iconImageView);
            iconImageView.setImage(customNativeAd.getIconImageUrl());
            this.mClickView.add(iconImageView);
        } else {
            adImageArea.addView(adIconView);
        }
        // A media view fills the whole content area and ends rendering. Only when there is no
        // media view is the main image loaded and made clickable.
        if (adMediaView != null) {
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            contentImageArea.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return;
        }
        ATNativeImageView mainImageView = new ATNativeImageView(this.mContext);
        mainImageView.setImage(customNativeAd.getMainImageUrl());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainImageView.setLayoutParams(layoutParams);
        contentImageArea.addView(mainImageView, layoutParams);
        this.mClickView.add(mainImageView);
    }

    public List<View> getClickView() {
        return this.mClickView;
    }

    public void setCloseView(ImageView imageView) {
        this.mCloseView = imageView;
    }

    public List<View> getDownloadDirectViews() {
        return this.mClickDownloadDirectViews;
    }
}
