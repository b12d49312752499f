package com.taltaza.taltaza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.taltaza.taltaza.config.SpConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void storedUserIdIsTheLoginFlag() {
        assertFalse(PreferenceHelper.INSTANCE.isLogin());
        assertNull(PreferenceHelper.INSTANCE.userIdStr());

        SPUtils.getInstance().put(SpConfig.USERID, 1024L);
        assertTrue(PreferenceHelper.INSTANCE.isLogin());
        assertEquals("1024", PreferenceHelper.INSTANCE.userIdStr());

        SPUtils.getInstance().put(SpConfig.USERID, 0L);
        assertFalse(PreferenceHelper.INSTANCE.isLogin());
    }
}
