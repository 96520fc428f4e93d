/*
 * A final class with no declared members; it cannot be subclassed.
 */
package com.mpaas.multimedia.base.util;

public final class Logger2 {
}
