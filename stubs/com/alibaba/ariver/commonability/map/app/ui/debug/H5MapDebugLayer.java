// Stand-in for com.alibaba.ariver.commonability.map.app.ui.debug.H5MapDebugLayer of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.ui.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.commonability.map.app.core.controller.H5MapDebugToolsController;

/**
 * The layer over a map with the debug tools' button: a tap opens the debug panel; an error in
 * the map's log turns the button red until the panel was opened.
 */
public class H5MapDebugLayer {
    private final H5MapDebugToolsController mController;
    private FrameLayout mContentView;
    private TextView mToggleButton;

    public H5MapDebugLayer(H5MapDebugToolsController controller) {
        mController = controller;
    }

    public void onCreate(Context context) {
        if (mContentView != null) {
            return;
        }
        mContentView = new FrameLayout(context);
        mToggleButton = new TextView(context);
        mToggleButton.setText("Map");
        mToggleButton.setPadding(16, 8, 16, 8);
        mToggleButton.setBackgroundColor(Color.DKGRAY);
        mToggleButton.setTextColor(Color.WHITE);
        mToggleButton.setVisibility(View.GONE);
        mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggleButton.setBackgroundColor(Color.DKGRAY);
                new H5MapDebugPanel(mController).show();
            }
        });
        mContentView.addView(mToggleButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public View getContentView() {
        return mContentView;
    }

    public void showToggleButton(boolean show) {
        if (mToggleButton != null) {
            mToggleButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showWarning() {
        if (mToggleButton != null) {
            mToggleButton.setBackgroundColor(Color.RED);
        }
    }
}
