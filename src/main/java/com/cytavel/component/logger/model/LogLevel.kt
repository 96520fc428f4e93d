package com.cytavel.component.logger.model

/**
 * Level of a log entry, from least to most severe.
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
