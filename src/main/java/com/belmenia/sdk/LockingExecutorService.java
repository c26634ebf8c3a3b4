package com.belmenia.sdk;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The SDK's executor. While any thread holds a lock (app code such as listeners, extenders and the
 * silencer runs locked), queued requests wait, so they never run alongside that code; unlocking
 * the last thread lets them go on.
 */
class LockingExecutorService extends ScheduledThreadPoolExecutor implements RunnableExecutor {

    private final Set<Long> lockingThreads = new HashSet<>();

    /**
     * threads is the core pool size.
     */
    LockingExecutorService(int threads) {
        super(threads);
    }

    synchronized void lockThread(long threadId) {
        // A set, so locking a thread twice needs only one unlock.
        lockingThreads.add(threadId);
    }

    synchronized void unlockThread(long threadId) {
        lockingThreads.remove(threadId);
        // Wakes every waiting worker. Each one rechecks the set and goes on only once it is empty.
        notifyAll();
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        synchronized (this) {
            // A loop, because a wake can come while another thread still holds a lock.
            while (!lockingThreads.isEmpty()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and lets the task run without waiting further.
                    thread.interrupt();
                    return;
                }
            }
        }
    }
}
