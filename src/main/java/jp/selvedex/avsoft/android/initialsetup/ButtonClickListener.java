/*
 * Turns a click on one of the button fragment's views into an action string through actionFor and
 * passes it to the host activity, which must implement WebViewHost or the cast throws.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.view.View;
import android.widget.Button;

class ButtonClickListener
  implements android.view.View.OnClickListener {
  final WebViewButtonFragment owner;

  ButtonClickListener(WebViewButtonFragment webviewbuttonfragment) {
    owner = webviewbuttonfragment;
  }

  @Override
  public void onClick(View view) {
    ((WebViewHost)owner.getActivity()).onNavigationAction(owner.actionFor((Button)view));
  }
}
