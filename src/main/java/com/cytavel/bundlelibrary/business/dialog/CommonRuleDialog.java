/*
 * A rule dialog with a title, a body and a close label, built from one inflated layout. All three
 * views are looked up in the constructor, so the chainable setters can be used right after
 * construction. Either the view with id view_empty or the close label dismisses the dialog.
 * Display and other behaviour come from ShareDialog.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hello.rover.R;

/**
 * Description :
 * 绿码规则弹框
 */
public class CommonRuleDialog extends ShareDialog {


    private Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView closeView;

    public CommonRuleDialog(Context context) {
        super(context);
        this.context = context;

        // With a null parent, the root view's layout params from the XML are not applied by the
        // inflater.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.bl_view_common_rule_dialog, null);

        titleView = (TextView) layoutView.findViewById(R.id.tv_rule_title);
        contentView = (TextView) layoutView.findViewById(R.id.tv_rule_content);
        closeView = (TextView) layoutView.findViewById(R.id.tv_rule_close);

        layoutView.findViewById(R.id.view_empty).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        closeView.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        setContentView(layoutView);
    }

    /**
     * This overloads Dialog.setTitle with a String parameter and writes the layout's title text,
     * not the window title; calls with a CharSequence still reach Dialog's own method.
     */
    public CommonRuleDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }


    public CommonRuleDialog setHtmlContent(String text) {

        // Html.fromHtml turns the markup into styled text. setHtmlContent and setContent write the
        // same view, so whichever runs last wins.
        contentView.setText(Html.fromHtml(text));

        return this;
    }

    public CommonRuleDialog setContent(String text) {

        contentView.setText(text);

        return this;
    }

    public CommonRuleDialog setCloseText(String text) {

        closeView.setText(text);

        return this;
    }

    @Override
    public void show() {
        super.show();
    }

}
