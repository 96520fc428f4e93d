// Stand-in for com.alibaba.ariver.tools.biz.apm.task.IApmTaskManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.biz.apm.task;

/** Records the app's performance (memory) while tools run. */
public interface IApmTaskManager {
    void startRecord();

    void stopRecord();

    void onAppPause();

    void onAppResume();

    void tearDown();
}
