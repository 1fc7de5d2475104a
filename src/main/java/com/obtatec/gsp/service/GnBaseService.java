/*
 * Runs named commands on a fixed pool of daemon threads and tracks which names are still pending,
 * so callers can check before queuing a duplicate.
 */
package com.obtatec.gsp.service;

import com.obtatec.gsp.util.GnLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 任务队列：add的任务在自己的工作线程上依次执行，isExist表示同名任务尚未执行完
 */
public abstract class GnBaseService {
    private final ExecutorService mExecutor;
    /**
     * Touched by callers and by worker threads, so every access holds its lock.
     */
    private final List<String> mPendingNames = new ArrayList<String>();

    protected GnBaseService(int threadCount) {
        mExecutor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // All threads of a service carry the subclass's simple name; as daemon threads
                // they don't keep the process alive.
                Thread thread = new Thread(runnable, GnBaseService.this.getClass().getSimpleName());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void add(final GnCommand command, final String name) {
        synchronized (mPendingNames) {
            // The name is recorded before submission, so isExist reports it at once, even before
            // the task starts.
            mPendingNames.add(name);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } catch (Throwable t) {
                    // Catching Throwable keeps a failing command from escaping the worker; the
                    // failure is only logged.
                    GnLogUtil.e("GnBaseService", name + " failed: " + t);
                } finally {
                    synchronized (mPendingNames) {
                        // Runs even when the command throws; remove drops one occurrence, so a
                        // name added twice stays pending until both runs end.
                        mPendingNames.remove(name);
                    }
                }
            }
        });
    }

    public boolean isExist(String name) {
        synchronized (mPendingNames) {
            return mPendingNames.contains(name);
        }
    }
}
