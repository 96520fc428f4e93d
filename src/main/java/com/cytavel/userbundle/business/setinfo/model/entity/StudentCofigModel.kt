package com.cytavel.userbundle.business.setinfo.model.entity

/**
 * The reply of the set-info config check (SetInfoService.checkSetInfoConfig); no caller reads a
 * field of it yet.
 */
class StudentCofigModel
