/*
 * Exposes two bridge actions that run on the UI thread, show native selection screens and answer
 * through the bridge callback. The multilevel action starts a separate activity with its arguments
 * as intent extras and gets the outcome through a static callback field on that activity. The
 * options action shows a one- or two-wheel dialog on the page's activity, depending on whether
 * both option arrays were given. In both dialogs, confirming sends the picked indexes and labels,
 * while the negative button and dialog cancellation send empty strings under the same keys.
 */
package com.mpaas.mriver.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ParamRequired;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.compositeui.multilevel.MultilevelSelectActivity;
import com.alipay.mobile.beehive.compositeui.multilevel.MultilevelSelectCallBack;
import com.alipay.mobile.beehive.compositeui.wheelview.picker.OptionPickerDialog;
import com.alipay.mobile.beehive.compositeui.wheelview.picker.TwoWheelOptionPickerDialog;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiLevelSelectBridgeExtension implements BridgeExtension {
    /**
     * 多级选择组件
     * @param title
     * @param defaultSegmentName
     * @param list
     * @param result
     */
    @ActionFilter
    @ParamRequired
    @ThreadType(ExecutorType.UI)
    public void beehiveMultilevelSelect(@BindingParam("title") final String title, @BindingParam("defaultSegmentName") final String defaultSegmentName,
        @BindingParam("list") final String list, @BindingParam("result") final String result,
        @BindingCallback final BridgeCallback callback){
        // All four arguments are forwarded as strings; list and result are not parsed or checked
        // here.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("defaultSegmentName",defaultSegmentName);
        bundle.putString("list", list);
        bundle.putString("result", result);
        Context appContext = MRAppUtil.getAppContext();
        Intent nextIntent = new Intent(appContext, MultilevelSelectActivity.class);
        nextIntent.putExtras(bundle);
        // This flag is required because the activity is started from the application context
        // rather than from an activity.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(nextIntent);

        // The callback is stored in a static field and set after startActivity returns. Because
        // the field is shared, a later call replaces the callback of an earlier call that has not
        // yet finished.
        MultilevelSelectActivity.multilevelSelectCallBack = new MultilevelSelectCallBack() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                JSONObject result = new JSONObject();
                result.put("success", true);
                List<JSONObject> list = new ArrayList<>();
                // Only the name field of each selected item is kept. For example, two chosen
                // levels named a and b produce {success:true, result:[{name:a},{name:b}]}.
                for(int i=0;i<jsonArray.size();i++){
                    JSONObject json = new JSONObject();
                    json.put("name",jsonArray.getJSONObject(i).get("name"));
                    list.add(json);
                }
                result.put("result",list);
                callback.sendJSONResponse(result);
            }

            @Override
            public void onCancel() {
                // Cancellation reports success false and includes no result key at all.
                JSONObject result = new JSONObject();
                result.put("success", false);
                callback.sendJSONResponse(result);
            }
        };
    }


    /**
     * 单列或双列选项选择器
     * @param title
     * @param optionsOne
     * @param optionsTwo
     * @param positiveString
     * @param negativeString
     * @param selectedOne
     * @param selectedTwo
     * @param callback
     * @param page
     */
    @ActionFilter
    @ParamRequired
    @ThreadType(ExecutorType.UI)
    public void beehiveOptionsPicker(@BindingParam("title") final String title, @BindingParam("optionsOne") final JSONArray optionsOne,
        @BindingParam("optionsTwo") final JSONArray optionsTwo,
        @BindingParam(value = "positiveString", stringDefault = "确认") final String positiveString,
        @BindingParam(value = "negativeString", stringDefault = "取消") final String negativeString,
        @BindingParam("selectedOneIndex") final int selectedOne, @BindingParam("selectedTwoIndex") final int selectedTwo,
        @BindingCallback final BridgeCallback callback, @BindingNode(Page.class) final Page page){

        // The dialogs are attached to the activity hosting the calling page.
        Activity activity = page.getPageContext().getActivity();
        // Two wheels are used only when both arrays are present. If optionsTwo is missing,
        // selectedTwo is ignored and a single wheel is built from optionsOne.
        if(optionsOne != null && optionsTwo != null){
            this.showTwoWheelOptionPicker(callback,title,toStringArray(optionsOne),toStringArray(optionsTwo),positiveString,negativeString,selectedOne,selectedTwo,activity);
        }else{
            this.showOptionPicker(callback,title,positiveString,negativeString,toStringArray(optionsOne),selectedOne,activity);
        }
    }


    /**
     * Each element is converted with String.valueOf, so [1,"a"] becomes {"1","a"}. A null or empty
     * array yields null rather than an empty array.
     */
    private static String[] toStringArray(JSONArray jsonArray) {
        String[] array = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            array = new String[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                array[i] = String.valueOf(jsonArray.get(i));
            }
        }
        return array;
    }

    private void showOptionPicker(final BridgeCallback callback,
        final String title, final String positiveString, final String negativeString, final String[] options,final int selectedIndex,Activity activity){
        OptionPickerDialog optionPickerDialog = new OptionPickerDialog(activity, title, positiveString, negativeString, options);
        optionPickerDialog.setOnOptionPickListener(new OptionPickerDialog.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int position) {
                // Reports the index and label exactly as the dialog passes them to the listener.
                JSONObject result = new JSONObject();
                result.put("selectedOneIndex", position);
                result.put("selectedOneOption", option);
                callback.sendJSONResponse(result);
            }
        });
        // Shared by the negative button and the dialog's cancel listener, so both ways of
        // dismissing send the same result.
        final Runnable cancelTask = new Runnable() {

            public void run() {
                JSONObject result = new JSONObject();
                // Empty strings stand in for both the index and the option, so callers cannot tell
                // cancellation apart from a pick by key presence alone.
                result.put("selectedOneIndex", "");
                result.put("selectedOneOption", "");
                callback.sendJSONResponse(result);
            }
        };
        optionPickerDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTask.run();
            }
        });
        optionPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelTask.run();
            }
        });
        // The caller's preselected index is applied before the dialog is shown.
        optionPickerDialog.setSelectedIndex(selectedIndex);
        optionPickerDialog.show();
    }

    private void showTwoWheelOptionPicker(final BridgeCallback callback,
        final String title, final String[] optionsOne, final String[] optionsTwo, final String positiveString,
        final String negativeString, final int selectedOne, final int selectedTwo,Activity activity) {
        TwoWheelOptionPickerDialog twoWheelOptionPickerDialog = new TwoWheelOptionPickerDialog(activity, title, positiveString, negativeString, optionsOne, optionsTwo);
        twoWheelOptionPickerDialog.setOnOptionPickListener(new TwoWheelOptionPickerDialog.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String optionsOne, int positionOne, String optionsTwo, int positionTwo) {
                // Confirming sends both wheels' indexes and labels together in one response.
                JSONObject result = new JSONObject();
                result.put("selectedOneIndex", positionOne);
                result.put("selectedTwoIndex", positionTwo);
                result.put("selectedOneOption", optionsOne);
                result.put("selectedTwoOption", optionsTwo);
                callback.sendJSONResponse(result);
            }
        });
        // Same cancel pattern as the single-wheel picker, with all four keys set to empty strings.
        final Runnable cancelTask = new Runnable() {

            public void run() {
                JSONObject result = new JSONObject();
                result.put("selectedOneIndex", "");
                result.put("selectedTwoIndex", "");
                result.put("selectedOneOption", "");
                result.put("selectedTwoOption", "");
                callback.sendJSONResponse(result);
            }
        };
        twoWheelOptionPickerDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTask.run();
            }
        });
        twoWheelOptionPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelTask.run();
            }
        });
        // Both preselected indexes are applied before showing the dialog.
        twoWheelOptionPickerDialog.setLeftSelectedIndex(selectedOne);
        twoWheelOptionPickerDialog.setRightSelectedIndex(selectedTwo);
        twoWheelOptionPickerDialog.show();
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        // No Permission object is returned for these actions.
        return null;
    }


}
