/*
 * Turns an asynchronous service bind into a blocking call: the connection callback puts the
 * delivered binder into a one-slot queue, and a single takeBinder call waits until it arrives.
 */
package com.midevio.stat.net;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BinderWaiter implements ServiceConnection {
    /**
     * With capacity one, a second connection callback blocks in put until the slot is taken.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public boolean consumed = false;

    /**
     * 获取binder
     * 连接成功则返回对应的binder,否则阻塞等待
     */
    public IBinder takeBinder() throws InterruptedException {
        if (consumed) throw new IllegalStateException();
        consumed = true;
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.binderQueue.put(service);
        } catch (InterruptedException ex) {
            // Interruption while queuing the binder is ignored.
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
