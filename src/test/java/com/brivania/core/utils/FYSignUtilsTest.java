package com.brivania.core.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYSignUtilsTest {

    /** The vector pins the scheme the stub server checks: sorted k=v, "sign" left out, null as "". */
    @Test
    public void signsSortedPairsWithoutSignTreatingNullAsEmpty() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nonce", null);
        params.put("name", "张三");
        params.put("app_id", "10001");
        params.put("", "1");
        params.put("sign", "left-over");

        // md5("=1&app_id=10001&name=张三&nonce=&key=k3Yw9QfT2mZx7LpA")
        assertEquals("83d108cb4b9961c82f45aca7afeed4a8", FYSignUtils.sign(params, "k3Yw9QfT2mZx7LpA"));
    }
}
