package app.cytavel.executor;

import java.util.concurrent.ExecutorService;

/**
 * Where the app's one-off background work runs: the shared pool of {@link ExecutorManager}.
 */
public class AppExecutors {

    private AppExecutors() {
    }

    public static ExecutorService background() {
        return ExecutorManager.getExecutor();
    }
}
