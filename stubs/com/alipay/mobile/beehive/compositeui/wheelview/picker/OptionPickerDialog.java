// Stand-in for com.alipay.mobile.beehive.compositeui.wheelview.picker.OptionPickerDialog of the mPaaS beehive composite UI, which no registry serves.
package com.alipay.mobile.beehive.compositeui.wheelview.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

/** A dialog with one wheel of options; confirm reports the option shown, cancel goes to the negative listener. */
public class OptionPickerDialog extends AlertDialog {
    public interface OnOptionPickListener {
        void onOptionPicked(String option, int position);
    }

    private final String[] mOptions;
    private final NumberPicker mWheel;
    private OnOptionPickListener mPickListener;
    private View.OnClickListener mNegativeListener;

    public OptionPickerDialog(Activity activity, String title, String positiveString, String negativeString, String[] options) {
        super(activity);
        mOptions = options == null ? new String[0] : options;
        setTitle(title);
        mWheel = new NumberPicker(activity);
        PickerWheels.fill(mWheel, mOptions);
        setView(mWheel);
        setButton(BUTTON_POSITIVE, positiveString, (d, w) -> {
            if (mPickListener != null && mOptions.length > 0) {
                int position = mWheel.getValue();
                mPickListener.onOptionPicked(mOptions[position], position);
            }
        });
        setButton(BUTTON_NEGATIVE, negativeString, (d, w) -> {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(getButton(BUTTON_NEGATIVE));
            }
        });
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        mPickListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
    }

    public void setSelectedIndex(int index) {
        PickerWheels.select(mWheel, index);
    }
}
