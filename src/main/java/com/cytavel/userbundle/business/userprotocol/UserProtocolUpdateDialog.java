/*
 * Shows a modal prompt asking the user to accept an updated protocol. Callers chain buildView,
 * which inflates the layout and binds the text views, then setProtocolContent, which fills them
 * and wires the clicks; calling setProtocolContent first would find the view fields still null.
 * The read link opens the protocol URL through UrlRouter, disagree only shows a toast, and agree
 * sends the confirmation parameter and version through ProtocolApi.
 */
package com.cytavel.userbundle.business.userprotocol;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.RichTextEntityDeserializer;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserProtocolUpdateDialog extends Dialog {

  private TextView protocolMsgTv;
  private TextView agreeTv;
  private TextView readProtocolTv;

  public UserProtocolUpdateDialog(Context context) {
    // Falls back to the loadingdialog style when no theme is given.
    this(context, R.style.loadingdialog);
  }

  public UserProtocolUpdateDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  public UserProtocolUpdateDialog buildView() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_legal_protocol, null);
    bindViews(view);
    // Width is 80% of the screen, so a 1080-pixel-wide display gives an 864-pixel dialog, while
    // the height wraps the content.
    int dialogWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
    ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    addContentView(view, p);
    // With both flags off, neither back nor an outside tap closes the dialog, so the dismiss after
    // a successful agree call is its way out.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    return this;
  }

  private void bindViews(View view) {
    protocolMsgTv = view.findViewById(R.id.protocol_msg_tv);
    agreeTv = view.findViewById(R.id.agree_tv);
    readProtocolTv = view.findViewById(R.id.read_protocol_tv);
    view.findViewById(R.id.disagree_tv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disagreeing leaves the dialog open and only shows a message.
        HMUIToast.toast(getContext(), getContext().getString(R.string.app_user_protocol_disagree_toast));
      }
    });
  }

  public UserProtocolUpdateDialog setProtocolContent(String protocolName, String protocolMsg, final String protocolUrl, final String confirmParam, final String confirmVersion) {
    protocolMsgTv.setText(protocolMsg);
    // The hint string is formatted with the protocol name and parsed as HTML, so markup in it
    // renders as styled text.
    readProtocolTv.setText(Html.fromHtml(getContext().getString(R.string.app_user_protocol_read_hint, protocolName)));
    readProtocolTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UrlRouter.open(getContext(), protocolUrl);

      }
    });
    agreeTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog only closes once the server has accepted the confirmation
        ServiceFactory2.INSTANCE.create(ProtocolApi.class)
            .confirmProtocol(new ProtocolConfirmAction(confirmParam, confirmVersion))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new RichTextEntityDeserializer<Object>() {
          @Override
          public void onApiSuccess(Object data) {
            // Runs the base callback handling before closing.
            super.onApiSuccess(data);
            dismiss();
          }
        });
      }
    });
    return this;
  }

}
