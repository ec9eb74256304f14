// Stand-in for Material's MaterialDatePicker internals (toggle view v0, getString m) named by the dead ViewAccessibilityDelegate.
package com.google.android.material.datepicker;

import android.view.View;

public class k_2 {
    public View v0;

    public String m(int resId) {
        return v0.getContext().getString(resId);
    }
}
