/*
 * Shows a popup as a DialogFragment that loads a title image from its arguments. When its content
 * area is tapped, it shows a copy toast and passes a WeChat id to a helper after a delay.
 * onCreateView finds the views, then wires the listeners, reads the arguments and starts a pulsing
 * scale animation, in that order, because the later steps use the view fields. The argument fields
 * feed logUpload, which reports the open, tap and close events. All delayed work runs on one
 * Handler, which onDestroy clears.
 */
package com.bravavik.android.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseAnimationUtil;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.util.FoxViewMaidianUtils;
import com.bravavik.android.view.video.bean.FoxPackageBaen;
import com.bravavik.android.view.video.utils.FoxStringUtil;

import java.util.HashMap;

public class FoxJFDialog extends DialogFragment {

    /**
     * Bundle keys read by initData; a caller fills a Bundle under these keys and passes it to
     * newInstance.
     */
    public static final String INFO_DATA = "dialog_info_data";
    public static final String JF_TUIAID = "jf_tuiaid";
    public static final String JF_URL = "jf_url";
    public static final String JF_SLOT_ID = "jf_slot_id";
    public static final String JF_PROMOTE_URL = "jf_promote_url";

    public static final int OPERATE_TYPE =2;


    /**
     * Read from INFO_DATA; it stays null if there are no arguments or the cast fails, and the tap
     * handler then uses an empty id and description.
     */
    private FoxPackageBaen mFoxPackageBaen;

    
    private String mTuiaId;
    private String mUrl;
    private String mSlotId;
    private String mPromoteUrl;
    private Button mBtnClose;
    private FoxImageView mFivTitle;
    private TextView mTvToWechat;
    private TextView mTvId;
    private LinearLayout mLlcontainer;
    private Handler mHandler;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FoxDialogFragmentStyle);
        // Created without a Looper argument, so it binds to the looper of the thread running
        // onCreate; both delayed tap actions post to it.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fox_dialog_jf, container, false);
        mTvId = view.findViewById(R.id.tv_jf_id);
        mTvToWechat = view.findViewById(R.id.btn_jf_to_wechat);
        mBtnClose = view.findViewById(R.id.btn_jf_close);
        mFivTitle = view.findViewById(R.id.fiv_jf_title);
        mLlcontainer = view.findViewById(R.id.ll_jf_container);
        initListener();
        initData();
        startAnimation();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Arguments set through setArguments are kept when the fragment is recreated, so initData
     * reads them back with getArguments.
     */
    public static FoxJFDialog newInstance(Bundle bundle) {
        FoxJFDialog foxJFDialog = new FoxJFDialog();
        foxJFDialog.setArguments(bundle);
        return foxJFDialog;
    }

    /**
     * 显示DialogFragment
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Unlike commit, this does not throw when the host state was already saved, though the
            // addition may be lost on restore; any other failure is printed and the dialog is
            // simply not shown.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending WeChat jump and the 3000 ms toast, so closing the dialog before
        // those delays pass stops both.
        mHandler.removeCallbacksAndMessages(null);

        if(mTvToWechat != null) {
            FoxBaseAnimationUtil.clearAnimation(mTvToWechat);
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Logs close event 701019 before dismissing; any exception is printed and
                    // swallowed.
                    if (!isHidden()) {
                        logUpload(701019, "", "", "");
                        dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mLlcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toastDes = "";
                try {
                    FoxJFView.toWechatTime = System.currentTimeMillis();
                    logUpload(701018, "", "", "");
                    String wechatId = "";
                    if (mFoxPackageBaen != null) {
                        toastDes = mFoxPackageBaen.getToastDesc();
                        wechatId = mFoxPackageBaen.getWechatId();
                    }
                    // Copied because toastDes is reassigned below, so the 1000 ms runnable
                    // receives the raw description, possibly empty, and only the later toast gets
                    // the fallback text.
                    String copyWechatId = wechatId;
                    String copyToastDes = toastDes;
                    String jfToast = FoxSDK.getContext().getResources().getString(R.string.js_toast_copy);
                    Toast.makeText(FoxSDK.getContext(), jfToast, Toast.LENGTH_LONG).show();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FoxBaseCommonUtils.skipToWechat(copyWechatId, copyToastDes);
                        }
                    }, 1000);

                    // Example: a package with an empty toast description makes the toast shown
                    // 3000 ms after the tap use the js_toast resource string.
                    if (FoxBaseCommonUtils.isEmpty(toastDes)) {
                        toastDes = FoxSDK.getContext().getResources().getString(R.string.js_toast);
                    }
                    String finalToastDes = toastDes;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FoxSDK.getContext(), finalToastDes, Toast.LENGTH_SHORT).show();
                        }
                    }, 3000);
                } catch (Exception e) {
                    // Only exceptions thrown while this block runs land here and show a fixed
                    // message; exceptions inside the delayed runnables happen later on the handler
                    // and are not caught here.
                    Toast.makeText(FoxSDK.getContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments every id field stays null, the title image stays hidden and the 701017
        // open event is not logged.
        if (bundle == null) {
            return;
        }
        try {
            mFoxPackageBaen = (FoxPackageBaen) bundle.getSerializable(INFO_DATA);
            mTuiaId = bundle.getString(JF_TUIAID);
            mUrl = bundle.getString(JF_URL);
            mSlotId = bundle.getString(JF_SLOT_ID);
            mPromoteUrl = bundle.getString(JF_PROMOTE_URL);
            if (mFoxPackageBaen != null) {
                mFivTitle.setVisibility(View.VISIBLE);
                mFivTitle.setBackgroundDrawable(null);
                // Uses the "popup" entry of the image map, joined by appandUrl, with a default
                // background as the placeholder; an exception here also skips the 701017 log,
                // because the catch ignores it.
                mFivTitle.setImageUrl(FoxStringUtil.appandUrl(mFoxPackageBaen.getWechatImageMap().get("popup")), R.drawable.default_image_background);
            }
            logUpload(701017, "", "", "");
        } catch (Exception ignored) {
        }
    }

    /**
     * 开启呼吸缩放动画
     */
    private void startAnimation() {
        // Waits for layout so the width and height are non-zero when the pivot is computed; the
        // listener is not removed, so startScaleAnimation runs again on each later layout pass.
        mTvToWechat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Scales around the center: for example, a 200 by 80 view pivots at (100, 40),
                // with 0.7 as the scale argument.
                FoxBaseAnimationUtil.startScaleAnimation(mTvToWechat, 0.7f, mTvToWechat.getWidth() * 0.5f, mTvToWechat.getHeight() * 0.5f);
            }
        });
    }

    private void logUpload(int location, String signType, String isAuto, String stayTime) {
        HashMap<String, String> hashMap = new HashMap<>();
        // order_id and tuiaId both carry mTuiaId; fields that were never set go into the map as
        // null values.
        hashMap.put("slot_id", mSlotId);
        hashMap.put("order_id", mTuiaId);
        hashMap.put("tuiaId", mTuiaId);
        hashMap.put("promote_url", mPromoteUrl);
        hashMap.put("url", mUrl);
        hashMap.put("location", String.valueOf(location));
        // Optional keys are added only when non-empty; every call in this class passes empty
        // strings, so only the six base keys are sent.
        if (!FoxBaseCommonUtils.isEmpty(signType)) {
            hashMap.put("sign_type", signType);
        }
        if (!FoxBaseCommonUtils.isEmpty(isAuto)) {
            hashMap.put("is_auto", isAuto);
        }
        if (!FoxBaseCommonUtils.isEmpty(stayTime)) {
            hashMap.put("staytime", stayTime);
        }
        FoxViewMaidianUtils.logUpload(0, hashMap);
    }
}
