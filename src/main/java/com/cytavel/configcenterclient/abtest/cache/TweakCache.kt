/*
 * Holds the stored result for one module and key, plus its md5.
 */
package com.cytavel.configcenterclient.abtest.cache

data class TweakCache(val moduleCode: String,
                      val keyCode: String,
                      var result: String,
                      var md5: String)
