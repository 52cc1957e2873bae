/*
 * Computes a request signature. The chosen parameter names are sorted, their name and value pairs
 * are joined between two copies of the key, and the SHA-1 of that UTF-8 text is returned as 40
 * uppercase hex characters.
 */
package net.ralrivel.project.megrez.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求参数签名(ROP方式): sign = 大写十六进制的 SHA-1(key + 参与签名的字段按名称排序后的"名称+值" + key)
 */
public class SignUtils {

    /**
     * @param params 请求参数
     * @param signFields 参与签名的字段名称,为null时全部参数参与签名(sign字段本身除外)
     * @param key 服务端密钥
     * @return 签名
     */
    public static String sign(Map<String, String> params, List<String> signFields, String key) {
        List<String> names = new ArrayList<String>();
        // Names in signFields that are absent from params are skipped, and so are repeated names.
        // "sign" is removed in both cases, so a signature already in the map never signs itself.
        if (signFields == null) {
            names.addAll(params.keySet());
        } else {
            for (String name : signFields) {
                if (params.containsKey(name) && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        names.remove("sign");
        // Sorting makes the result independent of map order. For example, {b=2, a=1} with key "k"
        // always hashes "ka1b2k".
        Collections.sort(names);

        StringBuilder sb = new StringBuilder();
        sb.append(key);
        for (String name : names) {
            String value = params.get(name);
            // 值为null的参数不会随请求发送,也不参与签名
            if (value != null) {
                sb.append(name).append(value);
            }
        }
        sb.append(key);
        return sha1Hex(sb.toString());
    }

    private static String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking gives 0 to 255 instead of a negative value, and single digits are
                // padded, so 0x0A becomes "0A" rather than "A".
                String h = Integer.toHexString(b & 0xFF);
                if (h.length() == 1) {
                    hex.append('0');
                }
                hex.append(h.toUpperCase());
            }
            return hex.toString();
        } catch (Exception e) {
            // Java requires SHA-1 and UTF-8 to be present, so failures are wrapped in an unchecked
            // exception instead of being declared.
            throw new RuntimeException(e);
        }
    }
}
