/*
 * Keeps the SDK's values under one SharedPreferences name, fetched afresh by prefs() on every
 * call, so FYAPP must already hold the application. Strings and booleans go in directly. Lists and
 * maps are read whole, changed in memory and written back as JSON text, and encrypted maps pass
 * that text through FYAESUtil. Writes use apply(), so the in-memory copy changes at once and the
 * disk write happens in the background.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.core.base.FYAPP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's values in one SharedPreferences file of the app, so they survive a restart. Lists and
 * maps are kept as JSON text; a null map value is kept as "".
 */
public class FYStorageUtils {
    private static final String FILE = "fy_sdk_storage";

    private SharedPreferences prefs() {
        return FYAPP.getInstance().getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean getBool(String key) {
        return prefs().getBoolean(key, false);
    }

    public void setBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** "" when missing. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * A missing key reads as "[]". Text that is not a JSON array, or a key holding a non-string
     * value, is logged and gives an empty list.
     */
    public List<String> getList(String listKey) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs().getString(listKey, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            FYLog.d("storage: bad list " + listKey);
        }
        return list;
    }

    public void setListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        list.add(item);
        setString(listKey, new JSONArray(list).toString());
    }

    public void removeListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        // List.remove(Object) drops only the first equal item, and setListItem keeps duplicates,
        // so ["x","x"] becomes ["x"]. A missing item leaves the list as it was, but it is still
        // rewritten.
        list.remove(item);
        setString(listKey, new JSONArray(list).toString());
    }

    /** The stored map; empty when missing. */
    public Map<String, String> getMap(String key) {
        // The returned HashMap is a fresh copy; changes to it are stored only when passed back to
        // setMap.
        return fromJson(prefs().getString(key, ""));
    }

    public void setMap(String key, Map map) {
        setString(key, toJson(map));
    }

    /** A map stored by setEncryptMap; empty when missing or not readable with this key. */
    public Map<String, String> getEncryptMap(String key, String encryptKey) {
        String cipherText = prefs().getString(key, "");
        // A wrong key or text that cannot be decrypted makes aesCBCEDecrypt return null, which
        // fromJson reads as an empty map.
        return FYStringUtils.isEmpty(cipherText) ? new HashMap<String, String>() : fromJson(FYAESUtil.aesCBCEDecrypt(cipherText, encryptKey));
    }

    public void setEncryptMap(String key, Map map, String encryptKey) {
        // If encryption fails, for example with a key of unsupported length, aesCBCEncrypt returns
        // null. putString with null removes the entry, so a later getEncryptMap gives an empty
        // map.
        setString(key, FYAESUtil.aesCBCEncrypt(toJson(map), encryptKey));
    }

    /** One item of a stored map; null when missing. */
    public String getMapItem(String mapKey, String itemKey) {
        return getMap(mapKey).get(itemKey);
    }

    public void setMapItem(String mapKey, String itemKey, String value) {
        Map<String, String> map = getMap(mapKey);
        // A null value is stored as "", so getMapItem afterwards returns "" rather than null.
        map.put(itemKey, value);
        setMap(mapKey, map);
    }

    private static String toJson(Map map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Entries with a null key are skipped. Keys are stored through toString, so an
                // Integer 1 and a String "1" end up as one JSON name.
                if (entry.getKey() == null) {
                    continue;
                }
                try {
                    json.put(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                } catch (Exception e) {
                    FYLog.d("storage: " + e);
                }
            }
        }
        return json.toString();
    }

    private static Map<String, String> fromJson(String text) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject json = FYJSONUtils.jsonToJSONObject(text);
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string JSON values into text, e.g. 3 becomes "3", so every
                // value comes back as a String.
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
