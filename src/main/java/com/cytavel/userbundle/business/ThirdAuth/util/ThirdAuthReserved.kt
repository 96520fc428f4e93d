/*
 * Declares ThirdAuthReserved, an empty class with no members or behavior of its own.
 */
package com.cytavel.userbundle.business.ThirdAuth.util

class ThirdAuthReserved
