package com.eltatra.support.scope.service

/**
 * The same registry under the name some files import; one object serves both.
 */
typealias ServiceLocator = com.eltatra.support.scope.ServiceLocator
