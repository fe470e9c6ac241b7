package ralrovex.middle.module.util;

import sdk.yihao.util.YiHaoMd5;

/**
 * The middle layer's request signing: md5(map, appKey) is YiHaoMd5's.
 */
public class RalroVexMD5 extends YiHaoMd5 {
}
