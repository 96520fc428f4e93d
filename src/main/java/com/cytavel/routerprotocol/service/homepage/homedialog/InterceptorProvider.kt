/*
 * Returns a non-null Interceptor2 for the given type string.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface InterceptorProvider {
    fun getInterceptor(type: String): Interceptor2
}
