package ralrovex.middle.module.util;

import sdk.yihao.util.YiHaoUtil;

/**
 * The phone ids: getImei1 and getImei2 are YiHaoUtil's ("" where the system keeps them from apps).
 */
public class RalroVexGetImeiUtil extends YiHaoUtil {
}
