package com.bravavik.android.view.util;

import android.os.Handler;

import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.GetRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseMaidianUtil;
import com.bravavik.android.base.util.FoxBaseTestUtils;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

/**
 * Reporting helpers. They upload event logs and send the exposure or click report URL held in ad
 * data. Failures are printed and swallowed, never rethrown.
 */
public class FoxViewMaidianUtils {
    private static final String TAG = "FoxViewMaidianUtils";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This does the same as logUpload(int, Map). A null map sends only the fields that build(i)
     * sets.
     */
    public static void activityLogUpload(final int i, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), map}, null, changeQuickRedirect, true, 2405, new Class[]{Integer.TYPE, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseMaidianUtil build = FoxBaseMaidianUtil.build(i);
            if (map != null) {
                build.set(map);
            }
            build.postDownload(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null dataBean returns at once. i picks the URL: 0 is exposure, 1 is click. Any other value
     * leaves it empty, and nothing is sent.
     */
    public static void doResponse(final int i, final FoxResponseBean.DataBean dataBean, final Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), dataBean, map}, null, changeQuickRedirect, true, 2402, new Class[]{Integer.TYPE, FoxResponseBean.DataBean.class, Map.class}, Void.TYPE).isSupported || dataBean == null) {
            return;
        }
        try {
            String str = "";
            if (i == 0) {
                str = dataBean.getReportExposureUrl();
            } else if (i == 1) {
                str = dataBean.getReportClickUrl();
            }
            if (FoxBaseCommonUtils.isEmpty(str)) {
                return;
            }
            FoxBaseLogger.jLog().d("FoxViewMaidianUtils——>doResponse——>logType:" + i + "——>url:" + str);
            ((GetRequest) OkGo.get(str).params(map)).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2407, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                }

                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUpload(final int i, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), map}, null, changeQuickRedirect, true, 2403, new Class[]{Integer.TYPE, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseMaidianUtil build = FoxBaseMaidianUtil.build(i);
            if (map != null) {
                build.set(map);
            }
            build.postDownload(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * i is passed to getABTest as a string, and i2 picks exposure (0) or click (1). A null
     * dataBean or an empty URL sends nothing.
     */
    public static void doResponse(int i, int i2, FoxResponseBean.DataBean dataBean, final Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2), dataBean, map}, null, changeQuickRedirect, true, 2401, new Class[]{Integer.TYPE, Integer.TYPE, FoxResponseBean.DataBean.class, Map.class}, Void.TYPE).isSupported || dataBean == null) {
            return;
        }
        try {
            String str = "";
            if (i2 == 0) {
                str = dataBean.getReportExposureUrl();
            } else if (i2 == 1) {
                str = dataBean.getReportClickUrl();
            }
            if (FoxBaseCommonUtils.isEmpty(str)) {
                return;
            }
            FoxBaseTestUtils.getABTest(String.valueOf(i));
            // A click URL carrying "preloading=1" is sent one second later instead of now, and the
            // return skips the immediate send. new Handler() binds to the calling thread's Looper.
            // On a thread without one it throws, the catch below takes it, and nothing is sent.
            if (str.contains("preloading=1") && i2 == 1) {
                // The inner Runnable needs an effectively final copy of the URL.
                final String finalMUrl = str;
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2406, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ((GetRequest) OkGo.get(finalMUrl).params(map)).execute(new StringCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(Response<String> response) {
                            }
                        });
                    }
                }, 1000L);
                return;
            }
            // Only the immediate path logs. The delayed click send is not logged.
            FoxBaseLogger.jLog().d("FoxViewMaidianUtils——>doResponse——>logType:" + i2 + "——>url:" + str);
            ((GetRequest) OkGo.get(str).params(map)).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only upload variant that hands a response bean to postDownload. The others pass
     * null.
     */
    public static void logUpload(int i, Map<String, String> map, FoxBaseSdkDsmLogRspBean foxBaseSdkDsmLogRspBean) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), map, foxBaseSdkDsmLogRspBean}, null, changeQuickRedirect, true, 2404, new Class[]{Integer.TYPE, Map.class, FoxBaseSdkDsmLogRspBean.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseMaidianUtil build = FoxBaseMaidianUtil.build(i);
            if (map != null) {
                build.set(map);
            }
            build.postDownload(foxBaseSdkDsmLogRspBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
