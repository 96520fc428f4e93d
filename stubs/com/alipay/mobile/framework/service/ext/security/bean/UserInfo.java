// Stand-in for the mPaaS framework's account bean (com.alipay.mobile.framework.service.ext.security.bean), which no registry serves.
package com.alipay.mobile.framework.service.ext.security.bean;

/** The signed-in user. */
public class UserInfo {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
