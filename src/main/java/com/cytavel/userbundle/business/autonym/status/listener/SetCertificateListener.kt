/*
 * Callback invoked only after the certificate type update request succeeds.
 */
package com.cytavel.userbundle.business.autonym.status.listener

/**
 * 证件类型设置成功回调
 */
interface SetCertificateListener {
    fun onSuccess()

}
