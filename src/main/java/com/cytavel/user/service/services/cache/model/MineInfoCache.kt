/*
 * Mutable cache model that holds an optional nickname, which is null by default.
 */
package com.cytavel.user.service.services.cache.model

class MineInfoCache (
    var nickName: String? = null
)
