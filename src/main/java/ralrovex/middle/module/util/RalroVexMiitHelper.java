/*
 * Routes the OAID, once YiHaoMiitHelper obtains it, into the shared static field.
 */
package ralrovex.middle.module.util;

import ralrovex.base.module.RalroVexSDKAPP;
import sdk.yihao.util.YiHaoMiitHelper;

/**
 * YiHaoMiitHelper that stores the OAID in RalroVexSDKAPP.oaid, where the middle layer's params
 * read it.
 */
public class RalroVexMiitHelper extends YiHaoMiitHelper {

    public RalroVexMiitHelper(AppIdsUpdater appIdsUpdater) {
        super(appIdsUpdater);
    }

    @Override
    protected void saveOaid(String oaid) {
        // Requests built before this runs send oaid as the empty string.
        RalroVexSDKAPP.oaid = oaid;
    }
}
