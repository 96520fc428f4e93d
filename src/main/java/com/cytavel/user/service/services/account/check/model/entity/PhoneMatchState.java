package com.cytavel.user.service.services.account.check.model.entity;

/**
 * <p>Title: PhoneMatchState</p>
 * <p>Description: 本机号码比对结果</p>
 */
public enum PhoneMatchState {
    /**
     * 本机号码与手机号一致
     */
    MATCH,
    /**
     * 本机号码与手机号不一致
     */
    UNMATCH,
    /**
     * 无法取得本机号码，比对失败
     */
    FAIL
}
