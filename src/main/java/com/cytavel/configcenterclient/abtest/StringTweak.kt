/*
 * A mutable string result with its reason; value and getValueString both return res.
 */
package com.cytavel.configcenterclient.abtest

class StringTweak( var res: String,
                   override var reason: Tweak.Reason) : Tweak<String> {
    override val value: String
        get() = getValueString()

    fun getValueString(): String {
        return res
    }

    fun getReasonType(): Tweak.Reason {
        return reason
    }

}
