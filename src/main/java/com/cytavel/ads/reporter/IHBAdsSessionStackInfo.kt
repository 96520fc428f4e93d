/*
 * Declares one method that supplies a string-to-string business info map.
 */
package com.cytavel.ads.reporter

interface IHBAdsSessionStackInfo {
    fun getBusInfo():Map<String,String>
}
