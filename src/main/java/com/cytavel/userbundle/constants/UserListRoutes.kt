/*
 * Route path constants. The delete-account routes nest under /user_list, while
 * certificateResultRoute uses a separate /user_bundle prefix.
 */
package com.cytavel.userbundle.constants

object UserListRoutes {
    const val userListRoute = "/user_list"
    const val deleteAccountSelectRoute = "/user_list/delete_account_select"
    const val deleteAccountRuleRoute = "/user_list/delete_account_rule"
    const val deleteOfflineAccountRuleRoute = "/user_list/delete_offline_account_rule"
    const val certificateResultRoute = "/user_bundle/business/certificate_result"
}
