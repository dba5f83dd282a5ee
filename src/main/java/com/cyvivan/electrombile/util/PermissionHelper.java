/*
 * Tests runtime permissions against a context: isGranted returns false at the first permission not
 * granted, and an empty array counts as all granted.
 */
package com.cyvivan.electrombile.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * True when every one of the permissions is granted.
     */
    public boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            // Any result other than granted fails the whole check.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
