/*
 * Mutable record in which channel is required and name and image default to empty.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.entity

data class SignChannelItem(var name:String="", var channel:String, var image:String = "")
