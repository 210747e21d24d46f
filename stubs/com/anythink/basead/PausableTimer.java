// Stand-in for AnyThink's internal PausableTimer: a delay on the main looper that can be paused and resumed.
package com.anythink.basead;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class PausableTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private long remaining;
    private long startedAt;
    private boolean running;
    private boolean finished;

    public PausableTimer(long delay, Runnable task) {
        this.remaining = delay;
        this.task = new Runnable() {
            @Override
            public void run() {
                running = false;
                finished = true;
                task.run();
            }
        };
    }

    /** Starts, or resumes with the time left; does nothing while running or once fired or cancelled. */
    public void start() {
        if (running || finished) {
            return;
        }
        running = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(task, Math.max(0, remaining));
    }

    public void pause() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(task);
        remaining -= SystemClock.uptimeMillis() - startedAt;
        running = false;
    }

    public void cancel() {
        handler.removeCallbacks(task);
        running = false;
        finished = true;
    }
}
