package com.cytavel.userbundle.constants

/**
 * Server result codes and account states the user module tells apart. The names carry the values.
 */
object ErrorCode {
    /** privilegeToastType of an account in the first legacy benefit state. */
    const val LEGACY_STATE_1 = 1
    /** privilegeToastType of an account in the second legacy benefit state. */
    const val LEGACY_STATE_2 = 2
    const val CODE_610 = 610
    const val CODE_5005 = 5005
    const val CODE_6001 = 6001
    /** A deposit refund the server holds back for now. */
    const val CODE_REFUND_INTERCEPTED = 5011
}
