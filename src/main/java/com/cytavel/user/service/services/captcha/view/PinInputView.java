package com.cytavel.user.service.services.captcha.view;

/**
 * 输入View
 */
public interface PinInputView extends ViewProvider {

    /**
     * 添加值
     * @param value
     */
    void add(String value);

    /**
     * 去掉末尾的值
     */
    void remove();

    /**
     * 获取输入的
     * @return
     */
    String getText();

    /**
     * 输入完毕之后回调
     */
    interface InputFinishedListener{
        /**
         * 触发输入完成
         *
         * @param inputResult 结果
         */
        void onInputFinished(String inputResult);
    }

    /**
     * 设置输入完成回调
     * @param inputFinishedListener 设置验证码回调
     */
    void setOnInputFinishedListener(InputFinishedListener inputFinishedListener);

    /**
     * 激活输入样式
     */
    void active();

    /**
     * 到达终点，恢复状态
     */
    void inactive();

    /**
     * 清除输入结果
     */
    void clearInputString();
}
