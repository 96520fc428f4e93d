/*
 * Lists the login strategies; DEFAULT is first, so its ordinal is 0.
 */
package com.cytavel.userbundle.business.login.model.entity

enum class LoginStrategy {
    DEFAULT, NORMAL, QUICK, ALI, WE_CHAT, PREFERENCE
}
