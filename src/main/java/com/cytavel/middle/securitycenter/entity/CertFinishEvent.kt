package com.cytavel.middle.securitycenter.entity

/**
 * Posted when a vehicle certification ends: again = the user records once more (the recording
 * pages stay open), otherwise finishCode is the result handed back to the page that asked.
 */
class CertFinishEvent(val again: Boolean, val finishCode: String?)
