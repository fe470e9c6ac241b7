// Stand-in for com.hjq.permissions.XXPermissions of the XXPermissions library (not served here):
// a small working replacement with only the members this project calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks each permission, reports at once when all are granted, and otherwise asks for the missing
 * ones through a headless Fragment added to the activity.
 */
public final class XXPermissions {

    private static final int REQUEST_CODE = 1025;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        mPermissions.addAll(permissions);
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isHasPermission(mActivity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mAll = new ArrayList<>(mPermissions);
        fragment.mMissing = missing;
        fragment.mCallback = callback;
        // Special permissions such as overlay or install-packages go through requestPermissions
        // here too; the real library sends them to their settings pages.
        mActivity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            // Called on every Android version; the real library treats all permissions as granted
            // below Android 6, where this method is missing.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Headless fragment: asks for the missing permissions once attached and removes itself after
     * the answer.
     */
    public static final class PermissionFragment extends Fragment {

        List<String> mAll;
        List<String> mMissing;
        OnPermission mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Re-created by the system without a request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mMissing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            List<String> granted = new ArrayList<>(mAll);
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (int i = 0; i < mMissing.size(); i++) {
                String permission = mMissing.get(i);
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted.remove(permission);
                    denied.add(permission);
                    // Denied and no rationale to show: the user chose "don't ask again".
                    quick |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            OnPermission callback = mCallback;
            mCallback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, quick);
            }
        }
    }
}
