package com.cytavel.platform.pages;

import com.cytavel.platform.service.mainpage.MainSubPageRouterService;

/**
 * The platform module's registered {@link MainSubPageRouterService}.
 */
public class MainSubPageRouterImpl implements MainSubPageRouterService {
}
