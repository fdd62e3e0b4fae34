/*
 * Paces queued commands onto the air. executeTask adds a command to CommandQueue and starts a
 * MSG_NEXT chain on the main looper if none is running. Each MSG_NEXT polls one command, hands it
 * to BleManager to advertise and schedules the next tick ADVERTISE_TIME later. The tick that finds
 * the queue empty stops advertising and ends the chain. executeAll raises the queue limit for bulk
 * sends, and that empty tick sets it back.
 */
package com.valmelor.greenbean.ble.advertiser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valmelor.greenbean.ble.BleManager;
import com.valmelor.greenbean.ble.queue.CommandQueue;

/**
 * desc   : 命令执行管理：命令进入 CommandQueue，按顺序每条广播 ADVERTISE_TIME 毫秒，
 * 队列取空后停止广播。全部在主线程执行。
 */
public class CommandManager {

    /**
     * 每条命令的广播时长（毫秒）。导入灯光配置时按每条 250 ms 等待队列发完。
     */
    public static final long ADVERTISE_TIME = 250L;

    private static volatile CommandManager mInstance;

    private static final int MSG_NEXT = 1;

    // MSG_NEXT pending means a command is on air and the next one is taken when it fires
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NEXT) {
                advertiseNext();
            }
        }
    };

    // The queue limit that executeAll raised, set back once the queue has run empty; 0 when none
    private int mRestoreMaxLength;

    private CommandManager() {
    }

    public static CommandManager getInstance() {
        // Double-checked locking on the volatile field, so concurrent first calls still build a
        // single instance.
        if (mInstance == null) {
            synchronized (CommandManager.class) {
                if (mInstance == null) {
                    mInstance = new CommandManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 执行命令：加入队列，空闲时立即（在主线程）开始广播
     *
     * @param commandHex UuidUtil.splice 拼装后的命令
     */
    public synchronized void executeTask(String commandHex) {
        CommandQueue.getInstance().add(commandHex);
        // A pending MSG_NEXT means the chain is already running and will reach this command; a
        // second chain would cut every command's air time.
        if (!mHandler.hasMessages(MSG_NEXT)) {
            mHandler.sendEmptyMessage(MSG_NEXT);
        }
    }

    /**
     * Queues commands that must all go out, such as one per light: the queue keeps every one of
     * them, and its limit is set back once the queue has run empty.
     *
     * @param sends queues the commands (through ControlPackage or ManagedPackage)
     */
    public synchronized void executeAll(Runnable sends) {
        // Saves the limit only on the first call before the queue drains, so a second executeAll
        // does not save 1000 as the value to restore.
        if (mRestoreMaxLength == 0) {
            mRestoreMaxLength = CommandQueue.getInstance().getMaxLength();
        }
        CommandQueue.getInstance().setMaxLength(1000);
        // Runs while holding this monitor; executeTask locks the same object and Java monitors are
        // reentrant, so sends can call it on this thread.
        sends.run();
    }

    private synchronized void advertiseNext() {
        String commandHex = CommandQueue.getInstance().poll();
        if (commandHex == null) {
            if (mRestoreMaxLength > 0) {
                CommandQueue.getInstance().setMaxLength(mRestoreMaxLength);
                mRestoreMaxLength = 0;
            }
            BleManager.getInstance().stopAdvertising();
            return;
        }
        BleManager.getInstance().startAdvertising(commandHex);
        // Example: four commands queued together go out at 0, 250, 500 and 750 ms, and the tick at
        // 1000 ms finds the queue empty and stops advertising.
        mHandler.sendEmptyMessageDelayed(MSG_NEXT, ADVERTISE_TIME);
    }
}
