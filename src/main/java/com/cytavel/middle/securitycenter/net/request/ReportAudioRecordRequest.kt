package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Reports uploaded recording splits (where each is stored, its times and loudness). */
@ActionValue("com.cytavel.ecosafe.sound.report")
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportAudioRecordRequest(var records: List<ReportAudioRecordEntity>) : SCCommonApiModel()
