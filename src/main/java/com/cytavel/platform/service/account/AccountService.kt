package com.cytavel.platform.service.account

/**
 * The former name of [LoginService]; the router registers the login service under LoginService,
 * so callers that ask for AccountService get that one service.
 */
typealias AccountService = LoginService
