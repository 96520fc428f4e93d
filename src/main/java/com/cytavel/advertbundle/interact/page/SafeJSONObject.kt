/*
 * A JSONObject whose put overloads do not throw: any failure is printed and the same object is
 * returned unchanged, so chained puts carry on.
 */
package com.cytavel.advertbundle.interact.page

import org.json.JSONObject

class SafeJSONObject: JSONObject() {

    override fun put(name: String, value: Int): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            this
        }
    }

    override fun put(name: String, value: Boolean): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            this
        }
    }

    /**
     * org.json rejects NaN or infinite numbers; here that key is simply not written.
     */
    override fun put(name: String, value: Double): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            this
        }
    }

    override fun put(name: String, value: Long): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            this
        }
    }

    /**
     * Catching Throwable also swallows errors, not just JSONException.
     */
    override fun put(name: String, value: Any?): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            this
        }
    }
}
