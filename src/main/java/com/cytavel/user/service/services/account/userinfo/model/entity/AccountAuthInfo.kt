package com.cytavel.user.service.services.account.userinfo.model.entity

/**
 * The answer to an account authorisation request (UserLoginApi.requestAccountAuth); no caller
 * reads its content yet.
 */
class AccountAuthInfo
