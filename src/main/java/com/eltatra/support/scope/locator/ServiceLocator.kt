package com.eltatra.support.scope.locator

/**
 * The same registry under the name some files import; one object serves both.
 */
typealias ServiceLocator = com.eltatra.support.scope.ServiceLocator
