/*
 * A singleton message hub: pages register a FoxListenerObserver under a string key, and sendMsg
 * stores an event and message and then notifies each registered observer whose key is a substring
 * of the target key. The observer map is static, so registrations are shared by every instance,
 * and a later registration under the same key replaces the earlier one. The last event, message
 * and key live in instance fields that notifyAlls reads, which is why sendMsg sets them before
 * notifying. Each method first checks PatchProxy.proxy and skips its body when the result reports
 * isSupported.
 */
package com.bravavik.android.view.video.utils;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.video.FoxListenerObserver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * des:观察者模式管理类
 */

public class FoxListenerManager<T> {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily in getInstance; that method is synchronized, so only one instance is built
     * even with concurrent callers.
     */
    private static volatile FoxListenerManager mManager;
    private String mEvent;
    private T mMsg;
    private String mKey;
    /**
     * Keys are the event strings given to registrationObserver; notifyAlls casts each key back to
     * String.
     */
    private static HashMap<Object, FoxListenerObserver> observerHashMap = new HashMap<>();


    /**
     * 获取管理者实例
     **/
    public synchronized static FoxListenerManager getInstance() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], null,
                changeQuickRedirect, true, 2434, new Class[0], FoxListenerManager.class);
        if (result.isSupported) {
            return (FoxListenerManager) result.result;
        }

        if (mManager == null) {
            mManager = new FoxListenerManager();
        }
        return mManager;
    }

    //保存消息并通知 key 对应的观察者
    public void sendMsg(String event, T msg, String key) {

        if (PatchProxy.proxy(new Object[]{event, msg, key}, this,
                changeQuickRedirect, false, 2435, new Class[]{String.class,
                        Object.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The message is held in fields rather than passed along, so each send overwrites the
        // previous one.
        this.mEvent = event;
        this.mMsg = msg;
        this.mKey = key;

        notifyAlls(mKey);
    }

    /**
     * 观察者注册
     *
     * @param Observer 观察者 要有个标识，主要用来区分不同的观察者
     */
    public void registrationObserver(String event, FoxListenerObserver Observer) {

        if (PatchProxy.proxy(new Object[]{event, Observer}, this, changeQuickRedirect, false, 2436, new Class[]{String.class, FoxListenerObserver.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            if (observerHashMap != null && Observer != null) {
                // put replaces any observer already stored under the same event; a null observer
                // is ignored.
                observerHashMap.put(event, Observer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 观察者解绑
     */
    public void unregistrationObserver(String event, FoxListenerObserver Observer) {

        if (PatchProxy.proxy(new Object[]{event, Observer}, this, changeQuickRedirect, false, 2437, new Class[]{String.class, FoxListenerObserver.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            if (observerHashMap != null && observerHashMap.size() > 0) {
                // Removal goes by key only: any non-null Observer argument removes whatever
                // observer is stored under event.
                if (observerHashMap.containsKey(event) && Observer != null) {
                    observerHashMap.remove(event);
                }
            }
        } catch (Exception e)

        {
            e.printStackTrace();
        }

    }

    /***
     * 清除数据
     */
    public void clearObserverHashMap() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2438, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            if (observerHashMap != null) {
                observerHashMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知所有观察者
     *
     * @param type 要通知的观察，这里为了实现精确的推送，即，只推送给本页面使用的监听者
     */
    private void notifyAlls(String type) {

        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 2439, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // A null or empty target key notifies no one.
            if (FoxBaseCommonUtils.isEmpty(type)) {
                return;
            }

            if (null != observerHashMap && observerHashMap.size() != 0) {
                Iterator<Map.Entry<Object, FoxListenerObserver>> iterator = observerHashMap.entrySet().iterator();
                Map.Entry<Object, FoxListenerObserver> next;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    // Matching is by substring, so a target key "videoPage1" reaches observers
                    // registered as "videoPage1", "video" or "Page", and one send can notify
                    // several observers.
                    if (type.contains(((String) next.getKey())) && next.getValue() != null) {
                        next.getValue().update(mEvent, mMsg);
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown by any observer's update is printed and ends notification of the
            // remaining entries.
            e.printStackTrace();
        }
    }

}
