/*
 * Copies the parameters into a TreeMap so their order no longer depends on the caller's map, then
 * hashes the joined text with FYMD5Utils.md5.
 */
package com.brivania.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class FYSignUtils {

    /**
     * MD5 of every entry but "sign", sorted by key and joined as k=v with "&", followed by
     * "&key=" and the app key. A null value counts as "".
     */
    public static String sign(Map params, String key) {
        // String keys sort case-sensitively by UTF-16 code unit, so "B" comes before "a". Two keys
        // with the same text, such as 1 and "1", keep only one value.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String name = entry.getKey() == null ? "" : entry.getKey().toString();
                if ("sign".equals(name)) {
                    continue;
                }
                sorted.put(name, entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // Example: {b=2, a=1, sign=x} with key k hashes "a=1&b=2&key=k"; with no params the text
        // is "&key=k".
        sb.append("&key=").append(FYStringUtils.clearNull(key));
        return FYMD5Utils.md5(sb.toString());
    }
}
