// Stand-in for com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.device.jsapi.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

import java.util.ArrayList;

/** The list dialog the add-contact JS-API shows (new contact, add to existing). */
public interface AddPhoneContactView {
    void initView(Context context, ArrayList<String> info);

    void show();

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);
}
