/*
 * Request body for the journey config action. By default it asks for two gray keys and one config
 * key, and SecurityApi.getAudioConfig answers with a string map.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("rcp.eco.journey.config")
@JsonIgnoreProperties(ignoreUnknown = true)
class AudioConfigRequest(

    var grayKeys: List<String> = arrayListOf("sound.new.flow.gray","sound.new.ossfile.gray"),

    var configKeys: List<String> = arrayListOf("sound.new.reportFrequency")
) : SCCommonApiModel()
