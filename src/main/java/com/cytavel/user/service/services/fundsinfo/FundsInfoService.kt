package com.cytavel.user.service.services.fundsinfo

/**
 * The wallet page's funds-info store that its cells write their state to (e.g. whether the
 * card-purchase advert was shown).
 */
interface FundsInfoService {
    fun putBoolean(key: String, value: Boolean)
}
