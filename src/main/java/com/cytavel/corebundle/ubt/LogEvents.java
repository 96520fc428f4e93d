package com.cytavel.corebundle.ubt;

/**
 * Base of the user-behaviour log events (page views, clicks, payments); the subclasses carry the
 * fields that are logged.
 */
public abstract class LogEvents {
}
