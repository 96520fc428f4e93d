/*
 * A check box drawn with radio-style background images. It switches between the selected and
 * default image whenever its checked state is set, and init repeats that choice once construction
 * is done.
 */
package com.cytavel.userbundle.business.deposit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.hello.rover.R;

public class SingleChoiceRadioCheckBox extends AppCompatCheckBox {
    public SingleChoiceRadioCheckBox(Context context) {
        super(context);
        init(context);
    }

    public SingleChoiceRadioCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }


    public SingleChoiceRadioCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Picks the image from the state the base constructor left, so a box checked in XML shows
        // icon_radio_select.
        setBackgroundResource(isChecked() ? R.drawable.icon_radio_select : R.drawable.icon_radio_default);
    }

    /**
     * The base constructor can call setChecked before init runs, so init afterwards sets the
     * background again from the checked state.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(checked) {
            setBackgroundResource(R.drawable.icon_radio_select);
        } else {
            setBackgroundResource(R.drawable.icon_radio_default);
        }
    }
}
