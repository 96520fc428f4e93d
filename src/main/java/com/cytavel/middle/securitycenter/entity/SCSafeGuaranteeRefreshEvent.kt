package com.cytavel.middle.securitycenter.entity

/** Posted on the event bus when a recording was submitted: the guarantee views reload. */
class SCSafeGuaranteeRefreshEvent
