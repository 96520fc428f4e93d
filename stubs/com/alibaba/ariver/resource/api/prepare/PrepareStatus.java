// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareStatus of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

/** A step of preparing an app (1 start ... 5 failed) with its code. */
public class PrepareStatus {
    private final int status;
    private final String code;
    /** What the step reports (the container's status message). */
    public String msg;

    public PrepareStatus(int status, String code) {
        this.status = status;
        this.code = code;
    }

    public int getStatus() { return status; }
    public String getCode() { return code; }

    @Override
    public String toString() {
        return "PrepareStatus{" + status + ", " + code + "}";
    }
}
