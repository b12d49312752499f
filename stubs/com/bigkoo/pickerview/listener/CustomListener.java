/*
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview.listener), which the
 * registry does not serve: given the inflated custom picker layout once, when the picker is built.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
