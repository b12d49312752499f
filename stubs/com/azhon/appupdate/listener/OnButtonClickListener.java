/*
 * Stand-in for AppUpdate 2.x's OnButtonClickListener (com.azhon.appupdate), which the registry does
 * not serve in the 2.x API: told which button of the update dialog was pressed. This replacement
 * shows no dialog, so it is stored but never called.
 */
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    void onButtonClick(int id);
}
