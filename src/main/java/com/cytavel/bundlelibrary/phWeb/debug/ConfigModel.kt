/*
 * One debug row: a key, its value and a description.
 */
package com.cytavel.bundlelibrary.phWeb.debug

data class ConfigModel(var key: String, var value: Any, var desc: String)
