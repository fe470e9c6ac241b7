// Stand-in for com.hjq.permissions.OnPermission of the XXPermissions library (not served here):
// the answer of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * Called when at least one permission is granted; isAll is true when every asked permission is.
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Called when at least one permission is denied; quick is true when one of them is denied for
     * good (the system will not ask again).
     */
    void noPermission(List<String> denied, boolean quick);
}
