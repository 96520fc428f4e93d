package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background thread pool (start-up tasks and other background work).
 */
public class ExecutorManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = Math.max(CORE_POOL_SIZE, CPU_COUNT * 2 + 1);

    private static volatile ThreadPoolExecutor sExecutor;

    public static ExecutorService getExecutor() {
        if (sExecutor == null) {
            synchronized (ExecutorManager.class) {
                if (sExecutor == null) {
                    final AtomicInteger count = new AtomicInteger(1);
                    ThreadFactory factory = new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "app-executor-" + count.getAndIncrement());
                            thread.setDaemon(true);
                            return thread;
                        }
                    };
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(MAXIMUM_POOL_SIZE, MAXIMUM_POOL_SIZE,
                            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
                    executor.allowCoreThreadTimeOut(true);
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }
}
