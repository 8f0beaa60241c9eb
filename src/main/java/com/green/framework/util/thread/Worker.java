/*
 * Runs subclass work on background threads, calling execute() once for each batch of
 * notifications. notice() bumps a per-worker counter and wakes the thread. run() calls execute()
 * whenever the counter has moved since the last run, and otherwise waits on the worker's own
 * monitor. The static stop flag is shared by every worker, and setStop(true) wakes all registered
 * workers so their loops see it and exit.
 */
package com.green.framework.util.thread;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 相当于线程池中的线程自己开始阻塞了
 */
public abstract class Worker extends Thread {
    protected static volatile boolean stop = false;

    /**
     * Keys are weak, so the registry alone does not keep a worker reachable; the synchronized
     * wrapper lets workers register from any constructing thread.
     */
    private static final Set<Worker> WORKERS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Worker, Boolean>()));

    {
        // Every instance registers itself at construction so setStop can reach it.
        WORKERS.add(this);
    }

    protected AtomicLong count = new AtomicLong(0);

    public void notice() {
        synchronized (this) {
            count.getAndIncrement();
            this.notify();
        }
    }

    public static boolean isStop() {
        return stop;
    }

    public static void setStop(boolean s) {
        stop = s;
        if (s) {
            Worker[] ws;
            synchronized (WORKERS) {
                // Iterating a synchronized set needs its lock, so the set is copied under that
                // lock and each worker is notified after the lock is released.
                ws = WORKERS.toArray(new Worker[0]);
            }
            for (Worker w : ws) {
                synchronized (w) {
                    w.notifyAll();
                }
            }
        }
    }

    @Override
    public void run() {
        long last = 0;
        while (stop == false) {
            long current = count.get();
            if (current != last) {
                try {
                    execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // last takes the count read before execute(), so a notice during execute() leaves
                // count ahead and triggers one more run; e.g. read 3, notice makes 4, the loop
                // runs again.
                last = current;
            } else {
                synchronized (this) {
                    try {
                        // 持锁后再检查一次，避免错过在此之前到达的通知
                        if (count.get() == last && !stop) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and ends the thread.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

    }

    public abstract void execute();
}
