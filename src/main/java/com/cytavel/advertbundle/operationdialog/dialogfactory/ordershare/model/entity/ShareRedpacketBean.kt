package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

/**
 * Reply of the share-red-packet request: the activity it belongs to and the dialog's page content.
 */
data class ShareRedpacketBean(
    var activityCode: String? = null,
    var activityName: String? = null,
    var pageContent: PageContentBean? = null
)
