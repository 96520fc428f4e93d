package com.cytavel.user.service.services.account.check.callback;

/**
 * <p>Title: CheckFinishCallback</p>
 * <p>Description: 校验页面结束回调，由校验结果的接收方在处理完成后调用以关闭校验页面</p>
 */
public interface CheckFinishCallback {

    /**
     * 结束校验页面
     */
    void onFinish();
}
