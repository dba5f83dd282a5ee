/*
 * Checks and requests runtime permissions for one activity; the results reach that activity's
 * onRequestPermissionsResult with REQUEST_CODE.
 */
package com.cyvivan.electrombile.helper.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvivan.electrombile.util.PermissionHelper;

public class PermissionRequester {
    public static final int REQUEST_CODE = 1001;

    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when any permission is missing; an empty array counts as none missing.
     */
    public boolean lacksPermissions(String[] permissions) {
        return !new PermissionHelper(activity).isGranted(permissions);
    }

    /**
     * Asks for the permissions; a non-empty rationale is shown first.
     */
    public void requestPermissions(String rationale, String[] permissions) {
        // The toast does not wait for the user: the request dialog opens right after it.
        if (!TextUtils.isEmpty(rationale)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
