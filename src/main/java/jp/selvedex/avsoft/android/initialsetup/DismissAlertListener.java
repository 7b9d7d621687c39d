/*
 * Closes whatever dialog the activity's permissionDialog field points to at click time; the dialog
 * argument and button index are ignored, and nothing happens when the field is null.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Click listener that dismisses the activity's current alert dialog.
 */
class DismissAlertListener implements DialogInterface.OnClickListener {

   final WebViewActivity activity;

   DismissAlertListener(final WebViewActivity activity0) {

      activity = activity0;

   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {

      final AlertDialog currentDialog = activity.permissionDialog;
      if (currentDialog != null) {

         currentDialog.dismiss();

      }

   }

}
