package com.cytavel.user.service.services.account.check.callback;

/**
 * <p>Title: IdCardVerifyCallback</p>
 * <p>Description: 身份证核验回调，收到结果后校验页面立即关闭</p>
 */
public interface IdCardVerifyCallback extends CheckCallback {
}
