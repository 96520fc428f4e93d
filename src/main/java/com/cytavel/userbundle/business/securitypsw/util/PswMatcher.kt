package com.cytavel.userbundle.business.securitypsw.util

import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus

/**
 * The security password rule: 6 to 12 characters, digits and Latin letters only, at least one of
 * each. The length is checked first, then the characters, then the mix.
 */
object PswMatcher {
    private const val MIN_LENGTH = 6
    private const val MAX_LENGTH = 12

    @JvmStatic
    fun match(psw: String?): SecurityPSWMatchStatus {
        val text = psw ?: ""
        if (text.length < MIN_LENGTH || text.length > MAX_LENGTH) {
            return SecurityPSWMatchStatus.LENGTH_ERROR
        }
        if (!text.all { it in '0'..'9' || it in 'a'..'z' || it in 'A'..'Z' }) {
            return SecurityPSWMatchStatus.CONTENT_ERROR
        }
        if (text.none { it.isDigit() } || text.none { it.isLetter() }) {
            return SecurityPSWMatchStatus.NUM_LETTERS_ERROR
        }
        return SecurityPSWMatchStatus.MATCHED
    }
}
