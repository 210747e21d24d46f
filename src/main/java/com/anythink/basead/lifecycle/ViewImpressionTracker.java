/*
 * Decides when an ad view counts as seen and reports it through ImpressionCallback.onShown, posted
 * via SdkManager. The offer's settings choose the mode: mode 2 starts a pausable timer in start()
 * and, when it fires, reports only if the view is attached and shown, while mode 3 reports at once
 * from checkVisible(). Activity lifecycle callbacks registered on the Application pause the timer
 * when the tracked activity pauses and restart it on resume. They are unregistered when that
 * activity is destroyed or when stop() is called. Offer status 2 suppresses reports, and status 4
 * lets every activity's events drive the timer.
 */
package com.anythink.basead.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.anythink.basead.PausableTimer;
import com.anythink.basead.SimpleActivityLifecycleCallbacks;
import com.anythink.core.common.base.SdkManager;
import com.anythink.core.common.entity.AdOffer;
import com.anythink.core.common.entity.AdSetting;
import com.anythink.core.common.report.ErrorReporter;

/**
 * 查看印象生命周期跟踪
 */
public final class ViewImpressionTracker {

    private View view;

    private AdOffer offer;

    private ImpressionCallback callback;

    PausableTimer timer;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Set by start(); after that, a resume calls start() again.
     */
    private boolean started = false;

    /**
     * The first activity resumed after construction while the offer is not in status 4; its pause,
     * resume and destroy events control the timer.
     */
    private Activity resumedActivity = null;


    public ViewImpressionTracker(View v, AdOffer offer, ImpressionCallback callback) {
        this.view = v;
        this.offer = offer;
        this.callback = callback;

        // Registering callbacks needs an Application, so the SDK's context is used when the view's
        // application context is not one.
        Context appC = v.getContext().getApplicationContext();
        if (!(appC instanceof Application)) {
            appC = SdkManager.getInstance().getContext();
        }
        final Context context = appC;
        /**
         * 注册生命周期回调接口
         */
        lifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity act) {
                // 记录第一个恢复的activity
                if (resumedActivity == null && !isEndState()) {
                    resumedActivity = act;
                }

                // In status 4, resumes of other activities also restart the timer.
                if (resumedActivity == act) {
                    /**
                     * activity恢复时，若已开始则重新计时
                     */
                    resumeIfStarted();
                } else if (isEndState()) {
                    resumeIfStarted();
                }
            }

            @Override
            public void onActivityPaused(Activity act) {
                if (resumedActivity == act) {
                    /**
                     * 如果是activity pause，立即暂停计时
                     */
                    pause();
                } else if (isEndState()) {
                    pause();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clearing the field keeps stop() from unregistering a second time.
                if (resumedActivity == activity || isEndState()) {
                    if (lifecycleCallbacks != null) {
                        ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                        lifecycleCallbacks = null;
                    }
                }
            }
        };

        // A registration failure is reported, not thrown; the timer then runs without lifecycle
        // pauses.
        try {
            ((Application) appC).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception e) {
            ErrorReporter.report("Error", "Error, cannot registerActivityLifecycleCallbacks here!", SdkManager.getInstance().getReportInfo());
        }

        AdSetting config = this.offer.setting;
        // The delay comes from the offer's settings, and on expiry visibility is checked rather
        // than assumed.
        timer = new PausableTimer(config.getImpressionDelay(), new Runnable() {
            @Override
            public void run() {
                checkAndShow(false);
            }
        });
    }


    public final void start() {
        started = true;
        AdSetting config = offer.setting;
        // A negative delay leaves the timer unstarted in mode 2, and any other mode never starts
        // it here.
        if (config.getImpressionMode() == 2 && config.getImpressionDelay() >= 0) {
            timer.start();
        }
    }

    public final void stop() {
        if (lifecycleCallbacks != null) {
            ((Application) SdkManager.getInstance().getContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        timer.cancel();
    }

    private boolean isEndState() {
        return offer.status == 4;
    }

    public final void checkVisible() {
        AdSetting config = offer.setting;
        if (config.getImpressionMode() == 3) {
            checkAndShow(true);
        }
    }

    private void resumeIfStarted() {
        if (started) {
            start();
        }
    }

    private void pause() {
        timer.pause();
    }

    private void checkAndShow(boolean immediately) {
        // Status 2 blocks both the immediate and the timed report.
        if (offer.status == 2) {
            return;
        }
        if (immediately) {
            notifyShown();
        } else {
            // The view needs a parent, and isShown() requires it and all its ancestors to be
            // visible.
            if (view != null && view.getParent() != null) {
                if (view.isShown()) {
                    notifyShown();
                }
            }
        }
    }

    private void notifyShown() {
        if (callback != null) {
            // onShown is posted through SdkManager rather than called on the current thread.
            SdkManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onShown();
                }
            });

        }
    }

    public interface ImpressionCallback {
        void onShown();
    }
}
