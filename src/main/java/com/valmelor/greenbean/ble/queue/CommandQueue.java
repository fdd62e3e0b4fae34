/*
 * Buffers hex command strings for broadcasting in one process-wide instance, oldest first:
 * producers call add and a consumer drains with poll until it returns null. Every method that
 * touches the deque or the limit is synchronized on that instance, so adding, polling and resizing
 * from different threads never interleave.
 */
package com.valmelor.greenbean.ble.queue;

import java.util.ArrayDeque;

/**
 * desc   : 待广播的命令队列（有界）
 * 默认最多 3 条：队列满时丢弃最早的命令，所以拖动滑块时只广播最近的几个值。
 * 导入灯光配置时调高到 1000，让每条命令都能发出，导入结束后再设回 3。
 */
public class CommandQueue {

    public static final int DEFAULT_MAX_LENGTH = 3;

    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully built queue.
     */
    private static volatile CommandQueue mInstance;

    private final ArrayDeque<String> mQueue = new ArrayDeque<>();
    private int mMaxLength = DEFAULT_MAX_LENGTH;

    private CommandQueue() {
    }

    public static CommandQueue getInstance() {
        if (mInstance == null) {
            synchronized (CommandQueue.class) {
                // Checked again under the lock so two threads racing past the first check still
                // create only one queue.
                if (mInstance == null) {
                    mInstance = new CommandQueue();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置队列长度；调小时丢弃超出部分中最早的命令
     */
    public synchronized void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        // Example: lowering the limit from 1000 to 3 with 10 commands waiting discards the 7
        // oldest and keeps the 3 newest.
        while (mQueue.size() > mMaxLength) {
            mQueue.pollFirst();
        }
    }

    public synchronized int getMaxLength() {
        return mMaxLength;
    }

    /**
     * 命令入队，队列满时先丢弃最早的命令
     */
    public synchronized void add(String commandHex) {
        // Example: with limit 3 holding a, b and c, adding d drops a and leaves b, c, d.
        while (mQueue.size() >= mMaxLength) {
            mQueue.pollFirst();
        }
        mQueue.addLast(commandHex);
    }

    /**
     * 取出最早的命令，队列为空时返回 null
     */
    public synchronized String poll() {
        return mQueue.pollFirst();
    }

    public synchronized int size() {
        return mQueue.size();
    }

    public synchronized void clear() {
        mQueue.clear();
    }
}
