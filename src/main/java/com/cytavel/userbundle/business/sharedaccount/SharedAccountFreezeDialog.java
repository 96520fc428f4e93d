/*
 * Builds a modal dialog that tells the user about a shared account's freeze or warning state.
 * buildView must be called before setFreezeState, because buildView inflates the layout and fills
 * the title and message fields that setFreezeState writes to. Both methods return the dialog, so
 * calls can be chained. The single confirm button dismisses the dialog, and touches outside it do
 * not cancel it.
 */
package com.cytavel.userbundle.business.sharedaccount;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.rover.R;

public class SharedAccountFreezeDialog extends Dialog {

    private TextView titleView;
    private TextView msgView;

    public SharedAccountFreezeDialog(Context context) {
        this(context, R.style.loadingdialog);
    }

    public SharedAccountFreezeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SharedAccountFreezeDialog buildView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_dialog_shared_account, null);
        bindViews(view);
        // The content is 80% of the screen width and its height wraps; on a 1080-pixel-wide
        // display that is (int) 864.0 = 864 pixels.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.80F);
        addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
        return this;
    }

    private void bindViews(View root) {
        titleView = root.findViewById(R.id.shared_account_title);
        msgView = root.findViewById(R.id.shared_account_msg);

        root.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public SharedAccountFreezeDialog setFreezeState(boolean freeze) {
        if (freeze) {
            titleView.setText(R.string.str_shared_account_freeze_title);
            msgView.setText(R.string.str_shared_account_freeze_msg);
        } else {
            titleView.setText(R.string.str_shared_account_warn_title);
            msgView.setText(R.string.str_shared_account_warn_msg);
        }
        return this;
    }
}
