package com.cytavel.userbundle.business.autonym.status.model.api

/**
 * One certificate type the real-name service offers: its type code (value) and its display name.
 */
class CertificateInfo {
    var value: Int? = null
    var info: String? = null
}
