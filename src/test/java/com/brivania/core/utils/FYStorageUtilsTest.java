package com.brivania.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYStorageUtilsTest {

    @Test
    public void valuesListsAndMapsAreReadBackByANewInstance() {
        FYStorageUtils writer = new FYStorageUtils();
        writer.setBool("flag", true);
        writer.setString("url", "http://127.0.0.1/p");
        writer.setListItem("list", "a");
        writer.setListItem("list", "b");
        writer.setListItem("list", "c");
        writer.removeListItem("list", "b");
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", "10001");
        map.put("union_id", null);
        writer.setMap("task", map);
        writer.setMapItem("times", "open1", "20");
        writer.setMapItem("times", "open2", "30");

        FYStorageUtils reader = new FYStorageUtils();
        assertTrue(reader.getBool("flag"));
        assertFalse(reader.getBool("missing"));
        assertEquals("http://127.0.0.1/p", reader.getString("url"));
        assertEquals(Arrays.asList("a", "c"), reader.getList("list"));
        assertEquals("10001", reader.getMap("task").get("app_id"));
        assertEquals("", reader.getMap("task").get("union_id"));
        assertEquals("20", reader.getMapItem("times", "open1"));
        assertEquals("30", reader.getMapItem("times", "open2"));
        assertNull(reader.getMapItem("times", "open3"));

        reader.remove("task");
        assertTrue(new FYStorageUtils().getMap("task").isEmpty());
    }

    @Test
    public void encryptedMapIsStoredAsCipherTextAndReadOnlyWithItsKey() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", "13800138000");
        new FYStorageUtils().setEncryptMap("secret", map, "k3Yw9QfT2mZx7LpA");

        FYStorageUtils reader = new FYStorageUtils();
        assertFalse(reader.getString("secret").contains("13800138000"));
        assertEquals(map, reader.getEncryptMap("secret", "k3Yw9QfT2mZx7LpA"));
        assertTrue(reader.getEncryptMap("secret", "Sb7Qn2Lx9Vw4Tr6M").isEmpty());
    }
}
