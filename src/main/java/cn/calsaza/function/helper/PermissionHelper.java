/*
 * Shows a two-button dialog with the caller's text after a permission was refused, letting the
 * user open the system page for this app or dismiss it.
 */
package cn.calsaza.function.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.calsaza.uikit.R;

public class PermissionHelper {

    /**
     * 权限被拒绝后提示, the positive button opens this app's settings page.
     */
    public static void showPermissionDialog(Activity activity, String hint) {
        // The "package:" uri picks this app's own details page; the cancel button has no listener,
        // so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(hint)
                .setPositiveButton(R.string.permission_dialog_to_settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(R.string.permission_dialog_cancel, null)
                .show();
    }
}
