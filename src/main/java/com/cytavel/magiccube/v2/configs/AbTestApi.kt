/*
 * Contract for resolving A/B test experiments from a JSON request, answering with a JSON result
 * through a callback.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import org.json.JSONObject

interface AbTestApi {
	fun fetchAbTest(context: Context, jsonObject: JSONObject, callback: (result: JSONObject) -> Unit)
	fun fetchAbTestWithTimeout(context: Context, jsonObject: JSONObject, callback: (result: JSONObject) -> Unit)
}
