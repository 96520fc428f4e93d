package com.cytavel.userbundle.business.setinfo.model.entity

import java.io.Serializable

/** The set-info page's student configuration, as SetInfoService.checkSetInfoConfig answers it. */
class StudentCofigModel : Serializable
