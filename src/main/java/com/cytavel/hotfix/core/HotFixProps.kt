/*
 * Plain holder of app, user and channel values; only imei is mutable.
 */
package com.cytavel.hotfix.core

class HotFixProps(
    val appVersion: String,
    val userId: String,
    var imei: String,
    val systemCode: String,
    val channel: String,
    val googleChannels:Array<String>,
    val buildCode: String
)
