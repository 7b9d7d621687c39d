/*
 * Fragment with four navigation buttons and a status line. bindViews wires every button to one
 * shared ButtonClickListener, and actionFor turns the clicked button into an action string for the
 * host. setButtonEnabled and setStatus let the host update the controls.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

public class WebViewButtonFragment
  extends Fragment {
  public static interface FragmentListener {
  }

  private Button appButton;
  private Button backButton;
  private Button forwardButton;
  private FragmentListener listener;
  private Button reloadButton;
  private TextView statusText;

  /**
   * Compares against the bound fields, so it only gives an action after bindViews has run; a
   * button outside the four returns an empty action.
   */
  String actionFor(Button button) {
    if (button.equals(appButton)) {
      return "app";
    }
    if (button.equals(backButton)) {
      return "back";
    }
    if (button.equals(forwardButton)) {
      return "forward";
    }
    if (button.equals(reloadButton)) {
      return "reload";
    } else {
      return "";
    }
  }

  private void bindViews(View view) {
    // The resource ids button through button4 map in order to app, back, forward and reload;
    // changing this order changes which action each button sends.
    appButton = (Button)view.findViewById(R.id.button);
    backButton = (Button)view.findViewById(R.id.button2);
    forwardButton = (Button)view.findViewById(R.id.button3);
    reloadButton = (Button)view.findViewById(R.id.button4);
    statusText = (TextView)view.findViewById(R.id.textView3);
    ButtonClickListener buttonclicklistener = new ButtonClickListener(this);
    view.findViewById(R.id.button).setOnClickListener(buttonclicklistener);
    view.findViewById(R.id.button2).setOnClickListener(buttonclicklistener);
    view.findViewById(R.id.button3).setOnClickListener(buttonclicklistener);
    view.findViewById(R.id.button4).setOnClickListener(buttonclicklistener);
  }

  /**
   * Only the "back" and "forward" buttons can be toggled; any other action returns without a
   * change.
   */
  public void setButtonEnabled(String action, boolean enabled) {
    Button button;
    if (action.equals("back")) {
      button = backButton;
    } else if (action.equals("forward")) {
      button = forwardButton;
    } else {
      return;
    }
    button.setEnabled(enabled);
  }

  /**
   * Requires onCreateView to have bound statusText first.
   */
  public void setStatus(String status) {
    statusText.setText(status);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
    View view = layoutinflater.inflate(R.layout.fragment_webview_button, viewgroup, false);
    bindViews(view);
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
}
