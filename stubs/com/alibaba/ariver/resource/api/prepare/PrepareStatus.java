// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareStatus of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

/** A step of preparing an app (1 start ... 5 failed) with its code. */
public class PrepareStatus {
    private final int status;
    public final String code;
    /** What the step reports (the container's status message). */
    public String msg;
    /** The step number, as the container counts them (the status it was made with). */
    public int step;
    /** The start parameters of the app being prepared (set by whoever reports the step). */
    public android.os.Bundle startParams;
    /** Times of the steps so far, by key. */
    public final java.util.Map<String, String> startData = new java.util.HashMap<>();

    public PrepareStatus(int status, String code) {
        this.status = status;
        this.code = code;
        this.step = status;
    }

    public int getStatus() { return status; }
    public String getCode() { return code; }

    @Override
    public String toString() {
        return "PrepareStatus{" + status + ", " + code + "}";
    }
}
