/*
 * Process-wide holder for the latest real-name certification status, its error message and one
 * pending ReadyAction. setCallback stores the action and sets the ready flag. invoke runs the
 * action only while ready, then resets the status to -1 and clears the flag until the next
 * setCallback.
 */
package com.cytavel.userbundle.hybrid;

public class CertStatusHolder implements ReadyAction {

    private int certStatus;//实名认证状态
    private String msg = "";//错误信息
    private Boolean ready = false;//是否已加载回调
    private ReadyAction callback;//准备就绪时需要回调的action

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile CertStatusHolder instance = null;

    public static CertStatusHolder getInstance() {
        if (CertStatusHolder.instance == null) {
            synchronized (CertStatusHolder.class) {
                if (CertStatusHolder.instance == null) {
                    CertStatusHolder.instance = new CertStatusHolder();
                }
            }
        }
        return CertStatusHolder.instance;
    }

    public ReadyAction getCallback() {
        return callback;
    }

    public void setCallback(ReadyAction callback) {
        this.callback = callback;
        setReady(true);
    }

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public Boolean getReady() {
        return ready;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void invoke() {
        if(ready) {
            // The action runs before the reset below, so it still reads the status stored for this
            // round.
            callback.invoke();
            setCertStatus(-1);
            setReady(false);
        }
    }
}
