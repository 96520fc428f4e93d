/*
 * Reports a chosen certificate entry as its type value and display name.
 */
package com.cytavel.userbundle.business.autonym.status.listener;

/**
 * 证件类型点击回调
 */
public interface CertificateClickListener {
    void onCertificateClick(int type, String certName);
}
