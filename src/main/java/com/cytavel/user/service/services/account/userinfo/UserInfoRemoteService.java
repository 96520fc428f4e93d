package com.cytavel.user.service.services.account.userinfo;

/**
 * <p>Title: UserInfoRemoteService</p>
 * <p>Description: 账户信息查询服务</p>
 */
public interface UserInfoRemoteService {

    /**
     * @return 用户ID
     */
    String getUserId();

    /**
     * @return 手机号
     */
    String getMobile();

    /**
     * @return 实名姓名
     */
    String getRealName();

    /**
     * @return 头像地址
     */
    String getHeadImage();

    /**
     * @return 用户 guid，即用户ID
     */
    default String getUserGuid() {
        return getUserId();
    }
}
