/*
 * Filters a permission list down to those the activity does not hold yet. Each permission is
 * checked separately through ContextCompat, so a duplicate in the input appears twice in the
 * result.
 */
package com.jz11.myapplication.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * The permissions of the list not granted yet, in the same order; empty when all are granted.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // A zero-length typed array lets toArray allocate a result of the right size.
        return denied.toArray(new String[0]);
    }
}
