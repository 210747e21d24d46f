/*
 * Drives an APK download requested from a web page and reports its progress and outcome back to
 * that page by running TAHandler JavaScript functions in the WebView through loadUrl. One shared
 * instance holds the Context, WebView and slot id from the latest getInstance call.
 * dealCommonDownload first tries to open an already installed app or an already downloaded APK,
 * and only otherwise starts an okdownload task. Download callbacks feed callDownload, which turns
 * byte counts into a 0–100 percentage on the UI thread. On completion the APK is renamed and
 * handed to the system installer by openFile, which starts a scheduled poll. checkTask then
 * reports install complete or cancelled once the app is back in the foreground, using the package
 * name from getAppInfo or read from the APK.
 */
package com.bravavik.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseAppUtil;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.base.util.FoxBaseFileUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.video.bean.FoxPackageBaen;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PopLayerDownloadManage {
    /**
     * Handle passed to every PatchProxy.proxy call in this class; whenever the proxy result
     * reports isSupported, the method returns that result (or just returns) and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed codes; callDownload takes a sub type, and this class passes SUB_TYPE_DOWNLOAD while
     * fetching and SUB_TYPE_INSTALL once the file is complete.
     */
    public static final int TYPE = 157;
    public static final int SUB_TYPE_DOWNLOAD = 0;
    public static final int SUB_TYPE_INSTALL = 1;

    /**
     * These are static, so every getInstance call overwrites them and JavaScript callbacks go to
     * the most recent caller's WebView. After destroy nulls context and WebView, every
     * notification path is skipped because a null mContext is not an Activity.
     */
    private static Context mContext ;
    private static WebView mWebview;
    private static String mSlotId;

    /**
     * Set by dealCommonDownload before anything else; toOpenApp uses it to find the renamed APK
     * when no package name is known.
     */
    private static String mDownloadUrl ;

    /**
     * Package of the advertised app, filled by getAppInfo or read from a downloaded APK. If it is
     * null, toOpenApp cannot open an installed app and checkTask sends no install result.
     */
    private FoxPackageBaen mFoxPackageBaen;

    private DownloadTask mDownloadTask;


    // 状态码定义
    public static final int STATUS_DOWNLOADING = 1;
    /**
     * Sent to the page as the argument of TAHandler.downloadCompleted, while STATUS_DOWNLOADING
     * instead drives TAHandler.downloadProgress with a percentage.
     */
    public static final int STATUS_DOWNLOAD_COMPLETE = 2;
    public static final int STATUS_INSTALL_COMPLETE = 3;
    public static final int STATUS_INSTALL_CANCLE = 4;
    public static final int STATUS_DOWNLOAD_ERROR = 5;

    private String mOrderId;

    /**
     * Single-thread scheduler that polls after the installer is launched. openFile replaces it,
     * and checkTask shuts it down and clears it on its first foreground run.
     */
    private ScheduledExecutorService checkInstalled;

    /**
     * 单例对象
     */
    private static volatile PopLayerDownloadManage mInstance;

    private PopLayerDownloadManage() {
    }

    /**
     * 获取单例对象
     */
    public static PopLayerDownloadManage getInstance(Context context, WebView webView, String slotId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, webView, slotId}, null, changeQuickRedirect, true, 2153, new Class[]{Context.class, WebView.class, String.class}, PopLayerDownloadManage.class);
        if (proxyResult.isSupported) {
            return (PopLayerDownloadManage) proxyResult.result;
        }
        // Double-checked locking on the volatile field, so only one instance is created even under
        // concurrent first calls.
        if (mInstance == null) {
            synchronized (PopLayerDownloadManage.class) {
                if (mInstance == null) {
                    mInstance = new PopLayerDownloadManage();
                }
            }
        }
        // Runs on every call, not only the first, so the static context, WebView and slot id
        // always reflect the latest caller.
        init(context,webView,slotId);
        return mInstance;
    }

    private static void init(Context context,WebView webView, String slotId){
        mContext = context;
        mWebview = webView;
        mSlotId = slotId;
    }


    public void getAppInfo(String orderId) {
        if (PatchProxy.proxy(new Object[]{orderId}, this, changeQuickRedirect, false, 2154, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        mOrderId = orderId;
        // The request is asynchronous, and mFoxPackageBaen keeps its previous value until it
        // answers. Every failure path (null response, empty body, parse result null, exception,
        // error callback) resets it to null.
        OkGo.<String>get(FoxBaseUrl.BASE_SDK_URL_GG_INFO + orderId)
                .execute(new StringCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2163, new Class[]{Response.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            if (response != null && !FoxBaseCommonUtils.isEmpty(response.body())) {
                                FoxPackageBaen bean = FoxGsonUtil.GsonToBean(response.body(), FoxPackageBaen.class);
                                if (null != bean) {
                                    mFoxPackageBaen = bean;
                                } else {
                                    mFoxPackageBaen = null;
                                }
                            } else {
                                mFoxPackageBaen = null;
                            }
                        } catch (Exception e) {
                            mFoxPackageBaen = null;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2164, new Class[]{Response.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(response);
                        mFoxPackageBaen = null;
                    }
                });
    }


    /**
     * @description 逻辑处理
     */
    public void dealCommonDownload(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2155, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // An empty URL sends nothing to the page and leaves mDownloadUrl unchanged.
            if (FoxBaseCommonUtils.isEmpty(url)){
                return;
            }
            mDownloadUrl = url;
            // toInstallApp returns 3 when an installed app was opened, 2 when a finished APK was
            // found and the installer launched, and -1 otherwise. Any result other than -1 goes
            // straight to the page and no download starts.
            int installResult = toInstallApp(url);
            if (-1 != installResult) {
                downloadCompleted(installResult);
                return;
            }

            // The target file is MD5(url) + ".apk" in the "tm" download directory, so one URL
            // always maps to one file. After completion it is renamed to MD5(url) + "tm.apk",
            // which is the name toInstallApp and toOpenApp look for. Callbacks are delivered on
            // the UI thread, and three connections may fetch blocks in parallel.
            mDownloadTask = new DownloadTask.Builder(url, FoxBaseCommonUtils.getDownLoadPath("tm"), FoxBaseEncryptUtils.encryptMD5ToString(url) + ".apk")
                    .setMinIntervalMillisCallbackProcess(30)/* minimal intervals of callback */
                    .setPassIfAlreadyCompleted(false)/* whether skip downloading when there is a completed file. */
                    .setAutoCallbackToUIThread(true)
                    .setConnectionCount(3)
                    .setMinIntervalMillisCallbackProcess(300)
                    .build();

            // Tag key 1 holds the URL hash used in the file names.
            mDownloadTask.addTag(1, FoxBaseEncryptUtils.encryptMD5ToString(url));

            // The task is enqueued only when okdownload does not report it as already RUNNING, so
            // a repeated request for the same URL does not start a second transfer.
            if (StatusUtil.getStatus(mDownloadTask) != StatusUtil.Status.RUNNING) {
                // One-element array so the anonymous listener can keep a running byte total across
                // callbacks; taskEnd resets it to zero.
                final long[] increaseBytes = {0L};

                mDownloadTask.enqueue(new DownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void taskStart( @NonNull DownloadTask task) {
                        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 2165, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        //开始
                        callDownload(url,0,0,STATUS_DOWNLOADING,SUB_TYPE_DOWNLOAD);
                    }

                    @Override
                    public void fetchStart( @NonNull DownloadTask task,  int blockIndex,  long contentLength) {
                    }

                    @Override
                    public void connectStart( @NonNull DownloadTask task,  int blockIndex,  @NonNull Map<String, List<String>> requestHeaderFields) {
                    }

                    @Override
                    public void connectTrialStart( @NonNull DownloadTask task,  @NonNull Map<String, List<String>> requestHeaderFields) {
                    }

                    @Override
                    public void connectTrialEnd( @NonNull DownloadTask task,  int responseCode,  @NonNull Map<String, List<String>> responseHeaderFields) {
                    }

                    @Override
                    public void downloadFromBeginning( @NonNull DownloadTask task,  @NonNull BreakpointInfo info,  @NonNull ResumeFailedCause cause) {
                    }

                    @Override
                    public void downloadFromBreakpoint( @NonNull DownloadTask task,  @NonNull BreakpointInfo info) {
                    }

                    @Override
                    public void connectEnd( @NonNull DownloadTask task,  int blockIndex,  int responseCode,  @NonNull Map<String, List<String>> responseHeaderFields) {
                    }

                    @Override
                    public void fetchProgress( @NonNull DownloadTask task,  int blockIndex,  long increasedBytes) {
                        if (PatchProxy.proxy(new Object[]{task, new Integer(blockIndex), new Long(increasedBytes)}, this, changeQuickRedirect, false, 2166, new Class[]{DownloadTask.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            // increasedBytes is the delta for one block, so summing them gives the
                            // bytes fetched over all connections. If the breakpoint info has no
                            // positive total length, length stays 0 and callDownload sends nothing
                            // for this update.
                            BreakpointInfo currentInfo = StatusUtil.getCurrentInfo(task);
                            increaseBytes[0] += increasedBytes;
                            long length = 0;
                            if(null != currentInfo && currentInfo.getTotalLength() > 0){
                                length = currentInfo.getTotalLength();
                            }
                            callDownload(url,increaseBytes[0],length,STATUS_DOWNLOADING,SUB_TYPE_DOWNLOAD);

                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void fetchEnd( @NonNull DownloadTask task,  int blockIndex,  long contentLength) {
                    }

                    @Override
                    public void taskEnd( @NonNull DownloadTask task,  @NonNull EndCause cause,  @Nullable Exception realCause) {
                        if (PatchProxy.proxy(new Object[]{task, cause, realCause}, this, changeQuickRedirect, false, 2167, new Class[]{DownloadTask.class, EndCause.class, Exception.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            // The counter is reset and the task cancelled on every end cause,
                            // before the cause is inspected.
                            increaseBytes[0] = 0L;
                            if (task != null){
                                task.cancel();
                            }
                            if (null == cause){
                                return;
                            }
                            // Causes are matched by name containment. An ERROR end sends status 5
                            // and skips the install step, and causes that match neither ERROR nor
                            // COMPLETED send nothing.
                            if (cause.name().contains(EndCause.ERROR.name())){
                                //下载失败
                                callDownload(url,0,0,STATUS_DOWNLOAD_ERROR,SUB_TYPE_DOWNLOAD);
                                return;
                            }
                            if (cause.name().contains(EndCause.COMPLETED.name())){
                                // On this path callDownload ignores the 100/100 byte values and
                                // sends downloadCompleted('2'), before the installer is opened.
                                callDownload(url,100,100,STATUS_DOWNLOAD_COMPLETE,SUB_TYPE_INSTALL);
                                File apkTM = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(url) + ".apk");
                                if(null != apkTM && apkTM.exists()) {
                                    // Renaming marks the file as finished for later calls. If the
                                    // rename fails, the installer still opens the original
                                    // MD5(url).apk, but toInstallApp only looks for the renamed
                                    // name.
                                    boolean rename = FoxBaseFileUtils.rename(apkTM, FoxBaseEncryptUtils.encryptMD5ToString(url) + "tm" + ".apk");
                                    if(rename){
                                        File renameApk = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(url) + "tm" + ".apk");
                                        if (null != renameApk && renameApk.exists()) {
                                            // The application context is used here, which is why
                                            // openFile adds FLAG_ACTIVITY_NEW_TASK.
                                            openFile(FoxBaseUtils.getApp(), renameApk);
                                        }
                                    } else {
                                        openFile(FoxBaseUtils.getApp(), apkTM);
                                    }

                                }
                            }

                        }catch (Exception e){
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * Clears only the view references; the instance, URL, task and package info stay in place.
     */
    public static void destroy() {
        mContext = null;
        mWebview = null;
    }

    private boolean toOpenApp() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2156, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = false;

        // With no package name known, it is read from the renamed APK of the last download, if
        // that file exists. This reads mDownloadUrl, which dealCommonDownload sets just before
        // calling toInstallApp.
        if (null == mFoxPackageBaen || FoxBaseCommonUtils.isEmpty(mFoxPackageBaen.getPackageName())) {
            File apkTM = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mDownloadUrl) + "tm" + ".apk");
            if (null != apkTM && apkTM.exists()) {
                mFoxPackageBaen = GetApkInfo(mContext, apkTM.getAbsolutePath());//只是检测包名是否存在
            }
        }
        // An installed package is launched, and true tells toInstallApp to report
        // STATUS_INSTALL_COMPLETE.
        if (null != mFoxPackageBaen && !FoxBaseCommonUtils.isEmpty(mFoxPackageBaen.getPackageName()) && FoxBaseAppUtil.isAppInstall(FoxSDK.getContext(), mFoxPackageBaen.getPackageName())) {
            FoxBaseAppUtil.openOtherApp(FoxSDK.getContext(), mFoxPackageBaen.getPackageName());
            result = true;
        }

        return result;
    }

    private int toInstallApp(String downloadUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 2157, new Class[]{String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        try {
            if (toOpenApp()){
                return STATUS_INSTALL_COMPLETE;
            }
            // A launched app wins over a downloaded file. Without a context or URL, -1 tells the
            // caller to start a download.
            if (null == mContext || FoxBaseCommonUtils.isEmpty(downloadUrl)){
                return -1;
            }

            // An existing renamed APK means an earlier download for this URL finished, so the
            // installer is opened again instead of downloading.
            File apkNormal = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(downloadUrl) + "tm" + ".apk");
            if (null != apkNormal && apkNormal.exists()){
                openFile(mContext, apkNormal);
                return  STATUS_DOWNLOAD_COMPLETE;
            }

        } catch (Exception e) {
        }
        // Exceptions inside the try also end here, so they lead to a fresh download attempt.
        return -1;
    }

    /**
     * @description 通知接口
     */
    private void callDownload(final String url,final long currentByte,final long totalByte,final int state, final int subType) {
        if (PatchProxy.proxy(new Object[]{url, new Long(currentByte), new Long(totalByte), new Integer(state), new Integer(subType)}, this, changeQuickRedirect, false, 2158, new Class[]{String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Only STATUS_DOWNLOADING is reported as progress; every other state is passed through
            // as the downloadCompleted argument. Both kinds need an Activity context and a
            // WebView, and otherwise the update is dropped.
            if (state == STATUS_DOWNLOADING){
                // Sent at task start so the page shows 0% before any byte arrives.
                if (currentByte == 0  && totalByte == 0){
                    if (mContext instanceof Activity && mWebview != null){
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2168, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                mWebview.loadUrl("javascript:TAHandler.downloadProgress('0');");
                            }
                        });
                    }
                }
                // Updates with an unknown total, no bytes, or a count above the total are skipped.
                // For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25, sent as
                // downloadProgress('25'). Multiplying before dividing in long keeps the integer
                // result from dropping to 0.
                if (currentByte > 0 && totalByte > 0 && currentByte<=totalByte){
                    final int finalProgress = (int) ((currentByte * 100) / totalByte);
                    if (mContext instanceof Activity && mWebview != null){
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2169, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                mWebview.loadUrl(String.format("javascript:TAHandler.downloadProgress('%d');", finalProgress));
                            }
                        });
                    }
                }
            }else {
                // For example, state 5 becomes TAHandler.downloadCompleted('5').
                if (mContext instanceof Activity && mWebview != null){
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2170, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            mWebview.loadUrl(String.format("javascript:TAHandler.downloadCompleted('%d');",state));
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 安装apk
     */
    private void openFile(final Context context, final File file) {
        if (PatchProxy.proxy(new Object[]{context, file}, this, changeQuickRedirect, false, 2159, new Class[]{Context.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        // checkTask runs on the scheduler thread, not the UI thread.
        final Runnable checkTask = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2171, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                checkTask();
            }
        };
        if (context != null) {
            try {
                Intent intent = new Intent();
                //执行动作
                intent.setAction(Intent.ACTION_VIEW);
                //执行的数据类型
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
                    intent.putExtra("android.intent.extra.RETURN_RESULT", true);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                } else {
                    Uri data = FileProvider.getUriForFile(context, context.getPackageName() + ".foxbasefileprovider", file);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
                    intent.putExtra("android.intent.extra.RETURN_RESULT", true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Needed because the context may be the application context rather than an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Any earlier poll is stopped first, so only one checker runs at a time.
                if (checkInstalled != null) {
                    checkInstalled.shutdownNow();
                }
                // Without the app info the package name is read from the apk, so the check can
                // tell the outcome.
                if (null == mFoxPackageBaen) {
                    mFoxPackageBaen = GetApkInfo(context, file.getAbsolutePath());
                }
                checkInstalled = Executors.newSingleThreadScheduledExecutor();
                // The first check runs 2000 ms after the installer is launched, then one every 500
                // ms until checkTask stops it. If startActivity throws, the exception is swallowed
                // and no poll is scheduled.
                checkInstalled.scheduleAtFixedRate(checkTask, 2000, 500, TimeUnit.MILLISECONDS);
            } catch (Exception ignored) {
            }
        }

    }

    private void checkTask(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2160, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // While the app is still in the background, such as when the installer is on screen, the
        // check does nothing and polling continues. The first foreground run stops polling and
        // checks whether the package is now installed, sending 3 if it is and 4 if it is not.
        if (!FoxBaseCommonUtils.isBackground(FoxSDK.getContext())){
            checkInstalled.shutdownNow();
            checkInstalled = null;
            if (null != mFoxPackageBaen) {
                if (FoxBaseAppUtil.isAppInstall(FoxSDK.getContext(), mFoxPackageBaen.getPackageName())) {
                    downloadCompleted(STATUS_INSTALL_COMPLETE);
                } else {
                    downloadCompleted(STATUS_INSTALL_CANCLE);
                }
            }
        }
    }

    /**
     * 下载完成
     * @param statusCode 状态码
     */
    @SuppressLint("DefaultLocale")
    private void downloadCompleted(final int statusCode) {
        if (PatchProxy.proxy(new Object[]{ new Integer(statusCode)}, this, changeQuickRedirect, false, 2161, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This is called from the scheduler thread as well as the UI thread, so loadUrl is posted
        // through runOnUiThread, since WebView calls must happen on the UI thread.
        if (mContext instanceof Activity && mWebview != null){
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2172, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    mWebview.loadUrl(String.format("javascript:TAHandler.downloadCompleted('%d');", statusCode));
                }
            });
        }
    }

    private FoxPackageBaen GetApkInfo(Context context, String apkFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, apkFilePath}, this, changeQuickRedirect, false, 2162, new Class[]{Context.class, String.class}, FoxPackageBaen.class);
        if (proxyResult.isSupported) {
            return (FoxPackageBaen) proxyResult.result;
        }
        // The APK file is parsed without installing it. The result is null when the file cannot be
        // parsed, and only the package name is copied into the returned bean.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        FoxPackageBaen apkInfo = null;
        if (info != null) {
            apkInfo = new FoxPackageBaen();
            apkInfo.setPackageName(info.applicationInfo.packageName);
        }
        return apkInfo;
    }
}
