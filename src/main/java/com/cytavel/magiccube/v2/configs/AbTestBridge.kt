/*
 * Implements AbTestApi on top of AbTestManager. Each call reads the experiment id, default version
 * id and optional argument objects from the request, turns the nested objects into string maps,
 * queries the manager, and passes the outcome to the callback as a JSONObject built by toJson.
 * fetchAbTest reads the cached result and calls back before it returns. fetchAbTestWithTimeout
 * also passes a timeout and calls back from inside the manager's own result callback.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.magiccube.v2.js.json.JsonConverter
import org.json.JSONObject

class AbTestBridge: AbTestApi {

	/**
	 * The versionArgs and error keys are written only when those values are non-null, so consumers
	 * must treat both keys as optional.
	 */
	private fun toJson(result: AbTestResult): JSONObject = JSONObject().also { js ->
		js.put("type", result.dataType)
		js.put("experimentId", result.experimentId)
		js.put("versionId", result.versionId)
		result.versionArgs?.also {
			js.put("versionArgs", JsonConverter.toJsonObject(it))
		}
		result.errorInfo?.also { error ->
			js.put("error", JSONObject()
				.also {
					it.put("code", error.code)
					it.put("msg", error.message)
				}
			)
		}
	}

	/**
	 * Yields null for a missing object, and also when parsing throws or the parsed result is not a
	 * MutableMap, so a malformed argument object is dropped instead of failing the whole call.
	 */
	private fun toMap(jsonObject: JSONObject?): MutableMap<String, String>? = try {
		jsonObject?.let { JsonConverter.parseMap(it) as MutableMap<String, String> }
	} catch (t: Throwable) {
		null
	}

	override fun fetchAbTest(
		context: Context,
		jsonObject: JSONObject,
		callback: (result: JSONObject) -> Unit
	) {
		val experimentId = jsonObject.optString("experimentId")
		val defaultVersionId = jsonObject.optString("defaultVersionId")
		val defaultArgs = toMap(jsonObject.optJSONObject("defaultArgs"))
		// The request key "customMetrics" supplies the value passed as customVariable.
		val customVariable = toMap(jsonObject.optJSONObject("customMetrics"))
		val result = AbTestManager.getInstance()
			.getABTestCacheResult(context, experimentId, defaultVersionId, defaultArgs, customVariable)
		callback(toJson(result))
	}

	override fun fetchAbTestWithTimeout(
		context: Context,
		jsonObject: JSONObject,
		callback: (result: JSONObject) -> Unit
	) {
		val experimentId = jsonObject.optString("experimentId")
		val defaultVersionId = jsonObject.optString("defaultVersionId")
		// optLong returns 400 when "timeout" is absent or cannot be read as a number.
		val timeout = jsonObject.optLong("timeout", 400)
		val defaultArgs = toMap(jsonObject.optJSONObject("defaultArgs"))
		// Here "customVariable" feeds customArgs, while "customMetrics" feeds customVariable on
		// the next line; keep this mapping in step with whatever builds the request.
		val customArgs = toMap(jsonObject.optJSONObject("customVariable"))
		val customVariable = toMap(jsonObject.optJSONObject("customMetrics"))
		AbTestManager.getInstance().getAbTestResult(
			experimentId,
			defaultVersionId,
			timeout,
			defaultArgs,
			customArgs,
			customVariable
		) { result ->
			callback(toJson(result))
		}
	}
}
