/*
 * Lists phone contacts that can be invited and opens a share dialog for the contact the user
 * picks. initViews reads query limits, a source tag and a JSON share payload from the intent,
 * starts a ContactListPresenter loading, and builds an InviteSharePresenter from the parsed share
 * info. Results come back through the ContactListView callbacks. showContacts appends each batch
 * to an adapter that is created on the first batch, and pull-to-refresh asks for another load. The
 * other callbacks show the empty view, a no-more-data state or an error message, and a missing
 * contacts permission closes the screen.
 */
package com.cytavel.userbundle.business.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talrelia.ckshare.ShareInfo;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.userbundle.business.contact.adapter.InvitePhoneContactAdapter;
import com.cytavel.userbundle.business.contact.presenter.ContactInviteView;
import com.cytavel.userbundle.business.contact.presenter.ContactListContract;
import com.cytavel.userbundle.business.contact.presenter.ContactListPresenter;
import com.cytavel.userbundle.business.contact.presenter.InviteSharePresenter;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.List;

public class InvitePhoneContactActivity extends BaseBackActivity implements InvitePhoneContactAdapter.OnInviteClickListener, ContactInviteView.ContactInviteViewComposite, ContactListContract.ContactListView {

    @BindView(R.id.phone_contacts_listview)
    PullListView mPhoneContactsListView;
    @BindView(R.id.contacts_empty_view)
    View mContactsEmptyView;
    @BindView(R.id.empty_tv)
    TextView mEmptyTv;
    @BindView(R.id.empty_img)
    ImageView emptyImg;

    private InvitePhoneContactAdapter adapter;

    private ContactListContract contactsPresenter;
    private ContactInviteView invitePresenter;
    private String source;
    private String shareProJson;
    private SharePro sharePro;


    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        // The defaults 40 and 3 apply when the extras are missing. Below, screen height in pixels
        // is divided by the padding_55 size: for example 2340/165 gives 14, plus 1 is 15; a 1280
        // px screen gives 7+1=8, which is raised to 10.
        int limit = getIntent().getIntExtra("userInviteMaxQueryPhones", 40);
        int repeatLimit = getIntent().getIntExtra("maxRepeatQueryNums", 3);
        // rows that fit on one screen, at least 10
        int viewLimit = Math.max(DensityUtils.getScreenHeight(this) / getResources().getDimensionPixelSize(R.dimen.padding_55) + 1, 10);

        UbtEvent triggerExposeOut = new UbtEvent("triggerExpose_InvitePhoneContact", "platform");
        UbtTracker.getInstance().track(triggerExposeOut);

        // Glide loads the empty-state picture into emptyImg before any contacts arrive.
        Glide.with(this).load("https://resource.assets.example/invite_user_bg_empty.webp").into(emptyImg);
        contactsPresenter = new ContactListPresenter(this, this, limit, repeatLimit, viewLimit);
        onBusinessFragmentReady(contactsPresenter);
        // The loading indicator is hidden by showContacts or showLoadError.
        showLoading();
        contactsPresenter.loadContacts();

        source = getIntent().getStringExtra("source");
        shareProJson = getIntent().getStringExtra("sharePro");

        // Without a sharePro extra, or when parsing gives null, the invite presenter gets an empty
        // ShareInfo.
        if (shareProJson != null) {
            this.sharePro = JsonUtils2.fromJson(shareProJson, SharePro.class);
        }

        ShareInfo shareInfo = new ShareInfo();
        if (sharePro != null) {
            shareInfo = sharePro.convertToShareInfo();
        }
        invitePresenter = new InviteSharePresenter(this, shareInfo, source, this);
        // Each pull calls loadContacts again, and showContacts appends the new rows instead of
        // replacing the list.
        mPhoneContactsListView.setOnPullToRefreshListener(new PullListView.OnPullToRefreshListener() {
            @Override
            public void onRefreshEnabled(boolean isEnable) {

            }

            @Override
            public void onPull() {
                contactsPresenter.loadContacts();
            }
        });
        UbtUtil.addPageView("APP_未注册好友列表页", "邀请好友", null);
    }

    /**
     * Called lazily from showContacts on the first batch; pull is enabled only once the adapter is
     * in place.
     */
    private void setupListView() {
        adapter = new InvitePhoneContactAdapter();
        adapter.setOnInviteClickListener(this);
        mPhoneContactsListView.setAdapter(adapter);
        mPhoneContactsListView.setOpenPull(true);
    }

    @Override
    public void showEmpty() {
        mContactsEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * adapter is still null if no batch ever arrived, which counts as empty and shows the empty
     * view with the no-invitable-contacts text.
     */
    @Override
    public void showAllLoaded() {
        mPhoneContactsListView.onPullNoMoreData();
        if (adapter == null || adapter.getCount() == 0) {
            mContactsEmptyView.setVisibility(View.VISIBLE);
            mEmptyTv.setText(R.string.str_hint_can_invite_contacts_empty);
        }
    }

    @Override
    public void showContacts(List<ContactInfo> contacts) {
        if (mPhoneContactsListView.getAdapter() == null) {
            setupListView();
        }
        hideLoading();
        mPhoneContactsListView.onPullFinish();
        adapter.addSource(contacts);
        adapter.notifyDataSetChanged();

    }

    /**
     * Without contacts permission the screen simply closes.
     */
    @Override
    public void showNoPermission() {
        finish();
    }

    @Override
    public void showLoadError() {
        hideLoading();
        showMessage(getResources().getString(R.string.toast_load_phone_contacts_state_field));
        mPhoneContactsListView.onPullFinish();
    }

    /**
     * Opens the share dialog for the tapped contact's mobile number.
     */
    @Override
    public void onInviteClick(ContactInfo contact) {
        invitePresenter.showShareDialog(contact.getMobilePhone());
    }

    /**
     * invitePresenter is assigned late in initViews, hence the null check before destroying it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (invitePresenter != null) {
            invitePresenter.onDestroy();
        }
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_invite_phone_contcat;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }


}
