// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a query run on a
// background thread (async().execute()).
package com.raizlabs.android.dbflow.sql.queriable;

public class AsyncQuery {

    private final Runnable work;

    public AsyncQuery(Runnable work) {
        this.work = work;
    }

    public void execute() {
        Thread thread = new Thread(work, "dbflow-async");
        thread.setDaemon(true);
        thread.start();
    }
}
