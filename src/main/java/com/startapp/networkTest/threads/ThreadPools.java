/*
 * A single eagerly built instance wraps a cached thread pool. Threads are made on demand and
 * reused while idle, all are named networkTest, and all are daemon threads so they never keep the
 * process from exiting.
 */
package com.startapp.networkTest.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The network test's shared background threads.
 */
public final class ThreadPools {

    private static final ThreadPools instance = new ThreadPools();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "networkTest");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPools getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
