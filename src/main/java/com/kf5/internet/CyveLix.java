/*
 * Builds the MD5 signature for API requests from a parameter map and a key held in a shared static
 * field.
 */
package com.kf5.internet;

import com.kf5.utils.MD5Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing for the mobile API.
 */
public class CyveLix {

    /**
     * Signing secret, taken from the system property helpdesk.sign.key ("" when unset). Also sent
     * as the "key" field of multipart uploads.
     */
    public static String _secretKey = System.getProperty("helpdesk.sign.key", "");

    private CyveLix() {
    }

    /**
     * MD5 (lower-case hex) of "k1=v1&k2=v2..." over params sorted by key, without any "sign"
     * entry, with _secretKey appended directly after the last value.
     */
    public static String md5Signature(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys in natural string order, so the result does not depend on the
        // caller's map order; for example, {b=2, a=1} yields "a=1&b=2" followed by the key.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Skipping "sign" means a map that already carries its signature produces the same
            // result when signed again.
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            // No '&' goes before the first pair, and none goes before the appended key.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(_secretKey);
        return MD5Utils.GetMD5Code(sb.toString());
    }
}
