/*
 * A single-thread scheduler runs one task at a fixed rate. Under the object's lock, the task takes
 * the next count, marks the run finished after the last tick, and then calls stop itself. The
 * first tick fires immediately, so the five ticks span about two seconds.
 */
package com.valmelor.greenbean.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Drives the "locate" blink: calls the listener TICK_COUNT times, with counts 0..TICK_COUNT-1,
 * one tick every TICK_INTERVAL_MS on a background thread, then stops by itself. Callers post
 * to the UI thread themselves.
 */
public class DynamicTimerUtil {

    public static final int TICK_COUNT = 5;
    public static final long TICK_INTERVAL_MS = 500;

    public interface OnTickListener {
        void onTick(int count);
    }

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    private int count;
    /**
     * The field is volatile so that isRunning, which is not synchronized, sees the latest value
     * from any thread.
     */
    private volatile boolean running;

    /**
     * Starts a new run; a run still going is stopped first.
     */
    public synchronized void initializeAndStart(OnTickListener listener) {
        // A run still going is stopped here, so its executor is shut down and the count restarts
        // at 0.
        stop();
        count = 0;
        running = true;
        executor = Executors.newSingleThreadScheduledExecutor();
        future = executor.scheduleAtFixedRate(() -> {
            int current;
            synchronized (DynamicTimerUtil.this) {
                // A tick already queued when stop ran sees running false and does nothing.
                if (!running) return;
                current = count++;
                if (count >= TICK_COUNT) {
                    running = false;
                }
            }
            // The listener is called outside the lock, so a slow listener does not block stop or a
            // new start.
            listener.onTick(current);
            // After the last tick the task ends its own run. stop only cancels and calls shutdown
            // without waiting, so calling it from the executor's own thread does not block.
            if (!running) stop();
        }, 0, TICK_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void stop() {
        running = false;
        if (future != null) {
            future.cancel(false);
            future = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
