package com.cytavel.apm.matrix.battery

import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Watches the calls a system service manager makes to its service: the manager's service field
 * (e.g. "mService") is replaced by a proxy of the same interfaces that first tells the listener
 * and then passes the call on, unless the listener has handled it.
 */
object ProxyHook {

    interface MethodCalledListener {
        /** True when the call is handled here and is not to reach the service. */
        fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean

        fun hookException(e: Exception?)
    }

    @JvmStatic
    fun hook(target: Any?, fieldName: String, listener: MethodCalledListener) {
        try {
            if (target == null) {
                throw IllegalArgumentException("no service manager to hook")
            }
            val field = findField(target.javaClass, fieldName)
            field.isAccessible = true
            val service = field.get(target) ?: throw IllegalStateException("$fieldName is null")
            val interfaces = allInterfaces(service.javaClass)
            if (interfaces.isEmpty()) {
                throw IllegalStateException("$fieldName implements no interface")
            }
            val proxy = Proxy.newProxyInstance(service.javaClass.classLoader, interfaces) { p, method, args ->
                @Suppress("UNCHECKED_CAST")
                if (listener.handleMethod(p, method, args as Array<Any>?)) {
                    null
                } else {
                    try {
                        if (args == null) method.invoke(service) else method.invoke(service, *args)
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                }
            }
            field.set(target, proxy)
        } catch (e: Exception) {
            listener.hookException(e)
        }
    }

    private fun findField(type: Class<*>, name: String): Field {
        var current: Class<*>? = type
        while (current != null) {
            try {
                return current.getDeclaredField(name)
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        throw NoSuchFieldException(name)
    }

    private fun allInterfaces(type: Class<*>): Array<Class<*>> {
        val result = LinkedHashSet<Class<*>>()
        var current: Class<*>? = type
        while (current != null) {
            result.addAll(current.interfaces)
            current = current.superclass
        }
        return result.toTypedArray()
    }
}
