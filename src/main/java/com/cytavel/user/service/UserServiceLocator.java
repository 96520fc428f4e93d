package com.cytavel.user.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Finds the user module's {@link UserService} in the service loader; null while the user module is
 * not registered.
 */
public final class UserServiceLocator {

    private UserServiceLocator() {
    }

    public static UserService getUserService() {
        return ServiceLoader.load(UserService.class).get(ServiceConstants.USER_MODULE_SERVICE_IMPL_KEY);
    }

    public static UserService getService() {
        return getUserService();
    }

    public static UserService getInstance() {
        return getUserService();
    }
}
