// Stand-in for com.alibaba.ariver.app.api.point.dialog.CreateActionSheetParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.dialog;

import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.ArrayList;

/** What an action sheet is made from: where, the title, the rows and where the choice is answered. */
public class CreateActionSheetParam {
    private final Context mContext;
    private final BridgeCallback mBridgeContext;
    private final String mTitle;
    private final ArrayList<String> mList;

    public CreateActionSheetParam(Context context, BridgeCallback bridgeContext, String title, ArrayList<String> list) {
        mContext = context;
        mBridgeContext = bridgeContext;
        mTitle = title;
        mList = list;
    }

    public Context getContext() {
        return mContext;
    }

    public BridgeCallback getBridgeContext() {
        return mBridgeContext;
    }

    public String getTitle() {
        return mTitle;
    }

    public ArrayList<String> getList() {
        return mList;
    }
}
