package com.cytavel.userbundle.business.account.model.entity

/**
 * The account holder as the bind-card pages show it (UserAccountService.getBindingCardAccountInfo):
 * the real name and the ID card number.
 */
class UserAccountInfoBean(
    val name: String? = null,
    val idCard: String? = null
)
