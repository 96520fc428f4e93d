/*
 * Four integer timeouts, rising from shortTimeout to extraLongTimeout.
 */
package com.cytavel.userbundle.constants

object TimeConstants {

    const val shortTimeout = 500

    const val mediumTimeout = 2300

    const val longTimeout = 2500

    const val extraLongTimeout = 2600

}
