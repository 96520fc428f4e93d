/*
 * Shows phone contacts as one list that mixes letter-header rows and contact rows, each with its
 * own layout and view holder. addSource walks the incoming contacts and inserts a header entry
 * whenever the first letter of the name changes, then hands the expanded list to the base adapter.
 * Row type is decided per item by whether its mobile phone is null, and onViewHolderUpdate binds
 * headers with the item's user name and contacts with their invite state. Taps on the invite label
 * go to the OnInviteClickListener set on the adapter.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter.ViewHolder;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表推荐邀请列表
 */

public class InvitePhoneContactAdapter extends BaseListAdapter<ContactInfo, ViewHolder> {
    public static final int TYPE_ALPHA = 0;
    private static final int TYPE_CONTACT = 1;

    public interface OnInviteClickListener {
      void onInviteClick(ContactInfo contact);
    }

    private OnInviteClickListener listener;
    /**
     * Letter of the last contact added; it survives across addSource calls, so a new batch whose
     * first contact shares that letter gets no extra header.
     */
    private String lastLetter = null;

    @Override
    protected ViewHolder onCreateHolder(int position, ViewGroup parent) {
        ViewHolder viewHolder;

        // Type is taken from the item at position, so header items must have a null mobile phone
        // and contacts a non-null one.
        if (getItemViewType(position) == TYPE_ALPHA) {
            View inflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_invite_phone_alpha, parent, false);
            viewHolder = new AlphaViewHolder(inflater);

        } else {
            View inflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_invite_phone_contact, parent, false);
            viewHolder = new ContactUserViewHolder(inflater);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getMobilePhone() == null? TYPE_ALPHA : TYPE_CONTACT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ALPHA) {
            AlphaViewHolder alphaViewHolder = (AlphaViewHolder) holder;
            alphaViewHolder.bindAlphaText(getItem(position).getUserName());
        } else {
            ContactUserViewHolder contactUserViewHolder = (ContactUserViewHolder) holder;
            contactUserViewHolder.bindContact(getItem(position), position);
        }
    }

    class ContactUserViewHolder extends ViewHolder {
        @BindView(R.id.contact_info_user_name)
        TextView contactInfoNameTv;

        @BindView(R.id.invite_contact_tv)
        TextView inviteContactTv;

        public ContactUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindContact(final ContactInfo info, final int position) {
            contactInfoNameTv.setText(info.getUserName());

            // Flag 0 hides the label, 2 shows the disabled registered text, and any other value
            // shows the enabled invite text.
            if (info.getFlag() == 0) {
                inviteContactTv.setVisibility(View.GONE);
            } else if (info.getFlag() == 2) {
                inviteContactTv.setVisibility(View.VISIBLE);
                inviteContactTv.setText(itemView.getContext().getResources().getString(R.string.str_phone_contact_registered));
                inviteContactTv.setEnabled(false);
            } else {
                inviteContactTv.setVisibility(View.VISIBLE);
                inviteContactTv.setText(itemView.getContext().getResources().getString(R.string.str_phone_contact_can_invite));
                inviteContactTv.setEnabled(true);
                inviteContactTv.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // The flag is read again at click time, so only flag 1 reaches the
                        // listener; the listener field is also read now, so setting it after
                        // binding still takes effect.
                        if (listener != null && info.getFlag() == 1) {
                            listener.onInviteClick(info);
                        }
                    }
                });
            }
        }
    }

    class AlphaViewHolder extends ViewHolder {
        @BindView(R.id.invite_contact_alpha)
        TextView alphaTv;

        public AlphaViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindAlphaText(String text) {
            alphaTv.setText(text);
        }
    }

    // 首字母变化时插入一个字母分组项
    @Override
    public void addSource(List<ContactInfo> source) {
        ArrayList<ContactInfo> list = new ArrayList<>();

        for (int i = 0; i < source.size(); i++) {
            ContactInfo info = source.get(i);
            String hp = info.getFirstLetterOfName();
            // The first contact ever added always gets a header; after that a header is added only
            // when the letter differs. Example: letters A, A, B give header A, two contacts,
            // header B, one contact.
            if (lastLetter == null) {
                list.add(ContactInfo.createCharacterInfo(hp));
                lastLetter = hp;
            } else {
                if (!lastLetter.equals(hp)) {
                    lastLetter = hp;
                    list.add(ContactInfo.createCharacterInfo(lastLetter));
                }
            }
            list.add(info);
        }
        super.addSource(list);
    }

    public void setInviteClickListener(OnInviteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setInviteClickListener; whichever setter runs last decides the listener.
     */
    public void setOnInviteClickListener(OnInviteClickListener listener) {
        this.listener = listener;
    }
}
