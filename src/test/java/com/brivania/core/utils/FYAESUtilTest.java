package com.brivania.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYAESUtilTest {
    private static final String APP_KEY = "k3Yw9QfT2mZx7LpA";

    /** AES-128-CBC, IV = key, Base64: the vector the stub server produces for the same phone. */
    @Test
    public void encryptsToTheSharedVectorAndDecryptsBack() {
        assertEquals("HWBVvGKhXq5PbJ4HFeNBtQ==", FYAESUtil.aesCBCEncrypt("13800138000", APP_KEY));
        assertEquals("13800138000", FYAESUtil.aesCBCEDecrypt("HWBVvGKhXq5PbJ4HFeNBtQ==", APP_KEY));
        assertEquals("张三", FYAESUtil.aesCBCEDecrypt(FYAESUtil.aesCBCEncrypt("张三", APP_KEY), APP_KEY));
    }

    @Test
    public void badInputOrKeyGivesNull() {
        assertNull(FYAESUtil.aesCBCEDecrypt("HWBVvGKhXq5PbJ4HFeNBtQ==", "Sb7Qn2Lx9Vw4Tr6M"));
        assertNull(FYAESUtil.aesCBCEDecrypt("not base64!", APP_KEY));
        assertNull(FYAESUtil.aesCBCEDecrypt(null, APP_KEY));
        assertNull(FYAESUtil.aesCBCEncrypt("13800138000", "short"));
        assertNull(FYAESUtil.aesCBCEncrypt(null, APP_KEY));
    }
}
