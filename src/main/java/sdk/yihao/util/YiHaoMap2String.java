/*
 * Serializes a param map into the query string that YiHaoHttp.setParams appends after "?". Keys
 * are written as they are and are not encoded. Order follows the map's iteration order, which does
 * not affect the sign because YiHaoMd5 sorts its own copy.
 */
package sdk.yihao.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Turns request params into a query string.
 */
public class YiHaoMap2String {

    /**
     * Gives "k=v&k=v" in the map's own order, each value URL-encoded as UTF-8. A null value is sent
     * as the text "null".
     */
    public static String mapToString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // The separator goes before every entry except the first, so an empty map gives ""
                // and a single entry gives "k=v" with no stray "&".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes "+": "a b" is sent as "a+b".
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this catch is not reached in practice.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
