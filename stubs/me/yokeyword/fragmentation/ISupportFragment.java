/*
 * Stand-in for the Fragmentation library's ISupportFragment (me.yokeyword:fragmentation), which the
 * registry does not serve: only the members this app calls.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean onBackPressedSupport();
}
