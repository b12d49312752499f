/*
 * Back presses on a main screen finish the activity only when two come within two seconds; the
 * first one shows a toast and starts the window.
 */
package com.taltaza.taltaza.base;

import com.blankj.utilcode.util.ToastUtils;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseMainFragment extends SupportFragment {
    private static final long EXIT_INTERVAL = 2000;
    private long lastBackTime = 0;

    @Override
    public boolean onBackPressedSupport() {
        // lastBackTime starts at 0, so the first press always falls outside the window. Example:
        // presses at 10000 ms and 11500 ms differ by 1500 ms, which is under 2000, so the activity
        // finishes.
        if (System.currentTimeMillis() - lastBackTime < EXIT_INTERVAL) {
            _mActivity.finish();
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.showLong("再按一次退出陌友");
        }
        return true;
    }
}
