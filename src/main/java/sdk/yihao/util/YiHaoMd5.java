/*
 * Computes the request sign. The map is copied into a TreeMap so keys are joined in ascending
 * String order whatever the caller's map order. The key is then appended with no separator, and
 * the UTF-8 bytes are hashed to 32 lower-case hex characters. The same byte hasher also serves
 * YiHaoUtil.getSignMd5Str.
 */
package sdk.yihao.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import sdk.yihao.bean.RalroVexDeviceInfo;

/**
 * Request signing. The sign is the lower-case hex MD5 of the params sorted by key, joined as
 * "k=v&k=v" with their plain (not URL-encoded) values, followed directly by the app key. Callers
 * put every param, time included, into the map before signing and add "sign" afterwards.
 */
public class YiHaoMd5 {

    /**
     * Signs with the YiHao app key read from the manifest by RalroVexSDKPlatform.init.
     */
    public static String md5(Map<String, Object> map) {
        return md5(map, RalroVexDeviceInfo.appkey);
    }

    public static String md5(Map<String, Object> map, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap throws NullPointerException on a null key, while a null value is appended as the
        // text "null". For example, {b=2, a=1} signed with key K hashes the string "a=1&b=2K".
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(key);
        return md5(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // The mask turns the signed byte into 0..255, so a byte of -1 prints as "ff", and
                // %02x pads 10 to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Java platforms must provide MD5, so in practice this "" is not returned.
            return "";
        }
    }
}
