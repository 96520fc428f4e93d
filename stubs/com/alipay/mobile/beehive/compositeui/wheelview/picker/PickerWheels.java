// Part of the mPaaS beehive composite UI stand-in (no registry serves it): the wheels of its pickers.
package com.alipay.mobile.beehive.compositeui.wheelview.picker;

import android.widget.NumberPicker;

final class PickerWheels {
    private PickerWheels() {
    }

    static void fill(NumberPicker wheel, String[] options) {
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, options.length - 1));
        if (options.length > 0) {
            wheel.setDisplayedValues(options);
        }
        wheel.setWrapSelectorWheel(false);
    }

    /** An index outside the options is left unselected (the first stays). */
    static void select(NumberPicker wheel, int index) {
        if (index >= wheel.getMinValue() && index <= wheel.getMaxValue()) {
            wheel.setValue(index);
        }
    }
}
