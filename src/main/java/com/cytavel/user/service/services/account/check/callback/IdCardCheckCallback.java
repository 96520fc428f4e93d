package com.cytavel.user.service.services.account.check.callback;

/**
 * <p>Title: IdCardCheckCallback</p>
 * <p>Description: 身份证校验回调，校验结果通过 {@link CheckFinishCallback} 关闭校验页面</p>
 */
public interface IdCardCheckCallback extends CheckCallback {
}
