/*
 * Holds a single shared string constant under the name CODE.
 */
package com.cytavel.userbundle.business.auth.constants;

public interface AuthCodes {

    String CODE = "101";
}
