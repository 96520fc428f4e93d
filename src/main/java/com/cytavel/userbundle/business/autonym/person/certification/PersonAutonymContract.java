/*
 * Defines how the personal real-name certification screen and its presenter work together. The
 * view adds prefilling, closing and certificate-list display to the shared alert, dialog, context
 * and activity views. The presenter offers closing, submitting, loading certificate types and the
 * ID-number interception check.
 */
package com.cytavel.userbundle.business.autonym.person.certification;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo;

import java.util.ArrayList;

/**
 * Presenter side of the personal real-name certification page; submit methods take name, ID
 * number, country and numeric certificate type in that order.
 */
public interface PersonAutonymContract extends PresenterLifecycle {

    interface PersonAutonymView extends AlertView, ContextView, DialogView, AlertView2, ActivityView {

        /**
         * The presenter calls this only from its constructor, and only in rename mode, to prefill
         * the form.
         */
        void fillFastInfo(String name, String idCard);

        void finish();

        void showCertificateTypes(ArrayList<CertificateInfo> certificateTypes);
    }

    void close();

    void submitInfo(String name, String idCard, String country, int certificateType);

    void loadCertificateTypes();

    /**
     * Entry point for a submit. Depending on config and a server answer, it leads to
     * showInterceptDialog, submitInfo or a system check.
     */
    void checkInterceptAndSubmit(String name, String idCard, String country, int certificateType);

    void showInterceptDialog(String name, String idCard, String country, int certificateType);
}
