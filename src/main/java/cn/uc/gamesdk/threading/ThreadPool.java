/*
 * Runs background tasks on a shared cached pool that creates threads on demand and reuses idle
 * ones; every thread is a daemon named ucgamesdk.
 */
package cn.uc.gamesdk.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ucgamesdk");
        // Daemon threads do not keep the process's VM from exiting.
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
