/*
 * Pairs the contact-list presenter, whose loadContacts both starts the first load and fetches each
 * later page, with the view states it drives: a page of invitable contacts, empty address book,
 * everything loaded, missing permission and load error.
 */
package com.cytavel.userbundle.business.contact.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.List;

/**
 * 通讯录好友列表Contract
 */

public interface ContactListContract extends PresenterLifecycle {

    interface ContactListView extends MvpView, ContextView, AlertView2, ActivityView {
        void showContacts(List<ContactInfo> contactList);
        void showEmpty();
        void showAllLoaded();
        void showNoPermission();
        void showLoadError();
    }

    void loadContacts();

}
