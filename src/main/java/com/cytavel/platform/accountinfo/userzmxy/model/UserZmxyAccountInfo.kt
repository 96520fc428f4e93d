/*
 * Result of fetchUserZmxyAccountInfo, and it is Serializable; zmxyFreeScore defaults to 0.
 */
package com.cytavel.platform.accountinfo.userzmxy.model

import java.io.Serializable

data class UserZmxyAccountInfo(
        val zmxyFreeScore: Int = 0
) : Serializable
