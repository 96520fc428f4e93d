package com.cytavel.userbundle.business.securitypsw.model.entity

/**
 * Result of checking a security password against its rules (see PswMatcher).
 */
enum class SecurityPSWMatchStatus {
    MATCHED,
    /** Shorter than 6 or longer than 12 characters. */
    LENGTH_ERROR,
    /** Holds a character that is neither a digit nor a Latin letter. */
    CONTENT_ERROR,
    /** Lacks either a digit or a letter. */
    NUM_LETTERS_ERROR
}
