/*
 * Reports ad and activity events in two ways. The logUpload and activityLogUpload methods build a
 * record with FoxBaseMaidianUtil.build(type), copy in the caller's map, and hand it to
 * postDownload, sometimes with a response bean. The doResponse overloads instead read an exposure
 * or click reporting URL from an ad data bean. They then send a GET request through OkGo with the
 * map as parameters and ignore the reply. The four-argument doResponse also runs an A/B test
 * lookup and holds back click reports on preloading URLs for one second. Every method prints and
 * swallows its exceptions, so callers never see a failure.
 */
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

public class FoxViewMaidianUtils {
    private static final String TAG = "FoxViewMaidianUtils";
    /**
     * Static hook checked by each PatchProxy.proxy call; a true isSupported result skips the
     * method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This does the same as logUpload(int, Map). A null map sends only the fields that build(type)
     * sets.
     */
    public static void activityLogUpload(final int type, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), map}, null, changeQuickRedirect, true, 2405, new Class[]{Integer.TYPE, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseMaidianUtil build = FoxBaseMaidianUtil.build(type);
            if (map != null) {
                build.set(map);
            }
            // Passing null sends the record with no response bean; the three-argument logUpload is
            // the variant that supplies one.
            build.postDownload(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null dataBean returns at once. logType picks the URL: 0 is exposure, 1 is click. Any other
     * value leaves it empty, and nothing is sent.
     */
    public static void doResponse(final int logType, final FoxResponseBean.DataBean dataBean, final Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(logType), dataBean, map}, null, changeQuickRedirect, true, 2402, new Class[]{Integer.TYPE, FoxResponseBean.DataBean.class, Map.class}, Void.TYPE).isSupported || dataBean == null) {
            return;
        }
        try {
            String url = "";
            if (logType == 0) {
                url = dataBean.getReportExposureUrl();
            } else if (logType == 1) {
                url = dataBean.getReportClickUrl();
            }
            if (FoxBaseCommonUtils.isEmpty(url)) {
                return;
            }
            // The map entries become request parameters, and the request is fire-and-forget:
            // success is ignored, so the caller learns nothing about delivery.
            FoxBaseLogger.jLog().d("FoxViewMaidianUtils——>doResponse——>logType:" + logType + "——>url:" + url);
            ((GetRequest) OkGo.get(url).params(map)).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2407, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Defers to StringCallback's own error handling; the reply body is never read.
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

    /**
     * Exceptions from build, set or postDownload are printed and dropped, so the caller cannot
     * tell whether the record went out.
     */
    public static void logUpload(final int type, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), map}, null, changeQuickRedirect, true, 2403, new Class[]{Integer.TYPE, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseMaidianUtil build = FoxBaseMaidianUtil.build(type);
            if (map != null) {
                build.set(map);
            }
            build.postDownload(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * testId is passed to getABTest as a string, and logType picks exposure (0) or click (1). A
     * null dataBean or an empty URL sends nothing.
     */
    public static void doResponse(int testId, int logType, FoxResponseBean.DataBean dataBean, final Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Integer(testId), new Integer(logType), dataBean, map}, null, changeQuickRedirect, true, 2401, new Class[]{Integer.TYPE, Integer.TYPE, FoxResponseBean.DataBean.class, Map.class}, Void.TYPE).isSupported || dataBean == null) {
            return;
        }
        try {
            String url = "";
            if (logType == 0) {
                url = dataBean.getReportExposureUrl();
            } else if (logType == 1) {
                url = dataBean.getReportClickUrl();
            }
            if (FoxBaseCommonUtils.isEmpty(url)) {
                return;
            }
            // Runs for every non-empty URL, before the send path is chosen; testId is passed in
            // string form, so 7 becomes "7".
            FoxBaseTestUtils.getABTest(String.valueOf(testId));
            // Click reports on preloading URLs wait 1000 ms before the GET is sent; exposure
            // reports and all other URLs go out at once below.
            if (url.contains("preloading=1") && logType == 1) {
                // The local variable url is reassigned above, so it is copied into a final local
                // that the anonymous Runnable can capture.
                final String finalMUrl = url;
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; otherwise the constructor throws, the catch prints the error, and
                // no report is sent.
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
                // Returns so that the same click is not also sent immediately below; this delayed
                // path writes no debug log line.
                return;
            }
            FoxBaseLogger.jLog().d("FoxViewMaidianUtils——>doResponse——>logType:" + logType + "——>url:" + url);
            ((GetRequest) OkGo.get(url).params(map)).execute(new StringCallback() {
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
     * Unlike the two-argument form, this hands foxBaseSdkDsmLogRspBean to postDownload instead of
     * null; a null map still sends the record with only the fields set by build(type).
     */
    public static void logUpload(int type, Map<String, String> map, FoxBaseSdkDsmLogRspBean foxBaseSdkDsmLogRspBean) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), map, foxBaseSdkDsmLogRspBean}, null, changeQuickRedirect, true, 2404, new Class[]{Integer.TYPE, Map.class, FoxBaseSdkDsmLogRspBean.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseMaidianUtil build = FoxBaseMaidianUtil.build(type);
            if (map != null) {
                build.set(map);
            }
            build.postDownload(foxBaseSdkDsmLogRspBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
