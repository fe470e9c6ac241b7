package ralrovex.middle.module.util;

import sdk.yihao.util.ResUtil;

/**
 * Resource ids by type and name: getId(context, type, name) is ResUtil's.
 */
public class RalroVexResFinder extends ResUtil {
}
