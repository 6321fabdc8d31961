/*
 * Stand-in for the ThreadPool of the archive framework: a fixed set of background threads that
 * run the UI tasks, refusing a task when all are busy.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton pool of SIZE daemon threads. A task is never queued: when no thread is free, assign
 * throws.
 */
public class ThreadPool {

    public static final int SIZE = 10;

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ThreadPoolExecutor executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(SIZE, SIZE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "ui-task-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on a free thread.
     *
     * @throws UnavailableThreadsException when every thread is busy
     */
    public void assign(final Runnable task) throws UnavailableThreadsException {
        try {
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } finally {
                        // a cancelled task must not leave the thread interrupted
                        Thread.interrupted();
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            throw new UnavailableThreadsException("No thread available", e);
        }
    }
}
