/*
 * Declares an empty final class with no members or behavior.
 */
package com.mpaas.security.reserved;

public final class Placeholder {

}
