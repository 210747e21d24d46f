/*
 * Keeps two persisted timestamps, so the app can tell when a session began and roughly when it was
 * last alive. The constructor stores the start time under LAST_ON_TIME at once, and
 * startRecordTask then runs the task every five seconds. The default task overwrites LAST_OFF_TIME
 * with the current time, so after the process dies that value trails the real end by about one
 * interval. destroy shuts the executor down, including one the caller passed in.
 */
package com.bravavik.android.base.util;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @desc : 定时记录时间戳
 */

public class FoxTimeRecordTask {

    private static final int TIME_RECORD_INTERVAL = 5;

    public static final String LAST_ON_TIME = "last_on_time";

    public static final String LAST_OFF_TIME = "last_off_time";

    private ScheduledExecutorService mTimeService;

    private Runnable mTimeTask;

    private Context mContext;


    public FoxTimeRecordTask(Context context, Runnable timeTask, ScheduledExecutorService timeService) {
        try {
            this.mContext = context;
            this.mTimeTask = timeTask;
            this.mTimeService = timeService;
            // Written once per construction, so it marks the start of this instance's session.
            FoxBaseSPUtils.getInstance().setString(FoxTimeRecordTask.LAST_ON_TIME, String.valueOf(System.currentTimeMillis()));
            if (mTimeTask == null) {
                mTimeTask = new Runnable() {

                    @Override
                    public void run() {
                        startRecord();
                    }
                };
            }
            if (mTimeService == null) {
                mTimeService = Executors.newSingleThreadScheduledExecutor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每隔5s记录一次当前时间戳
     */
    public void startRecordTask() {
        try {
            // A zero initial delay writes LAST_OFF_TIME immediately, and the five seconds count
            // from the end of one run to the start of the next. After destroy the executor rejects
            // new work, and that exception is swallowed here.
            mTimeService.scheduleWithFixedDelay(mTimeTask, 0,
                    TIME_RECORD_INTERVAL, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
    }

    /**
     * 保存当前时间戳作为最后记录时间
     */
    private void startRecord() {
        FoxBaseSPUtils.getInstance().setString(FoxTimeRecordTask.LAST_OFF_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public void destroy() {
        if (mTimeService != null) {
            mTimeService.shutdown();
        }
    }

}
