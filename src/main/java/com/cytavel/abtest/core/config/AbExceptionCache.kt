package com.cytavel.abtest.core.config

/**
 * Settings of the abnormal-exposure report: at most maxSize entries are kept before a report.
 */
class AbExceptionCache(var maxSize: Int = 100)
