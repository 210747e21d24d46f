/*
 * Shows a dialog that takes one app, described by a NewDownloadBean in its arguments, through
 * three steps: download, install and open. initView, onResume and the main button each check in
 * the same order. If the package is installed, the dialog offers to open it. Otherwise, if a
 * finished APK named from the MD5 of the URL exists, it offers install; if not, dealDownload
 * starts or joins an okdownload task. The download listener sends start, progress, error and
 * completion back through setUI, which redraws every view for one state on the UI thread and
 * records that state in mType. postDownload and postDataCheck report the steps along the way.
 */
package com.bravavik.android.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseAppUtil;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseDownloadBar;
import com.bravavik.android.base.util.FoxBaseDownloadUtils;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.base.util.FoxBaseFileUtils;
import com.bravavik.android.base.util.FoxBaseMaidianUtil;
import com.bravavik.android.base.util.FoxBaseToastUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.bean.NewDownloadBean;
import com.bravavik.android.view.video.utils.FoxCommonUtils;

import java.io.File;

/**
 * Create it through newInstance so that the bean is in the arguments before onCreateView calls
 * initView.
 */
public class FoxDownloadDialog extends DialogFragment {
    /**
     * Argument key under which the bundle must hold the Serializable NewDownloadBean that initView
     * reads.
     */
    public static final String KEY_DATA = "data";
    /**
     * Task built by the latest dealDownload call; taskEnd cancels it when the download fails.
     */
    public DownloadTask commonTask;

    //进度条
    public static final int TYPE_DOWNLOAD_PROGRESS = 1;
    //下载完成
    public static final int TYPE_DOWNLOAD_COMPLETE = 2;
    //开始安装
    public static final int TYPE_INSTALL = 3;
    //打开
    public static final int TYPE_OPEN = 4;
    //下载失败
    public static final int TYPE_DOWNLOAD_ERROR = 5;
    /**
     * Passed as operateType to postDownload: 0 when a state is shown, 1 when the user acts on it.
     */
    private static final int MAIDIAN_SHOW = 0;
    private static final int MAIDIAN_CLICK = 1;
    private TextView tvAppTitle;
    private FoxImageView ivAppIcon;
    private TextView tvAppName, tvAppDesc, tvAppDownloadBar;
    private FoxBaseDownloadBar foxDownloadBar;
    private RelativeLayout reDownloadClose;

    /**
     * Last state that setUI applied, starting at 0, which matches no TYPE_ constant; the button
     * click reads it to reset the bar after a failure.
     */
    private int mType = 0;
    /**
     * Copied from the bean by initView or dealDownload; while it is empty toInstallApp returns
     * false. Its MD5 names both the partial file (md5 + ".apk") and the finished file (md5 +
     * "tm.apk").
     */
    private String mUrl;
    private NewDownloadBean mNewDownloadBean;

