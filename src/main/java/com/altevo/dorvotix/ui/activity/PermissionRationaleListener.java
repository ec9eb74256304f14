package com.altevo.dorvotix.ui.activity;

import android.content.DialogInterface;

/**
 * OK of a permission explanation: asks for the permissions with the request code of the flow,
 * 2 for foreground location (kind 0), 3 for background location (kind 1), 1 for notifications (kind 2).
 */
public final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] permissions;
    public final int kind;

    public PermissionRationaleListener(MainActivity activity, String[] permissions, int kind) {
        this.activity = activity;
        this.permissions = permissions;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The answer comes back to MainActivity's onRequestPermissionsResult with this code. Any
        // kind other than 0 and 1 uses 1.
        activity.requestPermissions(permissions, kind == 0 ? 2 : kind == 1 ? 3 : 1);
    }
}
