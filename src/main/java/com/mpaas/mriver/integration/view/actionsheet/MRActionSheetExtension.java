/*
 * Builds an action-sheet dialog for a bridge request and reports the tapped row back through the
 * request's bridge callback. getActionSheet unpacks the parameter into createDialog. createDialog
 * wraps each string as a MessagePopItem, builds an AUActionSheet and keeps it in mSelf, so the
 * item-click listener can close the sheet afterwards. A tap replies with success and the row
 * position, and a cancel replies with index -1. onRelease drops the stored dialog.
 */
package com.mpaas.mriver.integration.view.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.ariver.app.api.point.dialog.ActionSheetPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateActionSheetParam;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUActionSheet;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;
import java.util.List;

public class MRActionSheetExtension implements ActionSheetPoint {

    /**
     * Holds the most recently created sheet; it is replaced on each createDialog and cleared by
     * onRelease, so it can be null when a click arrives.
     */
    private Dialog mSelf;

    @Override
    public void onInitialized() {

    }

    @Override
    public void updateActionSheetContent(ArrayList<String> list) {

    }

    @Override
    public Dialog getActionSheet(final CreateActionSheetParam param) {
        return createDialog(param.getContext(), param.getBridgeContext(), param.getTitle(), param.getList());
    }

    @Override
    public void onRelease() {
        mSelf = null;
    }

    @Override
    public void onFinalized() {

    }

    private Dialog createDialog(final Context context, final BridgeCallback bridgeCallback, String title, ArrayList<String> list) {
        // Without an Activity no dialog is built and null is returned, so no response is ever sent
        // through the callback for this request.
        if (!(context instanceof Activity)) {
            return null;
        }
        // The list must be non-null. Items keep the list's order, so a click position equals the
        // index of the string in the caller's list.
        List<MessagePopItem> items = new ArrayList<MessagePopItem>(list.size());
        for (String text : list) {
            items.add(new MessagePopItem(text));
        }

        AUActionSheet actionSheet = new AUActionSheet(context, title, null, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject response = new JSONObject();
                response.put("success", Boolean.TRUE);
                response.put("index", Integer.valueOf(position));
                bridgeCallback.sendJSONResponse(response);
                // The null check covers a click that arrives after onRelease; dismissing only when
                // showing avoids dismissing twice.
                if (mSelf != null && mSelf.isShowing()) {
                    mSelf.dismiss();
                }
            }
        }, null, null);

        mSelf = actionSheet;
        actionSheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JSONObject response = new JSONObject();
                response.put("success", Boolean.TRUE);
                // A cancel still reports success true; -1 is the only sign that no row was chosen.
                response.put("index", Integer.valueOf(-1));
                bridgeCallback.sendJSONResponse(response);
            }
        });
        return actionSheet;
    }
}
