/*
 * Lazily creates one shared holder that serves an ARPUStrategy fetched over HTTP as JSON and
 * cached for five minutes. getStrategy runs under a per-instance lock, so concurrent callers wait
 * for a single fetch. A failed or unparsed fetch keeps the old cache and timestamp, so the next
 * call tries again.
 */
package com.midevio.x2.strategy.arpu;

import com.google.gson.Gson;
import com.midevio.stat.net.StatNetwork;
import com.midevio.x2.topon.strategy.ARPUStrategy;

public class ArpuStrategyHolder {

    public static volatile ArpuStrategyHolder instance;
    /** Where the strategy is fetched from; a setting tests point at a local server. */
    public static String strategyUrl = "https://arpu-config.example/strategy/arpu";
    public ARPUStrategy cachedStrategy;
    public long lastFetchTime;
    public Object lock = new Object();

    public static ArpuStrategyHolder getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the synchronized block
        // see a fully built holder.
        if (instance == null) {
            synchronized (ArpuStrategyHolder.class) {
                if (instance == null) {
                    instance = new ArpuStrategyHolder();
                }
            }
        }
        return instance;
    }

    public ARPUStrategy getStrategy() {
        synchronized (lock) {
            // Refetch when nothing is cached yet or the cached strategy is older than five minutes
            if (cachedStrategy == null || (System.currentTimeMillis() - lastFetchTime) > 5 * 60 * 1000) {
                ARPUStrategy strategy = null;
                try {
                    String result = StatNetwork.DigestUtil.httpGet(strategyUrl, null);
                    if (result != null) {
                        strategy = new Gson().fromJson(result, ARPUStrategy.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a parsed strategy replaces the cache, so if the first fetch fails, callers
                // get null until a fetch succeeds.
                if (strategy != null) {
                    cachedStrategy = strategy;
                    lastFetchTime = System.currentTimeMillis();
                }
            }
        }
        return cachedStrategy;
    }
}