    /**
     * The bundle should carry the bean under KEY_DATA; without one, initView stops and nothing is
     * drawn from data.
     */
    public static FoxDownloadDialog newInstance(Bundle args) {
        FoxDownloadDialog foxCTADialog = new FoxDownloadDialog();
        foxCTADialog.setArguments(args);
        return foxCTADialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here, before the dialog is created, so that it has no title bar and
        // uses the custom theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FoxDialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(initRootView(), container, false);
        tvAppTitle = (TextView) view.findViewById(R.id.tvAppTitle);
        reDownloadClose = (RelativeLayout) view.findViewById(R.id.reDownloadClose);
        ivAppIcon = (FoxImageView) view.findViewById(R.id.ivAppIcon);
        tvAppName = (TextView) view.findViewById(R.id.tvAppName);
        tvAppDesc = (TextView) view.findViewById(R.id.tvAppDesc);
        tvAppDownloadBar = (TextView) view.findViewById(R.id.tvAppDownloadBar);
        foxDownloadBar = (FoxBaseDownloadBar) view.findViewById(R.id.foxDownloadBar);

        // The main button's label comes from the current state. A click re-runs the open, install
        // and download checks with openNow true, so the app or the installer is launched at once.
        tvAppDownloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // After a failure the bar is cleared so that the retry starts from an empty
                    // bar.
                    if (mType == TYPE_DOWNLOAD_ERROR && foxDownloadBar != null) {
                        foxDownloadBar.reset();
                    }

                    //判断是否打开
                    if (toOpenApp(true)) {
                        // The open state has priority: an installed package wins even if an APK is
                        // also on disk.
                        setUI(TYPE_OPEN, "");
                        return;
                    }

                    //判断是否安装
                    if (toInstallApp(true)) {
                        setUI(TYPE_INSTALL, "");
                        return;
                    }

                    //开始下载
                    dealDownload();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        reDownloadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event is reported before dismissing. dismissAllowingStateLoss avoids
                // an exception if the host has already saved its state.
                if (!isHidden()) {
                    postDownload("AppId.66.101.3", MAIDIAN_CLICK);

                    dismissAllowingStateLoss();
                }
            }
        });

        // Runs after every view is found and both listeners are set. setUI draws nothing until the
        // dialog is showing, so onResume repeats the same checks once it is.
        initView();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the show event once the view exists; postDownload sends nothing while the bean
        // is null.
        postDownload("AppId.66.101.0", MAIDIAN_SHOW);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // When one fixed package is present on the device, postDataCheck is called with code 5
            // and the slot id.
            if (FoxBaseAppUtil.isAppInstall(FoxBaseUtils.getApp(), "com.bravavik.android.demo")) {
                FoxBaseCommonUtils.postDataCheck(5, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
            }

            //判断是否打开
            if (toOpenApp(false)) {
                setUI(TYPE_OPEN, "");
            } else if (toInstallApp(false)) {
                //判断是否安装
                setUI(TYPE_INSTALL, "");
            } else {
                // The app is neither installed nor downloaded, so the download is started or
                // rejoined, and then the bar is cleared; progress callbacks redraw it.
                dealDownload();
                if (foxDownloadBar != null) {
                    foxDownloadBar.reset();
                }
            }
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            // Only reached with a non-null dialog and window, after the state has been chosen.
            changeSize(dialog,window);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty by default; a subclass can override it to size or place the dialog window on each
     * onResume.
     */
    public void changeSize(Dialog dialog, Window window) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing it after the host saved its state
     * does not throw; any failure is only printed.
     */
    public void showAllowingStateLoss(FragmentManager fm, String tag) {
        try {
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(this, tag);
            trans.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void postDownload(String dsm, int operateType) {
        // Without a bean there is nothing to report, so no event is built.
        if (mNewDownloadBean == null) {
            return;
        }
        // Each value is joined with "", so a null field is sent as the text "null".
        FoxBaseMaidianUtil.build(157)
                .set("slot_id", "" + mNewDownloadBean.getSlotId())
                .set("order_id", "" + mNewDownloadBean.getTmId())
                .set("promote_url", "" + mNewDownloadBean.getUrl())
                .set("dsm", "" + dsm)
                .set("apk_down_scenes", "3")
                .set("operateType", "" + operateType)
                .postDownload(null);
    }



    /**
     * 设置view
     */
    private void setUI(final int type, final String progress) {

        // Returns without drawing if the fragment has no activity or the dialog is not showing.
        // Otherwise the redraw goes through runOnUiThread, so callers on any thread can use it.
        try {
            //判断是否存在
            if (getActivity() == null || getDialog() == null || !getDialog().isShowing()) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each case sets mType, then fills the title, icon, name and description from
                    // the bean, using a default text for empty fields. It then shows either the
                    // progress bar or the action button.
                    switch (type) {
                        case TYPE_DOWNLOAD_PROGRESS:
                            mType = TYPE_DOWNLOAD_PROGRESS;
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle())) {
                                        tvAppTitle.setText("安装并打开即可获得奖励");
                                    } else {
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    }
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励！");
                                }
                            }

                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);

                                // A URI without a scheme, such as one starting with "//", gets
                                // "http:" put in front before loading; the default icon stands in
                                // until it loads.
                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);

                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }
                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc())) {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    } else {
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    }
                                } else {
                                    tvAppDesc.setText("下载中");
                                }
                            }

                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.GONE);
                            }


                            // progress must parse as an integer, such as the "37" that progress()
                            // formats; an empty string leaves the bar as it was.
                            if (foxDownloadBar != null && !FoxCommonUtils.isEmpty(progress)) {
                                foxDownloadBar.setVisibility(View.VISIBLE);
                                foxDownloadBar.setProgress(Integer.valueOf(progress));
                            }

                            break;
                        case TYPE_DOWNLOAD_COMPLETE:
                            mType = TYPE_DOWNLOAD_COMPLETE;
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle())) {
                                        tvAppTitle.setText("安装并打开即可获得奖励");
                                    } else {
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    }
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }

                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);

                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }

                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc())) {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    } else {
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    }
                                } else {
                                    tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                }
                            }


                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.GONE);
                            }


                            // The bar is set to 100 only when a non-empty progress string is
                            // passed; with "" it keeps its last value.
                            if (foxDownloadBar != null && !FoxCommonUtils.isEmpty(progress)) {
                                foxDownloadBar.setVisibility(View.VISIBLE);
                                foxDownloadBar.setProgress(100);
                            }

                            break;
                        case TYPE_INSTALL:
                            mType = TYPE_INSTALL;
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle())) {
                                        tvAppTitle.setText("安装并打开即可获得奖励");
                                    } else {
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    }
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);

                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }

                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc())) {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    } else {
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    }
                                } else {
                                    tvAppDesc.setText("立即安装");
                                }

                            }

                            // The install, open and error states hide the bar and show the button
                            // with an action label in its place.
                            if (foxDownloadBar != null) {
                                foxDownloadBar.setVisibility(View.GONE);
                            }

                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.VISIBLE);
                                tvAppDownloadBar.setText("立即安装");
                            }

                            break;
                        case TYPE_OPEN:
                            Log.d("FoxBaseSPUtils", "TYPE_OPEN");
                            mType = TYPE_OPEN;
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle())) {
                                        tvAppTitle.setText("就差一步：打开即可领奖");
                                    } else {
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    }
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励！");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);
                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);

                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);

                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }
                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc())) {
                                        tvAppDesc.setText("点击下方按钮,前往领取奖励");
                                    } else {
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    }
                                } else {
                                    tvAppDesc.setText("打开应用领奖");
                                }
                            }
                            if (foxDownloadBar != null) {
                                foxDownloadBar.setVisibility(View.GONE);
                            }
                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.VISIBLE);
                                tvAppDownloadBar.setText("打开领取奖励");
                            }

                            break;
                        case TYPE_DOWNLOAD_ERROR:

                            mType = TYPE_DOWNLOAD_ERROR;
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle())) {
                                        tvAppTitle.setText("安装并打开即可获得奖励");
                                    } else {
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    }
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);

                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }

                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc())) {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    } else {
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    }
                                } else {
                                    tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                }
                            }

                            if (foxDownloadBar != null) {
                                foxDownloadBar.setVisibility(View.GONE);
                            }

                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.VISIBLE);
                                tvAppDownloadBar.setText("下载失败请点击重试");
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 尝试打开应用
     */
    private boolean toOpenApp(boolean openNow) {
        // Returns true when the bean names an installed package. With openNow true it reports a
        // click and launches the app; with false it only reports a show. A missing context, bean
        // or package name, or an exception, gives false.
        try {
            if (FoxSDK.getContext() == null) {
                return false;
            }

            if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) && FoxBaseAppUtil.isAppInstall(FoxSDK.getContext(), mNewDownloadBean.getPackageName())) {
                // A styleControl of 0 turns off the system notification. Any other value posts one
                // under key "0" at 100, the key the install notifications share; progress
                // notifications use key "1".
                if (mNewDownloadBean != null && mNewDownloadBean.getStyleControl() != 0 && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName())) {

                    FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0",
                            FoxCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "打开应用领奖" : mNewDownloadBean.getApplicationName(),
                            "应用已安装完毕,快打开领奖吧!",
                            FoxCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(),
                            100, null, FoxCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_open);


                }
                if (openNow) {
                    postDownload("AppId.66.101.5", MAIDIAN_CLICK);
                    FoxBaseAppUtil.openOtherApp(FoxSDK.getContext(), mNewDownloadBean.getPackageName());
                } else {
                    postDownload("AppId.66.101.5", MAIDIAN_SHOW);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 尝试安装应用
     */
    private boolean toInstallApp(boolean openNow) {
        // Returns true when a finished APK for mUrl exists. With openNow true it opens the
        // installer and reports code 4 plus a click; otherwise it only reports a show.
        try {
            if (FoxSDK.getContext() == null || FoxBaseCommonUtils.isEmpty(mUrl)) {
                return false;
            }
            // Only the renamed file md5(mUrl) + "tm.apk" counts as finished. The md5(mUrl) +
            // ".apk" file that the download writes never matches, so a partial file is not offered
            // for install.
            File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + "tm" + ".apk");
            if (file != null && file.exists()) {
                if (mNewDownloadBean != null && mNewDownloadBean.getStyleControl() != 0) {

                    FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0",
                            FoxCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "立即安装" : mNewDownloadBean.getApplicationName() ,
                            "仅差一步,安装即可领取奖励",
                            FoxCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(),
                            100, file, FoxCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_install);

                }

                if (openNow) {
                    FoxBaseAppUtil.openFile(FoxSDK.getContext(), file);
                    FoxBaseCommonUtils.postDataCheck(4,mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
                    postDownload("AppId.66.101.4", MAIDIAN_CLICK);

                } else {
                    postDownload("AppId.66.101.4", MAIDIAN_SHOW);
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始下载
     */
    private void dealDownload() {
        try {
            // Needs a bean with a URL. The call to postDataCheck with code 2 comes before the file
            // check, so it is sent even when an existing APK goes straight to install.
            if (mNewDownloadBean == null || FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getUrl())) {
                return;
            }

            FoxBaseCommonUtils.postDataCheck(2,mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");

            mUrl = mNewDownloadBean.getUrl();

            if (FoxBaseCommonUtils.isEmpty(mUrl)) {
                return;
            }
            // A finished APK skips the network: the installer opens and the install state is
            // shown.
            if (toInstallApp(true)) {
                setUI(TYPE_INSTALL, "0%");
                return;
            }

            // Downloads to md5(url) + ".apk" in the "tm" download path with three connections. The
            // file is fetched again rather than skipped if a completed copy is found, and
            // callbacks are delivered on the UI thread.
            commonTask = new DownloadTask.Builder(mUrl, FoxBaseCommonUtils.getDownLoadPath("tm"),
                    FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + ".apk")
                    .setMinIntervalMillisCallbackProcess(30)
                    .setPassIfAlreadyCompleted(false)
                    .setAutoCallbackToUIThread(true)
                    .setConnectionCount(3)
                    .setMinIntervalMillisCallbackProcess(300)

                    .build();
            commonTask.addTag(1, FoxBaseEncryptUtils.encryptMD5ToString(mUrl));
            // The unified listener manager drops the listeners attached to this task id once the
            // task ends.
            FoxBaseDownloadUtils.getListenerManager().addAutoRemoveListenersWhenTaskEnd(commonTask.getId());

            // A task with the same URL, folder and file name counts as the same task. A second
            // dialog for the same app therefore finds it RUNNING and only attaches its listener,
            // plus a toast, instead of enqueueing it again.
            if (StatusUtil.getStatus(commonTask) != StatusUtil.Status.RUNNING) {
                FoxBaseDownloadUtils.getListenerManager().attachListener(commonTask, downloadListener1);
                FoxBaseDownloadUtils.getListenerManager().enqueueTaskWithUnifiedListener(commonTask, downloadListener1);

            } else {
                FoxBaseDownloadUtils.getListenerManager().attachListener(commonTask, downloadListener1);
                FoxBaseToastUtils.showShort("下载中...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下载监听
    private DownloadListener1 downloadListener1 = new DownloadListener1() {
        // Callbacks arrive on the UI thread. taskStart and progress return early once the dialog
        // is gone, while taskEnd still handles files and notifications.
        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            try {
                if (getDialog() == null || !getDialog().isShowing()) {
                    return;
                }

                postDownload("AppId.66.101.1", MAIDIAN_SHOW);

                setUI(TYPE_DOWNLOAD_PROGRESS, "0");

                // Only a styleControl of 1 shows the start toast, while any non-zero value turns
                // on notifications.
                if (mNewDownloadBean != null && mNewDownloadBean.getStyleControl()==1) {

                    FoxBaseToastUtils.showShort("开始下载");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            try {
                if (getDialog() == null || !getDialog().isShowing()) {
                    return;
                }
                // An unknown length (0 or less) skips the update. For example, 1023 of 2048 bytes
                // gives 49.95, which "%.0f" shows as "50", while the notification's integer
                // division (102300 / 2048) gives 49.
                if (totalLength > 0) {
                    String progress = String.format("%.0f", currentOffset * 100.0F / totalLength);
                    setUI(TYPE_DOWNLOAD_PROGRESS, progress);

                    if(mNewDownloadBean!=null&&mNewDownloadBean.getStyleControl()!=0) {

                        FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "1",
                                FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "正在下载" : mNewDownloadBean.getApplicationName(),
                                ".",
                                FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(),
                                (int) (currentOffset * 100 / totalLength), null, FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_download);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
            try {
                if(task!=null) {
                    // Whatever the end cause, the ended task is cancelled and the progress
                    // notification under key "1" is removed.
                    task.cancel();
                }
                FoxBaseCommonUtils.cancelNotify(FoxSDK.getContext(),"1");

                if (cause != null) {

                    // Causes are matched by name, so only ERROR and COMPLETED are handled. Other
                    // causes, such as CANCELED or SAME_TASK_BUSY, get only the cleanup above.
                    if (cause.name().contains(EndCause.ERROR.name())) {
                        postDownload("AppId.66.101.7", MAIDIAN_SHOW);
                        if (commonTask != null) {
                            commonTask.cancel();
                        }
                        setUI(TYPE_DOWNLOAD_ERROR, "");
                        //删除未下载完的文件
                        File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + ".apk");
                        // The partial md5 + ".apk" file is deleted so that a retry writes a fresh
                        // file.
                        if (file != null && file.exists()) {
                            FoxBaseFileUtils.delete(file);
                        }

                    } else if (cause.name().contains(EndCause.COMPLETED.name())) {
                        // Completion reports the event and postDataCheck code 3 before the file is
                        // handled.
                        postDownload("AppId.66.101.2", MAIDIAN_SHOW);
                        FoxBaseCommonUtils.postDataCheck(3, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
                        setUI(TYPE_DOWNLOAD_COMPLETE, "");
                        //进行安装
                        File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + ".apk");
                        // Renaming to md5 + "tm.apk" is what marks the download as finished for
                        // later toInstallApp checks.
                        if (file != null && file.exists()) {
                            //改名 md5+"tm.apk"
                            boolean isSucess =
                                    FoxBaseFileUtils.rename(file, FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + "tm" + ".apk");
                            //不成功则强制启动安装
                            if (!isSucess) {
                                // If the rename failed, the unrenamed file is still opened for
                                // install, but later toInstallApp checks will not find it.
                                setUI(TYPE_INSTALL, "");
                                FoxBaseAppUtil.openFile(FoxBaseUtils.getApp(), file);
                                FoxBaseCommonUtils.postDataCheck(4,mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");

                                if(mNewDownloadBean != null&&mNewDownloadBean!=null&&mNewDownloadBean.getStyleControl()!=0) {


                                    FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0",
                                            FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "立即安装" : mNewDownloadBean.getApplicationName() ,
                                            "仅差一步:安装即可领取奖励",
                                            FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(),
                                            100, file, FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_install);


                                }
                                return;
                            }
                            // The renamed file is looked up again instead of reusing file, because
                            // a File keeps the old path after a rename.
                            File rename = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + "tm" + ".apk");
                            if (rename == null || !rename.exists()) {
                                return;
                            }

                            // Shows the install state, opens the installer on the renamed file and
                            // reports code 4.
                            setUI(TYPE_INSTALL, "");
                            FoxBaseAppUtil.openFile(FoxBaseUtils.getApp(), rename);

                            FoxBaseCommonUtils.postDataCheck(4,mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
                            if(mNewDownloadBean != null&&mNewDownloadBean!=null&&mNewDownloadBean.getStyleControl()!=0) {

                                FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0",
                                        FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "立即安装" : mNewDownloadBean.getApplicationName() ,
                                        "仅差一步:安装即可领取奖励",
                                        FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(),
                                        100, rename, FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_install);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Retry and connect events need no change to the dialog.
        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

        }
    };


    /**
     * Layout inflated by onCreateView; each id looked up there must exist in it.
     */
    @LayoutRes
    private int initRootView() {
        return R.layout.fox_dialog_download;
    }

    private void initView() {
        // Reads the bean from the arguments; a missing bundle throws and is caught. With no bean
        // or URL it stops and leaves mUrl null. Otherwise it tries open, then install, and
        // launches directly because openNow is true.
        try {
            mNewDownloadBean = (NewDownloadBean) getArguments().getSerializable(KEY_DATA);
            if (mNewDownloadBean == null) {
                return;
            }
            if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getUrl())) {
                return;
            }

            mUrl = mNewDownloadBean.getUrl();

            //判断是否打开
            if (toOpenApp(true)) {
                setUI(TYPE_OPEN, "");
                return;
            }

            //判断是否安装
            if (toInstallApp(true)) {
                setUI(TYPE_INSTALL, "");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
