package com.cytavel.user.service.services.account.check.callback;

/**
 * <p>Title: CheckCallback</p>
 * <p>Description: 身份校验结果回调</p>
 */
public interface CheckCallback {

    /**
     * 校验通过
     */
    void onAccepted();

    /**
     * 校验未通过
     */
    void onRejected();

    /**
     * 用户退出校验
     */
    void onExit();

    /**
     * 校验通过，由接收方决定何时关闭校验页面
     *
     * @param finishCallback 关闭校验页面
     */
    default void onAccepted(CheckFinishCallback finishCallback) {
        onAccepted();
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    /**
     * 校验未通过，由接收方决定何时关闭校验页面
     *
     * @param finishCallback 关闭校验页面
     */
    default void onRejected(CheckFinishCallback finishCallback) {
        onRejected();
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}
