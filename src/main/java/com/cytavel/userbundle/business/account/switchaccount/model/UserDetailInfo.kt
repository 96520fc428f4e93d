/*
 * One saved account, pairing its LoginInfo with its MineInfo; either may be null, and
 * AccountStorage keeps these both as list entries and as the current account.
 */
package com.cytavel.userbundle.business.account.switchaccount.model

import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import java.io.Serializable

class UserDetailInfo(var loginInfo: LoginInfo? = null,
                     var mineInfo: MineInfo?  = null) : Serializable
