/*
 * Fetches the WebView from the activity when run, so it reloads whichever view the activity holds
 * then.
 */
package jp.selvedex.avsoft.android.initialsetup;

/**
 * Runnable that reloads the activity's WebView.
 */
class ReloadWebViewRunnable implements Runnable {

   final WebViewActivity activity;

   ReloadWebViewRunnable(final WebViewActivity activity0) {

      activity = activity0;

   }

   @Override
   public void run() {

      activity.getWebView().reload();

   }

}
