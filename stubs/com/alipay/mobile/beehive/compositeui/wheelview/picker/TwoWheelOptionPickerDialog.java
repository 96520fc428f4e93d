// Stand-in for com.alipay.mobile.beehive.compositeui.wheelview.picker.TwoWheelOptionPickerDialog of the mPaaS beehive composite UI, which no registry serves.
package com.alipay.mobile.beehive.compositeui.wheelview.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** A dialog with two wheels of options side by side; confirm reports both options shown. */
public class TwoWheelOptionPickerDialog extends AlertDialog {
    public interface OnOptionPickListener {
        void onOptionPicked(String optionOne, int positionOne, String optionTwo, int positionTwo);
    }

    private final String[] mLeft;
    private final String[] mRight;
    private final NumberPicker mLeftWheel;
    private final NumberPicker mRightWheel;
    private OnOptionPickListener mPickListener;
    private View.OnClickListener mNegativeListener;

    public TwoWheelOptionPickerDialog(Activity activity, String title, String positiveString, String negativeString,
                                      String[] optionsOne, String[] optionsTwo) {
        super(activity);
        mLeft = optionsOne == null ? new String[0] : optionsOne;
        mRight = optionsTwo == null ? new String[0] : optionsTwo;
        setTitle(title);
        LinearLayout wheels = new LinearLayout(activity);
        mLeftWheel = new NumberPicker(activity);
        mRightWheel = new NumberPicker(activity);
        PickerWheels.fill(mLeftWheel, mLeft);
        PickerWheels.fill(mRightWheel, mRight);
        wheels.addView(mLeftWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(mRightWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        setView(wheels);
        setButton(BUTTON_POSITIVE, positiveString, (d, w) -> {
            if (mPickListener != null && mLeft.length > 0 && mRight.length > 0) {
                int left = mLeftWheel.getValue();
                int right = mRightWheel.getValue();
                mPickListener.onOptionPicked(mLeft[left], left, mRight[right], right);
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

    public void setLeftSelectedIndex(int index) {
        PickerWheels.select(mLeftWheel, index);
    }

    public void setRightSelectedIndex(int index) {
        PickerWheels.select(mRightWheel, index);
    }
}
