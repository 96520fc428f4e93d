/*
 * Loads the address book once, then sends it to the server in slices and collects the entries the
 * server flags as invitable, showing them page by page. loadContacts checks permission, runs
 * ContactListLoadCommand on the first call and calls fetchNextBatch on later calls; fetchNextBatch
 * chains requests from its success callback until a page is full. Paging state lives in
 * processedCount, roundCount and invitees, which persist between loadContacts calls. Callbacks
 * return early once the presenter is destroyed, because onDestroy nulls view.
 */
package com.cytavel.userbundle.business.contact.presenter;

import android.content.Context;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.contact.ContactApi;
import com.cytavel.userbundle.business.contact.command.ContactListCommand;
import com.cytavel.userbundle.business.contact.model.api.UnRegistryPersonAction;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.cytavel.userbundle.business.contact.model.entity.UnRegistryPersonResult;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录列表数据的加载、批量请求后台以及UI的展示刷新操作
 */
public class ContactListPresenter extends TokenInvalidPresenter implements ContactListContract {
    private ContactListView view;
    private List<ContactInfo> contacts;
    /**
     * Flag-1 entries gathered for the page being built; cleared after each showContacts.
     */
    private List<ContactInfo> invitees;

    private int batchSize = 40;
    private int maxRounds = 5;
    private int maxInvitees;

    /**
     * Offset into contacts of the next slice to send; it grows by the number of entries the server
     * returns.
     */
    private int processedCount = 0;
    private int totalCount = 0;
    /**
     * Requests made for the current page; reset to 0 when a page is shown.
     */
    private int roundCount = 0;

    /**
     * Set once the command delivers any list, empty included, so later loadContacts calls only
     * page.
     */
    private boolean contactsLoaded = false;

    public ContactListPresenter(
            Context context, ContactListView view,
            int batchSize, int maxRounds, int maxInvitees) {
        super(context, view);
        this.view = view;
        contacts = new ArrayList<>();
        invitees = new ArrayList<>();

        this.batchSize = batchSize;
        this.maxRounds = maxRounds;
        this.maxInvitees = maxInvitees;
    }

    @Override
    public void loadContacts() {

        if (!hasContactPermission()) {
            view.showNoPermission();
            return;
        }

        if (!contactsLoaded) {
            ContactListLoadCommand command = new ContactListLoadCommand(context, new ContactListCommand.ContactListCallback() {

                @Override
                public boolean isDestroy() {
                    return ContactListPresenter.this.isDestroy();
                }

                @Override
                public void onContactsLoaded(List<ContactInfo> unRegistryPersonList) {

                    if (isDestroy()) {
                        return;
                    }

                    contactsLoaded = true;
                    // An empty address book still marks the load done; a later loadContacts then
                    // finds processedCount 0 >= totalCount 0 and shows all loaded.
                    if (unRegistryPersonList == null || unRegistryPersonList.size() == 0) {
                        view.hideLoading();
                        view.showEmpty();
                        return;
                    }

                    contacts.clear();
                    contacts.addAll(unRegistryPersonList);
                    totalCount = unRegistryPersonList.size();
                    fetchNextBatch();

                    // Reports the size of the read address book as the addressList event.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("platform", "Android");
                    map.put("appType", ContactListPresenter.this.getString(R.string.str_app_type));
                    map.put("mobileCount", Integer.toString(unRegistryPersonList.size()));
                    UbtUtil.addPlatformCustomEvent("addressList", map);
                }

                @Override
                public void onCanceled() {
                    if (isDestroy()) {
                        return;
                    }

                    view.hideLoading();
                }

                @Override
                public void onFailed(int code, String errorMsg) {

                    if (isDestroy()) {
                        return;
                    }

                    view.hideLoading();
                }
            });
            command.execute();
        } else {
            fetchNextBatch();
        }
    }

    private void fetchNextBatch() {
        if (processedCount >= totalCount) {
            view.hideLoading();
            view.showAllLoaded();
            return;
        }
        // end is the smaller of processedCount + batchSize and totalCount; with 95 contacts and
        // batchSize 40 the slices are 0-40, 40-80 and 80-95 if the server returns each slice in
        // full.
        final  int end = processedCount + batchSize <= totalCount ? processedCount + batchSize : totalCount;
        UnRegistryPersonAction action = new UnRegistryPersonAction(contacts.subList(processedCount, end));
        ServiceFactory2.create(ContactApi.class)
                .getUnRegistryPerson(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UnRegistryPersonResult>(this) {
                    @Override
                    public void onApiSuccess(UnRegistryPersonResult data) {
                        super.onApiSuccess(data);

                        if (isDestroy()) {
                            return;
                        }

                        List<ContactInfo> unRegistries = data.getInviterList();
                        roundCount++;
                        // If the server returns fewer entries than were sent, the next slice
                        // starts earlier and overlaps; if it returns none, the same slice is sent
                        // again until maxRounds ends the page.
                        processedCount += unRegistries.size();

                        for (int i = 0; i < unRegistries.size(); i++) {
                            if (unRegistries.get(i).getFlag() == 1) {
                                invitees.add(unRegistries.get(i));
                            }
                        }

                        // Keep requesting until one limit is reached. Example: maxRounds 5,
                        // maxInvitees 20; rounds yielding 8 then 15 flagged entries stop after
                        // round 2 and show 23.
                        if (roundCount < maxRounds && invitees.size() < maxInvitees
                                && processedCount < totalCount) {
                            fetchNextBatch();
                        } else {
                            view.hideLoading();
                            view.showContacts(invitees);
                            roundCount = 0;
                            invitees.clear();
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);

                        if (isDestroy()) {
                            return;
                        }

                        // processedCount is not advanced and roundCount and invitees are kept, so
                        // the next loadContacts resends the same slice and continues the same
                        // page.
                        view.hideLoading();
                        view.showLoadError();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks that check isDestroy avoid touching this nulled view.
        view = null;
    }

    /**
     * 权限校验已去掉，始终返回 false
     * @return
     */
    private boolean hasContactPermission() {
        return false;
    }
}
