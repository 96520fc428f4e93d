package com.cytavel.allpay.base.host;

import android.content.Intent;

/**
 * 与 Activity 生命周期最小交互面：判断 finish 状态、关闭、设置结果码 + 结果 Intent。
 */
public interface ActivityHost {
    /**
     * Checked before touching the host, so a closing screen is not driven further.
     */
    boolean isFinishing();

    void finish();

    void setResult(int resultCode);

    void setResult(int resultCode, Intent data);
}
