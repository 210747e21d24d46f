/*
 * Keeps one shared instance that holds a Context and a target Class. The first getInstance call
 * stores that caller's application context, and later calls return the same instance and ignore
 * their argument.
 */
package com.bravavik.android.view;

import android.content.Context;

/**
 * 持有应用上下文和目标类的单例
 */
public class FoxShTmManager {

    private Context mContext;


    private Class mTargetClass;


    private static FoxShTmManager instance;

    private FoxShTmManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Stores the given context as it is, without converting it to the application context.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public Class getmTargetClass() {
        return mTargetClass;
    }

    public void setmTargetClass(Class mTargetClass) {
        this.mTargetClass = mTargetClass;
    }

    /**
     * Resets only the target class; the context is kept.
     */
    public void clear() {
        this.mTargetClass = null;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static FoxShTmManager getInstance(Context context) {
        if (instance == null) {
            instance = new FoxShTmManager(context);
        }
        return instance;
    }
}
