package ralrovex.middle.module.util;

import sdk.yihao.util.YiHaoMap2String;

/**
 * The middle layer's query strings: mapToString is YiHaoMap2String's.
 */
public class RalroVexMap2String extends YiHaoMap2String {
}
