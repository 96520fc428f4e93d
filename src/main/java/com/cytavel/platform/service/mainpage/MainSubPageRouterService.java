package com.cytavel.platform.service.mainpage;

/**
 * The router service of the main page's sub pages, registered under the platform module.
 */
public interface MainSubPageRouterService {
}
