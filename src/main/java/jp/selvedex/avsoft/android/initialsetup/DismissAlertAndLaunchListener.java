package jp.selvedex.avsoft.android.initialsetup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obmelio.jp.newremote.PermissionHelper;

/**
 * Click listener that dismisses the activity's current alert dialog and then
 * opens the app settings.
 */
class DismissAlertAndLaunchListener implements DialogInterface.OnClickListener {

   final WebViewActivity activity;

   DismissAlertAndLaunchListener(final WebViewActivity activity0) {

      activity = activity0;

   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {

      // This dismisses the dialog held by the activity, not necessarily the clicked one. When that
      // field is null, only the settings screen opens.
      final AlertDialog currentDialog = activity.permissionDialog;
      if (currentDialog != null) {

         currentDialog.dismiss();

      }

      // The settings screen opens whether or not a dialog was dismissed.
      PermissionHelper.openAppSettings(activity);

   }

}
